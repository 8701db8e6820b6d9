package net.quavera;

import org.apache.commons.collections15.Transformer;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;

/**
 * Clase que asocia a una arista su respectivo peso
 */
public class EdgeWeightTransformer implements Transformer<Edge, Double> {

	/**
	 * Grafo al que pertenecen las aristas
	 */
	private ListenableDirectedWeightedGraph<Vertice, Edge> graph;
	
	public EdgeWeightTransformer(ListenableDirectedWeightedGraph<Vertice, Edge> graph) {
		this.graph = graph;
	}
	
	/**
	 * Exposes the weight the graph reports for an edge as a collections15 Transformer, boxed as a
	 * Double.
	 */
	@Override
	public Double transform(Edge edge) {
		return graph.getEdgeWeight(edge);
	}

}
