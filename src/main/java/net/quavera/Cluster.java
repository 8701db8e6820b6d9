/*
 * Holds one group of graph vertices with a display name, a central vertex and a BigDecimal average
 * distance. KMedoidsClusterer fills all four through the full constructor, and setMostCentralNode
 * can later recompute the central vertex in place from an all-pairs shortest-path result.
 */
package net.quavera;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.jgrapht.alg.FloydWarshallShortestPaths;

public class Cluster {

	private String name;

	private Vertice centralVertex;

	private ArrayList<Vertice> vertices;

	private BigDecimal avgDistance;

	public Cluster() {
		vertices = new ArrayList<Vertice>();
		name = "";
		centralVertex = null;
		avgDistance = new BigDecimal("0");
	}

	public Cluster(String name, Vertice centralVertex,
			ArrayList<Vertice> vertices, BigDecimal avgDistance) {
		this.name = name;
		this.centralVertex = centralVertex;
		this.vertices = vertices;
		this.avgDistance = avgDistance;
	}

	public String getName() {
		return name;
	}

	public Vertice getCentralVertex() {
		return centralVertex;
	}

	public ArrayList<Vertice> getVertices() {
		return vertices;
	}

	@Override
	public String toString() {
		// The pattern prints the average in scientific notation with up to five fraction digits,
		// so 1234.5 gives "name(<dist.>=1.2345E3)".
		NumberFormat formatter = new DecimalFormat("0.#####E0");
		return name + "(<dist.>=" + formatter.format(avgDistance.doubleValue())
				+ ")";
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVertices(ArrayList<Vertice> vertices) {
		this.vertices = vertices;
	}

	public void setCentralVertex(Vertice centralVertex) {
		this.centralVertex = centralVertex;
	}

	/**
	 * Sums each member's shortest distances to every member, counting an unreachable target as
	 * Integer.MAX_VALUE, and keeps the member with the smallest sum; ties keep the earlier member.
	 * With members a, b where a→b is 3 and b→a is unreachable, a sums 3 and wins. An empty list
	 * leaves centralVertex unchanged.
	 */
	public void setMostCentralNode(
			FloydWarshallShortestPaths<Vertice, Edge> fwsp) {
		BigDecimal minSum = null;
		for (int i = 0; i < vertices.size(); i++) {
			BigDecimal sum = new BigDecimal("0");
			Vertice v1 = vertices.get(i);
			for (int j = 0; j < vertices.size(); j++) {
				Vertice v2 = vertices.get(j);
				double d = fwsp.shortestDistance(v1, v2);
				if (Double.isInfinite(d))
					sum = sum.add(new BigDecimal(String.valueOf(Integer.MAX_VALUE)));
				else sum = sum.add(new BigDecimal(d + ""));
			}
			if (minSum == null || sum.compareTo(minSum) < 0) {
				minSum = sum;
				centralVertex = v1;
			}
		}
	}

	public BigDecimal getAvgDistance() {
		return avgDistance;
	}

	public void setAvgDistance(BigDecimal avgDistance) {
		this.avgDistance = avgDistance;
	}

}
