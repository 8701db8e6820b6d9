// Replacement for Flanagan's Java scientific library (flanagan.analysis), not served by any
// registry, written from this project's calls; commons-math 2.2 does the arithmetic.
package flanagan.analysis;

import org.apache.commons.math.special.Beta;
import org.apache.commons.math.special.Gamma;

public class Stat {

	/**
	 * Gamma(x); negative non-integer x through the reflection formula.
	 */
	public static double gammaFunction(double x) {
		if (x > 0) return Math.exp(Gamma.logGamma(x));
		return Math.PI / (Math.sin(Math.PI * x) * gammaFunction(1 - x));
	}

	/**
	 * Beta(a, b) = Gamma(a)Gamma(b)/Gamma(a+b), for a, b > 0.
	 */
	public static double betaFunction(double a, double b) {
		return Math.exp(Beta.logBeta(a, b));
	}
}
