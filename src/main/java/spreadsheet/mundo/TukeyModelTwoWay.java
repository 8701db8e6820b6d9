package spreadsheet.mundo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

/**
 * Clase de la tabla de comparaciones múltiples con la prueba de Tukey para 2 vías
 */
public class TukeyModelTwoWay extends AbstractTableModel{

	private static final long serialVersionUID = 1L;

	private static final int COL_GROUPING = 0;

	private static final int COL_MEAN = 1;

	private static final int COL_N = 2;

	private static final int COL_SERIES = 3;

	/**
	 * MSE de la prueba
	 */
	private BigDecimal MSE;

	/**
	 * Alpha de la prueba
	 */
	private double alpha;

	/**
	 * Nombre de las series
	 */
	private String[] nombres;

	/**
	 * Datos de las series
	 */
	private ArrayList<ArrayList<Double>> data;

	/**
	 * Resultados de la prueba
	 */
	private ArrayList<MeanResult> results;

	/**
	 * Diferencias obtenidas
	 */
	private ArrayList<Double> dif;

	/**
	 * Rango estudentizado necesario para el test
	 */
	private double q;
	
	/**
	 * Cantidad de niveles del factor A
	 */
	private int I;
	
	/**
	 * Cantidad de niveles del factor B
	 */
	private int J;
	
	/**
	 * Indicador de si el análisis es de factor A
	 */
	private boolean factorA;

	/**
	 * Minima diferencia significativa del test
	 */
	private double min_sig_dif;

	/**
	 * True (español) o False (inglés)
	 */
	private boolean es = Idioma.isEs();

	/**
	 * Constante
	 */
	private static final BigInteger one = new BigInteger("1");
	
	/**
	 * Formato de n'umeros
	 */
	private NumberFormat formatter = new DecimalFormat("0.#####E0"); 

	/**
	 * Everything is computed at construction. nombres needs at least one entry per series in data,
	 * in the same order.
	 */
	public TukeyModelTwoWay(BigDecimal MSE, String [] nombres, ArrayList<ArrayList<Double>> data, double alpha, int I, int J, boolean factorA)
	{
		this.MSE = MSE;
		this.nombres = nombres;
		this.data = data;
		this.alpha = alpha;
		this.I = I;
		this.J = J;
		this.factorA = factorA;
		calculate();
	}

	/**
	 * Realiza las operaciones necesarias para realizar la prueba
	 */
	private void calculate() {
		results = new ArrayList<MeanResult>();

		int i = 0;
		for(ArrayList<Double> temp : data)
		{
			BigDecimal suma = new BigDecimal("0");
			for(Double d : temp)
			{
				suma = suma.add(new BigDecimal(d+""));
			}
			// Each mean is kept to 34 digits. An empty series makes this divide by zero and throw
			// ArithmeticException.
			results.add(new MeanResult( suma.divide(new BigDecimal(temp.size()+""), MathContext.DECIMAL128), nombres[i++], temp.size()));
		}

		//Ordena de mayor a menor media
		Collections.sort(results, new Comparator<MeanResult>() {

			@Override
			public int compare(MeanResult res0, MeanResult res1) {

				// The comparison is negated so means sort from largest to smallest. Every later
				// pair difference is therefore zero or positive.
				return (-1) * res0.getMean().compareTo(res1.getMean());
			}
		});

		q = TukeyDistrib.quantile((1 - alpha), factorA?I:J, (I-1) * (J-1));

		// Each factor A mean averages J values, and each B mean averages I. Example: q = 3, MSE =
		// 4, J = 4 gives 3 * sqrt(1) = 3.
		min_sig_dif = factorA ? q * Math.sqrt(MSE.doubleValue() / J ): q * Math.sqrt(MSE.doubleValue() / I );

		dif = new ArrayList<Double>();

		boolean [][] associate = new boolean[results.size()][results.size()];
		for(i = 0; i < results.size(); i++)
		{
			for(int j = i+1; j < results.size(); j++)
			{
				// The pair threshold uses each result's own count, so unequal sizes are allowed.
				// With both counts 4 it reduces to q * sqrt(MSE / 4).
				double minSigDif = q  * Math.sqrt(0.5 * MSE.doubleValue() * (1.0 / results.get(i).getJ() + 1.0 /results.get(j).getJ()));

				double actualDif = results.get(i).getMean().doubleValue() - results.get(j).getMean().doubleValue();
				dif.add(actualDif);

				// A difference strictly below the threshold leaves the two means associated. The
				// matrix stays symmetric, and its diagonal stays false.
				if(actualDif < minSigDif)
				{
					associate[i][j] = true;
					associate[j][i] = true;
				}
			}
		}

		//Agrupa los niveles que se asocian mediante filas de tama~no n
		BigInteger m = new BigInteger("0");
		// Holds a strictly increasing combination of result indices, starting with the pair {0,
		// 1}.
		ArrayList<Integer> counters = new ArrayList<Integer>(); //El contador de posiciones
		counters.add(0);
		counters.add(1);

		// This is the number of combinations of the current size, and m counts how many have been
		// visited. With fewer than two results the loop below never runs.
		BigInteger ncr = nCr(new BigInteger(results.size()+""), new BigInteger(counters.size()+""));

		ArrayList<ArrayList<Integer>> groups = new ArrayList<ArrayList<Integer>>();

		while(counters.size() <= results.size())
		{
			boolean add2 = true;
			// A combination qualifies only if every pair in it is associated.
			for(i = 0; i < counters.size() && add2; i++)
			{
				for(int j = i+1; j < counters.size() && add2; j++)
				{
					if(!associate[counters.get(i)][counters.get(j)])
					{
						add2 = false;
					}
				}
			}

			if(add2)
			{
				ArrayList<Integer> group = new ArrayList<Integer>();
				for(Integer temp : counters)
				{
					group.add(temp);
				}

				// Pairs come before triples, so the group replaces the earlier groups it contains
				// and only the largest groups get a letter.
				groups.removeIf(g -> group.containsAll(g));
				groups.add(group);
			}

			addOne(counters, counters.size()-1, results.size()-1);
			m = m.add(one);

			// All combinations of this size have been visited, so the size grows by one and the
			// counters restart at 0, 1, ..., k-1.
			if(m.compareTo(ncr) == 0)
			{
				m = new BigInteger("0");
				counters.add(counters.size());
				ncr = nCr(new BigInteger(results.size()+""), new BigInteger(counters.size()+""));
				for(i = 0; i < counters.size();i++)
					counters.set(i, i);
			}
		}	

		// Groups get consecutive letters. Past 26 groups the characters continue beyond 'Z'.
		int k = 0;
		for(ArrayList<Integer> group : groups)
		{
			for(Integer temp : group)
			{
				results.get(temp).addGrouping((char)('A' + k) + "");
			}
			k++;
		}

		// A mean associated with no other still gets a letter of its own.
		for(MeanResult mr : results)
		{
			if(mr.getGrouping().equals(""))
			{
				mr.addGrouping((char)('A' + k) +"");
				k++;
			}
		}
	}

	/**
	 * Suma 1 a la posición index, propagando el acarreo a las posiciones anteriores
	 * @param counters Las posiciones
	 * @param index i (posición)
	 * @param maxNum El valor máximo permitido en la posición
	 * @return El nuevo valor de la posición index
	 */
	private static int addOne(ArrayList<Integer> counters, int index, int maxNum)
	{
		if(counters.get(index) < maxNum)
			counters.set(index, counters.get(index)+1);
		else if(index > 0)
		{
			// A position at its cap takes the earlier position plus one, and the earlier
			// position's cap is one lower, so indices stay strictly increasing. Example with
			// maxNum 3: {0, 3} becomes {1, 2}.
			counters.set(index, Math.min(addOne(counters, index-1, maxNum-1)+1, maxNum));
		}
		else
		{
			// Index 0 passes its cap only after the last combination, and calculate resets the
			// counters at that point.
			counters.set(index, counters.get(index)+1);
		}
		return counters.get(index);
	}

	private static BigInteger nCr(BigInteger n, BigInteger r)
	{
		// BigInteger keeps the result exact, so large sizes cost time but never overflow.
		return factorial(n).divide(factorial(r).multiply(factorial(n.subtract(r))));
	}

	private static BigInteger factorial(BigInteger n)
	{
		// Any n of 1 or less, negatives included, gives 1.
		if(n.compareTo(one)<=0) return one;
		return n.multiply(factorial(n.subtract(one)));
	}

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public Object getValueAt(int row, int col) {
		if(col == COL_GROUPING)
		{
			// Rows follow the descending order of the means, not the order of data.
			return results.get(row).getGrouping();
		}
		else if(col == COL_MEAN)
		{
			return results.get(row).getMean();
		}
		else if(col == COL_N)
		{
			return results.get(row).getJ();
		}
		else if(col == COL_SERIES)
		{
			return results.get(row).getNombreSerie();
		}
		return "";
	}

	@Override
	public String getColumnName(int col) {

		if(col == COL_GROUPING)
		{
			return es ? "Agrupamiento" : "Grouping";
		}
		else if(col == COL_MEAN)
		{
			return es ? "Media" : "Mean";
		}
		else if(col == COL_N)
		{
			return "N";
		}
		else if(col == COL_SERIES)
		{
			return es ? "Serie" : "Series";
		}
		return "";
	}

	/**
	 * Clase que almacena los resultados del test
	 */
	private class MeanResult
	{
		/**
		 * Media de la serie
		 */
		private BigDecimal mean;

		/**
		 * Nombre de la serie
		 */
		private String nombreSerie;

		/**
		 * Número de valores promediados
		 */
		private int J;

		/**
		 * Categoría(s) asociada(s) al valor
		 */
		private String grouping;

		public MeanResult(BigDecimal mean, String nombreSerie, int J)
		{
			this.J = J;
			this.mean = mean;
			this.nombreSerie = nombreSerie;
			this.grouping = "";
		}

		public BigDecimal getMean() {
			return mean;
		}

		public String getNombreSerie() {
			return nombreSerie;
		}

		public int getJ() {
			return J;
		}

		public void addGrouping(String s) {
			String grouping = this.grouping;
			this.grouping = grouping+=s;
		}

		public String getGrouping() {
			return grouping;
		}
	}

	public String getQ() {
		return formatter.format(q);
	}

	public String getMin_sig_dif() {
		return formatter.format(min_sig_dif);
	}
}
