package rel.mundo;

import java.util.Map;

/**
 * One evaluation result paired with the variable values that produced it. The map is stored as
 * passed, so later changes by the caller show through.
 */
public class MonteCarloResult 
{
	
	/**
	 * El resultado específico del experimento Montecarlo
	 */
	private double res;
	
	/**
	 * Los valores de cada una de las variables en este cálculo montecarlo
	 */
	private Map<String,Double> variables;
	
        /**
         * El constructor sencillo de esta clase
         * @param res el resultado
         * @param variables los valores de las variables durante este cálculo
         */
	public MonteCarloResult(double res, Map<String, Double> variables) 
        {
		super();
		this.res = res;
		this.variables = variables;
	}
	
    /**
      * Dame los valores resultantes
      */
	public double getRes() 
        {
		return res;
	}
	
        /**
         * Me dan los valores de las variables en esta iteración para un montecarlo
         * @return las variables
         */
	public Map<String, Double> getVariables() 
        {
		return variables;
	}

}
