/*
 * Holds a mean and standard deviation behind the Distribution interface. Only the mean, standard
 * deviation and variance getters read them. barF, cdf and inverseF return 0, and getParams returns
 * null.
 */
package maths.distribuciones;

import umontreal.iro.lecuyer.probdist.Distribution;

public class DistribucionDesconocida implements Distribution{

	private double mu;
	private double sigma;
	
	public DistribucionDesconocida(double mu, double sigma){
		this.mu=mu;
		this.sigma=sigma;
	}
	
	public double barF(double value) {
		return 0;
	}

	@Override
	public double cdf(double value) {
		return 0;
	}

	@Override
	public double getMean() {
		return mu;
	}

	public double[] getParams() {
		return null;
	}

	@Override
	public double getStandardDeviation() {
		return sigma;
	}

	public double getVariance() {
		// Variance is sigma squared, so sigma 3 gives 9.
		return Math.pow(sigma,2);
	}

	@Override
	public double inverseF(double u) {
		return 0;
	}
}
