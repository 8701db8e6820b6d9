/*
 * Drives ClusteringDialog through its Run button for K-Medoids, Spectral with two kernels,
 * multi-level clustering and the dendrogram. It checks the Result tree, the windows opened from it
 * and the distance file written. interfaz fills a main window with X and Y series from a point
 * array, and correr clicks the dialog's options on the event thread. arbol and miembros read the
 * Result tree, where each cluster node's first child is a Members node whose leaves hold Instance
 * objects. The dendrogram tests compare the temporary directory before and after a run to find the
 * file that run wrote.
 */
package spreadsheet.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static spreadsheet.interfaz.ClusterTreeWindowsTest.PUNTOS;
import static spreadsheet.interfaz.ClusterTreeWindowsTest.todos;
import static testsupport.Componentes.boton;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.sf.javaml.core.Instance;
import spreadsheet.mundo.Cluster;
import spreadsheet.mundo.ModeloTabla;
import testsupport.Componentes;
import testsupport.Dialogos;

/** The Clustering jobs run through ClusteringDialog's Run, as the menu item joins them. */
class ClusteringJobTest {

	@AfterEach
	void cerrarVentanas() throws Exception {
		Componentes.cerrarVentanas();
	}

	@Test
	void kMedoidsAndSpectralWithEachKernelReturnTheThreeGroups() throws Exception {
		Dialogos.iniciar();
		InterfazSpreadsheet is = interfaz(PUNTOS);
		// Clusters are compared as a set of point sets, so neither cluster order nor member order
		// matters. Group g is points 3g to 3g+2; for example g = 1 gives points 3, 4 and 5, around
		// (10,10).
		Set<Set<List<Double>>> esperados = new HashSet<Set<List<Double>>>();
		for (int g = 0; g < 3; g++)
			esperados.add(Set.of(punto(3 * g), punto(3 * g + 1), punto(3 * g + 2)));
		// Each row lists the buttons to click in order. The last entry, the kernel name for
		// Spectral, labels a failed assertion.
		for (String[] opciones : new String[][] {{"K-Medoids"}, {"Spectral", "Gaussian Kernel"}, {"Spectral", "Gaussian Inv. Quad."}}) {
			correr(is, opciones);
			DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) arbol().getModel().getRoot();
			Set<Set<List<Double>>> grupos = new HashSet<Set<List<Double>>>();
			for (int i = 0; i < raiz.getChildCount(); i++)
				grupos.add(miembros((DefaultMutableTreeNode) raiz.getChildAt(i)));
			assertEquals(esperados, grupos, opciones[opciones.length - 1]);
		}
		assertEquals(List.of(), Dialogos.mensajes(), "no error dialog");
	}

	@Test
	void multiLevelSplitsEachClusterAndItsWindowsTakeEachMemberOnce() throws Exception {
		Dialogos.iniciar();
		InterfazSpreadsheet is = interfaz(PUNTOS);
		for (String metodo : new String[] {"K-Means", "K-Medoids", "Spectral"}) {
			// Unsupervised: the 3-point clusters split into single points, which stop
			correr(is, metodo, "Multi-Level Clustering");
			JTree tree = arbol();
			DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) tree.getModel().getRoot();
			assertEquals(3, raiz.getChildCount(), metodo);
			for (int i = 0; i < 3; i++) {
				DefaultMutableTreeNode c = (DefaultMutableTreeNode) raiz.getChildAt(i);
				// Child 0 is the Members node and children 1 to 3 are the sub-clusters.
				assertEquals(4, c.getChildCount(), metodo + ": Members and three sub-clusters");
				Set<Set<List<Double>>> partes = new HashSet<Set<List<Double>>>();
				for (int j = 1; j < 4; j++) {
					DefaultMutableTreeNode sub = (DefaultMutableTreeNode) c.getChildAt(j);
					// Each sub-cluster is named after its parent plus an underscore and its
					// 1-based position, for example a parent's name followed by _2 for child 2.
					assertEquals(((Cluster) c.getUserObject()).getName() + "_" + j, ((Cluster) sub.getUserObject()).getName());
					partes.add(miembros(sub));
				}
				// Each sub-cluster must hold exactly one parent member: three members a, b and c
				// must give the parts {a}, {b} and {c}.
				assertEquals(miembros(c).stream().map(Set::of).collect(Collectors.toSet()), partes, metodo);
			}
			// A cluster's windows hold its 3 members, not again those of its sub-clusters
			DefaultMutableTreeNode cluster = (DefaultMutableTreeNode) raiz.getChildAt(0);
			SwingUtilities.invokeAndWait(() -> {
				tree.setSelectionPath(new TreePath(cluster.getPath()));
				boton(SwingUtilities.getWindowAncestor(tree), "Graph Real").doClick();
				boton(SwingUtilities.getWindowAncestor(tree), "Analyze Real").doClick();
			});
			// get(0) finds this iteration's window, because the windows from the previous method
			// were disposed at the end of its loop.
			InterfazGraficadora ig = todos(null, InterfazGraficadora.class, w -> w.isShowing()).get(0);
			// The graph plots 3 points, the cluster's members, and not its sub-clusters' members a
			// second time.
			assertEquals(3, todos(ig, ChartPanel.class, p -> true).get(0).getChart().getXYPlot().getDataset().getItemCount(0), metodo);
			InterfazAnalizadora ia = todos(null, InterfazAnalizadora.class, w -> w.isShowing()).get(0);
			assertEquals("3", todos(ia, PanelResultados.class, p -> true).get(0).darEstadisticas().get(1)[1], metodo);
			SwingUtilities.invokeAndWait(() -> {
				ig.dispose();
				ia.dispose();
			});
		}
		assertEquals(List.of(), Dialogos.mensajes(), "no error dialog");
	}

	@Test
	void dendrogramWritesEachPairOfDistinctPointsOnceAndOpensTheWindow() throws Exception {
		Dialogos.iniciar();
		// (0,0) and (3,4) appear twice: equal instances are written once
		InterfazSpreadsheet is = interfaz(new double[][] {{0, 3, 0, 6, 3}, {0, 4, 0, 8, 4}});
		// The names of the temporary files that already exist are taken before the run, so the new
		// file can be picked out afterwards.
		Set<Path> antes = temporales();
		correr(is, "Dendrogram/Hierarchical");
		// The file is a new temporary file (other runs may add theirs meanwhile)
		List<List<String>> escritos = new ArrayList<List<String>>();
		for (Path p : temporales())
			if (!antes.contains(p))
				escritos.add(Files.readAllLines(p));
		// The distances are Euclidean, for example between (0,0) and (3,4) it is sqrt(9 + 16) = 5.
		// Each pair of distinct points appears once, in the order the points first appear.
		assertTrue(escritos.contains(List.of("(X=0.0:Y=0.0) (X=3.0:Y=4.0) 5.0", "(X=0.0:Y=0.0) (X=6.0:Y=8.0) 10.0", "(X=3.0:Y=4.0) (X=6.0:Y=8.0) 5.0")),
				escritos.toString());
		assertEquals(1, todos(null, JFrame.class, f -> f.isShowing() && "Dendrogram".equals(f.getTitle())).size());
		assertEquals(List.of(), Dialogos.mensajes(), "no error dialog");
	}

	@Test
	void dendrogramLeavesTheUsersFileNamedTempAsItIs() throws Exception {
		Dialogos.iniciar();
		// The file is created in the home folder before the run and deleted in finally, so the
		// folder is restored even if an assertion fails.
		Path mio = Path.of(System.getProperty("user.home"), "temp");
		Files.writeString(mio, "my data");
		try {
			correr(interfaz(new double[][] {{0, 3, 6}, {0, 4, 8}}), "Dendrogram/Hierarchical");
			assertEquals("my data", Files.readString(mio));
		} finally {
			Files.delete(mio);
		}
	}

	/** The temporary files File.createTempFile("temp", null) makes. */
	static Set<Path> temporales() throws Exception {
		try (Stream<Path> s = Files.list(Path.of(System.getProperty("java.io.tmpdir")))) {
			// File.createTempFile with a null suffix uses .tmp, so this pattern matches the names
			// made with the prefix temp.
			return s.filter(p -> p.getFileName().toString().matches("temp\\d*\\.tmp")).collect(Collectors.toSet());
		}
	}

	/** The main window with series X and Y holding puntos[0] and puntos[1]. */
	static InterfazSpreadsheet interfaz(double[][] puntos) throws Exception {
		// A one-element array holds the result, because the lambda cannot assign to a local
		// variable of this method.
		InterfazSpreadsheet[] is = new InterfazSpreadsheet[1];
		SwingUtilities.invokeAndWait(() -> {
			is[0] = new InterfazSpreadsheet();
			ModeloTabla mundo = is[0].getMundo();
			try {
				mundo.agregarSerie("X");
				mundo.agregarSerie("Y");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			for (int j = 0; j < 2; j++)
				for (int i = 0; i < puntos[j].length; i++)
					mundo.setValueAt("" + puntos[j][i], i, j);
		});
		return is[0];
	}

	/** Clicks the given options of a new (never shown) clustering dialog, picks X and Y and 3 clusters, and runs it. */
	static void correr(InterfazSpreadsheet is, String... opciones) throws Exception {
		// The dialog is never made visible; its buttons are clicked directly, and Run does the
		// work.
		SwingUtilities.invokeAndWait(() -> {
			ClusteringDialog cd = new ClusteringDialog(is);
			for (String o : opciones)
				boton(cd, o).doClick();
			for (AbstractButton b : todos(cd, AbstractButton.class, b -> List.of("X", "Y").contains(b.getText())))
				b.setSelected(true);
			JLabel lab = todos(cd, JLabel.class, l -> "# Clusters".equals(l.getText())).get(0);
			todos(lab.getParent(), JTextField.class, t -> true).get(0).setText("3");
			boton(cd, "Run").doClick();
		});
	}

	static JTree arbol() {
		// Returns the tree of the first showing Result dialog that is found.
		JDialog resultado = todos(null, JDialog.class, d -> d.isShowing() && "Result".equals(d.getTitle())).get(0);
		return todos(resultado, JTree.class, t -> true).get(0);
	}

	/** The points under a cluster node's Members node. */
	static Set<List<Double>> miembros(DefaultMutableTreeNode cluster) {
		// The Members node is the cluster node's first child; its leaves are read as (X, Y) pairs.
		DefaultMutableTreeNode members = (DefaultMutableTreeNode) cluster.getChildAt(0);
		Set<List<Double>> res = new HashSet<List<Double>>();
		for (int i = 0; i < members.getChildCount(); i++) {
			Instance ins = (Instance) ((DefaultMutableTreeNode) members.getChildAt(i)).getUserObject();
			res.add(List.of(ins.value(0), ins.value(1)));
		}
		return res;
	}

	static List<Double> punto(int i) {
		// Point i as an (X, Y) pair, taken from column i of PUNTOS.
		return List.of(PUNTOS[0][i], PUNTOS[1][i]);
	}
}
