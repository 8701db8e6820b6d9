package rel.mundo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import maths.interpretador.MathEvaluator;

import simulacion.mundo.Variable;

/**
 * Evaluates g once. For each variable, it takes a value from a randomly chosen stored sample that
 * has not yet used that column.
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
	 */
	public IteracionLatinHypercubeTipo2( ThreadEjecutarLatinHypercube padre, String ecuacion, ArrayList<Variable> variables , ArrayList<ArrayList<Double>> samples , ArrayList<Double> vals , ArrayList<MonteCarloResult> log)
	{
		me.setExpression( ecuacion );
		this.variables = variables;
		this.padre = padre;
		this.samples = samples;
		this.vals = vals;
		this.log = log;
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
					
					me.addVariable( variables.get(i).getNombre(), v );
					vars.put(variables.get(i).getNombre() , v);
				}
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
