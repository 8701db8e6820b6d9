package spreadsheet.mundo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Esta clase representa una serie de datos, es decir una columna de la tabla
 */
public class Serie implements Serializable
{
	
	// -----------------------------------
	// Atributos
	// -----------------------------------
	
	/**
	 * Para la serializacion de la clase
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Nombre de la serie
	 */
	private String nombre;
	
	/**
	 * Datos de la serie (Double o String). El último elemento es siempre la fila vacía "" para
	 * agregar nuevos datos
	 */
	private ArrayList<Object> datos;
	
	// -----------------------------------
	// Constructores
	// -----------------------------------
	
	/**
	 * Construye una serie vacía, que solo tiene la fila "" para agregar datos
	 * @param nombre el nombre de la serie
	 */
	public Serie( String nombre )
	{
		this.nombre = nombre;
		datos = new ArrayList<Object>( );
		datos.add( "" );
	}
	
	// -----------------------------------
	// Métodos
	// -----------------------------------
	
	/**
	 * @return el nombre de la serie
	 */
	public String getNombre( )
	{
		return nombre;
	}
	
	/**
	 * @param nombre el nuevo nombre de la serie
	 */
	public void setNombre( String nombre )
	{
		this.nombre = nombre;
	}
	
	/**
	 * @return la lista de datos de la serie (no es una copia)
	 */
	public ArrayList<Object> getDatos( )
	{
		return datos;
	}
	
	/**
	 * @return el nombre de la serie
	 */
	@Override
	public String toString( )
	{
		return nombre;
	}
}
