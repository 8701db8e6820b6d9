package spreadsheet.mundo;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

/**
 * Clase de la tabla de comparaciones por pares de la prueba de Tukey para 1 vía
 */
public class TukeyModel2 extends AbstractTableModel{

	private static final long serialVersionUID = 1L;

	private static final int COL_SERIES_1 = 0;

	private static final int COL_SERIES_2 = 1;

	private static final int COL_DIF = 2;

	private static final int COL_MIN_SIG_DIF = 3;

	private static final int COL_SIG = 4;

	/**
	 * Pares de series comparados
	 */
	private ArrayList<String[]> pares;

	/**
	 * Diferencia de medias de cada par
	 */
	private ArrayList<Double> dif;

	/**
	 * Minima diferencia significativa de cada par
	 */
	private ArrayList<Double> minSig;

	/**
	 * True (español) o False (inglés)
	 */
	private boolean es = Idioma.isEs();

	/**
	 * Una fila por par, con la media mayor primero
	 */
	public TukeyModel2(ArrayList<String[]> pares, ArrayList<Double> dif, ArrayList<Double> minSig)
	{
		this.pares = pares;
		this.dif = dif;
		this.minSig = minSig;
	}

	@Override
	public int getColumnCount() {
		return 5;
	}

	@Override
	public int getRowCount() {
		return pares.size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		if(col == COL_SERIES_1 || col == COL_SERIES_2)
		{
			return pares.get(row)[col];
		}
		else if(col == COL_DIF)
		{
			return dif.get(row);
		}
		else if(col == COL_MIN_SIG_DIF)
		{
			return minSig.get(row);
		}
		else if(col == COL_SIG)
		{
			// Same rule as the grouping: a difference below the threshold is not significant.
			boolean sig = dif.get(row) >= minSig.get(row);
			return sig ? (es ? "Sí" : "Yes") : "No";
		}
		return "";
	}

	@Override
	public String getColumnName(int col) {

		if(col == COL_SERIES_1)
		{
			return es ? "Serie 1" : "Series 1";
		}
		else if(col == COL_SERIES_2)
		{
			return es ? "Serie 2" : "Series 2";
		}
		else if(col == COL_DIF)
		{
			return es ? "Diferencia" : "Difference";
		}
		else if(col == COL_MIN_SIG_DIF)
		{
			return es ? "Dif. mínima significativa" : "Min. significant difference";
		}
		else if(col == COL_SIG)
		{
			return es ? "Significativa" : "Significant";
		}
		return "";
	}
}
