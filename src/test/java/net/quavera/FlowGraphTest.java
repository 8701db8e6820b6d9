/*
 * Runs FlowGraph on small capacity matrices given with a source and a sink, and checks the maximum
 * flow value and the net flow matrix.
 */
package net.quavera;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class FlowGraphTest {

	@Test
	void maxFlowGivesNetFlowsAndExactlySaturatedLinks() {
		// 0 -> {1, 2} -> 3 with the antiparallel pair 1<->2
		double[][] capacity = {
				{ 0, 0.3, 0.2, 0 },
				{ 0, 0, 0.1, 0.2 },
				{ 0, 0.1, 0, 0.3 },
				{ 0, 0, 0, 0 } };
		// Source 0 sends 0.3 + 0.2 and sink 3 takes 0.2 + 0.3, so the flow of 0.5 fills both cuts:
		// 1 sends 0.2 to 3 and 0.1 to 2, and 2 sends 0.3 to 3.
		FlowGraph fg = new FlowGraph(4, capacity, 0, 3);

		assertEquals(0.5, fg.getMax_flow());
		// Flows are compared with exact double equality and no tolerance.
		double[][] flow = fg.getFlow();
		// Every link is saturated (== as MaxFlowDialog compares) except 2->1, whose net flow is 0
		for (int k = 0; k < 4; k++)
			for (int l = 0; l < 4; l++)
				if (!(k == 2 && l == 1))
					assertEquals(capacity[k][l], flow[k][l]);
		assertArrayEquals(new double[] { 0, 0, 0, 0.3 }, flow[2]);
	}

	@Test
	void noPathGivesNoFlow() {
		// Only links into 1 exist, and 1 has no outgoing link, so sink 2 cannot be reached.
		FlowGraph fg = new FlowGraph(3, new double[][] { { 0, 4, 0 }, { 0, 0, 0 }, { 0, 7, 0 } }, 0, 2);
		assertEquals(0.0, fg.getMax_flow());
		assertArrayEquals(new double[3], fg.getFlow()[0]);
	}
}
