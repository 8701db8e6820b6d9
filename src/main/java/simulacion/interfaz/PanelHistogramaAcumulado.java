/*
 * Takes a numeric sample, removes infinite and NaN values, and plots a cumulative histogram of
 * what remains. It then fits 21 candidate distributions in parallel and lists their
 * goodness-of-fit results in a table. The fits are queued on a WorkQueue as IteracionGOF tasks,
 * and the calling thread waits on the shared results list; a Timer reads the volatile counter tipo
 * to drive a progress dialog. Choosing a table row overlays that distribution's CDF in red,
 * forwards the change to the linked normalized-histogram panel, and passes the distribution to the
 * inverse panel. Because of that forwarding, setPhn must be called before any row can be selected.
 * Clicking a column header twice sorts the table.
 */
package simulacion.interfaz;

import cern.colt.list.DoubleArrayList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import lca.mundo.Clonador;

import net.sf.xframe.swing.JXTable;
import net.sf.xframe.swing.table.KTable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import simulacion.mundo.ExcelExportJX;
import simulacion.mundo.IteracionGOF;
import simulacion.mundo.WorkQueue;

import umontreal.iro.lecuyer.probdist.ContinuousDistribution;
import umontreal.iro.lecuyer.probdist.DiscreteDistributionInt;
import umontreal.iro.lecuyer.probdist.Distribution;

public class PanelHistogramaAcumulado extends JPanel implements ListSelectionListener, MouseListener
{
	//-----------------------------------------------------------------------------
	//	Constantes
	//-----------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	//-----------------------------------------------------------------------------
	//	Atributos
	//-----------------------------------------------------------------------------
	/**
	 * Panel con la gráfica
	 */
	private ChartPanel chartPanel;
	/**
	 * Tabla con los resultados GOF
	 */
	private JXTable tabla;
	/**
	 * Modelo de la tabla
	 */
	private ModeloTablaGOF modelo;
	/**
	 * Plot del gráfico
	 */
	private XYPlot plot;
	/**
	 * Valor mínimo en los datos
	 */
	private double min;
	/**
	 * Valor máximo en los datos
	 */
	private double max;
	/**
	 * Columna según la cual se encuentra ordenada la tabla
	 */
	private int colSort;
	/**
	 * Panel con el histograma normalizado
	 */
	private PanelHistogramaNormalizado phn; 
	/**
	 * Tipo de distribución
	 */
	public volatile int tipo;
	/**
	 * Barra de progreso
	 */
	private ProgressMonitor progressDialog;
	/**
	 * Controla el avance de la barra de progreso
	 */
	private Timer activityMonitor;
	/**
	 * Indica si el idioma seleccionado es español
	 */
	private boolean es;
	/**
	 * Indica que con doble-click se puede ordenar la tabla
	 */
	private JLabel labDobleClick;
	/**
	 * Guarda los valores pasados
	 */
	private double[] v;
	/**
	 * Panel con la gráfica de la inversa
	 */
	private PanelInverse pi;
	/**
	 * Botón para exportar a excel
	 */
	private JButton butExcelExport;
	//-----------------------------------------------------------------------------
	//	Métodos
	//-----------------------------------------------------------------------------
	/**
	 * Inicializa el panel
	 */
	public PanelHistogramaAcumulado()
	{
		es = Idioma.isEs();
		butExcelExport = new JButton(es?"Exportar a Excel":"Export to Excel");
		setPreferredSize(new Dimension(500,270));
		// -1 means that no column is armed yet. mouseClicked arms a column on the first header
		// click and sorts by it on a second click on the same column.
		colSort=-1;
		pi = new PanelInverse(true);
		modelo = new ModeloTablaGOF();
		tabla = new JXTable(modelo);
		tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The first column is frozen in a locked table and the rest go into a scrolling table. The
		// two loops size the columns of each part separately.
		tabla.setFrozenColumns(1);
		tabla.setRowSelectionAllowed(true);
		tabla.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		tabla.setPreferredSize(new Dimension(500-80,270-110));
		tabla.setSize(new Dimension(500-80,270-110));
		tabla.getSelectionModel().addListSelectionListener(this);
		tabla.getLockedTable().getTableHeader().addMouseListener(this);
		tabla.getScrollTable().getTableHeader().addMouseListener(this);
		for(int dd=0; dd<tabla.getFrozenColumns(); dd++)
			((KTable) tabla.getLockedTable()).resizeColumn(dd);
		for(int dd=0; dd<tabla.getColumnCount()-tabla.getFrozenColumns(); dd++)
			((KTable) tabla.getScrollTable()).resizeColumn(dd);
		ArrayList<JXTable> tables = new ArrayList<JXTable>();
		tables.add(tabla);
		// Any existing listeners are cleared so that one click runs the export only once.
		for(ActionListener al:butExcelExport.getActionListeners())
			butExcelExport.removeActionListener(al);
		butExcelExport.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The exporter receives a list that holds only this panel's table.
				ExcelExportJX temp=new ExcelExportJX(tables);
				temp.write();
			}
		});
		labDobleClick = es?new JLabel("Haga doble-click sobre el t\ufffdtulo de la columna que desee ordenar"):new JLabel("Double-click over the title of the column that you wish to order");

	}
	/**
	 * Limpia el panel
	 */
	public void reiniciar()
	{
		// Passing null clears the panel. Any exception raised while clearing is ignored.
		try{
			actualizar(null);
		}catch(Exception e){}
	}
	/**
	 * Actualiza el panel según la muestra dada
	 * @param list: muestra que se utiliza
	 */
	public void actualizar(ArrayList<Double> list)
	{
		tipo=0;
		//Recibe null cuando se quiere borrar todo
		if(list != null)
		{
			// Every child component is removed before the rebuild, so calling this again does not
			// duplicate them.
			if (chartPanel != null)
				remove(chartPanel);
			remove(tabla);
			remove(labDobleClick);
			remove(pi);
			remove(butExcelExport);
			
			//Hay que arreglar valores inválidos y NaNs
			int i=0;
			// The starting values are the extremes, so the first kept value sets both min and max.
			min= Double.MAX_VALUE;
			max= -Double.MAX_VALUE;
			// Bad values are removed from the caller's own list. The index only moves forward when
			// a value is kept, so consecutive bad values are all dropped. For example, [1, NaN,
			// Inf, 2] becomes [1, 2].
			while(i<list.size())
			{
				if(Double.isInfinite(list.get(i)) || Double.isNaN(list.get(i)))
					list.remove(i);
				else
					i++;
			}

			v = new double[list.size()];
			for(i=0;i<list.size();i++)
			{
				v[i] = list.get(i);
				if( v[i] <= min)
					min = v[i];
				if( v[i] >= max)
					max = v[i];
			}
			
			plot = new XYPlot();
			
			CumulativeHistogramDataset datasetHist = new CumulativeHistogramDataset();
			// The bin count is ceil(sqrt(n)), capped at 40. For n=200, sqrt is 14.14, which gives
			// 15 bins; for n=2000 the result of 45 is capped to 40.
			datasetHist.addSeries("data", v, Math.min(new BigDecimal(Math.sqrt(list.size())+"").setScale(0, RoundingMode.CEILING).intValue(),40));
			org.jfree.chart.renderer.xy.XYBarRenderer renderer1 = new org.jfree.chart.renderer.xy.XYBarRenderer();
			org.jfree.chart.axis.NumberAxis domain1 = new org.jfree.chart.axis.NumberAxis((es?"Valor":"Value"));
			domain1.setAutoRange(true);
			// The value axis is not forced to include zero, so data far from the origin still
			// fills the plot.
			domain1.setAutoRangeIncludesZero(false);
			org.jfree.chart.axis.NumberAxis range1 = new org.jfree.chart.axis.NumberAxis((es?"Densidad de Prob. Acum.":"Cum. Prob. Density"));
			range1.setAutoRange(true);
			renderer1.setShadowVisible(false);
			renderer1.setSeriesPaint(0, Color.GRAY);
			renderer1.setSeriesFillPaint(0, Color.GRAY);
			plot.setDataset(0, datasetHist);
			plot.setRenderer(0, renderer1);
			plot.setDomainAxis(0, domain1);
			plot.setRangeAxis(0, range1);
			plot.mapDatasetToDomainAxis(0, 0);
			plot.mapDatasetToRangeAxis(0, 0);
			
			ArrayList<ResultadoGOF> resultados = new ArrayList<ResultadoGOF>();
			// The pool has one more thread than there are processors.
			int numThreads = Runtime.getRuntime().availableProcessors() + 1;
			final WorkQueue pool = new WorkQueue(numThreads);
			// The scaling in reducir is applied to a clone, so v keeps the original values. Each
			// task receives both the original values and the scaled copy.
			DoubleArrayList data = (DoubleArrayList)Clonador.clone(new DoubleArrayList(v));
			reducir(data);
			// The 21 fits match the progress maximum and the timer's stop condition.
			int n = 21;
			int j=0;
			tipo = 0;
			progressDialog = new ProgressMonitor(this, es?"Procesando...":"Processing...", null, 0, 21);
			// The timer runs with zero delay and repeatedly pushes tipo into the dialog. It stops
			// once all 21 fits are accounted for or the user cancels.
			activityMonitor = new Timer(0, new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					progressDialog.setProgress(tipo);
					if(tipo>=21 || progressDialog.isCanceled()) {
						activityMonitor.stop();
						progressDialog.close();
					}
				}});
			activityMonitor.start();
			long lastT = 0;
			for(;tipo<n;) 
			{
				// New tasks are submitted so that at most 2*numThreads indices are queued ahead of
				// tipo. For example, with 4 processors there are 5 threads, so indices up to
				// tipo+9 can be queued.
				while(j<tipo+2*numThreads && j<n) {
					pool.execute(new IteracionGOF(resultados, j, v, data));
					j++;
				}
				synchronized(resultados)
				{
					// This loop waits on the results list's monitor until it holds more than tipo
					// entries. The first wait has no time limit.
					while(resultados.size()<=tipo)
					{
						long t1 = System.currentTimeMillis();
						try {
							if(lastT == 0) resultados.wait();
							else {
								int antes = resultados.size();
								// After the first wait, each wait lasts max(10*lastT, 10000) ms.
								// If no result arrives in that time, a null placeholder is added
								// so the loop can move on.
								resultados.wait(Math.max(10*lastT, 10000));
								if(resultados.size() == antes) {
									t1 = System.currentTimeMillis();
									resultados.add(null);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// lastT holds the longest wait seen so far, which stretches later
						// timeouts.
						lastT = Math.max(System.currentTimeMillis() - t1, lastT);
					}
				}
				// Advancing tipo both releases more submissions and moves the progress bar
				// forward.
				tipo++;
			}
			pool.kill();
			ArrayList<Integer> nulls = new ArrayList<Integer>();
			// The placeholder indices are collected first and then removed from the highest index
			// down, so earlier removals do not shift later ones. The int cast selects remove by
			// index rather than remove by object.
			for(int k = 0; k < resultados.size(); k++) if(resultados.get(k) == null) nulls.add(k);
			for(int k = nulls.size() - 1; k >= 0; k--) resultados.remove((int)nulls.get(k));
			modelo.actualizar(resultados);
			// The results are first sorted by model column 5.
			modelo.sort(5);
			// With FORWARD order the histogram (dataset 0) is drawn first, so the fitted line
			// (dataset 1) appears on top of it.
			plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
			JFreeChart chart = new JFreeChart((es?"Histograma Acumulado":"Cumulative Histogram"), JFreeChart.DEFAULT_TITLE_FONT, plot, false);
			
			// The second argument turns off the panel's off-screen buffer.
			chartPanel = new ChartPanel(chart,false);
			chartPanel.setPreferredSize(new Dimension(500, 270));
			add(chartPanel);
			// The order of these add calls sets the order of the components in the panel's layout.
			add(pi);
			add(tabla);
			add(butExcelExport);
			add(labDobleClick);
		       
			revalidate();
		}
		else
		{
			if( chartPanel != null)
				remove(chartPanel);
			remove(tabla);
			remove(labDobleClick);
			remove(pi);
			remove(butExcelExport);
			// An empty result list clears the table rows.
			modelo.actualizar(new ArrayList<ResultadoGOF>());
		}
	}
	/**
	 * Reduce la serie de datos dividiéndola por la menor potencia de 10 que deja todos los valores en [-1, 1]
	 * @param data: serie de datos que se modifica
	 */
	private void reducir(DoubleArrayList data)
	{
		// The largest absolute value sets the scale. The divisor grows by a factor of 10 until
		// that value fits within 1. For example, a maximum of 345 gives a divisor of 1000. A
		// maximum of 0.5, or all-zero data, leaves the data unchanged.
		double max = 0;
		for(int i=0;i<data.size();i++){
			double current = Math.abs(data.get(i));
			if(current > max) max = current;
		}
		double x = 1;
		while(max/x > 1) x *= 10;
		for(int i=0;i<data.size();i++) data.set(i, data.get(i)/x);
	}
	/**
	 * Cambia el gráfico
	 */
	public void valueChanged(ListSelectionEvent event)
	{
		Object source = event.getSource();
		if(source == tabla.getSelectionModel() && tabla.getSelectedRow() != -1)
		{
			ResultadoGOF res = (ResultadoGOF)modelo.getResultados().get(tabla.getSelectedRow());
			Distribution dist = res.getDist();
			//Segunda distribución
			XYSeriesCollection datasetFit = new XYSeriesCollection(); 
			XYSeries serie = new XYSeries("Fit");
			// 1000 evenly spaced points run from min up to just below max, using the bounds from
			// the last actualizar.
			double delta = (max-min)/1000;
			for(int i=0;i<1000;i++){
				if(dist instanceof ContinuousDistribution)
					serie.add(min+delta*i, ((ContinuousDistribution)dist).cdf(min+delta*i));
				else if(dist instanceof DiscreteDistributionInt)
					serie.add(new BigDecimal(min+delta*i+"").setScale(0, RoundingMode.HALF_UP).intValue(), ((DiscreteDistributionInt)dist).cdf(new BigDecimal(min+delta*i+"").setScale(0, RoundingMode.HALF_UP).intValue()));
			}
			
			datasetFit.addSeries(serie);
			
			XYItemRenderer renderer2 = new XYLineAndShapeRenderer(true, false);
			renderer2.setSeriesPaint(0, Color.RED);
			plot.setDataset(1, datasetFit);
			plot.setRenderer(1, renderer2);
			plot.mapDatasetToDomainAxis(1, 0);
			plot.mapDatasetToRangeAxis(1, 0);
			
			// The linked panel receives a synthetic event whose source is this panel, so phn must
			// already be set by this point.
			phn.valueChanged(new ListSelectionEvent(this, 0, 0, false));
			
			pi.setDist(res.getDist());
		}

		else if(source == phn && phn.getTabla().getSelectedRow() != -1)
		{
			// A selection made in the linked panel is copied here as a single-row selection, which
			// keeps the two tables on the same result.
			tabla.getSelectionModel().setSelectionInterval(phn.getTabla().getSelectedRow(), phn.getTabla().getSelectedRow());
		}
	}
	/**
	 * Ordena las tablas según la columna en donde se da el click
	 */
	public void mouseClicked(MouseEvent e) 
	{
		// The selected result is remembered before any sort, so the same result can be selected
		// again at its new row afterwards.
		ResultadoGOF seleccionado = null;
		if(tabla.getSelectedRow() != -1)
			seleccionado = (ResultadoGOF)modelo.getResultados().get(tabla.getSelectedRow());

		if (e.getSource()== tabla.getLockedTable().getTableHeader()) 
		{
			TableColumnModel colModel = tabla.getLockedTable().getColumnModel();
			int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
			int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();
			// The first click on a header only arms its column; a second click on the same column
			// sorts by it. Clicking a different column re-arms instead of sorting.
			if(modelIndex == colSort)
				modelo.sort(modelIndex);
			else
				colSort = modelIndex;
		}
		else if (e.getSource()== tabla.getScrollTable().getTableHeader()) 
		{
			TableColumnModel colModel = tabla.getScrollTable().getColumnModel();
			int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
			int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();
			if(modelIndex == colSort)
				modelo.sort(modelIndex);
			else
				colSort = modelIndex;
		}
		if(seleccionado != null)
		{
			// darFila finds where the remembered result ended up after the sort.
			int i = modelo.darFila(seleccionado);
			tabla.getSelectionModel().setSelectionInterval(i, i);
		}
	}
	public void mouseEntered(MouseEvent e) {
		
	}
	public void mouseExited(MouseEvent e) {
		
	}
	public void mousePressed(MouseEvent e) {
		
	}
	public void mouseReleased(MouseEvent e) {
		
	}
	public ModeloTablaGOF getModelo()
	{
		return modelo;
	}
	public JXTable getTabla()
	{
		return tabla;
	}
	public void setPhn(PanelHistogramaNormalizado phn)
	{
		this.phn = phn;
	}
	public void crearImagen(String path) throws IOException
	{
		// The chart is rendered at a fixed 400x300 size, so it needs a prior call to actualizar
		// with a non-null list.
		BufferedImage bi = chartPanel.getChart().createBufferedImage(400, 300);
		ImageIO.write(bi, "png", new File(path));
	}
	/**
	 * This returns the same model object as getModelo.
	 */
	public  ModeloTablaGOF darModeloGOF(){
		return modelo;
	}
	
	public double[] getV()
	{
		// This returns the internal array of finite values from the last non-null actualizar call,
		// or null before the first such call.
		return v;
	}

}
