/*
 * Checks that ModeloTablaRegresiones1 sorts its results by R^2 from largest to smallest, even when
 * neighbouring values differ by 1e-10.
 */
package spreadsheet.regresiones;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.junit.jupiter.api.Test;

class ModeloTablaRegresiones1Test {

	@Test
	void sortByR2OrdersNearTiesDescending() {
		// R^2 values 1e-10 apart, shuffled
		ArrayList<ResultadoRegresion> res = new ArrayList<ResultadoRegresion>();
		// Ten blocks 1e-3 apart, each holding 200 values 1e-10 apart, each value once; i = 401
		// gives 0.902 + 1e-10.
		for (int i = 0; i < 2000; i++)
			res.add(new ResultadoRegresion("Y = a+b*X", 2, 0.9 + (i % 200) * 1e-10 + (i / 200) * 1e-3, new double[2], new double[2], new double[2], new double[2], ResultadoRegresion.POLYNOMIAL));
		// The fixed seed makes the shuffled order the same on every run.
		Collections.shuffle(res, new Random(7));
		ModeloTablaRegresiones1 modelo = new ModeloTablaRegresiones1();
		modelo.actualizar(res);
		modelo.sort(ModeloTablaRegresiones1.COL_R2);

		ArrayList<ResultadoRegresion> filas = modelo.getResultados();
		for (int i = 1; i < filas.size(); i++) assertTrue(filas.get(i - 1).getR2() >= filas.get(i).getR2(), "row " + i);
	}
}
