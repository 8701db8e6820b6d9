package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;

// Pareto One Regression Function
class ParetoFunctionOne implements RegressionFunction {

	// Scale option boolean
	public boolean scaleOption = true;
	// Scale factor
	public double scaleFactor = 1.0D;
	// flag type flag: 1 for xmin fixed at 1
	//                 2 for k and xmin fitted
	//                 3 for k, xmin and shift fitted
	public int typeFlag = 0;

	// Defining function
	// If xmin is fixed at 1:
	// a[1]*a[0]/x^(a[0]+1)
	// where x = x[0]
	// a[0] = a[p][0] = k
	// a[1] = a[p][1] = constant
	// If k and xmin are fitted:
	// a[2]*a[0]*(a[1]^a[0])/x^(a[0]+1)
	// where x = x[0]
	// a[0] = a[p][0] = k
	// a[1] = a[p][1] = xmin
	// a[2] = a[p][2] = constant
	// If k, xmin and shift are fitted:
	// a[3]*a[0]*(a[1]^a[0])/(x-a[2])^(a[0]+1)
	// where x = x[0]
	// a[2] = a[p][2] = shift
	// a[3] = a[p][3] = constant
	// in general, a[i] = p[i]
	public double function(double[] p, double[] x) {

		// y stays 0 below the lower bound and for any typeFlag other than 1, 2 or 3, including the
		// default 0.
		double y = 0.0D;
		boolean test = false;
		double yScale = this.scaleFactor;

		// typeFlag sets how many entries p holds: 2, 3 or 4. The last entry is the constant when
		// scaleOption is true.
		switch(this.typeFlag) {

		// xmin fixed at 1
			case 1:
				if (x[0] >= 1.0D) {
					double arg = x[0]/p[0];
					if (scaleOption) {
						yScale = p[1];
					}
					y = yScale*p[0]/Math.pow(x[0], p[0] + 1.0D);
				}
				break;
		// k and xmin fitted
			case 2:
				if (x[0] >= p[1]) {
					if (scaleOption) {
						yScale = p[2];
					}
					// Example: k 2, xmin 1, constant 1 and x 2 give 2*1/8 = 0.25.
					y = yScale*p[0]*Math.pow(p[1], p[0])/Math.pow(x[0], p[0] + 1.0D);
				}
				break;
		// k, xmin and shift fitted
			case 3:
				// The support starts at xmin plus the shift.
				if (x[0] >= p[1] + p[2]) {
					if (scaleOption) {
						yScale = p[3];
					}
					y = yScale*p[0]*Math.pow(p[1], p[0])/Math.pow(x[0] - p[2], p[0] + 1.0D);
				}
				break;
			default:
		}
		return y;
	}
}
