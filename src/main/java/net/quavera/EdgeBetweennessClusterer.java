package net.quavera;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

import edu.uci.ics.jung.algorithms.cluster.WeakComponentClusterer;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.util.EdgeType;
import edu.uci.ics.jung.graph.util.Pair;

/**
 * Clustering por betweenness de aristas con pesos: quita una a una las aristas de mayor
 * betweenness, toma las componentes débiles y vuelve a poner las aristas quitadas
 */
public class EdgeBetweennessClusterer<V, E> implements Transformer<Graph<V, E>, Set<Set<V>>> {

	/**
	 * Número de aristas a quitar
	 */
	private int numEdgesToRemove;

	private Transformer<E, ? extends Number> edgeWeights;

	public EdgeBetweennessClusterer(int numEdgesToRemove, Transformer<E, ? extends Number> edgeWeights) {
		this.numEdgesToRemove = numEdgesToRemove;
		this.edgeWeights = edgeWeights;
	}

	public Set<Set<V>> transform(Graph<V, E> graph) {
		List<E> removed = new ArrayList<E>();
		List<Pair<V>> endpoints = new ArrayList<Pair<V>>();
		List<EdgeType> types = new ArrayList<EdgeType>();
		for (int k = 0; k < numEdgesToRemove && graph.getEdgeCount() > 0; k++) {
			BetweennessCentrality<V, E> bc = new BetweennessCentrality<V, E>(graph, edgeWeights);
			E max = null;
			for (E e : graph.getEdges())
				if (max == null || bc.getEdgeScore(e) > bc.getEdgeScore(max))
					max = e;
			removed.add(max);
			endpoints.add(graph.getEndpoints(max));
			types.add(graph.getEdgeType(max));
			graph.removeEdge(max);
		}

		Set<Set<V>> clusters = new WeakComponentClusterer<V, E>().transform(graph);

		// El grafo queda como estaba
		for (int k = 0; k < removed.size(); k++)
			graph.addEdge(removed.get(k), endpoints.get(k).getFirst(), endpoints.get(k).getSecond(), types.get(k));
		return clusters;
	}
}
