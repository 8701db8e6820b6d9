package rel.mundo;

import Jama.Matrix;

import java.util.ArrayList;

import simulacion.mundo.SampleOrtogonal;
import simulacion.mundo.Variable;

import umontreal.iro.lecuyer.probdist.NormalDist;

/**
 * Same stratified draw as IteracionLatinHypercubeTipo1, but each result is a SampleOrtogonal that
 * starts with the stratum index j.
 */
public class IteracionLatinHypercubeTipo3 implements Runnable 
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
	private ThreadEjecutarLatinHypercubeOrtogonal padre;
	
	/**
	 * Listado de puntos muestreados de cada distribución.
	 */
	private ArrayList<SampleOrtogonal> samples;
	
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
	public IteracionLatinHypercubeTipo3(ThreadEjecutarLatinHypercubeOrtogonal padre, ArrayList<Variable> variables , ArrayList<SampleOrtogonal> samples , int j , Matrix cholesky, ArrayList<String> corr )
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
			// With a segment size of 0.1 and j=3, each point is uniform in [0.3, 0.4).
			double segmentMin = j*padre.getSegmentSize();
			if( corr.size()>0 )
			{
				Matrix n = new Matrix( corr.size() , 1 );
				NormalDist d = new NormalDist();
				// Correlated variables are kept as standard normals from stratum j; Tipo4 mixes
				// them with the Cholesky factor after the pairing.
				for(int i = 0 ; i < corr.size() ; i++)
				{
					double point = segmentMin + (padre.r.nextDouble())*padre.getSegmentSize();
					n.set( i , 0 , d.inverseF(point) );
				}
				SampleOrtogonal res = new SampleOrtogonal( variables.size()+1 );
				// The first element is j, so variable values start at position 1, in the order of
				// the variables list.
				res.add( new Double(j) );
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
				// Appended under the samples lock. notifyAll wakes the waiting parent.
				synchronized (samples) 
				{
					samples.add( res );
					samples.notifyAll();
				}
			}
			else
			{
				SampleOrtogonal res = new SampleOrtogonal( variables.size() );
				res.add( new Double(j) );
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
