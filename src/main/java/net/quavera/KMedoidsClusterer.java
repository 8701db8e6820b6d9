/*
 * Splits a graph's vertices into a fixed number of clusters by k-medoids with greedy medoid
 * swapping over shortest-path distances. The constructor orders vertices by id and caches an
 * all-pairs distance matrix from Floyd–Warshall. cluster() picks random distinct medoids, then
 * tries replacing each medoid with every non-medoid vertex, keeping any swap that lowers the total
 * cost, and repeats until a full pass brings no improvement. The result is one Cluster per medoid,
 * named from the parent cluster when one is given.
 */
package net.quavera;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import org.jgrapht.alg.FloydWarshallShortestPaths;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;

public class KMedoidsClusterer {

	private int numClusters;

	private String parentCluster;

	private List<Vertice> vertices;

	private Double[][] distances;

	private FloydWarshallShortestPaths<Vertice, Edge> fwsp;

	public KMedoidsClusterer(
			ListenableDirectedWeightedGraph<Vertice, Edge> graph,
			int numClusters, String parentCluster) {
		this.parentCluster = parentCluster;
		this.numClusters = numClusters;
		vertices = new ArrayList<Vertice>();
		for (Vertice v : graph.vertexSet())
			vertices.add(v);
		// Sorting by id fixes each vertex's index, so the distances matrix, medoid indexes and
		// assignment arrays all refer to the same order.
		Collections.sort(vertices, new Comparator<Vertice>() {
			@Override
			public int compare(Vertice v1, Vertice v2) {
				return v1.getId() - v2.getId();
			}
		});
		fwsp = new FloydWarshallShortestPaths<Vertice, Edge>(graph);
		distances = new Double[vertices.size()][vertices.size()];
		for (int i = 0; i < vertices.size(); i++) {
			for (int j = 0; j < vertices.size(); j++) {
				distances[i][j] = fwsp.shortestDistance(vertices.get(i),
						vertices.get(j));
				// Unreachable pairs get Integer.MAX_VALUE so the later min and sum steps work on
				// finite numbers.
				if (Double.isInfinite(distances[i][j]))
					distances[i][j] = new Double(Integer.MAX_VALUE);
			}
		}
	}

	public ArrayList<Cluster> cluster() {
		Random r = new Random(System.currentTimeMillis());
		int[] medoids = new int[numClusters];
		int[] bestMedoid = new int[vertices.size()];
		for (int i = 0; i < numClusters; i++) {
			medoids[i] = r.nextInt(vertices.size());
			boolean done = false;
			// A duplicate draw decrements i so the same slot is drawn again; this loop only
			// finishes when numClusters does not exceed the vertex count.
			for (int j = 0; j < i && !done; j++) {
				if (medoids[j] == medoids[i]) {
					i--;
					done = true;
				}
			}
		}
		bestMedoid = calculateClusterDistribution(medoids);
		int[] bestMedoidConfiguration = medoids.clone();
		int[] bestCluster = bestMedoid;
		BigDecimal bestCost = calculateCost(bestMedoid, medoids);
		boolean changed = true;
		while (changed) {
			changed = false;
			for (int i = 0; i < numClusters; i++) {
				// Each slot starts from the best configuration found so far; candidate swaps
				// inside the j loop overwrite only slot i.
				medoids = bestMedoidConfiguration.clone();
				int m = medoids[i];
				for (int j = 0; j < vertices.size(); j++) {
					if (j != m && !isMedoid(j, medoids)) {
						medoids[i] = j;
						bestMedoid = calculateClusterDistribution(medoids);
						BigDecimal cost = calculateCost(bestMedoid, medoids);
						if (cost.compareTo(bestCost) < 0) {
							bestMedoidConfiguration = medoids.clone();
							bestCluster = bestMedoid;
							bestCost = cost;
							changed = true;
						}
					}
				}
			}
		}
		ArrayList<Cluster> clusters = new ArrayList<Cluster>();
		for (int i = 0; i < numClusters; i++) {
			ArrayList<Vertice> cluster = new ArrayList<Vertice>();
			for (int j = 0; j < vertices.size(); j++) {
				if (bestCluster[j] == i)
					cluster.add(vertices.get(j));
			}
			if (parentCluster == null)
				clusters.add(new Cluster("Cluster " + (i + 1), vertices
						.get(bestMedoidConfiguration[i]), cluster, avgDistance(cluster)));
			else
				clusters.add(new Cluster(parentCluster + "_" + (i + 1), vertices
						.get(bestMedoidConfiguration[i]), cluster, avgDistance(cluster)));
		}
		return clusters;
	}
	
	/**
	 * Averages the finite shortest distances over both directions of every member pair; for
	 * example a→b of 2 and b→a unreachable gives 2/1 = 2. Returns zero when no pair is reachable.
	 */
	private BigDecimal avgDistance(ArrayList<Vertice> vertices) {
		BigDecimal resp = new BigDecimal("0");
		int k = 0;
		for (int i = 0; i < vertices.size(); i++) {
			Vertice v1 = vertices.get(i);
			for (int j = i+1; j < vertices.size(); j++) {
				Vertice v2 = vertices.get(j);
				double d1 = fwsp.shortestDistance(v1, v2);
				double d2 = fwsp.shortestDistance(v2, v1);
				if (!Double.isInfinite(d1)) {
					resp = resp.add(new BigDecimal(d1+""));
					k++;
				}
				if (!Double.isInfinite(d2)) {
					resp = resp.add(new BigDecimal(d2+""));
					k++;
				}
			}
		}
		if (k > 0)
			resp = resp.divide(
					new BigDecimal(k+""), MathContext.DECIMAL128);
		return resp;
	}

	/**
	 * Returns, for each vertex, the slot index into medoids (not a vertex index) of its nearest
	 * medoid, using the shorter of the two directed distances; ties go to the lower slot.
	 */
	private int[] calculateClusterDistribution(int[] medoids) {
		int[] bestMedoid = new int[vertices.size()];
		for (int i = 0; i < vertices.size(); i++) {
			double minDistance = -1;
			int medoidIndex = -1;
			for (int j = 0; j < numClusters; j++) {
				if (minDistance == -1 || minDistance != -1
						&& Math.min(distances[i][medoids[j]],
								distances[medoids[j]][i]) < minDistance) {
					minDistance = Math.min(distances[i][medoids[j]],
							distances[medoids[j]][i]);
					medoidIndex = j;
				}
			}
			bestMedoid[i] = medoidIndex;
		}
		return bestMedoid;
	}

	/**
	 * Sums each vertex's distance to its assigned medoid, by the same shorter-direction rule, in
	 * BigDecimal so large Integer.MAX_VALUE entries add exactly.
	 */
	private BigDecimal calculateCost(int[] bestMedoid, int[] medoids) {
		BigDecimal totalCost = new BigDecimal("0");
		for (int i = 0; i < vertices.size(); i++) {
			totalCost = totalCost
					.add(new BigDecimal(Math.min(
							distances[i][medoids[bestMedoid[i]]],
							distances[medoids[bestMedoid[i]]][i]) + ""));
		}
		return totalCost;
	}

	private boolean isMedoid(int index, int[] medoids) {
		for (int i = 0; i < medoids.length; i++) {
			if (medoids[i] == index)
				return true;
		}
		return false;
	}

}
