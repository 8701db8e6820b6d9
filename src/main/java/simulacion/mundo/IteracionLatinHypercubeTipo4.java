package simulacion.mundo;

import Jama.Matrix;

import java.util.ArrayList;

import maths.interpretador.MathEvaluator;

import umontreal.iro.lecuyer.probdist.NormalDist;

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
			synchronized (samples) {
				for (int i = 0; i < variables.size(); i++) {
					int top = Integer.parseInt(binary.charAt(i) + "");
					int sample = top * (samples.size() / 2) + ((int) (samples.size() / 2 * padre.r.nextDouble()));
					double v = samples.get(sample).get(i + 1);
					while (Double.isNaN(v)) {
						sample = top * (samples.size() / 2) + ((int) (samples.size() / 2 * padre.r.nextDouble()));
						v = samples.get(sample).get(i + 1);
					}
					samples.get(sample).set(i + 1, Double.NaN);
					x[i] = v;
				}
			}
			// las normales de las variables correlacionadas se correlacionan con Cholesky
			Matrix n = new Matrix(corr.size(), 1);
			for (int i = 0; i < variables.size(); i++)
				if (corr.contains(variables.get(i).getNombre()))
					n.set(corr.indexOf(variables.get(i).getNombre()), 0, x[i]);
			Matrix bn = corr.size() > 0 ? cholesky.times(n) : n;
			for (int i = 0; i < variables.size(); i++) {
				int index = corr.indexOf(variables.get(i).getNombre());
				me.addVariable(variables.get(i).getNombre(), index == -1 ? x[i] : variables.get(i).darDistribucion().inverseF(new NormalDist().cdf(bn.get(index, 0))));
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
