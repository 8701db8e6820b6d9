/*
 * Drives the cluster result tree that the network window shows after edge-betweenness clustering.
 * A six-vertex chain is entered in the table model and clustered, then each tree button is clicked
 * with a chosen node selected. The checks cover the graph drawn in the main window, the networks
 * opened in new windows, and the warning given when nothing is selected. Windows are closed after
 * the test, and Dialogos records the messages.
 */
package net.torsavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.Componentes.boton;
import static testsupport.Componentes.buscar;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import net.quavera.Cluster;
import net.quavera.Edge;
import net.quavera.ModeloTabla;
import net.quavera.Vertice;

import org.jgrapht.graph.ListenableDirectedWeightedGraph;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testsupport.Componentes;
import testsupport.Dialogos;

class ClusterTreeTest {

	@AfterEach
	void cerrar() throws Exception {
		Componentes.cerrarVentanas();
	}

	/**
	 * A vertex is keyed by id and x, so renumbered copies show up: a copy keeps x but gets new
	 * ids.
	 */
	static Set<String> vertices(ListenableDirectedWeightedGraph<Vertice, Edge> g) {
		Set<String> r = new TreeSet<String>();
		for (Vertice v : g.vertexSet())
			r.add(v.getId() + "@" + v.getX());
		return r;
	}

	static Set<String> arcos(ListenableDirectedWeightedGraph<Vertice, Edge> g) {
		Set<String> r = new TreeSet<String>();
		for (Edge e : g.edgeSet())
			r.add(g.getEdgeSource(e).getId() + "->" + g.getEdgeTarget(e).getId());
		return r;
	}

	static Set<String> set(String... s) {
		return new TreeSet<String>(Arrays.asList(s));
	}

	/** Clicks a tree button with the given node selected (null: nothing selected). */
	static void clic(JDialog arbol, DefaultMutableTreeNode nodo, String boton) throws Exception {
		// Selection and click run in one event-thread task, so the button sees the selection.
		SwingUtilities.invokeAndWait(() -> {
			JTree tree = buscar(arbol, JTree.class, t -> true);
			if (nodo == null)
				tree.clearSelection();
			else
				tree.setSelectionPath(new TreePath(nodo.getPath()));
			boton(arbol, boton).doClick();
		});
	}

	/** The network a new window opened by Analyze holds. */
	static ListenableDirectedWeightedGraph<Vertice, Edge> abierta(List<Window> antes) {
		// A new window is one missing from the snapshot taken before the click.
		for (Window w : Window.getWindows())
			if (w instanceof InterfazNet && !antes.contains(w))
				return ((InterfazNet) w).getMundo().getGrafo(false);
		throw new AssertionError("no new window");
	}

	/**
	 * 0 (x=0) <-> 1 (x=1) <-> 2 (x=2) -> 3 (x=3) <-> 4 (x=4) <-> 5 (x=5): the link 2->3 carries the most
	 * shortest paths, so edge-betweenness clustering that removes one link gives {0,1,2} and {3,4,5},
	 * with 2 and 3 the most central members.
	 */
	@Test
	void graphsAndOpensTheRealAndFictitiousNetworksOfTheSelectedClusters() throws Exception {
		Dialogos.iniciar();
		InterfazNet principal = new InterfazNet();
		SwingUtilities.invokeAndWait(() -> {
			ModeloTabla m = principal.getMundo();
			for (int i = 0; i < 6; i++) {
				// Row i becomes vertex i with X = i in column 2 and Y = 0 in column 3.
				m.setValueAt(i + "", i, 2);
				m.setValueAt("0", i, 3);
			}
			// The links run both ways except 2->3, the one link between the halves.
			for (int[] l : new int[][] { { 0, 1 }, { 1, 0 }, { 1, 2 }, { 2, 1 }, { 2, 3 }, { 3, 4 }, { 4, 3 }, { 4, 5 }, { 5, 4 } })
				m.getConectividad().setValueAt("1", l[0], l[1]);
			// Runs on the event thread; the tree dialog it opens is then found by its title.
			principal.edgeBetweennessClustering(1);
		});
		JDialog arbol = (JDialog) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof JDialog && "Result".equals(((JDialog) w).getTitle()) && w.isShowing()).findFirst().get();
		DefaultMutableTreeNode raiz = (DefaultMutableTreeNode) buscar(arbol, JTree.class, t -> true).getModel().getRoot();
		DefaultMutableTreeNode izquierdo = null, derecho = null;
		for (int i = 0; i < raiz.getChildCount(); i++) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) raiz.getChildAt(i);
			// The two children are told apart by their first vertex: an id below 3 marks the
			// {0,1,2} cluster.
			if (((Cluster) n.getUserObject()).getVertices().get(0).getId() < 3)
				izquierdo = n;
			else
				derecho = n;
		}

		clic(arbol, izquierdo, "Graph Real");
		// Graph Real draws only the cluster's vertices and the links among them, with the original
		// ids.
		assertEquals(set("0@0.0", "1@1.0", "2@2.0"), vertices(principal.getG()));
		assertEquals(set("0->1", "1->0", "1->2", "2->1"), arcos(principal.getG()));

		// With the root selected, the fictitious network holds the most central members, 2 and 3,
		// and the link 2->3.
		clic(arbol, raiz, "Graph Fictitious");
		assertEquals(set("2@2.0", "3@3.0"), vertices(principal.getG()));
		assertEquals(set("2->3"), arcos(principal.getG()));

		// Analyze opens a copy with ids 0..k-1 and the series filled; the model keeps its own ids
		List<Window> antes = new ArrayList<Window>(Arrays.asList(Window.getWindows()));
		clic(arbol, derecho, "Analyze Real");
		ListenableDirectedWeightedGraph<Vertice, Edge> real = abierta(antes);
		assertEquals(set("0@3.0", "1@4.0", "2@5.0"), vertices(real));
		assertEquals(set("0->1", "1->0", "1->2", "2->1"), arcos(real));
		// The main model still holds the ids 0..5.
		assertEquals(new HashSet<Integer>(Arrays.asList(0, 1, 2, 3, 4, 5)), ids(principal));

		List<Window> antes2 = new ArrayList<Window>(Arrays.asList(Window.getWindows()));
		clic(arbol, raiz, "Analyze Fictitious");
		ListenableDirectedWeightedGraph<Vertice, Edge> ficticia = abierta(antes2);
		assertEquals(set("0@2.0", "1@3.0"), vertices(ficticia));
		assertEquals(set("0->1"), arcos(ficticia));
		ModeloTabla m = ((InterfazNet) Arrays.stream(Window.getWindows()).filter(w -> w instanceof InterfazNet && !antes2.contains(w)).findFirst().get()).getMundo();
		// Series 0 is empty because the names were never set, series 1 holds X and series 2 holds
		// Y; each ends with an empty entry for the table's blank last row.
		assertEquals(Arrays.asList("", "", ""), m.darSeries().get(0).getDatos());
		assertEquals(Arrays.asList(2.0, 3.0, ""), m.darSeries().get(1).getDatos());
		assertEquals(Arrays.asList(0.0, 0.0, ""), m.darSeries().get(2).getDatos());

		// With no node selected the click only warns.
		clic(arbol, null, "Graph Real");
		assertTrue(Dialogos.mensajes().contains("Select a cluster"));
	}

	static Set<Integer> ids(InterfazNet principal) {
		Set<Integer> r = new HashSet<Integer>();
		for (Vertice v : principal.getMundo().getGrafo(false).vertexSet())
			r.add(v.getId());
		return r;
	}
}
