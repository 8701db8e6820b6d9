/*
 * Orders vertices by total degree, highest first: it subtracts v1's in-degree plus out-degree from
 * v2's, so a vertex of degree 5 sorts before one of degree 2.
 */
package net.quavera;

import java.util.Comparator;

import org.jgrapht.graph.ListenableDirectedWeightedGraph;

public class ConnectivityComparator implements Comparator<Vertice> {

	private ListenableDirectedWeightedGraph<Vertice, Edge> graph;
	
	public ConnectivityComparator(ListenableDirectedWeightedGraph<Vertice, Edge> graph) {
		this.graph = graph;
	}

	@Override
	public int compare(Vertice v1, Vertice v2) {
		return (graph.inDegreeOf(v2)+graph.outDegreeOf(v2))-(graph.inDegreeOf(v1)+graph.outDegreeOf(v1));
	}
}
