// Replacement for Flanagan's Java library (flanagan.roots, not served by any registry), written from
// this project's calls: Newton-Raphson from an estimate and Brent's method inside fixed bounds.
package flanagan.roots;

/**
 * Root of a function of one variable. The bounds given to brent are never extended: a range that
 * does not bracket a root gives NaN.
 */
public class RealRoot {

	private double estimate;
	private int iterMax = 3000;
	private double tol = 1e-9;
	private double lower;
	private double upper;

	public void setEstimate(double estimate) {
		this.estimate = estimate;
	}

	public void setIterMax(int iterMax) {
		this.iterMax = iterMax;
	}

	public void setTolerance(double tol) {
		this.tol = tol;
	}

	/**
	 * Bounds are never extended here, so this only states the mode the callers use.
	 */
	public void noBoundsExtensions() {
	}

	public void setLowerBound(double lower) {
		this.lower = lower;
	}

	public void setUpperBound(double upper) {
		this.upper = upper;
	}

	/**
	 * x -= f/f' from the estimate until f is 0, |f/f'| &lt; tolerance or x no longer changes; after
	 * iterMax steps the current x is returned.
	 *
	 * @throws IllegalArgumentException when f or f' is NaN
	 */
	public double newtonRaphson(RealRootDerivFunction g) {
		double x = estimate;
		for (int i = 0; i < iterMax; i++) {
			double[] v = g.function(x);
			if (Double.isNaN(v[0]) || Double.isNaN(v[1]))
				throw new IllegalArgumentException("NaN at x = " + x);
			if (v[0] == 0)
				return x;
			double dx = v[0] / v[1];
			double nuevo = x - dx;
			if (Math.abs(dx) < tol || nuevo == x)
				return nuevo;
			x = nuevo;
		}
		return x;
	}

	/**
	 * Brent's method (bisection, secant and inverse quadratic steps) between the bounds, to the
	 * tolerance or until x no longer changes; after iterMax steps the current estimate is returned.
	 * NaN when f has the same sign at both bounds.
	 *
	 * @throws IllegalArgumentException when f is NaN at a bound or the bounds are equal
	 */
	public double brent(RealRootFunction f) {
		if (lower == upper)
			throw new IllegalArgumentException("Lower and upper bounds are equal");
		double a = lower, b = upper, fa = f.function(a), fb = f.function(b);
		if (Double.isNaN(fa) || Double.isNaN(fb))
			throw new IllegalArgumentException("NaN at a bound");
		if (fa == 0)
			return a;
		if (fb == 0)
			return b;
		if ((fa > 0) == (fb > 0))
			return Double.NaN;
		// c is the point with f of the other sign; d the last step, e the one before.
		double c = a, fc = fa, d = b - a, e = d;
		for (int i = 0; i < iterMax; i++) {
			if ((fb > 0) == (fc > 0)) {
				c = a;
				fc = fa;
				d = e = b - a;
			}
			if (Math.abs(fc) < Math.abs(fb)) {
				a = b;
				b = c;
				c = a;
				fa = fb;
				fb = fc;
				fc = fa;
			}
			double tol1 = 2 * Math.ulp(1.0) * Math.abs(b) + 0.5 * tol;
			double m = 0.5 * (c - b);
			if (Math.abs(m) <= tol1 || fb == 0)
				return b;
			if (Math.abs(e) >= tol1 && Math.abs(fa) > Math.abs(fb)) {
				double s = fb / fa, p, q;
				if (a == c) {
					p = 2 * m * s;
					q = 1 - s;
				} else {
					double r = fb / fc;
					q = fa / fc;
					p = s * (2 * m * q * (q - r) - (b - a) * (r - 1));
					q = (q - 1) * (r - 1) * (s - 1);
				}
				if (p > 0)
					q = -q;
				p = Math.abs(p);
				if (2 * p < Math.min(3 * m * q - Math.abs(tol1 * q), Math.abs(e * q))) {
					e = d;
					d = p / q;
				} else
					d = e = m;
			} else
				d = e = m;
			a = b;
			fa = fb;
			b += Math.abs(d) > tol1 ? d : Math.copySign(tol1, m);
			fb = f.function(b);
		}
		return b;
	}
}
