package simulacion.mundo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;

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
 * Thread utilizado para correr un solo thread de Rosenblueth
 * 
 */

public class ThreadEjecutarRosenblueth extends AbstractThreadEjecutar {
	
	// Atributos de la clase.
	private int n;
	private ArrayList<Variable> variables;
	private String ecuacion;
	//Variables que muestran la cantidad de iteraciones realizadas
	private int i;
	//Indica si hubo un error al correr la simulacion
	public volatile boolean error;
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
	//La ventana principal
	private InterfazSimulacion principal;
	
	private boolean es;
	
	public ThreadEjecutarRosenblueth(InterfazSimulacion principal, ArrayList<Variable> variables, String ecuacion,
			boolean tiempoReal, PanelHistogramaAcumulado pha, PanelHistogramaNormalizado phn,
			PanelConvergenciaMedia pcm, PanelConvergenciaDesvEst pcde, PanelResultados pr) {
		es = Idioma.isEs();
		this.principal = principal;
		this.variables = variables;
		this.ecuacion = ecuacion;
		this.parar = false;
		this.error = false;
		this.tiempoReal = tiempoReal;
		this.pha = pha;
		this.phn = phn;
		this.pcm = pcm;
		this.pcde = pcde;
		this.pr = pr;
		i = 0;
		// One evaluation is made for each combination of variables: 3 variables give 8. No
		// variables give 1. With 31 or more variables, 2^k exceeds the int range, and the cast
		// saturates at Integer.MAX_VALUE.
		n = (int)Math.pow(2, variables.size());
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
		ArrayList<Double> vals = new ArrayList<Double>();
		//Cantidad de veces que se produjo una division por cero
		int divCero = 0;
		
		//Informacion requerida para correr la simulacion
		int numThreads = Runtime.getRuntime().availableProcessors() + 1;
		WorkQueue pool = new WorkQueue(numThreads);
		int j = 0;
		i = 0;
		int posicionesBinario = variables.size();
		// The non-short-circuit & gives the same result here, because both operands are plain
		// booleans.
		while (i<n & !parar) {
			//Ejecutar todos los thread de rosenblueth
			//Avanza dado que no todos suben los numeros requeridos al vector vals
			for (; j<(i+2*numThreads) && j < n && !parar; j++)
				pool.execute(new IteracionRosenblueth(this, ecuacion, variables,
						pad(Integer.toBinaryString(j % (int)Math.pow(2, posicionesBinario)), posicionesBinario),
						vals));
			
			//Esperar (se detiene pero no pausa) mientras el Thread se termina de correr
			double valor = Double.NaN;
			synchronized (vals) {
				// The size is checked again after every wake-up. Values are consumed in the order
				// they were appended, not in the order of j.
				while (vals.size()<=i && !parar) {
					try {
						vals.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (vals.size()>i)
					valor = vals.get(i);
			}
			//Se verifica que el numero generado no haya sido ni NaN ni infinito
			if (!parar && !(Double.isInfinite(valor) || Double.isNaN(valor))) {
				//Media
				total = total.add(new BigDecimal(valor+""));
				promedio = total.divide(new BigDecimal((i+1-divCero)+""), MathContext.DECIMAL128);
				//Si la aplicacion corre en tiempo real, se establece el punto.
				if (tiempoReal)
					pcm.agregarPunto(i+1, promedio.setScale(5, RoundingMode.HALF_UP).doubleValue());
				else
					puntosPCM.add(i+1, promedio.setScale(5, RoundingMode.HALF_UP).doubleValue());
				//Sumatoria de todos los resultados elevados al cuadrado
				BigDecimal bd = new BigDecimal(valor+"");
				bd = bd.pow(2);
				sumaCuadrados = sumaCuadrados.add(bd);
				//Se toma en cuenta solo si n es mayor a 1.
				if (i>0) {
					// Each valid point weighs equally, so the variance is (sum of squares -
					// m*mean^2) / m, with m the number of valid points. For values 2 and 4: (20 - 2*9) / 2 = 1.
					varianza = sumaCuadrados.subtract(promedio.pow(2).multiply(new BigDecimal((i+1-divCero)+""))).divide(new BigDecimal((i+1-divCero)+""), MathContext.DECIMAL128);
					desv = new BigDecimal(Math.sqrt(varianza.doubleValue()) + "");
					// Every combination always runs; unlike Monte Carlo, there is no convergence
					// prompt to stop the run early.
					if (tiempoReal)
						pcde.agregarPunto(i+1, desv.setScale(5, RoundingMode.HALF_UP).doubleValue());
					else
						puntosPCDE.add(i+1, desv.setScale(5, RoundingMode.HALF_UP).doubleValue());
				}
			} else if (!parar) //Si el numero es infinito o NaN, se agrega 1 al contador de divisiones por cero.
				divCero++;
			//Incrementa i
			i++;
		}
		pool.kill();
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
			// i is at least 1 here. Example: 2 failures in 8 points gives 25.000 %.
			BigDecimal divsCero = new BigDecimal(""+divCero).divide(new BigDecimal(i+""), MathContext.DECIMAL128);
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

	/**
	 * Anade ceros a la izquierda de in hasta que tenga al menos longitud n
	 */
	private static String pad(String in, int n) {
		while (in.length()<n) in="0"+in;
		return in;
	}
}
