/*
 * Builds two triangles linked both ways by c<->d, clusters them with a two-edge removal, and
 * checks that the graph gets back every removed edge afterwards.
 */
package net.quavera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

import edu.uci.ics.jung.graph.DirectedSparseGraph;

class EdgeBetweennessClustererTest {

	@Test
	void theTwoWayBridgeIsCutForTheClustersAndPutBack() {
		DirectedSparseGraph<String, String> g = new DirectedSparseGraph<String, String>();
		// Each id is two letters; the first names the source and the second the target.
		for (String e : new String[] { "ab", "ba", "bc", "cb", "ca", "ac", "de", "ed", "ef", "fe", "fd", "df", "cd", "dc" })
			g.addEdge(e, e.substring(0, 1), e.substring(1));

		// Removing two edges takes out cd and dc, which carry every path between the triangles.
		Set<Set<String>> clusters = new EdgeBetweennessClusterer<String, String>(2, e -> 1.0).transform(g);

		assertEquals(new HashSet<Set<String>>(Arrays.asList(new HashSet<String>(Arrays.asList("a", "b", "c")),
				new HashSet<String>(Arrays.asList("d", "e", "f")))), clusters);
		// All 14 edges are present again, and cd and dc keep their original direction.
		assertEquals(14, g.getEdgeCount());
		assertEquals("c", g.getSource("cd"));
		assertEquals("d", g.getDest("cd"));
		assertEquals("d", g.getSource("dc"));
	}
}
