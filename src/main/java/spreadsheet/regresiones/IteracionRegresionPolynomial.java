/*
 * Runnable that fits an ordinary polynomial of degree grado to x and y and builds the equation
 * text. It adds a ResultadoRegresion with grado+1 coefficients and type code 0 to resultados if R²
 * and every coefficient statistic are non-NaN. Under the lock on resultados it increments pr.tipo
 * and notifies waiters, both on success and when an exception is caught.
 */
package spreadsheet.regresiones;

import java.util.ArrayList;

import spreadsheet.interfaz.PanelRegresiones;

public class IteracionRegresionPolynomial implements Runnable{
	
	private ArrayList<ResultadoRegresion> resultados;
	private int grado;
	private double[] x;
	private double[] y;
	private PanelRegresiones pr;
	private String nombreX;
	private String nombreY;
	
	public IteracionRegresionPolynomial(ArrayList<ResultadoRegresion> resultados, int grado, double[] x, double[] y, PanelRegresiones pr, String nombreX, String nombreY){
		this.resultados = resultados;
		this.grado = grado;
		this.x = x;
		this.y = y;
		this.pr = pr;
		this.nombreX = nombreX;
		this.nombreY = nombreY;
	}
	
	@Override
	public void run() {
		try{
			Regression r = new Regression(x, y);
			// Construir el string de la ecuacion
			String formaEcuacion = nombreY+" = ";
			// Letters follow the coefficient index from 'a': grado 2 gives "y = a+b*x+c*x^2".
			for(int i = 0; i < grado+1; i++){
				if(i==0){formaEcuacion += "a";}
				else if(i == 1){formaEcuacion += "+b*"+nombreX;}
				else formaEcuacion += "+"+(char)(97+i)+"*"+nombreX+"^"+i;
			}
			
			// Ejecutar la regresion
			r.polynomial(grado);
			
			// if there is something wrong with R2 do not add the result to the results array
			boolean agregar = true;
			if(Double.isNaN(r.sampleR2)) agregar = false;
			// The check reads bestSd, tValues and pValues at every index of best; if one of them
			// is shorter, the read throws and the run ends in the catch block.
			for(int i = 0; i < r.best.length && agregar; i++){
				if(Double.isNaN(r.best[i]) || Double.isNaN(r.bestSd[i]) || Double.isNaN(r.tValues[i]) || Double.isNaN(r.pValues[i])){agregar = false;break;}
			}
			synchronized(resultados){
				if(agregar){resultados.add(new ResultadoRegresion(formaEcuacion, grado+1, r.sampleR2, r.best,  r.bestSd, r.tValues, r.pValues, (byte) 0));}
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
