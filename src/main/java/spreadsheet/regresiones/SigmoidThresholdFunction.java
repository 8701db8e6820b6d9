package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;

// Sigmoidal Threshold Regression Function
class SigmoidThresholdFunction implements RegressionFunction {

	// Scale option boolean
	public boolean scaleOption = true;
	// Scale factor
	public double scaleFactor = 1.0D;

	// Defining function
	// a[2]/(1.0 + exp(-a[0]*(x - a[1])))
	// where x = x[0]
	// a[0] = a[p][0] = constant
	// a[1] = a[p][1] = cut point
	// a[2] = a[p][2] = span
	// in general, a[i] = p[i]
	public double function(double[] p, double[] x) {

		double yScale = scaleFactor;
		// With scaleOption true the fitted span p[2] replaces scaleFactor.
		if (scaleOption) yScale = p[2];

		// At x = p[1] the value is half the span, and p[0] sets how steep the rise is.
		double y = yScale/(1.0D + Math.exp(-p[0]*(x[0] - p[1])));
		return y;
	}
}
