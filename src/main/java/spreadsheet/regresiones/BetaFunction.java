package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;
import flanagan.analysis.Stat;

/**
 * Generates a simple Beta probability density function for RegressionFunction Abstract Class within class Regression.
 * 
 * Use with 2 or 3 parameter form OR use with 4 or 5 parameter form.
 * <p>
 * 2 or 3 parameter form: <br>
 * Argument x <br>
 * <br>
 * Parameter a0 = alpha (shape parameter) <br>
 * Parameter a1 = beta (shape parameter) <br>
 * Parameter a2 = beta function scale factor (optional) <br>
 * <p>
 * 4 or 5 parameter form: <br>
 * Argument x <br>
 * <br>
 * Parameter a0 = alpha (shape parameter) <br>
 * Parameter a1 = beta (shape parameter) <br>
 * Parameter a2 = lower limit of x <br>
 * Parameter a3 = upper limit of x <br>
 * Parameter a4 = beta function scale factor (optional) <br>
 * <br>
 */
class BetaFunction implements RegressionFunction{

	/**
	 * When true the scale factor is taken from the parameter array (a[2] or a[4]), so the fitted
	 * array needs one more entry.
	 */
	public boolean scaleOption = true;	// coefficient scale factor is a parameter if scaleOption = true
	public double scaleFactor = 1.0D;	// value of coefficient scale factor if scaleOption = false

	public int typeFlag = 0;			// 0 = 3 parameter; 1 = 5 parameter 

	/**
		Calculate a simple Beta probability density function.
	**/
	public double function(double[] a, double[] x){
		double y = 0.0D;
		boolean test = false;

		double yScale = this.scaleFactor;  // coefficient scale factor

		// Any typeFlag other than 0 or 1 falls through and returns 0.
		switch (this.typeFlag){
			case 0: 
				if(this.scaleOption)yScale = a[2];
				// For x outside [0, 1] with a non-integer exponent Math.pow returns NaN.
				y = yScale*Math.pow(x[0], (a[0]-1.0D))*Math.pow((1.0D-x[0]), (a[1]-1.0D))/Stat.betaFunction(a[0], a[1]);
				break;
			case 1: 
				if(this.scaleOption)yScale = a[4];
				y = yScale*Math.pow((x[0]-a[2]), (a[0]-1.0D))*Math.pow((a[3]-x[0]), (a[1]-1.0D))/Stat.betaFunction(a[0], a[1]);
				// Dividing by (a3-a2)^(alpha+beta-1) keeps the area equal to the scale factor over
				// [a2, a3]; e.g. limits 0 and 2 with alpha = beta = 2 divide by 8.
				y /= Math.pow((a[3]-a[2]), (a[0]+a[1]-1.0D));
				break;
			default: 
		}

		return y;
	}

}
