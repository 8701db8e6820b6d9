package rel.mundo;

import java.util.Map;

/**
 * Ordered by g alone; gr and the variables play no part in the comparison.
 */
public class SubsetSimulationResult implements Comparable<SubsetSimulationResult>
{	
	/**
	 * Los parámetros (las que están sin normalizar o después del onda x = mu_x + z*sigma_x donde z es el normal standard)
	 */
	private Map<String, Double> variables;
	
	/**
	 * el valor de g de este x
	 */
	private Double g;
	
        /**
           * el valor de hi de este x
        */
	private double gr;

	/**
	 * El constructor sencillo
	 * @param variables son los parámetros para el x en cuestion
	 * @param g es el g de ese x
         * @param gr un valor necesitado por el algoritmo aqui
	 */
	public SubsetSimulationResult(Map<String, Double> variables, double gr, double g) 
	{
		// The arguments come as (variables, gr, g), which is not the field order. Swapping the two
		// doubles compiles silently.
		super();
		this.g = g;
		this.gr = gr;
		this.variables = variables;
	}
	
	/**
	 * me da las variables de este punto
	 * @return las variables de este punto
	 */
	public Map<String, Double> getVariables() 
	{
		return variables;
	}

	/**
	 * me da el g de este punto
	 * @return g de este punto
	 */
	public Double getG() 
	{
		return g;
	}

	/**
	 * me da el hi de este x
         * @return el hi de este x
	 */
	public double getGr() 
	{
		return gr;
	}
	
	/**
         * comparador entre mis objetos
         * @param m el otro objeto
         * @return negativo si el otro es mayor, 0 si el otro es igual y positivo si el otro es menor
         */
	public int compareTo(SubsetSimulationResult m)
	{
		// Double.compareTo puts NaN after every number and -0.0 before 0.0. A null g throws
		// NullPointerException.
		return this.g.compareTo(m.g);
	}

	
	
}
