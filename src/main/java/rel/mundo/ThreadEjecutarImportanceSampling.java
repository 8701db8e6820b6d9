package rel.mundo;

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

import umontreal.iro.lecuyer.probdist.Distribution;

/**
* Esta clase implementa el Thread encargado de ejecutar la simulación de Importance Sampling.
*/
public class ThreadEjecutarImportanceSampling extends AbstractThreadEjecutar
{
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
	* Flag que indica si la interfaz fue creada en inglés o español.
	*/
	private boolean es = Idioma.isEs();

	/**
	* Numero de iteraciones.
	*/
	private int n;

	private int i;

	private int k;

	/**
	* Crea un nuevo thread de ejecución.
	* @param principal Frame principal de la aplicación.
	* @param variables Variables definidas por el usuario.
	* @param ecuacion Ecuación a evaluar.
	* @param pr Panel de resultados usado para mostrar el informe.
	* @param n Número de iteraciones a realizar.
	*/
	public ThreadEjecutarImportanceSampling(InterfazRel principal, ArrayList<Variable> variables, String ecuacion, PanelResultados pr, int n)
	{
		this.principal = principal;
		this.variables = variables;
		this.ecuacion = ecuacion;
		this.parar = false;
		this.error = false;
		this.pr = pr;
		this.n = n;
		i = 0;
		k = 0;
	}

	/**
	 * Runs two stages on one shared pool. The exploration stage runs one task per variable and
	 * keeps the point x_asterisk with the largest probMax. The sampling stage then runs n tasks,
	 * and their results are averaged into pf.
	 */
	public void run()
	{
		String fx = "";
		String hx = "";

		double[] sigma = new double[variables.size()];

		for(int j = 0; j < variables.size(); j++)
		{
			try
			{

				if(j == 0)
				{
					// Both strings become the product of all variables, for three variables
					// "x0*x1*x2".
					fx = fx + "x" + j;
					hx = hx + "x" + j;
				}
				else
				{
					fx = fx + "*x" + j;
					hx = hx + "*x" + j;
				}

				Distribution d=((Variable)variables.get(j)).darDistribucion();
				sigma[j] = d.getStandardDeviation();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Setting both flags makes every later loop skip and selects the error dialog at
				// the end.
				parar = true;
				error = true;
			}

		}

		//***** Etapa de exploración por x_asterisk.
		try
		{
			 int numThreads = Runtime.getRuntime().availableProcessors() + 1;
			 WorkQueue pool = new WorkQueue(numThreads);

			ArrayList<double[]> x_asterisk_vals = new ArrayList<double[]>();
			ArrayList<Double> probMax_vals = new ArrayList<Double>();

			k = 0;

			int p = 0;
			int j = 0;

			while(p < variables.size() && !parar)
			{
				// At most 2*numThreads tasks are submitted beyond the result being waited for, so
				// the queue never holds the whole run at once.
				while(j < p+2*numThreads && j < variables.size() && !parar)
				{
					pool.execute(new IteracionImportanceSamplingTipo1(j, fx, variables, ecuacion, x_asterisk_vals, probMax_vals, this));
					j++;
				}

				synchronized(x_asterisk_vals)
				{
					// Ends when a result exists at position p or parar is set; tasks must notify
					// on this list or the wait does not end.
					while(x_asterisk_vals.size() <= p && !parar)
					{
						try
						{
							x_asterisk_vals.wait();
						}
						catch( Exception ex )
						{
							ex.printStackTrace( );
						}
					}
				}

				p++;
				// Progress in k grows by n divided by the number of variables, with integer
				// division. For example, n = 1000 and 3 variables give 333 per step and 999 in
				// total, hence the reset to n below.
				k += n / variables.size();
			}

			k = n;

			//************ Seleccionar vector x_asterisk.
			double[] x_asterisk = new double[variables.size()];
			// Starts at 0, so a point is chosen only if some probMax is positive; otherwise
			// x_asterisk stays all zeros.
			double probMax = 0;
			if ( !parar )
			{
				for ( int i = 0; i < x_asterisk_vals.size( ); i++ )
				{
					if ( probMax_vals.get( i ) > probMax )
					{
						probMax = probMax_vals.get( i );
						x_asterisk = x_asterisk_vals.get( i );
					}
				}
			}

			ArrayList<Double> vals = new ArrayList<Double>( );
			ArrayList<ImportanceSamplingResult> log = new ArrayList<ImportanceSamplingResult>();

			//***** Etapa de muestreo.
			r = new Random(System.currentTimeMillis());

			// r, created just above from the clock, is null throughout the exploration stage, and
			// two runs do not repeat the same draws.
			j = 0;
			i = 0;
			while(i < n && !parar)
			{
				while(j < i + 2*numThreads && j < n && !parar)
				{
					pool.execute(new IteracionImportanceSamplingTipo2(vals, variables, this, sigma, x_asterisk, fx, hx, ecuacion, log));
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

			BigDecimal pf = new BigDecimal("0");

			// Summing through BigDecimal of each value's decimal text avoids binary rounding
			// building up. A NaN or infinite value makes the BigDecimal constructor throw, which
			// ends in the error dialog.
			for ( Double d : vals ) {
				pf = pf.add( new BigDecimal( d + "" ) );
			}

			// DECIMAL128 rounds to 34 digits; without a MathContext a quotient such as 1/3 would
			// throw. With n = 0 the division throws, and the outer catch reports it.
			pf = pf.divide( new BigDecimal( n + "" ), MathContext.DECIMAL128 );

			// A stop without error shows no dialog.
			if ( !parar )
				{
					pr.actualizar( this, n + "", pf.doubleValue(), log, variables, x_asterisk, probMax );

					JOptionPane.showMessageDialog( principal, (es ? "El an\ufffdlisis se ha completado en forma exitosa." : "The analysis has been successfully completed"), (es ? "Fin" : "End"), JOptionPane.INFORMATION_MESSAGE );
				}
				else if(error)
					JOptionPane.showMessageDialog( principal, ( es ? "Se present\ufffd un error al correr el an\ufffdlisis. Verifique:\n\n1. Que todas las variables utilizadas en la ecuaci\ufffdn hayan sido declaradas.\n2. Que los par\ufffdmetros de las variables aleatorias sean coherentes.\n3. Que las funciones que est\ufffd usando en la ecuaci\ufffdn s\ufffd sean soportadas." : "The analysis failed. Please, verify that:\n\n1. All variables involved in the equation have been declared.\n2. The variables have been declared with coherent parameters.\n3. The functions used in the equation are supported." ), "Error", JOptionPane.ERROR_MESSAGE );
			}
			catch( Exception e )
			{
				e.printStackTrace();

				JOptionPane.showMessageDialog( principal, ( es ? "Se present\ufffd un error al correr el an\ufffdlisis. Verifique:\n\n1. Que todas las variables utilizadas en la ecuaci\ufffdn hayan sido declaradas.\n2. Que los par\ufffdmetros de las variables aleatorias sean coherentes.\n3. Que las funciones que est\ufffd usando en la ecuaci\ufffdn s\ufffd sean soportadas." : "The analysis failed. Please, verify that:\n\n1. All variables involved in the equation have been declared.\n2. The variables have been declared with coherent parameters.\n3. The functions used in the equation are supported." ), "Error", JOptionPane.ERROR_MESSAGE );
			}
	}

	public int getI()
	{
		return i;
	}

	public int getK() {
		return k;
	}

}
