package spreadsheet.mundo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.table.AbstractTableModel;

public class ModeloTablaGenerica extends AbstractTableModel implements Serializable
{
	/**
	 * para la serialización de la clase
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Nombres de cada una de las columnas
	 */
	private String[ ] nombresColumnas;
	
	/**
	 * El contenido de la tabla
	 */
	private Object[ ][ ] datos;
	
	
	/**
	 * Construye un modelo genérico de tabla creado con los datos pasados por parámetro.
	 * @param nombresColumnas nombres de las columnas de la tabla
	 * @param datos El contenido de la tabla
	 */
	public ModeloTablaGenerica(String[] nombresColumnas, Object datos[][])
	{
		// Both arrays are kept without copying. Every row of datos must be at least
		// nombresColumnas.length wide.
		this.nombresColumnas = nombresColumnas;
		this.datos = datos;
	}
	
	/**
	 * @return Entero con el número de columnas de la tabla. col != null
	 */
	@Override
	public int getColumnCount( )
	{
		return nombresColumnas.length;
	}
	
	/**
	 * Retorna el número de filas de la tabla
	 * @return Entero con el número de filas de la tabla. row != null
	 */
	@Override
	public int getRowCount( )
	{
		return datos.length;
	}
	
	/**
	 * Retorna el valor de la celda que corresponde a la fila y la columna dadas
	 * @param row la fila de la celda que se desea obtener. row != null
	 * @param col la columna de la celda que se desea obtener. col != null
	 * @return Valor de la celda. Object.
	 */
	@Override
	public Object getValueAt( int row, int col )
	{
		// Non-Double cells are returned as stored. Unlike ==, Double.equals matches NaN, so NaN is
		// also returned unchanged. Other doubles are rounded half-up to 5 decimals from their
		// decimal text. For example, 2.123456 becomes 2.12346 and 1.5 becomes 1.50000.
		if( !(datos[row][col] instanceof Double) || ( (Double) datos[row][col]).equals(Double.NaN) )
			return datos[row][col];
		else
			return new BigDecimal(datos[row][col] + "").setScale(5,RoundingMode.HALF_UP);
	}
	
	/**
	 * Retorna el nombre de la columna indicada
	 * @param col la columna cuyo nombre se desea obtener. col != null
	 * @return el nombre de la columna. String
	 */
	@Override
	public String getColumnName(int col)
	{
		return nombresColumnas[col];
	}
	
	/**
	 * Indica si una celda es editable, siempre devuelve false porque se tiene que modificar el modelo para que sea verdadero
	 * @param row la fila de la celda. row != null
	 * @param col la columna de la celda. col != null
	 * @return boolean
	 */
	@Override
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}
	
	/**
	 * Devuelve los nombres de las columnas
	 * @return arreglo con los nombres de las columnas. String[]
	 */
	public String[ ] getNombresColumnas( )
	{
		return nombresColumnas;
	}
	
	/**
	 * Devuelve los datos de la tabla
	 * @return datos. Object[][]
	 */
	public Object[][] getDatos()
	{
		return datos;
	}
}
