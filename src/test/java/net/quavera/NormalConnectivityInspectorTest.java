/*
 * Contrasts directed path existence in NormalConnectivityInspector with jgrapht's weak
 * connectivity on the graph a->b->c<-d.
 */
package net.quavera;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;
import org.junit.jupiter.api.Test;

class NormalConnectivityInspectorTest {

	@Test
	void pathExistsFollowsEdgeDirectionUnlikeWeakConnectivity() {
		ListenableDirectedWeightedGraph<Vertice, Edge> g = new ListenableDirectedWeightedGraph<Vertice, Edge>(Edge.class);
		Vertice a = new Vertice(0, 0, 0), b = new Vertice(1, 0, 0), c = new Vertice(2, 0, 0), d = new Vertice(3, 0, 0);
		g.addVertex(a);
		g.addVertex(b);
		g.addVertex(c);
		g.addVertex(d);
		g.addEdge(a, b);
		g.addEdge(b, c);
		g.addEdge(d, c);

		NormalConnectivityInspector<Vertice, Edge> normal = new NormalConnectivityInspector<Vertice, Edge>(g);
		ConnectivityInspector<Vertice, Edge> weak = new ConnectivityInspector<Vertice, Edge>(g);
		// a reaches c along the arrows, but c cannot reach a, and a cannot reach d, since d only
		// links out.
		assertTrue(normal.pathExists(a, c));
		assertFalse(normal.pathExists(c, a));
		assertFalse(normal.pathExists(a, d));
		// Weak connectivity ignores direction, so the same pairs count as connected.
		assertTrue(weak.pathExists(c, a));
		assertTrue(weak.pathExists(a, d));
	}
}
