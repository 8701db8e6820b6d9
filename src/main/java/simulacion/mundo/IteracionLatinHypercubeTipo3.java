/*
 * Builds one Latin Hypercube row for stratum j and appends it to the shared samples list. Each
 * variable draws its probability from the same j-th slice of width getSegmentSize(). Correlated
 * variables keep the standard normal score for that probability, and the others are mapped through
 * their own distribution. Element 0 of the row is j, so variable i sits at index i+1.
 */
package simulacion.mundo;

import Jama.Matrix;

import java.util.ArrayList;

import umontreal.iro.lecuyer.probdist.NormalDist;

public class IteracionLatinHypercubeTipo3 implements Runnable {

	private ArrayList<Variable> variables;

	private ThreadEjecutarLatinHypercubeOrtogonal padre;

	private ArrayList<SampleOrtogonal> samples;

	private int j;

	private Matrix cholesky;

	private ArrayList<String> corr;

	public IteracionLatinHypercubeTipo3(ThreadEjecutarLatinHypercubeOrtogonal padre, ArrayList<Variable> variables, ArrayList<SampleOrtogonal> samples, int j, Matrix cholesky, ArrayList<String> corr) {
		this.variables = variables;
		this.padre = padre;
		this.samples = samples;
		this.j = j;
		this.cholesky = cholesky;
		this.corr = corr;
	}

	public void run() {
		try {
			// Lower edge of the stratum: with a segment size of 0.1 and j = 3, every point below
			// falls in [0.3, 0.4).
			double segmentMin = j * padre.getSegmentSize();
			if (corr.size() > 0) {
				Matrix n = new Matrix(corr.size(), 1);
				NormalDist d = new NormalDist();
				for (int i = 0; i < corr.size(); i++) {
					double point = segmentMin + (padre.r.nextDouble() * (padre.getSegmentSize()));
					n.set(i, 0, d.inverseF(point));
				}

				SampleOrtogonal res = new SampleOrtogonal(variables.size() + 1);
				res.add(new Double(j));

				for (int i = 0; i < variables.size(); i++) {
					int index = corr.indexOf(variables.get(i).getNombre());
					if (index != -1) {
						res.add(n.get(index, 0));
					} else {
						double point = segmentMin + (padre.r.nextDouble() * (padre.getSegmentSize()));
						res.add(variables.get(i).darDistribucion().inverseF(point));
					}
				}

				// notifyAll wakes any thread waiting on samples for new rows.
				synchronized (samples) {
					samples.add(res);
					samples.notifyAll();
				}
			} else {
				SampleOrtogonal res = new SampleOrtogonal(variables.size());
				res.add(new Double(j));

				for (int i = 0; i < variables.size(); i++) {
					double point = segmentMin + (padre.r.nextDouble() * (padre.getSegmentSize()));
					res.add(variables.get(i).darDistribucion().inverseF(point));
				}

				synchronized (samples) {
					samples.add(res);
					samples.notifyAll();
				}
			}
		} catch (Exception e) {
			// On failure no row is added, but waiters are still woken so they can see the stop
			// flags instead of blocking.
			padre.error = true;
			padre.parar = true;
			synchronized (samples) {
				samples.notifyAll();
			}
		}
	}
}
