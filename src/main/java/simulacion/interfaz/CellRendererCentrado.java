package simulacion.interfaz;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer que muestra centrado el contenido de cualquier celda.
 */
public class CellRendererCentrado extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;

	public CellRendererCentrado()
	{
		setHorizontalAlignment(SwingConstants.CENTER);
	}
}
