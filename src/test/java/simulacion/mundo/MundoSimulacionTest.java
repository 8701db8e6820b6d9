/*
 * Builds a model of three normal variables with chosen correlations and checks that darCholesky
 * factors the correlation matrix, not the covariance matrix.
 */
package simulacion.mundo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import Jama.Matrix;

class MundoSimulacionTest {

	/** Normal variables a, b, c with standard deviations 10, 5 and 2 and the given correlations. */
	static MundoSimulacion mundo(double ab, double ac, double bc) throws Exception {
		MundoSimulacion m = new MundoSimulacion();
		double[] sd = { 10, 5, 2 };
		for (int i = 0; i < 3; i++) {
			m.agregarVariable("" + (char) ('a' + i));
			Variable v = m.darVariables().get(i);
			v.setTipo(Variable.DIST_NORMAL);
			// Means are 0, 1 and 2; the deviations 10, 5 and 2 differ on purpose, so that a factor
			// of the covariance matrix would fail the check.
			v.setParam1(i);
			v.setParam2(sd[i]);
		}
		// Only the upper-triangle cells are filled: (1,2) pairs a with b, (1,3) pairs a with c and
		// (2,3) pairs b with c.
		m.setValueAt("" + ab, 1, 2);
		m.setValueAt("" + ac, 1, 3);
		m.setValueAt("" + bc, 2, 3);
		return m;
	}

	@Test
	void choleskyFactorsTheCorrelationMatrixWhateverTheDeviations() throws Exception {
		MundoSimulacion m = mundo(0.8, 0.5, 0.3);
		ArrayList<String> usadas = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		assertEquals(usadas, m.darCorrelacionadas(usadas));
		Matrix l = m.darCholesky(usadas);
		double[][] esperada = { { 1, 0.8, 0.5 }, { 0.8, 1, 0.3 }, { 0.5, 0.3, 1 } };
		// L times its transpose must rebuild the unit-diagonal correlation matrix to 1e-12.
		double[][] llt = l.times(l.transpose()).getArray();
		for (int i = 0; i < 3; i++)
			assertArrayEquals(esperada[i], llt[i], 1e-12);
	}
}
