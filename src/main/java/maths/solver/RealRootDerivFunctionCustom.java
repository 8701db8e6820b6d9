/*
 * Adapts a MathEvaluator to the flanagan Newton-Raphson interface by returning the expression's
 * value and its central-difference derivative at x for the named variable.
 */
package maths.solver;

import flanagan.roots.RealRootDerivFunction;

import maths.interpretador.MathEvaluator;

public class RealRootDerivFunctionCustom implements RealRootDerivFunction{

	private MathEvaluator me;
	private String var;
	
	public RealRootDerivFunctionCustom(MathEvaluator me, String var){
		this.me=me;
		this.var=var;
	}
	
	public double[] function(double x) {
		double[] res=new double[2];
		// After the call, var stays bound to x, because derive rebinds it to x at its end. Any
		// evaluation failure yields NaN in both entries.
		me.addVariable(var, x);
		try {
			res[0]=me.getValue();
			res[1]=Solver.derive(me, x, var);
		} catch (Exception e) {
			res[0]=Double.NaN;
			res[1]=Double.NaN;
		}
		return res;
	}
}
