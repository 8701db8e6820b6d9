/*
 * Runnable that fits a sum of numExp exponential terms to the x and y arrays, builds a readable
 * equation string, and appends a ResultadoRegresion to the shared resultados list unless a
 * statistic came out NaN. Whether the fit is kept, filtered out or ends in a caught exception, it
 * increments pr.tipo and calls notifyAll on resultados while holding that list's lock, so a thread
 * waiting on the list is woken once per finished job.
 */
package spreadsheet.regresiones;

import java.util.ArrayList;

import spreadsheet.interfaz.PanelRegresiones;

public class IteracionRegresionExponencialMultiple implements Runnable{
	private ArrayList<ResultadoRegresion> resultados;
	private int numExp;
	private double[] x;
	private double[] y;
	private PanelRegresiones pr;
	private String nombreX;
	private String nombreY;
	
	public IteracionRegresionExponencialMultiple(ArrayList<ResultadoRegresion> resultados, int numExp, double[] x, double[] y, PanelRegresiones pr, String nombreX, String nombreY){
		this.resultados = resultados;
		this.numExp = numExp;
		this.x = x;
		this.y = y;
		this.pr = pr;
		this.nombreX = nombreX;
		this.nombreY = nombreY;
	}
	
	@Override
	public void run() {
		try{
			// Construir el string de la ecuacion
			String formaEcuacion = nombreY+" = ";
			// Letters come in pairs from 'a': numExp 2 gives "Y = a*exp(b*X)+c*exp(d*X)", matching
			// the 2*numExp coefficients passed below.
			for(int i = 0; i < numExp; i++){
				if(i==0){formaEcuacion += "a*exp(b*"+nombreX+")";}
				else formaEcuacion += "+"+(char)(97+2*i)+"*exp("+(char)(98+2*i)+"*"+nombreX+")";
			}
			Regression r = new Regression(x, y);
			r.exponentialMultiple(numExp);
			// if there is something wrong with R2 do not add the result to the results array
			boolean agregar = true;
			if(Double.isNaN(r.sampleR2)) agregar = false;
			for(int i = 0; i < r.best.length && agregar; i++){
				if(Double.isNaN(r.best[i]) || Double.isNaN(r.bestSd[i]) || Double.isNaN(r.tValues[i]) || Double.isNaN(r.pValues[i])){agregar = false;break;}
			}
			synchronized(resultados){
				if(agregar){resultados.add(new ResultadoRegresion(formaEcuacion, 2*numExp, r.sampleR2, r.best,  r.bestSd, r.tValues, r.pValues, (byte)5));}
				pr.tipo++;
				resultados.notifyAll();
			}
		} catch(Exception e){
			//No se agrego al arreglo prr.resultados
			synchronized(resultados){
				pr.tipo++;
				resultados.notifyAll();
			}
		}
	}
}
