package simulacion.mundo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import maths.distribuciones.DistribucionDesconocida;
import maths.distribuciones.DistribucionPuntual;

import simulacion.interfaz.Idioma;

import umontreal.iro.lecuyer.probdist.BetaDist;
import umontreal.iro.lecuyer.probdist.BinomialDist;
import umontreal.iro.lecuyer.probdist.ChiSquareDist;
import umontreal.iro.lecuyer.probdist.Distribution;
import umontreal.iro.lecuyer.probdist.ExponentialDist;
import umontreal.iro.lecuyer.probdist.FisherFDist;
import umontreal.iro.lecuyer.probdist.GammaDist;
import umontreal.iro.lecuyer.probdist.GeometricDist;
import umontreal.iro.lecuyer.probdist.GumbelDist;
import umontreal.iro.lecuyer.probdist.HypergeometricDist;
import umontreal.iro.lecuyer.probdist.LogisticDist;
import umontreal.iro.lecuyer.probdist.LognormalDist;
import umontreal.iro.lecuyer.probdist.NegativeBinomialDist;
import umontreal.iro.lecuyer.probdist.NormalDist;
import umontreal.iro.lecuyer.probdist.ParetoDist;
import umontreal.iro.lecuyer.probdist.PoissonDist;
import umontreal.iro.lecuyer.probdist.StudentDist;
import umontreal.iro.lecuyer.probdist.TriangularDist;
import umontreal.iro.lecuyer.probdist.UniformDist;
import umontreal.iro.lecuyer.probdist.UniformIntDist;
import umontreal.iro.lecuyer.probdist.WeibullDist;

/**
 * Clase creada para manejar las variables random que pueda
 * incluir un modelo en el simulador. Cada variable es identificada
 * por un nombre string.
 */
public class Variable implements Comparable<Variable>, Serializable
{
	/**
	 * Identificador de version para la serializacion.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Codigo para distribucion Binomial.
	 */
	public static final int DIST_BINOMIAL             = 0;

	/**
	 * Codigo para distribucion Chi Cuadrada.
	 */
	public static final int DIST_CHI_CUADRADA         = 1;

	/**
	 * Codigo para distribucion Exponencial.
	 */
	public static final int DIST_EXPONENCIAL          = 2;

	/**
	 * Codigo para distribucion F.
	 */
	public static final int DIST_F                    = 3;

	/**
	 * Codigo para distribucion Gamma.
	 */
	public static final int DIST_GAMMA                = 4;

	/**
	 * Codigo para distribucion Normal.
	 */
	public static final int DIST_NORMAL               = 5;

	/**
	 * Codigo para distribucion Poisson.
	 */
	public static final int DIST_POISSON              = 6;

	/**
	 * Codigo para distribucion T-Student.
	 */
	public static final int DIST_T_STUDENT            = 7;

	/**
	 * Codigo para distribucion Uniforme.
	 */
	public static final int DIST_UNIFORME             = 8;

	/**
	 * Codigo para distribucion Puntual.
	 */
	public static final int DIST_PUNTUAL              = 9;

	/**
	 * Codigo para distribucion Lognormal.
	 */
	public static final int DIST_LOGNORMAL            = 10;

	/**
	 * Codigo para distribucion Triangular.
	 */
	public static final int DIST_TRIANGULAR           = 11;

	/**
	 * Codigo para distribucion Beta.
	 */
	public static final int DIST_BETA                 = 12;

	/**
	 * Codigo para distribucion Weibull.
	 */
	public static final int DIST_WEIBULL              = 13;

	/**
	 * Codigo para distribucion Valor Extremo de Gumbel.
	 */
	public static final int DIST_VALOR_EXTREMO_GUMBEL = 14;

	/**
	 * Codigo para distribucion Logistic.
	 */
	public static final int DIST_LOGISTIC             = 15;

	/**
	 * Codigo para distribucion Pareto.
	 */
	public static final int DIST_PARETO               = 16;

	/**
	 * Codigo para distribucion Hipergeometrica.
	 */
	public static final int DIST_HIPERGEOMETRICA      = 17;

	/**
	 * Codigo para distribucion Binomial Negativa.
	 */
	public static final int DIST_BINOMIAL_NEGATIVA    = 18;

	/**
	 * Codigo para distribucion Geometrica.
	 */
	public static final int DIST_GEOMETRICA           = 19;

	/**
	 * Codigo para distribucion Uniforme Discreta.
	 */
	public static final int DIST_UNIFORME_DISCRETA    = 20;

	/**
	 * Codigo para distribucion Desconocida.
	 */
	public static final int DIST_DESCONOCIDA          = 21;

	/**
	 * String que identifica el nombre de la variable. No puede
	 * haber dos variables con el mismo nombre en el mismo modelo.
	 * Aun teniendo la misma distribucion las variables deben
	 * tener nombres diferentes.
	 */
	private String nombre;

	/**
	 * Primer parametro de la distribucion de la variable.
	 */
	private double param1;

	/**
	 * Segundo parametro de la distribucion de la variable.
	 */
	private double param2;

	/**
	 * Tercer parametro de la distribucion de la variable.
	 */
	private double param3;

	/**
	 * Cuarto parametro de la distribucion de la variable.
	 */
	private double param4;

	/**
	 * Tipo de distribucion que sigue la variable
	 */
	private int tipo;

	/**
	 * Indica si la visualización de la distribución en forma de cadena se presenta
	 * en español o inglés, dependiendo del Locale de la Aplicación
	 */
	private boolean es = Idioma.isEs();

	/**
	 * Constructor de la clase variable.
	 */
	public Variable()
	{
		// A new variable is a point distribution at 0 with an empty name, so the name is never
		// null unless setNombre is given null.
		nombre = "";
		param1 = 0;
		param2 = 0;
		param3 = 0;
		param4 = 0;
		tipo = DIST_PUNTUAL;
	}

	/**
	 * Retorna el nombre de la variable random.
	 * @return Nombre de la variable.
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * Establece el nombre de la variable random.
	 * @param nombre Nuevo nombre.
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * Retorna el primer parametro de la distribucion de la variable random.
	 * @return Primer parametro de la distribucion.
	 */
	public double getParam1() {
		return param1;
	}

	/**
	 * Establece el primer parametro de la distribucion de la variable random.
	 * @param param1 Nuevo valor del parametro.
	 */
	public void setParam1(double param1) {
		this.param1 = param1;
	}

	/**
	 * Retorna el segundo parametro de la distribucion de la variable random.
	 * @return Segundo parametro de la distribucion.
	 */
	public double getParam2() {
		return param2;
	}

	/**
	 * Establece el segundo parametro de la distribución de la variable Random.
	 * @param param2 Segundo parametro de la distribución.
	 */
	public void setParam2(double param2) {
		this.param2 = param2;
	}

	/**
	 * Retorna el tercer parametro de la distribucion de la variable random.
	 * @return tercer parametro de la distribucion.
	 */
	public double getParam3() {
		return param3;
	}

	/**
	 * Establece el tercer parametro de la distribución de la variable Random.
	 * @param param3 Tercer parametro de la distribución.
	 */
	public void setParam3(double param3) {
		this.param3 = param3;
	}

	/**
	 * Retorna el cuarto parametro de la distribucion de la variable random.
	 * @return cuarto parametro de la distribucion.
	 */
	public double getParam4() {
		return param4;
	}

	/**
	 * Establece el cuarto parametro de la distribución de la variable Random.
	 * @param param4 Cuarto parametro de la distribución.
	 */
	public void setParam4(double param4) {
		this.param4 = param4;
	}

	/**
	 * Retorna el tipo de distribucion de la variable.
	 * @return Tipo de distribucion.
	 */
	public int getTipo() {
		return tipo;
	}

	/**
	 * Establece el tipo de distribución de la variable.
	 * @param tipo Nuevo tipo de distribucion.
	 */
	public void setTipo(int tipo) {
		// The code is not range checked. A value outside 0 to 21 makes toString return an empty
		// string and darDistribucion return null.
		this.tipo = tipo;
	}

	/**
	 * Compara este objeto con otro variable segun sus
	 * nombres nada más.
	 * @param v Objeto variable para comparar.
	 */
	@Override
	public int compareTo(Variable v) {
		// The comparison is case sensitive, unlike equals. A null nombre throws
		// NullPointerException here.
		return nombre.compareTo(v.getNombre());
	}

	/**
	 * Metodo equals de la clase. Solo compara los nombres de dos
	 * variables.
	 * @param obj Objeto a comparar.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(obj instanceof Variable) {
			Variable v = (Variable) obj;
			// Names that differ only in case count as equal here, although compareTo orders them
			// apart.
			return nombre.equalsIgnoreCase(v.getNombre());
		}
		else
			return false;
	}

	@Override
	public String toString() {
		// The cases use the literal values of the DIST_ constants, not their names, so renumbering
		// a constant does not update this switch. es is read from Idioma once, when the object is
		// created, so a later language change does not alter this text. Unknown codes give an
		// empty string.
		switch(tipo)
		{
			case 0:
				// p (param1) is shown before n (param2), the reverse of the order passed to
				// BinomialDist.
				return nombre + " (Binomial: p=" + param1 + ", n=" + param2 + ")";
			case 1:
				return nombre + (es ? " (Chi Cuadrada: Grados Lib.=" + param1 + ")" : " (Chi Square: DOF=" + param1 + ")");
			case 2:
				return nombre + " (" + (es ? "Exponencial" : "Exponential") + ": Lambda=" + param1 + ")";
			case 3:
				return nombre + " (" + (es ? "Dist. F" : "F-Dist") + ": n=" + param1 + ", m=" + param2 + ")";
			case 4:
				return nombre + " (Gamma: " + (es ? "alfa" : "alpha") + "=" + param1 + ", lambda=" + param2 + ")";
			case 5:
				return nombre + " (Normal: mu=" + param1 + ", sigma=" + param2 + ")";
			case 6:
				return nombre + " (Poisson: lambda=" + param1 + ")";
			case 7:
				return nombre + (es ? " (T de Student: Grados Lib.=" + param1 + ")" : " (Student's T: DOF=" + param1 + ")");
			case 8:
				return nombre + " (Uniform" + (es ? "e" : "") + ": min=" + param1 + ", max=" + param2 + ")";
			case 9:
				return nombre + " (" + (es ? "Determin\uFFFDstica" : "Deterministic") + ": x=" + param1 + ")";
			case 10:
				return es ? (nombre + " (Lognormal: media=" + param1 + ", desv.std.=" + param2 + ")")
						: (nombre + " (Lognormal: mean=" + param1 + ", std.dev.=" + param2 + ")");
			case 11:
				return nombre + " (Triangular: a=" + param1 + ", b=" + param2 + ", m=" + param3 + ")";
			case 12:
				return nombre + " (Beta: " + (es ? "alfa" : "alpha") + "=" + param1 + ", beta=" + param2 + ", a=" + param3 + " b=" + param4 + ")";
			case 13:
				return nombre + " (Weibull: " + (es ? "alfa" : "alpha") + "=" + param1 + ", lambda=" + param2 + ", delta=" + param3 + ")";
			case 14:
				return nombre + " (Gumbel: beta=" + param1 + ", delta=" + param2 + ")";
			case 15:
				return nombre + " (Logistic: " + (es ? "alfa" : "alpha") + "=" + param1 + ", lambda=" + param2 + ")";
			case 16:
				return nombre + " (Pareto: " + (es ? "alfa" : "alpha") + "=" + param1 + ", beta=" + param2 + ")";
			case 17:
				return nombre + " (" + (es ? "Hipergom\uFFFDtrica" : "Hypergeometric") + ": m=" + param1 + ", l=" + param2 + ", k=" + param3 +  ")";
			case 18:
				return nombre + " (" + (es ? "Binomial Negativa" : "Negative Binomial") + ": gamma=" + param1 + ", p=" + param2 + ")";
			case 19:
				return nombre + " (" + (es ? "Geom\uFFFDtrica" : "Geometric") + ": p=" + param1 + ")";
			case 20:
				return nombre + " (" + (es ? "Uniforme Discreta" : "Discrete Uniform") + ": min=" + param1 + ", max=" + param2 + ")";
			case 21:
				return nombre + " (" + (es ? "Desconocida" : "Unknown") + ": mu=" + param1 + ", sigma=" + param2 + ")";
			default:
				return "";
		}
	}

	/**
	 * Este metodo retorna un objeto distribucion de la libreria SSJ
	 * la cual dependiendo del tipo de distribucion, estara inicializada
	 * correctamente con los parametros correspondientes al tipo.
	 * @return Objeto distribucion con valores de la variable.
	 */
	public Distribution darDistribucion() throws Exception {
		Distribution dist = null;
		switch(tipo){
		case DIST_BINOMIAL:
			// The constructor takes the trial count first, so param2 (n) is passed before param1
			// (p). The cast truncates, so n = 10.9 becomes 10 trials.
			dist = new BinomialDist((int)param2, param1);
			break;
		case DIST_CHI_CUADRADA:
			// This cast and the other int casts below truncate toward zero, so 2.7 degrees of
			// freedom become 2.
			dist = new ChiSquareDist((int)param1);
			break;
		case DIST_EXPONENCIAL:
			dist = new ExponentialDist(param1);
			break;
		case DIST_F:
			dist = new FisherFDist((int)param1, (int)param2);
			break;
		case DIST_GAMMA:
			dist = new GammaDist(param1, param2);
			break;
		case DIST_NORMAL:
			dist = new NormalDist(param1, param2);
			break;
		case DIST_POISSON:
			dist = new PoissonDist(param1);
			break;
		case DIST_T_STUDENT:
			dist = new StudentDist((int)param1);
			break;
		case DIST_UNIFORME:
			dist = new UniformDist(param1, param2);
			break;
		case DIST_PUNTUAL:
			dist = new DistribucionPuntual(param1);
			break;
		case DIST_LOGNORMAL:
			// Convierte media y desviacion estandar a los parametros del logaritmo
			double varLog = Math.log(1 + (param2 / param1) * (param2 / param1));
			double sLog = Math.sqrt(varLog);
			// For example, mean 1 and deviation 1 give varLog = ln 2 ≈ 0.693, sLog ≈ 0.833 and
			// mLog ≈ -0.347, and exp(mLog + varLog / 2) gives back the mean 1.
			double mLog = Math.log(param1) - 0.5 * varLog;	
			dist = new LognormalDist(mLog, sLog);
			break;
		case DIST_TRIANGULAR:
			dist = new TriangularDist(param1, param2, param3);
			break;
		case DIST_BETA:
			dist = new BetaDist(param1, param2, param3, param4);
			break;
		case DIST_WEIBULL:
			dist = new WeibullDist(param1, param2, param3);
			break;
		case DIST_VALOR_EXTREMO_GUMBEL:
			dist = new GumbelDist(param1, param2);
			break;
		case DIST_LOGISTIC:
			dist = new LogisticDist(param1, param2);
			break;
		case DIST_PARETO:
			dist = new ParetoDist(param1, param2);
			break;
		case DIST_HIPERGEOMETRICA:
			dist = new HypergeometricDist((int)param1, (int)param2, (int)param3);
			break;
		case DIST_BINOMIAL_NEGATIVA:
			dist = new NegativeBinomialDist(param1, param2);
			break;
		case DIST_GEOMETRICA:
			dist = new GeometricDist(param1);
			break;
		case DIST_UNIFORME_DISCRETA:
			dist = new UniformIntDist((int)param1, (int)param2);
			break;
		case DIST_DESCONOCIDA:
			dist = new DistribucionDesconocida(param1, param2);
		}
		// Any tipo outside 0 to 21 leaves dist null, so the caller gets null rather than an
		// exception.
		return dist;
	}

	/**
	 * Esta funcion calcula los parametros usando el metodo de maxima verosimilitud
	 * para los datos pasados por parametros. Estos datos deben ser de la misma
	 * distribucion para que el resultado tenga sentido. La clase variable no
	 * verifica que los valores sean validos o coherentes.
	 * @param tipo Tipo de distribucion que se desea calcular.
	 * @param vals Valores a los que se les desea calcular los parametros por
	 * medio de maxima verosimilitud.
	 */
	public static Distribution darMaximumLikelihood(final int tipo, final double vals[])
	throws Exception {
		Distribution dist = null;
		// Every value is rounded to an int before the switch, even for types that only use vals. A
		// NaN or infinite value therefore throws NumberFormatException here, whatever the tipo.
		final int intVals[] = new int[vals.length];
		int i = 0;
		BigDecimal bd = null;
		for(double val : vals)
		{
			// Building from the decimal string rather than the double ties the rounding to the
			// printed value.
			bd = new BigDecimal(val + "");
			// HALF_UP rounds ties away from zero: 2.5 becomes 3 and -2.5 becomes -3.
			bd = bd.setScale(0, RoundingMode.HALF_UP);
			// intValue keeps only the low 32 bits, so values beyond the int range wrap around
			// instead of being clamped.
			intVals[i++] = bd.intValue();
		}
		// Binomial, Poisson, negative binomial, geometric and discrete uniform are fitted on the
		// rounded values. The other types use vals unchanged.
		switch(tipo) {
			case DIST_BINOMIAL:
				dist = BinomialDist.getInstanceFromMLE(intVals, vals.length);
				break;
			case DIST_CHI_CUADRADA:
				dist = ChiSquareDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_EXPONENCIAL:
				dist = ExponentialDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_F:
				// The F, point, triangular and hypergeometric types have no fit and throw an
				// Exception with no message.
				throw new Exception();
			case DIST_GAMMA:
				dist = GammaDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_NORMAL:
				dist = NormalDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_POISSON:
				dist = PoissonDist.getInstanceFromMLE(intVals, vals.length);
				break;
			case DIST_T_STUDENT:
				dist = StudentDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_UNIFORME:
				dist = UniformDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_PUNTUAL:
				throw new Exception();
			case DIST_LOGNORMAL:
				dist = LognormalDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_TRIANGULAR:
				throw new Exception();
			case DIST_BETA:
				dist = BetaDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_WEIBULL:
				dist = WeibullDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_VALOR_EXTREMO_GUMBEL:
				dist = GumbelDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_LOGISTIC:
				dist = LogisticDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_PARETO:
				dist = ParetoDist.getInstanceFromMLE(vals, vals.length);
				break;
			case DIST_HIPERGEOMETRICA:
				throw new Exception();
			case DIST_BINOMIAL_NEGATIVA:
				dist = NegativeBinomialDist.getInstanceFromMLE(intVals, vals.length);
				break;
			case DIST_GEOMETRICA:
				dist = GeometricDist.getInstanceFromMLE(intVals, vals.length);
				break;
			case DIST_UNIFORME_DISCRETA:
				dist = UniformIntDist.getInstanceFromMLE(intVals, vals.length);
				break;
		}
		// DIST_DESCONOCIDA and any unknown code fall through the switch and return null.
		return dist;
	}
}
