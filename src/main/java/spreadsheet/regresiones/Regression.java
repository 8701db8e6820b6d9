package spreadsheet.regresiones;

import java.util.Arrays;

import umontreal.iro.lecuyer.probdist.StudentDist;

/**
 * Least squares fits of y on x: polynomial, linear in given regressors and sums of exponentials.
 * Each fit fills best, bestSd, tValues and pValues (length p) and sampleR2. Degenerate data (too
 * few points, singular design) leaves NaN values instead of throwing.
 */
public class Regression {

	/** Single regressor (polynomial, exponentials) */
	private double[] x;
	/** xData[i][j] = regressor i at point j */
	private double[][] xData;
	private double[] y;

	/** R^2, square of the correlation between y and the fitted values */
	double sampleR2;
	/** Estimates, standard errors, t-values and two-sided p-values, one per parameter */
	double[] best, bestSd, tValues, pValues;

	public Regression(double[] x, double[] y){
		this.x = x;
		this.y = y;
	}

	public Regression(double[][] xData, double[] y){
		this.xData = xData;
		this.y = y;
	}

	/**
	 * y = best[0] + best[1]*x + ... + best[degree]*x^degree
	 */
	public void polynomial(int degree){
		double[][] a = new double[degree+1][x.length];
		for(int j = 0; j < x.length; j++){
			a[0][j] = 1;
			for(int k = 1; k <= degree; k++) a[k][j] = a[k-1][j]*x[j];
		}
		linear(a);
	}

	/**
	 * y = sum of best[i]*xData[i]; no intercept besides the regressors given.
	 */
	public void linearGeneral(){
		linear(xData);
	}

	/**
	 * y = sum of A_i*exp(B_i*x), best = [A1,B1,A2,B2,...], by Levenberg-Marquardt on x centred at
	 * its mean. Starts from a log-linear fit (rates spread around it for more than one term) with
	 * the A_i fitted linearly for those rates.
	 */
	public void exponentialMultiple(int nExps){
		int n = y.length, m = 2*nExps;
		init(m);
		if(n < m) return;
		double mx = 0, min = x[0], max = x[0];
		for(double v : x){mx += v/n; min = Math.min(min, v); max = Math.max(max, v);}
		if(!(max > min)) return;
		double[] t = new double[n];
		for(int j = 0; j < n; j++) t[j] = x[j]-mx;
		// Log-linear start on the points sharing the sign of most of y
		int pos = 0;
		for(double v : y) if(v > 0) pos++;
		double sg = 2*pos >= n ? 1 : -1, st = 0, sl = 0, stt = 0, stl = 0, k = 0;
		for(int j = 0; j < n; j++) if(sg*y[j] > 0){
			double l = Math.log(sg*y[j]);
			k++; st += t[j]; sl += l; stt += t[j]*t[j]; stl += t[j]*l;
		}
		double den = k*stt-st*st;
		double b0 = k > 1 && den > 0 ? (k*stl-st*sl)/den : 0;
		double[] p = new double[m];
		double[][] e = new double[nExps][n];
		for(int i = 0; i < nExps; i++){
			p[2*i+1] = b0+(i-(nExps-1)/2.0)*2/(max-min);
			for(int j = 0; j < n; j++) e[i][j] = Math.exp(p[2*i+1]*t[j]);
		}
		double[] c = leastSquares(e, y, null);
		if(c == null) return;
		for(int i = 0; i < nExps; i++) p[2*i] = c[i];
		// Levenberg-Marquardt with Marquardt's scaling: each step is the least squares solution of
		// J*d = y-f plus rows sqrt(lambda*|J_a|^2)*d_a = 0
		double[] f = expModel(p, t);
		double s = sse(f), lambda = 1e-3;
		double[][] jac = new double[m][n], aug = new double[m][n+m];
		double[] res = new double[n+m];
		boolean fin = s == 0;
		for(int it = 0; it < 500 && !fin; it++){
			expJacobian(p, t, jac);
			for(int j = 0; j < n; j++) res[j] = y[j]-f[j];
			// Damping grows until a step lowers the sum of squares; none does at a minimum
			double s0 = s;
			while(s == s0 && lambda < 1e20){
				for(int i = 0; i < m; i++){
					double dd = 0;
					for(int j = 0; j < n; j++) dd += jac[i][j]*jac[i][j];
					System.arraycopy(jac[i], 0, aug[i], 0, n);
					aug[i][n+i] = Math.sqrt(lambda*dd);
				}
				double[] d = leastSquares(aug, res, null);
				double[] pn = p.clone();
				if(d != null) for(int i = 0; i < m; i++) pn[i] += d[i];
				double[] fn = expModel(pn, t);
				double sn = sse(fn);
				if(sn < s){p = pn; f = fn; s = sn; lambda = Math.max(lambda/10, 1e-12);}
				else lambda *= 10;
			}
			fin = s0-s <= 1e-14*s0;
		}
		if(!(s < Double.POSITIVE_INFINITY)) return;
		// Back to uncentred x: A*exp(B*(x-mx)) = A*exp(-B*mx)*exp(B*x)
		for(int i = 0; i < nExps; i++) best[2*i] = p[2*i]*Math.exp(-p[2*i+1]*mx);
		for(int i = 0; i < nExps; i++) best[2*i+1] = p[2*i+1];
		for(double v : best) if(Double.isNaN(v) || Double.isInfinite(v)){Arrays.fill(best, Double.NaN); return;}
		// Standard errors from the Jacobian at the optimum in A and B: d/dA = exp(B*x) and
		// d/dB = A*x*exp(B*x), taken from the centred fit so exp(B*x) alone cannot overflow
		for(int i = 0; i < m; i += 2) for(int j = 0; j < n; j++){
			double ex = Math.exp(p[i+1]*t[j]);
			jac[i][j] = ex*Math.exp(p[i+1]*mx);
			jac[i+1][j] = p[i]*x[j]*ex;
		}
		double[] d = new double[m];
		if(leastSquares(jac, y, d) == null) Arrays.fill(d, Double.NaN);
		statistics(d, f);
	}

	public double getSampleR2(){
		return sampleR2;
	}

	public double[] getBestEstimates(){
		return best;
	}

	/** Sum of A_i*exp(B_i*t) at every t */
	private static double[] expModel(double[] p, double[] t){
		double[] f = new double[t.length];
		for(int i = 0; i < p.length; i += 2) for(int j = 0; j < t.length; j++) f[j] += p[i]*Math.exp(p[i+1]*t[j]);
		return f;
	}

	/** jac[a][j] = derivative of the model at t[j] with respect to p[a] */
	private static void expJacobian(double[] p, double[] t, double[][] jac){
		for(int i = 0; i < p.length; i += 2) for(int j = 0; j < t.length; j++){
			double ex = Math.exp(p[i+1]*t[j]);
			jac[i][j] = ex;
			jac[i+1][j] = p[i]*t[j]*ex;
		}
	}

	private double sse(double[] f){
		double s = 0;
		for(int j = 0; j < y.length; j++) s += (y[j]-f[j])*(y[j]-f[j]);
		return Double.isNaN(s) ? Double.POSITIVE_INFINITY : s;
	}

	private void init(int p){
		sampleR2 = Double.NaN;
		best = new double[p];
		bestSd = new double[p];
		tValues = new double[p];
		pValues = new double[p];
		Arrays.fill(best, Double.NaN);
		Arrays.fill(bestSd, Double.NaN);
		Arrays.fill(tValues, Double.NaN);
		Arrays.fill(pValues, Double.NaN);
	}

	/** Least squares y = sum of best[i]*a[i] and its statistics */
	private void linear(double[][] a){
		int p = a.length, n = y.length;
		init(p);
		double[] d = new double[p];
		double[] b = leastSquares(a, y, d);
		if(b == null) return;
		System.arraycopy(b, 0, best, 0, p);
		double[] f = new double[n];
		for(int i = 0; i < p; i++) for(int j = 0; j < n; j++) f[j] += b[i]*a[i][j];
		statistics(d, f);
	}

	/**
	 * Least squares coefficients of v on the columns a[i] (a[i][j] = column i at point j), by
	 * Householder QR of the columns scaled to unit length; d, if given, gets diag((A'A)^-1). Null
	 * when there are fewer points than columns or the columns are (numerically) dependent.
	 */
	private static double[] leastSquares(double[][] a, double[] v, double[] d){
		int p = a.length, n = v.length;
		if(p == 0 || n < p) return null;
		double[][] q = new double[p][n];
		double[] sc = new double[p], r = new double[p], b = v.clone();
		for(int i = 0; i < p; i++){
			for(int j = 0; j < n; j++) sc[i] += a[i][j]*a[i][j];
			sc[i] = Math.sqrt(sc[i]);
			for(int j = 0; j < n; j++) q[i][j] = a[i][j]/sc[i];
		}
		for(int k = 0; k < p; k++){
			// Reflection u = column k - r[k]*e_k taking column k to r[k]*e_k; below 1e-12 of a
			// unit column it is dependent on the columns before it (NaN fails the test too)
			double nr = 0;
			for(int j = k; j < n; j++) nr += q[k][j]*q[k][j];
			r[k] = q[k][k] > 0 ? -Math.sqrt(nr) : Math.sqrt(nr);
			if(!(Math.abs(r[k]) > 1e-12)) return null;
			q[k][k] -= r[k];
			double uu = -2*r[k]*q[k][k];
			for(int i = k+1; i <= p; i++){
				double[] w = i < p ? q[i] : b;
				double uw = 0;
				for(int j = k; j < n; j++) uw += q[k][j]*w[j];
				for(int j = k; j < n; j++) w[j] -= 2*uw/uu*q[k][j];
			}
		}
		// R[k][i] = q[i][k] above the diagonal, r[k] on it
		double[] c = new double[p];
		for(int k = p-1; k >= 0; k--){
			c[k] = b[k];
			for(int i = k+1; i < p; i++) c[k] -= q[i][k]*c[i];
			c[k] /= r[k];
		}
		for(int k = 0; k < p; k++) c[k] /= sc[k];
		if(d != null){
			// Rows of R^-1 by back substitution; diag((A'A)^-1) = squared row lengths / sc^2
			double[][] ri = new double[p][p];
			for(int j = 0; j < p; j++){
				ri[j][j] = 1/r[j];
				for(int k = j-1; k >= 0; k--){
					for(int i = k+1; i <= j; i++) ri[k][j] -= q[i][k]*ri[i][j];
					ri[k][j] /= r[k];
				}
			}
			for(int k = 0; k < p; k++){
				d[k] = 0;
				for(int j = k; j < p; j++) d[k] += ri[k][j]*ri[k][j];
				d[k] /= sc[k]*sc[k];
			}
		}
		return c;
	}

	/**
	 * R^2 from the fitted values f; standard errors sqrt(s^2*d) with d = diag((J'J)^-1), J the
	 * design (or the Jacobian of a nonlinear fit), s^2 = SSres/(n-p); t and p with n-p degrees of
	 * freedom. With n = p the fit is exact: R^2 = 1 and the rest stays NaN.
	 */
	private void statistics(double[] d, double[] f){
		int p = d.length, n = y.length;
		if(n == p){sampleR2 = 1; return;}
		double my = 0, mf = 0, syy = 0, sff = 0, syf = 0, ss = 0;
		for(int j = 0; j < n; j++){my += y[j]/n; mf += f[j]/n;}
		for(int j = 0; j < n; j++){
			syy += (y[j]-my)*(y[j]-my);
			sff += (f[j]-mf)*(f[j]-mf);
			syf += (y[j]-my)*(f[j]-mf);
			ss += (y[j]-f[j])*(y[j]-f[j]);
		}
		sampleR2 = syf*syf/(syy*sff);
		for(int i = 0; i < p; i++){
			bestSd[i] = Math.sqrt(ss/(n-p)*d[i]);
			tValues[i] = best[i]/bestSd[i];
			if(!Double.isNaN(tValues[i])) pValues[i] = 2*StudentDist.barF(n-p, Math.abs(tValues[i]));
		}
	}
}
