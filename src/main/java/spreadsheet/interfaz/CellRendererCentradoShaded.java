package spreadsheet.interfaz;

import java.awt.Color;

import simulacion.interfaz.CellRendererCentrado;

/**
 * Renderer que muestra centrado el contenido de la celda, sobre un fondo resaltado.
 */
public class CellRendererCentradoShaded extends CellRendererCentrado
{
	private static final long serialVersionUID = 1L;

	public CellRendererCentradoShaded()
	{
		setBackground(Color.YELLOW);
	}
}
