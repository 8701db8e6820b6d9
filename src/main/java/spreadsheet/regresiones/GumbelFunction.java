package spreadsheet.regresiones;

import flanagan.analysis.RegressionFunction;

/**
 * generates a Gumbel probability density function for RegressionFunction Abstract Class within class Regression
 * <p>
 * All forms: <br>
 * Argument x <br>
 * <br>
 * Parameter a0 = location parameter <br>
 * Parameter a1 = scale parameter <br>
 * Parameter a2 = scale factor <br>
 * <p>
 */
class GumbelFunction implements RegressionFunction{

	public boolean scaleOption = true;	// coefficient scale factor is a parameter if scaleOption = true
	public double scaleFactor = 1.0D;	// value of coefficient scale factor if scaleOption = false

	/**
	 * Forms 0 and 1 read a[0..2], forms 2 and 3 a[0..1], forms 4 and 5 only a[0], counting the
	 * optional scale factor; other values return 0.
	 */
	public int typeFlag = 0;			// selects one of the forms 0 to 5

	/**
		Calculate the Gumbel probability density function.
	**/
	public double function(double[] a, double[] x){
		double y = 0.0D, arg = 0.0D;
		double yScale = this.scaleFactor;  // coefficient scale factor

		switch (this.typeFlag){
			case 0: // minimum form
					arg = (x[0]-a[0])/a[1];
					if(this.scaleOption)yScale = a[2];
					// At x equal to the location arg is 0 and y = yScale/(scale*e); for arg above
					// about 709 exp overflows and infinity*0 gives NaN.
					y = yScale/a[1]*Math.exp(arg)*Math.exp(-Math.exp(arg));
					break;
			case 1: // maximum form
					// The maximum form mirrors the minimum by swapping x and the location.
					arg = (a[0]-x[0])/a[1];
					if(this.scaleOption)yScale = a[2];
					y = yScale/a[1]*Math.exp(arg)*Math.exp(-Math.exp(arg));
					break;
			case 2: // minimum form, location zero
					arg = x[0]/a[0];
					if(this.scaleOption)yScale = a[1];
					y = yScale/a[0]*Math.exp(arg)*Math.exp(-Math.exp(arg));
					break;
			case 3: // maximum form, location zero
					arg = -x[0]/a[0];
					if(this.scaleOption)yScale = a[1];
					y = yScale/a[0]*Math.exp(arg)*Math.exp(-Math.exp(arg));
					break;
			case 4: // standard minimum form
					if(this.scaleOption)yScale = a[0];
					y = yScale*Math.exp(x[0])*Math.exp(-Math.exp(x[0]));
					break;
			case 5: // standard maximum form
					if(this.scaleOption)yScale = a[0];
					y = yScale*Math.exp(-x[0])*Math.exp(-Math.exp(-x[0]));
					break;
			default: 	
		}

		return y;
	}

}
