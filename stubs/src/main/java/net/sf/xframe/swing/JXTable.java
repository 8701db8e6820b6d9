// Replacement for xframe (not served by any registry), written from this project's calls:
// a table with frozen columns, made of two KTables on one model and one selection model.
package net.sf.xframe.swing;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import net.sf.xframe.swing.table.KTable;

/**
 * The first getFrozenColumns() model columns sit in the locked table (row header of the scroll
 * pane, its header in the upper-left corner); the rest in the scroll table, numbered from 0. The
 * columns are split again, and fitted, after every structure change of the model.
 */
public class JXTable extends JComponent {

	private static final long serialVersionUID = 1L;

	private final TableModel model;

	private final KTable locked;

	private final KTable scroll;

	private final JScrollPane scrollPane;

	private int frozen;

	public JXTable(TableModel model) {
		this.model = model;
		locked = new KTable(model) {
			private static final long serialVersionUID = 1L;

			// The row header is as wide as its columns.
			public Dimension getPreferredScrollableViewportSize() {
				return getPreferredSize();
			}
		};
		scroll = new KTable(model);
		locked.setAutoCreateColumnsFromModel(false);
		scroll.setAutoCreateColumnsFromModel(false);
		locked.setSelectionModel(scroll.getSelectionModel());
		scrollPane = new JScrollPane(scroll);
		setLayout(new BorderLayout());
		add(scrollPane);
		model.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
					split();
			}
		});
		split();
	}

	private void split() {
		locked.createDefaultColumnsFromModel();
		scroll.createDefaultColumnsFromModel();
		TableColumnModel lockedColumns = locked.getColumnModel();
		TableColumnModel scrollColumns = scroll.getColumnModel();
		while (lockedColumns.getColumnCount() > frozen)
			lockedColumns.removeColumn(lockedColumns.getColumn(frozen));
		for (int i = 0; i < frozen && scrollColumns.getColumnCount() > 0; i++)
			scrollColumns.removeColumn(scrollColumns.getColumn(0));
		for (int i = 0; i < lockedColumns.getColumnCount(); i++)
			locked.resizeColumn(i);
		for (int i = 0; i < scrollColumns.getColumnCount(); i++)
			scroll.resizeColumn(i);
	}

	public void setFrozenColumns(int frozenColumns) {
		frozen = frozenColumns;
		split();
		if (frozen > 0) {
			scrollPane.setRowHeaderView(locked);
			scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, locked.getTableHeader());
		} else {
			scrollPane.setRowHeader(null);
			scrollPane.setCorner(JScrollPane.UPPER_LEFT_CORNER, null);
		}
	}

	public int getFrozenColumns() {
		return frozen;
	}

	public JTable getLockedTable() {
		return locked;
	}

	public JTable getScrollTable() {
		return scroll;
	}

	/** The one selection model of both tables. */
	public ListSelectionModel getSelectionModel() {
		return scroll.getSelectionModel();
	}

	public int getSelectedRow() {
		return scroll.getSelectedRow();
	}

	public void setAutoResizeMode(int mode) {
		locked.setAutoResizeMode(mode);
		scroll.setAutoResizeMode(mode);
	}

	public void setRowSelectionAllowed(boolean allowed) {
		locked.setRowSelectionAllowed(allowed);
		scroll.setRowSelectionAllowed(allowed);
	}

	public void setSelectionMode(int mode) {
		locked.setSelectionMode(mode);
		scroll.setSelectionMode(mode);
	}

	/** All model columns. */
	public int getColumnCount() {
		return model.getColumnCount();
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	/** Model indices. */
	public Object getValueAt(int row, int column) {
		return model.getValueAt(row, column);
	}
}
