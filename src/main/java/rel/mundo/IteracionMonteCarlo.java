package rel.mundo;

import Jama.Matrix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import maths.interpretador.MathEvaluator;

import simulacion.mundo.Variable;

import umontreal.iro.lecuyer.probdist.NormalDist;

/**
 * La clase que representará a cada entidad resultado o Iteracion de una de las simulaciones montecarlo
 * 
 */
public class IteracionMonteCarlo implements Runnable
{
	/**
	 * Las variables declaradas en la simulacion monte carlo
	 */
	private ArrayList<Variable> variables;
	
	/**
	 * La referencia al objeto padre que creó la iteracion
	 */
	private ThreadEjecutarMonteCarlo padre;
	
	/**
	 * Evaluator built from the equation; every declared variable is bound before getValue.
	 */
	private MathEvaluator me;
	
	/**
	 * Los valores donde voy a almacenar los resultados
	 */
	private ArrayList<Double> vals;
	
	/**
	 * La matriz de cholesky de las variables correlacionadas
	 */
	private Matrix cholesky;
	
	/**
	 * Los nombres de las variables correlacionadas
	 */
	private ArrayList<String> corr;
	
          /**
           * Receives one MonteCarloResult per successful run.
           */
          private ArrayList<MonteCarloResult> log;
	
	/**
	 * El constructor de la clase
	 * @param padre La referencia al objeto padre
	 * @param ecuacion La ecuacion que debe resolver
	 * @param variables Las variables declaradas en la simulacion montecarlo
	 * @param vals donde voy a almacenar el borrador de mis valores, es un ArrayList sincronizado
	 * @param cholesky la matriz de cholesky de las variables correlacionadas
	 * @param corr los nombres de las variables correlacionadas
	 * @param log donde voy a dejar los resultados
	 */
	public IteracionMonteCarlo(ThreadEjecutarMonteCarlo padre, String ecuacion, ArrayList<Variable> variables, ArrayList<Double> vals, Matrix cholesky,ArrayList<String> corr,ArrayList<MonteCarloResult> log)
	{
		me = new MathEvaluator();
		me.setExpression(ecuacion);
		this.variables = variables;
		this.padre = padre;
		this.vals = vals;
		this.cholesky = cholesky;
		this.corr = corr;
	         this.log = log;	
	}
	
	public void run() 
	{
         try
         {
            Map<String,Double> vars = new HashMap<String,Double>();
            // A non-empty corr selects the correlated path. An empty corr samples every variable
            // independently.
            if (corr.size() > 0) // estamos con variables correlacionadas
            {

               Matrix n = new Matrix(corr.size(), 1);
               NormalDist d = new NormalDist();

               for (int i = 0; i < corr.size(); i++) 
               {                                        
                  // Independent standard normals from uniforms through the inverse normal CDF.
                  n.set(i, 0, d.inverseF(padre.r.nextDouble()));
               }

               // The Cholesky factor turns independent normals into correlated ones. It must be
               // corr.size() square, with rows in the same order as corr.
               Matrix bn = cholesky.times(n);

               for (Variable v : variables) 
               {
                  int index = corr.indexOf(v.getNombre());
                  if (index != -1)
                  {
                     // The correlated normal goes to a uniform through the normal CDF, then into
                     // the variable's own distribution. For example, bn 0 gives 0.5, which maps to
                     // the variable's median.
                     double temp = v.darDistribucion().inverseF(d.cdf(bn.get(index,0)));
                     me.addVariable(v.getNombre(), temp);
                     vars.put(v.getNombre(), temp);
                  } 
                  else 
                  {
                     double temp = v.darDistribucion().inverseF(padre.r.nextDouble());
                     me.addVariable(v.getNombre(), temp);
                     vars.put(v.getNombre(), temp);
                  }

               }          
               double res = me.getValue();
               synchronized (vals) 
               {                  
                  log.add(new MonteCarloResult(res,vars));
                  vals.add(res);
                  // Wakes the parent waiting on vals for new results.
                  vals.notifyAll();
               }
            } 
            else // no estamos con variables correlacionadas 
            {
               for (Variable v : variables) 
               {
                  double temp = v.darDistribucion().inverseF(padre.r.nextDouble());
                  me.addVariable(v.getNombre(), temp);
                  vars.put(v.getNombre(), temp);
               }
               double res = me.getValue();
                synchronized (vals) 
                {
                   log.add(new MonteCarloResult(res,vars));
                   vals.add(res);
                   vals.notifyAll();
                }

            }
      } 
      catch (Exception e) 
      { 

         // Stops the parent and wakes any waiter on vals so it can see the error.
         padre.error = true;
          padre.parar = true;
          synchronized (vals) 
          {
            vals.notifyAll();
          }
      }
	}


}
