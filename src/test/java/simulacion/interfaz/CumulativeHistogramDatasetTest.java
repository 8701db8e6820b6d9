/*
 * Ten bins over the values 0 to 99 must yield cumulative bars at 0.1, 0.2 … 1.0, with no interval
 * around each height.
 */
package simulacion.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.jfree.data.Range;
import org.jfree.data.general.DatasetUtilities;
import org.junit.jupiter.api.Test;

class CumulativeHistogramDatasetTest {

	@Test
	void barsHoldTheCumulativeShareUpToTheBinEnd() {
		double[] v = new double[100];
		for (int i = 0; i < 100; i++)
			v[i] = i;
		CumulativeHistogramDataset d = new CumulativeHistogramDataset();
		d.addSeries("data", v, 10);
		assertEquals(10, d.getItemCount(0));
		for (int i = 0; i < 10; i++) {
			// Each bin holds ten values, so bar i reaches (i + 1) / 10, and the lowest bar, 0.1,
			// sets the range's lower bound.
			assertEquals(0.1 * (i + 1), d.getYValue(0, i), 1e-12);
			assertEquals(d.getYValue(0, i), d.getStartYValue(0, i));
			assertEquals(d.getYValue(0, i), d.getEndYValue(0, i));
		}
		assertEquals(1.0, d.getYValue(0, 9));
		Range r = DatasetUtilities.findRangeBounds(d);
		assertEquals(0.1, r.getLowerBound(), 1e-12);
		assertEquals(1.0, r.getUpperBound());
	}
}
