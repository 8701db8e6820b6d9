/*
 * Pairs a RealRootFunctionCustom's value with its central-difference derivative, so Newton-Raphson
 * can refine the shifted function that Solver.rootLCA builds.
 */
package maths.solver;

import flanagan.roots.RealRootDerivFunction;

public class RealRootDerivFunctionCustom2 implements RealRootDerivFunction{

	private RealRootFunctionCustom me;
	private String var;
	
	public RealRootDerivFunctionCustom2(RealRootFunctionCustom me, String var){
		this.me=me;
		this.var=var;
	}
	public double[] function(double x) {
		double[] res=new double[2];

		// Any exception makes both the value and the derivative NaN.
		try {
			res[0]=me.function(x);
			res[1]=Solver.derive(me, x, var);
		} catch (Exception e) {
			res[0]=Double.NaN;
			res[1]=Double.NaN;
		}
		return res;
	}
}
