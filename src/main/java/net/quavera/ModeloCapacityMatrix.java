/*
 * Swing table model that shows and edits edge capacities as an n×n matrix over the graph from
 * principal.getGrafo(false). Row and column indexes are matched against vertex ids, so cell (r, c)
 * is the edge from the vertex with id r to the one with id c. Each cell access rescans the vertex
 * set to find both endpoints.
 */
package net.quavera;

import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

public class ModeloCapacityMatrix extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private ModeloTabla principal;

	private boolean es;

	public ModeloCapacityMatrix(ModeloTabla principal) {
		this.principal = principal;
		// The language flag is read once here, so later language changes do not alter the error
		// text.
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
		// The diagonal reads 0 and is never editable; a pair with no edge also reads 0.
		if (row == col)
			return 0;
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
		Edge e = principal.getGrafo(false).getEdge(v1, v2);
		return (e == null) ? 0 : e.getCapacity();
	}

	@Override
	public String getColumnName(int col) {
		return col + "";
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		if (row == col)
			return false;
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
		Edge e = principal.getGrafo(false).getEdge(v1, v2);
		// Only existing edges are editable, so this model never creates edges; ModeloConectividad
		// does that.
		if (e == null)
			return false;
		return true;
	}

	@Override
	public void setValueAt(Object val, int row, int col) {
		try {
			// Input arrives as a String. A parse failure or a negative value both land in the
			// catch, which shows a localized dialog unless the text was blank; a valid value
			// updates the edge in place and refreshes the whole table.
			double v = Double.parseDouble(((String) val).trim());
			if (v < 0)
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
				Edge e = principal.getGrafo(false).getEdge(v1, v2);
				if (e != null) {
					e.setCapacity(v);
					fireTableDataChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			String v = (String) val;
			if (!v.trim().equals(""))
				JOptionPane.showMessageDialog(null, es ? "El valor num\ufffdrico no es v\ufffdlido (debe ser mayor o igual a 0)" : "The numeric value is invalid (must be greater than or equal to 0)", "Error",
						JOptionPane.ERROR_MESSAGE);
		}
	}

}
