package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;

// Rectangular Hyperbola Regression Function
class RectangularHyperbolaFunction implements RegressionFunction {

	// Scale option boolean
	public boolean scaleOption = true;
	// Scale factor
	public double scaleFactor = 1.0D;

	// Defining function
	// a[2]*x/(a[0] + x)
	// where x = x[0]
	// a[0] = a[p][0] = kappa
	// a[2] = a[p][2] = plateau
	// in general, a[i] = p[i]
	public double function(double[] p, double[] x) {

		double yScale = scaleFactor;
		// The plateau is p[2], so p needs three entries even though p[1] is unused here.
		if (scaleOption) yScale = p[2];

		// At x = p[0] the value is half the plateau.
		double y = yScale*x[0]/(p[0] + x[0]);
		return y;
	}
}
