package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;
import flanagan.math.Fmath;

// Log Normal Two Parameter Regression Function
class LogNormalTwoParFunction implements RegressionFunction {

	// Scale option boolean
	public boolean scaleOption = true;
	// Scale factor
	public double scaleFactor = 1.0D;

	// Defining function
	// a[2]/(x*a[1]*sqrt(2.0*pi))*exp(-0.5*(((ln(x)-a[0])/a[1])^2))
	// where x = x[0]
	// a[0] = a[p][0] = mean
	// a[1] = a[p][1] = sd
	// a[2] = a[p][2] = area (scaleFactor is used instead if scaleOption is false)
	// in general, a[i] = p[i]
	public double function(double[] p, double[] x) {

		double yScale = scaleFactor;
		// With scaleOption true the fitted area p[2] replaces scaleFactor.
		if (scaleOption) yScale = p[2];

		// x must be positive: x of 0 gives NaN, and a negative x makes the log NaN.
		double y = yScale/(x[0]*p[1]*Math.sqrt(2.0D*Math.PI))*Math.exp(-0.5D*Fmath.square((Math.log(x[0]) - p[0])/p[1]));
		return y;
	}
}
