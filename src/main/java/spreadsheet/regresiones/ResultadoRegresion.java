/*
 * Holds one fitted regression: its equation text, R², coefficient count, per-coefficient
 * estimates, standard errors, t- and p-values, and a type code from the byte constants, which the
 * results table filters on. The formatted getters round to five decimals with HALF_UP.
 */
package spreadsheet.regresiones;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ResultadoRegresion {
	
	public static final byte POLYNOMIAL = 0;
	public static final byte POLYEXPONENTIAL = 1;
	public static final byte POLYLOGARITHMIC = 2;
	public static final byte SIMPLE_LINEAR = 3;
	public static final byte COMPLEX_LINEAR = 4;
	public static final byte NON_LINEAR = 5;
	
	private String formaEcuacion;
	private int numCoef;
	private double sampleR2;
	private double[] best;
	private double[] bestSd;
	private double[] tValues;
	private double[] pValues;
	private byte tipoRegresion;
	
	/**
	 * The arrays are stored as given, not copied. numCoef is not checked against their lengths,
	 * and the coefficient table uses numCoef as its row count when indexing them.
	 */
	public ResultadoRegresion(String formaEcuacion, int numCoef, double sampleR2, double[] best, double[] bestSd, double[] tValues, double[] pValues, byte tipoRegresion){
		this.formaEcuacion = formaEcuacion;
		this.sampleR2 = sampleR2;
		this.best = best;
		this.bestSd = bestSd;
		this.tValues = tValues;
		this.pValues = pValues;
		this.numCoef = numCoef;
		this.tipoRegresion = tipoRegresion;
	}
	
	public String getFormaEcuacion() {
		return formaEcuacion;
	}
	public String getR2Formatted() {
		try{
			// Builds the BigDecimal from the double's decimal text, so 0.123456 is shown as
			// 0.12346. NaN or infinite values make BigDecimal throw, which falls back to the raw
			// text.
			return ""+new BigDecimal(""+sampleR2).setScale(5, RoundingMode.HALF_UP);
		}catch(Exception e){
			return ""+sampleR2;
		}
	}
	public String getParamValFormatted(int i) {
		try{
			return ""+new BigDecimal(""+best[i]).setScale(5, RoundingMode.HALF_UP);
		}catch(Exception e){
			return ""+best[i];
		}
	}
	public String getParamStdErrorFormatted(int i) {
		try{
			return ""+new BigDecimal(""+bestSd[i]).setScale(5, RoundingMode.HALF_UP);
		}catch(Exception e){
			return ""+bestSd[i];
		}
	}
	public String getParamTValueFormatted(int i) {
		try{
			return ""+new BigDecimal(""+tValues[i]).setScale(5, RoundingMode.HALF_UP);
		}catch(Exception e){
			return ""+tValues[i];
		}
	}
	public String getParamPValueFormatted(int i) {
		try{
			return ""+new BigDecimal(""+pValues[i]).setScale(5, RoundingMode.HALF_UP);
		}catch(Exception e){
			return ""+pValues[i];
		}
	}
	public double getR2() {
		return sampleR2;
	}
	public double getParamVal(int i) {
		return best[i];
	}
	public double getParamStdError(int i) {
		return bestSd[i];
	}
	public double getParamTValue(int i) {
		return tValues[i];
	}
	public double getParamPValue(int i) {
		return pValues[i];
	}
	public int getNumCoef() {
		return numCoef;
	}
	public byte getTipoRegresion() {
		return tipoRegresion;
	}
}
