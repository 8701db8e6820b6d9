/*
 * Runs IteracionMonteCarlo steps one by one on the test thread against a ThreadEjecutarMonteCarlo
 * used only as their parent, which holds the random source and the error flag. It checks that a
 * Cholesky factor applied to two normal inputs gives a+b the variance that their correlation
 * implies.
 */
package simulacion.mundo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.jupiter.api.Test;

import Jama.Matrix;

class IteracionMonteCarloTest {

	@Test
	void correlatedInputsKeepTheirMarginalsAndCorrelation() throws Exception {
		// a ~ N(0, 10), b ~ N(1, 5), corr(a, b) = 0.8; c is not used by the equation
		MundoSimulacion m = MundoSimulacionTest.mundo(0.8, 0, 0);
		ArrayList<Variable> usadas = new ArrayList<Variable>(m.darVariables().subList(0, 2));
		ArrayList<String> nombres = new ArrayList<String>(Arrays.asList("a", "b"));
		Matrix cholesky = m.darCholesky(nombres);
		ArrayList<String> corr = m.darCorrelacionadas(nombres);
		ArrayList<Double> vals = new ArrayList<Double>();
		ThreadEjecutarMonteCarlo padre = new ThreadEjecutarMonteCarlo(null, 20000, usadas, "a+b", false,
				null, null, null, null, null, cholesky, corr);
		// A fixed seed makes the 20000 draws repeat from run to run.
		padre.r = new Random(7);
		for (int i = 0; i < 20000; i++)
			new IteracionMonteCarlo(padre, "a+b", usadas, vals, cholesky, corr).run();
		assertFalse(padre.error);
		double suma = 0, cuadrados = 0;
		for (double v : vals) {
			suma += v;
			cuadrados += v * v;
		}
		double media = suma / vals.size();
		// var(a+b) = 100 + 25 + 2*0.8*10*5 = 205 (125 if independent)
		assertEquals(1, media, 0.5);
		// The variance is taken as the mean of the squares minus the squared mean.
		assertEquals(205, cuadrados / vals.size() - media * media, 10);
	}
}
