/*
 * A list of doubles that compares only by its first element; comparing an empty list throws
 * IndexOutOfBoundsException.
 */
package simulacion.mundo;

import java.util.ArrayList;

public class SampleOrtogonal extends ArrayList<Double> implements Comparable<ArrayList<Double>> {
	private static final long serialVersionUID = 1L;

	public SampleOrtogonal(int i) {
		super(i);
	}

	@Override
	public int compareTo(ArrayList<Double> obj) {
		return this.get(0).compareTo(obj.get(0));
	}
}
