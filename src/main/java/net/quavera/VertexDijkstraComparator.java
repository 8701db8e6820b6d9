package net.quavera;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;

/**
 * Comparator que pone primero los vértices interiores del camino más corto entre source y target
 */
public class VertexDijkstraComparator implements Comparator<Vertice> {

	/**
	 * Vértices interiores del camino (sin source ni target)
	 */
	private Set<Vertice> vertices;

	public VertexDijkstraComparator(
			ListenableDirectedWeightedGraph<Vertice, Edge> graph,
			Vertice source, Vertice target) {
		// Camino de source a target, o de target a source si no existe
		List<Edge> edges = DijkstraShortestPath.findPathBetween(graph, source, target);
		if (edges == null)
			edges = DijkstraShortestPath.findPathBetween(graph, target, source);

		// Sin camino en ninguna dirección el conjunto queda vacío y todos los vértices son iguales
		vertices = new HashSet<Vertice>();
		if (edges != null) {
			for (Edge edge : edges) {
				vertices.add(graph.getEdgeSource(edge));
				vertices.add(graph.getEdgeTarget(edge));
			}
		}
		// Los conjuntos con source o target se descartan, así que no se priorizan
		vertices.remove(source);
		vertices.remove(target);
	}

	/**
	 * Path vertices sort before all others; only the sign of -100/100 matters, as in
	 * EdgeDijkstraComparator.
	 */
	@Override
	public int compare(Vertice v1, Vertice v2) {
		if (vertices.contains(v1) && vertices.contains(v2))
			return 0;

		if (vertices.contains(v1))
			return -100;

		else if (vertices.contains(v2))
			return 100;

		return 0;
	}
}
