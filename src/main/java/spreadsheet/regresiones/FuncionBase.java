package spreadsheet.regresiones;

/**
 * Base functions
 * 
 * 1) x^(0.5 * potencia)
 * 2) exp(0.5 * potencia * x)
 * 3) (x^(0.5 * potencia)) * ln(x)
 * 4) (ln(x))^(0.5 * potencia)
 *
 */
public interface FuncionBase {
	/**
	 * 
	 * @param x - Value
	 * @return Evaluation in the given value
	 */
	public double evaluar(double x);
}
