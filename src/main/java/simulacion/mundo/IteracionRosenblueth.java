/*
 * Runs one Rosenblueth point-estimate evaluation. Each variable is set to its mean plus or minus
 * one standard deviation, chosen by its digit in binary, and the equation's value is appended to
 * vals.
 */
package simulacion.mundo;

import java.util.ArrayList;

import maths.distribuciones.DistribucionDesconocida;
import maths.interpretador.MathEvaluator;

import umontreal.iro.lecuyer.probdist.Distribution;

public class IteracionRosenblueth implements Runnable {

	private ArrayList<Variable> variables;

	private ThreadEjecutarRosenblueth padre;

	private MathEvaluator me;

	private ArrayList<Double> vals;

	private String binary;

	public IteracionRosenblueth(ThreadEjecutarRosenblueth padre, String ecuacion, ArrayList<Variable> variables, String binary, ArrayList<Double> vals) {
		me = new MathEvaluator();
		me.setExpression(ecuacion);
		this.variables = variables;
		this.padre = padre;
		this.binary = binary;
		this.vals = vals;
	}

	public void run() {
		try {
			for (int i = 0; i < variables.size(); i++) {
				Variable v = variables.get(i);
				Distribution dist = v.darDistribucion();
				// Only DistribucionDesconocida is accepted; any other distribution throws, which
				// flags the parent to stop.
				if (dist instanceof DistribucionDesconocida) {
					int add = Integer.parseInt(binary.charAt(i) + "");
					// Digit 0 means minus: with mean 10 and standard deviation 2, '0' gives 8 and
					// '1' gives 12.
					if (add == 0) {
						add = -1;
					}
					me.addVariable(v.getNombre(), (dist.getMean() + (add * dist.getStandardDeviation())));
				} else {
					throw new Exception();
				}
			}

			double res = me.getValue();

			synchronized (vals) {
				vals.add(res);
				vals.notifyAll();
			}

		} catch (Exception e) {
			padre.error = true;
			padre.parar = true;
			synchronized (vals) {
				vals.notifyAll();
			}
		}
	}
}
