/*
 * Holds one goodness-of-fit result: a numeric distribution code, its statistic values and the
 * fitted Distribution, with getNombreDist turning the code into a localized name.
 */
package simulacion.interfaz;

import umontreal.iro.lecuyer.probdist.Distribution;

public class ResultadoGOF {
	private int tipo;
	private double[] stats;
	private Distribution dist;
	/**
	 * Language is fixed at construction, so getNombreDist keeps the language set then.
	 */
	private boolean es = Idioma.isEs();
	public ResultadoGOF(int tipo, double[] stats, Distribution dist){
		this.tipo=tipo;
		this.stats=stats;
		this.dist=dist;
	}
	public double[] getStats() {
		return stats;
	}
	public Distribution getDist() {
		return dist;
	}
	public int getTipo() {
		return tipo;
	}
	/**
	 * Codes 0 to 20 each map to one name; any other code yields an empty string rather than an
	 * error.
	 */
	public String getNombreDist() {
		switch(tipo) {
			case 0: return "Binomial";
			case 1: return (es ? "Chi Cuadrada" : "Chi Square");
			case 2: return (es ? "Exponencial" : "Exponential");
			case 3: return (es ? "Distribuci\ufffdn F" : "F-Distribution");
			case 4: return "Gamma";
			case 5: return "Normal";
			case 6: return "Poisson";
			case 7: return (es ? "T de Student" : "Student's T");
			case 8: return (es ? "Uniforme" : "Uniform");
			case 9: return (es ? "Puntual" : "Fixed Value");
			case 10: return "Log Normal";
			case 11: return "Triangular";
			case 12: return "Beta";
			case 13: return "Weibull";
			case 14: return "Gumbel";
			case 15: return "Logistic";
			case 16: return "Pareto";
			case 17: return (es ? "Hipergeom\ufffdtrica" : "Hypergeometric");
			case 18: return (es ? "Binomial Negativa" : "Negative Binomial");
			case 19: return (es ? "Geom\ufffdtrica" : "Geometric");
			case 20: return (es ? "Uniforme Discreta" : "Discrete Uniform");
			default: return "";
		}
	}
}
