package rel.mundo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import maths.interpretador.MathEvaluator;

import simulacion.mundo.Variable;

import umontreal.iro.lecuyer.probdist.ContinuousDistribution;
import umontreal.iro.lecuyer.probdist.DiscreteDistributionInt;
import umontreal.iro.lecuyer.probdist.Distribution;
import umontreal.iro.lecuyer.probdist.NormalDist;

/**
 * One importance-sampling draw. It samples x from independent normals centered at x_asterisk with
 * deviations sigma, evaluates g, and records fx/hx on failure or 0 otherwise.
 */
public class IteracionImportanceSamplingTipo2 implements Runnable
{
	//*********************************************************************************************
	//Atributos
	//*********************************************************************************************
	
	/**
	 * Arreglo en el cual se guardan los valores pfi que se calcularon para cada iteración.
	 */
	private ArrayList<Double> vals;
	
	/**
	 * Variables del problema.
	 */
	private ArrayList<Variable> variables;

	/**
	 * Thread que inicializó al Thread que está ejecutando esta clase.
	 */
	private ThreadEjecutarImportanceSampling padre;
	
	/**
	 * Desviaciones al rededor del punto x* de cada variable.
	 */
	private double[] sigma;
	
	/**
	 * Punto que maximiza una función.
	 */
	private double[] x_asterisk;
	
	/**
	 * Función densidad conjunta.
	 */
	private String fx;
	
	/**
	 * Función densidad conjunta de muestreo.
	 */
	private String hx;
	
	/**
	 * Ecuación de desempeño del problema (g(x)).
	 */
	private String ecuacion;
	
	/**
	 * Distribución normal estándar para generar los puntos de muestreo
	 */
	private NormalDist norm = new NormalDist( 0 , 1 );

	/**
	 * Listado donde se almacena el log detallado de los resultados.
	 */
	private ArrayList<ImportanceSamplingResult> log;
	
	//*********************************************************************************************
	//Contructor
	//*********************************************************************************************
	
	/**
	 * Constructor.
	 * @param vals Arreglo en el cual se guardan los valores pfi que se calcularon para cada iteración.
	 * @param variables Variables del problema.
	 * @param padre Thread que inicializó al Thread que está ejecutando esta clase.
	 * @param sigma Desviaciones al rededor del punto x* de cada variable.
	 * @param x_asterisk Punto que maximiza una función.
	 * @param fx Función densidad conjunta.
	 * @param hx Función densidad conjunta de muestreo.
	 * @param ecuacion Ecuación de desempeño del problema (g(x)).
	 * @param log Listado donde se almacena el log de las iteraciones
	 */
	public IteracionImportanceSamplingTipo2( 	ArrayList<Double> vals , ArrayList<Variable> variables , ThreadEjecutarImportanceSampling padre , 
												double[] sigma , double[] x_asterisk , String fx , String hx , String ecuacion ,
										  		ArrayList<ImportanceSamplingResult> log )
	{
		this.vals = vals;
		this.variables = variables;
		this.padre = padre;
		this.sigma = sigma;
		this.x_asterisk = x_asterisk;
		this.fx = fx;
		this.hx = hx;
		this.ecuacion = ecuacion;
		this.log = log;
	}
	
	//*********************************************************************************************
	//Métodos
	//*********************************************************************************************
	
	@Override
	public void run() 
	{
		try
		{	
			Map<String,Double> vars = new HashMap<String, Double>();
			double[] x = new double[variables.size()];
			ImportanceSamplingResult result = new ImportanceSamplingResult();
			result.setVariables(vars);
			NormalDist[] ndist = new NormalDist[variables.size()];
			MathEvaluator meHx = new MathEvaluator( hx );
			MathEvaluator meFx = new MathEvaluator( fx );
			MathEvaluator meEcuacion = new MathEvaluator( ecuacion );
			for(int j = 0 ; j < variables.size() ; j++)
			{
				// These sampling normals supply the densities named x0, x1, ... in hx.
				ndist[j] = new NormalDist( x_asterisk[j] , sigma[j] );
			}
			for(int j = 0 ; j < variables.size() ; j++)
			{
				Distribution d = variables.get(j).darDistribucion();
				// Inverse transform from the shared generator: x = x* + sigma*z. For example,
				// u=0.5 gives z=0, so x equals x*.
				x[j] = (norm.inverseF(padre.r.nextDouble())*sigma[j])+x_asterisk[j];
				vars.put( variables.get(j).getNombre() , x[j] );
				meHx.addVariable( "x"+j , ndist[j].density(x[j]) );
				meEcuacion.addVariable( variables.get(j).getNombre() , x[j] );
				if( d instanceof ContinuousDistribution )
				{
					meFx.addVariable( "x"+j, ((ContinuousDistribution)d).density(x[j]));
				}
				else
				{
					// Discrete variables are rounded half up to an integer before prob() is
					// called.
					int y = new BigDecimal(x[j]+"").setScale( 0 , RoundingMode.HALF_UP).intValue();
					meFx.addVariable( "x"+j, ((DiscreteDistributionInt)d).prob(y));
				}
			}
			double valG = meEcuacion.getValue();
			result.setGx(valG);
			// A value of g<=0 counts as failure, so the boundary g=0 is included.
			if(valG<=0.0)
			{
				double valFx = meFx.getValue();
				double valHx = meHx.getValue();
				result.setFx(valFx);
				result.setHx(valHx);
				// vals and log are appended under the vals lock so their sizes advance together.
				// notifyAll wakes the parent that counts entries.
				synchronized (vals) 
				{
					double pfi = valFx/valHx;
					result.setPfi(pfi);
					vals.add( pfi );
					vals.notifyAll();
					log.add(result);
				}
			}
			else
			{
				// fx and hx are not evaluated here and are logged as NaN. A 0 is still appended,
				// so every successful run adds exactly one value.
				result.setFx(Double.NaN);
				result.setHx(Double.NaN);
				result.setPfi(0.0);
				synchronized (vals) 
				{
					vals.add( 0.0 );
					vals.notifyAll();
					log.add(result);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Nothing is appended on failure. The stop flags are set and waiters are woken.
			padre.parar = true;
			padre.error = true;
			synchronized (vals) 
			{
				vals.notifyAll();
			}
		}
	}

}
