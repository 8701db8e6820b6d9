package rel.mundo;

import Jama.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import maths.interpretador.MathEvaluator;

import simulacion.mundo.MundoSimulacion;
import simulacion.mundo.SampleOrtogonal;
import simulacion.mundo.Variable;

/**
 * La clase que representará a cada entidad resultado o Iteracion de una de las simulaciones montecarlo
 *
 */
public class IteracionLatinHypercubeTipo4 implements Runnable
{
	/**
	 * Las variables declaradas en la simulacion monte carlo
	 */
	private ArrayList<Variable> variables;
	
	/**
	 * La referencia al objeto padre que creó la iteracion
	 */
	private ThreadEjecutarLatinHypercubeOrtogonal padre;
	
       /**
	* Los samples donde yo voy a sacar mi valor repartidos alguna zona con muestreo ortogonal
	*/
           private ArrayList<SampleOrtogonal> samples;
	
	/**
	 * Evaluator built from the equation; each run binds every variable in it before calling
	 * getValue.
	 */
	private MathEvaluator me;

	/**
	 * Los valores donde voy a almacenar los resultados
	 */
	private ArrayList<Double> vals;
	
	/**
	 * Los valores binarios que utilizare para sampleo
	 */
	private String binary;
	
	/**
	 * Receives one MonteCarloResult per successful run, added while holding the lock on vals.
	 */
	private ArrayList<MonteCarloResult> log;
	
	/**
	 * La matriz de cholesky y los nombres de las variables correlacionadas
	 */
	private Matrix cholesky;
	private ArrayList<String> corr;
	
	/**
	 * El constructor de la clase
	 * @param padre La referencia al objeto padre
	 * @param ecuacion La ecuacion que debe resolver
	 * @param variables Las variables declaradas en la simulacion montecarlo
	 * @param samples son los samples de los cuales yo voy a sacar mis valores
	 * @param vals donde voy a almacenar el borrador de mis valores, es un ArrayList sincronizado
	 * @param binary es el binario elegido para el experimento
	 * @param log es un arraylist donde voy a dejar los resultados
	 * @param cholesky la matriz de cholesky de las variables correlacionadas
	 * @param corr los nombres de las variables correlacionadas
	 */
	public IteracionLatinHypercubeTipo4(ThreadEjecutarLatinHypercubeOrtogonal padre, String ecuacion, ArrayList<Variable> variables, ArrayList<SampleOrtogonal> samples, ArrayList<Double> vals,String binary,ArrayList<MonteCarloResult> log, Matrix cholesky, ArrayList<String> corr)
	{
          me = new MathEvaluator();
		me.setExpression(ecuacion);
		this.variables = variables;
		this.padre = padre;
                this.samples = samples;
                this.vals = vals;
                this.binary = binary;
                this.log = log;
                this.cholesky = cholesky;
                this.corr = corr;
	}
	
	public void run() 
	{
		try
		{
                   Map<String,Double> vars = new HashMap<String,Double>();
                   double[] x = new double[variables.size()];
                     // Holding the samples lock makes picking a value and marking it NaN one step,
                     // so two concurrent iterations never take the same value.
                     synchronized (samples) 
                     {
                        for(int i = 0; i < variables.size(); i++)
                        {
                           // El bit elige la mitad de los samples de la que se toma el valor
                           int top = Integer.parseInt(""+binary.charAt(i));
                           // The bit picks the lower or upper half of the rows. With 10 samples,
                           // top 0 gives indices 0 to 4 and top 1 gives 5 to 9. binary needs at
                           // least variables.size() digit characters, or parsing fails and the
                           // error path runs.
                           int sample = top*((int)(samples.size()/2)) + (int) ((samples.size()/2)*padre.r.nextDouble());
                           // Column i+1 holds variable i, so column 0 is never read here.
                           double v = samples.get(sample).get(i+1);
                           // The chosen half must still hold a non-NaN value in this column, or
                           // this retry loop does not end.
                           while(Double.isNaN(v))
                           {
                              sample = top*((int)(samples.size()/2)) + (int) ((samples.size()/2)*padre.r.nextDouble());
                              v = samples.get(sample).get(i+1);
                           }
                           // Se marca el valor como ya usado
                           samples.get(sample).set(i+1,Double.NaN);
                           x[i] = v;
                        }
                     }	
                     // las normales de las variables correlacionadas se correlacionan con Cholesky
                     x = MundoSimulacion.correlacionar(variables, corr, cholesky, x);
                     for(int i = 0; i < variables.size(); i++)
                     {
                        me.addVariable(variables.get(i).getNombre(), x[i]);
                        vars.put(variables.get(i).getNombre(), x[i]);
                     }
                     double res = me.getValue();
                     synchronized (vals) 
                     {
                        log.add(new MonteCarloResult(res,vars));
                        vals.add(res);
                        vals.notifyAll();
                     }
		}
		catch(Exception e)
		{
                   // Any failure stops the parent and wakes threads waiting on vals, so none of
                   // them waits for a result that will not come.
                   padre.error = true;
                   padre.parar = true;
                   synchronized (vals) 
                   {
                      vals.notifyAll();
                   }
		}
	}

}
