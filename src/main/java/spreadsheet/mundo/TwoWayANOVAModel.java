package spreadsheet.mundo;

import simulacion.interfaz.Idioma;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.table.AbstractTableModel;

import umontreal.iro.lecuyer.probdist.FisherFDist;

/**
 * Tabla que realiza ANOVA en un modelo de dos vías
 */
public class TwoWayANOVAModel extends AbstractTableModel{

	private static final long serialVersionUID = 1L;
	
	private static final int COL_SOURCE = 0;
	private static final int COL_FREEDOM_DEGREES = 1;
	private static final int COL_SUM_SQUARES = 2;
	private static final int COL_MEAN_SQUARE = 3;
	private static final int COL_F_VAL = 4;
	private static final int COL_F_MAX = 5;
	
	/**
	 * True (español) o False (inglés)
	 */
	private boolean es = Idioma.isEs();
	
	/**
	 * Datos del modelo
	 */
	private double[][] data;
	
	/**
	 * Nivel de significancia
	 */
	private double alfa;
	
	/**
	 * Sumas obtenidas del análisis de varianza
	 */
	private BigDecimal SST, SSA, SSB, SSE, MSA, MSB, MSE;
	
	/**
	 * Grados de libertad de las fuentes de error
	 */
	private int[] df;
	
	/**
	 * Valores F
	 */
	private double fa, fb, F_max_a, F_max_b;
	
	/**
	 * Formato de n'umeros
	 */
	private NumberFormat formatter = new DecimalFormat("0.#####E0"); 

	public TwoWayANOVAModel(double [][] data, double alfa)
	{
		this.data = data;
		this.alfa = alfa;
		calculate();
	}
	
	/**
	 * Calcula todas las medidas necesarias a partir de los datos ingresados
	 */
	private void calculate() {
		
		int I = data.length;
		int J = data[0].length;
		
		df = new int[4];
		df[0] = (I - 1); //Factor A
		df[1] = (J - 1); //Factor B
		df[2] = (I - 1) * (J - 1); //Error
		// The total equals the sum of the other three.
		df[3] = I * J - 1; //Total = Error + Factor A + Factor B
		
		BigDecimal xpp = new BigDecimal("0");
		SST = new BigDecimal("0");
		SSA = new BigDecimal("0");
		SSB = new BigDecimal("0");
		
		for(int i = 0; i < data.length; i++)
		{
			double sum = 0;
			for(int j = 0; j < data[i].length; j++)
			{
				double d = data[i][j];

				// Squares are taken in double before conversion. The string form keeps the decimal
				// value that Double.toString prints.
				SST = SST.add(new BigDecimal(d * d +""));
				xpp = xpp.add(new BigDecimal(d+""));
				sum+=d;
			}
			// This is the squared row total; once divided by J below, it gives the factor A sum
			// before correction.
			SSA = SSA.add(new BigDecimal(sum * sum + ""));
		}
		for(int j = 0; j < data[0].length; j++)
		{
			double sum = 0;
			for(int i = 0; i < data.length; i++)
			{
				double d = data[i][j];
				sum+=d;
			}
			SSB = SSB.add(new BigDecimal(sum * sum + ""));
		}
		
		SSA = SSA.divide(new BigDecimal(J+""), MathContext.DECIMAL128);
		SSB = SSB.divide(new BigDecimal(I+""), MathContext.DECIMAL128);
		
		BigDecimal xpp2n = xpp.pow(2, MathContext.DECIMAL128);
		// The correction term is xpp^2 / (I*J), divided in decimal arithmetic.
		xpp2n = xpp2n.divide(new BigDecimal((I * J) + ""), MathContext.DECIMAL128);
		
		SST = SST.subtract(xpp2n);
		SSA = SSA.subtract(xpp2n);
		SSB = SSB.subtract(xpp2n);
		
		// Example: {{1,2},{3,5}} gives correction 30.25, SST 8.75, SSA 6.25, SSB 2.25 and SSE
		// 0.25.
		SSE = SST.subtract(SSA).subtract(SSB);
		
		MSE = SSE.divide(new BigDecimal((I-1)*(J-1)+""), MathContext.DECIMAL128);
		MSA = SSA.divide(new BigDecimal((I-1)+""), MathContext.DECIMAL128);
		MSB = SSB.divide(new BigDecimal((J-1)+""), MathContext.DECIMAL128);
		
		// Continuing the example, MSE 0.25 and MSA 6.25 give fa = 25. An MSE of exactly zero, as
		// with {{1,2},{3,4}}, gives an infinite F value (NaN if the factor mean square is also zero).
		fa = MSA.doubleValue() / MSE.doubleValue();
		fb = MSB.doubleValue() / MSE.doubleValue();
		
		FisherFDist fDista = new FisherFDist((I-1), ((I-1)*(J-1)));
		FisherFDist fDistb = new FisherFDist((J-1), ((I-1)*(J-1)));
		
		// This is the critical value: the 1 - alfa quantile of F with the factor's and the error's
		// degrees of freedom.
		F_max_a = fDista.inverseF(1-alfa);
		F_max_b = fDistb.inverseF(1-alfa);
	}

	@Override
	public int getColumnCount() {
		return 6;
	}

	@Override
	public int getRowCount() {
		return 4;
	}

	@Override
	public Object getValueAt(int row, int col) {

		if(col == COL_F_MAX)
		{
			if(row == 0)
				return formatter.format(F_max_a);
			else if(row == 1)
				return formatter.format(F_max_b);
			else
				return "";
		}
		else if(col == COL_F_VAL)
		{
			if(row == 0)
				return formatter.format(fa);
			else if(row == 1)
				return formatter.format(fb);
			else
				return "";
		}
		else if(col == COL_FREEDOM_DEGREES)
		{
			// The row order A, B, Error, Total matches the df array.
			return df[row];
		}
		else if(col == COL_MEAN_SQUARE)
		{
			if(row == 0)
				return formatter.format(MSA.doubleValue());
			else if(row == 1)
				return formatter.format(MSB.doubleValue());
			else if(row == 2)
				return formatter.format(MSE.doubleValue());
			else
				return "";
		}
		else if(col == COL_SOURCE)
		{
			if(row == 0)
				return es ? "Factor A" : "Factor A";
			else if(row == 1)
				return es ? "Factor B" : "Factor B";
			else if(row == 2)
				return "Error";
			else	
				return "Total";
		}
		else if(col == COL_SUM_SQUARES)
		{
			if(row == 0)
				return formatter.format(SSA.doubleValue());
			else if(row == 1)
				return formatter.format(SSB.doubleValue());
			else if(row == 2)
				return formatter.format(SSE.doubleValue());
			else
				return formatter.format(SST.doubleValue());
		}
		return "";
	}

	@Override
	public String getColumnName(int col) {
		
		if(col == COL_F_MAX)
		{
			return es ? "F_max (alfa)" : "F_max (alpha)";
		}
		else if(col == COL_F_VAL)
		{
			return es ? "Valor F" : "F Value";
		}
		else if(col == COL_FREEDOM_DEGREES)
		{
			return es ? "Grados de Libertad" : "Degrees of Freedom";
		}
		else if(col == COL_MEAN_SQUARE)
		{
			return es ? "Cuadrado Medio" : "Mean Square";
		}
		else if(col == COL_SOURCE)
		{
			return es ? "Fuente de Var." : "Var. Source";
		}
		else if(col == COL_SUM_SQUARES)
		{
			return es ? "Suma de Cuadrados" : "Sum of Squares";
		}
		return "";
	}
	
	/**
	 * Evita cualquier cambio en la tabla
	 */
	@Override
	public boolean isCellEditable(int row, int col)
	{
		return false;
	}

	public double getFa() {
		return fa;
	}

	public double getFb() {
		return fb;
	}

	public double getF_max_a() {
		return F_max_a;
	}

	public double getF_max_b() {
		return F_max_b;
	}

	public BigDecimal getMSE() {
		return MSE;
	}
}
