/*
 * Read-only one-row table of the 5th to 95th percentiles of the given data, in steps of five, with
 * column 0 as the label.
 */
package simulacion.mundo;

import simulacion.interfaz.Idioma;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.math.stat.descriptive.rank.Percentile;

public class ModeloPercentiles extends AbstractTableModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private double[] datos;

	private boolean es = Idioma.isEs();

	private NumberFormat formatter = new DecimalFormat("0.#####E0");

	public ModeloPercentiles(Double[] data) {
		// The data is copied into a primitive array because Percentile.evaluate takes double[].
		datos = new double[data.length];
		for (int i = 0; i < data.length; i++) {
			datos[i] = data[i];
		}
	}

	public int getColumnCount() {
		return 20;
	}

	public int getRowCount() {
		return 1;
	}

	public Object getValueAt(int row, int col) {
		if (col == 0) {
			return "Val.";
		}
		Percentile p = new Percentile();
		// Column col shows the 5·col percentile, so column 10 is the median; the value is
		// recomputed on every call.
		return formatter.format(p.evaluate(datos, 5 * col));
	}

	public String getColumnName(int col) {
		if (col == 0) {
			return es ? "Percentil" : "Percentile";
		} else {
			return (5 * col) + "";
		}
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

}
