package net.quavera;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GraphUtilTest {

	@Test
	void distanceIsEuclideanOrGreatCircle() {
		assertEquals(5.0, GraphUtil.distancia(new Vertice(0, 1, 1), new Vertice(1, 4, 5), false));
		// x = LON, y = LAT: New York - Los Angeles is about 3936 km along the great circle
		Vertice ny = new Vertice(0, -74.0060, 40.7128);
		Vertice la = new Vertice(1, -118.2437, 34.0522);
		assertEquals(3936, GraphUtil.distancia(ny, la, true), 5);
		assertEquals(GraphUtil.distancia(la, ny, true), GraphUtil.distancia(ny, la, true), 1e-9);
	}
}
