package net.quavera;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Encabezado de filas de una tabla: una columna con los números 0..n-1 (ids de los vértices). Sigue
 * el número de filas, la altura y la selección de la tabla principal.
 */
public class RowNumberTable extends JTable {

	private static final long serialVersionUID = 1L;

	public RowNumberTable(final JTable main) {
		super(new AbstractTableModel() {
			private static final long serialVersionUID = 1L;

			public int getRowCount() {
				return main.getRowCount();
			}

			public int getColumnCount() {
				return 1;
			}

			public Object getValueAt(int row, int col) {
				return row;
			}

			public String getColumnName(int col) {
				return " ";
			}
		});
		// Filas agregadas o borradas en la tabla principal (fireTableStructureChanged en cada refresco)
		main.getModel().addTableModelListener(e -> ((AbstractTableModel) getModel()).fireTableDataChanged());
		main.addPropertyChangeListener("rowHeight", e -> setRowHeight(main.getRowHeight()));
		setSelectionModel(main.getSelectionModel());
		setFocusable(false);
		setRowHeight(main.getRowHeight());
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(SwingConstants.CENTER);
		renderer.setBackground(UIManager.getColor("TableHeader.background"));
		getColumnModel().getColumn(0).setCellRenderer(renderer);
		getColumnModel().getColumn(0).setPreferredWidth(50);
		setPreferredScrollableViewportSize(getPreferredSize());
	}
}
