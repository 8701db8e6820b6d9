package spreadsheet.mundo;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

/**
 * Esta clase rerpresenta el modelo de la pestaña de Datos de la interfaz
 */
public class ModeloTabla extends AbstractTableModel implements Serializable
{
	
	// -----------------------------------
	// Atributos
	// -----------------------------------
	
	/**
	 * Para la serializacion de la clase
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Arreglo con los modelos de las series
	 */
	private ArrayList<Serie> series;
	
	/**
	 * Variable para llevar el manejo del idioma
	 */
	private boolean es = Idioma.isEs();
	
	// -----------------------------------
	// Constructores
	// -----------------------------------
	
	/**
	 * Construye un nuevo modelo vacio
	 */
	public ModeloTabla( )
	{
		series = new ArrayList<Serie>( );
	}

	// -----------------------------------
	// Métodos
	// -----------------------------------
	
	/**
	 * @return Entero con el número de columnas de la tabla. col != null
	 */
	@Override
	public int getColumnCount( )
	{
		return series.size( );
	}
	
	/**
	 * Retorna el número de filas de la tabla
	 * @return Entero con el número de filas de la tabla. row != null
	 */
	@Override
	public int getRowCount( )
	{
		// The row count is the length of the longest series. Shorter series show "" past their
		// end.
		int max = 0;
		for ( Serie s : series )
		{
			if ( s.getDatos( ).size( ) > max )
			{
				max = s.getDatos( ).size( );
			}
		}
		return max;
	}
	
	/**
	 * Retorna el valor de la celda que corresponde a la fila y la columna dadas
	 * @param row la fila de la celda que se desea obtener. row != null
	 * @param col la columna de la celda que se desea obtener. col != null
	 * @return Valor de la celda. Object
	 */
	@Override
	public Object getValueAt( int row, int col )
	{
		Serie s = series.get( col );
		
		if ( row >= s.getDatos( ).size( ) )
		{
			return "";
		}
		
		return s.getDatos( ).get( row );
	}
	
	/**
	 * Agrega una serie vacía con el nombre indicado
	 * @pre nombre != null
	 * @pre no debe existir una serie con el mismo nombre
	 * @post la nueva serie se agregó a la lista
	 * @param nombre el nombre con el cual se desea crear la nueva serie
	 * @throws Exception si el nombre es vacío o ya existe una serie con ese nombre
	 */
	public void agregarSerie( String nombre ) throws Exception
	{
		// A null nombre throws NullPointerException here. A blank one is rejected.
		if ( nombre.trim( ).equals( "" ) )
		{
			throw new Exception( es ? "La serie debe tener un nombre":"The series must have a name" );
		}
		
		for ( Serie s : series )
		{
			// Duplicates are matched ignoring case and surrounding spaces. eliminarSerie, by
			// contrast, matches the exact name.
			if ( s.getNombre( ).equalsIgnoreCase( nombre.trim( ) ) )
			{
				throw new Exception( es ? "La serie debe tener un nombre":"The series must have a name" );
			}
		}
		
		series.add( new Serie( nombre.trim( ) ) );
		fireTableStructureChanged( );
	}
	
	/**
	 * Elimina la serie con el nombre dado
	 * @param nombre
	 */
	public void eliminarSerie( String nombre )
	{
		boolean eliminada = false;
		// Only the first series with that name is removed. An unknown name changes nothing and
		// fires no event.
		for ( int i = 0; i < series.size( ) && !eliminada ; i++ )
		{
			if ( series.get( i ).getNombre( ).equals( nombre ) )
			{
				series.remove( i );
				fireTableStructureChanged( );
				eliminada = true;
			}
		}
	}
	
	/**
	 * Retorna el nombre de la columna indicada
	 * @param col la columna cuyo nombre se desea obtener. col != null
	 * @return el nombre de la columna. String
	 */
	@Override
	public String getColumnName( int col )
	{
		return series.get( col ).getNombre( );
	}
	
	/**
	 * Indica si una celda es editable, siempre devuelve true
	 * @param row la fila de la celda. row != null
	 * @param col la columna de la celda. col != null
	 * @return true. boolean
	 */
	@Override
	public boolean isCellEditable( int row, int col )
	{
		return true;
	}
	
	/**
	 * Modifica el valor de la celda que corresponde a la fila y columna dadas
	 * @param val el valor que se le desea asignar a la celda. val != null
	 * @param row la fila de la celda. row != null
	 * @param col la columna de la celda. col != null
	 */
	@Override
	public void setValueAt( Object val, int row, int col )
	{
		try
		{
			// Each series' list ends with a "" placeholder row. Typing a number into that last row
			// stores it and appends a new placeholder, so there is always an empty row to edit.
			Double d = Double.parseDouble( ( ( String )val ).trim( ) );
			
			// Past the end of this series, meaning another series is longer, the value goes into
			// this series' placeholder slot rather than at row, and a new placeholder follows.
			if ( row >= series.get( col ).getDatos( ).size( ) )
			{
				series.get( col ).getDatos( ).set( series.get( col ).getDatos( ).size( ) - 1, d );
				series.get( col ).getDatos( ).add( new String( "" ) );
			}
			else
			{
				series.get( col ).getDatos( ).set( row, d );
				if ( row == ( series.get( col ).getDatos( ).size( ) - 1 ) )
					series.get( col ).getDatos( ).add( new String( "" ) );
			}
			
			fireTableDataChanged( );
		}
		catch ( Exception e )
		{
			// val must be a String. Blank input deletes the row, shifting later values up, unless
			// it is the trailing placeholder or past the end of this series. Any other unparseable
			// text shows an error dialog and changes nothing.
			String v = ( String )val;
			if ( v.trim( ).equals( "" ) )
			{
				if ( row < ( series.get( col ).getDatos( ).size( ) - 1 ) )
				{
					series.get( col ).getDatos( ).remove( row );
					fireTableDataChanged( );
				}
			}
			else
			{
				JOptionPane.showMessageDialog( null, es ? "El valor num\ufffdrico no es v\ufffdlido":"The numeric value is invalid", "Error", JOptionPane.ERROR_MESSAGE );
			}
		}
	}
	
	/**
	 * Devuelve las series que se manejan
	 * @return series. ArrayList<Serie>
	 */
	public ArrayList<Serie> darSeries( )
	{
		return series;
	}
	
	/**
	 * Escribe las series en el flujo de salida que se recibe
	 * @param oos el flujo de salida. oos != null
	 * @throws Exception si se produce cualquier error escribiendo en el flujo de salida
	 */
	public void write( ObjectOutputStream oos ) throws Exception
	{
		oos.writeObject( series );
	}
	
	/**
	 * Lee las series del flujo de entrada que se recibe
	 * @param ois el flujo de entrada. ois != null
	 * @throws Exception si se produce cualquier error leyendo en el flujo de entrada
	 */
	public void read( ObjectInputStream ois ) throws Exception
	{
		// A filter is installed only when the stream has none. It accepts java.base and
		// spreadsheet.mundo classes and rejects every other class. An existing filter is kept as
		// is.
		if ( ois.getObjectInputFilter( ) == null )
		{
			ois.setObjectInputFilter( ObjectInputFilter.Config.createFilter( "java.base/*;spreadsheet.mundo.*;!*" ) );
		}
		// The whole list is replaced, and the structure event lets the table rebuild its columns.
		series = (ArrayList<Serie>)ois.readObject( );
		fireTableStructureChanged( );
	}
}
