// Replacement for Flanagan's Java scientific library (flanagan.math), not served by any registry,
// written from this project's calls; commons-math 2.2 does the log-gamma.
package flanagan.math;

import org.apache.commons.math.special.Gamma;

public class Fmath {

	public static double square(double a) {
		return a * a;
	}

	/**
	 * Hyperbolic secant, 1/cosh(a).
	 */
	public static double sech(double a) {
		return 1.0 / Math.cosh(a);
	}

	/**
	 * ln(n!) = ln Gamma(n+1), n not necessarily whole.
	 */
	public static double logFactorial(double n) {
		return Gamma.logGamma(n + 1.0);
	}
}
