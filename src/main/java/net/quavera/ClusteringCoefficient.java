package net.quavera;

import java.util.Map;

import edu.uci.ics.jung.algorithms.metrics.Metrics;
import edu.uci.ics.jung.graph.Graph;

/**
 * Coeficiente de clustering local de cada vértice: enlaces entre sus vecinos / n(n-1)/2, 0 con
 * menos de 2 vecinos
 */
public class ClusteringCoefficient {

	public static <V, E> Map<V, Double> clusteringCoefficients(Graph<V, E> graph) {
		return Metrics.clusteringCoefficients(graph);
	}
}
