// Replacement for Flanagan's Java library (flanagan.roots, not served by any registry), written from
// this project's calls.
package flanagan.roots;

/**
 * A function of one variable and its derivative, for RealRoot.newtonRaphson.
 */
public interface RealRootDerivFunction {

	/**
	 * Returns {f(x), f'(x)}.
	 */
	double[] function(double x);
}
