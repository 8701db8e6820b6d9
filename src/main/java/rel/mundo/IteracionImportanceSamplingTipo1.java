package rel.mundo;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import maths.interpretador.MathEvaluator;
import maths.solver.Solver;

import simulacion.mundo.Variable;

import umontreal.iro.lecuyer.probdist.ContinuousDistribution;
import umontreal.iro.lecuyer.probdist.DiscreteDistributionInt;
import umontreal.iro.lecuyer.probdist.Distribution;

/**
 * Searches, for variable i, the point on g(x)=0 with the largest joint density fx. It appends that
 * point and its density to lists shared with the parent thread.
 */
public class IteracionImportanceSamplingTipo1 implements Runnable
{
	//*********************************************************************************************
	//Atributos
	//*********************************************************************************************
	
	/**
	 * Índice de la variable para la que se quiere encontrar el punto x*
	 */
	private int i;
	
	/**
	 * Función densidad conjunta
	 */
	private String fx;
	
	/**
	 * Variables del problema
	 */
	private ArrayList<Variable> variables;
	
	/**
	 * Ecuación de desempeño del problema (g(x))
	 */
	private String ecuacion;
	
	/**
	 * Arreglo en donde se armacenarán todos los valores válidos de xi*
	 */
	private ArrayList<double[]> x_asterisk_vals;
	
	/**
	 * Arreglo en donde se armacenarán todos los valores válidos de prob(xi*)
	 */
	private ArrayList<Double> probMax_vals;
	
	/**
	 * Thread que inicializó al Thread que está ejecutando esta clase.
	 */
	private ThreadEjecutarImportanceSampling padre;
	
	//*********************************************************************************************
	//Constructor
	//*********************************************************************************************
	
	/**
	 * 
	 * @param i índice de la variable para la que se quiere encontrar el punto x*
	 * @param fx función densidad conjunta
	 * @param variables variables del problema
	 * @param ecuacion ecuación de desempeño del problema (g(x))
	 * @param x_asterisk_vals arreglo en donde se armacenarán todos los valores válidos de xi*
	 * @param probMax_vals arreglo en donde se armacenarán todos los valores válidos de prob(xi*)
	 * @param padre Thread que inicializó al Thread que está ejecutando esta clase.
	 */
	public IteracionImportanceSamplingTipo1(	int i , String fx , ArrayList<Variable> variables , String ecuacion , 
												ArrayList<double[]> x_asterisk_vals, ArrayList<Double> probMax_vals,
												ThreadEjecutarImportanceSampling padre )
	{
		this.i = i;
		this.fx = fx;
		this.variables = variables;
		this.ecuacion = ecuacion;
		this.x_asterisk_vals = x_asterisk_vals;
		this.probMax_vals = probMax_vals;
		this.padre = padre;
	}

	//*********************************************************************************************
	//Metodos
	//*********************************************************************************************
	
	@Override
	public void run() 
	{
		try
		{
			// Every variable starts at its mean. These values seed the solver and hold the
			// variables that are not currently being moved.
			MathEvaluator meEcuacion = new MathEvaluator( ecuacion );
			for( int j = 0 ; j < variables.size() ; j++ )
			{
				Distribution d = variables.get(j).darDistribucion();
				meEcuacion.addVariable( variables.get(j).getNombre() , d.getMean() );
			}
			// fx names each per-variable density by index (x0, x1, ...), not by variable name.
			MathEvaluator meFx = new MathEvaluator( fx );
			
			Distribution distribI = variables.get(i).darDistribucion();
			double min = distribI.inverseF(0.01);
			double max = distribI.inverseF(0.99);
			// 100 equally spaced steps from min. The last value tried is min+99*delta, so max
			// itself is never reached.
			double delta = (max-min)/100;
			double probMax = 0.0;
			double[] x_asterisk = new double[variables.size()];
			for(int j = 0 ; j<100 ; j++)
			{
				meEcuacion.addVariable( variables.get(i).getNombre() , min + j*delta );
				for( int k = 0 ; k < variables.size() ; k++ )
				{
					if( k != i )
					{
						double originalK = meEcuacion.getVariable( variables.get(k).getNombre() );
						// Solves g=0 for variable k with variable i fixed. A current value of 0 is
						// replaced by 0.5 as the starting guess.
						meEcuacion.addVariable( variables.get(k).getNombre() , Solver.rootRel( meEcuacion , 
								originalK==0?0.5:originalK,  variables.get(k).getNombre()));
						for( int h = 0 ; h < variables.size() ; h++ )
						{
							Distribution d = variables.get(h).darDistribucion();
							if( d instanceof ContinuousDistribution )
							{
								meFx.addVariable( "x"+h, ((ContinuousDistribution)d).density( meEcuacion.getVariable(variables.get(h).getNombre())));
							}
							else
							{
								double valor = meEcuacion.getVariable( variables.get(h).getNombre());
								// Discrete variables are rounded half up to an integer before
								// prob() is called, so 2.5 becomes 3.
								int y = new BigDecimal(valor+"").setScale( 0 , RoundingMode.HALF_UP).intValue();
								meFx.addVariable( "x"+h, ((DiscreteDistributionInt)d).prob(y));
							}
						}
						double prob = meFx.getValue();
						// The comparison is strict and probMax starts at 0. If no candidate has
						// positive density, x_asterisk stays all zeros and probMax stays 0.
						if(prob>probMax)
						{
							probMax = prob;
							for( int h = 0 ; h < variables.size() ; h++ )
							{
								x_asterisk[h] = meEcuacion.getVariable( variables.get(h).getNombre() );
							}
						}
						// Restoring k means every k is solved from the mean-based point, with only
						// i and k moved at a time.
						meEcuacion.addVariable( variables.get(k).getNombre() , originalK);
					}
				}
				
			}
			// Both lists are appended under one lock so that entries at the same index belong
			// together. notifyAll wakes the waiting parent.
			synchronized (x_asterisk_vals) 
			{
				x_asterisk_vals.add( x_asterisk );
				probMax_vals.add( probMax );
				x_asterisk_vals.notifyAll();
			}
			
		}
		catch( Exception e )
		{
			e.printStackTrace();
			// Nothing is appended on failure. The stop flags are set and waiters are woken so they
			// do not wait indefinitely.
			padre.parar = true;
			padre.error = true;
			synchronized (x_asterisk_vals) 
			{
				x_asterisk_vals.notifyAll();
			}
		}
	}

}
