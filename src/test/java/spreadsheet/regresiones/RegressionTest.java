/*
 * Checks the regression code on small exact datasets: the polynomial and multi-exponential tasks,
 * run synchronously through run(), each add one result to the list. Also covers a no-intercept
 * linear fit, NaN instead of an exception on a singular design, and two-sided Student t p-values.
 */
package spreadsheet.regresiones;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import spreadsheet.interfaz.PanelRegresiones;

class RegressionTest {

	private static final double[] X = { 0, 1, 2, 3, 4, 5, 6, 7 };

	@Test
	void polynomialTaskReportsKnownCoefficients() {
		// y = 1 + 2x - 0.5x^2, +-0.001 so the residuals are not all zero
		double[] y = new double[X.length];
		// The noise alternates +0.001 and -0.001, small enough that R^2 rounds to 1 and c stays
		// near -0.5.
		for (int j = 0; j < X.length; j++) y[j] = 1 + 2 * X[j] - 0.5 * X[j] * X[j] + (j % 2 == 0 ? 1e-3 : -1e-3);
		ArrayList<ResultadoRegresion> resultados = new ArrayList<ResultadoRegresion>();
		PanelRegresiones pr = new PanelRegresiones();
		new IteracionRegresionPolynomial(resultados, 2, X, y, pr, "X", "Y").run();

		// The polynomial task sets the panel's tipo field to 1.
		assertEquals(1, pr.tipo);
		assertEquals(1, resultados.size());
		ResultadoRegresion r = resultados.get(0);
		assertEquals("Y = a+b*X+c*X^2", r.getFormaEcuacion());
		assertEquals(ResultadoRegresion.POLYNOMIAL, r.getTipoRegresion());
		assertEquals(1, r.getR2(), 1e-6);
		assertEquals(1, r.getParamVal(0), 1e-2);
		assertEquals(2, r.getParamVal(1), 1e-2);
		assertEquals(-0.5, r.getParamVal(2), 1e-3);
		// The nonzero noise gives c a positive standard error, yet one below 1e-3.
		assertTrue(r.getParamStdError(2) > 0 && r.getParamStdError(2) < 1e-3);
	}

	@Test
	void linearGeneralAddsNoIntercept() {
		// y = 1 + 2x fitted on x alone: slope sum(xy)/sum(x^2) = 70/30
		Regression r = new Regression(new double[][] { { 1, 2, 3, 4 } }, new double[] { 3, 5, 7, 9 });
		r.linearGeneral();
		assertEquals(1, r.best.length);
		// The residuals 3-7/3, 5-14/3, 7-7 and 9-28/3 are 2/3, 1/3, 0 and -1/3, so SSres = 6/9 =
		// 2/3.
		assertEquals(7.0 / 3, r.best[0], 1e-12);
		// s^2 = SSres/(n-p) = (2/3)/3, var = s^2/sum(x^2)
		assertEquals(Math.sqrt(2.0 / 9 / 30), r.bestSd[0], 1e-12);
	}

	@Test
	void exponentialTaskRecoversTwoTerms() {
		double[] y = new double[X.length];
		// The data are exact, with no noise, so the fit must reach R^2 = 1 within 1e-12.
		for (int j = 0; j < X.length; j++) y[j] = 5 * Math.exp(-0.8 * X[j]) + 2 * Math.exp(0.3 * X[j]);
		ArrayList<ResultadoRegresion> resultados = new ArrayList<ResultadoRegresion>();
		new IteracionRegresionExponencialMultiple(resultados, 2, X, y, new PanelRegresiones(), "X", "Y").run();

		assertEquals(1, resultados.size());
		ResultadoRegresion r = resultados.get(0);
		assertEquals(ResultadoRegresion.NON_LINEAR, r.getTipoRegresion());
		// Parameters come as amplitude then rate for each term: 5, -0.8, then 2, 0.3.
		double[] best = { r.getParamVal(0), r.getParamVal(1), r.getParamVal(2), r.getParamVal(3) };
		assertArrayEquals(new double[] { 5, -0.8, 2, 0.3 }, best, 1e-8);
		assertEquals(1, r.getR2(), 1e-12);
	}

	@Test
	void degenerateDataGivesNaNWithoutThrowing() {
		// Two equal x: singular design
		Regression r = new Regression(new double[] { 1, 1 }, new double[] { 2, 3 });
		// With both x equal the design matrix is singular; R^2 and every estimate come out NaN.
		r.polynomial(1);
		assertTrue(Double.isNaN(r.getSampleR2()));
		assertTrue(Double.isNaN(r.getBestEstimates()[0]) && Double.isNaN(r.getBestEstimates()[1]));
		// The exponential fit on the same degenerate data gives NaN as well.
		r.exponentialMultiple(1);
		assertTrue(Double.isNaN(r.sampleR2) && Double.isNaN(r.best[1]));
		// Two distinct points, degree 1 (n = p): exact line kept, no standard errors
		r = new Regression(new double[] { 1, 2 }, new double[] { 2, 3 });
		// With n = p = 2 the line y = 1 + x passes through both points, which leaves no residual
		// degrees of freedom for standard errors or p-values.
		r.polynomial(1);
		assertEquals(1, r.getSampleR2());
		assertArrayEquals(new double[] { 1, 1 }, r.getBestEstimates(), 1e-12);
		assertTrue(Double.isNaN(r.bestSd[1]) && Double.isNaN(r.pValues[1]));
	}

	@Test
	void pValuesAreTwoSidedStudentT() {
		// y = x plus residuals c*(1,-2,0,2,-1), orthogonal to 1 and x: a = 0, b = 1 and
		// se(b) = c/sqrt(3), so t(b) = 3.182446 = t(0.975; 3 df), two-sided p = 0.05
		double c = Math.sqrt(3) / 3.182446305284;
		// e sums to 0 and sum(x*e) = 1 - 4 + 0 + 8 - 5 = 0, so the fitted line stays y = x.
		double[] e = { 1, -2, 0, 2, -1 };
		double[] x = { 1, 2, 3, 4, 5 }, y = new double[5];
		for (int j = 0; j < 5; j++) y[j] = x[j] + c * e[j];
		Regression r = new Regression(x, y);
		r.polynomial(1);
		// t = 1 / (c/sqrt(3)) = sqrt(3)/c, which is the 3.182446 chosen above.
		assertEquals(3.182446305284, r.tValues[1], 1e-9);
		assertEquals(0.05, r.pValues[1], 1e-9);
		// The intercept estimate is 0, so its t is 0 and its two-sided p is 1.
		assertEquals(1, r.pValues[0], 1e-9);
	}
}
