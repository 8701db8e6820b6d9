/*
 * Extends a dense instance with attribute names, a precomputed "name=value" display text, and a
 * way to reorder its values by name.
 */
package spreadsheet.mundo;

import java.util.Arrays;

import net.sf.javaml.core.DenseInstance;
import net.sf.javaml.core.Instance;

public class CustomDenseInstance extends DenseInstance
{

	private static final long serialVersionUID = 1L;
	
	private String toString;
	
	private String[] attributes;
	
	public CustomDenseInstance(double[] attr, String[] nombres) 
	{
		super(attr);
		// copyOf truncates the names, or pads them with null, to the value count.
		attributes = Arrays.copyOf(nombres, attr.length);
		toString = "";
		for (int i=0; i<attr.length; i++)
		{
			if (i!=0)
				toString += ",";
			toString += nombres[i] + "=" + attr[i];
		}
	}

	@Override
	public String toString()
	{
		return toString;
	}
	
	public String[] getAttributes()
	{
		return attributes;
	}
	
	/**
	 * The values of this instance in the order of nombresReales, each looked up by name.
	 */
	public Instance asReal(String[] nombresReales)
	{
		double[] values = new double[nombresReales.length];
		for (int i=0; i<values.length; i++)
			values[i] = value(Arrays.asList(attributes).indexOf(nombresReales[i]));
		return new CustomDenseInstance(values, nombresReales);
	}
	
}
