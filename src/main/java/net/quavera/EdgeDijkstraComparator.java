package net.quavera;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;

/**
 * Comparator usado para priorizar las aristas que se deben mostrar en un camino
 */
public class EdgeDijkstraComparator implements Comparator<Edge> {

	/**
	 * Aristas del camino
	 */
	private List<Edge> edges;
	
	/**
	 * Vertices por los que pasa el camino
	 */
	private Set<Vertice> vertices;

	public EdgeDijkstraComparator(
			ListenableDirectedWeightedGraph<Vertice, Edge> graph,
			Vertice source, Vertice target) {
		// Obtiene las aristas del camino
		edges = DijkstraShortestPath.findPathBetween(graph, source, target);
		// With no path from source to target, the reverse direction is tried. At least one
		// direction must have a path; otherwise edges stays null and the loop below throws
		// NullPointerException.
		if (edges == null)
			edges = DijkstraShortestPath.findPathBetween(graph, target, source);

		// Obtiene los vertices por los que pasa el camino
		vertices = new HashSet<Vertice>();
		for (Edge edge : edges) {
			vertices.add(graph.getEdgeSource(edge));
			vertices.add(graph.getEdgeTarget(edge));
		}
	}

	/**
	 * Path edges sort before all others. Only the sign of -100/100 matters. Two path edges, or two
	 * edges off the path, compare equal, so a stable sort keeps their order.
	 */
	@Override
	public int compare(Edge edge1, Edge edge2) {
		// Si las dos aristas pertenecen al camino, entonces son iguales
		if (edges.contains(edge1) && edges.contains(edge2))
			return 0;

		// Si la primera pertenece al camino, esta tiene mayor prioridad
		if (edges.contains(edge1))
			return -100;

		// Si la segunda pertenece al camino, esta tiene mayor prioridad
		else if (edges.contains(edge2))
			return 100;

		return 0;
	}
}
