package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;
import flanagan.math.Fmath;

// Lorentzian Regression Function
class LorentzianFunction implements RegressionFunction {
	
	// Scale option boolean
	public boolean scaleOption = true;
	// Scale factor
	public double scaleFactor = 1.0D;
	
	// Defining function
	// a[2]/pi*(a[1]/2.0)/((x-a[0])^2+(a[1]/2.0)^2)
	// where x = x[0]
	// a[2] = a[p][2] = area (scaleFactor is used instead if scaleOption is false)
	// a[0] = a[p][0] = position
	// a[1] = a[p][1] = width
	// in general, a[i] = p[i]
	public double function(double[] p, double[] x){
		
		double yScale = this.scaleFactor;
		// With scaleOption true the fitted area p[2] replaces scaleFactor.
		if(this.scaleOption)yScale = p[2];
		
		// The peak at x = p[0] is 2*area/(pi*p[1]), and p[1] is the full width at half that
		// height.
		double y = yScale/Math.PI*(p[1]/2.0D)/(Fmath.square(x[0] - p[0]) + Fmath.square(p[1]/2.0D));
		return y;
	}
}
