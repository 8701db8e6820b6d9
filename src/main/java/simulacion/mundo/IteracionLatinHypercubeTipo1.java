/*
 * Runnable that builds one Latin hypercube row for stratum j and appends it to the shared samples
 * list. Each value is drawn uniformly inside [j*segmentSize, (j+1)*segmentSize) and passed through
 * an inverse CDF, so every variable gets one value from that stratum. Failures set the parent's
 * error and parar flags and wake waiters on samples instead of adding a row.
 */
package simulacion.mundo;

import Jama.Matrix;

import java.util.ArrayList;

import umontreal.iro.lecuyer.probdist.NormalDist;

public class IteracionLatinHypercubeTipo1 implements Runnable {
	
	// -----------------------------------------------------------------
	// Atributos
	// -----------------------------------------------------------------
	
	private ArrayList<Variable> variables;
	private ThreadEjecutarLatinHypercube padre;
	private ArrayList<ArrayList<Double>> samples;
	private int j;
	private Matrix cholesky;
	private ArrayList<String> corr;
	
	// -----------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------
	
	public IteracionLatinHypercubeTipo1(ThreadEjecutarLatinHypercube padre, ArrayList<Variable> variables, ArrayList<ArrayList<Double>> samples, int j, Matrix cholesky, ArrayList<String> corr) {
		this.variables = variables;
		this.padre = padre;
		this.samples = samples;
		this.j = j;
		this.cholesky = cholesky;
		this.corr = corr;
	}
	
	// -----------------------------------------------------------------
	// Métodos
	// -----------------------------------------------------------------
	
	@Override
	public void run(){
		try {
			if(corr.size() > 0){
				// With a segment size of 0.1 and j = 3, every point falls in [0.3, 0.4).
				double segmentMin = j*padre.getSegmentSize();
				// Normales del segmento; Tipo2 las correlaciona con la matriz de Cholesky
				Matrix n = new Matrix(corr.size(),1);
				NormalDist d = new NormalDist();
				// There is one normal per correlated variable. The row keeps the normals, since
				// the rows are paired at random in Tipo2, which correlates them afterwards.
				for(int i = 0; i < corr.size(); i++){
					double point = segmentMin + padre.r.nextDouble()*padre.getSegmentSize(); 
					n.set(i, 0, d.inverseF(point));
				}
				// Entry i of the row belongs to variable i. Variables named in corr take their
				// normal from n by their position in corr, and the rest use their own
				// distribution.
				ArrayList<Double> res = new ArrayList<Double>(variables.size());
				for(int i = 0; i < variables.size(); i++){
					int index = corr.indexOf(variables.get(i).getNombre());
					if(index!=-1)
						res.add(n.get(index, 0));
					else{
						double point = segmentMin + padre.r.nextDouble()*padre.getSegmentSize(); 
						res.add(variables.get(i).darDistribucion().inverseF(point));
					}
				}
				// Adding and notifying under the list's lock lets a thread waiting on samples see
				// each new row.
				synchronized(samples){
					samples.add(res);
					samples.notifyAll();
				}
			}else{
				ArrayList<Double> res = new ArrayList<Double>(variables.size());
				double segmentMin = j*padre.getSegmentSize();
				for(int i = 0; i < variables.size(); i++){
					double point = segmentMin + padre.r.nextDouble()*padre.getSegmentSize(); 
					res.add(variables.get(i).darDistribucion().inverseF(point));
				}
				synchronized(samples){
					samples.add(res);
					samples.notifyAll();
				}
			}
		}catch(Exception e){
			// notifyAll without adding a row keeps a waiter from blocking on a row that will never
			// come; the flags tell it why it woke.
			padre.error = true;
			padre.parar = true;
			synchronized(samples){
				samples.notifyAll();
			}
		}
	}
	
}
