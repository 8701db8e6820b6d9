/*
 * Checks weighted betweenness scores on small directed graphs. The edge ids are the two vertex
 * names joined, and the weights are looked up in a map under that id.
 */
package net.quavera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections15.Transformer;
import org.junit.jupiter.api.Test;

import edu.uci.ics.jung.graph.DirectedSparseGraph;

class BetweennessCentralityTest {

	private final DirectedSparseGraph<String, String> g = new DirectedSparseGraph<String, String>();
	private final Map<String, Double> w = new HashMap<String, Double>();
	/**
	 * Looks up the weight by edge id; link is what fills the map.
	 */
	private final Transformer<String, Double> weights = e -> w.get(e);

	private void link(String a, String b, double weight) {
		g.addEdge(a + b, a, b);
		w.put(a + b, weight);
	}

	@Test
	void weightedScoresFollowTheLongerCheaperPath() {
		link("a", "b", 1);
		link("b", "d", 1);
		link("d", "c", 1);
		link("a", "c", 5);
		BetweennessCentrality<String, String> bc = new BetweennessCentrality<String, String>(g, weights);
		// a->b->d->c costs 3 against 5 for a->c, so every shortest path avoids ac; b lies inside
		// a->d and a->c, and d inside a->c and b->c.
		assertEquals(2.0, bc.getVertexScore("b"));
		assertEquals(2.0, bc.getVertexScore("d"));
		assertEquals(0.0, bc.getVertexScore("a"));
		assertEquals(0.0, bc.getVertexScore("c"));
		// ab carries a->b, a->d and a->c (3); bd carries a->d, a->c, b->d and b->c (4).
		assertEquals(3.0, bc.getEdgeScore("ab"));
		assertEquals(4.0, bc.getEdgeScore("bd"));
		assertEquals(3.0, bc.getEdgeScore("dc"));
		assertEquals(0.0, bc.getEdgeScore("ac"));
	}

	@Test
	void tiedShortestPathsShareThePair() {
		link("s", "x", 1);
		link("s", "y", 1);
		link("x", "t", 1);
		link("y", "t", 1);
		BetweennessCentrality<String, String> bc = new BetweennessCentrality<String, String>(g, weights);
		// s->t has two equal paths, so x and y each get half of that pair.
		assertEquals(0.5, bc.getVertexScore("x"));
		assertEquals(0.5, bc.getVertexScore("y"));
		// sx carries all of s->x (1) and half of s->t (0.5).
		assertEquals(1.5, bc.getEdgeScore("sx"));
	}
}
