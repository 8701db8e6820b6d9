package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;

/**
 * generates an exponential function of the form y=b*exp(a*x) for RegressionFunction Abstract Class within class Regression
 * <p>
 * Argument x <br>
 * <br>
 * Parameter a0 = exponential coefficient <br>
 * Parameter a1 = scale factor (optional) <br>
 * <br>
 */
class ExponentialSimpleFunction implements RegressionFunction{

	public boolean scaleOption = true;	// coefficient scale factor is a parameter if scaleOption = true
	public double scaleFactor = 1.0D;	// value of coefficient scale factor if scaleOption = false

	/**
		Calculate a simple exponential function best y=b*exp(a*x)
	**/
	public double function(double[] a, double[] x){
		double y = 0.0D;

		double yScale = this.scaleFactor;  // coefficient scale factor
		// With scaleOption false only a[0] is fitted and b comes from scaleFactor.
		if(this.scaleOption)yScale = a[1];

		// e.g. a0 = 0.5, x = 2, b = 3 gives 3*e ≈ 8.15; a large a0*x overflows to infinity.
		y = yScale*Math.exp(a[0]*x[0]);
		return y;
	}

}
