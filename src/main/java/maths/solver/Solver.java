/*
 * Finds roots and numerical derivatives of expressions held in a MathEvaluator, using flanagan
 * RealRoot's Newton-Raphson and Brent solvers through the adapter classes. Each solver rebinds the
 * variable on the shared evaluator while it searches. Each then rebinds the variable to its
 * starting value before returning.
 */
package maths.solver;

import flanagan.roots.RealRoot;

import maths.interpretador.MathEvaluator;

public class Solver {

	/**
	 * Runs Newton-Raphson from estimate x, with tolerance 1e-14 and at most 10000 iterations, then
	 * restores the variable to x.
	 */
	public static double rootRel(MathEvaluator me, double x, String var) throws Exception{
		
		RealRoot rr = new RealRoot();
		rr.setEstimate(x);
		rr.setIterMax(10000);
		rr.setTolerance(0.00000000000001);
		double d=rr.newtonRaphson(new RealRootDerivFunctionCustom(me, var));
		me.addVariable(var, x);
		return d;
	}
	
	public static double rootRel2(MathEvaluator me, double x, String var) throws Exception{
			
		double d=0;
		double b=10;
		// Widens the Brent bracket tenfold per pass, from ±10 up to ±1000, until the value at the
		// last root is within 0.00001 of zero.
		while(b<10000){
			// Stops once the expression, at the variable's current binding, is within 1e-5 of
			// zero. On the first pass that binding is x itself, so d stays 0 if x already solves
			// it.
			if(!(Math.abs(me.getValue())>0.00001))
				break;
			RealRoot rr = new RealRoot();
			rr.noBoundsExtensions();
			rr.setIterMax(10000);
			rr.setLowerBound(x-b);
			rr.setUpperBound(x+b);
			rr.setTolerance(0.00000000000001);
			d=rr.brent(new RealRootFunctionCustom(me, var, 0, 0));
			// A NaN or infinite root rebinds x, so the next check tests the start point again.
			if(Double.isNaN(d) || Double.isInfinite(d))
				me.addVariable(var, x);
			else
				me.addVariable(var, d);
			b=b*10;
		}
		me.addVariable(var, x);
		return d;
	}
	
	/**
	 * Seeks t >= 0 with expr(start + t) + base = 0 and returns t. It returns NaN if b overflows to
	 * infinity before f turns non-positive.
	 */
	public static double rootLCA(MathEvaluator me, double original, String var, double base, double start) throws Exception{
		RealRootFunctionCustom f = new RealRootFunctionCustom(me, var, base, start);
		double b=1;
		while(true){
			if(Double.isInfinite(b)){
				me.addVariable(var, original);
				return Double.NaN;
			}
			// Doubles b through 1, 2, 4 and so on while f is positive. The first b with f(b) <= 0
			// closes the Brent bracket [0, b].
			if(f.function(b)>0)
				b=b*2;
			else
				break;
		}
		
		RealRoot rr = new RealRoot();
		rr.setIterMax(10000);
		rr.setLowerBound(0);
		rr.setUpperBound(b);
		rr.setTolerance(0.00000000000001);
		rr.noBoundsExtensions();
		
		double d= rr.brent(f);
		me.addVariable(var, original);
		
		double fd = f.function(d);
		me.addVariable(var, original);
		// A residual above 1e-10 makes Newton-Raphson refine Brent's answer, starting from d.
		if(Math.abs(fd)>0.0000000001){
			rr = new RealRoot();
			rr.setEstimate(d);
			rr.setIterMax(10000);
			rr.setTolerance(0.00000000000001);
			
			
			d=rr.newtonRaphson(new RealRootDerivFunctionCustom2( f, var));
			me.addVariable(var, original);
			return d;
		}
		
		return d;
		
	}
	
	/**
	 * Takes a central difference with step h = cbrt(1e-14)·x, which balances truncation error
	 * against rounding error. At x = 0 it uses a fixed step of 1e-14. For example, x = 2 gives h ≈
	 * 4.3e-5.
	 */
	public static double derive(RealRootFunctionCustom me, double x, String var) throws Exception{
		
		double sigma_f = 0.00000000000001;
		double h = Math.pow(sigma_f, 1./3)*x;
		if(x==0)
			h=0.00000000000001;
		
		double f1 = me.function(x+h);
		double f2 = me.function(x-h);
		return (f1-f2)/(2*h);
		
	}
	
	/**
	 * Applies the same central difference on the evaluator, binding var to x+h, then x-h, and
	 * finally back to x.
	 */
	public static double derive(MathEvaluator me, double x, String var) throws Exception{
		
		double sigma_f = 0.00000000000001;
		double h = Math.pow(sigma_f, 1./3)*x;
		if(x==0)
			h=0.00000000000001;
		
		me.addVariable(var, x+h);
		double f1 = me.getValue();
		me.addVariable(var, x-h);
		double f2 = me.getValue();
		me.addVariable(var, x);
		return (f1-f2)/(2*h);
		
	}
}
