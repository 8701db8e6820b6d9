package net.quavera;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Flujo máximo de Edmonds-Karp (caminos de aumento por búsqueda en anchura) sobre una matriz de
 * capacidades (0 = sin enlace). Las cuentas se hacen en decimal exacto, así que un enlace saturado
 * queda con residual 0 y su flujo es exactamente su capacidad.
 */
public class FlowGraph {

	/**
	 * flow[k][l] = flujo neto por el enlace k->l, nunca negativo
	 */
	private double[][] flow;

	private double max_flow;

	public FlowGraph(int n, double[][] capacity, int source, int sink) {
		BigDecimal[][] residual = new BigDecimal[n][n];
		for (int k = 0; k < n; k++)
			for (int l = 0; l < n; l++)
				residual[k][l] = BigDecimal.valueOf(capacity[k][l]);

		BigDecimal total = BigDecimal.ZERO;
		int[] parent = new int[n];
		while (true) {
			// Búsqueda en anchura del camino de aumento más corto en la red residual
			Arrays.fill(parent, -1);
			parent[source] = source;
			ArrayDeque<Integer> cola = new ArrayDeque<Integer>();
			cola.add(source);
			while (!cola.isEmpty() && parent[sink] == -1) {
				int u = cola.poll();
				for (int v = 0; v < n; v++) {
					if (parent[v] == -1 && residual[u][v].signum() > 0) {
						parent[v] = u;
						cola.add(v);
					}
				}
			}
			if (parent[sink] == -1)
				break;

			BigDecimal aumento = null;
			for (int v = sink; v != source; v = parent[v])
				if (aumento == null || residual[parent[v]][v].compareTo(aumento) < 0)
					aumento = residual[parent[v]][v];
			for (int v = sink; v != source; v = parent[v]) {
				residual[parent[v]][v] = residual[parent[v]][v].subtract(aumento);
				residual[v][parent[v]] = residual[v][parent[v]].add(aumento);
			}
			total = total.add(aumento);
		}
		max_flow = total.doubleValue();

		// Flujo = capacidad - residual; con enlaces antiparalelos queda el flujo neto de cada dirección
		flow = new double[n][n];
		for (int k = 0; k < n; k++)
			for (int l = 0; l < n; l++)
				flow[k][l] = Math.max(0, BigDecimal.valueOf(capacity[k][l]).subtract(residual[k][l]).doubleValue());
	}

	public double[][] getFlow() {
		return flow;
	}

	public double getMax_flow() {
		return max_flow;
	}
}
