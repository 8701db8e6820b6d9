/*
 * Runs a cross-correlation between two user-picked time series and shows the result. The
 * constructor builds one checkbox per series in the main model, plus a maximum-delay field and a
 * circular/non-circular choice. On Run, actionPerformed validates the delay and that exactly two
 * boxes are checked. getData then pulls the two series' values, and CrossCorrelation computes r
 * for every lag from -delay to +delay. A modal result dialog shows a table, an Excel export
 * button, charts of both series and of r, and the lags of the largest and smallest r.
 */
package spreadsheet.interfaz;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import simulacion.interfaz.Idioma;
import simulacion.mundo.ExcelExport;

import spreadsheet.mundo.CrossCorrelation;
import spreadsheet.mundo.CrossCorrelationInput;
import spreadsheet.mundo.Serie;

/**
 * Cross-correlation analysis.
 * Circular and non-circular
 * 
 */
public class DialogoCrossCorrelation extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;

	/**
	 * Read once when the dialog is built, so every label and message keeps the language active at
	 * that moment.
	 */
	private boolean es = Idioma.isEs();
	
	/**
	 * Interfaz principal del simulador
	 */
	private InterfazSpreadsheet principal;

	/**
	 * Etiqueta para el campo 1
	 */
	private JLabel labField1;

	/**
	 * Campo 1: Lag máximo
	 */
	private JTextField txtField1;

	/**
	 * Panel para campo 1
	 */
	private JPanel panelFields;
	
	/**
	 * Botón para echar a andar el análisis
	 */
	private JButton butRun;
	
	/**
	 * Para selección de series
	 */
	private ArrayList<JCheckBox> chbxSeries;
	
	/**
	 * Series circulares
	 */
	private JRadioButton radioCircular;
	
	private JRadioButton radioNonCircular;
	
	/**
	 * Built once and reused by every run; its listener is replaced after each successful
	 * calculation so it always exports the latest table.
	 */
	private JButton butExcelExport;

		
	/**
	 * Scientific notation with one integer digit and up to five fraction digits, e.g. 0.123456
	 * prints as 1.23456E-1; used for the max/min summary.
	 */
	private NumberFormat formatter = new DecimalFormat("0.#####E0");


	/**
	 * @param principal
	 */
	public DialogoCrossCorrelation(InterfazSpreadsheet principal) {
		//..................................................... Atributos	
		this.principal = principal;
		
		// Exportar a Excel
		butExcelExport = new JButton(es? "Exportar a Excel": "Export to Excel");

		//.................................................... Diálogo
		setTitle(es? "Correlaci\ufffdn Cruzada": "Cross-Correlation");
		// Modal, so the main window is blocked while the dialog is open.
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);	
		
		//...................................................... Campos e interruptores
		// label 1
		labField1 = new JLabel(es? "Desfase M\ufffdximo": "Maximum Delay");
		
		// txt 1
		txtField1 = new JTextField(7);
		txtField1.setHorizontalAlignment(JTextField.CENTER);
		// The dialog opens with 0, which the Run check rejects, so the user must enter a positive
		// delay first.
		txtField1.setText("0");
		
		// radios 1
		this.radioNonCircular = new JRadioButton(es? "Series no circulares": "No data wrapping");
		this.radioCircular = new JRadioButton(es? "Series circulares": "Circular series");
		// The group makes the two radios mutually exclusive; non-circular is preselected below, so
		// exactly one is always selected.
		ButtonGroup g = new ButtonGroup();
		g.add(radioCircular);
		g.add(radioNonCircular);		
		
		this.radioNonCircular.setSelected(true);		
		
		// panel fields
		panelFields = new JPanel();
		panelFields.setLayout(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints ();
		c2.gridx = 0;
		c2.gridy = 0;
	    c2.anchor = GridBagConstraints.WEST;
		c2.gridwidth = 1;        
		c2.insets = new Insets( 2, 2, 2, 2 );    	
    	
		panelFields.add(labField1, c2);
		c2.gridx++;
		panelFields.add(txtField1, c2);
		c2.gridx = 0;
		c2.gridwidth = 2;
		c2.gridy++;
		panelFields.add(radioNonCircular, c2);
		c2.gridy++;
		panelFields.add(radioCircular, c2);
		

		panelFields.setBorder(BorderFactory.createTitledBorder(es? "Par\ufffdmetros": "Parameters"));
		
		butRun = new JButton(es? "Ejecutar": "Run");
		butRun.addActionListener(this);	
				
		// Series
		chbxSeries = new ArrayList<JCheckBox>();
		// Checkbox i corresponds to darSeries().get(i); getData relies on that list keeping the
		// same order and size while the dialog is open.
		for(Serie s: principal.getMundo().darSeries()) {
			chbxSeries.add(new JCheckBox(s.getNombre()));
		}
		
		GridBagConstraints c = new GridBagConstraints ();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		
		
		JPanel temp = new JPanel();
		temp.setLayout(new GridBagLayout());
		temp.setBorder(BorderFactory.createTitledBorder(""));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		temp.add(es? new JLabel("Series de Tiempo (Escoja 2)"): new JLabel("Time Series (Pick 2)"), c);
		
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;

		// Places checkboxes two per row: gridx alternates 0,1 and gridy advances after column 1,
		// so five series land on rows 1,1,2,2,3 below the title label.
		for(JCheckBox chbx: chbxSeries) {
			temp.add(chbx, c);
			if(c.gridx==1) {
				c.gridy++;
			}
			c.gridx=(c.gridx+1)%2;
		}
	
			
		setLayout(new GridBagLayout());
		GridBagConstraints c3 = new GridBagConstraints ();
		c3.anchor = GridBagConstraints.CENTER;
		c3.gridx = 0;
		c3.gridy = 0;
		c3.insets = new Insets(5,5,5,5);
		
		add(temp, c3);
		c3.gridy++;
		add(panelFields, c3);	
		c3.gridy++;
		add(butRun, c3);	
					
		pack();	
		// Widens the packed size by 60 pixels and keeps that as the preferred size.
		setSize(getWidth()+60, getHeight());
		setPreferredSize(new Dimension(getWidth(), getHeight()));		
		setLocationRelativeTo(principal);

	}
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		
		// Only butRun registers this listener; the export button gets its own anonymous listener.
		if(source==this.butRun) {			
			// Chequeo que el campo 1 sea un entero > 0
			int field1 = 0;
			boolean ok = false;
			// Empty text, non-integer text and values of 0 or less all throw here and reach the
			// same catch, which shows one message and leaves ok false so nothing else runs.
			try {
				if(txtField1.getText().trim().equals("")) {
					throw new Exception();
				}
				
				field1 =  Integer.parseInt(txtField1.getText().trim());
				
				if(field1<=0) {
					throw new Exception();
				}
				
				ok = true;
			}
			catch(Exception e) {
				JOptionPane.showMessageDialog(this, es? "El Desfase M\ufffdximo debe ser un entero mayor a 0.": "The Maximum Delay must be an integer greater than 0.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
			// Chequeo que se hayan marcado dos y sólo dos series
			ArrayList<Integer> seriesSeleccionadas = new ArrayList<Integer>();
			// The loop condition includes ok, so after a bad delay no selection is gathered and
			// the count check below is skipped too.
			for(int i=0; i<chbxSeries.size() && ok; i++) {
				if(chbxSeries.get(i).isSelected()) {
					// Indices are added in ascending checkbox order, so the lower-index series
					// becomes X and the other becomes Y.
					seriesSeleccionadas.add(i);
				}
			}
			
			if(seriesSeleccionadas.size()!=2 && ok) {
				ok=false;
				JOptionPane.showMessageDialog(this, es? "Debe seleccionar exactamente 2 series para el an\ufffdlisis": "You need to select exactly 2 series for the analysis", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
			if(ok) {
				try {
					// Saco los datos de las series
					CrossCorrelationInput cci = getData(seriesSeleccionadas);

					
					// Chequeo que el desfase máximo tenga sentido
					if(field1>cci.getX().length-1) {
						throw new Exception(es? "El desfase m\ufffdximo no puede ser mayor al n\ufffdmero de datos de las series menos 1 ("+(cci.getX().length-1)+")": 
							"The maximum delay cannot exceed the amount of data points in the series minus 1 ("+(cci.getX().length-1)+")");
					}
					
					CrossCorrelation cc = new CrossCorrelation(cci.getX(), cci.getY(),field1);
					
					// Resultado
					ArrayList<Double> res = null;
					// Both methods are expected to return 2*field1+1 values ordered from lag
					// -field1 to +field1, since the loop below reads exactly those indices.
					if(radioCircular.isSelected()) {
						res = cc.calculateCircular();
					}
					else {
						res = cc.calculateNonCircular();	
					}
					
					// Resultado tabular
					Double[][] data = new Double[(field1*2)+1][2];
					
					// Starting from the int extremes, any r inside int range replaces them on the
					// first comparison.
					double min = Integer.MAX_VALUE;
					int whereMin = 0;
					double max = Integer.MIN_VALUE;
					int whereMax = 0;
					
					for(int i=0; i<(field1*2)+1; i++) {
						double d = res.get(i);
						// Row i holds lag i-field1; for field1=3 the 7 rows carry lags -3..3 and
						// res index 3 is lag 0.
						data[i][0] = (double) (-1*field1 + i);
						data[i][1] = d;
						
						// Strict comparisons keep the first occurrence, so on ties the reported
						// lag is the most negative one.
						if(d<min) {
							min = d;
							whereMin = i-field1;
						}
						
						if(d>max) {
							max = d;
							whereMax = i-field1;
						}
					}
					
					// tabla
					TableModel model = new DefaultTableModel(data, new String[]{es? "Desfase": "Delay", es? "r": "r"});				
					
					JTable tabla = new simulacion.interfaz.JTableCustom(model);
					tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

					// Barra de desplazamiento de tabla autoresults
					JScrollPane scrollTabla = new JScrollPane(tabla);
					scrollTabla.setPreferredSize(new Dimension(200,200));
					scrollTabla.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);	
					scrollTabla.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);	
					
					// Series tables
					final ArrayList<JTable> tables = new ArrayList<JTable>();
					tables.add(tabla);
					
					// Reemplazo el listener de exportación por uno con la tabla actual
					for(ActionListener al: butExcelExport.getActionListeners()) {
						butExcelExport.removeActionListener(al);
					}
					
					butExcelExport.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							// The listener captures the current tables list, so it exports the
							// table from this run only.
							ExcelExport temp = new ExcelExport(tables);
							temp.write();
						}
					});
					
					JPanel temp = new JPanel();
					temp.setSize(610,1200);
					temp.setPreferredSize(new Dimension(610,1200));
					temp.setLayout(new FlowLayout());
					
					temp.add(scrollTabla);
					// The same button instance is added to each new result panel; Swing detaches
					// it from any previous parent.
					temp.add(butExcelExport);
					temp.add(generateTimeSeries(cci.getNombreX(), cci.getX()));					
					temp.add(generateTimeSeries(cci.getNombreY(), cci.getY()));
					// Plotted with the same lag axis as the table, so chart points and table rows
					// match one to one.
					temp.add(generateCrossCorrelation(cci.getNombreY(), res, field1));
					
					if(!es) {
						temp.add(new JLabel("<html>Maximum cross-correlation is "+formatter.format(max)+" at delay="+whereMax+"<br>"+"Minimum cross-correlation is "+formatter.format(min)+" at delay="+whereMin+"</html>"));
					}
					else {
						temp.add(new JLabel("<html>Correlaci\ufffdn cruzada m\ufffdxima es "+formatter.format(max)+" en desfase="+whereMax+"<br>"+"Correlaci\ufffdn cruzada m\ufffdnima es "+formatter.format(min)+" en desfase="+whereMin+"</html>"));
					}
					
					JDialog temp2 = new JDialog();
					temp2.setSize(650,600);
					temp2.setPreferredSize(new Dimension(650,600));
					temp2.add(new JScrollPane(temp));
					temp2.setDefaultCloseOperation(DISPOSE_ON_CLOSE);					
					temp2.setLocationRelativeTo(this.principal);
					// Modal, so setVisible blocks until the result window is closed; failures in
					// any step above reach the catch and show the exception message instead.
					temp2.setModal(true);
					temp2.setTitle(es? "Resultado": "Result");
					temp2.setVisible(true);
				}
				catch(Exception e) {
					// Messages thrown in this class are already localized; exceptions from parsing
					// or other calls show their own message text.
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		
		}

	}
	
	// Time series chart
	private ChartPanel generateTimeSeries(String title, Double[] data) {
		// The x value is the position in the array, starting at 0, not any time stored with the
		// series.
		XYSeries series = new XYSeries(title);
		for(int i=0; i<data.length; i++) {
			series.add(i, data[i]);
		}
		
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(series);
			
		// chart
		JFreeChart chart = ChartFactory.createXYLineChart(
				es? "Serie "+title: title+" Series",      // Título chart
				"t",              // x-axis Label
				es? "Valor" : "Value", // y-axis Label
				dataset,                  // Dataset
				PlotOrientation.VERTICAL, // Plot Orientation
				false,                    // Show Legend
				true,                     // Use tooltips
				false                     // Generate URLs
			);
	    
		final XYPlot plot = chart.getXYPlot( );

		// The default renderer of createXYLineChart is an XYLineAndShapeRenderer, which makes this
		// cast hold; turning shapes on marks each data point on the line.
		final org.jfree.chart.renderer.xy.XYLineAndShapeRenderer renderer = (org.jfree.chart.renderer.xy.XYLineAndShapeRenderer)plot.getRenderer( );
		renderer.setShapesVisible(true);

		ChartPanel chartPanel = new ChartPanel( chart );
		chartPanel.setPreferredSize(new Dimension(600,300));
		
		return chartPanel;
	}	
	
	// Cross-correlation chart
	private ChartPanel generateCrossCorrelation(String title, ArrayList<Double> data, int maxDelay) {
		// Point i is placed at x = i - maxDelay, e.g. with maxDelay 2 the five values go to
		// -2,-1,0,1,2.
		XYSeries series = new XYSeries(title);
		for(int i=0; i<data.size(); i++) {
			series.add((maxDelay*-1)+i, data.get(i));
		}
		
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(series);
		
		// chart
		JFreeChart chart = ChartFactory.createXYLineChart(
				es? "Correlaci\ufffdn Cruzada":"Cross-Correlation",      // Título chart
				es? "desfase":"delay",              // x-axis Label
				es? "r" : "r", // y-axis Label
				dataset,                  // Dataset
				PlotOrientation.VERTICAL, // Plot Orientation
				false,                    // Show Legend
				true,                     // Use tooltips
				false                     // Generate URLs
			);
	    
		final XYPlot plot = chart.getXYPlot( );
		final org.jfree.chart.renderer.xy.XYLineAndShapeRenderer renderer = (org.jfree.chart.renderer.xy.XYLineAndShapeRenderer)plot.getRenderer( );
		renderer.setShapesVisible(true);


		ChartPanel chartPanel = new ChartPanel( chart );
		chartPanel.setPreferredSize(new Dimension(600,300));


		return chartPanel;		
	}	
	
	// Obtener los datos que se pasarán al algoritmo
	private CrossCorrelationInput getData(ArrayList<Integer> seriesSeleccionadas) throws Exception{
		ArrayList<Serie> series = new ArrayList<Serie>();
		for(Integer i: seriesSeleccionadas) {
			// Indices come from checkbox positions, so they refer to the series list as it was
			// when the dialog was built.
			series.add(principal.getMundo().darSeries().get(i));
		}
		
		String[] nombres = new String[seriesSeleccionadas.size()];
		
		// Sacar nombres y chequear que tengan el mismo número de datos
		int num = series.get(0).getDatos().size();
		for(int i=0; i<series.size(); i++) {
			nombres[i] = series.get(i).getNombre();
			
			// Requires at least two raw entries, leaving at least one measurement once the last
			// entry is dropped.
			if(series.get(i).getDatos().size()-1<=0) {
				throw new Exception(es? "Las series involucradas en el an\ufffdlisis deben contar con por lo menos 1 dato": "The series involved in the analysis must contain at least 1 data point");
			}
			if(series.get(i).getDatos().size()!=num) {
				throw new Exception(es? "Las series involucradas en el an\ufffdlisis deben contar con el mismo n\ufffdmero de datos": "The series involved in the analysis must contain the same amount of data points");
			}
		}
		
		// Sacar datos
		ArrayList<ArrayList<Double> > data = new ArrayList<ArrayList<Double>>();
		for(int i=0; i<series.size(); i++) {
			ArrayList<Double> temp = new ArrayList<Double>();
			for(int j=0; j<series.get(i).getDatos().size()-1; j++) {  //recordar que el último dato es el valor de estado de la serie, no por medición
				// A value whose text is not a number throws NumberFormatException, which
				// actionPerformed shows in an error dialog.
				temp.add(Double.valueOf(Double.parseDouble(series.get(i).getDatos().get(j)+""))); // truco para ponerlo en String y volverlo double
			}
			data.add(temp);
		}

		
		// retornar todo
		return new CrossCorrelationInput(nombres[0], nombres[1], data.get(0).toArray(new Double[data.get(0).size()]), data.get(1).toArray(new Double[data.get(1).size()]));
	}	
	
}
