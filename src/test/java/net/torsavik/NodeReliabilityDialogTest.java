/*
 * Drives the node reliability dialog end to end on a four-vertex network with two disjoint paths
 * from A to B. red() builds the network in the main window's model, correr() runs a search and
 * reads the result table back as a map from cut set to Pf, and pfSistema() reads the system Pf.
 * The single test reuses one dialog, so each search uses the mode buttons clicked before it. It
 * checks vertex cut sets, highlighting of the selected set, edge cut sets in the A->B direction,
 * the chart, and highlighting of all sets.
 */
package net.torsavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.Componentes.boton;
import static testsupport.Componentes.buscar;
import static testsupport.Componentes.lista;

import java.awt.Color;
import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.quavera.Edge;
import net.quavera.ModeloReliability;
import net.quavera.ModeloTabla;
import net.quavera.Vertice;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testsupport.Componentes;
import testsupport.Dialogos;

class NodeReliabilityDialogTest {

	@AfterEach
	void cerrar() throws Exception {
		Componentes.cerrarVentanas();
	}

	/**
	 * A=0 (0,0) reaches B=3 (0,3) through 1 (0,1) and through 2 (4,3). Links 0->1, 1->3, 0->2, 2->3 are
	 * 1, 2, 5 and 4 long; with Pf = 0.05 x distance they fail with 0.05, 0.1, 0.25, 0.2. Vertices 1 and
	 * 2 fail with 0.1 and 0.2.
	 */
	static InterfazNet red() throws Exception {
		InterfazNet principal = new InterfazNet();
		// The model is filled on the event thread. Columns 2 and 3 take x and y as strings, and
		// setting conectividad[i][j] to "1" adds the link i->j.
		SwingUtilities.invokeAndWait(() -> {
			ModeloTabla m = principal.getMundo();
			double[][] xy = { { 0, 0 }, { 0, 1 }, { 4, 3 }, { 0, 3 } };
			for (int i = 0; i < xy.length; i++) {
				m.setValueAt(xy[i][0] + "", i, 2);
				m.setValueAt(xy[i][1] + "", i, 3);
			}
			for (int[] l : new int[][] { { 0, 1 }, { 1, 3 }, { 0, 2 }, { 2, 3 } })
				m.getConectividad().setValueAt("1", l[0], l[1]);
			m.setDistanceProportionalityFactor(0.05);
			// A and B fail with 0.5 on the diagonal, but this never shows in the expected values,
			// because no vertex cut set may contain A or B.
			m.getFailureProbMatrix().setValueAt("0.5", 0, 0);
			m.getFailureProbMatrix().setValueAt("0.1", 1, 1);
			m.getFailureProbMatrix().setValueAt("0.2", 2, 2);
			m.getFailureProbMatrix().setValueAt("0.5", 3, 3);
		});
		return principal;
	}

	/** Runs the search and waits until the table holds every cut set found. */
	static Map<Set<String>, Double> correr(NodeReliabilityDialog d) throws Exception {
		Dialogos.iniciar();
		// The click returns before the search ends, so the wait below needs both the completion
		// message and an enabled Highlight All button before the table is read.
		SwingUtilities.invokeAndWait(() -> boton(d, "Run").doClick());
		AbstractButton todos = boton(d, "Highlight All Cut Sets");
		Dialogos.esperar(() -> Dialogos.mensajes().contains("The search has been completed") && todos.isEnabled(), 20000);
		ModeloReliability modelo = (ModeloReliability) buscar(d, JTable.class, t -> true).getModel();
		Map<Set<String>, Double> cortes = new HashMap<Set<String>, Double>();
		for (int i = 0; i < modelo.getRowCount(); i++)
			cortes.put(new HashSet<String>(Arrays.asList(((String) modelo.getValueAt(i, 0)).split(", "))), modelo.getCutSetPf(i));
		return cortes;
	}

	static double pfSistema(NodeReliabilityDialog d) {
		ModeloReliability modelo = (ModeloReliability) buscar(d, JTable.class, t -> true).getModel();
		// The system Pf is taken from getPf of the last row, which follows the cut set rows.
		return modelo.getPf(modelo.getRowCount() - 1);
	}

	@Test
	void findsMinimalCutSetsWithTheirPfAndHighlightsThem() throws Exception {
		InterfazNet principal = red();
		// A one-element array carries the dialog created on the event thread out of the lambda.
		NodeReliabilityDialog[] ds = new NodeReliabilityDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			ds[0] = new NodeReliabilityDialog(principal);
			// A = 0, B = 3
			lista(ds[0], JComboBox.class).get(1).setSelectedIndex(3);
			boton(ds[0], "Vertex-Cut Sets").doClick();
		});
		NodeReliabilityDialog d = ds[0];

		// Vertex cut sets, A<->B: only {1, 2} (sets holding A or B are not cuts), Pf 0.1 x 0.2
		Map<Set<String>, Double> cortes = correr(d);
		assertEquals(1, cortes.size());
		assertEquals(0.02, cortes.get(new HashSet<String>(Arrays.asList("1", "2"))), 1e-12);
		// With a single cut set, the system Pf equals that set's Pf.
		assertEquals(0.02, pfSistema(d), 1e-12);

		SwingUtilities.invokeAndWait(() -> {
			buscar(d, JTable.class, t -> true).setRowSelectionInterval(0, 0);
			boton(d, "Highlight Selected Cut Set").doClick();
		});
		// Only the vertices of the selected row, 1 and 2, should be painted red.
		Set<Integer> rojos = new HashSet<Integer>();
		for (Vertice v : principal.getG().vertexSet())
			if (Color.RED.equals(v.getPaintColor()))
				rojos.add(v.getId());
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), rojos);

		// Edge cut sets, A->B: one link of each path, each Pf the product of the f(distance) values
		SwingUtilities.invokeAndWait(() -> {
			boton(d, "Edge-Cut Sets").doClick();
			boton(d, "A->B").doClick();
		});
		cortes = correr(d);
		Map<Set<String>, Double> esperados = new HashMap<Set<String>, Double>();
		// The paths 0-1-3 and 0-2-3 share no link, so each minimal cut takes one link from each
		// path, giving 2 x 2 = 4 sets. For example, {0->1, 0->2} gives 0.05 x 0.25 = 0.0125.
		esperados.put(new HashSet<String>(Arrays.asList("0->1", "0->2")), 0.05 * 0.25);
		esperados.put(new HashSet<String>(Arrays.asList("0->1", "2->3")), 0.05 * 0.2);
		esperados.put(new HashSet<String>(Arrays.asList("1->3", "0->2")), 0.1 * 0.25);
		esperados.put(new HashSet<String>(Arrays.asList("1->3", "2->3")), 0.1 * 0.2);
		assertEquals(esperados.keySet(), cortes.keySet());
		for (Set<String> k : esperados.keySet())
			assertEquals(esperados.get(k), cortes.get(k), 1e-12);
		// The system Pf combines the four cut sets as 1 - product of (1 - Pf): 1 - 0.9875 x 0.99 x
		// 0.975 x 0.98 = 1 - 0.9341206875, about 0.06588.
		double pf = 1 - (1 - 0.0125) * (1 - 0.01) * (1 - 0.025) * (1 - 0.02);
		assertEquals(pf, pfSistema(d), 1e-12);

		// The chart has one point per cut set, ending at the system Pf
		NodeReliabilityGraphDialog grafica = (NodeReliabilityGraphDialog) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof NodeReliabilityGraphDialog && w.isShowing()).findFirst().get();
		XYDataset datos = buscar(grafica, ChartPanel.class, p -> true).getChart().getXYPlot().getDataset();
		assertEquals(4, datos.getItemCount(0));
		// Item 3 is the last of the four points, so the curve ends at the system Pf.
		assertEquals(pf, datos.getYValue(0, 3), 1e-12);
		// a chart replaced while the dialog is on screen is laid out
		SwingUtilities.invokeAndWait(() -> grafica.actualizar(null));
		// This empty task runs after any events queued by actualizar, so layout has happened
		// before the width is read.
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(buscar(grafica, ChartPanel.class, p -> true).getWidth() > 0);

		SwingUtilities.invokeAndWait(() -> boton(d, "Highlight All Cut Sets").doClick());
		int rojas = 0;
		for (Edge e : principal.getG().edgeSet())
			if (Color.RED.equals(e.getPaintColor()))
				rojas++;
		// Together the four cut sets use every link, so all four edges turn red.
		assertEquals(4, rojas);
	}
}
