package simulacion.interfaz;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Subclase de la clase JTable que utiliza un renderer centrado.
 *
 */
public class JTableCustom extends JTable
{
    /**
     * Constante para la serializacion.
     */
	
	private static final long serialVersionUID = 1L;
	
	/**
     * El renderer para las celdas de la tabla.
     */
    private CellRendererCentrado renderer;

    /**
     * Construye una nueva instancia de la clase <code>JTableCustom</code> con el modelo pasado
     * como parametro.
     * @param model el modelo de datos para la tabla.
     */
    public JTableCustom(TableModel model)
    {
        super(model);
        // Single selection with both row and column selection allowed makes a click select exactly
        // one cell.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRowSelectionAllowed(true);
        setColumnSelectionAllowed(true);
    }
        
    /**
     * Devuelve el renderer de la celda que se encuentra en la posicion especificada.
     * @param row la fila de la celda en la tabla.
     * @param col la columna de la celda en la tabla.
     * @return el renderer para la celda en la posicion especificada.
     */
    public TableCellRenderer getCellRenderer(int row, int col)
    {
        // One renderer is created on the first call and then returned for every cell, so all
        // columns share the same centred rendering whatever their value class.
        if(renderer == null)
            renderer = new CellRendererCentrado();
        return renderer;
    }    
}
