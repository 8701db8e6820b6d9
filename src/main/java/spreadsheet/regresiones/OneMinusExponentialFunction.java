package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;

// One Minus Exponential Regression Function
	class OneMinusExponentialFunction implements RegressionFunction {

		// Scale option boolean
		public boolean scaleOption = true;
		// Scale factor
		public double scaleFactor = 1.0D;

		// Defining function
		// a[0]*(1.0 - exp(a[1]*x))
		// where x = x[0]
		// a[0] = a[p][0] = plateau
		// a[1] = a[p][1] = rate
		// in general, a[i] = p[i]
		public double function(double[] p, double[] x) {
			double yScale = this.scaleFactor;
			if (this.scaleOption) {
				// With scaleOption true the fitted plateau p[0] replaces scaleFactor.
				yScale = p[0];
			}

			// y is 0 at x = 0, and with a negative p[1] it approaches the plateau as x grows.
			double y = yScale*(1.0 - Math.exp(p[1]*x[0]));
			return y;
		}
	}
