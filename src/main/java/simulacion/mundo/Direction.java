/*
 * Maps compass-style names to unit steps on x and y: the first letter picks the vertical sign, and
 * the lone or second letter picks the horizontal one.
 */
package simulacion.mundo;

public class Direction 
{
	// -----------------------------------------------------------------
	// Atributos
	// -----------------------------------------------------------------

	private String name;

	// -----------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------

	public Direction(String name)
	{
		this.name = name;
	}

	// -----------------------------------------------------------------
	// Metodos
	// -----------------------------------------------------------------

	public int getDeltaX()
	{
		if(name.length() == 1)
		{
			if(name.charAt(0) == 'E') 
				return 1;
			else if(name.charAt(0) == 'W') 
				return -1;
			else 
				return 0;
		}
		else
		{
			// For two-letter names the second letter decides, and anything other than E counts as
			// west, so "NE" gives 1 and "SW" gives -1.
			if(name.charAt(1) == 'E')
				return 1;
			else
				return -1;
		}
	}

	public int getDeltaY()
	{
		if(name.charAt(0) == 'N') 
			return 1;
		else if(name.charAt(0) == 'S') 
			return -1;
		else
			return 0;
	}

	public String getName() {
		return name;
	}

}
