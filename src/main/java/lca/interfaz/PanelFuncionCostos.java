/*
 * Lets the user edit the cost parameters held in a shared MundoLCA and shows the resulting
 * reconstruction cost as a JFreeChart line, with cost on the horizontal axis and R on the vertical
 * one. The constructor builds the labelled fields, the transition-model radio buttons and the
 * equations panel, then calls actualizar so the XYPlot exists before the chart wraps it. Each
 * keystroke in a field and each radio choice writes straight into the model and redraws the plot
 * through actualizarGrafica, which evaluates CalculadorVPN for every sample. actualizar can be
 * called later to reload every field from another model.
 */
package lca.interfaz;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import lca.mundo.CalculadorVPN;
import lca.mundo.MundoLCA;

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
 * The panel is its own key and action listener, so every field and button event is routed through
 * the checks on the event source in keyPressed and actionPerformed.
 */
public class PanelFuncionCostos extends JPanel implements KeyListener, ActionListener
{
	private static final long serialVersionUID = 1L;
	private ChartPanel chartPanel;
	
	private JLabel labCostoBase, labAlfa, labTasaDescuento, labTasaProyeccion, labTransicion, labTetha, labGamma,labP;

    private JTextField txtCostoBase, txtAlfa, txtTasaDescuento, txtTasaProyeccion, txtTetha, txtGamma, txtP;


    private JRadioButton radioRecta, radioExponencial, radioPotencial;
	
	private JButton butEcuacionBeneficio;
	/**
	 * panelCashFlow holds the parameter form; jp holds the three fixed equation labels shown above
	 * the form and the chart.
	 */
	private JPanel panelCashFlow, jp;
     
	private JFreeChart chart;
	private XYPlot plot;
	/**
	 * Shared model: each accepted edit is written into it at once, and actualizar may replace the
	 * reference.
	 */
	private MundoLCA mundo;
    /**
     * Language flag read once in the constructor; all texts, including the series names rebuilt on
     * each redraw, use this cached value, so a later language change does not reach this panel.
     */
    private boolean es;
	
	public PanelFuncionCostos(MundoLCA pMundo)
	{
        es = Idioma.isEs();
		mundo=pMundo;
		setLayout(new GridBagLayout());
				
		panelCashFlow=new JPanel(new GridBagLayout());
		panelCashFlow.setBorder(BorderFactory.createTitledBorder(es ? "Flujo de Caja" : "Cash Flow"));

        labCostoBase = new JLabel(es ? "Costo Base (Co)($)" : "Base Cost (Co)($)");
        txtCostoBase = new JTextField(5);
		txtCostoBase.setText(mundo.getCostoBase()+"");
		labAlfa = new JLabel(es ? "Factor de Reparaci\ufffdn (%)" : "Repair Cost Factor (%)");
        labAlfa.setToolTipText(es ? "C_reparaci\ufffdn [en K_min]=C_inicial*(1+alfa)+P" : "Repair Cost [on K_min]=Initial Cost*(1+alpha)+P");
        txtAlfa = new JTextField(5);
		txtAlfa.setText(mundo.getAlfa()+"");
        txtAlfa.setToolTipText(es ? "C_reparaci\ufffdn [en K_min]=C_inicial*(1+alfa)+P" : "Repair Cost [on K_min]=Initial Cost*(1+alpha)+P");

        labTasaDescuento = new JLabel(es ? "Tasa de Descuento (%)" : "Discount Rate (%)");
        txtTasaDescuento = new JTextField(5);
		txtTasaDescuento.setText(mundo.getTasaDescuento()+"");
		labTasaProyeccion = new JLabel(es ? "Tasa Proyecci\ufffdn Costos (%)" : "Cost Projection Rate (%)");
        txtTasaProyeccion = new JTextField(5);
		txtTasaProyeccion.setText(mundo.getTasaProyeccion()+"");
        labTransicion = new JLabel(es ? "Transici\ufffdn de Costos de Reparaci\ufffdn:" : "Repair Cost Transition Model:");
        labTransicion.setToolTipText(es ? "De S_min a K_min" : "From S_min to K_min");
        radioRecta=new JRadioButton(es ? "Recta (costo=a+b*R)" : "Straight Line (cost=a+b*R)");
        radioRecta.setToolTipText(es ? "De S_min a K_min" : "From S_min to K_min");
        radioExponencial=new JRadioButton(es ? "Exponencial (costo=a*e^[b*R])" : "Exponential (cost=a*e^[b*R])");
        radioExponencial.setToolTipText(es ? "De S_min a K_min" : "From S_min to K_min");
        radioPotencial=new JRadioButton(es ? "Potencial (costo=a*R^b)" : "Power (cost=a*R^b)");
        radioPotencial.setToolTipText(es ? "De S_min a K_min" : "From S_min to K_min");
        labTetha = new JLabel(es ? "Factor Tetha" : "Tetha Factor");
        labTetha.setToolTipText(es ? "C_inicial=Co+Tetha*Co*(R_inicial^Gamma)" : "Initial Cost=Co+Tetha*Co*(Initial R^Gamma)");
        txtTetha = new JTextField(5);
		txtTetha.setText(mundo.getTetha()+"");
        txtTetha.setToolTipText(es ? "C_inicial=Co+Tetha*Co*(R_inicial^Gamma)" : "Initial Cost=Co+Tetha*Co*(Initial R^Gamma)");
        labGamma = new JLabel(es ? "Factor Gamma" : "Gamma Factor");
        labGamma.setToolTipText(es ? "C_inicial=Co+Tetha*Co*(R_inicial^Gamma)" : "Initial Cost=Co+Tetha*Co*(Initial R^Gamma)");
        txtGamma = new JTextField(5);
		txtGamma.setText(mundo.getGamma()+"");
        txtGamma.setToolTipText(es ? "C_inicial=Co+Tetha*Co*(R_inicial^Gamma)" : "Initial Cost=Co+Tetha*Co*(Initial R^Gamma)");
        labP = new JLabel("Punishment (P) $");
        labP.setToolTipText(es ? "C_reparaci\ufffdn [en K_min]=C_inicial*(1+alfa)+P" : "Repair Cost [on K_min]=Initial Cost*(1+alpha)+P");
        txtP = new JTextField(5);
		txtP.setText(mundo.getP()+"");
		
		//Centrado de los textfield
		txtCostoBase.setHorizontalAlignment(JTextField.CENTER);
		txtAlfa.setHorizontalAlignment(JTextField.CENTER);
		txtTasaDescuento.setHorizontalAlignment(JTextField.CENTER);
		txtTasaProyeccion.setHorizontalAlignment(JTextField.CENTER);
		txtTetha.setHorizontalAlignment(JTextField.CENTER);
		txtGamma.setHorizontalAlignment(JTextField.CENTER);
		txtP.setHorizontalAlignment(JTextField.CENTER);
		
		//Listeners
		this.radioRecta.addActionListener(this);
		this.radioExponencial.addActionListener(this);
		this.radioPotencial.addActionListener(this);
		
		// Every field reports key presses, releases and typed characters to this panel, and all
		// three are routed to keyPressed.
		this.txtCostoBase.addKeyListener(this);
		this.txtAlfa.addKeyListener(this);
		this.txtTasaDescuento.addKeyListener(this);
		this.txtTasaProyeccion.addKeyListener(this);
		this.txtTetha.addKeyListener(this);
		this.txtGamma.addKeyListener(this);
		this.txtP.addKeyListener(this);
		
        butEcuacionBeneficio = new JButton(es ? "..." : "Set");
		butEcuacionBeneficio.addActionListener(this);
		
		//Configuración de los radiobuttons
		ButtonGroup buttonGroup=new ButtonGroup();
		buttonGroup.add(radioRecta);
		buttonGroup.add(radioExponencial);
		buttonGroup.add(radioPotencial);
		radioRecta.setSelected(true);
		
		// Each form row puts a label in column 0 and its field in column 1, so every pair
		// increments gridx, decrements it back and then moves to the next gridy.
		GridBagConstraints c=new GridBagConstraints();
		c.anchor=GridBagConstraints.WEST;		
		c.gridwidth=1;
		c.gridx=0;
		c.gridy=0;
		c.insets=new Insets(2,2,2,2);
		
		//Panel con los parámetros del método Cash Flow
		panelCashFlow.add(labCostoBase, c);
		c.gridx++;
		panelCashFlow.add(txtCostoBase, c);
		c.gridx--;
		c.gridy++;

        panelCashFlow.add(labP, c);
		c.gridx++;
		panelCashFlow.add(txtP, c);
		c.gridx--;
		c.gridy++;

        panelCashFlow.add(labTetha, c);
		c.gridx++;
		panelCashFlow.add(txtTetha, c);
		c.gridx--;
		c.gridy++;

        panelCashFlow.add(labGamma, c);
		c.gridx++;
		panelCashFlow.add(txtGamma, c);
		c.gridx--;
		c.gridy++;
		
		panelCashFlow.add(labAlfa, c);
		c.gridx++;
		panelCashFlow.add(txtAlfa, c);
		c.gridx--;
		c.gridy++;

        panelCashFlow.add(labTasaDescuento, c);
		c.gridx++;
		panelCashFlow.add(txtTasaDescuento, c);
		c.gridx--;
		c.gridy++;

        panelCashFlow.add(labTasaProyeccion, c);
		c.gridx++;
		panelCashFlow.add(txtTasaProyeccion, c);
		c.gridx--;
		c.gridy++;

        panelCashFlow.add(new JLabel(es ? "Ec. Beneficio" : "Benefit Eq."), c);
		c.gridx++;
		panelCashFlow.add(butEcuacionBeneficio, c);
		c.gridx--;
		c.gridy++;
		
		// From here the transition label and the three radios span both columns, one per row.
		c.gridwidth=2;
		c.anchor=GridBagConstraints.WEST;
		panelCashFlow.add(labTransicion, c);
		c.gridy++;		
		panelCashFlow.add(this.radioRecta, c);
		c.gridy++;
		panelCashFlow.add(this.radioExponencial, c);
		c.gridy++;
		panelCashFlow.add(this.radioPotencial, c);
        
        JLabel labEcuacion1 = new JLabel(es ? "C_reparaci\ufffdn [en K_min]=C_inicial*(1+Factor de Reparaci\ufffdn)+P" :
                "Repair Cost [on K_min]=Initial Cost*(1+Repair Cost Factor)+P");
        JLabel labEcuacion2 = new JLabel(es ? "C_inicial=Co+Tetha*Co*(R_inicial^Gamma)" :
                "Initial Cost=Co+Tetha*Co*(Initial R^Gamma)");
        JLabel labEcuacion3=new JLabel(es ? "R_inicial=1 (escala normalizada), R_inicial=100% (escala absoluta)" :
                "Initial R=1 (normalized scale), Initial R=100% (absolute scale)");
		
		jp = new JPanel();
		jp.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth=1;
		gbc.anchor=GridBagConstraints.WEST;
		gbc.insets=new Insets(5,5,5,5);
		jp.add(labEcuacion1, gbc);
		gbc.gridy++;
		jp.add(labEcuacion2, gbc);
		gbc.gridy++;
		jp.add(labEcuacion3, gbc);
        jp.setBorder(BorderFactory.createTitledBorder(es ? "Ecuaciones" : "Equations"));
		
		//Inicialización de la gráfica
		actualizar(mundo);
		chart=new JFreeChart(es ? "Funci\ufffdn de Costo de Reconstrucci\ufffdn" : "Reconstruction Cost Function",
				JFreeChart.DEFAULT_TITLE_FONT,plot,true);
		chart.setBackgroundPaint(Color.white);
		// The flags enable the properties, save, print, zoom and tooltip features of the chart
		// panel.
		chartPanel=new ChartPanel(chart,true,true,true,true,true);
		chartPanel.setPreferredSize(new Dimension(350,300));
		
		//Agregar al panel principal
		c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.insets=new Insets(10,10,10,10);
		c.gridwidth=2;
		c.anchor=GridBagConstraints.NORTH;
		add(jp,c);
		c.gridy++;
		c.gridwidth=1;
		add(panelCashFlow,c);
		c.gridx++;
		add(chartPanel,c);
	}
	
	/**
	 * Reloads every field and the radio selection from pMundo, then redraws. Radio indices 0, 1
	 * and 2 map to straight line, exponential and power, the same mapping actionPerformed writes
	 * back.
	 */
	public void actualizar(MundoLCA pMundo)
	{
		mundo=pMundo;
		txtTasaDescuento.setText(mundo.getTasaDescuento()+"");
		txtTasaProyeccion.setText(mundo.getTasaProyeccion()+"");
		txtAlfa.setText(mundo.getAlfa()+"");
		txtCostoBase.setText(mundo.getCostoBase()+"");
		txtP.setText(mundo.getP()+"");
		radioRecta.setSelected(mundo.getTipoTransicion()==0);
		radioExponencial.setSelected(mundo.getTipoTransicion()==1);
		radioPotencial.setSelected(mundo.getTipoTransicion()==2);
		txtGamma.setText(mundo.getGamma()+"");
		txtTetha.setText(mundo.getTetha()+"");
		actualizarGrafica();
	}
	
	/**
	 * Rebuilds four datasets on the reused plot: index 0 is the cost curve, 1 a dashed line at
	 * K_min, 2 a dashed line at S_min, and 3 a single red marker for the cost at K_min. Points are
	 * added as (cost, R), so cost runs along the domain axis and R along the range axis.
	 */
	private void actualizarGrafica()
	{
		XYSeries serie=new XYSeries(es ? "Costo" : "Cost");
		double segmentSize=0, l_max=0;
		// The top of R is 1 on a normalized scale, otherwise the model's absolute maximum.
		l_max=mundo.isNormalized() ? 1 : mundo.getAbsoluteMax();
		// The span from l_max down to K_min is cut into 1000 steps; for example l_max 1 and K_min
		// 0.2 give a step of 0.0008.
		segmentSize=(l_max-mundo.getK_min())/1000;
		double x=0, y=0;
		// j runs from 1 to 999, so with those numbers R goes from 0.9992 down to 0.2008; neither
		// l_max nor K_min itself is sampled on the curve, and the cost at K_min is shown by the
		// marker in dataset 3.
		for(int j = 1; j < 1000; j++)
		{
			x=l_max-segmentSize*j;
			y=calcularVPN(x,mundo);
			serie.add(y, x);
		}
		
		//Se crea el gráfico de la función de costos
		if(plot==null)
			plot=new XYPlot();
		XYSeriesCollection dataset=new XYSeriesCollection();
		dataset.addSeries(serie);	
		XYLineAndShapeRenderer renderer=new XYLineAndShapeRenderer();
		renderer.setSeriesLinesVisible(0, true);
		renderer.setSeriesShapesVisible(0, false);
		renderer.setSeriesPaint(0,Color.RED);
		renderer.setSeriesFillPaint(0,Color.RED);		
		// New axes and renderers are made on every redraw and replace those at index 0, so the
		// axis ranges follow the freshly computed curve.
		NumberAxis domain=new NumberAxis(es ? "Costo" : "Cost");
		NumberAxis range=new NumberAxis("R");
		plot.setDataset(0,dataset);
		plot.setRenderer(0,renderer);
		plot.setDomainAxis(0,domain);
		plot.setRangeAxis(0,range);
		plot.mapDatasetToDomainAxis(0,0);
		plot.mapDatasetToRangeAxis(0,0);
		
		//K_min
		XYSeriesCollection datasetKmin = new XYSeriesCollection();
        XYSeries serieKmin = new XYSeries(es ? "K_min" : "K_min");
		// Horizontal line at height K_min, running from cost 0 out to the cost evaluated at K_min.
		serieKmin.add(0, mundo.getK_min());
		serieKmin.add(calcularVPN(mundo.getK_min(),mundo), mundo.getK_min());
		datasetKmin.addSeries(serieKmin);		
		XYLineAndShapeRenderer rendererKmin = new XYLineAndShapeRenderer();
		rendererKmin.setSeriesLinesVisible(0, true);
		rendererKmin.setSeriesShapesVisible(0, false);
		rendererKmin.setSeriesPaint(0,Color.BLACK);
		rendererKmin.setSeriesFillPaint(0,Color.BLACK);
		// Long dashes (50 on, 3 off) mark K_min, while the S_min line below uses short dashes (10
		// on, 6 off) so the two can be told apart.
		rendererKmin.setSeriesStroke(0,new BasicStroke(2f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1f,
                new float[] { 50, 3 }, 0.0f));
		plot.setDataset(1, datasetKmin);
		plot.setRenderer(1, rendererKmin);
		plot.mapDatasetToDomainAxis(1, 0);
		plot.mapDatasetToRangeAxis(1, 0);
		
		//S_min
		XYSeriesCollection datasetSmin = new XYSeriesCollection();
        XYSeries serieSmin = new XYSeries(es ? "S_min" : "S_min");
		serieSmin.add(0, mundo.getS_min());
		// The S_min line takes the same length as the K_min line, the cost at K_min, not a cost
		// evaluated at S_min.
		serieSmin.add(calcularVPN(mundo.getK_min(),mundo), mundo.getS_min());
		datasetSmin.addSeries(serieSmin);		
		XYLineAndShapeRenderer rendererSmin = new XYLineAndShapeRenderer();
		rendererSmin.setSeriesLinesVisible(0, true);
		rendererSmin.setSeriesShapesVisible(0, false);
		rendererSmin.setSeriesPaint(0,Color.BLACK);
		rendererSmin.setSeriesFillPaint(0,Color.BLACK);
		rendererSmin.setSeriesStroke(0,new BasicStroke(2f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1f, new float[] { 10, 6 }, 0.0f));
		plot.setDataset(2, datasetSmin);
		plot.setRenderer(2, rendererSmin);
		plot.mapDatasetToDomainAxis(2, 0);
		plot.mapDatasetToRangeAxis(2, 0);
		
		//Se actualiza el gráfico con el costo en K_min
        XYSeries serie2 = new XYSeries(es ? "Costo[R=K_min]" : "Cost[R=K_min]");
		serie2.add(calcularVPN(mundo.getK_min(),mundo), mundo.getK_min());
		XYSeriesCollection dataset2=new XYSeriesCollection();
		dataset2.addSeries(serie2);
		XYLineAndShapeRenderer renderer2=new XYLineAndShapeRenderer();
		renderer2.setSeriesShapesVisible(0, true);
		renderer2.setSeriesLinesVisible(0, false);
		renderer2.setSeriesPaint(0,Color.RED);
		renderer2.setSeriesFillPaint(0,Color.RED);
		plot.setDataset(3, dataset2);
		plot.setRenderer(3, renderer2);
		plot.mapDatasetToDomainAxis(3, 0);
		plot.mapDatasetToRangeAxis(3, 0);
	
		//Otros configuraciones de la gráfica
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		plot.setBackgroundPaint(Color.lightGray);		
		plot.setAxisOffset(new RectangleInsets(5.0,5.0,5.0,5.0));
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);

		//Nuevamente se procede a reconstruir la gráfica
		repaint();
		revalidate();
	}
	
	/**
	 * Single point of cost evaluation at a given R; it passes 0 as the third argument of
	 * CalculadorVPN.calcularVPN, so every curve point, line end and marker use the same setting.
	 */
	private double calcularVPN(double R,MundoLCA pMundo)
	{
		return CalculadorVPN.calcularVPN(pMundo,R,0);
	}

	/**
	 * Only the first field whose source matches is handled. An empty field is skipped so it can be
	 * cleared while typing; a parse failure or a negative number, thrown on purpose to share the
	 * same catch, shows an error and puts the model's current value back in the field. The plot is
	 * redrawn after every call, even when nothing changed.
	 */
	@Override
    /**
     * Valida los valores numéricos de los campos de texto y los
     * aplica al mundo; los valores inválidos se rechazan
     */
	public void keyPressed(KeyEvent e)
	{
		Object obj=e.getSource();
		if(txtCostoBase==obj && !txtCostoBase.getText().equals(""))
		{
			try
			{
				// For example the text 5.5 is stored, -1 parses but is rejected by the throw
				// below, and abc fails to parse; the last two both end in the catch.
				double nuevo=Double.parseDouble(txtCostoBase.getText());
				if(nuevo<0) throw new Exception();
				mundo.setCostoBase(nuevo);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(this,
                        es ? "El valor ingresado no es v\ufffdlido" : "The value entered is invalid", "Error",
						JOptionPane.ERROR_MESSAGE);
				txtCostoBase.setText(mundo.getCostoBase()+"");
			}
		}
		else if(txtP==obj && !txtP.getText().equals(""))
		{
			try
			{
				double nuevo=Double.parseDouble(txtP.getText());
				if(nuevo<0) throw new Exception();
				mundo.setP(nuevo);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(this,
                        es ? "El valor ingresado no es v\ufffdlido" : "The value entered is invalid", "Error",
						JOptionPane.ERROR_MESSAGE);
				txtP.setText(mundo.getP()+"");
			}
		}
		else if(txtTasaDescuento==obj && !txtTasaDescuento.getText().equals(""))
		{
			try
			{
				double nuevo=Double.parseDouble(txtTasaDescuento.getText());
				if(nuevo<0) throw new Exception();
				mundo.setTasaDescuento(nuevo);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(this,
                        es ? "El valor ingresado no es v\ufffdlido" : "The value entered is invalid", "Error",
						JOptionPane.ERROR_MESSAGE);
				txtTasaDescuento.setText(mundo.getTasaDescuento()+"");
			}
		}
		else if(txtTasaProyeccion==obj && !txtTasaProyeccion.getText().equals("") && !txtTasaProyeccion.getText().equals("-"))
		{
			try
			{
				double nuevo=Double.parseDouble(txtTasaProyeccion.getText());
				mundo.setTasaProyeccion(nuevo);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(this,
                        es ? "El valor ingresado no es v\ufffdlido" : "The value entered is invalid", "Error",
						JOptionPane.ERROR_MESSAGE);
				txtTasaProyeccion.setText(mundo.getTasaProyeccion()+"");
			}
		}
		else if(txtAlfa==obj && !txtAlfa.getText().equals(""))
		{
			try
			{
                double nuevo = Double.parseDouble(txtAlfa.getText());
				if(nuevo<0) throw new Exception();
				mundo.setAlfa(nuevo);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(this,
						es ? "El valor ingresado no es v\ufffdlido" : "The value entered is invalid", "Error",
						JOptionPane.ERROR_MESSAGE);
				txtAlfa.setText(mundo.getAlfa()+"");
			}
		}
		else if(txtTetha==obj && !txtTetha.getText().equals(""))
		{
			try
			{
                double nuevo = Double.parseDouble(txtTetha.getText());
				if(nuevo<0) throw new Exception();
				mundo.setTetha(nuevo);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(this,
						es ? "El valor ingresado no es v\ufffdlido" : "The value entered is invalid", "Error",
						JOptionPane.ERROR_MESSAGE);
				txtTetha.setText(mundo.getTetha()+"");
			}
		}
		else if(txtGamma==obj && !txtGamma.getText().equals(""))
		{
			try
			{
                double nuevo = Double.parseDouble(txtGamma.getText());
				if(nuevo<0) throw new Exception();
				mundo.setGamma(nuevo);
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(this,
						es ? "El valor ingresado no es v\ufffdlido" : "The value entered is invalid", "Error",
						JOptionPane.ERROR_MESSAGE);
				txtGamma.setText(mundo.getGamma()+"");
			}
		}
		
		actualizarGrafica();
	}

	/**
	 * Each keystroke thus produces up to three passes through keyPressed, each parsing the field
	 * and recomputing the curve; since the same text is written each time, repeated passes leave
	 * the model unchanged.
	 */
	@Override
	public void keyReleased(KeyEvent arg0) 
	{keyPressed(arg0);}

	@Override
	public void keyTyped(KeyEvent arg0) 
	{keyPressed(arg0);}

	/**
	 * Radio events map the selected button to transition type 0, 1 or 2 and redraw; the
	 * benefit-equation button opens DialogoEcuacionBeneficio only for absolute scales and
	 * otherwise shows an error.
	 */
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		Object obj=event.getSource();
		if(obj==radioRecta || obj==radioExponencial || obj==radioPotencial)
		{
			// Reads the group's selection rather than the event source, so the stored type matches
			// the checked button.
			if(radioRecta.isSelected())
				mundo.setTipoTransicion(0);
			else if(radioExponencial.isSelected())
				mundo.setTipoTransicion(1);
			else if(radioPotencial.isSelected())
				mundo.setTipoTransicion(2);
			
			actualizarGrafica();
		}
		else if(butEcuacionBeneficio==obj)
		{
			// On a normalized scale the dialog is not opened at all, and the error message below
			// is shown in its place.
			if(!mundo.isNormalized())
			{
				DialogoEcuacionBeneficio diag=new DialogoEcuacionBeneficio(this,mundo);
				diag.setVisible(true);
			}
			else
				JOptionPane.showMessageDialog(this,
                        es ? "La ecuaci\ufffdn de beneficio s\ufffdlo tiene sentido con escalas absolutas (no normalizadas)" :
                                "Th benefit equation only makes sense with absolute scales (not normalized)", "Error",
						JOptionPane.ERROR_MESSAGE);
		}
	}
	
}
