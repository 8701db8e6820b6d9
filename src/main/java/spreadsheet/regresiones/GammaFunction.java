package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;
import flanagan.analysis.Stat;

/**
 * generates a Gamma probability density function for RegressionFunction Abstract Class within class Regression
 * <p>
 * 2 parameter form: <br>
 * Argument x <br>
 * <br>
 * Parameter a0 = gamma function parameter <br>
 * Parameter a1 = scale factor (optional) <br>
 * <p>
 * 4 parameter form: <br>
 * Argument x <br>
 * <br>
 * Parameter a0 = lower limit of x <br>
 * Parameter a1 = beta parameter <br>
 * Parameter a2 = gamma function parameter <br>
 * Parameter a3 = scale factor (optional) <br>
 * <p>
 */
class GammaFunction implements RegressionFunction{

	public boolean scaleOption = true;	// coefficient scale factor is a parameter if scaleOption = true
	public double scaleFactor = 1.0D;	// value of coefficient scale factor if scaleOption = false

	public int typeFlag = 0;			// 0 = 4 parameter; 1 = 2 parameter 

	/**
		Calculate a Gamma probability density function.
	**/
	public double function(double[] a, double[] x){
		double xx = 0.0D;
		double y = 0.0D;
		boolean test = false;

		double yScale = this.scaleFactor;  // coefficient scale factor

		// Any typeFlag other than 0 or 1 falls through and returns 0.
		switch (this.typeFlag){
			case 0: 
					if(this.scaleOption)yScale = a[3];
					// x below the lower limit a[0] gives negative xx, and NaN when the exponent is
					// not an integer.
					xx = (x[0]-a[0])/a[1];
					// Dividing by a[1] keeps the area equal to the scale factor after shifting and
					// stretching x.
					y = yScale*Math.pow(xx, (a[2]-1.0D))*Math.exp(-xx)/(a[1]*Stat.gammaFunction(a[2]));
					break;
			case 1: 
					if(this.scaleOption)yScale = a[1];
					// Standard form with lower limit 0 and beta 1; e.g. a0 = 2, x = 1 gives
					// e^-1/Γ(2) ≈ 0.368*yScale.
					y = yScale*Math.pow(x[0], (a[0]-1.0D))*Math.exp(-x[0])/Stat.gammaFunction(a[0]);
					break;
			default: 	
		}

		return y;
	}

}
