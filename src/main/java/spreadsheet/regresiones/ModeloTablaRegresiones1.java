/*
 * Swing table model that lists regression results as rows of rank, R² and equation form. It keeps
 * the full list from actualizar and a filtered view that backs every row. filtrar rebuilds the
 * view from the full list, and sort orders both lists, so a later filter keeps the sorted order.
 * Each change fires a structure-changed event.
 */
package spreadsheet.regresiones;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

public class ModeloTablaRegresiones1 extends AbstractTableModel implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public static final int COL_NUM = 0;
	public static final int COL_R2 = 1;
	private static final int COL_FORMA_EC = 2;
	
	// resultados de las regresiones
	private ArrayList<ResultadoRegresion> resultados;
	// copia filtrada de resultados para mostrar en tabla
	private ArrayList<ResultadoRegresion> filtrados;
	// idioma
	private boolean es;
	
	public ModeloTablaRegresiones1() {
		
		es = Idioma.isEs();
		
		resultados = new ArrayList<ResultadoRegresion>();
		filtrados = new ArrayList<ResultadoRegresion>();
	}
	
	public void actualizar(ArrayList<ResultadoRegresion> res) {
		
		// The caller's list is kept by reference, so a later sort also reorders the caller's list.
		resultados = res;
		filtrados.clear();
		filtrados.addAll(resultados);
		
		fireTableStructureChanged();
	}
	
	/**
	 * Only the R² column sorts, highest first; any other column leaves the order unchanged but
	 * still fires the structure change.
	 */
	public void sort(int col){
		
		if(col == COL_FORMA_EC){}
		else if(col == COL_R2){
			Collections.sort(resultados, new Comparator<ResultadoRegresion>(){
				@Override
				public int compare(ResultadoRegresion r1, ResultadoRegresion r2) {
					return Double.compare(r2.getR2(), r1.getR2());
				}
			});
			
			Collections.sort(filtrados, new Comparator<ResultadoRegresion>(){
				@Override
				public int compare(ResultadoRegresion r1, ResultadoRegresion r2) {
					return Double.compare(r2.getR2(), r1.getR2());
				}
			});
			
		}
		fireTableStructureChanged();
	}

	@Override
	public int getColumnCount() {
		
		return 3;
	}

	@Override
	public int getRowCount() {
		
		return filtrados.size();
	}
	@Override
	public Object getValueAt(int row, int col) {
		
		if(col == COL_R2) return filtrados.get(row).getR2Formatted();
		if(col == COL_FORMA_EC) return filtrados.get(row).getFormaEcuacion();
		
		// Column 0 shows the rank as the 1-based row index, so after sort(COL_R2) row 0 shows 1
		// next to the highest R².
		return row + 1;
	}
	@Override
	public String getColumnName(int col) {
		
		if(col == COL_FORMA_EC) return es ? "Forma de Ecuaci\uFFFDn" : "Equation Form";
		if(col == COL_R2) return "R^2";
		
		return "Rank";
	}
	
	public ArrayList<ResultadoRegresion> getResultados() {
		return filtrados;
	}
	
	@Override
	public boolean isCellEditable(int row, int col) {
		return false;
	}
	
	/**
	 * Matches by equation text, not identity; returns the first matching visible row, or -1 when
	 * the result is absent or filtered out.
	 */
	public int darFila(ResultadoRegresion r){
		for(int i=0; i<filtrados.size(); i++){
			if(filtrados.get(i).getFormaEcuacion().equals(r.getFormaEcuacion()))return i;
		}
		return -1;
	}
	
	public void filtrar(ArrayList<Byte> allowedTypes){
		filtrados.clear();
		// Byte order is kept from the full list, and the type code is autoboxed, so contains
		// compares it against the Byte values in allowedTypes.
		for(ResultadoRegresion r : resultados) if(allowedTypes.contains(r.getTipoRegresion()))filtrados.add(r);
		fireTableStructureChanged();
	}
}
