package rel.mundo;

import java.util.Map;

/**
 * Una muestra del muestreo por importancia: los valores de las variables, g(v), la densidad
 * conjunta real f(v), la densidad conjunta de muestreo h(v) y su aporte pfi a la probabilidad
 * de falla (f/h si g<=0, si no 0).
 */
public class ImportanceSamplingResult
{
	/**
	 * Los valores de cada una de las variables en esta muestra
	 */
	private Map<String, Double> variables;

	/**
	 * El valor de la ecuación de desempeño g(v)
	 */
	private double gx;

	/**
	 * La densidad conjunta de las distribuciones reales f(v)
	 */
	private double fx;

	/**
	 * La densidad conjunta de muestreo h(v)
	 */
	private double hx;

	/**
	 * El aporte de la muestra a la probabilidad de falla
	 */
	private double pfi;

	public Map<String, Double> getVariables()
	{
		return variables;
	}

	public void setVariables(Map<String, Double> variables)
	{
		this.variables = variables;
	}

	public double getGx()
	{
		return gx;
	}

	public void setGx(double gx)
	{
		this.gx = gx;
	}

	public double getFx()
	{
		return fx;
	}

	public void setFx(double fx)
	{
		this.fx = fx;
	}

	public double getHx()
	{
		return hx;
	}

	public void setHx(double hx)
	{
		this.hx = hx;
	}

	public double getPfi()
	{
		return pfi;
	}

	public void setPfi(double pfi)
	{
		this.pfi = pfi;
	}
}
