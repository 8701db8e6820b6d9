package rel.mundo;

import Jama.Matrix;

import java.util.ArrayList;

import simulacion.mundo.Variable;

import umontreal.iro.lecuyer.probdist.NormalDist;

/**
 * Builds the sample for stratum j, taking each probability from [j*s, (j+1)*s) where s is the
 * segment size.
 */
public class IteracionLatinHypercubeTipo1 implements Runnable 
{
	//*****************************************************************************************
	//Atributos
	//*****************************************************************************************
	
	/**
	 * Variables del problema.
	 */
	private ArrayList<Variable> variables;
	
	/**
	 * Thread que inicializó al Thread que está ejecutando esta clase
	 */
	private ThreadEjecutarLatinHypercube padre;
	
	/**
	 * Listado de puntos muestreados de cada distribución.
	 */
	private ArrayList<ArrayList<Double>> samples;
	
	/**
	 * Iteración actual.
	 */
	private int j;
	
	/**
	 * Matriz de descomposición de Cholesky para las variables con correlación
	 */
	private Matrix cholesky;
	
	/**
	 * Listado de variables que tienen correlación
	 */
	private ArrayList<String> corr;
	
	//*****************************************************************************************
	//Constructor
	//*****************************************************************************************
	
	/**
	 * Constructor
	 * @param padre Thread que inicializó al Thraed que está ejecutando esta clase
	 * @param variables Variables del problema.
	 * @param samples Listado de puntos muestreados de cada distribución.
	 * @param j Iteración actual.
	 * @param cholesky Matriz de descomposición de Cholesky para las variables con correlación
	 * @param corr Listado de variables que tienen correlación
	 */
	public IteracionLatinHypercubeTipo1(ThreadEjecutarLatinHypercube padre, ArrayList<Variable> variables , ArrayList<ArrayList<Double>> samples , int j , Matrix cholesky, ArrayList<String> corr )
	{
		this.variables = variables;
		this.padre = padre;
		this.samples = samples;
		this.j = j;
		this.cholesky = cholesky;
		this.corr = corr;
	}
	
	//*****************************************************************************************
	//Métodos
	//*****************************************************************************************
	
	@Override
	public void run() 
	{
		try
		{
			if( corr.size()>0 )
			{
				// With a segment size of 0.1 and j=3, each point is uniform in [0.3, 0.4).
				double segmentMin = j*padre.getSegmentSize();
				Matrix n = new Matrix( corr.size() , 1 );
				NormalDist d = new NormalDist();
				// Correlated variables are kept as standard normals from the same stratum; Tipo2
				// mixes them with the Cholesky factor after the random pairing.
				for(int i = 0 ; i < corr.size() ; i++)
				{
					double point = segmentMin + (padre.r.nextDouble())*padre.getSegmentSize();
					n.set( i , 0 , d.inverseF(point) );
				}
				// res follows the order of the variables list, not the order of corr.
				ArrayList<Double> res = new ArrayList<Double>( variables.size() );
				for(int i = 0 ; i < variables.size() ; i++)
				{
					int index = corr.indexOf( variables.get(i).getNombre() );
					if( index!=-1)
					{
						res.add( n.get( index , 0 ) );
					}
					else
					{
						double point = segmentMin + (padre.r.nextDouble())*padre.getSegmentSize();
						res.add( variables.get(i).darDistribucion().inverseF( point) );
					}
				}
				// Appended under the samples lock. notifyAll wakes the parent waiting for all
				// strata.
				synchronized (samples) 
				{
					samples.add( res );
					samples.notifyAll();
				}
			}
			else
			{
				ArrayList<Double> res = new ArrayList<Double>( variables.size() );
				double segmentMin = j*padre.getSegmentSize();
				for(int i = 0 ; i < variables.size() ; i++)
				{
					double point = segmentMin + (padre.r.nextDouble())*padre.getSegmentSize();
					res.add( variables.get(i).darDistribucion().inverseF( point) );
				}
				synchronized (samples) 
				{
					samples.add( res );
					samples.notifyAll();
				}
			}
		}
		catch( Exception e )
		{
			// No sample is added on failure. The stop flags are set and waiters are woken.
			padre.error = true;
			padre.parar = true;
			synchronized (samples) 
			{
				samples.notifyAll();
			}
		}
	}

	
}
