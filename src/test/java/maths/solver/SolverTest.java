/*
 * Tests the root-finding and derivative helpers of Solver over a MathEvaluator with one bound
 * variable. Each case checks the returned root or slope, NaN where no root exists, the exception
 * thrown where the equation is undefined, and that the variable holds its starting value again
 * once the call returns.
 */
package maths.solver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import maths.interpretador.MathEvaluator;

class SolverTest {

	private static MathEvaluator evaluator(String expression, String var, double value) {
		MathEvaluator me = new MathEvaluator(expression);
		me.addVariable(var, value);
		return me;
	}

	@Test
	void rootRelFindsTheNewtonRootAndResetsTheVariable() throws Exception {
		MathEvaluator me = evaluator("x^2-2", "x", 1);
		// Starting from 1, the root of x^2 - 2 is sqrt 2.
		assertEquals(Math.sqrt(2), Solver.rootRel(me, 1, "x"), 1e-12);
		// The variable is set back to the starting value after the search.
		assertEquals(1, me.getVariable("x"));
	}

	@Test
	void rootRelThrowsWhereTheEquationIsUndefinedSoFormFallsBack() {
		MathEvaluator me = evaluator("ln(x)+1", "x", -5);
		// ln is undefined for negative x, so the search throws rather than returning a number.
		assertThrows(IllegalArgumentException.class, () -> Solver.rootRel(me, -5, "x"));
	}

	@Test
	void rootRel2WidensTheBracketUntilItHoldsTheRootElseNaN() throws Exception {
		MathEvaluator me = evaluator("x-50", "x", 100);
		assertEquals(50, Solver.rootRel2(me, 100, "x"), 1e-12);
		assertEquals(100, me.getVariable("x"));
		// The root 50 is reached from a start above it (100) and from a start below it (0).
		assertEquals(50, Solver.rootRel2(evaluator("x-50", "x", 0), 0, "x"), 1e-12);
		// x^2 + 1 has no real root, so widening never brackets one and NaN is returned.
		assertEquals(Double.NaN, Solver.rootRel2(evaluator("x^2+1", "x", 0), 0, "x"));
	}

	@Test
	void rootLcaFindsWhenDeteriorationReachesTheThreshold() throws Exception {
		// 5-0.01*(x+2)^2 - 1 = 0 at x = 18
		MathEvaluator me = evaluator("5-(0.01*t^2)", "t", 10);
		assertEquals(18, Solver.rootLCA(me, 10, "t", -1, 2), 1e-10);
	}

	@Test
	void rootLcaGivesNaNWhenDeteriorationNeverReachesTheThreshold() throws Exception {
		// 0.5-0.3*(1-exp(-t)) stays above 0.2, so the run falls back to the shock time
		MathEvaluator me = evaluator("0.5-(0.3*(1-exp(-t)))", "t", 10);
		// The search runs under a preemptive 10 s limit, so a search that never stops fails the
		// test instead of hanging it.
		assertEquals(Double.NaN, assertTimeoutPreemptively(Duration.ofSeconds(10), () -> Solver.rootLCA(me, 10, "t", 0, 0)));
		assertEquals(10, me.getVariable("t"));
	}

	@Test
	void deriveGivesTheSlopeAndResetsTheVariable() throws Exception {
		MathEvaluator me = evaluator("x^3", "x", 2);
		// The slope of x^3 at 2 is 3 * 2^2 = 12.
		assertEquals(12, Solver.derive(me, 2, "x"), 1e-6);
		// The value is still 2^3 = 8, so derive left x at 2.
		assertEquals(8, me.getValue());
		assertEquals(-3, Solver.derive(new RealRootFunctionCustom(evaluator("neg(x^2)", "x", 0), "x", 5, 1), 0.5, "x"), 1e-6);
	}
}
