package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;
import flanagan.math.Fmath;

// Logistic Regression Function
class LogisticFunction implements RegressionFunction {

	// Scale option boolean
	public boolean scaleOption = true;
	// Scale factor
	public double scaleFactor = 1.0D;

	// Defining function
	// a[2]/(4.0*a[1])*(sech((x-a[0])/(2.0*a[1])))^2
	// where x = x[0]
	// a[2] = a[p][2] = area (scaleFactor is used instead if scaleOption is false)
	// a[0] = a[p][0] = location
	// a[1] = a[p][1] = growth rate
	// in general, a[i] = p[i]
	public double function(double[] p, double[] x) {
		double yScale = scaleFactor;
		// With scaleOption true the fitted area p[2] replaces scaleFactor.
		if (scaleOption) yScale = p[2];

		// The peak at x = p[0] is area/(4*p[1]) since sech(0) is 1, e.g. area 8 and p[1] 2 give 1.
		double y = yScale*Fmath.square(Fmath.sech((x[0] - p[0])/(2.0D*p[1])))/(4.0D*p[1]);
		return y;
	}
}
