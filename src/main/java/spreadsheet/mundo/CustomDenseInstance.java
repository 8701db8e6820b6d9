package spreadsheet.mundo;

import net.sf.javaml.core.DenseInstance;

public class CustomDenseInstance extends DenseInstance
{

	private static final long serialVersionUID = 1L;
	
	private String toString;
	
	public CustomDenseInstance(double[] attr, String[] nombres) 
	{
		super(attr);
		// The text is built once, for example "a=1.0,b=2.0". nombres needs at least attr.length
		// entries.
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
	
}
