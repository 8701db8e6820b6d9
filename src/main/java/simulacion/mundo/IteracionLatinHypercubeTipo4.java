/*
 * Evaluates the equation once from stored Latin Hypercube values and appends the result to vals.
 * For each variable, its digit in binary picks the lower or upper half of samples. A random unused
 * value is taken from that half and set to NaN so no later iteration reuses it. Correlated normals
 * are then mixed through the Cholesky factor before evaluation.
 */
package simulacion.mundo;

import Jama.Matrix;

import java.util.ArrayList;

import maths.interpretador.MathEvaluator;

public class IteracionLatinHypercubeTipo4 implements Runnable {

	private ArrayList<Variable> variables;

	private ThreadEjecutarLatinHypercubeOrtogonal padre;

	private ArrayList<SampleOrtogonal> samples;

	private MathEvaluator me;

	private ArrayList<Double> vals;

	private String binary;

	private Matrix cholesky;

	private ArrayList<String> corr;

	public IteracionLatinHypercubeTipo4(ThreadEjecutarLatinHypercubeOrtogonal padre, String ecuacion, ArrayList<Variable> variables, ArrayList<SampleOrtogonal> samples, ArrayList<Double> vals, String binary, Matrix cholesky, ArrayList<String> corr) {
		me = new MathEvaluator();
		me.setExpression(ecuacion);
		this.variables = variables;
		this.padre = padre;
		this.samples = samples;
		this.vals = vals;
		this.binary = binary;
		this.cholesky = cholesky;
		this.corr = corr;
	}

	public void run() {
		try {
			double[] x = new double[variables.size()];
			// The pick-and-mark loop holds the samples lock throughout, so two iterations cannot
			// take the same value.
			synchronized (samples) {
				for (int i = 0; i < variables.size(); i++) {
					int top = Integer.parseInt(binary.charAt(i) + "");
					// Digit 1 offsets into the upper half: with 10 rows and top = 1, the index
					// falls in 5..9. A non-digit character makes parseInt throw.
					int sample = top * (samples.size() / 2) + ((int) (samples.size() / 2 * padre.r.nextDouble()));
					double v = samples.get(sample).get(i + 1);
					// NaN marks a value already used, so the draw repeats within the same half.
					while (Double.isNaN(v)) {
						sample = top * (samples.size() / 2) + ((int) (samples.size() / 2 * padre.r.nextDouble()));
						v = samples.get(sample).get(i + 1);
					}
					samples.get(sample).set(i + 1, Double.NaN);
					x[i] = v;
				}
			}
			// las normales de las variables correlacionadas se correlacionan con Cholesky
			x = MundoSimulacion.correlacionar(variables, corr, cholesky, x);
			for (int i = 0; i < variables.size(); i++)
				me.addVariable(variables.get(i).getNombre(), x[i]);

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
