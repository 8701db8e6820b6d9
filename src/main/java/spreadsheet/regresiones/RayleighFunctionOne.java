package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;

// Rayleigh Function One
class RayleighFunctionOne implements RegressionFunction {
	
	// Scale option boolean
	public boolean scaleOption = true;
	// Scale factor
	public double scaleFactor = 1.0D;
	
	// Defining function
	// a[1]/a[0]*(x/a[0])*exp(-1/2*(x/a[0])^2)
	// where x = x[0]
	// a[0] = a[p][0] = sd
	// a[1] = a[p][1] = area
	// in general, a[i] = p[i]
	public double function(double[] p, double[] x){
		double y = 0.0D;
		boolean test = false;
		double yScale = this.scaleFactor;
		// With scaleOption true the fitted area p[1] replaces scaleFactor.
		if(this.scaleOption)yScale = p[1];
		// Negative x always gives 0.
		if(x[0] >= 0.0D){
			double arg = x[0]/p[0];
			// The peak is at x = p[0], where it equals area/p[0] times exp(-0.5), about 0.607.
			y = yScale/p[0]*(arg*(Math.exp(-0.5D*Math.pow(arg, 2.0D))));
		}
		return y;
	}
}
