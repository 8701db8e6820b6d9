package rel.mundo;

import java.util.ArrayList;

/**
 * Representar los valores de la cadena de markov que estoy buscando
 * 
 */
public class MarkovChainValue implements Comparable<MarkovChainValue>
{

	/**
	 * Los parámetros zi (los normal standard)
	 */
	private ArrayList<Double> zi;
	
	/**
	 * el valor de g de este x
	 */
	private Double g;

	/**
	 * El constructor sencillo
	 * @param zi son los zi para el x en cuestion
	 * @param g es el g de ese x
	 */
	public MarkovChainValue(ArrayList<Double> zi, Double g) 
	{
		super();
		this.zi = zi;
		this.g = g;
	}
	
	/**
	 * me da los zi
	 */
	public ArrayList<Double> getZi() 
	{
		return zi;
	}

	/**
	 * me da el valor de g
	 */
	public double getG() 
	{
		// Unboxes g, so this throws NullPointerException if the object was built with a null g.
		return g;
	}

	/**
	 * me pone los zi
	 */
	public void setZi(ArrayList<Double> zi) 
	{
		this.zi = zi;
	}

	/**
	 * me pone los g
	 */
	public void setG(double g) 
	{
		this.g = g;
	}
	
	
	public int compareTo(MarkovChainValue m)
	{
		// Orders by g only, so values with equal g compare as 0 whatever their zi.
		// Double.compareTo sorts NaN after every number.
		return this.g.compareTo(m.g);
	}
}
