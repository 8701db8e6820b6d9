/*
 * Builds an evaluator for 4*(x^4), binds x to 1 and prints the evaluated value.
 */
package maths.interpretador;

public class Main {

	public static void main(String[] args) throws Exception{
		
		MathEvaluator me = new MathEvaluator("4*(x^4)");
		me.addVariable("x", 1);
		System.out.println(me.getValue());
	}
}
