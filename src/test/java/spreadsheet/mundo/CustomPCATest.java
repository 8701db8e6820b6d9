/*
 * Checks CustomPCA on one two-item, five-observation dataset, once on its covariance matrix and
 * once on its correlation matrix. The helper enters the scores as one row per item, picks the
 * matrix, names the items and only then calls pca(); the tests then read eigenvalues, percentages,
 * eigenvectors and loadings. The covariance test also checks the centred data, that getData hands
 * back a matrix whose edits do not reach the stored scores, and a varimax rotation of both
 * factors.
 */
package spreadsheet.mundo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import flanagan.math.Matrix;

class CustomPCATest {

	/**
	 * Deviations x = (-2,-1,0,1,2), y = (-4,0,2,4,-2): sums of squares and products 10, 8, 40, so the
	 * covariance matrix (n-1 = 4) is [[2.5, 2], [2, 10]] and the correlation is 0.4.
	 */
	private static CustomPCA pca(boolean covarianzas) {
		CustomPCA pca = new CustomPCA();
		pca.enterScoresAsRowPerItem(new double[][] {{1, 2, 3, 4, 5}, {1, 5, 7, 9, 3}});
		if (covarianzas) {
			pca.useCovarianceMatrix();
		} else {
			pca.useCorrelationMatrix();
		}
		pca.enterItemNames(new String[] {"X", "Y"});
		pca.pca();
		return pca;
	}

	@Test
	void covarianceCriterion() {
		CustomPCA pca = pca(true);
		Matrix cov = pca.getCovarianceMatrix();
		assertEquals(2.5, cov.getElement(0, 0), 1e-12);
		assertEquals(2.0, cov.getElement(0, 1), 1e-12);
		assertEquals(10.0, cov.getElement(1, 1), 1e-12);
		// Eigenvalues 10.5 with (1,4)/sqrt(17) and 2 with (4,-1)/sqrt(17).
		assertArrayEquals(new double[] {10.5, 2}, pca.getOrderedEigenValues(), 1e-12);
		// The total variance is the trace 12.5, so 10.5 explains 84% and 2 explains 16%.
		assertArrayEquals(new double[] {84, 16}, pca.getProportionPercentage(), 1e-10);
		assertArrayEquals(new double[] {84, 100}, pca.getCumulativePercentage(), 1e-10);
		double[][] v = pca.getOrderedEigenVectorsAsRows();
		double s = Math.sqrt(17);
		// Absolute values are compared because an eigenvector's sign is arbitrary.
		assertEquals(1 / s, Math.abs(v[0][0]), 1e-12);
		assertEquals(4 / s, Math.abs(v[0][1]), 1e-12);
		// The first eigenvector (1,4) has components of one sign and the second (4,-1) components
		// of opposite signs, whichever sign each one comes out with.
		assertTrue(v[0][0] * v[0][1] > 0 && v[1][0] * v[1][1] < 0);
		double[][] l = pca.getLoadingFactorsAsRows();
		// Rows are factors: a loading is the eigenvector component times the square root of its
		// eigenvalue, here 4/sqrt(17) * sqrt(10.5).
		assertEquals(4 / s * Math.sqrt(10.5), Math.abs(l[0][1]), 1e-12);
		// The column form is the transpose of the row form, so it must match exactly.
		assertEquals(l[1][0], pca.getLoadingFactorsAsColumns()[0][1], 0);

		Matrix centrados = pca.getDataMinusMeansTranspose();
		assertEquals(5, centrados.getNumberOfRows());
		// There are five rows, one per observation, and column 1 holds the y deviations: the first
		// is 1 - 5 = -4.
		assertEquals(-4, centrados.getElement(0, 1), 1e-12);
		pca.getData().setElement(0, 0, 99);
		assertEquals(1, pca.getData().getElement(0, 0), 0);

		// Varimax on both factors. The Kaiser-normalised item rows are unit vectors whose cosine
		// is the correlation 0.4 (66.4 degrees apart, half angle t with cos t = sqrt(0.7)); varimax
		// puts them symmetric about 45 degrees, at 45 +- t: item rows h_i * (cos, sin) with
		// communalities h^2 = 2.5 and 10.
		pca.varimaxRotation(2);
		double a = Math.sqrt(0.7), b = Math.sqrt(0.3), alto = (a + b) / Math.sqrt(2), bajo = (a - b) / Math.sqrt(2);
		double[][] r = pca.getRotatedLoadingFactorsAsRows();
		// Rotated factors come in no fixed order, so k is taken as the factor on which X loads
		// less.
		int k = Math.abs(r[0][0]) < Math.abs(r[1][0]) ? 0 : 1;
		assertArrayEquals(new double[] {Math.sqrt(2.5) * bajo, Math.sqrt(10) * alto}, new double[] {Math.abs(r[k][0]), Math.abs(r[k][1])}, 1e-9);
		assertArrayEquals(new double[] {Math.sqrt(2.5) * alto, Math.sqrt(10) * bajo}, new double[] {Math.abs(r[1 - k][0]), Math.abs(r[1 - k][1])}, 1e-9);
		// A rotated factor's variance is the sum of its squared loadings over both items.
		double e = 2.5 * bajo * bajo + 10 * alto * alto;
		assertEquals(e, pca.getRotatedEigenValues()[k], 1e-9);
		// Rotation keeps the total 12.5, so proportions are still taken over it and the cumulative
		// reaches 100.
		assertEquals(e / 12.5 * 100, pca.getRotatedProportionPercentage()[k], 1e-7);
		assertEquals(100, pca.getRotatedCumulativePercentage()[1], 1e-9);
	}

	@Test
	void correlationCriterion() {
		CustomPCA pca = pca(false);
		// 8 / sqrt(10 * 40) = 0.4.
		assertEquals(0.4, pca.getCorrelationMatrix().getElement(1, 0), 1e-12);
		// The matrix [[1, 0.4], [0.4, 1]] has eigenvalues 1 +- 0.4; 1.4 / 2 gives the 70%.
		assertArrayEquals(new double[] {1.4, 0.6}, pca.getOrderedEigenValues(), 1e-12);
		assertArrayEquals(new double[] {70, 100}, pca.getCumulativePercentage(), 1e-10);
		double[][] l = pca.getLoadingFactorsAsRows();
		// The eigenvectors are (1,1)/sqrt(2) and (1,-1)/sqrt(2), so the loadings are sqrt(1.4/2) =
		// sqrt(0.7) and sqrt(0.6/2) = sqrt(0.3).
		assertEquals(Math.sqrt(0.7), Math.abs(l[0][1]), 1e-12);
		assertEquals(Math.sqrt(0.3), Math.abs(l[1][0]), 1e-12);
	}
}
