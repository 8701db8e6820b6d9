package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;

/**
 * generates an exponential probability density function for RegressionFunction Abstract Class within class Regression
 * <p>
 * 2 parameter form: <br>
 * Argument x <br>
 * <br>
 * Parameter a0 = scale parameter <br>
 * Parameter a1 = scale factor (optional) <br>
 * <p>
 * 3 parameter form: <br>
 * Argument x <br>
 * <br>
 * Parameter a0 = lower limit of x <br>
 * Parameter a1 = scale parameter <br>
 * Parameter a2 = scale factor (optional) <br>
 * <p>
 */
class ExponentialFunction implements RegressionFunction{

	public boolean scaleOption = true;	// coefficient scale factor is a parameter if scaleOption = true
	public double scaleFactor = 1.0D;	// value of coefficient scale factor if scaleOption = false

	/**
	 * Counts include the optional scale factor: form 0 reads a[0..2], form 1 a[0..1], form 2 only
	 * a[0]; other values return 0.
	 */
	public int typeFlag = 0;			// 0 = 3 parameter; 1 = 2 parameter, lower limit zero; 2 = 1 parameter, lower limit zero, scale factor set

	/**
		Calculate a simple Exponential probability density function.
	**/
	public double function(double[] a, double[] x){
		double y = 0.0D, arg = 0.0D;
		boolean test = false;

		double yScale = this.scaleFactor;  // coefficient scale factor

		switch (this.typeFlag){
			case 0: 
					// Below the lower limit the density is zero, so y stays 0 and no parameter is
					// read.
					if(x[0]>=a[0]){
						if(this.scaleOption)yScale = a[2];
						arg = (x[0]-a[0])/a[1];
						// e.g. lower limit 1, scale 2, x = 3: arg = 1 and y = yScale/2*e^-1 ≈
						// 0.184*yScale.
						y = yScale/a[1]*Math.exp(-arg);
					}
					break;
			case 1: 
					if(x[0]>=0.0D){
						arg = x[0]/a[0];
						if(this.scaleOption)yScale = a[1];
						y = yScale/a[0]*Math.exp(-arg);
					}
					break;
			case 2: 
					if(x[0]>=0.0D){
						// Form 2 fixes the scale parameter at 1, leaving only the optional scale
						// factor.
						arg = x[0];
						if(this.scaleOption)yScale = a[0];
						y = yScale*Math.exp(-arg);
					}
					break;
			default: 	
		}

		return y;
	}

}
