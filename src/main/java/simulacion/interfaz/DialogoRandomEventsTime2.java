/*
 * Builds a dialog for a second random-event simulation. The user sets the sigma and mu equations
 * through DialogoEcuacion and types an event count; Start then runs the RandomEventsInTime2 engine
 * in mundo and shows the outcome in a modal window. Each event's index is the time axis, and its
 * delta, expected value and result feed a table, a bar chart of deltas and a two-line chart
 * comparing result with expected value. The export button is reused across runs and rewired each
 * time to export the latest table.
 */
package simulacion.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import simulacion.mundo.ExcelExport;
import simulacion.mundo.RandomEventInTime2;
import simulacion.mundo.RandomEventsInTime2;

public class DialogoRandomEventsTime2 extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	// -----------------------------------------------------------------
	// Atributos de clase
	// -----------------------------------------------------------------
	
	
	private JButton butIniciar;
	private JButton butCancelar;
	/**
	 * Each of these two buttons opens DialogoEcuacion on the engine's matching object.
	 */
	private JButton butSetMu;
	private JButton butSetSigma;
	/**
	 * Created once and reused: each run adds it to the new result panel and replaces its listener.
	 */
	private JButton butExcelExport;

	private JTextField txtNumEvents;
	
	// Motor de la simulación
	private RandomEventsInTime2 mundo;
	
	// -----------------------------------------------------------------
	// Locale
	// -----------------------------------------------------------------

	private boolean es = Idioma.isEs();
	
	// -----------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------

	public DialogoRandomEventsTime2( JFrame principal )
	{
		//dar valor inicial al motor
		mundo = new RandomEventsInTime2();
		
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		setTitle(es ? "Opciones de Simulaci\ufffdn" : "Simulation Options");
		setLayout(new GridBagLayout());
		
		// No listener yet; one is attached on each Start run, once there is a table to export.
		butExcelExport = new JButton(es ? "Exportar a Excel" : "Export to Excel");
		butIniciar = new JButton(es ? "Iniciar" : "Start");
		butIniciar.addActionListener(this);
		butCancelar = new JButton(es ? "Cancelar" : "Cancel");
		butCancelar.addActionListener(this);

		butSetMu = new JButton(es ? "..." : "Set");
		butSetMu.addActionListener(this);
		butSetSigma = new JButton(es ? "..." : "Set");
		butSetSigma.addActionListener(this);		
		
		txtNumEvents = new JTextField(7);
		txtNumEvents.setHorizontalAlignment(JTextField.CENTER);
		// the field is parsed as an integer
		txtNumEvents.setText("1");
		
		// Two-column grid: sigma row, mu row, event-count row, then Start and Cancel spanning both
		// columns.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5,5,5,5);
		
		add(new JLabel("Sigma"), c);
		c.gridx++;
		add(butSetSigma, c);
		
		c.gridx = 0;
		c.gridy++;
		add(new JLabel("Mu"), c);
		c.gridx++;
		add(butSetMu, c);
		
		c.gridx = 0;
		c.gridy++;
		add(new JLabel(es ? "# Eventos" : "# of Events"), c);
		c.gridx++;
		add(txtNumEvents, c);
		
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.gridy++;
		add(butIniciar, c);

		c.gridy++;
		add(butCancelar, c);
		
		pack();
		setLocationRelativeTo(principal);
	}

	// -----------------------------------------------------------------
	// Métodos

	@Override
	public void actionPerformed( ActionEvent event )
	{
		Object source = event.getSource();
		if (source == butIniciar)
		{
			try
			{
				// Non-numeric, decimal and non-positive input all end in the same localized
				// message, which the outer catch displays.
				try {
					int valor = Integer.parseInt(txtNumEvents.getText());
					if (valor <= 0)
						throw new Exception();
					mundo.setNumEvents(valor);
				} catch (Exception e) {
					throw new Exception(es ? "El # eventos debe ser mayor a cero" : "The # of events must be greater than zero");
				}
				
				ArrayList<RandomEventInTime2> res = mundo.calculate();
				
				double x[] = new double[res.size()];
				double y[] = new double[res.size()];
				double z[] = new double[res.size()];
				double w[] = new double[res.size()];
				
				// Series para el BarChart
				for (int i = 0; i < res.size(); i++) {
					// The horizontal axis is the event index starting at 0, not an accumulated
					// time.
					x[i] = i;
					
					y[i] = res.get(i).getResult();
					z[i] = res.get(i).getDelta();
					
					// The expected value is what the table's "mu" column and the chart's Mu line
					// show.
					w[i] = res.get(i).getExpected();

				}
				
				// instanciar la tabla
				Object[][] data = new Object[res.size()][4];
				
				for (int i = 0; i < res.size(); i++)
				{
					// Column order is t, mu, delta, res., so the arrays are read as x, w, z, y
					// rather than in declaration order.
					data[i][0] = x[i];
					data[i][1] = w[i];
					data[i][2] = z[i];
					data[i][3] = y[i];
				}

				TableModel model = new DefaultTableModel(data, new String[] {
					"t", "mu", "delta", "res."
				});
				
				JTableCustom tabla = new JTableCustom(model);
				// With auto-resize off, columns keep their width and the horizontal bar scrolls
				// them.
				tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				JScrollPane scrollTabla = new JScrollPane(tabla);
				scrollTabla.setPreferredSize(new Dimension(350, 200));
				scrollTabla.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				scrollTabla.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				
				final ArrayList<JTable> tables = new ArrayList<JTable>();
				tables.add(tabla);
				// Dropping listeners from earlier runs makes one click export only this run's
				// table.
				for (ActionListener al : butExcelExport.getActionListeners())
					butExcelExport.removeActionListener(al);
				butExcelExport.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent evento)
					{
						ExcelExport temp = new ExcelExport(tables);
						temp.write();
					}
				});
				
				
				// A preferred height of 900 inside a 600-high dialog makes the outer scroll pane
				// scroll vertically.
				JPanel temp = new JPanel();
				
				temp.setSize(610, 900);
				temp.setPreferredSize(new Dimension(610, 900));
				
				temp.setLayout(new FlowLayout());
				temp.add(scrollTabla);
				// Adding the button here moves it out of any earlier run's panel, since a Swing
				// component has one parent.
				temp.add(butExcelExport);
				
				// BarChart
				temp.add(generateXYBarChart(es ? "Serie de Deltas" : "Delta Series", x, z));
				
				// LineCharts
				temp.add(generateXYLineChart(es ? "Serie Resultante" : "Resulting Series", x, y, w));
				JDialog temp2 = new JDialog();
				
				temp2.setSize(650, 600);				
				temp2.setPreferredSize(new Dimension(650, 600));				
				temp2.add(new JScrollPane(temp));
				temp2.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				temp2.setLocationRelativeTo(this);
				// Modal, so setVisible blocks this handler until the result window is closed.
				temp2.setModal(true);
				
				temp2.setTitle(es ? "Resultado" : "Result");
				temp2.setVisible(true);			
			}
			catch (Exception e)
			{
				// Reached by the validation message and by any exception from calculate or from
				// building the window.
				e.printStackTrace();
				// -------------------------------------------------------------
				// No se aceptan errores en las validaciones
				// -------------------------------------------------------------
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if (source == butCancelar)
		{
			dispose();
		}
		else if (source == butSetSigma)
		{
			DialogoEcuacion diag = new DialogoEcuacion(mundo.getSigma(), this, "sigma (t) = ");
			diag.setVisible(true);
		}
		else if (source == butSetMu)
		{
			DialogoEcuacion diag = new DialogoEcuacion(mundo.getMu(), this, "mu (t) = ");
			diag.setVisible(true);
		}
	}

	/**
	 * Draws one thin blue bar per event index, with that event's delta as height.
	 */
	private ChartPanel generateXYBarChart(String title, double[] x, double[] y) {
		XYSeries series = new XYSeries(title);
		for (int i = 0; i < x.length; i++)
			series.add(x[i], y[i]);
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(series);
		
		// The third argument is false, so the x axis is numeric rather than a date axis.
		JFreeChart chart = ChartFactory.createXYBarChart(
            title,  // chart title
            "t",               // x axis label
            false,
            (es ? "Valor" : "Value"),               // y axis label
            dataset,                  // data
            PlotOrientation.VERTICAL,
            false,                     // include legend
            true,                     // tooltips
            false                     // urls
        );
		
		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(600, 300));
		
		XYPlot plot = (XYPlot) chart.getPlot();
		
		// The cast holds because createXYBarChart installs an XYBarRenderer.
		XYBarRenderer renderer = (XYBarRenderer) plot.getRenderer();
        renderer.setBarPainter(new StandardXYBarPainter());
        
        renderer.setSeriesPaint(0, Color.BLUE);
        // A margin of 0.95 trims 95% of each bar's width, so deltas show as narrow spikes.
        renderer.setMargin(0.95);
        renderer.setDrawBarOutline(false);

        renderer.setShadowVisible(false);
		
		return chartPanel;
	}
	
	/**
	 * Plots result and expected value against the same x values; all three arrays must have x's
	 * length.
	 */
	private ChartPanel generateXYLineChart(String title, double[] x, double[] y, double[] w) {
		
		XYSeries seriesRes = new XYSeries(es ? "Resultado" : "Result");

		XYSeries seriesMu = new XYSeries("Mu");
		
		for (int i = 0; i < x.length; i++)
		{
			seriesRes.add(x[i], y[i]);
			
			seriesMu.add(x[i], w[i]);
		}
		
		XYSeriesCollection dataset = new XYSeriesCollection();
		// The result series is added first, so it is series 0 and the Mu series is series 1.
		dataset.addSeries(seriesRes);
		
		dataset.addSeries(seriesMu);
		
		JFreeChart chart = ChartFactory.createXYLineChart(
	            title,  // chart title
	            "t",               // x axis label
	            (es ? "Valor" : "Value"),               // y axis label
	            dataset,                  // data
	            PlotOrientation.VERTICAL,
	            true,                     // include legend
	            true,                     // tooltips
	            false                     // urls
	        );
		
		// LineAndShapes
		XYPlot plot2 = (XYPlot) chart.getPlot();
		XYLineAndShapeRenderer renderer2 = (XYLineAndShapeRenderer) plot2.getRenderer();
                
		// Only lines are drawn, without markers at each point.
		renderer2.setShapesVisible(false);
		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(600, 300));
		
		return chartPanel;

	}
}
