package simulacion.interfaz;

import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;

/**
 * Histograma acumulado: mismos intervalos que HistogramDataset, pero y es la fraccion de valores
 * hasta el final de cada intervalo (la ultima barra vale 1). getStartY y getEndY de la clase
 * padre devuelven getY.
 */
public class CumulativeHistogramDataset extends HistogramDataset {

	private static final long serialVersionUID = 1L;

	public CumulativeHistogramDataset() {
		setType(HistogramType.RELATIVE_FREQUENCY);
	}

	@Override
	public Number getY(int series, int item) {
		// Se divide por la suma de todas las frecuencias para que la ultima barra sea 1 exacto.
		double hasta = 0, total = 0;
		for (int i = 0; i < getItemCount(series); i++) {
			double f = super.getY(series, i).doubleValue();
			total += f;
			if (i <= item)
				hasta += f;
		}
		return hasta / total;
	}
}
