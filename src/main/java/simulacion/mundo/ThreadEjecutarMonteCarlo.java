package simulacion.mundo;

import Jama.Matrix;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

import org.jfree.data.xy.XYSeries;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.InterfazSimulacion;
import simulacion.interfaz.PanelConvergenciaDesvEst;
import simulacion.interfaz.PanelConvergenciaMedia;
import simulacion.interfaz.PanelHistogramaAcumulado;
import simulacion.interfaz.PanelHistogramaNormalizado;
import simulacion.interfaz.PanelResultados;

/**
 * Thread utilizado para correr un solo thread montecarlo
 * 
 */

public class ThreadEjecutarMonteCarlo extends AbstractThreadEjecutar {
	// Atributos de la clase.
	private int n;
	private ArrayList<Variable> variables;
	private String ecuacion;
	//Variables que muestran la cantidad de iteraciones realizadas
	private int i;
	//Indica si hubo un error al correr la simulacion
	public volatile boolean error;
	public volatile Random r;
	/*
	 * Indica si se muestra el histograma de frecuencias acumuladas y
	 * el histograma de frecuencias mientras se va corriendo la aplicacion
	 */
	private boolean tiempoReal;
	private PanelHistogramaAcumulado pha;
	private PanelHistogramaNormalizado phn;
	private PanelConvergenciaMedia pcm;
	private PanelConvergenciaDesvEst pcde;
	private PanelResultados pr;
	//Matriz cholesky para generar los numeros aleatorios
	private Matrix cholesky;
	//Variables correlacionadas
	private ArrayList<String> correlacionadas;
	//La ventana principal
	private InterfazSimulacion principal;
	
	private boolean es;
	
	public ThreadEjecutarMonteCarlo(InterfazSimulacion principal, int n, ArrayList<Variable> variables, String ecuacion,
			boolean tiempoReal, PanelHistogramaAcumulado pha, PanelHistogramaNormalizado phn,
			PanelConvergenciaMedia pcm, PanelConvergenciaDesvEst pcde, PanelResultados pr,
			Matrix cholesky, ArrayList<String> correlacionadas) {
		// The language is read once, so the dialogs at the end use the language that was active
		// when the thread was built.
		es = Idioma.isEs();
		this.principal=principal;
		this.n = n;
		this.variables = variables;
		this.ecuacion = ecuacion;
		this.parar=false;
		this.error=false;
		this.tiempoReal = tiempoReal;
		this.pha = pha;
		this.phn = phn;
		this.pcm = pcm;
		this.pcde = pcde;
		this.pr = pr;
		this.cholesky = cholesky;
		this.correlacionadas = correlacionadas;
		i = 0;
	}

	@Override
	public void run() {
		//Almacenar los puntos para los paneles de convergencia
		XYSeries puntosPCM = new XYSeries("Media");
		XYSeries puntosPCDE = new XYSeries("Desv. Est.");
		//Reiniciando los paneles de convergencia y de histogramas.
		pcm.reiniciar();
		pcde.reiniciar();
		pha.reiniciar();
		phn.reiniciar();
		//Variables para calcular la media y desviacion estandar
		BigDecimal total = new BigDecimal("0");
		BigDecimal promedio = new BigDecimal("0");
		BigDecimal sumaCuadrados = new BigDecimal("0");
		BigDecimal varianza = new BigDecimal("0");
		BigDecimal desv = new BigDecimal("0");
		//Vector conteniendo el valor generado en cada iteracion
		ArrayList<Double> vals = new ArrayList<Double>(n);
		//Cantidad de veces que se produjo una division por cero
		int divCero = 0;
		// Reseeded from the clock on every run, so two runs started in the same millisecond draw
		// the same sequence.
		r = new Random(System.currentTimeMillis());

		//Variables generales para correr el thread
		int numThreads = Runtime.getRuntime().availableProcessors() + 1;
		WorkQueue pool = new WorkQueue(numThreads);
		int j=0;
		i = 0;
		int conv = 0;
		boolean listo = false;
		boolean avisoMostrado = false;
		while (i<n && !parar && !listo) {
			// j never goes back, so at most n tasks are submitted in total, and at most
			// 2*numThreads run ahead of the value being consumed. With 4 processors that is 5
			// workers and a window of i+10.
			for (; j<(i+2*numThreads) && j < n && !parar; j++) {
				pool.execute(new IteracionMonteCarlo(this, ecuacion, variables, vals, cholesky, correlacionadas));
			}
			//Esperar mientras el thread prosigue
			synchronized (vals) {
				// The size is checked again after every wake-up, so a spurious wake-up only leads
				// to another wait. Values are taken in the order they were appended to vals.
				while (vals.size()<=i && !parar) {
					try {
						vals.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			//Actualizar media y desviacion estandar, verificando que el resultado no haya sido ni NaN ni Infinito
			if (!parar && !(Double.isInfinite(vals.get(i)) || Double.isNaN(vals.get(i)))) {
				//Media
				BigDecimal promedioAnterior = promedio;
				// The value is built from its decimal string form rather than its exact binary
				// expansion. It must be finite, because the string of NaN or Infinity cannot be
				// parsed into a BigDecimal.
				total = total.add(new BigDecimal(vals.get(i)+""));
				promedio = total.divide(new BigDecimal((i+1-divCero)+""), MathContext.DECIMAL128);
				//Si la aplicacion corre en tiempo real, se establece el punto.
				if (tiempoReal)
					pcm.agregarPunto(i+1, promedio.setScale(5, RoundingMode.HALF_UP).doubleValue());
				else
					puntosPCM.add(i+1, promedio.setScale(5, RoundingMode.HALF_UP).doubleValue());
				//Sumatoria de todos los resultados elevados al cuadrado
				BigDecimal bd = new BigDecimal(vals.get(i)+"");
				bd = bd.pow(2);
				sumaCuadrados = sumaCuadrados.add(bd);
				//Se toma en cuenta solo si n es mayor a 1.
				if (i-divCero>0) {
					//Varianza
					BigDecimal desvAnterior = desv;
					// This is the sample variance (sum of squares - m*mean^2) / (m-1), with m = i+1-divCero
					// the valid values. For values 1 and 3: (10 - 2*4) / 1 = 2, so desv is about 1.414.
					varianza = sumaCuadrados.subtract(promedio.pow(2).multiply(new BigDecimal((i+1-divCero)+"")))
							.divide(new BigDecimal((i-divCero)+""), MathContext.DECIMAL128);
					//Desviacion estandar.
					desv = new BigDecimal(Math.sqrt(varianza.doubleValue()) + "");
					//Se registra el punto de la desviacion estandar
					if (tiempoReal)
						pcde.agregarPunto(i+1, desv.setScale(5, RoundingMode.HALF_UP).doubleValue());
					else
						puntosPCDE.add(i+1, desv.setScale(5, RoundingMode.HALF_UP).doubleValue());
					//Cotas de convergencia de la media y la desviacion estandar
					double desvMax = (desvAnterior.doubleValue() * 0.01) + desvAnterior.doubleValue();
					double desvMin = (-1) * (desvAnterior.doubleValue() * 0.01) + desvAnterior.doubleValue();
					// Taking the absolute value makes the band work for either sign. A previous
					// mean of -50 gives promMin 49.5 and promMax 50.5, which are compared against
					// |mean|.
					double promMax = Math.abs((promedioAnterior.doubleValue() * 0.01) + promedioAnterior.doubleValue());
					double promMin = Math.abs((-1) * (promedioAnterior.doubleValue() * 0.01) + promedioAnterior.doubleValue());
					//Se verifica si hay convergencia
					if (desv.doubleValue()>desvMax || desv.doubleValue()<desvMin ||
							Math.abs(promedio.doubleValue())<promMin || Math.abs(promedio.doubleValue())>promMax)
						conv = 0;
					else
						conv++;
					//Cuando haya una convergencia de 100 iteraciones, se sugiere parar la simulacion
					if (conv==100 && !avisoMostrado) {
						// The prompt appears at most once per run, after 100 consecutive
						// iterations inside the bands. Closing the dialog returns CLOSED_OPTION,
						// which keeps the run going; only NO_OPTION stops it.
						avisoMostrado = true;
						int res = JOptionPane.showConfirmDialog(principal,
								es?"La media ha convergido. \ufffdDesea realizar las "+(n-(i+1))+" iteraciones restantes?"
										:"The mean has converged. Do you want to run the remaining "+(n-(i+1))+" simulations?",
										es?"Convergencia":"Convergence", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						//Si el usuario no desea continuar, se termina la simulacion
						if (res==JOptionPane.NO_OPTION)
							listo = true;
					}
				}
			} else if (!parar) //Si el numero es infinito o NaN, se agrega 1 al contador de divisiones por cero.
				divCero++;
			//Incrementa i
			i++;
		}
		pool.kill();
		synchronized (vals) {
			vals = new ArrayList<Double>(vals.subList(0, Math.min(i, vals.size())));
		}
		//Si todas las iteraciones tienen divisiones por cero, la simulacion se detiene y se muestra un mensaje de error.
		if (i==divCero) {
			parar = true;
			error = true;
		}
		//Si la simulacion se completo se actualizan los resultados y se muestra un mensaje.
		if (!parar) {
			//Variables para calcular el kurtosis y skewness
			BigDecimal kurtosis = CalculadorEstadisticas.calcularKurtosis(vals, promedio);
			BigDecimal skewness = CalculadorEstadisticas.calcularSkewness(vals, promedio);
			varianza = varianza.setScale(5, RoundingMode.HALF_UP);
			promedio = promedio.setScale(5, RoundingMode.HALF_UP);
			desv = desv.setScale(5, RoundingMode.HALF_UP);
			// i is at least 1 here, because i == 0 would have matched divCero and set parar.
			// Example: 3 failures in 1000 iterations gives 0.300 %.
			BigDecimal divsCero = new BigDecimal("" + divCero).divide(new BigDecimal(i+""), MathContext.DECIMAL128);
			divsCero = divsCero.multiply(new BigDecimal("100")).setScale(3, RoundingMode.HALF_UP);
			//Si no esta en tiempo real se dibuja el PanelConvergenciaMedia y PanelConvergenciaDesvEst.
			if (!tiempoReal) {
				pcm.actualizar(puntosPCM);
				pcde.actualizar(puntosPCDE);
			}
			//Se actualizan los histogramas
			try {
				phn.actualizar(vals);
				pha.actualizar(vals);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//Se actualiza la informacion de los resultados
			pr.actualizar(this, i+"",
					promedio+"", varianza+"", desv+"", divsCero + " %", kurtosis+"", skewness+"", vals);
			//Se actualiza el indicador de progreso de la simulacion a 100%
			i = n;
			
			JOptionPane.showMessageDialog(principal,
					es?"La simulaci\ufffdn se ha completado en forma exitosa.":"The simulation has been successfully completed",
					es?"Fin":"End", JOptionPane.INFORMATION_MESSAGE);
			// This warning is shown only when the convergence prompt never appeared during the
			// run.
			if (!avisoMostrado)
				JOptionPane.showMessageDialog(principal,
						es?"No se detect\ufffd una convergencia clara durante la simulacion.\n"
								+"Recuerde que no todas las funciones tienen un valor esperado definido.\n"
								+"Se le recomienda que aumente el n\ufffdmero de simulaciones y que revise la ecuaci\ufffdn que est\ufffd simulando."
								:"A clear convergence of the mean wasn't detected.\n"
						+"Remember that some functions don't have a defined expected value.\n"
						+"You're advised to increase the number of simulations and to verify the equation that is being analyzed.",
						es?"Advertencia":"Warning", JOptionPane.WARNING_MESSAGE);
		}
		//Si se presenta un error, se muestra el mensaje correspondiente.
		else if (error) {
			// Setting i to n puts the progress indicator at 100% on failure as well.
			i = n;
			JOptionPane.showMessageDialog(principal,
					es?"Se present\ufffd un error al correr la simulaci\ufffdn. Verifique:\n\n"+
							"1. Que todas las variables utilizadas en la ecuaci\ufffdn hayan sido declaradas.\n"+
							"2. Que los par\ufffdmetros de las variables aleatorias sean coherentes.\n"+
							"3. Que las funciones que est\ufffd usando en la ecuaci\ufffdn s\ufffd sean soportadas."
							:"The simulation failed. Please, verify that:\n\n"+
							"1. All variables involved in the equation have been declared.\n"+
							"2. The variables have been declared with coherent parameters.\n"+
							"3. The functions used in the equation are supported.",
							"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Obtiene el valor de i, que indica cuantas iteraciones se han completado
	 * @return El valor de i
	 */
	@Override
	public int getI() {
		// This counts every value consumed so far, including the non-finite ones.
		return i;
	}
	
	/**
	 * Obtiene el valor de K, que indica la cantidad de iteraciones que se correran
	 * @return El valor de K
	 */
	@Override
	public int getK() {
		return n;
	}
}
