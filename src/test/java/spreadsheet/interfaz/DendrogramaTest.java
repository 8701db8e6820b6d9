/*
 * Tests Dendrograma. agrupar turns the lines of a distance file into point labels and merge rows.
 * run opens a Dendrogram frame for a file, including an empty one, and the drawing in that frame
 * can be painted off screen.
 */
package spreadsheet.interfaz;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DendrogramaTest {

	/** Points 0, 1, 5 and 7 of a series whose name has a space, as ClusteringDialog writes them. */
	static final String FILE = "(INFLATION R.=0.0) (INFLATION R.=1.0) 1.0\n"
			+ "(INFLATION R.=0.0) (INFLATION R.=5.0) 5.0\n"
			+ "(INFLATION R.=0.0) (INFLATION R.=7.0) 7.0\n"
			+ "(INFLATION R.=1.0) (INFLATION R.=5.0) 4.0\n"
			+ "(INFLATION R.=1.0) (INFLATION R.=7.0) 6.0\n"
			+ "(INFLATION R.=5.0) (INFLATION R.=7.0) 2.0";

	@Test
	void mergesTheClosestPairsWithAverageLinkage() {
		ArrayList<String> labels = new ArrayList<String>();
		double[][] merges = Dendrograma.agrupar(List.of(FILE.split("\n")), labels);
		// Labels are listed in the order they first appear in the file.
		assertEquals(List.of("(INFLATION R.=0.0)", "(INFLATION R.=1.0)", "(INFLATION R.=5.0)", "(INFLATION R.=7.0)"), labels);
		// Each merge row holds two cluster indices and the distance at which they merge. The pair
		// at distance 1 merges first. New clusters take indices after the four leaves, so {0,1}
		// becomes 4 and {5,7} becomes 5, as merges[2] shows.
		assertArrayEquals(new double[] {0, 1, 1}, merges[0]);
		assertArrayEquals(new double[] {2, 3, 2}, merges[1]);
		// {0,1} with {5,7}: (5+7+4+6)/4 (single linkage would give 4, complete 7).
		assertArrayEquals(new double[] {4, 5, 5.5}, merges[2]);
	}

	@Test
	void runShowsTheFileOrASinglePointInAWindow(@TempDir Path dir) throws Exception {
		// The empty content must still open a Dendrogram frame that can be painted, as the test
		// name's single-point case.
		for (String content : new String[] {FILE, ""}) {
			File f = dir.resolve("temp").toFile();
			Files.writeString(f.toPath(), content);
			Dendrograma.run(f);
			JFrame frame = null;
			for (Frame fr : Frame.getFrames())
				if (fr.isVisible() && "Dendrogram".equals(fr.getTitle()))
					frame = (JFrame) fr;
			assertNotNull(frame);
			try {
				Dendrograma view = (Dendrograma) ((JScrollPane) frame.getContentPane().getComponent(0)).getViewport().getView();
				// Painting into an 800x200 image runs the drawing code without showing the frame
				// on screen.
				view.paint(new BufferedImage(800, 200, BufferedImage.TYPE_INT_RGB).getGraphics());
			} finally {
				// Disposed in finally so a frame from this pass is not found again in the next
				// pass's search.
				frame.dispose();
			}
		}
	}
}
