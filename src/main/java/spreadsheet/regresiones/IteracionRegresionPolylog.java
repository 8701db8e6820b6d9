/*
 * Runnable that fits y to a polynomial of degree grado in ln(x) through a general linear
 * regression on the design matrix aa, and labels it with a matching equation string. The fit is
 * stored in resultados with type code 2 unless any statistic is NaN. On success, rejection or a
 * caught exception, it increments pr.tipo and calls notifyAll inside a block synchronized on
 * resultados.
 */
package spreadsheet.regresiones;

import java.util.ArrayList;

import spreadsheet.interfaz.PanelRegresiones;

public class IteracionRegresionPolylog implements Runnable{

	private ArrayList<ResultadoRegresion> resultados;
	private int grado;
	private double[] x;
	private double[] y;
	private PanelRegresiones pr;
	private String nombreX;
	private String nombreY;
	
	public IteracionRegresionPolylog(ArrayList<ResultadoRegresion> resultados, int grado, double[] x, double[] y, PanelRegresiones pr, String nombreX, String nombreY){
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
			// Construir el string de la ecuacion
			String formaEcuacion = nombreY+" = ";
			// grado 2 gives "y = a+b*ln(x)+c*(ln(x))^2".
			for(int i = 0; i < grado+1; i++){
				if(i==0){formaEcuacion += "a";}
				else if(i == 1){formaEcuacion += "+b*ln("+nombreX+")";}
				else formaEcuacion += "+"+(char)(97+i)+"*(ln("+nombreX+"))^"+i;
			}
			double[][] aa = new double[grado+1][x.length];
			// Primer coeficiente
			for(int j = 0; j < x.length; j++) aa[0][j] = 1;
			// First order term
			for(int j = 0; j < x.length; j++) aa[1][j] = Math.log(x[j]);
			// Resto de coeficientes
			
			for(int i = 2; i < grado + 1;i++){
				for(int j = 0; j < x.length; j++) aa[i][j] = Math.pow(Math.log(x[j]), i);
			}

			Regression r = new Regression(aa, y);
			// Ejecutar la regresion
			r.linearGeneral();
			// if there is something wrong with R2 do not add the result to the results array
			boolean agregar = true;
			// A NaN R² or any NaN coefficient statistic rejects the fit, yet the counter below
			// still advances.
			if(Double.isNaN(r.sampleR2)) agregar = false;
			for(int i = 0; i < r.best.length && agregar; i++){
				if(Double.isNaN(r.best[i]) || Double.isNaN(r.bestSd[i]) || Double.isNaN(r.tValues[i]) || Double.isNaN(r.pValues[i])){agregar = false;break;}
			}
			synchronized(resultados){
				if(agregar){resultados.add(new ResultadoRegresion(formaEcuacion, grado + 1, r.sampleR2, r.best,  r.bestSd, r.tValues, r.pValues, (byte)2));}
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
