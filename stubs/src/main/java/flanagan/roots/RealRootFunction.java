// Replacement for Flanagan's Java library (flanagan.roots, not served by any registry), written from
// this project's calls.
package flanagan.roots;

/**
 * A function of one variable whose root RealRoot.brent looks for.
 */
public interface RealRootFunction {

	double function(double x);
}
