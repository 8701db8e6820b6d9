// Replacement for Java-ML (not served by any registry), written from this project's calls:
// Markov clustering (MCL) on a square matrix with row-stochastic rows.
package net.sf.javaml.clustering.mcl;

public class MarkovClustering {

	/** Iteration cap, for parameters (maxResidual 0) that never reach the residual. */
	private static final int MAX_ITERATIONS = 100;

	/**
	 * loopGain is added to the diagonal, rows are normalised, then expansion (squaring) and
	 * inflation (power pGamma, normalise, entries below maxZero set to 0) repeat until the largest
	 * row residual (row maximum minus row sum of squares) is at most maxResidual. In the result,
	 * row j holds the weight of j on each attractor column i.
	 */
	public SparseMatrix run(SparseMatrix a, double maxResidual, double pGamma, double loopGain, double maxZero) {
		double[][] m = new SparseMatrix(a.values).values;
		int n = m.length;
		if (loopGain > 0)
			for (int i = 0; i < n; i++)
				m[i][i] += loopGain;
		normalise(m, 0);
		double residual = Double.MAX_VALUE;
		for (int it = 0; it < MAX_ITERATIONS && residual > maxResidual; it++) {
			double[][] e = new double[n][n];
			for (int i = 0; i < n; i++)
				for (int k = 0; k < n; k++)
					if (m[i][k] != 0)
						for (int j = 0; j < n; j++)
							e[i][j] += m[i][k] * m[k][j];
			for (int i = 0; i < n; i++)
				for (int j = 0; j < n; j++)
					e[i][j] = Math.pow(e[i][j], pGamma);
			normalise(e, maxZero);
			m = e;
			residual = 0;
			for (int i = 0; i < n; i++) {
				double max = 0, squares = 0;
				for (int j = 0; j < n; j++) {
					max = Math.max(max, m[i][j]);
					squares += m[i][j] * m[i][j];
				}
				residual = Math.max(residual, max - squares);
			}
		}
		return new SparseMatrix(m);
	}

	/** Makes each non-zero row sum 1, sets entries below maxZero to 0 and normalises again. */
	private static void normalise(double[][] m, double maxZero) {
		for (int pass = 0; pass < 2; pass++)
			for (double[] row : m) {
				double sum = 0;
				for (int j = 0; j < row.length; j++) {
					if (pass == 1 && row[j] < maxZero)
						row[j] = 0;
					sum += row[j];
				}
				if (sum > 0)
					for (int j = 0; j < row.length; j++)
						row[j] /= sum;
			}
	}
}
