/*
 * Static helpers compute descriptive statistics over lists of doubles with BigDecimal arithmetic,
 * dividing in DECIMAL128 and rounding results to five places half-up. Mean, variance, kurtosis and
 * skewness skip infinite and NaN entries and return zero when no finite value is left. Standard
 * deviation builds on variance, which builds on the mean, and correlation/covariance combine all
 * three. Kurtosis and skewness measure deviations from whatever mean the caller passes in.
 */
package simulacion.mundo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

public final class CalculadorEstadisticas {
	
	//-----------------------------------------------------------------------
	//Metodos
	//-----------------------------------------------------------------------
	
	public static BigDecimal calcularKurtosis(ArrayList<Double> vals, BigDecimal promedio) {
		// Excess kurtosis is computed as m4/m2^2 - 3 from population moments of the finite values;
		// for {1, 3} with mean 2 both moments are 1, giving 1/1 - 3 = -2.00000. Constant data
		// makes m2 zero and yields 0.00000 instead of dividing.
		BigDecimal resp = new BigDecimal("0");
		BigDecimal suma2 = new BigDecimal("0");
		BigDecimal suma4 = new BigDecimal("0");
		int i = 0;
		for(Double v : vals) {
			if(Double.isInfinite(v) || Double.isNaN(v))
				continue;
			// Building from the string form keeps the decimal value that Double.toString shows
			// rather than the full binary expansion of the double.
			BigDecimal dif = (new BigDecimal(""+v)).subtract(promedio);
			suma2 = suma2.add(dif.pow(2));
			suma4 = suma4.add(dif.pow(4));
			i++;
		}
		if(i == 0)
			return new BigDecimal("0");
		else {
			suma4 = suma4.divide(new BigDecimal(""+i), MathContext.DECIMAL128);
			suma2 = suma2.divide(new BigDecimal(""+i), MathContext.DECIMAL128);
			suma2 = suma2.pow(2);
			if(suma2.signum() == 0)
				return resp.setScale(5, RoundingMode.HALF_UP);
			resp = suma4.divide(suma2, MathContext.DECIMAL128);
			resp = resp.subtract(new BigDecimal("3"));
			return resp.setScale(5, RoundingMode.HALF_UP);
		}
	}
	
	/**
	 * Skewness is computed as m3 / m2^1.5, with the square root of m2 cubed taken in double
	 * precision; for {0, 0, 3} with mean 1, m3 = 2 and m2 = 2, so 2 / sqrt(8) = 0.70711.
	 */
	public static BigDecimal calcularSkewness(ArrayList<Double> vals, BigDecimal promedio) {
		BigDecimal suma2 = new BigDecimal("0");
		BigDecimal suma3 = new BigDecimal("0");
		int i = 0;
		for(Double v : vals) {
			if(Double.isInfinite(v) || Double.isNaN(v))
				continue;
			BigDecimal dif = (new BigDecimal(""+v)).subtract(promedio);
			suma2 = suma2.add(dif.pow(2));
			suma3 = suma3.add(dif.pow(3));
			i++;
		}
		if(i == 0)
			return new BigDecimal("0");
		else {
			suma3 = suma3.divide(new BigDecimal(""+i), MathContext.DECIMAL128);
			suma2 = suma2.divide(new BigDecimal(""+i), MathContext.DECIMAL128);
			suma2 = suma2.pow(3);
			BigDecimal resp = new BigDecimal("0");
			// A zero, NaN or infinite m2 cubed, read as a double, leaves the result at 0 instead
			// of dividing.
			if(!((Double.isNaN(suma2.doubleValue()) || Double.isInfinite(suma2.doubleValue())) || suma2.doubleValue() == 0))  {
				suma2 = (new BigDecimal(""+Math.sqrt(suma2.doubleValue())));
				resp = suma3.divide(suma2, MathContext.DECIMAL128);
			}
			return resp.setScale(5, RoundingMode.HALF_UP);
		}
	}
	
	/**
	 * Arithmetic mean of the finite entries only; {1, 2, NaN} averages two values to 1.50000, and
	 * an empty or all-NaN list gives 0.
	 */
	public static BigDecimal calcularMedia(ArrayList<Double> vals) {
		BigDecimal resp = new BigDecimal("0");
		int i = 0;
		for(Double v : vals) {
			if(Double.isInfinite(v) || Double.isNaN(v))
				continue;
			resp = resp.add(new BigDecimal(""+v));
			i++;
		}
		if(i == 0)
			return new BigDecimal("0");
		else {
			resp = resp.divide(new BigDecimal(""+i), MathContext.DECIMAL128);
			return resp.setScale(5, RoundingMode.HALF_UP);
		}
	}
	
	/**
	 * Sample variance with n - 1 as the divisor, measured from the already rounded mean; {1, 3}
	 * gives (1 + 1) / 1 = 2.00000, and fewer than two finite values give 0.
	 */
	public static BigDecimal calcularVarianza(ArrayList<Double> vals) {
		BigDecimal resp = new BigDecimal("0");
		BigDecimal media = calcularMedia(vals);
		int i = 0;
		for(Double v : vals) {
			if(Double.isInfinite(v) || Double.isNaN(v))
				continue;
			resp = resp.add(((new BigDecimal(""+v)).subtract(media)).pow(2));
			i++;
		}
		if(i == 0 || i == 1)
			return new BigDecimal("0");
		else {
			resp = resp.divide(new BigDecimal(""+(i-1)), MathContext.DECIMAL128);
			return resp.setScale(5, RoundingMode.HALF_UP);
		}
	}
	
	/**
	 * Square root of the variance in double precision; a zero variance returns 0.00000 without
	 * calling Math.sqrt.
	 */
	public static BigDecimal calcularDesvEst(ArrayList<Double> vals) {
		BigDecimal varianza = calcularVarianza(vals);
		BigDecimal resp = new BigDecimal("0");
		if(!((Double.isNaN(varianza.doubleValue()) || Double.isInfinite(varianza.doubleValue())) || varianza.doubleValue() == 0))
			resp = (new BigDecimal(""+Math.sqrt(varianza.doubleValue())));
		return resp.setScale(5, RoundingMode.HALF_UP);
	}
	
	/**
	 * Returns {correlation, covariance}. This method walks every index of x without skipping
	 * non-finite values, so y needs at least x.size() entries, and a NaN or infinite element makes
	 * the BigDecimal constructor throw NumberFormatException. For x = {1, 2, 3} and y = {2, 4, 6}:
	 * covariance is 4 / 2 = 2, sx = 1, sy = 2, and correlation is 2 / 1 / 2 = 1.00000.
	 */
	public static BigDecimal[] calcularCorrelacionCovarianza(ArrayList<Double> x, ArrayList<Double> y) {
		BigDecimal[] resp = new BigDecimal[2];
		resp[0] = new BigDecimal("0");
		BigDecimal mediaX = calcularMedia(x);
		BigDecimal mediaY = calcularMedia(y);
		BigDecimal sx = calcularDesvEst(x);
		BigDecimal sy = calcularDesvEst(y);
		for(int i = 0; i < x.size(); i++) {
			BigDecimal temp1 = new BigDecimal(""+x.get(i));
			temp1 = temp1.subtract(mediaX);
			BigDecimal temp2 = new BigDecimal(""+y.get(i));
			temp2 = temp2.subtract(mediaY);
			resp[0] = resp[0].add(temp1.multiply(temp2));
		}
		if(x.size() > 1)
			resp[0] = resp[0].divide(new BigDecimal(""+(x.size()-1)), MathContext.DECIMAL128);
		// The covariance is stored before the divisions by the deviations turn resp[0] into the
		// correlation.
		resp[1] = resp[0].setScale(5, RoundingMode.HALF_UP);
		// A zero deviation in either list reports a correlation of 0 instead of dividing by zero.
		if(sx.signum() == 0 || sy.signum() == 0)
			resp[0] = new BigDecimal("0");
		else {
			resp[0] = resp[0].divide(sx, MathContext.DECIMAL128);
			resp[0] = resp[0].divide(sy, MathContext.DECIMAL128);
		}
		resp[0] = resp[0].setScale(5, RoundingMode.HALF_UP);
		return resp;
	}
	
}
