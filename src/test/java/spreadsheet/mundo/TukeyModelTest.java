package spreadsheet.mundo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class TukeyModelTest {

	/**
	 * Three series of three values, each value m-1, m, m+1: MSE = 6/6 = 1, q(0.95,3,6) = 4.339195,
	 * so two means are grouped when they differ by less than q*sqrt(1/3) = 2.50523.
	 */
	private static TukeyModel tukey(double... medias) {
		ArrayList<ArrayList<Double>> data = new ArrayList<ArrayList<Double>>();
		for (double m : medias) {
			data.add(new ArrayList<Double>(Arrays.asList(m - 1, m, m + 1)));
		}
		OneWayANOVAModel anova = new OneWayANOVAModel(data, 0.05);
		return new TukeyModel(anova.getMSE(), new String[] {"S1", "S2", "S3"}, data, 0.05);
	}

	private static String filas(TukeyModel t) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < t.getRowCount(); r++) {
			sb.append(t.getValueAt(r, 3)).append(':').append(t.getValueAt(r, 0)).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	void lettersGroupMeansCloserThanTheMinimumSignificantDifference() {
		TukeyModel t = tukey(2, 3, 8);
		assertEquals("4.3392E0", t.getQ());
		// Rows by descending mean; the lone mean gets its letter after the groups.
		assertEquals("S3:B S2:A S1:A", filas(t));
		assertEquals(0, new java.math.BigDecimal("8").compareTo((java.math.BigDecimal) t.getValueAt(0, 1)));
		assertEquals(3, t.getValueAt(0, 2));

		// Overlapping groups: 6~4 and 4~2, but 6 and 2 differ.
		assertEquals("S3:A S2:AB S1:B", filas(tukey(2, 4, 6)));
		// All three associated form one maximal group, not one letter per associated subset.
		assertEquals("S3:A S2:A S1:A", filas(tukey(2, 3, 4)));
	}

	@Test
	void pairwiseTableListsEveryPairWithItsThreshold() {
		TukeyModel2 t2 = tukey(2, 3, 8).createTukeyModel2();
		assertEquals(3, t2.getRowCount());
		String[][] esperado = {{"S3", "S2", "5", "Yes"}, {"S3", "S1", "6", "Yes"}, {"S2", "S1", "1", "No"}};
		for (int r = 0; r < 3; r++) {
			assertEquals(esperado[r][0], t2.getValueAt(r, 0));
			assertEquals(esperado[r][1], t2.getValueAt(r, 1));
			assertEquals(Double.parseDouble(esperado[r][2]), (Double) t2.getValueAt(r, 2), 1e-12);
			assertEquals(2.50523, (Double) t2.getValueAt(r, 3), 1e-5);
			assertEquals(esperado[r][3], t2.getValueAt(r, 4));
		}
	}
}
