/*
 * Runnable that assembles one input vector by taking, for each variable, a value from a random
 * remaining row of samples. It then correlates the normal entries, evaluates the expression with
 * them and appends the result to vals. The draws happen under the samples lock, so concurrent runs
 * never take the same value. Errors set the parent's error and parar flags and wake threads
 * waiting on vals.
 */
package simulacion.mundo;

import Jama.Matrix;

import java.util.ArrayList;

import maths.interpretador.MathEvaluator;

public class IteracionLatinHypercubeTipo2 implements Runnable {
	
	// -----------------------------------------------------------------
	// Atributos
	// -----------------------------------------------------------------
	
	private ArrayList<Variable> variables;
	private ThreadEjecutarLatinHypercube padre;
	private ArrayList<ArrayList<Double>> samples;
	private MathEvaluator me;
	private ArrayList<Double> vals;
	private Matrix cholesky;
	private ArrayList<String> corr;
	
	// -----------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------
	
	public IteracionLatinHypercubeTipo2(ThreadEjecutarLatinHypercube padre, String ecuacion, ArrayList<Variable> variables, ArrayList<ArrayList<Double>> samples, ArrayList<Double> vals, Matrix cholesky, ArrayList<String> corr) {
		// Each instance holds its own MathEvaluator set to the expression, so runs don't share
		// evaluator state.
		me = new MathEvaluator();
		me.setExpression(ecuacion);
		this.variables = variables;
		this.padre = padre;
		this.samples = samples;
		this.vals = vals;
		this.cholesky = cholesky;
		this.corr = corr;
	}
	
	// -----------------------------------------------------------------
	// Métodos
	// -----------------------------------------------------------------
	
	@Override
	public void run(){
		try {
			double[] x = new double[variables.size()];
			synchronized(samples){
				// Toma sin reemplazo un valor por variable; los usados se marcan con NaN
				for(int i = 0; i < variables.size(); i++){
					// Rows are redrawn until column i holds an unused value, so column i must
					// still have one somewhere. An empty list makes get throw and ends in the
					// error path.
					int sample = (int) (samples.size() * padre.r.nextDouble());
					double v = samples.get(sample).get(i);
					while(Double.isNaN(v)){
						sample = (int) (samples.size() * padre.r.nextDouble());
						v = samples.get(sample).get(i);
					}
					samples.get(sample).set(i, Double.NaN);
					boolean rem = true;
					for(int h = 0; h < variables.size() && rem; h++){
						if(!Double.isNaN(samples.get(sample).get(h)))
							rem = false;
					}
					// Fully used rows are removed so that later draws skip them; the index shift
					// is harmless because each draw picks a fresh index.
					if(rem)
						samples.remove(sample);
					x[i] = v;
				}
			}
			// Las normales de las variables correlacionadas se correlacionan con Cholesky
			x = MundoSimulacion.correlacionar(variables, corr, cholesky, x);
			// Variables are bound by name in list order, matching the positions of x.
			for(int i = 0; i < variables.size(); i++)
				me.addVariable(variables.get(i).getNombre(), x[i]);
			double res = me.getValue();
			synchronized(vals){
				vals.add(res);
				vals.notifyAll();
			}
		}catch(Exception e){
			padre.error = true;
			padre.parar = true;
			synchronized(vals){
				vals.notifyAll();
			}
		}
	}	
}
