// Replacement for xframe (not served by any registry), written from this project's calls:
// a JTable whose columns can be fitted to their contents.
package net.sf.xframe.swing.table;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class KTable extends JTable {

	private static final long serialVersionUID = 1L;

	public KTable(TableModel model) {
		super(model);
	}

	/**
	 * Sets the preferred width of a column (view index) to fit its header and its widest rendered
	 * cell.
	 */
	public void resizeColumn(int viewColumn) {
		TableColumn column = getColumnModel().getColumn(viewColumn);
		TableCellRenderer header = column.getHeaderRenderer() != null ? column.getHeaderRenderer() : getTableHeader().getDefaultRenderer();
		int width = header.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, -1, viewColumn).getPreferredSize().width;
		for (int row = 0; row < getRowCount(); row++)
			width = Math.max(width, prepareRenderer(getCellRenderer(row, viewColumn), row, viewColumn).getPreferredSize().width);
		column.setPreferredWidth(width + getIntercellSpacing().width + 4);
	}
}
