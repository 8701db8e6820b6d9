package net.quavera;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

import edu.uci.ics.jung.algorithms.scoring.EdgeScorer;
import edu.uci.ics.jung.algorithms.scoring.VertexScorer;
import edu.uci.ics.jung.graph.Graph;

/**
 * Betweenness con pesos (algoritmo de Brandes con Dijkstra): para cada par ordenado (s,t) cada
 * vértice interior y cada arista de los caminos más cortos de s a t suma la fracción de esos
 * caminos que pasan por él. Sobre grafos dirigidos no se divide entre 2.
 */
public class BetweennessCentrality<V, E> implements VertexScorer<V, Double>, EdgeScorer<E, Double> {

	private Map<V, Double> vertexScores = new HashMap<V, Double>();

	private Map<E, Double> edgeScores = new HashMap<E, Double>();

	public BetweennessCentrality(Graph<V, E> g, Transformer<E, ? extends Number> weights) {
		for (V v : g.getVertices())
			vertexScores.put(v, 0.0);
		for (E e : g.getEdges())
			edgeScores.put(e, 0.0);

		for (V s : g.getVertices()) {
			Map<V, Double> dist = new HashMap<V, Double>();
			Map<V, Double> sigma = new HashMap<V, Double>();
			Map<V, List<E>> pred = new HashMap<V, List<E>>();
			Set<V> settled = new HashSet<V>();
			// Vértices en orden de distancia no decreciente
			ArrayDeque<V> orden = new ArrayDeque<V>();
			PriorityQueue<SimpleEntry<V, Double>> cola = new PriorityQueue<SimpleEntry<V, Double>>(11,
					new Comparator<SimpleEntry<V, Double>>() {
						public int compare(SimpleEntry<V, Double> a, SimpleEntry<V, Double> b) {
							return a.getValue().compareTo(b.getValue());
						}
					});
			dist.put(s, 0.0);
			sigma.put(s, 1.0);
			pred.put(s, new ArrayList<E>());
			cola.add(new SimpleEntry<V, Double>(s, 0.0));

			// Dijkstra: una distancia que baja se vuelve a encolar y la entrada vieja se ignora
			while (!cola.isEmpty()) {
				SimpleEntry<V, Double> entrada = cola.poll();
				V u = entrada.getKey();
				if (settled.contains(u) || entrada.getValue() > dist.get(u))
					continue;
				settled.add(u);
				orden.push(u);
				for (E e : g.getOutEdges(u)) {
					V v = g.getOpposite(u, e);
					if (settled.contains(v))
						continue;
					double alt = dist.get(u) + weights.transform(e).doubleValue();
					Double actual = dist.get(v);
					if (actual == null || alt < actual) {
						dist.put(v, alt);
						sigma.put(v, sigma.get(u));
						pred.put(v, new ArrayList<E>());
						pred.get(v).add(e);
						cola.add(new SimpleEntry<V, Double>(v, alt));
					} else if (alt == actual) {
						// Empate exacto: otro camino más corto
						sigma.put(v, sigma.get(v) + sigma.get(u));
						pred.get(v).add(e);
					}
				}
			}

			// Acumulación desde los vértices más lejanos
			Map<V, Double> delta = new HashMap<V, Double>();
			for (V w : orden)
				delta.put(w, 0.0);
			while (!orden.isEmpty()) {
				V w = orden.pop();
				for (E e : pred.get(w)) {
					V v = g.getOpposite(w, e);
					double c = sigma.get(v) / sigma.get(w) * (1 + delta.get(w));
					edgeScores.put(e, edgeScores.get(e) + c);
					delta.put(v, delta.get(v) + c);
				}
				if (w != s)
					vertexScores.put(w, vertexScores.get(w) + delta.get(w));
			}
		}
	}

	public Double getVertexScore(V v) {
		return vertexScores.get(v);
	}

	public Double getEdgeScore(E e) {
		return edgeScores.get(e);
	}
}
