/*
 * For each of numEvents steps, evaluates a mean equation and a spread equation, then adds normal
 * noise with that spread to the mean. The step index is passed as variable "t", and every other
 * variable is redrawn for each step. Each result keeps the expected value, the deviation and their
 * sum. The constructor sets no equation text, so both Equations returned by the getters must be
 * filled before calculate.
 */
package simulacion.mundo;

import java.util.ArrayList;
import java.util.Random;

import maths.interpretador.MathEvaluator;

import umontreal.iro.lecuyer.probdist.Distribution;
import umontreal.iro.lecuyer.probdist.NormalDist;

public class RandomEventsInTime2 {

	private Equation mu;
	private Equation sigma;

	private int numEvents;

	public RandomEventsInTime2() {
		numEvents = 0;
		mu = new Equation();
		sigma = new Equation();
	}

	public Equation getMu() {
		return mu;
	}

	public Equation getSigma() {
		return sigma;
	}

	public int getNumEvents() {
		return numEvents;
	}

	public void setNumEvents(int numEvents) {
		this.numEvents = numEvents;
	}

	public ArrayList<RandomEventInTime2> calculate() throws Exception {
		ArrayList<RandomEventInTime2> res = new ArrayList<RandomEventInTime2>();
		MathEvaluator muEval = new MathEvaluator(mu.getEquation());
		MathEvaluator sigmaEval = new MathEvaluator(sigma.getEquation());
		Random r = new Random(System.currentTimeMillis());
		for (int k = 0; k < numEvents; k++) {
			for (Variable v : mu.getVariables())
				muEval.addVariable(v.getNombre(), v.darDistribucion().inverseF(r.nextDouble()));
			// The step index k is supplied as "t" to both equations, so each step can shift the
			// mean and spread over time.
			muEval.addVariable("t", k);
			for (Variable v : sigma.getVariables())
				sigmaEval.addVariable(v.getNombre(), v.darDistribucion().inverseF(r.nextDouble()));
			sigmaEval.addVariable("t", k);
			double sigmaVal = sigmaEval.getValue();
			double expected = muEval.getValue();
			double delta;
			// A zero spread adds no noise, so result equals expected. A negative spread is used by
			// its magnitude.
			if (sigmaVal == 0) {
				delta = 0;
			} else {
				Distribution dist = new NormalDist(0, Math.abs(sigmaVal));
				delta = dist.inverseF(r.nextDouble());
			}
			double result = expected + delta;
			res.add(new RandomEventInTime2(expected, delta, result));
		}
		return res;
	}

}
