/*
 * Builds a dialog that collects settings for a one-dimensional random-event simulation, runs the
 * RandomEventsInTime1 engine held in mundo, and shows the events in a modal result window. The
 * constructor lays out the controls, and actionPerformed routes every click. The two Set buttons
 * hand the engine's magnitude and time-between-events objects to DialogoEcuacion. Start writes the
 * stop mode and stop value into the engine, calls calculate, and turns the events into a table, a
 * bar chart of single magnitudes and a stepped line of cumulative magnitude. The export button is
 * shared across runs and rewired on each one.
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

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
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
import simulacion.mundo.RandomEventInTime1;
import simulacion.mundo.RandomEventsInTime1;

public class DialogoRandomEventsTime1 extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	
	// -----------------------------------------------------------------
	// Atributos de clase
	// -----------------------------------------------------------------
	
	
	private JButton butIniciar;
	private JButton butCancelar;
	private JButton butSetTimeBetweenEvents;
	private JButton butSetMagnitudes;
	/**
	 * Created once and reused by every run: each Start adds it to the new result panel and
	 * replaces its listener.
	 */
	private JButton butExcelExport;
	/**
	 * These two buttons share a ButtonGroup, so only one can be selected; the choice decides
	 * whether txtField1 is parsed as a maximum time (double) or an event count (int).
	 */
	private JRadioButton radioTmax;
	private JRadioButton radioNumEvents;
	private JTextField txtField1;

	// Motor de la simulación
	private RandomEventsInTime1 mundo;
	
	// -----------------------------------------------------------------
	// Locale
	// -----------------------------------------------------------------
	
	private boolean es = Idioma.isEs();

	// -----------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------

	public DialogoRandomEventsTime1( JFrame principal )
	{
		//dar valor inicial al motor
		mundo = new RandomEventsInTime1();
		
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		setTitle(es ? "Opciones de Simulaci\ufffdn" : "Simulation Options");
		setLayout(new GridBagLayout());
		
		// No listener yet; one is attached on each Start run, once there is a table to export.
		butExcelExport = new JButton(es ? "Exportar a Excel" : "Export to Excel");
		butIniciar = new JButton(es ? "Iniciar" : "Start");
		butIniciar.addActionListener(this);
		butCancelar = new JButton(es ? "Cancelar" : "Cancel");
		butCancelar.addActionListener(this);

		butSetTimeBetweenEvents = new JButton(es ? "..." : "Set");
		butSetTimeBetweenEvents.addActionListener(this);
		butSetMagnitudes = new JButton(es ? "..." : "Set");
		butSetMagnitudes.addActionListener(this);

		radioTmax = new JRadioButton("t_max");
		radioNumEvents = new JRadioButton(es ? "# Eventos" : "# of Events");
		radioTmax.setSelected(true);
		ButtonGroup g = new ButtonGroup();
		g.add(radioNumEvents);
		g.add(radioTmax);
		
		txtField1 = new JTextField(7);
		txtField1.setHorizontalAlignment(JTextField.CENTER);
		// This default suits t_max mode; in event-count mode Integer.parseInt rejects "1.0" and
		// the event-count message is shown, so a whole number must be typed.
		txtField1.setText("1.0");
		
		// Two-column grid: magnitudes row, time-between-events row, the radio pair, then the text
		// field, Start and Cancel each spanning both columns via gridwidth 2.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5,5,5,5);
		
		add(new JLabel(es ? "Magnitudes" : "Magnitudes"), c);
		c.gridx++;
		add(butSetMagnitudes, c);
		
		c.gridx = 0;
		c.gridy++;
		add(new JLabel(es ? "Tiempo entre eventos" : "Time between events"), c);
		
		c.gridx++;
		add(butSetTimeBetweenEvents, c);
		
		c.gridx = 0;
		c.gridy++;
		add(radioTmax, c);
		
		c.gridx++;
		add(radioNumEvents, c);
		
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		add(txtField1, c);
		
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
				// The stop mode goes to the engine first, then the value parsed for that same
				// mode.
				mundo.setT_max(radioTmax.isSelected());
				if (radioTmax.isSelected()) {
					// The inner try turns both a parse failure and a non-positive value into one
					// localized message, which the outer catch then shows.
					try {
						double valor = Double.parseDouble(txtField1.getText());
						if (valor <= 0)
							throw new Exception();
						mundo.setCondition(valor);
					} catch (Exception e) {
						throw new Exception(es ? "El tiempo m\ufffdximo debe ser mayor a cero" : "The maximum time must be greater than zero");
					}
				} else {
					try {
						int valor = Integer.parseInt(txtField1.getText());
						if (valor <= 0)
							throw new Exception();
						mundo.setCondition(valor);
					} catch (Exception e) {
						throw new Exception(es ? "El # eventos debe ser mayor a cero" : "The # of events must be greater than zero");
					}
				}
				
				ArrayList<RandomEventInTime1> res = mundo.calculate();
				
				double[] x = new double[res.size()];
				double[] y = new double[res.size()];
				
				// Each event contributes two points, so w and z are twice as long as x and y; this
				// lets the cumulative line rise as vertical steps.
				double[] w = new double[res.size()*2];
				double[] z = new double[res.size()*2];
				
				for (int i = 0; i < res.size(); i++) {
					// Event times are running sums of the deltas; the i == 0 case avoids reading
					// x[-1]. Example: deltas 0.5 and 1.0 give x = 0.5, 1.5.
					x[i] = (i == 0 ? res.get(i).getDeltaT() : x[i-1] + res.get(i).getDeltaT());
					y[i] = res.get(i).getMagnitude();
					
					// Series para el LineChart
					w[i*2] = x[i];
					w[i*2+1] = x[i];
					// The first point of each pair holds the previous total and the second adds
					// this magnitude, both at x[i]. With magnitudes 2 and 3 and the times above: w
					// = 0.5, 0.5, 1.5, 1.5 and z = 0, 2, 2, 5.
					z[i*2] = (i == 0 ? 0 : z[i*2-1]);
					z[i*2+1] = (i == 0 ? y[i] : z[i*2-1] + y[i]);
				}
				
				// instanciar la tabla
				Object[][] data = new Object[res.size()][4];
				
				for (int i = 0; i < res.size(); i++)
				{
					// Row numbers start at 1; the last column reads the odd-index z entry, the
					// total after this event (2 and 5 in the example).
					data[i][0] = (i+1);
					data[i][1] = x[i];
					data[i][2] = y[i];
					data[i][3] = z[i*2+1];
				}
				TableModel model = new DefaultTableModel(data, new String[] {
					(es ? "#" : "#"), "t", "mag.", (es ? "mag. acum." : "cum. mag.")
				});
				
				JTableCustom tabla = new JTableCustom(model);
				// With auto-resize off, columns keep their width and the always-shown horizontal
				// bar scrolls them.
				tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				JScrollPane scrollTabla = new JScrollPane(tabla);
				scrollTabla.setPreferredSize(new Dimension(350, 200));
				scrollTabla.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				scrollTabla.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
				
				final ArrayList<JTable> tables = new ArrayList<JTable>();
				tables.add(tabla);
				// Dropping listeners from earlier runs makes one click export only this run's
				// table, not every table produced so far.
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
				
				// A preferred height of 900 inside a 600-high dialog forces the outer scroll pane
				// to scroll vertically.
				JPanel temp = new JPanel();
				
				temp.setSize(610, 900);
				temp.setPreferredSize(new Dimension(610, 900));
				
				temp.setLayout(new FlowLayout());
				temp.add(scrollTabla);
				// Adding the button here moves it out of any earlier run's panel, since a Swing
				// component has a single parent.
				temp.add(butExcelExport);
				
				temp.add(generateXYBarChart(es ? "Serie Puntual" : "Point Series", x, y));
				
				// LineChart
				temp.add(generateXYLineChart(es ? "Serie Acumulada" : "Cumulative Series", w, z));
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
				// Reached by the localized validation messages and by any exception thrown while
				// calculating or building the result window.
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
		else if (source == butSetMagnitudes)
		{
			DialogoEcuacion diag = new DialogoEcuacion(mundo.getMagnitudes(), this, "mag. = ");
			diag.setVisible(true);
		}
		else if (source == butSetTimeBetweenEvents)
		{
			DialogoEcuacion diag = new DialogoEcuacion(mundo.getTimeBetweenEvents(), this, "delta_t = ");
			diag.setVisible(true);
		}
	}
	
	/**
	 * Draws one thin blue bar per event, at its time, with its magnitude as height.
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
        // A margin of 0.95 trims 95% of each bar's width, so events show as narrow spikes.
        renderer.setMargin(0.95);
        renderer.setDrawBarOutline(false);

        renderer.setShadowVisible(false);
		
		return chartPanel;
	}
	
	/**
	 * Draws the stepped cumulative series; its repeated x values stay as separate points because
	 * XYSeries allows duplicates by default.
	 */
	private ChartPanel generateXYLineChart(String title, double[] x, double[] y) {
		
		XYSeries series = new XYSeries(title);
		for (int i = 0; i < x.length; i++)
			series.add(x[i], y[i]);
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(series);
		
		JFreeChart chart = ChartFactory.createXYLineChart(
	            title,  // chart title
	            "t",               // x axis label
	            (es ? "Valor" : "Value"),               // y axis label
	            dataset,                  // data
	            PlotOrientation.VERTICAL,
	            false,                     // include legend
	            true,                     // tooltips
	            false                     // urls
	        );
		
		// LineAndShapes
		XYPlot plot2 = (XYPlot) chart.getPlot();
		XYLineAndShapeRenderer renderer2 = (XYLineAndShapeRenderer) plot2.getRenderer();
                
		// Only the line is drawn, without a marker at each step corner.
		renderer2.setShapesVisible(false);
		
		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(600, 300));
		
		return chartPanel;

	}
}
