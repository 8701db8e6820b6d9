// Replacement for Java-ML (not served by any registry), written from this project's calls:
// an instance backed by an array; equal when the values are equal.
package net.sf.javaml.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class DenseInstance implements Instance, Serializable {

	private static final long serialVersionUID = 1L;

	private final double[] values;

	public DenseInstance(double[] values) {
		this.values = values.clone();
	}

	public double value(int attribute) {
		return values[attribute];
	}

	public Collection<Double> values() {
		ArrayList<Double> list = new ArrayList<Double>();
		for (double v : values)
			list.add(v);
		return list;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof DenseInstance && Arrays.equals(values, ((DenseInstance) o).values);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(values);
	}
}
