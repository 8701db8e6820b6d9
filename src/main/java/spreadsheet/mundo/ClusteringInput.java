/*
 * Keeps named series as rows of data and transposes them into a dataset with one instance per
 * column index, whose attribute j is series j's value there.
 */
package spreadsheet.mundo;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;

public class ClusteringInput 
{
	private double[][] data;
	
	private String[] nombres;
	
	public ClusteringInput(String[] nombres, double[][] data)
	{
		this.nombres = nombres;
		this.data = data;
	}
	
	public double[][] getData() 
	{
		return data;
	}

	public Dataset getDataset() 
	{
		DefaultDataset dataset = new DefaultDataset();
		// The first row fixes the instance count.
		for (int i=0; i<data[0].length; i++)
		{
			double[] att = new double[data.length];
			for (int j=0; j<data.length; j++)
				att[j] = data[j][i];
			dataset.add(new CustomDenseInstance(att,nombres));
		}
		return dataset;
	}
	
	public String[] getNombres()
	{
		return nombres;
	}
	
}
