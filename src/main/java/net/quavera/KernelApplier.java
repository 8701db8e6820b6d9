/*
 * Turns a square matrix of pairwise values into affinities with a Gaussian or an inverse quadratic
 * kernel, chosen by kernelType. The two apply methods compute the same off-diagonal entries and
 * differ only on the diagonal: 0 for the spectral variant, Integer.MAX_VALUE for the MCL variant.
 * An unrecognised kernelType yields an all-zero matrix.
 */
package net.quavera;

import java.math.BigDecimal;
import java.math.MathContext;

public class KernelApplier {

	public static final int GAUSSIAN_KERNEL = 0;

	public static final int INVERSE_QUADRATIC_KERNEL = 1;

	private double[][] similarities;

	private int kernelType;

	private double c;

	private double sigma;

	public KernelApplier(double[][] similarities, int kernelType,
			double c, double sigma) {
		this.similarities = similarities;
		this.kernelType = kernelType;
		this.c = c;
		this.sigma = sigma;
	}
	
	/**
	 * Only similarities.length is used for both dimensions, so the input must be square.
	 */
	public double[][] applySpectralKernel() {
		double[][] affinities = new double[similarities.length][similarities.length];
		if (kernelType == GAUSSIAN_KERNEL) {
			for (int i = 0; i < affinities.length; i++) {
				for (int j = 0; j < affinities.length; j++) {
					if (i == j)
						affinities[i][j] = 0d;
					else {
						// Gaussian: exp(-s²/(2σ²)), with the square and the division done in
						// BigDecimal; for example s=1, σ=1 gives exp(-0.5) ≈ 0.607.
						BigDecimal bd = new BigDecimal(similarities[i][j]+"");
						bd = bd.pow(2, MathContext.DECIMAL128);
						bd = bd.multiply(new BigDecimal("-1"));
						// A sigma of zero makes this divisor zero, and BigDecimal.divide then
						// throws ArithmeticException.
						bd = bd.divide(new BigDecimal((2*sigma*sigma)+""), MathContext.DECIMAL128);
						affinities[i][j] = Math.exp(bd.doubleValue());
					}
				}
			}
			return affinities;
		} else if (kernelType == INVERSE_QUADRATIC_KERNEL) {
			for (int i = 0; i < affinities.length; i++) {
				for (int j = 0; j < affinities.length; j++) {
					if (i == j)
						affinities[i][j] = 0d;
					else {
						// Inverse quadratic: 1/sqrt(s²+c); for example s=3, c=16 gives 1/5 = 0.2.
						BigDecimal bd = new BigDecimal(similarities[i][j]+"");
						bd = bd.pow(2, MathContext.DECIMAL128);
						bd = bd.add(new BigDecimal(c+""));
						affinities[i][j] = 1/Math.sqrt(bd.doubleValue());
					}
				}
			}
			return affinities;
		}
		return affinities;
	}

	public double[][] applyMCLKernel() {
		double[][] affinities = new double[similarities.length][similarities.length];
		if (kernelType == GAUSSIAN_KERNEL) {
			for (int i = 0; i < affinities.length; i++) {
				for (int j = 0; j < affinities.length; j++) {
					if (i == j)
						affinities[i][j] = Integer.MAX_VALUE;
					else {
						BigDecimal bd = new BigDecimal(similarities[i][j]+"");
						bd = bd.pow(2, MathContext.DECIMAL128);
						bd = bd.multiply(new BigDecimal("-1"));
						bd = bd.divide(new BigDecimal((2*sigma*sigma)+""), MathContext.DECIMAL128);
						affinities[i][j] = Math.exp(bd.doubleValue());
					}
				}
			}
			return affinities;
		} else if (kernelType == INVERSE_QUADRATIC_KERNEL) {
			for (int i = 0; i < affinities.length; i++) {
				for (int j = 0; j < affinities.length; j++) {
					if (i == j)
						affinities[i][j] = Integer.MAX_VALUE;
					else {
						BigDecimal bd = new BigDecimal(similarities[i][j]+"");
						bd = bd.pow(2, MathContext.DECIMAL128);
						bd = bd.add(new BigDecimal(c+""));
						affinities[i][j] = 1/Math.sqrt(bd.doubleValue());
					}
				}
			}
			return affinities;
		}
		return affinities;
	}
	
}
