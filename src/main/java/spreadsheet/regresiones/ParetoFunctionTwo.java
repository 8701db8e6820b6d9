package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;

// Pareto Two Regression Function
class ParetoFunctionTwo implements RegressionFunction {

	// flag type flag: 1 for xmin fixed at 1
	//                 2 for k and xmin fitted
	//                 3 for k, xmin and shift fitted
	public int typeFlag = 0;

	// Defining function
	// If xmin is fixed at 1:
	// 1.0 - (1.0/x)^a[0]
	// where x = x[0]
	// a[0] = a[p][0] = k
	// If k and xmin are fitted:
	// 1.0 - (a[1]/x)^a[0]
	// where x = x[0]
	// a[0] = a[p][0] = k
	// a[1] = a[p][1] = xmin
	// If k, xmin and shift are fitted:
	// 1.0 - (a[1]/(x-a[2]))^a[0]
	// where x = x[0]
	// a[2] = a[p][2] = shift
	// in general, a[i] = p[i]
	public double function(double[] p, double[] x) {

		double y = 0.0D;
		// Gives 0 below the lower bound and for any typeFlag other than 1, 2 or 3. This function
		// has no scale factor.
		switch (typeFlag){
			case 1:
				if (x[0] >= 1.0D) y = 1.0D - Math.pow((1.0D/x[0]), p[0]);
				break;
			case 2:
				// Example: k 2, xmin 1 and x 2 give 1 - 0.25 = 0.75.
				if (x[0] >= p[1]) y = 1.0D - Math.pow((p[1]/x[0]), p[0]);
				break;
			case 3:
				// The support starts at p[1] + p[2], where the value is 0.
				if (x[0] >= p[1] + p[2]) y = 1.0D - Math.pow(((p[1])/(x[0] - p[2])), p[0]);
				break;
			default: // no change
		}
		return y;
	}
}
