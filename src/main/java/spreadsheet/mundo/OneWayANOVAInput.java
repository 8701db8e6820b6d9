package spreadsheet.mundo;

import java.util.ArrayList;

public class OneWayANOVAInput 
{
	/**
	 * Nombres de los distintos grupos
	 */
	private String[] nombres;
	
	/**
	 * Datos en cada uno de los grupos
	 */
	private ArrayList<ArrayList<Double>> data;
	
	/**
	 * Construye un nuevo dato para el ANOVA de un factor
	 * @param nombres Nombres de los distintos grupos. nombres != null
	 * @param data Datos en cada uno de los grupos. data != null
	 */
	public OneWayANOVAInput(String[] nombres, ArrayList<ArrayList<Double>> data)
	{
		// nombres[i] names data.get(i), one list per group. Both are stored without copying.
		this.nombres = nombres;
		this.data = data;
	}

	
	
	public String[] getNombres() {
		return nombres;
	}

	public ArrayList<ArrayList<Double>> getData() {
		return data;
	}
	
}
