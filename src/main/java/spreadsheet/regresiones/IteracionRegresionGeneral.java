/*
 * Runnable that fits y as a linear combination of an intercept and the given FuncionBase terms,
 * labels the fit with an equation built from each term's toString, and reports to resultados and
 * pr.tipo like the other regression runnables. The result is added only when no statistic is NaN,
 * and the counter is bumped with notifyAll on success, rejection or a caught exception.
 */
package spreadsheet.regresiones;

import java.util.ArrayList;

import spreadsheet.interfaz.PanelRegresiones;

public class IteracionRegresionGeneral implements Runnable{
	private ArrayList<ResultadoRegresion> resultados;
	private double[] x;
	private double[] y;
	private PanelRegresiones pr;
	private ArrayList<FuncionBase> baseFunctions;
	private String nombreY;
	
	public IteracionRegresionGeneral(ArrayList<ResultadoRegresion> resultados, ArrayList<FuncionBase> baseFunctions, double[] x, double[] y, PanelRegresiones pr, String nombreY){
		this.resultados = resultados;
		this.x = x;
		this.y = y;
		this.pr = pr;
		this.nombreY = nombreY;
		this.baseFunctions = baseFunctions;
	}
	
	@Override
	public void run() {
		try{
			// Construir el string de la ecuacion
			String formaEcuacion = nombreY+" = ";
			// The loop runs size()+1 times so the intercept 'a' is followed by one letter per base
			// term; terms FuncionBase1("x", 2) and FuncionBase4("x", 2) give "y = a+b*x+c*ln(x)".
			for(int i = 0; i < baseFunctions.size()+1; i++){
				if(i==0){formaEcuacion += "a";}
				else formaEcuacion += "+"+(char)(97+i)+"*"+baseFunctions.get(i-1);// ej. a+b*x^2/
			}
			// One row per coefficient and one column per sample; row 0 is all ones so the first
			// coefficient acts as the intercept, and row i+1 holds base term i evaluated at each
			// x.
			double[][] aa = new double[baseFunctions.size()+1][x.length];
			// Primer coeficiente
			for(int j = 0; j < x.length; j++) aa[0][j] = 1;
			// Resto de coeficientes
			for(int i = 0; i < baseFunctions.size();i++){
				for(int j = 0; j < x.length; j++) aa[i+1][j] = baseFunctions.get(i).evaluar(x[j]);
			}

			Regression r = new Regression(aa, y);
			// Ejecutar la regresion
			r.linearGeneral();
			// if there is something wrong with R2 do not add the result to the results array
			boolean agregar = true;
			if(Double.isNaN(r.sampleR2)) agregar = false;
			for(int i = 0; i < r.best.length && agregar; i++){
				if(Double.isNaN(r.best[i]) || Double.isNaN(r.bestSd[i]) || Double.isNaN(r.tValues[i]) || Double.isNaN(r.pValues[i])){agregar = false;break;}
			}
			synchronized(resultados){
				// The type code is 3 with at most two base terms and 4 otherwise.
				if(agregar){resultados.add(new ResultadoRegresion(formaEcuacion, baseFunctions.size()+1, r.sampleR2, r.best,  r.bestSd, r.tValues, r.pValues,  baseFunctions.size()<=2? (byte)3 : (byte)4));}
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
