/*
 * Immutable record of an expected value, a delta and a result, set once in the constructor and
 * read through getters.
 */
package simulacion.mundo;

public class RandomEventInTime2 {

	private double expected;

	private double delta;

	private double result;

	public RandomEventInTime2(double expected, double delta, double result) {
		this.expected = expected;
		this.delta = delta;
		this.result = result;
	}

	public double getExpected() {
		return expected;
	}

	public double getDelta() {
		return delta;
	}

	public double getResult() {
		return result;
	}

}
