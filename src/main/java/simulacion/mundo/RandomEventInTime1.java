/*
 * Immutable pair of a time offset and a magnitude, read through its getters.
 */
package simulacion.mundo;

public class RandomEventInTime1 {

	private double deltaT;

	private double magnitude;

	public RandomEventInTime1(double deltaT, double magnitude) {
		this.deltaT = deltaT;
		this.magnitude = magnitude;
	}

	public double getDeltaT() {
		return deltaT;
	}

	public double getMagnitude() {
		return magnitude;
	}

}
