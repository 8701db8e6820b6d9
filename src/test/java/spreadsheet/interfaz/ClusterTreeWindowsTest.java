package spreadsheet.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static testsupport.Componentes.boton;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import net.sf.javaml.core.Instance;
import testsupport.Componentes;
import testsupport.Dialogos;

class ClusterTreeWindowsTest {

	/** Three groups of three points, around (0,0), (10,10) and (20,0). */
	static final double[][] PUNTOS = {
		{0, 0.1, 0.2, 10, 10.1, 10.2, 20, 20.1, 20.2},
		{0, 0.1, 0, 10, 10, 10.1, 0, 0.1, 0}};

	@AfterEach
	void cerrarVentanas() throws Exception {
		// Windows left open by one test would otherwise match the isShowing searches of the next.
		Componentes.cerrarVentanas();
	}

	@Test
	void treeButtonsOpenGraphAndAnalysisWindowsWithTheSelectedClustersPoints() throws Exception {
		// Recording starts before anything can open a dialog, because the messages are checked
		// both after Run and at the end.
		Dialogos.iniciar();
		InterfazSpreadsheet is = ClusteringJobTest.interfaz(PUNTOS);
		// invokeAndWait returns only after Run has been handled, so the Result dialog can be
		// searched for right afterwards.
		SwingUtilities.invokeAndWait(() -> {
			// The modal clustering dialog is driven with its own controls, never shown
			ClusteringDialog cd = new ClusteringDialog(is);
			boton(cd, "K-Means").doClick();
			// The series check boxes are found by their text, which is the series names X and Y
			// given by ClusteringJobTest.interfaz.
			for (AbstractButton b : todos(cd, AbstractButton.class, b -> Arrays.asList("X", "Y").contains(b.getText())))
				b.setSelected(true);
			JLabel lab = todos(cd, JLabel.class, l -> "# Clusters".equals(l.getText())).get(0);
			// The cluster count field is the first text field in the label's parent container; 3
			// matches the three groups in PUNTOS.
			todos(lab.getParent(), JTextField.class, t -> true).get(0).setText("3");
			boton(cd, "Run").doClick();
		});
		assertEquals(List.of(), Dialogos.mensajes(), "no error dialog");

		// Run opens the Result dialog as a separate window, so every application window is
		// searched.
		JDialog resultado = (JDialog) todos(null, Window.class, w -> w instanceof JDialog && w.isShowing() && "Result".equals(((JDialog) w).getTitle())).get(0);
		JTree tree = todos(resultado, JTree.class, t -> true).get(0);
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) tree.getModel().getRoot();
		assertEquals(3, raiz.getChildCount());
		// Which group ends up as child 1 depends on the clustering, so the expected points are
		// read from the tree rather than fixed here.
		DefaultMutableTreeNode cluster = (DefaultMutableTreeNode) raiz.getChildAt(1);
		Set<List<Double>> esperados = new HashSet<List<Double>>();
		// A breadth-first walk collects every Instance below the cluster node, however deep it
		// sits (for example under a Members node).
		for (Enumeration<?> e = cluster.breadthFirstEnumeration(); e.hasMoreElements();) {
			Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			if (o instanceof Instance)
				esperados.add(List.of(((Instance) o).value(0), ((Instance) o).value(1)));
		}
		// Three distinct points means this cluster holds one whole group.
		assertEquals(3, esperados.size());
		// For the group around (10,10) this is (10 + 10 + 10.1) / 3 ≈ 10.0333.
		double mediaY = esperados.stream().mapToDouble(p -> p.get(1)).sum() / 3;
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(cluster.getPath())));

		for (String boton : new String[] {"Graph Real", "Graph Fictitious"}) {
			SwingUtilities.invokeAndWait(() -> boton(resultado, boton).doClick());
			List<InterfazGraficadora> ig = todos(null, InterfazGraficadora.class, w -> w.isShowing());
			// Only one graph window may be showing, because each one is disposed before the next
			// button is clicked.
			assertEquals(1, ig.size(), boton);
			XYDataset ds = todos(ig.get(0), ChartPanel.class, c -> true).get(0).getChart().getXYPlot().getDataset();
			Set<List<Double>> graficados = new HashSet<List<Double>>();
			for (int i = 0; i < ds.getItemCount(0); i++)
				graficados.add(List.of(ds.getXValue(0, i), ds.getYValue(0, i)));
			// Both Real and Fictitious must plot exactly the cluster's point set in series 0, in
			// any order.
			assertEquals(esperados, graficados, boton);
			SwingUtilities.invokeAndWait(() -> ig.get(0).dispose());
		}

		for (String boton : new String[] {"Analyze Real", "Analyze Fictitious"}) {
			SwingUtilities.invokeAndWait(() -> boton(resultado, boton).doClick());
			List<InterfazAnalizadora> ia = todos(null, InterfazAnalizadora.class, w -> w.isShowing());
			assertEquals(1, ia.size(), boton);
			PanelResultados pr = todos(ia.get(0), PanelResultados.class, p -> true).get(0);
			// Row 0 of the statistics names the analysed series and row 1 gives the number of
			// values.
			assertEquals("X series", pr.darEstadisticas().get(0)[1], boton);
			assertEquals("3", pr.darEstadisticas().get(1)[1], boton);
			// the attribute selector analyses Y
			SwingUtilities.invokeAndWait(() -> todos(ia.get(0), JComboBox.class, c -> true).get(0).setSelectedIndex(1));
			assertEquals("Y series", pr.darEstadisticas().get(0)[1], boton);
			// Row 2 holds the mean as text. It is parsed through BigDecimal and compared with
			// mediaY within 1e-5.
			assertEquals(mediaY, new BigDecimal(pr.darEstadisticas().get(2)[1]).doubleValue(), 1e-5, boton);
			SwingUtilities.invokeAndWait(() -> ia.get(0).dispose());
		}
		assertEquals(List.of(), Dialogos.mensajes(), "no error dialog");
	}

	/** The components of type t under c (under every window if c is null) that pass p. */
	static <T> List<T> todos(Container c, Class<T> t, Predicate<T> p) {
		List<T> res = new ArrayList<T>();
		for (Component h : c == null ? Window.getWindows() : c.getComponents()) {
			if (t.isInstance(h) && p.test(t.cast(h)))
				res.add(t.cast(h));
			if (h instanceof Container)
				res.addAll(todos((Container) h, t, p));
		}
		return res;
	}
}
