/*
 * Generates a series of random events, each a positive time gap with a magnitude, by evaluating
 * two equations whose variables are redrawn from their distributions on every pass. When t_max is
 * true, calculate stops once the summed gaps reach condition. Otherwise it stops after condition
 * accepted gaps. Both equations default to the constant "1.0", so every gap and magnitude is 1
 * until they are replaced. Non-positive gaps are counted and discarded, and too many of them end
 * the run with a generic Exception.
 */
package simulacion.mundo;

import java.util.ArrayList;
import java.util.Random;

import maths.interpretador.MathEvaluator;

public class RandomEventsInTime1 {

	private Equation timeBetweenEvents;
	private Equation magnitudes;

	private boolean t_max;
	private double condition;

	public RandomEventsInTime1() {
		timeBetweenEvents = new Equation();
		timeBetweenEvents.setEquation("1.0");
		magnitudes = new Equation();
		magnitudes.setEquation("1.0");
		t_max = true;
		condition = 0;
	}

	public Equation getTimeBetweenEvents() {
		return timeBetweenEvents;
	}

	public Equation getMagnitudes() {
		return magnitudes;
	}

	public boolean isT_max() {
		return t_max;
	}

	public double getCondition() {
		return condition;
	}

	public void setT_max(boolean t_max) {
		this.t_max = t_max;
	}

	public void setCondition(double condition) {
		this.condition = condition;
	}

	public ArrayList<RandomEventInTime1> calculate() throws Exception {
		ArrayList<RandomEventInTime1> res = new ArrayList<RandomEventInTime1>();
		int k = 0;
		int h = 0;
		double totalTime = 0;
		MathEvaluator tbe = new MathEvaluator(timeBetweenEvents.getEquation());
		MathEvaluator mag = new MathEvaluator(magnitudes.getEquation());
		Random r = new Random(System.currentTimeMillis());
		// Example: default gaps of 1 with condition 3 in time mode store events at totals 1 and 2;
		// the third gap brings the total to 3, which is not below 3, so it is not stored and the
		// loop ends.
		while (t_max ? totalTime < condition : k < condition) {
			for (Variable v : timeBetweenEvents.getVariables()) {
				// Each variable gets a fresh sample by inverse transform: a uniform draw goes
				// through the distribution's inverse CDF.
				tbe.addVariable(v.getNombre(), v.darDistribucion().inverseF(r.nextDouble()));
			}
			for (Variable v : magnitudes.getVariables()) {
				mag.addVariable(v.getNombre(), v.darDistribucion().inverseF(r.nextDouble()));
			}
			double deltaT = tbe.getValue();
			if (deltaT > 0) {
				double magnitude = mag.getValue();
				totalTime += deltaT;
				// In time mode, the gap that crosses the horizon is dropped, so every stored event
				// ends strictly before condition.
				if ((t_max && totalTime < condition) || !t_max)
					res.add(new RandomEventInTime1(deltaT, magnitude));
				k++;
				if (t_max)
					h = 0;
			} else {
				h++;
			}
			// In time mode h counts non-positive gaps in a row; otherwise it counts them over the whole run.
			if (t_max ? h == 100 : h == condition)
				throw new Exception();
		}
		return res;
	}
}
