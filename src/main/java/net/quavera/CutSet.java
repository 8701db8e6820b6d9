/*
 * Immutable pair of a string cutSet and a double, both fixed by the constructor.
 */
package net.quavera;

public class CutSet {
	
	private String cutSet;
	
 	private double pf;
 	
 	public CutSet(String cutSet, double pf) {
		this.cutSet = cutSet;
		this.pf = pf;
	}

	public String getCutSet() {
		return cutSet;
	}

	public double getPf() {
		return pf;
	}
 	
}
