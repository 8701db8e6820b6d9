package spreadsheet.interfaz;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;

/**
 * Copia (ctrl+c) y pega (ctrl+v) celdas de una tabla en el portapapeles del sistema, como texto
 * de Excel: columnas separadas por tabuladores y filas por saltos de linea.
 */
public class ExcelAdapter implements ActionListener
{
	/**
	 * La tabla sobre la que se copia y se pega
	 */
	private JTable table;

	/**
	 * Portapapeles del sistema
	 */
	private Clipboard clipboard;

	/**
	 * Registra ctrl+c ("Copy") y ctrl+v ("Paste") sobre la tabla
	 * @param table la tabla. table != null
	 */
	public ExcelAdapter(JTable table)
	{
		this.table = table;
		clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		table.registerKeyboardAction(this, "Copy", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK, false), JComponent.WHEN_FOCUSED);
		table.registerKeyboardAction(this, "Paste", KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK, false), JComponent.WHEN_FOCUSED);
	}

	/**
	 * Copia o pega segun el comando de la accion, sin importar la fuente del evento
	 */
	public void actionPerformed(ActionEvent e)
	{
		if ("Copy".equals(e.getActionCommand()))
			copiar();
		else if ("Paste".equals(e.getActionCommand()))
			pegar();
	}

	/**
	 * Pone las celdas seleccionadas en el portapapeles
	 */
	private void copiar()
	{
		int[] rows = table.getSelectedRows();
		int[] cols = table.getSelectedColumns();
		StringBuilder sb = new StringBuilder();
		for (int r : rows)
		{
			for (int c = 0; c < cols.length; c++)
			{
				Object val = table.getValueAt(r, cols[c]);
				sb.append(c > 0 ? "\t" : "").append(val == null ? "" : val);
			}
			sb.append("\n");
		}
		clipboard.setContents(new StringSelection(sb.toString()), null);
	}

	/**
	 * Pega el contenido del portapapeles desde la celda seleccionada, o desde (0,0). Las celdas
	 * vacias, las no editables y las que caen fuera de las columnas se saltan; las filas pueden
	 * pasar del final de la tabla (el modelo agrega filas por la fila vacia del final).
	 */
	private void pegar()
	{
		int startRow = Math.max(table.getSelectedRow(), 0);
		int startCol = Math.max(table.getSelectedColumn(), 0);
		try
		{
			String[] filas = ((String) clipboard.getData(DataFlavor.stringFlavor)).split("\n");
			for (int i = 0; i < filas.length; i++)
			{
				String[] celdas = filas[i].replace("\r", "").split("\t");
				for (int j = 0; j < celdas.length; j++)
				{
					int r = startRow + i;
					int c = startCol + j;
					if (c < table.getColumnCount() && !celdas[j].trim().equals("") && table.isCellEditable(r, c))
						table.setValueAt(celdas[j], r, c);
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
