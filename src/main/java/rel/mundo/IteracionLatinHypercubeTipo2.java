package rel.mundo;

import Jama.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import maths.interpretador.MathEvaluator;

import simulacion.mundo.MundoSimulacion;
import simulacion.mundo.Variable;

/**
 * Evaluates g once. For each variable, it takes a value from a randomly chosen stored sample that
 * has not yet used that column; the standard normals of correlated variables are then mixed with
 * the Cholesky factor.
 */
public class IteracionLatinHypercubeTipo2 implements Runnable
{
	//***************************************************************************************
	//Atributos
	//***************************************************************************************
	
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
	 * Expression evaluator
	 */
	private MathEvaluator me = new MathEvaluator();
	
	/**
	 * Arreglo en el cual se guardan los valores calculados para cada iteración.
	 */
	private ArrayList<Double> vals;
	
	/**
	 * Listado donde se guardan los resultados detallados de cada iteración
	 */
	private ArrayList<MonteCarloResult> log;
	
	/**
	 * Matriz de descomposición de Cholesky y variables que tienen correlación
	 */
	private Matrix cholesky;
	private ArrayList<String> corr;
	
	//***************************************************************************************
	//Constructores
	//***************************************************************************************

	/**
	 * Constructor
	 * @param padre Thread que inicializó al Thread que está ejecutando esta clase
	 * @param ecuacion Ecuación del desempeño del problema.
	 * @param variables Variables del problema.
	 * @param samples Listado de puntos muestreados de cada distribución.
	 * @param vals Arreglo en el cual se guardan los valores calculados para cada iteración.
	 * @param log Listado donde se guardan los resultados detallados de cada iteración
	 * @param cholesky Matriz de descomposición de Cholesky para las variables con correlación
	 * @param corr Listado de variables que tienen correlación
	 */
	public IteracionLatinHypercubeTipo2( ThreadEjecutarLatinHypercube padre, String ecuacion, ArrayList<Variable> variables , ArrayList<ArrayList<Double>> samples , ArrayList<Double> vals , ArrayList<MonteCarloResult> log, Matrix cholesky, ArrayList<String> corr)
	{
		me.setExpression( ecuacion );
		this.variables = variables;
		this.padre = padre;
		this.samples = samples;
		this.vals = vals;
		this.log = log;
		this.cholesky = cholesky;
		this.corr = corr;
	}
	
	//***************************************************************************************
	//Métodos
	//***************************************************************************************
	
	@Override
	public void run() 
	{
		try
		{
			Map<String,Double> vars = new HashMap<>();
			double[] x = new double[variables.size()];
			// Selection runs entirely under the samples lock, so two runs can never take the same
			// value.
			synchronized( samples )
			{
				for(int i = 0 ; i < variables.size() ; i++)
				{
					int sample = (int) (samples.size()*padre.r.nextDouble());
					double v = samples.get( sample ).get(i);
					// Used values are marked NaN. The retry depends on at least one remaining
					// sample still holding a value in column i.
					while( Double.isNaN(v) )
					{
						sample = (int) (samples.size()*padre.r.nextDouble());
						v = samples.get( sample ).get(i);
					}
					samples.get( sample ).set( i , Double.NaN );
					
					// A sample is removed once every column is NaN. Random indices then only hit
					// samples that still hold values.
					boolean rem =true;
					for(int h = 0 ; h < variables.size() && rem ; h++)
					{
						if(!Double.isNaN(samples.get(sample).get(h)))
						{
							rem = false;
						}
					}
					if(rem)
					{
						samples.remove( sample );
					}
					
					x[i] = v;
				}
			}
			// Las normales de las variables correlacionadas se correlacionan con Cholesky
			x = MundoSimulacion.correlacionar( variables , corr , cholesky , x );
			for(int i = 0 ; i < variables.size() ; i++)
			{
				me.addVariable( variables.get(i).getNombre(), x[i] );
				vars.put(variables.get(i).getNombre() , x[i]);
			}
			double res = me.getValue();
			// log and vals are appended under the vals lock so their sizes advance together.
			synchronized( vals )
			{
				log.add( new MonteCarloResult( res , vars ) );
				vals.add( res );
				vals.notifyAll();
			}
		}
		catch( Exception e )
		{
			// Nothing is appended on failure. The stop flags are set and waiters are woken.
			padre.error = true;
			padre.parar = true;
			synchronized (vals) 
			{
				vals.notifyAll();
			}
		}
	}

}
