/*
 * Exercises the expression evaluator through one helper that builds it from a string, binds
 * name/value pairs and reads the value. The cases cover operator precedence and associativity,
 * unary signs, number forms, each listed function, rebinding of variables, how registered names
 * are matched, and the errors that getValue throws. One test also runs three program entry points
 * with standard output and error redirected into buffers, then compares what they printed.
 */
package maths.interpretador;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MathEvaluatorTest {

	/**
	 * Arguments are read two at a time, so they must alternate a String name and a Number; an odd
	 * count indexes past the end of the array.
	 */
	private static double eval(String expression, Object... nameValue) throws Exception {
		MathEvaluator me = new MathEvaluator(expression);
		for (int i = 0; i < nameValue.length; i += 2)
			me.addVariable((String) nameValue[i], ((Number) nameValue[i + 1]).doubleValue());
		return me.getValue();
	}

	@Test
	void theThreeMainsPrintTheirValues() throws Exception {
		// The real streams are kept so the finally block can restore them even if a main throws;
		// otherwise later tests would print into these buffers.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			Main.main(new String[0]);
			spreadsheet.regresiones.Main.main(new String[0]);
			lca.interfaz.Main.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// Carriage returns are stripped so the check holds with either line ending; the three
		// mains together must print exactly these two lines and nothing on the error stream.
		assertEquals("4.0\n-1464.228544290923\n", o.toString().replace("\r", ""));
		assertEquals("", e.toString());
		assertEquals(-0.009771579917429876, eval("2.2842008257012436E-4-(0.01*t^2)", "t", 1));
	}

	@Test
	void precedenceAndAssociativity() throws Exception {
		// 4^2 = 16, times 3 is 48, plus 2 is 50: power binds tighter than product, and product
		// tighter than sum.
		assertEquals(50, eval("2+3*4^2"));
		// Left-associative: (10-4)-3 = 3, whereas 10-(4-3) would give 9.
		assertEquals(3, eval("10-4-3"));
		// Also left-associative: (8/4)/2 = 1, not 8/(4/2) = 4.
		assertEquals(1, eval("8/4/2"));
		assertEquals(2, eval("7%3*2"));
		// Power is right-associative: 2^(3^2) = 512, whereas (2^3)^2 would give 64.
		assertEquals(512, eval("2^3^2"));
		// The leading minus applies after the power: -(3^2) = -9, not (-3)^2 = 9.
		assertEquals(-9, eval("-x^2", "x", 3));
		assertEquals(1.0 / 9, eval("x^-2", "x", 3));
		// With w = b = e = 1 and L = 2 the first factor is -1/32 and the bracket is 24 - 4 + 1 -
		// 32 = -11, so the product is 11/32 = 0.34375.
		assertEquals(0.34375, eval("((-1*w*b)/(8*L^2))*(12*(e^2)*L-4*e^3+(b^2)*(L-e)-8*e*L^2)",
				"w", 1, "b", 1, "e", 1, "L", 2));
	}

	@Test
	void unarySignsAtStartAfterParenthesisAndAsArgument() throws Exception {
		assertEquals(-2.05, eval("-0.05-(x)", "x", 2), 1e-15);
		// "+ +0.5" is a binary plus followed by a unary plus: -6/8 + 0.5 * 2^-1 = -0.75 + 0.25 =
		// -0.5.
		assertEquals(-0.5, eval("((-1*w)/(8))+ +0.5*x^(-1.0)", "w", 6, "x", 2), 1e-15);
		assertEquals(Math.exp(-4.0), eval("exp(-2.0*x)", "x", 2));
	}

	@Test
	void numbersInScientificAndShortForm() throws Exception {
		// A number may start with a bare dot, and exponents may take either sign.
		assertEquals(1.0E10 + 0.5 + 1.0E-5, eval("1.0E10 + .5+1.0E-5"));
		assertEquals(2.5E-4 * 3, eval("2.5E-4*x", "x", 3));
	}

	@Test
	void everyListedFunction() throws Exception {
		double x = 0.3;
		double[] expected = { Math.cos(x), Math.sin(x), Math.tan(x), Math.acos(x), Math.asin(x), Math.atan(x),
				Math.sqrt(x), x * x, Math.log(x), Math.log10(x), Math.exp(x), Math.abs(-x), Math.floor(2.7),
				Math.ceil(2.2), -x, 0.3, 0.7 };
		String[] forms = { "cos(x)", "sin(x)", "tan(x)", "acos(x)", "asin(x)", "atan(x)", "sqrt(x)", "sqr(x)",
				"ln(x)", "log(x)", "exp(x)", "abs(-x)", "floor(2.7)", "ceil(2.2)", "neg(x)", "min(x,0.7)",
				"max(x, 0.7)" };
		// The form is passed as the message, so a failure names the function that broke.
		for (int i = 0; i < forms.length; i++)
			assertEquals(expected[i], eval(forms[i], "x", x), forms[i]);
		double r = eval("rnd(x)", "x", x);
		// rnd(x) gives a value in [0, x).
		assertEquals(true, r >= 0 && r < x, "rnd");
		// Out-of-domain and division-by-zero results come back as NaN and infinity; they are not
		// thrown.
		assertEquals(Double.NaN, eval("ln(-1)"));
		assertEquals(Double.POSITIVE_INFINITY, eval("1/0"));
	}

	@Test
	void rebindingAndSetExpressionKeepTheVariables() throws Exception {
		MathEvaluator me = new MathEvaluator("x*y");
		// Reading the value before x and y are bound throws.
		assertThrows(Exception.class, me::getValue);
		me.addVariable("x", 2);
		me.addVariable("y", 3);
		assertEquals(6, me.getValue());
		// Adding an existing name replaces its value: 5 * 3 = 15.
		me.addVariable("x", 5);
		assertEquals(15, me.getValue());
		assertEquals(5, me.getVariable("x"));
		// Bindings outlive a new expression.
		me.setExpression("x+y");
		assertEquals(8, me.getValue());
	}

	@Test
	void registeredNamesMatchWholeLongestFirst() throws Exception {
		// Names may hold spaces and dots, and the longest registered name wins: "INFLATION R."
		// takes 2, not 100, giving 1 + 2*2 + 3*2^2 = 17.
		assertEquals(1 + 2 * 2 + 3 * 4, eval("a+b*INFLATION R.+c*INFLATION R.^2",
				"a", 1, "b", 2, "c", 3, "INFLATION R", 100, "INFLATION R.", 2));
		// A variable named e replaces the constant, while a variable named exp does not hide the
		// exp( function: 2e + |-4|.
		assertEquals(2 * Math.exp(1) + 4, eval("e*exp(1)+abs(a)", "e", 2, "exp", 7, "a", -4));
		// Adjacent names are not split into an implied product, so "xy" is unknown.
		assertThrows(Exception.class, () -> eval("xy", "x", 1));
	}

	@Test
	void unknownNamesAndBadSyntaxThrowFromGetValue() {
		// Each bad form is passed as the message; the empty and blank expressions also throw.
		for (String bad : new String[] { "y+1", "foo(2)", "2*", "(1", "1)", "1.2.3", "min(1)", "", " " })
			assertThrows(Exception.class, () -> new MathEvaluator(bad).getValue(), bad);
		// Asking for a name that was never bound throws.
		assertThrows(Exception.class, () -> new MathEvaluator().getVariable("x"));
	}
}
