/*
 * Prices a capability level R at time t from the settings in a MundoLCA. The result is discounted
 * by tasaDescuento and grown by tasaProyeccion, and is defined piecewise over R between k_min,
 * s_min and the maximum.
 */
package lca.mundo;

public class CalculadorVPN 
{
	public static double calcularVPN(MundoLCA mundo, double R, double t)
	{
		// Net time factor: at 5% discount, 3% projection and t=2 it is 1.03^2/1.05^2 ≈ 0.962.
		double coef =Math.pow(1+mundo.getTasaDescuento()/100.0 , -1*t)*Math.pow(1+mundo.getTasaProyeccion()/100.0,t);
		double r_0 = mundo.isNormalized()?1:mundo.getAbsoluteMax();
		double s = mundo.getS_min();
		double k = mundo.getK_min();
		double c_0 = mundo.getCostoInicial();
		double alfa = mundo.getAlfa()/100.0;
		
		double P = mundo.getP();
		
		if(R>r_0)
			return 0;
		else if(R>mundo.getS_min())
		{
			return coef*((r_0-s)/(r_0-k))*c_0*(r_0-R)/(r_0-s);
		}
		else if(R==mundo.getK_min())
			return (1+alfa)*c_0*coef+P*coef;
		else if(R==mundo.getS_min())
			return ((r_0-R)/(r_0-k))*c_0*coef;
		else if(R < mundo.getS_min() && R > mundo.getK_min())
		{
			// Each transition curve passes through (1+alfa)·c_0 at R=k and through
			// (r_0−s)/(r_0−k)·c_0 at R=s, joining the two exact-value branches below and above it.
			if(mundo.getTipoTransicion() == MundoLCA.TRANSICION_RECTA)
			{
				double b = ((r_0-s)/(r_0-k)-alfa-1)*c_0/(s-k);
				double a = (alfa+1)*c_0-b*k;
				return coef*(a+b*R);
			}
			else if(mundo.getTipoTransicion() == MundoLCA.TRANSICION_EXPONENCIAL)
			{
				double b = 1.0/(s-k)*Math.log((r_0-s)/((r_0-k)*(alfa+1)));
				double a = (alfa+1)*c_0/Math.exp(b*k);
				return coef*(a*Math.exp(b*R));
			}
			else if(mundo.getTipoTransicion() == MundoLCA.TRANSICION_POTENCIAL)
			{
				double b = Math.log((r_0-s)/((r_0-k)*(alfa+1)))/Math.log(s/k);
				double a = ((alfa+1)*c_0/Math.pow(k,b));
				return coef*(a*Math.pow(R,b));
			}
			else
				return 0;
		}
		else
			return 0;
	}
}
