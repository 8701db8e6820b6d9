package spreadsheet.mundo;

import java.util.ArrayList;

public class CrossCorrelation 
{
	/**
	 * La primera serie a comparar
	 */
	private Double[ ] x;
	
	/**
	 * La segunda serie a comparar
	 */
	private Double[ ] y;
	
	/**
	 * El retardo máximo de correlación
	 */
	private int maxdelay;
	
	/**
	 * Construye un objeto para hacer una correlación cruzada entre las series dadas.
	 *  Se asume que las dos series tienen el mismo tamaño
	 * @param x
	 * @param y
	 * @param maxDelay
	 */
	public CrossCorrelation(Double[ ] x, Double[ ] y, int maxDelay)
	{
		this.x = x;
		this.y = y;
		this.maxdelay = maxDelay;
	}
	
	/**
	 * Calcula la correlación cruzada entre los datos del objeto (no circular)
	 * @return una lista de Double con las correlaciones para cada una de los retardos (primero se evalucan los retardos menores)
	 */
	public ArrayList<Double> calculateNonCircular( ) 
	{
		// The result has 2*maxdelay+1 entries, and delay d sits at index d+maxdelay. For example,
		// maxdelay 2 yields delays -2..2 in 5 entries. y must be at least as long as x. An empty x
		// gives NaN means.
		int n = x.length;
		ArrayList<Double> res = new ArrayList<Double>( );
		double mx=0,my=0;
	    for(int i=0;i<n;i++){
		mx += (double) x[i];
		my += (double) y[i];
	    }
	    mx /= (double)n;
	    my /= (double)n;

	    double sx=0,sy=0;
	    for(int i=0;i<n;i++){
		sx += ((double) x[i] - mx)*((double) x[i] - mx);
		sy += ((double) y[i] - my)*((double) y[i] - my);
	    }
	    // If either series is constant, this is zero and every r becomes NaN or infinite.
	    double denom = Math.sqrt(sx * sy);

	    for (int delay=-maxdelay;delay<=maxdelay;delay++){
		double sxy=0;
		for(int i=0;i<n;i++){
		    int j=i+delay;
		    // Shifted indices that fall outside the series are skipped, not wrapped. Larger delays
		    // therefore sum fewer terms while keeping the full-length denominator.
		    if( j<0 || j>=n )
			continue;
		    else
			sxy += ((double) x[i] - mx) * ((double) y[j] - my);
		}
		double r = sxy/denom;
		res.add( r );
		
	    }
	    
	    return res;
	}
	
	/**
	 * Calcula la correlación cruzada entre los datos del objeto (circular)
	 * ADVC, se asume que las dos series son procesos estacionarios
	 * @return una lista de Double con las correlaciones para cada una de los retardos (primero se evalucan los retardos menores)
	 */
	public ArrayList<Double> calculateCircular( ) 
	{
		int n = x.length;
		ArrayList<Double> res = new ArrayList<Double>( );
		double mx=0,my=0;
	    for(int i=0;i<n;i++){
		mx += (double) x[i];
		my += (double) y[i];
	    }
	    mx /= (double)n;
	    my /= (double)n;

	    double sx=0,sy=0;
	    for(int i=0;i<n;i++){
		sx += ((double) x[i] - mx)*((double) x[i] - mx);
		sy += ((double) y[i] - my)*((double) y[i] - my);
	    }
	    double denom = Math.sqrt(sx * sy);

	    for (int delay=-maxdelay;delay<=maxdelay;delay++){
			double sxy=0;
			for(int i=0;i<n;i++){
			    int j=i+delay;
			    // Negative indices wrap to the end. For example, n=5, delay -2, i=0 gives j=3.
			    while(j<0)
			    	j+=n;
			    // Java's % keeps the sign of a negative operand, which is why the loop above makes
			    // j non-negative first. The % itself wraps indices past the end.
			    j %= n;
				sxy += ((double) x[i] - mx) * ((double) y[j] - my);
			}
			double r = sxy/denom;
			res.add( r );
	    }
	    
	    return res;
	}
	
}
