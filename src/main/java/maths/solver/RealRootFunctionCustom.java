/*
 * Treats an expression as a one-variable function shifted on both axes: x is offset by start
 * before binding, and base is added to the result.
 */
package maths.solver;

import flanagan.roots.RealRootFunction;

import maths.interpretador.MathEvaluator;

public class RealRootFunctionCustom implements RealRootFunction{

	private MathEvaluator me;
	private String var;
	private double base;
	private double start;
	
	public RealRootFunctionCustom(MathEvaluator me, String var, double base, double start){
		this.me=me;
		this.var=var;
		this.base=base;
		this.start=start;
	}
	
	public double function(double x) {
		
		// Rebinds var on the shared evaluator at each call, so callers restore the original value
		// afterwards. For example, start 2 and x 1 evaluate at 3.
		this.me.addVariable(var, x+start);
		try {
			return this.me.getValue()+base;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Evaluation errors are printed and give NaN.
		return Double.NaN;
	}

}
