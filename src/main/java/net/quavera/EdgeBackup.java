/*
 * Immutable holder that keeps an Edge together with two Vertice values, returned unchanged by its
 * getters.
 */
package net.quavera;

public class EdgeBackup {

	private Edge e;
	private Vertice v1;
	private Vertice v2;

	public EdgeBackup(Edge e, Vertice v1, Vertice v2) {
		this.e = e;
		this.v1 = v1;
		this.v2 = v2;
	}

	public Edge getE() {
		return e;
	}

	public Vertice getV1() {
		return v1;
	}

	public Vertice getV2() {
		return v2;
	}

}
