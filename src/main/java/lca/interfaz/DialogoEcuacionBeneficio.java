package lca.interfaz;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import lca.mundo.MundoLCA;

import maths.interpretador.MathEvaluator;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

import simulacion.interfaz.Idioma;

/**
 * Editor de ecuaciones para el calculo del beneficio
 * Usa la clase MathEvaluator
 * @see MathEvaluator
 * @see ChartPanel
 * @see JFreeChart
 * @see XYPlot
 * @see XYLineAndShapeRenderer
 * @see XYSeries
 * @see XYSeriesCollection
 * @see NumberAxis
 * @see RectangleInsets
 * @see DatasetRenderingOrder
 * @see BasicStroke 
 * @see JPanel
 * @see JDialog
 * @see GridBagLayout
 * @see GridBagConstraints
 * @see Insets 
 * @see Component
 * @see Color
 * @see Dimension
 * @see JLabel
 * @see JTextField
 * @see JButton
 * @see JOptionPane
 * @see Idioma
 * @see ActionListener
 * @see DocumentListener
 * @see DocumentEvent
 * @see ActionEvent
 * @see MundoLCA
 */
public class DialogoEcuacionBeneficio extends JDialog implements ActionListener, DocumentListener {
	
	
	/**
	 * Identificador unico de esta serializable
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Caja de texto con la ecuacion de beneficio
	 */
	private JTextField txtEcuacion;
	
	/**
	 * Boton para graficar
	 */
	private JButton butGraficar;
	
	/**
	 * Boton para actualizar la grafica
	 */
	private JButton butUpdateGrafica;
	
	/**
	 * Botón para salir del diálogo
	 */
	private JButton butOK;
	
	/**
	 * Atributo que indica si el idioma es español
	 */
	private boolean es;

	/**
	 * Referencia a al mundo
	 */
	private MundoLCA mundo;
	
	/**
	 * Gráfico
	 */
	private JFreeChart chart;
	
	/**
	 * Panel de gráfico
	 */
	private ChartPanel chartPanel;
	
	/**
	 * Plot principal de la gráfica
	 */
	private XYPlot plot;
	
	/**
	 * Constructor de la clase
	 * @param mundo
	 */
	public DialogoEcuacionBeneficio(Component principal, MundoLCA mundo)
	{
		es = Idioma.isEs( );
		this.mundo = mundo;
		
		setModal(true);
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		setTitle(es ? "Ecuaci\ufffdn de Beneficio" : "Benefit Equation");
		
		//Instancia de componentes
		txtEcuacion = new JTextField(25);
		// The text is set before the listener is attached, so loading the current equation does
		// not write it back into the world.
		txtEcuacion.setText( mundo.getEcuacionBeneficio( ) );
		// Every edit is stored in mundo right away. The graph changes only when actualizarGrafica
		// runs, and that method reads the equation from mundo, not from the field.
		txtEcuacion.getDocument( ).addDocumentListener( this );
		txtEcuacion.setToolTipText("<html>"+(es?"Funciones soportadas":"Supported functions")+":<br>+, -, *, /, ^, %, cos, sin, tan, acos, asin, atan,<br>sqrt, sqr, ln, min, max, ceil, floor, abs, neg, rnd, exp, log</html>");
		butGraficar = new JButton(es ? "Graficar" : "Graph");
		butGraficar.addActionListener(this);
		butOK = new JButton("OK");
		butOK.addActionListener(this);
		butUpdateGrafica = new JButton(es ? "Actualizar Gr\ufffdfica" : "Update Graph");
		butUpdateGrafica.addActionListener( this );
		
		//mostrar error
		try {
			// Builds the plot before the chart exists. If the stored equation cannot be evaluated,
			// an error is shown and the dialog still opens.
			actualizarGrafica( );
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, 
					es ?  "<html>La ecuaci\ufffdn actual de beneficio tiene errores.<br>" +
							"Verifique que la \ufffdnica variable independiente sea R<br>" +
							"y que est\ufffd usando funciones soportadas por el editor de ecuaciones.</html>" :
					"<html>The current benefit equation contains errors.<br>" +
					"Please verify that R is the only independent variable<br>" +
					"and that you are using functions supported by the equation editor.</html>", "Error", JOptionPane.ERROR_MESSAGE);
		}
		
		//El gráfico necesita un plot aunque la ecuación tenga errores
		if ( plot == null )
		{
			plot = new XYPlot( );
		}
		
		//Gráfico
		chart = new JFreeChart(es ? "Funci\ufffdn de Costos" : "Cost Function",JFreeChart.DEFAULT_TITLE_FONT, plot,true);
		chart.setBackgroundPaint(Color.white);
		chartPanel = new ChartPanel(chart, true, true,true,true, true);
		chartPanel.setPreferredSize(new Dimension(350, 300));	
		
        //Botones
        JPanel panelButs = new JPanel( );
        GridBagConstraints gbc = new GridBagConstraints( );
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		panelButs.add(butUpdateGrafica, gbc);
		gbc.gridx++;
		panelButs.add(butOK, gbc);
		
		//Panel con los botones y el gráfico
		JPanel panelTemp = new JPanel( );
		panelTemp.setLayout(new GridBagLayout( ));
		gbc = new GridBagConstraints( );
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		panelTemp.add(chartPanel, gbc);
		gbc.gridy++;
		gbc.gridwidth = 1;
		panelTemp.add(panelButs, gbc);
	
		//Layout
		GridBagConstraints c = new GridBagConstraints( );
		setLayout( new GridBagLayout( ) );
		c.insets = new Insets(10, 10, 10, 10);
		c.gridx = 0; c.gridy = 0; c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		add(new JLabel("B(R) = "), c);
		c.anchor = GridBagConstraints.WEST;
		c.gridx++; c.gridwidth = 1; add(txtEcuacion,c);
		c.gridwidth = 2; c.anchor = GridBagConstraints.NORTH;
		c.gridx = 0; c.gridy++; add(panelTemp, c);
		
		//fin
		pack();
		
		//location
		setLocationRelativeTo(principal);
	}
	
	/**
	 * Actualiza la grafica del gráfico
	 */
	private void actualizarGrafica( ) throws Exception
	{
		//Crea series a graficar
		XYSeries serie = new XYSeries(es ? "Beneficio" : "Benefit");
		XYSeries serie2 = new XYSeries(es ? "Costo Inicial" : "Initial Cost");
		
		//Evaluador de ecuaciones
		MathEvaluator me = new MathEvaluator(mundo.getEcuacionBeneficio());
		
		//Capturas el maximo de la solucion
		double absoluteMax_original = mundo.getAbsoluteMax( );
		// R is sampled at 100 evenly spaced points up to 150% of the current maximum, or up to 1.5
		// when normalized. Example: absoluteMax 200 gives steps of 3, so R runs 3, 6, ... 300.
		double segmentSize = (mundo.isNormalized( ) ? 1.5 : (1.5*absoluteMax_original)) / 100.0;
		double R;
		double B;
		double ci;
		
		//Variable de paso
		double maxB = 0;
		// Records which series set the latest new maximum: true for benefit, false for initial
		// cost. The markers are drawn on that series' range axis so their height maxB matches its
		// scale.
		boolean rangeB = true;
		
		//Series a graficar
		for ( int i = 1; i <= 100; i++ )
		{
			//Asigna en el mundo y encuentra valores
			R = segmentSize * i;
			// absoluteMax is set to each R before reading getCostoInicial, so the cost point
			// belongs to that R. The original value is put back after the loop; B is evaluated
			// first, so an equation that fails leaves the model's maximum as it was.
			me.addVariable("R",R);
			B = me.getValue( );
			mundo.setAbsoluteMax( R );
			ci = mundo.getCostoInicial( );
			serie.add(R, B);
			serie2.add(R, ci);
			
			//Cambia maxB y rangeB
			if ( B > maxB )
			{
				maxB = B;
				rangeB = true;
			}
			if ( ci > maxB )
			{
				maxB = ci;
				rangeB = false;
			}
		}
		
		//Restaura el mundo
		mundo.setAbsoluteMax( absoluteMax_original );
		
		//crea si es necesario
		if ( plot == null )
		{
			// The plot is reused across calls so the chart built in the constructor shows each
			// update. Every dataset index below is overwritten rather than appended.
			plot = new XYPlot( );
		}
		
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(serie);
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		renderer.setSeriesLinesVisible(0, true);
		renderer.setSeriesShapesVisible(0, false);
		renderer.setSeriesPaint(0, Color.BLUE);
		renderer.setSeriesFillPaint(0, Color.BLUE);
		NumberAxis domain = new NumberAxis(es ? "R" : "R");
		NumberAxis range = new NumberAxis(es ? "Beneficio ($)" : "Benefit ($)");
		
		// Index 0 is the benefit curve on range axis 0. Indices 1 and 2 are the K_min and S_min
		// markers, and index 3 is the initial cost.
		plot.setDataset(0, dataset);
		plot.setRenderer(0, renderer);
		plot.setDomainAxis(0, domain);
		plot.setRangeAxis(0, range);
		plot.mapDatasetToDomainAxis(0, 0);
		plot.mapDatasetToRangeAxis(0, 0);
		
		//dataset de K_min
		XYSeriesCollection datasetKmin = new XYSeriesCollection();
		XYSeries serieKmin = new XYSeries(es ? "K_min" : "K_min");
		// Two points at the same x give a vertical line from 0 up to the highest value plotted.
		serieKmin.add(mundo.getK_min( ), 0);
		serieKmin.add(mundo.getK_min( ), maxB);
		datasetKmin.addSeries(serieKmin);
		XYLineAndShapeRenderer rendererKmin = new XYLineAndShapeRenderer();
		rendererKmin.setSeriesLinesVisible(0, true);
		rendererKmin.setSeriesShapesVisible(0, false);
		rendererKmin.setSeriesPaint(0, Color.BLACK);
		rendererKmin.setSeriesFillPaint(0, Color.BLACK);
		// Both markers are black, so K_min uses long dashes and S_min short ones to tell them
		// apart.
		rendererKmin.setSeriesStroke( 0, new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[]{50,3}, 0) );
		
		plot.setDataset(1, datasetKmin);
		plot.setRenderer(1, rendererKmin);
		
		//dataset de S_min
		XYSeriesCollection datasetSmin = new XYSeriesCollection();
		XYSeries serieSmin = new XYSeries(es ? "S_min" : "S_min");
		serieSmin.add(mundo.getS_min( ), 0);
		serieSmin.add(mundo.getS_min( ), maxB);
		datasetSmin.addSeries(serieSmin);
		XYLineAndShapeRenderer rendererSmin = new XYLineAndShapeRenderer();
		rendererSmin.setSeriesLinesVisible(0, true);
		rendererSmin.setSeriesShapesVisible(0, false);
		rendererSmin.setSeriesPaint(0, Color.BLACK);
		rendererSmin.setSeriesFillPaint(0, Color.BLACK);
		rendererSmin.setSeriesStroke( 0, new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1f, new float[]{10,6}, 0) );
		
		plot.setDataset(2, datasetSmin);
		plot.setRenderer(2, rendererSmin);
		
		// dataset de costo inicial
		XYSeriesCollection dataset2 = new XYSeriesCollection();
		dataset2.addSeries(serie2);
		XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
		renderer2.setSeriesLinesVisible(0, true);
		renderer2.setSeriesShapesVisible(0, false);
		renderer2.setSeriesPaint(0, Color.RED);
		renderer2.setSeriesFillPaint(0, Color.RED);
		NumberAxis range2 = new NumberAxis(es ? "Costo Inicial ($)" : "Initial Cost ($)");
		
		// The initial cost gets its own range axis 3 because its scale can differ from the
		// benefit's.
		plot.setDataset(3, dataset2);
		plot.setRenderer(3, renderer2);
		plot.setRangeAxis(3, range2);
		plot.mapDatasetToDomainAxis(3, 0);
		plot.mapDatasetToRangeAxis(3, 3);
		
		// mapea dataset 1 a domain axis 0
		plot.mapDatasetToDomainAxis(1, 0);
		plot.mapDatasetToRangeAxis(1, rangeB ? 0 : 3);
		
		// mapea dataset 2 a domain axis 0
		plot.mapDatasetToDomainAxis(2, 0);
		plot.mapDatasetToRangeAxis(2, rangeB ? 0 : 3);
		
		
		// FORWARD draws datasets in ascending index order, so the initial cost curve is painted
		// over the markers and the benefit curve.
		plot.setDatasetRenderingOrder( DatasetRenderingOrder.FORWARD );
		plot.setBackgroundPaint(Color.lightGray);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		
		repaint( );
		validate( );		
	}
	
	/**
	 * Atender cambios de la ecuacion de beneficio
	 * @param arg0
	 */
	public void changedUpdate(DocumentEvent arg0) 
	{
		
		Object source=arg0.getDocument( );
		if(txtEcuacion.getDocument( ) == source) {
			// The raw text is stored even when it does not parse. Errors surface only when the
			// graph is rebuilt.
			mundo.setEcuacionBeneficio( txtEcuacion.getText( ) );
		}
		
	}

	/**
	 * Attend a document insert event
	 * @param arg0, document event
	 */
	public void insertUpdate(DocumentEvent arg0) {
		// Insertions and removals are handled like any change so the stored equation always
		// matches the field.
		changedUpdate(arg0);
	}
	
	/**
	 * Attend a document remove event
	 * @param arg0, document event
	 */
	public void removeUpdate(DocumentEvent arg0) {
		changedUpdate(arg0);
	}
	
	/**
	 * Atiende las acciones de usuario
	 * @param event
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource( );
		
		if ( source == butUpdateGrafica )
		{
			try {
				// If evaluation fails inside the loop, the exception is thrown before the plot's
				// datasets are replaced, so the previous graph stays on screen.
				actualizarGrafica( );
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, 
						es ?  "<html>La ecuaci\ufffdn actual de beneficio tiene errores.<br>" +
								"Verifique que la \ufffdnica variable independiente sea R<br>" +
								"y que est\ufffd usando funciones soportadas por el editor de ecuaciones.</html>" :
						"<html>The current benefit equation contains errors.<br>" +
						"Please verify that R is the only independent variable<br>" +
						"and that you are using functions supported by the equation editor.</html>", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if ( source == butOK )
		{
			dispose( );
		}
		
	}

}
