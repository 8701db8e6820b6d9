package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;
import flanagan.math.Fmath;

/**
 * Generates a Gaussian probability density function for RegressionFunction Abstract Class within class Regression
 * <p>
 * All forms: <br>
 * Argument x <br>
 * <br>
 * Parameter a0 = mean <br>
 * Parameter a1 = standard deviation <br>
 * Parameter a2 = scale factor <br>
 * <p>
 */
class GaussianFunction implements RegressionFunction{

	public boolean scaleOption = true;	// coefficient scale factor is a parameter if scaleOption = true
	public double scaleFactor = 1.0D;	// value of coefficient scale factor if scaleOption = false

	/**
		Calculates a Gaussian probability density function
	**/
	public double function(double[] a, double[] x){
		double yScale = this.scaleFactor;  // coefficient scale factor
		if(this.scaleOption)yScale = a[2];

		// At x equal to the mean the exponential is 1, so y = yScale/(sd*2.507); a zero sd yields
		// infinity or NaN.
		double y = yScale/(a[1]*Math.sqrt(2.0*Math.PI))*Math.exp(-0.5*Fmath.square((x[0]-a[0])/a[1]));
		return y;
	}

}
