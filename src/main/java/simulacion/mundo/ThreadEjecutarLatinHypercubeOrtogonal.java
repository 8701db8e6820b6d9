/*
 * Runs a two-phase simulation of n iterations on a WorkQueue pool and sends the statistics to the
 * panels. IteracionLatinHypercubeTipo3 tasks fill a list of SampleOrtogonal, which is sorted once
 * the list is complete. IteracionLatinHypercubeTipo4 tasks then evaluate the equation against that
 * sorted list and append results to vals; each task also gets a binary string built from its
 * index. run reads vals in order, keeps a running mean and sample deviation, and publishes the
 * final results or an error dialog. Both phases wait on the monitor of the list being filled and
 * stop early when parar is set.
 */
package simulacion.mundo;

import Jama.Matrix;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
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

public class ThreadEjecutarLatinHypercubeOrtogonal extends AbstractThreadEjecutar

{


	private int n;

	private ArrayList<Variable> variables;

	private String ecuacion;

	private InterfazSimulacion principal;

	/**
	 * k advances as sampling slots fill and i as evaluation results are read; getK and getI return
	 * them.
	 */
	private int i, k;

	public volatile boolean error;

	/**
	 * Replaced by run before any task is queued; it is volatile so that pool threads see the new
	 * instance.
	 */
	public volatile Random r;

	private boolean tiempoReal;

	private PanelHistogramaAcumulado pha;

	private PanelHistogramaNormalizado phn;

	private PanelConvergenciaMedia pcm;

	private PanelConvergenciaDesvEst pcde;

	private PanelResultados pr;

	/**
	 * Equals 1/n during a run, for example 0.1 when n = 10.
	 */
	private double segmentSize;

	private Matrix cholesky;

	private ArrayList<String> correlacionadas;


	/**
	 * Captured at construction, so the dialogs of this run keep that language.
	 */
	private boolean es = Idioma.isEs();


	public ThreadEjecutarLatinHypercubeOrtogonal(InterfazSimulacion pInterfaz, int pTotalItera,
			ArrayList<Variable> pVariables, String pEcuacion, boolean pTiempoReal, PanelHistogramaAcumulado pPHA,
			PanelHistogramaNormalizado pPHNorm, PanelConvergenciaMedia pPCM, PanelConvergenciaDesvEst pPCDS,
			PanelResultados pPanelResultados, Matrix pCholesky, ArrayList<String> pCorrelacionadas)
	{
		principal = pInterfaz;

		n = pTotalItera;
		variables = pVariables;
		ecuacion = pEcuacion;

		parar = false;
		error = false;

		tiempoReal = pTiempoReal;
		pha = pPHA;
		phn = pPHNorm;
		pcm = pPCM;
		pcde = pPCDS;
		pr = pPanelResultados;

		cholesky = pCholesky;
		correlacionadas = pCorrelacionadas;

		i = 0;
		k = 0;

	}


	public void run()
	{

		XYSeries puntosPCM = new XYSeries("Media");
		XYSeries puntosPCDE = new XYSeries("Desv. Est.");

		pcm.reiniciar();
		pcde.reiniciar();
		pha.reiniciar();
		phn.reiniciar();

		BigDecimal total = new BigDecimal("0");
		BigDecimal promedio = new BigDecimal("0");
		BigDecimal sumaCuadrados = new BigDecimal("0");
		BigDecimal varianza = new BigDecimal("0");
		BigDecimal desv = new BigDecimal("0");

		ArrayList<SampleOrtogonal> samples = new ArrayList<SampleOrtogonal>();
		ArrayList<Double> vals = new ArrayList<Double>();

		int divCero = 0;


		r = new Random(System.currentTimeMillis());

		// The pool has one worker more than the processor count.
		int numThreads = Runtime.getRuntime().availableProcessors() + 1;
		WorkQueue pool = new WorkQueue(numThreads);
		int j = 0;

		k = 0;
		segmentSize = (double)1 / (double)n;
		while(k < n && !parar)
		{
			// Queues task indices no further than 2 * numThreads past k. With 5 workers, indices 0
			// to 9 are queued before the first wait on slot 0.
			while(j < (k + (2 * numThreads)) && j < n && !parar)
			{
				pool.execute(new IteracionLatinHypercubeTipo3(this,
						                                      variables,
						                                      samples,
						                                      j,
						                                      cholesky,
						                                      correlacionadas));
				j++;
			}

			synchronized(samples)
			{
				// The loop rechecks after every wakeup, because wait can also return spuriously,
				// and a stop must break out even if slot k never fills.
				while(samples.size() <= k && !parar)
				{
					try
					{
						samples.wait();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}

			}

			k++;

		}

		// The sort runs only after every sample slot was awaited, or after a stop, and under the
		// list's monitor. It needs SampleOrtogonal to be Comparable, and the evaluation tasks see
		// the list in sorted order.
		synchronized(samples)
		{
			Collections.sort(samples);
		}

		j = 0;
		i = 0;
		// One binary digit per variable. With 3 variables the patterns cycle through 2^3 = 8
		// values.
		int posicionesBinario = variables.size();
		while(i < n && !parar)
		{
			while(j < (i + (2 * numThreads)) && j < n && !parar)
			{
				// The pattern is j modulo 2^posicionesBinario, written in binary and zero-padded.
				// With 3 variables, j = 5 gives "101", and j = 9 gives 9 mod 8 = 1, which becomes
				// "001".
				pool.execute(new IteracionLatinHypercubeTipo4(this,
						                                      ecuacion ,
						                                      variables,
						                                      samples,
						                                      vals,
						                                      pad(Integer.toBinaryString(j % (int) Math.pow(2,posicionesBinario)), posicionesBinario),
						                                      cholesky,
						                                      correlacionadas));
				j++;
			}

			// Remains NaN when a stop ended the wait before result i was available.
			double valor = Double.NaN;
			synchronized(vals)
			{
				while(vals.size() <= i && !parar)
				{
					try
					{
						vals.wait();
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				if(vals.size() > i)
					valor = vals.get(i);

			}

			// Stopped, infinite and NaN iterations are counted, not accumulated.
			if(parar || Double.isInfinite(valor) || Double.isNaN(valor) )
			{
				divCero++;
			}
			else
			{

				// Building the BigDecimal from the double's string avoids its binary expansion.
				// The divisor i + 1 − divCero skips invalid results, so the values 6, Infinity, 2
				// give a mean of 6, then 6, then (6 + 2) / 2 = 4.
				total = total.add(new BigDecimal(valor + ""));
				promedio = total.divide(new BigDecimal((i + 1 - divCero) + ""), MathContext.DECIMAL128);

				// Real-time mode draws each point at once; otherwise puntosPCM collects the points
				// and the panel is updated after the loop.
				if(tiempoReal)
				{
					pcm.agregarPunto(i + 1, promedio.setScale(5, RoundingMode.HALF_UP).doubleValue());
				}
				else
				{
					puntosPCM.add(i + 1, promedio.setScale(5, RoundingMode.HALF_UP).doubleValue());
				}

				BigDecimal bd = new BigDecimal(valor + "");
				bd = bd.pow(2);
				sumaCuadrados = sumaCuadrados.add(bd);

				if(i - divCero > 0)
				{
					// Sample variance (Σx² − m·mean²) / (m − 1), where m = i + 1 − divCero counts the
					// valid values, taken only from the second valid value on. For the values 2 and 4 it gives 2.
					varianza = (sumaCuadrados.subtract(promedio.pow(2). multiply(new BigDecimal((i + 1 - divCero) + "") ))).divide(new BigDecimal((i - divCero) + ""), MathContext.DECIMAL128);
					// desv has only double precision, because the square root goes through
					// Math.sqrt.
					desv = new BigDecimal(Math.sqrt(varianza.doubleValue()) + "");

					if(tiempoReal)
					{
						pcde.agregarPunto(i + 1, desv.setScale(5, RoundingMode.HALF_UP).doubleValue());
					}
					else
					{
						puntosPCDE.add(i + 1, desv.setScale(5, RoundingMode.HALF_UP).doubleValue());
					}

				}

			}

			i++;

		}

		// Ends the pool after both phases have finished or stopped.
		pool.kill();

		// Every counted iteration was invalid, or there were none. A stop is not a failure.
		if(i == divCero && !parar)
		{
			parar = true;
			error = true;
		}

		if(!parar)
		{
			// These take the complete vals list, including any infinite or NaN results that the
			// running totals left out.
			BigDecimal kurtosis = CalculadorEstadisticas.calcularKurtosis(vals, promedio);
			BigDecimal skewness = CalculadorEstadisticas.calcularSkewness(vals, promedio);

			varianza = varianza.setScale(5, RoundingMode.HALF_UP);
			promedio = promedio.setScale(5, RoundingMode.HALF_UP);
			desv = desv.setScale(5, RoundingMode.HALF_UP);

			// Percentage of invalid results: 2 out of 8 gives 25.000. i cannot be 0 here, since
			// that case equals divCero and is treated as an error.
			BigDecimal divsCero = new BigDecimal(divCero+ "").divide(new BigDecimal(i + ""), MathContext.DECIMAL128);
			divsCero = divsCero.multiply(new BigDecimal("100")).setScale(3, RoundingMode.HALF_UP);

			if(!tiempoReal)
			{
				pcm.actualizar(puntosPCM);
				pcde.actualizar(puntosPCDE);
			}


			try
			{
				phn.actualizar(vals);
				pha.actualizar(vals);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			pr.actualizar(this, i + "", promedio + "", varianza + "", desv + "",
					      divsCero + " %", kurtosis + "", skewness + "", vals);

			i = n;
			JOptionPane.showMessageDialog(principal,
					                      es?"La simulaci\ufffdn se ha completado en forma exitosa.":"The simulation has been successfully completed",
					                      es?"Fin":"End",
					                      JOptionPane.INFORMATION_MESSAGE);
		}
		else if(error)
		{
			i = n;
			JOptionPane.showMessageDialog(principal,
					                      es?"Se present\ufffd un error al correr la simulaci\ufffdn. Verifique:\n\n1. Que todas las variables utilizadas en la ecuaci\ufffdn hayan sido declaradas.\n2. Que los par\ufffdmetros de las variables aleatorias sean coherentes.\n3. Que las funciones que est\ufffd usando en la ecuaci\ufffdn s\ufffd sean soportadas.":"The simulation failed. Please, verify that:\n\n1. All variables involved in the equation have been declared.\n2. The variables have been declared with coherent parameters.\n3. The functions used in the equation are supported.",
					                      "Error",
					                      JOptionPane.ERROR_MESSAGE);
		}

	}


	/**
	 * Results read by the evaluation loop so far.
	 */
	public int getI()
	{
		return i;
	}


	/**
	 * Sample slots whose arrival has been awaited so far.
	 */
	public int getK()
	{
		return k;
	}


	public double getSegmentSize()
	{
		return segmentSize;
	}


    // Left-pads the string with zeros up to length n
    private static String pad(String in, int n) {
        // Prepends one zero per pass, so "101" with n = 5 becomes "00101". A string that already
        // has n or more characters is returned unchanged.
        while (in.length()<n)
            in = "0" + in;
        return in;
    }



}
