/*
 * Models a point mass at x through the Distribution interface: the mean and inverseF give x, and
 * standard deviation and variance are 0.
 */
package maths.distribuciones;

import umontreal.iro.lecuyer.probdist.Distribution;

public class DistribucionPuntual implements Distribution{

	private double x;
	
	public DistribucionPuntual(double x){
		this.x=x;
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
		return x;
	}

	public double[] getParams() {
		return null;
	}

	@Override
	public double getStandardDeviation() {
		return 0;
	}

	public double getVariance() {
		return 0;
	}

	@Override
	public double inverseF(double u) {
		// Every quantile of a single point is that point, so u is ignored.
		return x;
	}

}
