package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;

// Rayleigh Function Two
class RayleighFunctionTwo implements RegressionFunction {
	
	// Defining function
	// 0.5*((x/a[0])^2)
	// where x = x[0]
	// a[0] = a[p][0] = sd
	// in general, a[i] = p[i]
	public double function(double[] p, double[] x){
		// No range check or scale: x of 2 with p[0] of 1 gives 2.
		double y = 0.5D*Math.pow((x[0]/p[0]), 2.0D);		
		return y;
	}
}
