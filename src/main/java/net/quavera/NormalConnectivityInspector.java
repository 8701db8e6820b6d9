package net.quavera;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jgrapht.DirectedGraph;
import org.jgrapht.traverse.DepthFirstIterator;

/**
 * Alcanzabilidad dirigida: a diferencia de ConnectivityInspector de JGraphT, pathExists respeta la
 * dirección de las aristas. Guarda los alcanzables de cada origen, así que el grafo no debe cambiar
 * mientras se usa.
 */
public class NormalConnectivityInspector<V, E> {

	private DirectedGraph<V, E> graph;

	/**
	 * Vértices alcanzables desde cada origen ya consultado
	 */
	private Map<V, Set<V>> alcanzables = new HashMap<V, Set<V>>();

	public NormalConnectivityInspector(DirectedGraph<V, E> graph) {
		this.graph = graph;
	}

	/**
	 * Retorna si existe un camino dirigido que comience en source y termine en target
	 */
	public boolean pathExists(V source, V target) {
		Set<V> set = alcanzables.get(source);
		if (set == null) {
			set = new HashSet<V>();
			DepthFirstIterator<V, E> it = new DepthFirstIterator<V, E>(graph, source);
			while (it.hasNext())
				set.add(it.next());
			alcanzables.put(source, set);
		}
		return set.contains(target);
	}
}
