/*
 * Runs one Monte Carlo evaluation of the equation and appends the result to vals. Each variable
 * normally gets its distribution's inverse CDF at a fresh uniform draw. Correlated variables
 * instead share a vector of independent standard normals multiplied by the Cholesky factor, whose
 * rows follow the order of corr.
 */
package simulacion.mundo;

import Jama.Matrix;

import java.util.ArrayList;

import maths.interpretador.MathEvaluator;

import umontreal.iro.lecuyer.probdist.NormalDist;

public class IteracionMonteCarlo implements Runnable {
	private MathEvaluator me;

	private ArrayList<Variable> variables;

	private ArrayList<Double> vals;

	private ThreadEjecutarMonteCarlo padre;

	private Matrix cholesky;

	private ArrayList<String> corr;

	public IteracionMonteCarlo(ThreadEjecutarMonteCarlo padre, String ecuacion, ArrayList<Variable> variables, ArrayList<Double> vals, Matrix cholesky, ArrayList<String> corr) {
		me = new MathEvaluator();
		me.setExpression(ecuacion);
		this.variables = variables;
		this.padre = padre;
		this.vals = vals;
		this.cholesky = cholesky;
		this.corr = corr;
	}

	public void run() {
		try {
			if (corr.size() > 0) {
				Matrix n = new Matrix(corr.size(), 1);
				NormalDist d = new NormalDist();
				for (int i = 0; i < corr.size(); i++) {
					n.set(i, 0, d.inverseF(padre.r.nextDouble()));
				}

				// bn holds correlated standard normals. cdf turns each back into a uniform
				// probability, and the variable's inverse CDF maps that to its own distribution,
				// so each marginal stays as declared.
				Matrix bn = cholesky.times(n);

				for (Variable v : variables) {
					int index = corr.indexOf(v.getNombre());
					if (index != -1) {
						me.addVariable(v.getNombre(), v.darDistribucion().inverseF(d.cdf(bn.get(index, 0))));
					} else {
						me.addVariable(v.getNombre(), v.darDistribucion().inverseF(padre.r.nextDouble()));
					}
				}

				double res = me.getValue();

				synchronized (vals) {
					vals.add(res);
					vals.notifyAll();
				}
			} else {
				for (Variable v : variables) {
					me.addVariable(v.getNombre(), v.darDistribucion().inverseF(padre.r.nextDouble()));
				}

				double res = me.getValue();

				synchronized (vals) {
					vals.add(res);
					vals.notifyAll();
				}
			}
		} catch (Exception e) {
			// Errors flag the parent to stop and still wake any waiter on vals.
			padre.error = true;
			padre.parar = true;
			synchronized (vals) {
				vals.notifyAll();
			}
		}
	}
}
