package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;
import flanagan.math.Fmath;

/**
 * generates an Erlang probability density function for RegressionFunction Abstract Class within class Regression
 * <p>
 * All forms: <br>
 * Argument x <br>
 * <br>
 * Parameter a0 = rate parameter <br>
 * Parameter a1 = scale factor <br>
 * <br>
 */
class ErlangFunction implements RegressionFunction{

	public boolean scaleOption = true;	// coefficient scale factor is a parameter if scaleOption = true
	public double scaleFactor = 1.0D;	// value of coefficient scale factor if scaleOption = false

	/**
	 * kay is the shape k; logFactorial(kay-1) supplies log((k-1)!), so kay is expected to be a
	 * whole number of at least 1.
	 */
	public double kay = 1.0D;			// k value required by instance of the class

	/**
		Calculates an Erlang probability density function
	**/
	public double function(double[] a, double[] x){
		boolean test = false;

		double yScale = this.scaleFactor;  // coefficient scale factor
		if(this.scaleOption)yScale = a[1];

		// Worked in logs so rate^k and (k-1)! cannot overflow; x[0] and a[0] must be positive for
		// the logs to be finite.
		double y = this.kay*Math.log(a[0]) + (this.kay-1.0D)*Math.log(x[0]) - x[0]*a[0] - Fmath.logFactorial(this.kay-1.0D);
		y = yScale*Math.exp(y);
		return y;
	}

}
