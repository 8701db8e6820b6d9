/*
 * Holds one named cluster of instances with its series names and central member, and computes the
 * mean Euclidean distance over every unordered pair of members as it is built. toString shows the
 * name with that mean in scientific notation.
 */
package spreadsheet.mundo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;
import net.sf.javaml.distance.EuclideanDistance;

public class Cluster 
{
	/**
	 * Nombre del cluster
	 */
	private String name;

	
	/**
	 * Conjunto de instancias que pertenecen al cluster
	 */
	private Dataset members;
	
	/**
	 * Instancia más cercana al centro de los elementos
	 */
	private Instance centralMember;
	
	/**
	 * Distancia promedio del cluster
	 */
	private BigDecimal avgDistance;
	
	/**
	 * Nombres de las series incluidas en los elementos del cluster
	 */
	private String[] seriesNames;
	
	public Cluster(String name, String[] seriesNames, Instance centralMember, Dataset members)
	{
		this.name = name;
		
		this.seriesNames = seriesNames;
		
		this.centralMember = centralMember;
		
		// members must be assigned before the average is computed, since the calculation reads it.
		this.members = members;
		
		calculateAvgDistance();
	}

	public String[] getSeriesNames()
	{
		return seriesNames;
	}
	
	public String getName() 
	{
		return name;
	}

	public Instance getCentralMember() 
	{
		return centralMember;
	}

	public Dataset getMembers() 
	{
		return members;
	}

	@Override
	public String toString()
	{
		NumberFormat formatter = new DecimalFormat("0.#####E0");
		
		return name + "(<dist.>=" + formatter.format(avgDistance.doubleValue()) + ")";
	}

	/**
	 * Sums the distance of each pair i<j once, so n members give n(n-1)/2 terms; three members
	 * with pair distances 1, 2 and 3 average 2. With fewer than two members k stays 0 and the
	 * average is 0.
	 */
	public void calculateAvgDistance()
	{
		EuclideanDistance d = new EuclideanDistance();
		BigDecimal sum = new BigDecimal("0");
		int k = 0;
		
		for (int i=0; i<members.size(); i++)
			for (int j=i+1; j<members.size(); j++)
			{
				sum = sum.add(new BigDecimal("" + d.calculateDistance(members.get(i), members.get(j))));
				k++;
			}
		
		if (k>0)
		avgDistance = sum.divide(new BigDecimal(k+""), MathContext.DECIMAL128);
		else
			avgDistance = sum;
	}

	public BigDecimal getAvgDistance() 
	{
		return avgDistance;
	}
	
	
}
