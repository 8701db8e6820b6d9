/*
 * Table that draws its first shade rows with a shaded, centred renderer and all other rows with a
 * plain, centred renderer; each renderer is created on first use and shared by every cell of its
 * kind.
 */
package spreadsheet.interfaz;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import simulacion.interfaz.CellRendererCentrado;

public class JTableCustom extends JTable 
{
	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	private CellRendererCentrado renderer;
	
	private CellRendererCentradoShaded rendererShaded;
	
	/**
	 * Count of leading rows to shade: with 2, rows 0 and 1 are shaded and row 2 onward is plain;
	 * with 0, no row is shaded.
	 */
	private int shade;
	
	public JTableCustom(TableModel model, int shade)
	{
		super(model);
		this.shade = shade;
	}
	
	@Override
	public TableCellRenderer getCellRenderer(int row, int col)
	{
		if(renderer == null && row >= shade)
			renderer = new CellRendererCentrado();
		
		if(rendererShaded == null && row < shade)
			rendererShaded = new CellRendererCentradoShaded();
		
		if(row >= shade)
		{
			return renderer;
		}
		else if(row < shade)
		{
			return rendererShaded;
		}
		else
		{
			return null;
		}
		 
	}

}
