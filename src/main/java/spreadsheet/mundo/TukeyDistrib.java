package spreadsheet.mundo;

import umontreal.iro.lecuyer.probdist.NormalDist;

/**
 * Distribución del rango estudentizado, usada por la prueba de Tukey
 */
public class TukeyDistrib
{
	/**
	 * Nodos y pesos de Gauss-Legendre de 16 puntos en [-1, 1]
	 */
	private static final double[] X = new double[16], W = new double[16];

	/**
	 * Nodos en z (paneles de ancho 1 en [-8.5, 8.5]) con Phi(z) y phi(z) * peso
	 */
	private static final double[] Z = new double[17 * 16], PHI = new double[Z.length], DENS = new double[Z.length];

	static
	{
		int n = X.length;
		for(int i = 0; i < n; i++)
		{
			// Newton on the Legendre polynomial P_16, from the usual cosine start.
			double x = Math.cos(Math.PI * (i + 0.75) / (n + 0.5)), dx, dp;
			do
			{
				double p0 = 1, p1 = x;
				for(int j = 2; j <= n; j++)
				{
					double p2 = ((2 * j - 1) * x * p1 - (j - 1) * p0) / j;
					p0 = p1;
					p1 = p2;
				}
				dp = n * (x * p1 - p0) / (x * x - 1);
				dx = p1 / dp;
				x -= dx;
			}
			while(Math.abs(dx) > 1e-15);
			X[i] = x;
			W[i] = 2 / ((1 - x * x) * dp * dp);
		}
		for(int i = 0; i < Z.length; i++)
		{
			Z[i] = -8 + i / n + 0.5 * X[i % n];
			PHI[i] = NormalDist.cdf01(Z[i]);
			DENS[i] = 0.5 * W[i % n] * NormalDist.density01(Z[i]);
		}
	}

	/**
	 * P(rango de k normales estándar < w) = k * integral de phi(z) (Phi(z+w) - Phi(z))^(k-1) dz
	 */
	private static double rangeCdf(double w, int k)
	{
		double sum = 0;
		for(int i = 0; i < Z.length; i++)
		{
			sum += DENS[i] * Math.pow(NormalDist.cdf01(Z[i] + w) - PHI[i], k - 1);
		}
		return k * sum;
	}

	/**
	 * P(Q < q) del rango estudentizado de k medias con df grados de libertad del error
	 */
	private static double cdf(double q, int k, int df)
	{
		// Q = R / s with s = sqrt(chi2(df)/df). The outer integral runs over t = ln s, whose
		// density is proportional to exp(df * (t - (e^2t - 1) / 2)): peak 1 at t = 0, fast right
		// tail, exponential left tail. Dividing by the integral of that density normalises it.
		double a = Math.log(1 + 8 / Math.sqrt(df)), lo = -a - 37.0 / df, h = (a - lo) / 20;
		double num = 0, den = 0;
		for(int i = 0; i < 20 * X.length; i++)
		{
			double t = lo + h * (i / X.length + 0.5 + 0.5 * X[i % X.length]);
			double g = W[i % X.length] * Math.exp(df * (t - 0.5 * Math.expm1(2 * t)));
			num += g * rangeCdf(q * Math.exp(t), k);
			den += g;
		}
		return num / den;
	}

	/**
	 * Cuantil del rango estudentizado (regula falsi de Illinois sobre la cdf)
	 * @param p Probabilidad, 0 < p < 1
	 * @param k Número de medias
	 * @param df Grados de libertad del error
	 * @return q tal que P(Q < q) = p
	 */
	public static double quantile(double p, int k, int df)
	{
		// Brackets the root by doubling from 2, with cdf(0) = 0 at the left end.
		double a = 0, fa = -p, b = 2, fb, c = b, fc = 1;
		while((fb = cdf(b, k, df) - p) < 0)
		{
			a = b;
			fa = fb;
			b *= 2;
		}
		int side = 0;
		for(int i = 0; i < 100 && Math.abs(fc) > 1e-13 && b - a > 1e-12 * b; i++)
		{
			c = (a * fb - b * fa) / (fb - fa);
			fc = cdf(c, k, df) - p;
			// The end that stays twice in a row has its value halved, so both ends close in.
			if(fc < 0)
			{
				a = c;
				fa = fc;
				if(side == -1) fb /= 2;
				side = -1;
			}
			else
			{
				b = c;
				fb = fc;
				if(side == 1) fa /= 2;
				side = 1;
			}
		}
		return c;
	}
}
