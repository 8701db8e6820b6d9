/*
 * Holds the grid of numbers for a two-way ANOVA as an editable Swing table, together with the
 * level names of factor A (rows) and factor B (columns). Row 0 shows the factor B names and column
 * 0 the factor A names. One blank row and one blank column at the end let the user add a level by
 * typing a number there. The array and the name lists are handed out through getters as they are,
 * not copied.
 */
package spreadsheet.mundo;

import simulacion.interfaz.Idioma;

import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Clase que contiene los datos de entrada para el ANOVA de dos vías
 */
public class TwoWayANOVAInputModel extends AbstractTableModel{

	private static final long serialVersionUID = 1L;

	/**
	 * Listado de niveles del factor A
	 */
	private ArrayList<String> factorA;

	/**
	 * Listado de niveles del factor B
	 */
	private ArrayList<String> factorB;

	/**
	 * Datos especificados
	 */
	private double[][] data;

	/**
	 * True (español) o False (inglés)
	 */
	private boolean es = Idioma.isEs();

	public TwoWayANOVAInputModel() {
		factorA = new ArrayList<String>();
		factorB = new ArrayList<String>();
		factorA.add("A1");
		factorB.add("B1");

		data = new double[1][1];
	}

	@Override
	public int getColumnCount() {
		// Two extra columns: the name column and the blank column used to add a factor B level.
		return data[0].length + 2;
	}

	@Override
	public int getRowCount() {
		return data.length + 2;
	}

	@Override
	public Object getValueAt(int row, int col) {

		if (row == 0 && col == 0) {
			return "A \\ B";
		} else if (row == 0 && col - 1 < factorB.size()) {
			return factorB.get(col - 1);
		} else if (row == 0) {
			return "";
		} else if (col == 0 && row - 1 < factorA.size()) {
			return factorA.get(row - 1);
		} else if (col == 0) {
			return "";
		} else {
			row--;
			col--;
		}

		// Cells in the blank trailing row or column show as empty.
		return row < data.length && col < data[0].length ? data[row][col] : "";
	}

	@Override
	public void setValueAt(Object val, int row, int col) {

		// Header edits only rename a level; isCellEditable keeps the corner and cells past the
		// last name from reaching here.
		if (row == 0 || col == 0) {
			if (row == 0) {
				factorB.set(col - 1, (String) val);
			}
			if (col == 0) {
				factorA.set(row - 1, (String) val);
			}
			return;
		}
		
		row--;
		col--;
		
		try
		{
			Double d = Double.parseDouble(((String) val).trim());

			// An existing cell is overwritten. Otherwise the array grows by one row, one column or
			// both, and default names are added. Example: in a 1x1 grid, typing 5 at table cell
			// (2,1) gives row 1 and col 0. This adds "A2" and makes a 2x1 grid with 5 in the new
			// cell.
			if(row < data.length && col < data[0].length)
			{
				data[row][col] = d;
			}
			else if(row == data.length && col < data[0].length)
			{
				factorA.add("A" + (row+1));

				double [][] nuevo = new double[data.length+1][data[0].length];
				for(int i = 0; i < data.length; i++)
				{
					for (int j = 0; j < data[0].length; j++)
					{
						nuevo[i][j] = data[i][j];
					}
				}
				nuevo[row][col] = d;
				data = nuevo;
			}
			else if(row < data.length && col == data[0].length)
			{
				factorB.add("B" + (col+1));

				double [][] nuevo = new double[data.length][data[0].length+1];
				for(int i = 0; i < data.length; i++)
				{
					for (int j = 0; j < data[0].length; j++)
					{
						nuevo[i][j] = data[i][j];
					}
				}
				nuevo[row][col] = d;
				data = nuevo;
			}
			else
			{
				factorA.add("A" + (row+1));
				factorB.add("B" + (col+1));

				double [][] nuevo = new double[data.length+1][data[0].length+1];
				for(int i = 0; i < data.length; i++)
				{
					for (int j = 0; j < data[0].length; j++)
					{
						nuevo[i][j] = data[i][j];
					}
				}
				nuevo[row][col] = d;
				data = nuevo;
			}

			// Structure changed, so the view reads the new row and column counts.
			fireTableStructureChanged();
		}
		catch (Exception e)
		{
			// Non-numeric text or a non-String value only shows this message and leaves the grid
			// unchanged.
			JOptionPane.showMessageDialog(null, es ? "El valor num\ufffdrico no es v\ufffdlido" : "The numeric value is invalid", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {

		if (row == 0 && col == 0) {
			return false;
		} else if (row == 0 && col > factorB.size()) {
			return false;
		} else if (col == 0 && row > factorA.size()) {
			return false;
		}
		return true;
	}

	public double[][] getData() {
		return data;
	}

	public ArrayList<String> getFactorA() {
		return factorA;
	}

	public ArrayList<String> getFactorB() {
		return factorB;
	}	
}
