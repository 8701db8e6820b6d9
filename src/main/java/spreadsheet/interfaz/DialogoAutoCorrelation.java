/*
 * Builds a modal dialog that runs an auto-correlation on one series chosen from the main window,
 * then shows the results in a second modal dialog. The constructor lays out the controls: one
 * radio button per series, a maximum-delay field and a circular/non-circular choice. The Run
 * button calls actionPerformed, which validates the delay and calls getData. getData passes the
 * chosen series as both inputs of CrossCorrelation. The 2*maxDelay+1 results then feed a table
 * that can be exported to Excel, two charts and a label with the extreme values.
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
import simulacion.interfaz.JTableCustom;
import simulacion.mundo.ExcelExport;

import spreadsheet.mundo.CrossCorrelation;
import spreadsheet.mundo.CrossCorrelationInput;
import spreadsheet.mundo.Serie;

/**
 * Ventana para ingresar los parámetros necesarios para el cálculo de la auto correlación de una serie
 */
public class DialogoAutoCorrelation extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Indica si el idioma seleccionado es español
	 */
	private boolean es = Idioma.isEs();
	
	/**
	 * Referencia a la ventana principal de la aplicación
	 */
	private InterfazSpreadsheet principal;
	
	/**
	 * El resultado de la auto correlación se exporta en un Excel
	 */
	private JButton butExcelExport;
	/** Etiquetas de información */
	private JLabel labField1;
	/** Valores de los parámetros */
	private JTextField txtField1;
	/** Paneles para organizar las etiquetas y textos */
	private JPanel panelFields;
	/** Para ejecutar el cálculo */
	private JButton butRun;
	/** Series de entrada */
	private ArrayList<JRadioButton> radioSeries;
	/** Selección de serie circular */
	private JRadioButton radioCircular;
	/** Selección de serie no circular */
	private JRadioButton radioNonCircular;
	
	/** Formato de notación científica para los valores */
	private NumberFormat formatter = new DecimalFormat( "0.#####E0" );

	/**
	 * Constructor de la ventana.
	 * Se inicializan todos los controles de la interfaz
	 * @param principal Ventana principal de la aplicación.
	 */
	public DialogoAutoCorrelation( InterfazSpreadsheet principal ){

		// Kept so getData can fetch series by the index of their radio button; those indices match
		// only while the main window's series list is unchanged.
		this.principal = principal;
		
		// Created once and reused by every run; actionPerformed replaces its listener each time so
		// the export targets the latest table.
		butExcelExport = new JButton( es?"Exportar a Excel":"Export to Excel" );
		
		setTitle( es?"Auto Correlaci\ufffdn":"Auto-Correlation" );

		// Modal, so the main window is blocked until this dialog is closed.
		setModal( true );

		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

		labField1 = new JLabel( es?"Desfase M\ufffdximo":"Maximum Delay" );
		txtField1 = new JTextField( 7 );
		txtField1.setHorizontalAlignment( JTextField.CENTER );
		// The default of 0 fails the "greater than 0" check in actionPerformed, so the user must
		// enter a value before running.
		txtField1.setText( "0" );

		radioNonCircular = new JRadioButton( es?"Serie no circular":"No data wrapping" );
		radioCircular = new JRadioButton( es?"Serie circular":"Circular series" );
		// The group makes the two wrap modes mutually exclusive, with non-circular selected by
		// default below.
		ButtonGroup groupCorrelation = new ButtonGroup();
		groupCorrelation.add( radioCircular );
		groupCorrelation.add( radioNonCircular );
		radioNonCircular.setSelected( true );
		
		panelFields = new JPanel();
		panelFields.setLayout( new GridBagLayout() );
		GridBagConstraints constraintsFields = new GridBagConstraints();
		constraintsFields.gridx = 0;
		constraintsFields.gridy = 0;
		constraintsFields.anchor = GridBagConstraints.WEST;
		constraintsFields.gridwidth = 1;
		constraintsFields.insets = new Insets( 2, 2, 2, 2 );
		panelFields.add( labField1, constraintsFields );
		// Row 0 holds the label and the text field side by side. The two mode buttons follow on
		// rows 1 and 2, each spanning both columns.
		constraintsFields.gridx++;
		panelFields.add( txtField1, constraintsFields );
		constraintsFields.gridx = 0;
		constraintsFields.gridwidth = 2;
		constraintsFields.gridy++;
		panelFields.add( radioNonCircular, constraintsFields );
		constraintsFields.gridy++;
		panelFields.add( radioCircular, constraintsFields );
		panelFields.setBorder( BorderFactory.createTitledBorder( es?"Par\ufffdmetros":"Parameters" ) );

		butRun = new JButton( es?"Ejecutar":"Run" );
		butRun.addActionListener( this );

		radioSeries = new ArrayList<JRadioButton>();
		// One button per series in list order, so position i in radioSeries is position i in
		// darSeries(); getData relies on this.
		for( Serie s : principal.getMundo().darSeries() )
			radioSeries.add( new JRadioButton( s.getNombre() ) );
		ButtonGroup groupSeries = new ButtonGroup();
		for( JRadioButton r : radioSeries )
			groupSeries.add( r );
		// Preselects the first series; with no series at all, get(0) throws
		// IndexOutOfBoundsException and the dialog is not built.
		radioSeries.get( 0 ).setSelected( true );

		GridBagConstraints constraintsSeries = new GridBagConstraints();
		constraintsSeries.gridx = 0;
		constraintsSeries.gridy = 0;
		constraintsSeries.gridwidth = 2;
		constraintsSeries.anchor = GridBagConstraints.CENTER;

		JPanel panelSeries = new JPanel();
		panelSeries.setLayout( new GridBagLayout() );
		panelSeries.setBorder( BorderFactory.createTitledBorder( "" ) );
		constraintsSeries.gridx = 0;
		constraintsSeries.gridy = 0;
		constraintsSeries.gridwidth = 2;
		panelSeries.add( new JLabel( es?"Serie de Tiempo":"Time Series" ), constraintsSeries );
		constraintsSeries.gridx = 0;
		constraintsSeries.gridy++;
		constraintsSeries.gridwidth = 1;
		constraintsSeries.anchor = GridBagConstraints.WEST;
		// Fills two columns row by row, moving down after column 1. For three series the cells are
		// (0,1), (1,1) and (0,2), under the title in row 0.
		for( JRadioButton radio : radioSeries ){
			panelSeries.add( radio, constraintsSeries );
			if( constraintsSeries.gridx == 1 )
				constraintsSeries.gridy++;
			constraintsSeries.gridx = (constraintsSeries.gridx+1)%2;
		}

		setLayout( new GridBagLayout() );
		GridBagConstraints constraintsMain = new GridBagConstraints();
		constraintsMain.anchor = GridBagConstraints.CENTER;
		constraintsMain.gridx = 0;
		constraintsMain.gridy = 0;
		constraintsMain.insets = new Insets(5, 5, 5, 5 );

		add( panelSeries, constraintsMain );
		constraintsMain.gridy++;
		add( panelFields, constraintsMain );
		constraintsMain.gridy++;
		add( butRun, constraintsMain );

		// pack sizes the dialog to its contents; it is then widened by 60 pixels and that size is
		// stored as the preferred size.
		pack();
		setSize( getWidth()+60, getHeight() );
		setPreferredSize( new Dimension( getWidth(), getHeight() ) );

		setLocationRelativeTo( principal );
	}

	@Override
	/**
	 * Maneja todos los eventos de los controles en la interfaz
	 */
	public void actionPerformed( ActionEvent event ) {
		Object source = event.getSource();

		// Only butRun registers this dialog as its listener, so other sources are ignored.
		if( source == butRun ){
			int maxDelay = 0;
			boolean ok = false;
			try{
				// Blank text, text that is not an integer (NumberFormatException from parseInt)
				// and values of 0 or less all reach the same error message.
				if( txtField1.getText().trim().equals("") )
					throw new Exception();
				maxDelay = Integer.parseInt( txtField1.getText().trim() );
				if( maxDelay <= 0 )
					throw new Exception();
				ok = true;
			}
			catch( Exception e ){
				JOptionPane.showMessageDialog( this, es?"El Desfase M\ufffdximo debe ser un entero mayor a 0.":"The Maximum Delay must be an integer greater than 0.", "Error", JOptionPane.ERROR_MESSAGE );
			}
			// Skipped when the delay was invalid. The button group allows one selection and the
			// first is preselected, so normally exactly one index is collected.
			ArrayList<Integer> seriesSeleccionadas = new ArrayList<Integer>();
			for( int i = 0; i < radioSeries.size() && ok; i++ )
				if( radioSeries.get(i).isSelected() )
					seriesSeleccionadas.add(i);
			if( ok ){
				try{
					// getData throws with a readable message when the series has too few values;
					// the catch below shows that message.
					CrossCorrelationInput cci = getData( seriesSeleccionadas );
					
					// With 10 values the largest allowed delay is 9; a delay of 10 is rejected
					// before CrossCorrelation is built.
					if( maxDelay > cci.getX().length-1 )
						throw new Exception( es?("El desfase m\ufffdximo no puede ser mayor al n\ufffdmero de datos de la serie menos 1 ("+(cci.getX().length-1)+")"):("The maximum delay cannot exceed the amount of data points in the series minus 1 ("+(cci.getX().length-1)+")") );
					
					CrossCorrelation cc = new CrossCorrelation(cci.getX(), cci.getY(), maxDelay);
					ArrayList<Double> res = null;
					// The radio buttons pick whether CrossCorrelation wraps the series
					// (calculateCircular) or not (calculateNonCircular).
					if( radioCircular.isSelected() )
						res = cc.calculateCircular();
					else
						res = cc.calculateNonCircular();

					
					// One row per delay from -maxDelay to +maxDelay. For maxDelay=3 there are 7
					// rows, and row i holds delay i-3 with its value from res.
					Double[][] data = new Double[2*maxDelay+1][2];
					// Sentinels start outside any expected value. The strict < and > keep the
					// first delay reached on ties, so the lowest delay wins.
					double min = Integer.MAX_VALUE;
					int whereMin = 0;
					double max = Integer.MIN_VALUE;
					int whereMax = 0;
					for( int i = 0; i < 2*maxDelay+1; i++ ){
						double value = res.get(i);
						// Converts the row index to a signed delay, e.g. with maxDelay=3 index 0
						// gives -3.0 and index 3 gives 0.0.
						data[i][0] = -1*maxDelay+i+0.0;
						data[i][1] = value;
						if( value < min ){
							min = value;
							whereMin = i-maxDelay;
						}
						if( value > max ){
							max = value;
							whereMax = i-maxDelay;
						}
					}

					// The table columns are the signed delay and the correlation value r, taken
					// straight from the data array.
					TableModel model = new DefaultTableModel( data, new String[]{es?"Desfase":"Delay", es?"r":"r"} );
					JTableCustom tabla = new JTableCustom( model );
					tabla.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
					tabla.setSelectionMode( ListSelectionModel.SINGLE_SELECTION ); 
					JScrollPane scrollTabla = new JScrollPane( tabla );
					scrollTabla.setPreferredSize( new Dimension( 200, 200 ) );
					scrollTabla.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
					scrollTabla.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );

					final ArrayList<JTable> tables = new ArrayList<>();
					tables.add(tabla);

					// Clears listeners from earlier runs; otherwise one click would export every
					// previous table as well.
					for(ActionListener al : butExcelExport.getActionListeners() ) {
						butExcelExport.removeActionListener(al);
					}
					butExcelExport.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							// Writes the single table captured in tables when the button is
							// clicked, not when the result is built.
							ExcelExport exporter = new ExcelExport(tables);
							exporter.write();
						}
					});
					
					JPanel panelResult = new JPanel( );
					panelResult.setSize( 610, 900 );
					panelResult.setPreferredSize( new Dimension( 610, 900 ) );
					panelResult.setLayout( new FlowLayout() );
					panelResult.add( scrollTabla );
					// Adding the shared button here moves it out of any earlier run's result
					// panel, since a Swing component has only one parent.
					panelResult.add(butExcelExport);
					panelResult.add( generateTimeSeries( cci.getNombreX(), cci.getX() ) );
					panelResult.add( generateAutoCorrelation( cci.getNombreY(), res, maxDelay ) );
					// Values use the scientific format of the formatter field; for example
					// 0.012345 is shown as 1.2345E-2.
					if( !es )
						panelResult.add( new JLabel("<html>Maximum auto-correlation is "+formatter.format(max)+" at delay="+whereMax+"<br>Minimum auto-correlation is "+formatter.format(min)+" at delay="+whereMin+"</html>" ) );
					else
						panelResult.add( new JLabel("<html>Auto Correlaci\ufffdn m\ufffdxima es "+formatter.format(max)+" en desfase="+whereMax+"<br>Auto Correlaci\ufffdn m\ufffdnima es "+formatter.format(min)+" en desfase="+whereMin+"</html>" ) );
					JDialog resultDialog = new JDialog();
					resultDialog.setSize( 650, 600 );
					resultDialog.setPreferredSize( new Dimension( 650, 600 ) );
					resultDialog.add( new JScrollPane( panelResult));
					resultDialog.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
					resultDialog.setLocationRelativeTo( principal );
					resultDialog.setModal( true );
					resultDialog.setTitle( es?"Resultado":"Result" );
					// Blocks until the result dialog is closed, because it is modal.
					resultDialog.setVisible( true );

				}
				catch( Exception e ){
					// Covers both the delay-limit check and getData's checks, showing each
					// exception's own message.
					JOptionPane.showMessageDialog( this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE );
				}
			}
		}
	}

	/**
	 * Crea la gráfica de la serie de tiempo de entrada
	 * @param title Título de la gráfica
	 * @param data Arreglo de los datos de la serie
	 * @return Panel con la gráfica
	 */
	private ChartPanel generateTimeSeries( String title, Double[] data ){
		XYSeries series = new XYSeries( title );
		for( int i = 0; i < data.length; i++ )
			series.add( i, data[i] );
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries( series );
		// Flags turn the legend off, tooltips on and URLs off. The title is worded for the current
		// language.
		JFreeChart chart = ChartFactory.createXYLineChart( es?"Serie "+title:title+" Series", "t", es?"Valor":"Value", dataset, PlotOrientation.VERTICAL, false, true, false );
		// The cast relies on createXYLineChart building an XYPlot with a line-and-shape renderer;
		// markers are turned on so each point is visible.
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) ((XYPlot) chart.getPlot()).getRenderer();
		renderer.setShapesVisible( true );
		ChartPanel chartPanel = new ChartPanel (chart);
		chartPanel.setPreferredSize( new Dimension( 600, 300 ) );
		return chartPanel;
	}
	
	/**
	 * Crea la gráfica de la auto correlación de la serie
	 * @param title Título de la gráfica
	 * @param values Valores de la auto correlación
	 * @param maxDelay Desfase máximo
	 * @return Panel con la gráfica
	 */
	private ChartPanel generateAutoCorrelation( String title, ArrayList<Double> values,  int maxDelay ){
		XYSeries series = new XYSeries( title );
		for( int i = 0; i < values.size(); i++ )
			series.add( -1*maxDelay+i, values.get(i) );
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries( series );
		JFreeChart chart = ChartFactory.createXYLineChart( es?"Auto Correlaci\ufffdn":"Auto-Correlation", es?"desfase":"delay", es?"r":"r", dataset, PlotOrientation.VERTICAL, false, true, false );
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) ((XYPlot) chart.getPlot()).getRenderer();
		renderer.setShapesVisible( true );
		ChartPanel chartPanel = new ChartPanel (chart);
		chartPanel.setPreferredSize( new Dimension( 600, 300 ) );
		return chartPanel;
	}

	/**
	 * Transforma los datos de entrada a un objeto de la clase CrossCorrelationInput
	 * @param seriesSeleccionadas Series seleccionadas
	 * @return CrossCorrelationInput
	 * @throws Exception si: 
	 * 		- una de las series seleccionadas tiene 1 o menos datos
	 * 		- alguna de las series no tiene el mismo número de datos
	 */
	private CrossCorrelationInput getData( ArrayList<Integer> seriesSeleccionadas ) throws Exception{
		ArrayList<Serie> series = new ArrayList<Serie>();
		for( Integer i : seriesSeleccionadas )
			series.add( principal.getMundo().darSeries().get(i) );
		String[] nombres = new String[seriesSeleccionadas.size()];
		// The first selected series sets the length that every other selected series must match.
		int count = series.get(0).getDatos().size();
		for( int i = 0; i < series.size(); i++ ){
			nombres[i] = series.get(i).getNombre();
			// Rejects a series with one or zero entries. The last entry is not converted below, so
			// at least two entries are needed to leave one value.
			if( series.get(i).getDatos().size()-1 <= 0 )
				throw new Exception(es?"La serie involucrada en el an\ufffdlisis deben contar con por lo menos 1 dato":"The series involved in the analysis must contain at least 1 data point");
			else if( series.get(i).getDatos().size() != count )
				throw new Exception(es?"La serie involucrada en el an\ufffdlisis deben contar con el mismo n\ufffdmero de datos":"The series involved in the analysis must contain the same amount of data points");				
		}
		ArrayList<ArrayList<Double>> data = new ArrayList<ArrayList<Double>>();
		for( int i = 0; i < series.size(); i++ ){
			ArrayList<Double> values = new ArrayList<Double>();
			// Converts every entry except the last. Each entry goes through its string form and
			// parseDouble, so an entry that is not numeric throws NumberFormatException. That
			// exception reaches the catch in actionPerformed.
			for( int j = 0; j < series.get(i).getDatos().size()-1; j++)
				values.add(Double.parseDouble(""+series.get(i).getDatos().get(j)));
			data.add( values );
		}
		// Both name and both value arrays come from the first selected series. X and Y therefore
		// hold the same values, and CrossCorrelation computes an auto-correlation. Each toArray
		// call fills its own new array.
		return new CrossCorrelationInput( nombres[0], nombres[0], data.get(0).toArray(new Double[data.get(0).size()]), data.get(0).toArray(new Double[data.get(0).size()]) );
	}

}
