/*
 * Checks that each column series of the table models keeps a trailing "" placeholder through
 * edits, deletions and a serialization round trip. Dialogos watches the modal dialogs before each
 * test, and the after-each check fails any test in which a dialog appeared.
 */
package spreadsheet.mundo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testsupport.Dialogos;

class SerieTest {

	@BeforeEach
	void vigilarDialogos() {
		Dialogos.iniciar();
	}

	/** A value the model rejects pops its modal error dialog, which Dialogos closes: fail the test then. */
	@AfterEach
	void ningunDialogo() {
		assertTrue(Dialogos.mensajes().isEmpty(), "error dialog shown: " + Dialogos.mensajes());
	}

	@Test
	void placeholderRowGrowsAndStaysThroughDataEdits() throws Exception {
		ModeloTabla m = new ModeloTabla();
		m.agregarSerie("x");
		m.agregarSerie("y");
		Serie x = m.darSeries().get(0);
		assertEquals(Arrays.asList(""), x.getDatos());
		// With only placeholders the table has one row; later the row count is the length of the
		// longest series, placeholder included.
		assertEquals(1, m.getRowCount());
		m.setValueAt("1.5", 0, 0);
		m.setValueAt("2", 1, 0);
		m.setValueAt("3", 2, 0);
		assertEquals(Arrays.asList(1.5, 2.0, 3.0, ""), x.getDatos());
		// past the end of the shorter series the value goes into its placeholder
		m.setValueAt("7", 2, 1);
		assertEquals(Arrays.asList(7.0, ""), m.darSeries().get(1).getDatos());
		// blank deletes a data row, never the placeholder
		m.setValueAt("", 1, 0);
		// After the first deletion x is [1.5, 3.0, ""], so row 2 is now the placeholder and this
		// blank leaves it unchanged.
		m.setValueAt("", 2, 0);
		assertEquals(Arrays.asList(1.5, 3.0, ""), x.getDatos());
		assertEquals(3, m.getRowCount());
	}

	@Test
	void blankPastTheEndOfAShorterSeriesChangesNothing() throws Exception {
		ModeloTabla m = new ModeloTabla();
		m.agregarSerie("x");
		m.agregarSerie("y");
		m.setValueAt("1", 0, 0);
		m.setValueAt("2", 1, 0);
		// Row 2 lies past y's placeholder at index 0, so the blank neither deletes nor appends
		// anything.
		m.setValueAt("", 2, 1);
		assertEquals(Arrays.asList(""), m.darSeries().get(1).getDatos());
		assertEquals(Arrays.asList(1.0, 2.0, ""), m.darSeries().get(0).getDatos());
	}

	@Test
	void seriesSurviveTheFilteredFileRead() throws Exception {
		ModeloTabla m = new ModeloTabla();
		m.agregarSerie("INFLATION R.");
		m.setValueAt("4.25", 0, 0);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bytes);
		// The model is written to an in-memory object stream and read into a fresh model; the name
		// with a space and a dot, the value and the placeholder must all come back.
		m.write(oos);
		oos.close();
		ModeloTabla leido = new ModeloTabla();
		leido.read(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		Serie s = leido.darSeries().get(0);
		assertEquals("INFLATION R.", s.toString());
		assertEquals(Arrays.asList(4.25, ""), s.getDatos());
	}

	@Test
	void networkTableAddsVerticesThroughPlaceholderAndDeletesRows() {
		net.quavera.ModeloTabla m = new net.quavera.ModeloTabla(false);
		m.setValueAt("A", 0, 1);
		m.setValueAt("B", 1, 1);
		// Vertex A got 0.0 in the second series without being set, as the assertion below shows.
		m.setValueAt("5", 1, 2);
		assertEquals(Arrays.asList("A", "B", ""), m.darSeries().get(0).getDatos());
		assertEquals(Arrays.asList(0.0, 5.0, ""), m.darSeries().get(1).getDatos());
		assertEquals(2, m.getGrafo(false).vertexSet().size());
		m.deleteRow(2); // the placeholder row: ignored
		m.deleteRow(0);
		assertEquals(Arrays.asList("B", ""), m.darSeries().get(0).getDatos());
		assertEquals(Arrays.asList(5.0, ""), m.darSeries().get(1).getDatos());
		// The vertex left after deleting row 0 is B, and its id is 0.
		assertEquals(0, m.getGrafo(false).vertexSet().iterator().next().getId());
	}
}
