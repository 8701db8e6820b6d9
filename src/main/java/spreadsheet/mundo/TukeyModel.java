package spreadsheet.mundo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

/**
 * Clase de la tabla de comparaciones múltiples con la prueba de Tukey para 1 vía
 */
public class TukeyModel extends AbstractTableModel{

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
	 * Pares de series comparados, en el orden de las medias
	 */
	private ArrayList<String[]> pares;

	/**
	 * Diferencias obtenidas
	 */
	private ArrayList<Double> dif;

	/**
	 * Minima diferencia significativa de cada par
	 */
	private ArrayList<Double> minSig;

	/**
	 * Rango estudentizado necesario para el test
	 */
	private double q;

	/**
	 * True (español) o False (inglés)
	 */
	private boolean es = Idioma.isEs();

	/**
	 * Formato de n'umeros
	 */
	private NumberFormat formatter = new DecimalFormat("0.#####E0"); 

	/**
	 * Everything is computed at construction. nombres needs at least one entry per series in data,
	 * in the same order.
	 */
	public TukeyModel(BigDecimal MSE, String [] nombres, ArrayList<ArrayList<Double>> data, double alpha)
	{
		this.MSE = MSE;
		this.nombres = nombres;
		this.data = data;
		this.alpha = alpha;
		calculate();
	}

	/**
	 * Realiza las operaciones necesarias para realizar la prueba
	 */
	private void calculate() {
		results = new ArrayList<MeanResult>();

		int i = 0;
		int n = 0;
		for(ArrayList<Double> temp : data)
		{
			BigDecimal suma = new BigDecimal("0");
			for(Double d : temp)
			{
				suma = suma.add(new BigDecimal(d+""));
			}
			n += temp.size();
			results.add(new MeanResult( suma.divide(new BigDecimal(temp.size()+""), MathContext.DECIMAL128), nombres[i++], temp.size()));
		}

		//Ordena de mayor a menor media
		Collections.sort(results, new Comparator<MeanResult>() {

			@Override
			public int compare(MeanResult res0, MeanResult res1) {
				return (-1) * res0.getMean().compareTo(res1.getMean());
			}
		});

		// I means and n - I error degrees of freedom.
		q = TukeyDistrib.quantile((1 - alpha), data.size(), n - data.size());

		pares = new ArrayList<String[]>();
		dif = new ArrayList<Double>();
		minSig = new ArrayList<Double>();

		boolean [][] associate = new boolean[results.size()][results.size()];
		for(i = 0; i < results.size(); i++)
		{
			for(int j = i+1; j < results.size(); j++)
			{
				// Tukey-Kramer threshold, so unequal sizes are allowed.
				double minSigDif = q  * Math.sqrt(0.5 * MSE.doubleValue() * (1.0 / results.get(i).getN() + 1.0 /results.get(j).getN()));

				double actualDif = results.get(i).getMean().doubleValue() - results.get(j).getMean().doubleValue();
				pares.add(new String[]{results.get(i).getNombreSerie(), results.get(j).getNombreSerie()});
				dif.add(actualDif);
				minSig.add(minSigDif);

				// A difference strictly below the threshold leaves the two means associated.
				if(actualDif < minSigDif)
				{
					associate[i][j] = true;
					associate[j][i] = true;
				}
			}
		}

		//Agrupa las medias asociadas entre sí en grupos maximales
		ArrayList<ArrayList<Integer>> groups = new ArrayList<ArrayList<Integer>>();
		ArrayList<Integer> todos = new ArrayList<Integer>();
		for(i = 0; i < results.size(); i++)
		{
			todos.add(i);
		}
		agrupar(new ArrayList<Integer>(), todos, new ArrayList<Integer>(), associate, groups);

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
	 * Busca los grupos maximales de medias asociadas entre sí (Bron-Kerbosch), en orden
	 * lexicográfico de posiciones
	 * @param group El grupo actual
	 * @param candidatas Posiciones asociadas a todo el grupo que aún pueden unirse a él
	 * @param excluidas Posiciones asociadas a todo el grupo ya exploradas
	 * @param associate Matriz de asociación
	 * @param groups Grupos encontrados de 2 o más medias
	 */
	private static void agrupar(ArrayList<Integer> group, ArrayList<Integer> candidatas, ArrayList<Integer> excluidas, boolean[][] associate, ArrayList<ArrayList<Integer>> groups)
	{
		if(candidatas.isEmpty() && excluidas.isEmpty())
		{
			// No other mean can join, so the group is maximal. Lone means are lettered later.
			if(group.size() > 1)	groups.add(group);
			return;
		}
		while(!candidatas.isEmpty())
		{
			Integer v = candidatas.remove(0);
			ArrayList<Integer> group2 = new ArrayList<Integer>(group);
			group2.add(v);
			agrupar(group2, asociadas(candidatas, v, associate), asociadas(excluidas, v, associate), associate, groups);
			excluidas.add(v);
		}
	}

	/**
	 * @return Las posiciones de list asociadas a v
	 */
	private static ArrayList<Integer> asociadas(ArrayList<Integer> list, int v, boolean[][] associate)
	{
		ArrayList<Integer> res = new ArrayList<Integer>();
		for(Integer temp : list)
		{
			if(associate[v][temp])	res.add(temp);
		}
		return res;
	}

	/**
	 * @return La tabla de comparaciones por pares
	 */
	public TukeyModel2 createTukeyModel2()
	{
		return new TukeyModel2(pares, dif, minSig);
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
			return results.get(row).getN();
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
		 * Número de datos de la serie
		 */
		private int n;

		/**
		 * Categoría(s) asociada(s) al valor
		 */
		private String grouping;

		public MeanResult(BigDecimal mean, String nombreSerie, int n)
		{
			this.n = n;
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

		public int getN() {
			return n;
		}

		public void addGrouping(String s) {
			grouping += s;
		}

		public String getGrouping() {
			return grouping;
		}
	}

	public String getQ() {
		return formatter.format(q);
	}
}
