package rel.mundo;

import Jama.Matrix;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

import rel.interfaz.InterfazRel;
import rel.interfaz.PanelResultados;

import simulacion.interfaz.Idioma;
import simulacion.mundo.AbstractThreadEjecutar;
import simulacion.mundo.Variable;
import simulacion.mundo.WorkQueue;

/**
* Esta clase implementa el Thread encargado de ejecutar la simulación de Monte Carlo.
*/
public class ThreadEjecutarMonteCarlo extends AbstractThreadEjecutar
{
	/**
	* Número de iteraciones a realizar por Monte Carlo.
	*/
	private int n;

	/**
	* Variables definidas por el usuario.
	*/
	private ArrayList<Variable> variables;

	/**
	* Ecuación de estado límite según la especifica el usuario.
	*/
	private String ecuacion;

	/**
	* Frame principal de la aplicación.
	*/
	private InterfazRel principal;

	/**
	* Iteración i-ésima de la simulación de Monte Carlo.
	*/
	private int i;

	/**
	* Error al evaluar la ecuación.
	*/
	public volatile boolean error;

	/**
	* Generador de números aleatorios creado por este thread.
	*/
	public volatile Random r;

	/**
	* Panel de resultados dentro de la interfaz.
	*/
	private PanelResultados pr;

	/**
	 * matriz triangular izq. de la descomposicion de cholesky
	 */
	private Matrix cholesky;

	/**
	 * nombres de variables correlacionadas
	 */
	private ArrayList<String> correlacionadas;

	/**
	* Flag que indica si la interfaz fue creada en inglés o español.
	*/
	private boolean es = Idioma.isEs();

	/**
	* Crea un nuevo thread de ejecución.
	* @param principal Frame principal de la aplicación.
	* @param n Número de iteraciones del Monte Carlo.
	* @param variables Variables definidas por el usuario.
	* @param ecuacion Ecuación a evaluar.
	* @param pr Panel de resultados usado para mostrar el informe.
	*/
	public ThreadEjecutarMonteCarlo(InterfazRel principal, int n, ArrayList<Variable> variables, String ecuacion, PanelResultados pr, Matrix cholesky, ArrayList<String> correlacionadas )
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
	}

	/**
	 * Submits n IteracionMonteCarlo tasks through a sliding window and waits for results in order.
	 * pf is the share of finite results below zero.
	 */
	public void run()
	{
		// The capacity is only a hint; the size starts at 0, which the wait loop relies on.
		ArrayList<Double> vals = new ArrayList<Double>( n );
		ArrayList<MonteCarloResult> log = new ArrayList<MonteCarloResult>();
		// Seeded from the clock, so runs are not repeatable.
		r = new Random(System.currentTimeMillis());
		int numThreads=Runtime.getRuntime().availableProcessors()+1;
		WorkQueue pool = new WorkQueue(numThreads);
		int j = 0;
		i = 0;
		while(i < n && !parar){
			// At most 2*numThreads tasks run ahead of the result being waited for.
			while( j < i+2*numThreads && j < n && !parar ){
				pool.execute(new IteracionMonteCarlo( this, ecuacion, variables, vals, cholesky, correlacionadas, log ));
				j++;
			}
			synchronized(vals){
				// Ends when a result at position i exists or parar is set; tasks must notify on
				// vals.
				while(vals.size() <= i && !parar){
					try{
						vals.wait();
					}
					catch( Exception ex ){
						ex.printStackTrace( );
					}
				}
			}
			i++;
		}

		pool.kill();

			// A stop without error shows no dialog and leaves i at the point reached.
			if (!parar )
			{
				int N=0;
				int fails=0;
				for(Double v : vals){
					// Infinite and NaN results drop out of both counts; zero is not a failure.
					if(!Double.isInfinite(v) && !Double.isNaN(v)){
						N++;
						if(v < 0) fails++ ;
					}
				}
				BigDecimal pf = new BigDecimal("0");

				// With no finite result pf stays 0 instead of dividing by zero.
				if(N > 0)
				{
					pf = pf.add( new BigDecimal(fails + "") );
					pf = pf.divide( new BigDecimal(N + ""), MathContext.DECIMAL128);
				}

				pr.actualizar( this, N + "", pf.doubleValue(), vals, log, variables );

				i = n;

				JOptionPane.showMessageDialog( principal, (es ? "El an\ufffdlisis se ha completado en forma exitosa." : "The analysis has been successfully completed"), (es ? "Fin" : "End"), JOptionPane.INFORMATION_MESSAGE );
			}
			else if(error)
			{
				i = n;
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
	* Retorna el número total de iteraciones de la simulación.
	*/
	public int getK()
	{
		// Returns the constant total n, unlike the Latin Hypercube threads, where k counts samples
		// built.
		return n;
	}

}
