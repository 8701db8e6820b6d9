/*
 * Runnable that fits one distribution family, chosen by tipo, runs goodness-of-fit tests for it
 * and reports through a shared result list. Each run appends one entry to resultados, either a
 * ResultadoGOF or null on failure, and calls notifyAll while holding the list's lock, so a thread
 * waiting on that list can count arrivals.
 */
package simulacion.mundo;

import cern.colt.list.DoubleArrayList;

import java.util.ArrayList;

import simulacion.interfaz.ResultadoGOF;

import umontreal.iro.lecuyer.gof.GofFormat;
import umontreal.iro.lecuyer.probdist.ContinuousDistribution;
import umontreal.iro.lecuyer.probdist.Distribution;

public class IteracionGOF implements Runnable {
	
	// -----------------------------------------------------------------
	// Atributos
	// -----------------------------------------------------------------
	
	private ArrayList<ResultadoGOF> resultados;
	private int tipo;
	private double[] v;
	private DoubleArrayList data;
	
	// -----------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------
	
	public IteracionGOF(ArrayList<ResultadoGOF> resultados, int tipo, double[] v, DoubleArrayList data) {
		this.resultados = resultados;
		this.tipo = tipo;
		this.v = v;
		this.data = data;
	}
	
	// -----------------------------------------------------------------
	// Métodos
	// -----------------------------------------------------------------
	
	@Override
	public void run(){
		try {
			// The distribution kept in the result is fitted on v, while the tests use a second fit
			// made from the elements of data.
			Distribution dist = Variable.darMaximumLikelihood(tipo, v);
			Distribution dist2 = Variable.darMaximumLikelihood(tipo, data.elements());
			double[] tests = new double[9];
			if(dist instanceof ContinuousDistribution){
				GofFormat.tests(data,(ContinuousDistribution)dist2,tests);
			}else{
				// Las pruebas solo aplican a distribuciones continuas
				for(int i = 0; i < tests.length; i++)
					tests[i] = Double.NaN;
			}
			synchronized(resultados){
				resultados.add(new ResultadoGOF(tipo, tests, dist));
				resultados.notifyAll();
			}
		}catch(Exception e){
			synchronized(resultados){
				// Adding null on failure still gives a waiter that counts entries its expected
				// arrival.
				resultados.add(null);
				resultados.notifyAll();
			}
		}
	}
}
