package spreadsheet.mundo;

/**
 * Un objeto para guardar los datos para hacer la correlación cruzada entre las series que se venían manejando
 */
public class CrossCorrelationInput 
{
	/**
	 * El nombre de la primera serie
	 */
	private String nombreX;
	
	/**
	 * El nombre de la segunda serie
	 */
	private String nombreY;
	
	/**
	 * La primera serie a comparar
	 */
	private Double[ ] x;
	
	/**
	 * La segunda serie a comparar
	 */
	private Double[ ] y;
	
	
	/**
	 * Construye objeto de insumo. Se asume que las dos series tienen el mismo tamaño
	 * @param nombreX,
	 * nombreY,
	 * x,
	 * y
	 */
	public CrossCorrelationInput(String nombreX, String nombreY, Double[ ] x, Double[ ] y)
	{
		// The arrays are stored as given, without copying or any length check. Changes made by the
		// caller are seen here and by users of getX and getY.
		this.x = x;
		this.y = y;
		this.nombreX = nombreX;
		this.nombreY = nombreY;
	}

	public String getNombreX() {
		return nombreX;
	}

	public String getNombreY() {
		return nombreY;
	}

	public Double[] getX() {
		return x;
	}

	public Double[] getY() {
		return y;
	}
	
}
