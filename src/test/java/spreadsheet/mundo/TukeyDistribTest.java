/*
 * Checks TukeyDistrib.quantile, the studentized range quantile for probability p, k groups and df
 * degrees of freedom, against six tabulated values, each within a relative tolerance of 1e-6.
 */
package spreadsheet.mundo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TukeyDistribTest {

	@Test
	void quantileMatchesStudentizedRangeTables() {
		// {p, k, df, q}
		double[][] casos = {
				{0.95, 3, 12, 3.772929}, {0.95, 2, 10, 3.151064}, {0.95, 4, 20, 3.958294},
				{0.99, 3, 12, 5.045935}, {0.95, 3, 6, 4.339195}, {0.95, 5, 2, 10.881114}};
		for (double[] c : casos) {
			double q = TukeyDistrib.quantile(c[0], (int) c[1], (int) c[2]);
			assertEquals(c[3], q, 1e-6 * c[3], "q(" + c[0] + "," + (int) c[1] + "," + (int) c[2] + ")");
		}
	}
}
