/*
 * Swing table model showing one regression result, with one row per coefficient and columns for
 * its value, standard error, t-value and p-value, each formatted by ResultadoRegresion. actualizar
 * swaps in a result and fires a structure change.
 */
package spreadsheet.regresiones;

import java.io.Serializable;

import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

public class ModeloTablaRegresiones2 extends AbstractTableModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private static final int COL_PARAM = 0;
	private static final int COL_VAL = 1;
	private static final int COL_STD_ERROR = 2;
	private static final int COL_T_VAL = 3;
	private static final int COL_P_VAL = 4;
	
	// resultado mostrado en la tabla
	private ResultadoRegresion resultado;
	// idioma
	private boolean es;
	
	public ModeloTablaRegresiones2() {
		
		es = Idioma.isEs();
		
		// The placeholder has numCoef 0, so getRowCount returns 0 and no array is read before the
		// first actualizar.
		resultado = new ResultadoRegresion("", 0, 0, new double[] { 0 }, new double[] { 0 }, new double[] { 0 }, new double[] { 0 }, (byte)0);
	}
	
	public void actualizar(ResultadoRegresion res) {
		
		resultado = res;
		fireTableStructureChanged();
	}

	@Override
	public int getColumnCount() {
		
		return 5;
	}

	@Override
	public int getRowCount() {
		
		return resultado.getNumCoef();
	}
	@Override
	public Object getValueAt(int row, int col) {
		
		switch (col){
		// Names each parameter by its row as a char code starting at 97, so row 0 shows a and row
		// 2 shows c, matching the letters in the equation forms.
		case COL_PARAM: return (char)(97+row);
		case COL_VAL: return resultado.getParamValFormatted(row);
		case COL_STD_ERROR: return resultado.getParamStdErrorFormatted(row);
		case COL_T_VAL: return resultado.getParamTValueFormatted(row);
		case COL_P_VAL: return resultado.getParamPValueFormatted(row);
		}
		
		return null;
	}
	@Override
	public String getColumnName(int col) {
		
		switch (col){
		case COL_PARAM: return "Param";
		case COL_VAL: return "Val.";
		case COL_STD_ERROR: return es ? "Error Est." : "Std. Error";
		case COL_T_VAL: return es ? "t-valor" : "t-value";
		case COL_P_VAL: return es ? "p-valor" : "p-value";
		}
		
		return null;
	}
	
	public ResultadoRegresion getResultado() {
		return resultado;
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}
}
