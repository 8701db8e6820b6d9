// Replacement for Flanagan's Java scientific library (flanagan.analysis), not served by any
// registry, written from this project's calls: the 19 *Function classes of spreadsheet.regresiones.
package flanagan.analysis;

public interface RegressionFunction {

	/**
	 * Value of the model at point x for parameters param.
	 */
	double function(double[] param, double[] x);
}
