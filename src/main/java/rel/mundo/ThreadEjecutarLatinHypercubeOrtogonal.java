package rel.mundo;

import Jama.Matrix;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.swing.JOptionPane;

import rel.interfaz.InterfazRel;
import rel.interfaz.PanelResultados;

import simulacion.interfaz.Idioma;
import simulacion.mundo.AbstractThreadEjecutar;
import simulacion.mundo.SampleOrtogonal;
import simulacion.mundo.Variable;
import simulacion.mundo.WorkQueue;

/**
 * Orthogonal variant of the Latin Hypercube. It builds n SampleOrtogonal objects, sorts them, then
 * evaluates the equation n times. Each task j gets a binary pattern with one digit per variable,
 * and pf is the share of finite results below zero.
 */
public class ThreadEjecutarLatinHypercubeOrtogonal extends AbstractThreadEjecutar
{
	/**
	* Número de iteraciones del Latin Hypercube.
	*/
	private int n;
	
	/**
	* Variables especificadas por el usuario.
	*/
	private ArrayList<Variable> variables;
	
	/**
	* Ecuación de estado límite que el usuario desea evaluar.
	*/
	private String ecuacion;
	
	/**
	* Frame principal de la aplicación.
	*/
	private InterfazRel principal;
	
	/**
	* Iteración i-ésima del Latin Hypercube.
	*/
	private int i;
	
	/**
	* Numero de muestras ya creadas.
	*/
	private int k;
	
	/**
	* Indica si hubo algún error en la evaluación de la ecuación de estado límite. 
	*/
	public volatile boolean error;
	
	/**
	* Indica el generador de números aleatorios creado por este Thread.
	*/
	public volatile Random r;
	
	/**
	* Panel de resultados donde se mostrará el informe.
	*/
	private PanelResultados pr;
	
	/**
	* Tamaño del segmento en el que se dividió cada variable aleatoria.
	*/
	private double segmentSize;
	
	/**
	* Triangular inferior de la descomposición de Cholesky de la matriz de correlaciones.
	*/
	private Matrix cholesky;
	
	/**
	* Variables que tienen correlación con otras variables.
	*/
	private ArrayList<String> correlacionadas;
	
	/**
	* Indica si la interfaz se encuentra en español o inglés.
	*/
	private boolean es = Idioma.isEs();
	
	/**
	* Crea un nuevo Thread de ejecución.
	* @param n Número de iteraciones del Latin Hypercube.
	* @param variables Variables especificadas por el usuario.
	* @param ecuacion Ecuación de estado límite que el usuario desea evaluar.
	* @param pr Panel de resultados donde se mostrará el informe.
	* @param cholesky Triangular inferior de la descomposición de Cholesky de la matriz de correlaciones.
	* @param correlacionadas Variables que tienen correlación con otras variables.
	*/
	public ThreadEjecutarLatinHypercubeOrtogonal(InterfazRel principal, int n, ArrayList<Variable> variables, String ecuacion, PanelResultados pr, Matrix cholesky, ArrayList<String> correlacionadas)
	{
		this.principal = principal;
		this.n = n;
		this.variables = variables;
		this.ecuacion = ecuacion;
		this.parar = false;
		this.error = false;
		this.pr = pr;
		this.cholesky = cholesky;
		this.correlacionadas = correlacionadas;
		
		i = 0;
		k = 0;
	}
	
	/**
	* Ejecuta la simulación de Latin Hypecube.
	*/
	public void run()
	{
		//********* Etapa 1: Producir las muestras.
		ArrayList<SampleOrtogonal> samples = new ArrayList<SampleOrtogonal>();
		ArrayList<MonteCarloResult> log = new ArrayList<MonteCarloResult>();
		
		ArrayList<Double> vals = new ArrayList<Double>();
		
		r = new Random(System.currentTimeMillis());
		
		int numThreads=Runtime.getRuntime().availableProcessors()+1;
		WorkQueue pool = new WorkQueue(numThreads);
		
		int j = 0;
		k = 0;
		// Width of each of the n segments; n = 4 gives 0.25.
		segmentSize = 1/(double)n;
		
		while(k < n && !parar)
		{
			// At most 2*numThreads tasks run ahead of the sample being waited for; task j gets
			// index j.
			while(j < k+2*numThreads && j < n && !parar)
			{
				pool.execute(new IteracionLatinHypercubeTipo3(this, variables, samples, j, cholesky, correlacionadas) );
				j++;
			}
			
			synchronized(samples)
			{
				// Ends when a sample at position k exists or parar is set; tasks must notify on
				// samples.
				while(samples.size() <= k && !parar)
				{
					try
					{
						samples.wait();
					}
					catch( Exception ex )
					{
						ex.printStackTrace( );
					}
				}
			}

			k++;
		}
		
		// Stage two sees samples in the order defined by SampleOrtogonal's comparison, not in
		// completion order. The sort also runs after a stop, on the partial list.
		synchronized(samples)
		{
			Collections.sort(samples);
		}
		
		//********* Etapa dos: Correr las iteraciones.
	
		j = 0;
		i = 0;
		
		// One binary digit per variable.
		int posicionesBinario = variables.size();
		
		while( i < n && !parar )
		{
			while( j < i + 2*numThreads && j < n && !parar )
			{
				// The pattern is j mod 2^m in binary, left-padded to m digits for m variables.
				// With 3 variables j = 5 gives "101" and j = 10 gives "010", so patterns repeat
				// every 2^m tasks.
				pool.execute(new IteracionLatinHypercubeTipo4( this, ecuacion, variables, samples, vals, pad(Integer.toBinaryString(j % (int) Math.pow(2, posicionesBinario)), posicionesBinario), log, cholesky, correlacionadas ) );
				j++;
			}
			synchronized(vals)
			{
				while(vals.size() <= i && !parar)
				{
					try
					{
						vals.wait();
					}
					catch( Exception ex )
					{
						ex.printStackTrace( );
					}
				}
			}
			i++;
		}
		
		pool.kill();
		
		
		//********** Etapa final del Latin Hypercube.
		
			
			if(!parar)
			{
				int N = 0;
				int fails = 0;
				
				for(Double v : vals)
				{
					// Infinite and NaN results drop out of both counts; only strictly negative
					// finite values count as failures.
					if(!Double.isInfinite(v) && !Double.isNaN(v))
					{
						N++;
						if(v < 0) fails++ ;
					}
				}
				
				BigDecimal pf = new BigDecimal("0");
				
				// With no finite result pf stays 0 instead of dividing by zero.
				if(N > 0)
				{
					pf = pf.add( new BigDecimal(fails + "") );
					pf = pf.divide( new BigDecimal(N + ""), MathContext.DECIMAL128 );
				}
				
				pr.actualizar( this, N + "", pf.doubleValue(), vals, log, variables );
				
				// Forces the progress read by getI to the total.
				this.i = n;
				
				JOptionPane.showMessageDialog( principal, (es ? "El an\ufffdlisis se ha completado en forma exitosa." : "The analysis has been successfully completed" ), (es ? "Fin" : "End"), JOptionPane.INFORMATION_MESSAGE );
			}
			else if(error)
			{
				this.i = n;
				JOptionPane.showMessageDialog( principal, ( es ? "Se present\ufffd un error al correr el an\ufffdlisis. Verifique:\n\n1. Que todas las variables utilizadas en la ecuaci\ufffdn hayan sido declaradas.\n2. Que los par\ufffdmetros de las variables aleatorias sean coherentes.\n3. Que las funciones que est\ufffd usando en la ecuaci\ufffdn s\ufffd sean soportadas." : "The analysis failed. Please, verify that:\n\n1. All variables involved in the equation have been declared.\n2. The variables have been declared with coherent parameters.\n3. The functions used in the equation are supported." ), "Error", JOptionPane.ERROR_MESSAGE );
			}
	}
	
	/**
	* Retorna el valor que indica el progreso de la simulación.
	*/
	public int getI()
	{
		return i;
	}
	
	/**
	* Retorna el valor k, que en esta clase significa el número de muestras (índices de
	* segmentos) ya definidas.
	*/
	public int getK()
	{
		return k;
	}
	
	/**
	* Retorna el tamaño del segmento en el cual se dividieron las distribuciones de probabilidad.
	*/
	public double getSegmentSize()
	{
		return segmentSize;
	}
	
	/**
	 * Left-pads with zeros up to length n, so pad("1", 3) gives "001". A string already n long or
	 * longer comes back unchanged.
	 */
	private static String pad(String in, int n) {
	    while (in.length() < n)
	        in = "0" + in;

	    return in;
	  }
}
