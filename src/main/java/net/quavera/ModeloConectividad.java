/*
 * Swing table model that shows the graph from principal.getGrafo(false) as a 0/1 adjacency matrix
 * and lets the user add or remove directed edges by editing cells. Rows and columns are matched to
 * vertex ids, so cell (r, c) means an edge from id r to id c.
 */
package net.quavera;

import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

public class ModeloConectividad extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private ModeloTabla principal;

	private boolean es;

	public ModeloConectividad(ModeloTabla principal) {
		this.principal = principal;
		es = Idioma.isEs();
	}

	@Override
	public int getColumnCount() {
		return principal.getGrafo(false).vertexSet().size();
	}

	@Override
	public int getRowCount() {
		return principal.getGrafo(false).vertexSet().size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		// The diagonal always reads 1 and is read-only, whatever self-loops exist.
		if (row == col)
			return 1;
		Iterator<Vertice> vertices = principal.getGrafo(false).vertexSet()
				.iterator();
		Vertice v1 = null;
		Vertice v2 = null;
		while (vertices.hasNext() && (v1 == null || v2 == null)) {
			Vertice actual = vertices.next();
			if (actual.getId() == row)
				v1 = actual;
			if (actual.getId() == col)
				v2 = actual;
		}
		boolean conectados = principal.getGrafo(false).containsEdge(v1, v2);
		return (conectados) ? 1 : 0;
	}

	@Override
	public String getColumnName(int col) {
		return col + "";
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (row == col)
			return false;
		return true;
	}

	@Override
	public void setValueAt(Object val, int row, int col) {
		try {
			// Only 1 or 0 is accepted; any other value, or text that is not an integer, goes to
			// the catch and shows a localized dialog unless the text was blank.
			int v = Integer.parseInt(((String) val).trim());
			if (v != 1 && v != 0)
				throw new Exception();
			if (row != col) {
				Iterator<Vertice> vertices = principal.getGrafo(false)
						.vertexSet().iterator();
				Vertice v1 = null;
				Vertice v2 = null;
				while (vertices.hasNext() && (v1 == null || v2 == null)) {
					Vertice actual = vertices.next();
					if (actual.getId() == row)
						v1 = actual;
					if (actual.getId() == col)
						v2 = actual;
				}
				// 1 adds an edge row→col and 0 removes it; the reverse direction is left
				// untouched, so the matrix need not be symmetric.
				if (v == 1) {
					principal.getGrafo(false).addEdge(v1, v2);
					fireTableDataChanged();
				} else {
					principal.getGrafo(false).removeEdge(v1, v2);
					fireTableDataChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			String v = (String) val;
			if (!v.trim().equals(""))
				JOptionPane.showMessageDialog(null, es ? "El valor num\ufffdrico no es v\ufffdlido (debe ser 1 o 0)" : "The numeric value is invalid (must be 1 or 0)", "Error",
						JOptionPane.ERROR_MESSAGE);
		}
	}

}
