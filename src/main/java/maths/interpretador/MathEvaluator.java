package maths.interpretador;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.DoubleSupplier;
import java.util.function.DoubleUnaryOperator;

/**
 * Evaluates an expression with + - * / ^ %, parentheses, unary signs, the functions of the help
 * text and the variables given to addVariable. The expression is parsed on the first getValue and
 * the tree is kept until the expression or the set of variable names changes; binding a known name
 * again only changes the value the tree reads. Errors (unknown names, bad syntax) are thrown by
 * getValue; maths domain errors give NaN or Infinity.
 */
public class MathEvaluator {

	private String expression;
	// Una celda por variable: el arbol lee la celda, asi un nuevo valor no obliga a reparsear.
	private final Map<String, double[]> variables = new HashMap<>();
	private DoubleSupplier arbol;

	// Estado del parser, solo durante parse()
	private String s;
	private int pos;
	private List<String> nombres;

	public MathEvaluator() {
	}

	public MathEvaluator(String expression) {
		this.expression = expression;
	}

	/**
	 * Replaces the expression; the variables already added stay.
	 */
	public void setExpression(String expression) {
		this.expression = expression;
		arbol = null;
	}

	public void addVariable(String name, double value) {
		double[] celda = variables.get(name);
		if (celda == null) {
			variables.put(name, new double[] { value });
			arbol = null;
		} else
			celda[0] = value;
	}

	public Double getVariable(String name) throws Exception {
		double[] celda = variables.get(name);
		if (celda == null)
			throw new Exception("Unknown variable: " + name);
		return celda[0];
	}

	public Double getValue() throws Exception {
		if (arbol == null)
			arbol = parse();
		return arbol.getAsDouble();
	}

	private DoubleSupplier parse() throws Exception {
		if (expression == null)
			throw new Exception("No expression");
		s = expression;
		pos = 0;
		// Nombres registrados, el mas largo primero
		nombres = new ArrayList<>(variables.keySet());
		nombres.sort((a, b) -> b.length() - a.length());
		DoubleSupplier r = suma();
		if (siguiente() != 0)
			throw error();
		return r;
	}

	private DoubleSupplier suma() throws Exception {
		DoubleSupplier r = producto();
		for (char op = siguiente(); op == '+' || op == '-'; op = siguiente()) {
			pos++;
			r = operar(op, r, producto());
		}
		return r;
	}

	private DoubleSupplier producto() throws Exception {
		DoubleSupplier r = unario();
		for (char op = siguiente(); op == '*' || op == '/' || op == '%'; op = siguiente()) {
			pos++;
			r = operar(op, r, unario());
		}
		return r;
	}

	/**
	 * Unary signs bind looser than ^, so -x^2 is -(x^2); the exponent is again unary, which makes ^
	 * right-associative and allows x^-2.
	 */
	private DoubleSupplier unario() throws Exception {
		char c = siguiente();
		if (c == '-' || c == '+') {
			pos++;
			DoubleSupplier a = unario();
			return c == '+' ? a : () -> -a.getAsDouble();
		}
		DoubleSupplier base = primario();
		if (siguiente() != '^')
			return base;
		pos++;
		return operar('^', base, unario());
	}

	private DoubleSupplier primario() throws Exception {
		char c = siguiente();
		if (c == '(') {
			pos++;
			DoubleSupplier r = suma();
			esperar(')');
			return r;
		}
		int inicio = pos, fin = pos;
		while (fin < s.length() && esPalabra(s.charAt(fin)))
			fin++;
		String id = s.substring(inicio, fin);
		// Una funcion solo si le sigue '('
		if (id.equals("min") || id.equals("max") || funcion(id) != null) {
			pos = fin;
			if (siguiente() == '(') {
				pos++;
				DoubleSupplier a = suma();
				if (id.equals("min") || id.equals("max")) {
					esperar(',');
					DoubleSupplier b = suma();
					esperar(')');
					if (id.equals("min"))
						return () -> Math.min(a.getAsDouble(), b.getAsDouble());
					return () -> Math.max(a.getAsDouble(), b.getAsDouble());
				}
				esperar(')');
				DoubleUnaryOperator f = funcion(id);
				return () -> f.applyAsDouble(a.getAsDouble());
			}
			pos = inicio;
		}
		for (String n : nombres) {
			int despues = pos + n.length();
			if (s.startsWith(n, pos) && !(pos > 0 && esPalabra(s.charAt(pos - 1)))
					&& !(despues < s.length() && esPalabra(s.charAt(despues)))) {
				pos = despues;
				double[] celda = variables.get(n);
				return () -> celda[0];
			}
		}
		if (Character.isDigit(c) || c == '.') {
			fin = pos;
			while (fin < s.length() && (Character.isDigit(s.charAt(fin)) || s.charAt(fin) == '.'))
				fin++;
			// Exponente como lo escribe Double.toString: 1.0E10, 2.2E-4
			int j = fin + 1;
			if (j < s.length() && s.charAt(fin) == 'E' && (s.charAt(j) == '-' || s.charAt(j) == '+'))
				j++;
			if (j < s.length() && s.charAt(fin) == 'E' && Character.isDigit(s.charAt(j))) {
				fin = j;
				while (fin < s.length() && Character.isDigit(s.charAt(fin)))
					fin++;
			}
			double v;
			try {
				v = Double.parseDouble(s.substring(pos, fin));
			} catch (NumberFormatException e) {
				throw error();
			}
			pos = fin;
			return () -> v;
		}
		if (!id.isEmpty() && !Character.isDigit(id.charAt(0))) {
			pos = fin;
			throw new Exception((siguiente() == '(' ? "Unknown function: " : "Unknown variable: ") + id);
		}
		throw error();
	}

	private static DoubleSupplier operar(char op, DoubleSupplier a, DoubleSupplier b) {
		switch (op) {
		case '+':
			return () -> a.getAsDouble() + b.getAsDouble();
		case '-':
			return () -> a.getAsDouble() - b.getAsDouble();
		case '*':
			return () -> a.getAsDouble() * b.getAsDouble();
		case '/':
			return () -> a.getAsDouble() / b.getAsDouble();
		case '%':
			return () -> a.getAsDouble() % b.getAsDouble();
		default:
			return () -> Math.pow(a.getAsDouble(), b.getAsDouble());
		}
	}

	private static DoubleUnaryOperator funcion(String nombre) {
		switch (nombre) {
		case "cos": return Math::cos;
		case "sin": return Math::sin;
		case "tan": return Math::tan;
		case "acos": return Math::acos;
		case "asin": return Math::asin;
		case "atan": return Math::atan;
		case "sqrt": return Math::sqrt;
		case "sqr": return x -> x * x;
		case "ln": return Math::log;
		case "log": return Math::log10;
		case "exp": return Math::exp;
		case "abs": return Math::abs;
		case "floor": return Math::floor;
		case "ceil": return Math::ceil;
		case "neg": return x -> -x;
		case "rnd": return x -> Math.random() * x;
		default: return null;
		}
	}

	private static boolean esPalabra(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	/**
	 * Skips spaces and returns the next character, or 0 at the end.
	 */
	private char siguiente() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
			pos++;
		return pos < s.length() ? s.charAt(pos) : 0;
	}

	private void esperar(char c) throws Exception {
		if (siguiente() != c)
			throw error();
		pos++;
	}

	private Exception error() {
		return new Exception("Syntax error at " + pos + " in: " + s);
	}
}
