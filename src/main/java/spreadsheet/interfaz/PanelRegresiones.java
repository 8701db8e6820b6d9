/*
 * Fits many regression curves to paired X/Y data and shows the outcome as a scatter chart, a table
 * of fitted functions and a table of coefficients for the chosen function. `actualizar` copies the
 * data into arrays and queues polynomial-style fits plus every combination of four base-function
 * groups on a thread pool. It then blocks until the shared counter `tipo` reaches the number of
 * queued tasks, while a timer mirrors that counter in a progress dialog. The collected results
 * fill `modelo1`, and selecting a row of `tabla1` draws that function's curve over the scatter.
 * The chart exists only after `actualizar` has run with data, so `crearImagen` and curve drawing
 * depend on that call having happened first.
 */
package spreadsheet.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import maths.interpretador.MathEvaluator;

import net.sf.xframe.swing.JXTable;
import net.sf.xframe.swing.table.KTable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import simulacion.interfaz.Idioma;
import simulacion.mundo.ExcelExportJX;
import simulacion.mundo.WorkQueue;

import spreadsheet.regresiones.FuncionBase;
import spreadsheet.regresiones.FuncionBase1;
import spreadsheet.regresiones.FuncionBase2;
import spreadsheet.regresiones.FuncionBase3;
import spreadsheet.regresiones.FuncionBase4;
import spreadsheet.regresiones.IteracionRegresionExponencialMultiple;
import spreadsheet.regresiones.IteracionRegresionGeneral;
import spreadsheet.regresiones.IteracionRegresionPolyexp;
import spreadsheet.regresiones.IteracionRegresionPolylog;
import spreadsheet.regresiones.IteracionRegresionPolynomial;
import spreadsheet.regresiones.ModeloTablaRegresiones1;
import spreadsheet.regresiones.ModeloTablaRegresiones2;
import spreadsheet.regresiones.ResultadoRegresion;

/**
 * Panel que dibuja los resultados de hacer una regresion por medio del graphic engine
 *
 */
public class PanelRegresiones extends JPanel implements ListSelectionListener, MouseListener {
	
	private static final long serialVersionUID = 1L;
	
	
	/**
	 * Panel que dibuja los datos de los resultados de la regresion
	 */
	private ChartPanel chartPanel;

	/**
	 * Tabla en la que se muestran las funciones de regresion
	 */
	private JXTable tabla1;
	
	/**
	 * Tabla que muestra los coeficientes de la funcion elegida
	 */
	private JXTable tabla2;
	
	/**
	 * modelo de la tabla de funciones
	 */
	private ModeloTablaRegresiones1 modelo1;
	
	/**
	 * modelo de la tabla de coeficientes
	 */
	private ModeloTablaRegresiones2 modelo2;
	
	/**
	 *	Superficie de dibujo  
	 */
	private XYPlot plot;
	
	/**
	 * Mínima coordenada X
	 */
	private double min;
	
	/**
	 * Maxima coordenada X
	 */
	private double max;
	
	/**
	 * Columna según la cual se debe ordenar la tabla de funciones
	 */
	private int colSort;
	
	/**
	 * Contador de progreso del proceso de generar las funciones
	 */
	public volatile int tipo;
	
	/**
	 * Dialogo de progreso
	 */
	private ProgressMonitor progressDialog;
	
	/**
	 * Monitorea el progeso del proceso
	 */
	private Timer activityMonitor;
	
	/**
	 * Indica si el idioma es español
	 */
	private boolean es;
	
	/**
	 * Etiqueta que indica lo que se debe hacer con la tabla
	 */
	private JLabel labDobleClick;
	
	/**
	 * boton para exportar la tabla con las funciones regresion a excel
	 */
	private JButton butExcelExport;
	
	/**
	 * boton para exportar la tabla con los coeficientes de la regresion elegida a excel
	 */
	private JButton butExcelExport2;
	
	/**
	 * Nombre de la variable independiente
	 */
	private String nomX;
	
	/**
	 * Construye un nuevo panel que muestra resultados de regresiones
	 */
	public PanelRegresiones() {
		// Starts empty rather than null, so `getNomX` has a value before the first `actualizar`.
		nomX = "";
		es = Idioma.isEs();
		butExcelExport = new JButton(es?"Exportar a Excel":"Export to Excel");
		butExcelExport2 = new JButton(es?"Exportar a Excel":"Export to Excel");
		setPreferredSize(new Dimension(500, 780));
		// -1 matches no model column, so the first header click on any column only records it and
		// does not sort.
		colSort = -1;
		modelo1 = new ModeloTablaRegresiones1();
		modelo2 = new ModeloTablaRegresiones2();
		
		tabla2 = new JXTable(modelo2);
		tabla2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// The coefficient table keeps its first column fixed while the rest scroll; the function
		// table fixes none.
		tabla2.setFrozenColumns(1);
	    tabla2.setRowSelectionAllowed(true);
	    tabla2.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		tabla2.setPreferredSize(new Dimension(400,200));
		tabla2.setSize(new Dimension(400, 200));
		// Selection events from `tabla2` reach `valueChanged` too, but it only acts on `tabla1`'s
		// selection model.
		tabla2.getSelectionModel().addListSelectionListener(this);
		
		// Both the fixed and the scrolling header parts need the listener because clicks arrive
		// from whichever part holds the column; `mouseClicked` only reacts to `tabla1`'s headers.
		tabla2.getLockedTable().getTableHeader().addMouseListener(this);
		tabla2.getScrollTable().getTableHeader().addMouseListener(this);
		
		tabla1 = new JXTable(modelo1);
		tabla1.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tabla1.setFrozenColumns(0);
	    tabla1.setRowSelectionAllowed(true);
	    tabla1.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	    tabla1.setPreferredSize(new Dimension(400,200));
	    tabla1.setSize(new Dimension(400, 200));
	    tabla1.getSelectionModel().addListSelectionListener(this);
	    
		tabla1.getLockedTable().getTableHeader().addMouseListener(this);
		tabla1.getScrollTable().getTableHeader().addMouseListener(this);
	    
	    // The list is captured by the export listener, so each click writes `tabla1` with whatever
	    // content it has at that moment.
	    final ArrayList<JXTable> tables = new ArrayList<JXTable>();
	    tables.add(tabla1);
	    
	    for(ActionListener al : butExcelExport.getActionListeners())
	    	butExcelExport.removeActionListener(al);
	    
	    butExcelExport.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent arg0) {
				ExcelExportJX temp = new ExcelExportJX(tables);
				temp.write();	
			}
		});
	    
	    final ArrayList<JXTable> tables2 = new ArrayList<JXTable>();
	    tables2.add(tabla2);
	    
	    for(ActionListener al : butExcelExport2.getActionListeners())
	    	butExcelExport2.removeActionListener(al);
	    
	    butExcelExport2.addActionListener(new ActionListener() {
	    	
			public void actionPerformed(ActionEvent arg0) {
				ExcelExportJX temp = new ExcelExportJX(tables2);
				temp.write();	
			}
		});

	    // Each part numbers its own columns from 0: the fixed part holds the first
	    // `getFrozenColumns()` columns and the scrolling part holds the rest.
	    for (int col = 0; col < tabla1.getFrozenColumns(); ++col) {
	      ((KTable) tabla1.getLockedTable()).resizeColumn(col);
	    }

	    for (int col = 0; col < tabla2.getFrozenColumns(); ++col) {
	      ((KTable) tabla2.getLockedTable()).resizeColumn(col);
	    }

	    for (int col = 0; col < tabla1.getColumnCount() - tabla1.getFrozenColumns(); ++col) {
	      ((KTable) tabla1.getScrollTable()).resizeColumn(col);
	    }

	    for (int col = 0; col < tabla2.getColumnCount() - tabla2.getFrozenColumns(); ++col) {
	      ((KTable) tabla2.getScrollTable()).resizeColumn(col);
	    }
	    
	    labDobleClick = es?new JLabel("Haga doble-click sobre el t\ufffdtulo de la columna que desee ordenar"):new JLabel("Double-click over the title of the column that you wish to order");
		
	}

	/**
	 * Indica que el panel va a funcionar como si no hubiera una simulación. Borra todo en el panel
	 */
	public void reiniciar(){
		// Passing null data sends `actualizar` to its clearing branch; any exception from that is
		// ignored.
		try {
			actualizar(null, null, null, null, null);
		}
		catch(Exception e1) {
			
		}
	}
	
	/**
	 * Genera el panel con los datos que son diligenciados como parametros
	 * @param listaX : Lista de datos en las coordenadas X
	 * @param listaY : Lista de datos en las coordenadas Y
	 * @param nombreX : <html>nombre de la variable X</html>
	 * @param nombreY : <html>nombre de la variable Y</html>
	 * @param main Frame principal, donde se está mostrando la información
	 */
	public void actualizar(ArrayList<Double> listaX, ArrayList<Double> listaY, String nombreX, String nombreY, JFrame main){
		
		// The counter must start at 0 because the wait further down compares it with the total
		// number of queued tasks.
		tipo=0;
		nomX = nombreX;
	    // With null data nothing is built here; control continues to the clearing code after this
	    // if/else.
	    if(listaX==null||listaY==null) {
	    }
	    else{
	    	// Old components are removed first so the additions at the end do not place a second
	    	// copy in the panel.
	    	if(chartPanel!=null)
	    		remove(chartPanel);
		    remove(tabla1);
		    remove(labDobleClick);
		    remove(tabla2);
		    plot = new XYPlot();
		    XYSeriesCollection datasetSerie = new XYSeriesCollection();
		    XYSeries serie = new XYSeries("Serie");
		    // `listaY` needs at least as many entries as `listaX`; each X is paired with the Y at
		    // the same index.
		    for(int i=0;i<listaX.size();i++){
		    	serie.add(listaX.get(i),listaY.get(i));
		    }
		    datasetSerie.addSeries(serie);
		    XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		    renderer.setSeriesLinesVisible(0, false);
		    renderer.setSeriesShapesVisible(0, true);
		    NumberAxis domain1 = new NumberAxis(nombreX);
		    domain1.setAutoRange(true);
		    domain1.setAutoRangeIncludesZero(false);
		    NumberAxis range1 = new NumberAxis(nombreY);
		    range1.setAutoRange(true);
		    renderer.setSeriesPaint(0, Color.GRAY);
		    renderer.setSeriesFillPaint(0, Color.GRAY);
		    plot.setDataset(0, datasetSerie);
		    plot.setRenderer(0, renderer);
		    plot.setDomainAxis(0, domain1);
		    plot.setRangeAxis(0, range1);
		    plot.mapDatasetToDomainAxis(0, 0);
		    plot.mapDatasetToRangeAxis(0, 0);
		    final ArrayList<ResultadoRegresion>resultados = new ArrayList<ResultadoRegresion>();
		    
		    // One thread more than the number of processors.
		    int numThreads = Runtime.getRuntime().availableProcessors() + 1;
	        WorkQueue pool = new WorkQueue(numThreads);          
		    int index=0;
		    double[] x = new double[listaX.size()];
		    double[] y = new double[listaY.size()];
		    // Starting from the extreme opposite values lets the first element set both bounds;
		    // `-Double.MAX_VALUE` is used because `Double.MIN_VALUE` is positive. These bounds
		    // later set the range of the drawn fit curve.
		    min = Double.MAX_VALUE;
		    max = -Double.MAX_VALUE;
		    for(Double val: listaX){
		    	x[index]=val;
		    	if(x[index]>=max){
		    		max=x[index];
		    	}
		    	if(x[index]<=min){
		    		min=x[index];
		    	}
		    	index++;
		    }
		    
		    index=0;
		    for(Double val: listaY){
		    	y[index]=val;
		    	index++;
		    }
		    
		    // Each index queues four fits, and the index runs from 1 while below `min(n-1, 6)`, so
		    // at most 5. With 4 points it runs for 1 and 2, queuing 8 tasks; with 2 points none
		    // are queued.
		    index=1;
		    while(index<Math.min(x.length-1, 6)) {
		    	 pool.execute(new IteracionRegresionPolynomial(resultados, index, x, y, this, nombreX, nombreY));
	             pool.execute(new IteracionRegresionPolyexp(resultados, index, x, y, this, nombreX, nombreY));
	             pool.execute(new IteracionRegresionPolylog(resultados, index, x, y, this, nombreX, nombreY));
	             pool.execute(new IteracionRegresionExponencialMultiple(resultados, index, x, y, this, nombreX, nombreY));
	             index++;
		    }
		    
		    FuncionBase[] fb1, fb2, fb3, fb4;
		    // Slots 0-3 hold exponents 1 to 4 and slots 4-7 hold exponents -4 to -1. For example,
		    // exponent -4 goes to slot -4+8 = 4 and -1 goes to slot 7.
		    fb1 = new FuncionBase[8];
		    fb2 = new FuncionBase[8];
		    fb3 = new FuncionBase[8];
		    fb4 = new FuncionBase[8];
		    for(int paso = 0; paso < 4; ++paso) {
		    	fb1[paso] = new FuncionBase1(nomX, paso + 1);
		    	fb2[paso] = new FuncionBase2(nomX, paso + 1);
		    	fb3[paso] = new FuncionBase3(nomX, paso + 1);
		    	fb4[paso] = new FuncionBase4(nomX, paso + 1);
		    }
		    for(int exponent = -4; exponent < 0; ++exponent) {
		    	fb1[exponent + 4 + 4] = new FuncionBase1(nomX, exponent);
		    	fb2[exponent + 4 + 4] = new FuncionBase2(nomX, exponent);
		    	fb3[exponent + 4 + 4] = new FuncionBase3(nomX, exponent);
		    	fb4[exponent + 4 + 4] = new FuncionBase4(nomX, exponent);
		    }
		    
		    // El indice 8 indica que no se usa ninguna funcion base de ese grupo
		    for(int index1 = 0; index1 < 9; ++index1) 
		    	for(int index2 = 0; index2 < 9; ++index2)
		    		for(int index3 = 0; index3 < 9; ++index3)
		    			for(int index4 = 0; index4 < 9; ++index4) {
		    				// Nine choices per group over four groups give 9^4 = 6561 tasks. This
		    				// includes the one where every index is 8 and the list of base
		    				// functions is empty.
		    				ArrayList<FuncionBase> fb = new ArrayList<FuncionBase>();
		    				
		    				if(index1 != 8)
		    					fb.add(fb1[index1]);
		    				if(index2 != 8)
		    					fb.add(fb2[index2]);
		    				if(index3 != 8)
		    					fb.add(fb3[index3]);
		    				if(index4 != 8)
		    					fb.add(fb4[index4]);
		    				
		    				pool.execute(new IteracionRegresionGeneral(resultados, fb, x, y, this, nombreY));
		    			}
		    
		    // The expected task count is the 6561 general fits plus four per polynomial index.
		    // With 4 points this is 6561 + 4*min(2, 5) = 6569, which matches the eight tasks
		    // queued above.
		    int temp = 6561 + 4 * Math.min(x.length - 2, 5);
		    progressDialog = new ProgressMonitor(main, es?"Procesando...":"Processing...", null, 0, temp);
		    
		    final int maximum2 = temp;
		    // A zero-delay timer fires repeatedly on the event thread and copies `tipo` into the
		    // dialog. Once the count reaches the total or the user cancels, it stops itself and
		    // closes the dialog. Cancelling does not end the wait that follows.
		    activityMonitor = new Timer(0, new ActionListener()
		    {
		      public void actionPerformed(ActionEvent evt)
		      {
		        progressDialog.setProgress(tipo);
		        if(tipo>maximum2-1||progressDialog.isCanceled()){
		          activityMonitor.stop();
		          progressDialog.close();
		        }
		      }
		    });
		    activityMonitor.start();
		    
		    // Blocks the calling thread until `tipo` reaches the total. The wait sits in a loop so
		    // the count is checked again after every notification on `resultados`.
		    synchronized(resultados) { 
		    	while(tipo < maximum2) { 
		    		try {
		    			resultados.wait(); 
		    		} catch(Exception e) { 
		    			e.printStackTrace(); 
		    		} 
		    	} 
		    } 
		    
		    // Runs only after every counted task has reported, so the pool's threads are no longer
		    // needed.
		    pool.kill();
			
		    modelo1.actualizar(resultados);
		    // The new results start out sorted by model column 1.
		    modelo1.sort(1);
		    // Resets the coefficient table so it does not keep values from a previous data set.
		    modelo2.actualizar(new ResultadoRegresion("",0,0,new double[]{0},new double[]{0},new double[]{0},new double[]{0},(byte)3));		
		    
		    // Columns are sized again because the models now hold new contents.
		    for (int col = 0; col < tabla1.getFrozenColumns(); ++col) {
		      ((KTable) tabla1.getLockedTable()).resizeColumn(col);
		    }
	
		    for (int col = 0; col < tabla2.getFrozenColumns(); ++col) {
		      ((KTable) tabla2.getLockedTable()).resizeColumn(col);
		    }
	
		    for (int col = 0; col < tabla1.getColumnCount() - tabla1.getFrozenColumns(); ++col) {
		      ((KTable) tabla1.getScrollTable()).resizeColumn(col);
		    }
	
		    for (int col = 0; col < tabla2.getColumnCount() - tabla2.getFrozenColumns(); ++col) {
		      ((KTable) tabla2.getScrollTable()).resizeColumn(col);
		    }
		    
		    // FORWARD draws dataset 0 (the scatter) first, so the fit curve added later as dataset
		    // 1 appears on top.
		    plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		    
		    
		    
		    // The final false argument turns the legend off.
		    JFreeChart chart = new JFreeChart(nombreY+" vs "+nombreX,JFreeChart.DEFAULT_TITLE_FONT, plot, false);

		    chartPanel = new ChartPanel(chart, false);
		    
		    chartPanel.setPreferredSize(new Dimension(500, 270));
		    // The panel arranges its children in the order they are added: chart, hint, function
		    // table and its button, then coefficient table and its button.
		    add(chartPanel);
		    add(labDobleClick);
		    add(tabla1);
		    add(butExcelExport);
		    add(tabla2);
		    add(butExcelExport2);
		    
		    revalidate();
		    return;
	    }
	    
	    // Clearing branch: removes the chart and tables and empties both models. The export
	    // buttons and the stored plot are left as they are.
	    if(chartPanel!=null)
    		remove(chartPanel);
	    remove(tabla1);
	    remove(labDobleClick);
	    remove(tabla2);
	    
	    modelo1.actualizar(new ArrayList<ResultadoRegresion>());
	    modelo2.actualizar(new ResultadoRegresion("",0,0,new double[]{0},new double[]{0},new double[]{0},new double[]{0},(byte)3));

    	
	}
	
	
	/**
	 * Only handles rows of `tabla1`. The selected view row is used directly as an index into
	 * `modelo1.getResultados()`.
	 */
	public void valueChanged(ListSelectionEvent event) {
		Object source = event.getSource();
		if (source == tabla1.getSelectionModel()) {
			if(tabla1.getSelectedRow()!=-1){
				ResultadoRegresion res = modelo1.getResultados().get(tabla1.getSelectedRow());
				modelo2.actualizar(res);

				// The equation form is expected to read "name = expression"; only the expression
				// part after " = " is evaluated.
				MathEvaluator me = new MathEvaluator(res.getFormaEcuacion().split(" = ")[1]);

				// Coefficients are bound to the letters in index order: 0 to `a`, 1 to `b`, 2 to
				// `c`, and so on.
				for(int i = 0; i < res.getNumCoef(); ++i)
					me.addVariable(""+(char)('a' + i), res.getParamVal(i));
				
				
				
				XYSeriesCollection datasetFit = new XYSeriesCollection();
				XYSeries serie = new XYSeries("Fit");
				// The curve is sampled at 100 evenly spaced X values from `min` up to `max -
				// delta`. For example, min 0 and max 10 give delta 0.1 and X = 0, 0.1, ..., 9.9.
				// Points where evaluation throws are skipped.
				int num = 100;
				double delta = (max-min)/num;
				for(int i=0;i<num;i++){
					me.addVariable(nomX, min+delta*i);
					try {
						serie.add(min+delta*i, me.getValue());
					} catch (Exception e) {}
				}
				datasetFit.addSeries(serie);
				XYItemRenderer renderer2 = new XYLineAndShapeRenderer(true, false);
				renderer2.setSeriesPaint(0, Color.RED);
				// Dataset slot 1 is replaced on each selection, so only one fit curve shows at a
				// time. It shares the scatter's axes.
				plot.setDataset(1, datasetFit);
				plot.setRenderer(1,renderer2);
				plot.mapDatasetToDomainAxis(1, 0);
				plot.mapDatasetToRangeAxis(1, 0);

			}
		}
	}

	/**
	 * The selected result is remembered before sorting so its row can be selected again after rows
	 * move.
	 */
	public void mouseClicked(MouseEvent e) {
		
		ResultadoRegresion seleccionado = null;
		if(tabla1.getSelectedRow()!=-1)
			seleccionado = modelo1.getResultados().get(tabla1.getSelectedRow());
		
		
		if(e.getSource() == tabla1.getLockedTable().getTableHeader()){
			TableColumnModel colModel = tabla1.getLockedTable().getColumnModel();
			final int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
		    final int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();
		    // Sorting happens only when the same column is clicked a second time, which is why the
		    // hint asks for a double-click. Changing to another column therefore needs two clicks.
		    if (modelIndex == colSort) {
		    	modelo1.sort(modelIndex);
		    }else {
		      colSort = modelIndex;
		    }
		    
		}
		else if(e.getSource() == tabla1.getScrollTable().getTableHeader()){
			TableColumnModel colModel = tabla1.getScrollTable().getColumnModel();
			final int columnModelIndex = colModel.getColumnIndexAtX(e.getX());
		    final int modelIndex = colModel.getColumn(columnModelIndex).getModelIndex();
		    if (modelIndex == colSort) {
		    	modelo1.sort(modelIndex);
		    }else {
		      colSort = modelIndex;
		    }
		}
		
		if(seleccionado!=null){
			// Looks up the row where the remembered result now sits after the sort.
			int i = modelo1.darFila(seleccionado);
			tabla1.getSelectionModel().setSelectionInterval(i, i);
		}
	}

	public void mouseEntered(MouseEvent arg0) {
	}

	public void mouseExited(MouseEvent arg0) {
	}

	public void mousePressed(MouseEvent arg0) {
	}

	public void mouseReleased(MouseEvent arg0) {
	}

	/**
	 * Genera una imagen con la gráfica en el lugar especificado
	 * 
	 * @param path : Ruta donde se guardará la imagen
	 * @throws IOException : Indica errores al guardar el archivo
	 */
	public void crearImagen(String path) throws IOException {
		// The image is always 400x300 pixels, whatever size the chart has on screen. It requires a
		// chart from an earlier `actualizar` with data.
		BufferedImage bi = chartPanel.getChart().createBufferedImage(400, 300);
		ImageIO.write(bi, "png", new File(path));
	}

	/**
	 * Filtra los resultados para dejar sólo las de ciertos tipos
	 * 
	 * @param allowedTypes
	 *            : <html>Tipos de funciones que se quieren que sigan apareciendo</html>
	 */
	public void filtrar(ArrayList<Byte> allowedTypes) {
		// Filtering is handled entirely by the function-table model.
		modelo1.filtrar(allowedTypes);	
	}

	public String getNomX() {
		return nomX;
	}
	
	/**
	 * With no selected row the index is -1, so `get` throws; the exception is caught and null is
	 * returned.
	 */
	public ResultadoRegresion getSelected()
	{
		try {
			if(modelo1.getResultados().get(tabla1.getSelectedRow()) == null) return null;
			return modelo1.getResultados().get(tabla1.getSelectedRow());
		}catch(Exception e) {
			return null;
		}
	}
	
	
}
