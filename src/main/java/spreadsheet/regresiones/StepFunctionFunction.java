package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;

// Step Function Regression Function
class StepFunctionFunction implements RegressionFunction {

	// Scale option boolean
	public boolean scaleOption = true;
	// Scale factor
	public double scaleFactor = 1.0D;

	// Defining function
	// x <= a[0], 0
	// x > a[0], a[1]
	// where x = x[0]
	// a[0] = a[p][0] = steppoint
	// a[1] = a[p][1] = step height
	// in general, a[i] = p[i]
	public double function(double[] p, double[] x) {

		double yScale = scaleFactor;
		// With scaleOption true the fitted height p[1] replaces scaleFactor.
		if (scaleOption) yScale = p[1];

		double y = 0.0D;
		// The comparison is strict, so x equal to the step point still gives 0.
		if (x[0] > p[0]) y = yScale;

		return y;
	}
}
