/*
 * Evaluates one fixed five-coefficient expression at x = 4, with hard-coded coefficients, through
 * MathEvaluator; it prints the result, or the stack trace if evaluation throws.
 */
package spreadsheet.regresiones;

import maths.interpretador.MathEvaluator;

public class Main {

	public static void main(String[] args) {
		MathEvaluator me = new MathEvaluator("a+b*(x^(-1.5))+c*exp(-2.0*x)+d*(x^(0.5))*ln(x)+e*((ln(x))^(0.5))");
		me.addVariable("a", -1363.0);
		me.addVariable("b", -107.5);
		me.addVariable("c", 10880.85);
		me.addVariable("d", 3.74);
		me.addVariable("e", -86.47);
		me.addVariable("x", 4.0);
		try {
			System.out.println(me.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
