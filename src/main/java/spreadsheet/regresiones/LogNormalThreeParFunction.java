package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;
import flanagan.math.Fmath;

// Log Normal Three Parameter Regression Function
class LogNormalThreeParFunction implements RegressionFunction {

	// Scale option boolean
	public boolean scaleOption = true;
	// Scale factor
	public double scaleFactor = 1.0D;

	// Defining function
	// a[3]/((x-a[0])*a[1]*sqrt(2.0*pi))*exp(-0.5*((ln((x-a[0])/a[2])/a[1])^2))
	// where x = x[0]
	// a[0] = a[p][0] = location
	// a[1] = a[p][1] = shape
	// a[2] = a[p][2] = scale
	// a[3] = a[p][3] = area (scaleFactor is used instead if scaleOption is false)
	// in general, a[i] = p[i]
	public double function(double[] p, double[] x) {
		double yScale = scaleFactor;
		// With scaleOption true the fitted area p[3] replaces scaleFactor, so p then needs four
		// entries.
		if (scaleOption) yScale = p[3];

		// With positive p[2], x at or below p[0] gives a non-finite result.
		double y = yScale/((x[0] - p[0])*p[1]*Math.sqrt(2.0D*Math.PI))*Math.exp(-0.5D*Fmath.square(Math.log((x[0] - p[0])/p[2])/p[1]));
		return y;
	}
}
