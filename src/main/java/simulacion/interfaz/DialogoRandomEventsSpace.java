/*
 * Collects the parameters of a random-events-in-space simulation (center, number of events, a
 * circle radius or rectangle bounds, and whether the direction setting is by distance or by
 * count), validates them and writes them into a RandomEventsInSpace model. The Start button then
 * runs the model's calculate and shows the points in a modal window with a table, an Excel export
 * button and a scatter chart. The two "Set" buttons open a DialogoVariable on distribution objects
 * taken from the same model, so edits made there are held by that model when Start is pressed. The
 * one model instance and the one export button are reused across every run of the dialog.
 */
package simulacion.interfaz;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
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

import simulacion.mundo.DataPoint;
import simulacion.mundo.ExcelExport;
import simulacion.mundo.RandomEventsInSpace;

public class DialogoRandomEventsSpace extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JButton butIniciar;
	private JButton butCancelar;
	private JButton butSetEventDistrib;
	private JButton butSetMagnitudes;
	private JButton butExcelExport;

	private JRadioButton radioCircle;
	private JRadioButton radioRectangle;
	private JRadioButton radioDistance;
	private JRadioButton radioNum;

	private JTextField txtNumEvents;
	private JTextField txtCenterX;
	private JTextField txtCenterY;

	private JTextField txtRadio;

	private JTextField txtMaxX;
	private JTextField txtMaxY;
	private JTextField txtMinX;
	private JTextField txtMinY;

	/**
	 * Single model for the dialog's lifetime; values written by an earlier Start stay in it until
	 * overwritten, and the chart reads its settings back from here.
	 */
	private  RandomEventsInSpace mundo;

	/**
	 * Language flag read once in the constructor; every label, title and error message picks its
	 * Spanish or English text from it.
	 */
	private boolean es;
	
	public DialogoRandomEventsSpace(JFrame principal) {

		es = Idioma.isEs(); 
		
		mundo = new RandomEventsInSpace();
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(es? "Opciones de Simulaci\ufffdn":"Simulation Options");

		setLayout(new GridBagLayout());

		// Not placed in this dialog and given no listener here; each successful run puts it on the
		// result panel and attaches a new export listener.
		butExcelExport = new JButton(es? "Exportar a Excel":"Export to Excel");

		butIniciar = new JButton(es? "Iniciar":"Start");
		butIniciar.addActionListener(this);

		butCancelar = new JButton(es? "Cancelar":"Cancel");
		butCancelar.addActionListener(this);

		butSetEventDistrib = new JButton(es? "...":"Set");
		butSetEventDistrib.addActionListener(this);

		butSetMagnitudes = new JButton(es? "...":"Set");
		butSetMagnitudes.addActionListener(this);

		radioDistance = new JRadioButton(es? "Distancia entre eventos":"Distance between events");
		radioNum = new JRadioButton(es? "# Eventos":"# of Events");

		radioDistance.setSelected(true);

		ButtonGroup groupDistrib = new ButtonGroup();

		groupDistrib.add(radioDistance);
		groupDistrib.add(radioNum);

		radioCircle = new JRadioButton(es? "C\ufffdrculo":"Circle");
		radioRectangle = new JRadioButton(es? "Rect./Banda (Dejar en blanco = +/- infinito)":"Rect./Band (Blank = +/- infinity)");

		radioCircle.setSelected(true);

		ButtonGroup groupShape = new ButtonGroup();

		groupShape.add(radioCircle);
		groupShape.add(radioRectangle);

		txtNumEvents = new JTextField(7);
		txtNumEvents.setHorizontalAlignment(JTextField.CENTER);
		txtNumEvents.setText("1");

		txtCenterX = new JTextField(7);
		txtCenterX.setHorizontalAlignment(JTextField.CENTER);
		txtCenterX.setText("0.0");

		txtCenterY = new JTextField(7);
		txtCenterY.setHorizontalAlignment(JTextField.CENTER);
		txtCenterY.setText("0.0");
		
		txtRadio = new JTextField(7);
		txtRadio.setHorizontalAlignment(JTextField.CENTER);
		txtRadio.setText("1.0");

		// The four bound fields start empty, which the Start handler reads as an unbounded side.
		txtMaxX = new JTextField(7);
		txtMaxX.setHorizontalAlignment(JTextField.CENTER);

		txtMaxY = new JTextField(7);
		txtMaxY.setHorizontalAlignment(JTextField.CENTER);

		txtMinX = new JTextField(7);
		txtMinX.setHorizontalAlignment(JTextField.CENTER);

		txtMinY = new JTextField(7);
		txtMinY.setHorizontalAlignment(JTextField.CENTER);

		JPanel panelEventDistrib = new JPanel();
		panelEventDistrib.setLayout(new GridBagLayout());

		// These constraints are reused for the boundary panel below, so gridx, gridy, gridwidth,
		// anchor and insets are all reset before that panel is filled.
		GridBagConstraints cPanel = new GridBagConstraints();
		cPanel.gridx=0;
		cPanel.gridy=0;
		cPanel.gridwidth=1;
		cPanel.anchor=GridBagConstraints.CENTER;
		cPanel.insets = new Insets(2,2,2,2);

		panelEventDistrib.add(radioDistance, cPanel);
		cPanel.gridx++;
		panelEventDistrib.add(radioNum, cPanel);
		cPanel.gridx=0;
		cPanel.gridwidth=2;
		cPanel.gridy++;
		panelEventDistrib.add(butSetEventDistrib, cPanel);
		panelEventDistrib.setBorder(BorderFactory.createTitledBorder(es? "Distribuci\ufffdn Direccional de Eventos":"Directional Distribution of Events"));

		JPanel panelShape = new JPanel();
		panelShape.setLayout(new GridBagLayout());

		cPanel.gridx=0;
		cPanel.gridy=0;
		cPanel.gridwidth=4;
		cPanel.anchor=GridBagConstraints.WEST;
		cPanel.insets = new Insets(2,2,2,2);

		panelShape.add(radioCircle, cPanel);

		cPanel.gridy++;
		cPanel.gridwidth=2;
		cPanel.anchor=GridBagConstraints.CENTER;
		panelShape.add(new JLabel("r = "), cPanel);
		// The "r = " label spans two columns, so gridx moves by two to place the radius field in
		// column 2.
		cPanel.gridx++;
		cPanel.gridx++;
		panelShape.add(txtRadio, cPanel);

		cPanel.gridx=0;
		cPanel.gridwidth=4;
		cPanel.gridy++;
		cPanel.anchor=GridBagConstraints.WEST;
		panelShape.add(radioRectangle, cPanel);

		cPanel.gridwidth=1;
		cPanel.anchor=GridBagConstraints.CENTER;
		cPanel.gridy++;
		panelShape.add(new JLabel("X Max."), cPanel);
		cPanel.gridx++;
		panelShape.add(txtMaxX, cPanel);
		cPanel.gridx++;
		panelShape.add(new JLabel("Y Max."), cPanel);
		cPanel.gridx++;
		panelShape.add(txtMaxY, cPanel);
		cPanel.gridx=0;
		cPanel.gridy++;
		panelShape.add(new JLabel("X Min."), cPanel);
		cPanel.gridx++;
		panelShape.add(txtMinX, cPanel);
		cPanel.gridx++;
		panelShape.add(new JLabel("Y Min."), cPanel);
		cPanel.gridx++;
		panelShape.add(txtMinY, cPanel);

		panelShape.setBorder(BorderFactory.createTitledBorder(es? "Fronteras":"Boundaries"));

		GridBagConstraints c = new GridBagConstraints();

		c.gridx=0;
		c.gridy=0;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.CENTER;
		c.insets = new Insets(5,5,5,5);

		add(new JLabel(es? "Centro X":"Center X"), c);
		c.gridx++;
		add(txtCenterX, c);
		c.gridx=0;
		c.gridy++;
		add(new JLabel(es? "Centro Y":"Center Y"), c);
		c.gridx++;
		add(txtCenterY, c);
		c.gridx=0;
		c.gridy++;
		add(new JLabel(es? "Magnitudes":"Magnitudes"), c);
		c.gridx++;
		add(butSetMagnitudes, c);
		c.gridx=0;
		c.gridy++;
		add(new JLabel(es? "# Eventos":"# of Events"), c);
		c.gridx++;
		add(txtNumEvents, c);

		c.gridx=0;
		c.gridy++;
		c.gridwidth=2;
		add(panelEventDistrib, c);

		c.gridy++;
		add(panelShape, c);

		c.gridy++;
		add(butIniciar, c);

		c.gridy++;
		add(butCancelar, c);
		// pack sizes the dialog from its components before it is centered over the parent frame.
		pack();

		setLocationRelativeTo(principal);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();

		if(source==butIniciar) {
			try{
				// Inner try turns any parse error or range check failure into a single generic
				// message, so the specific text thrown for a non-positive count is replaced before
				// it reaches the user.
				try{
					int n = Integer.parseInt(txtNumEvents.getText());
					if(n<=0) throw new Exception(es? "El # eventos debe ser mayor a cero":"The # of events must be greater than zero");
					
					double centerX = Double.parseDouble(txtCenterX.getText());
					double centerY = Double.parseDouble(txtCenterY.getText());
					// The radius is parsed only in circle mode; in rectangle mode it is stored as
					// 0 and the radius field is ignored, even if it is not a number.
					double r = radioCircle.isSelected()?Double.parseDouble(txtRadio.getText()):0;

					if(!radioCircle.isSelected()) {
						double maxX;
						double maxY;
						double minX;
						double minY;

						// A blank field stands for an unbounded side, stored as Integer.MAX_VALUE
						// (or MIN_VALUE for minimums); the chart compares against the same values
						// to decide which edges to draw, so the two must match.
						if(txtMaxX.getText().equals("")) maxX = Integer.MAX_VALUE;
						else maxX =  Double.parseDouble(txtMaxX.getText());

						if(txtMaxY.getText().equals("")) maxY = Integer.MAX_VALUE;
						else maxY =  Double.parseDouble(txtMaxY.getText());

						if(txtMinX.getText().equals("")) minX = Integer.MIN_VALUE;
						else minX =  Double.parseDouble(txtMinX.getText());

						if(txtMinY.getText().equals("")) minY = Integer.MIN_VALUE;
						else minY =  Double.parseDouble(txtMinY.getText());
						
						// Bounds reach the model before the center check below, so a rejected run
						// still leaves these new bounds in the model.
						mundo.setMaxX(maxX);
						mundo.setMaxY(maxY);
						mundo.setMinX(minX);
						mundo.setMinY(minY);

						// The center must lie inside the rectangle, edges included; for example
						// minX = 2 with centerX = 0 throws, and the user sees the generic message.
						if(maxX<centerX)
							throw new Exception();
						else if(minX>centerX)
							throw new Exception();
						else if(maxY<centerY)
							throw new Exception();
						else if(minY>centerY)
							throw new Exception();
					}
					
					// Reached only when every value parsed and passed its checks.
					mundo.setCenterX(centerX);
					mundo.setCenterY(centerY);
					mundo.setCircle(radioCircle.isSelected());
					mundo.setDistanceDistrib(radioDistance.isSelected());
					mundo.setN(n);
					mundo.setR(r);
				}
				catch(Exception e){
					throw new Exception(es? "Revise que todos los n\ufffdmero ingresados sean v\ufffdlidos y que sus relaciones tengan sentido":"Please verify that all of the numbers entered are valid and that their relations are coherent");
				}
				

				ArrayList<DataPoint> res = mundo.calculate();
				// One table row per generated point: a 1-based index, x, y and magnitude.
				Object[][] data = new Object[res.size()][4];

				for (int i = 0; i < res.size(); i++) {
					data[i][0] = i+1;
					data[i][1] = res.get(i).getX();
					data[i][2] = res.get(i).getY();
					data[i][3] = res.get(i).getMag();
				}

				TableModel model = new DefaultTableModel(data,new String[] {
						"#","x","y","mag."});

				final JTableCustom tabla = new JTableCustom(model);
				tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				final javax.swing.JScrollPane scrollTabla = new javax.swing.JScrollPane(tabla);
				scrollTabla.setPreferredSize(new Dimension (350,200));
				scrollTabla.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				scrollTabla.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

				final ArrayList<JTable> tables = new ArrayList<>();
				tables.add(tabla);

				// The export button is shared by all runs, so older listeners are removed first;
				// otherwise one click would also export the tables of earlier results.
				for (ActionListener al : butExcelExport.getActionListeners()) {
					butExcelExport.removeActionListener(al);
				}

				butExcelExport.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// Exports the table of this run only, captured through the final list.
						ExcelExport temp = new ExcelExport(tables);
						temp.write();
					}
				});

				// Fixed-size panel holding table, button and chart; it sits inside a scroll pane
				// so the part below the 600-pixel dialog height can be scrolled to.
				JPanel temp = new JPanel();
				temp.setSize(610,900);
				temp.setPreferredSize(new Dimension(610,900));
				temp.setLayout(new FlowLayout());
				temp.add(scrollTabla);
				temp.add(butExcelExport);
				temp.add(generateXYScatterChart(es? "Datos Generados":"Generated Data", res));

				JDialog resultado = new JDialog();
				resultado.setSize(650,600);
				resultado.setPreferredSize(new Dimension(650,600));
				resultado.add(new javax.swing.JScrollPane(temp));
				resultado.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
				resultado.setLocationRelativeTo(this);
				// Modal, so setVisible blocks this handler until the result window is closed.
				resultado.setModal(true);
				resultado.setTitle(es? "Resultado":"Result");
				resultado.setVisible(true);
			}
			catch(Exception e) {e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);}

		}
		else if(source==butCancelar) dispose();
		else if(source==butSetMagnitudes){
			// Passes the model's magnitude distribution object to the editor dialog; nothing is
			// copied here.
			DialogoVariable diag = new DialogoVariable(this, mundo.getMagDistrib());
			diag.setVisible(true);
		}
		else if(source==butSetEventDistrib){
			DialogoVariable diag = new DialogoVariable(this, mundo.getEventDistrib());
			diag.setVisible(true);
		}
	}

	/**
	 * 
	 * @param title chart title
	 * @param res generated data points
	 * @return chartPanel instance
	 */
	private ChartPanel generateXYScatterChart(String title, ArrayList<DataPoint> res) {
		// Each point gets its own series, keyed by its index, so the renderer can give it its own
		// marker size; boundary series are added afterwards and so take indexes from res.size()
		// upward, which the two styling loops rely on.
		XYSeriesCollection dataset = new XYSeriesCollection(); 

		// The running minimum and maximum of x, y and magnitude start at the int extremes and
		// narrow as points are read; the x and y ranges set the length of rectangle edge lines.
		double minMag = Integer.MAX_VALUE;
		double maxMag = Integer.MIN_VALUE;
		double minX = Integer.MAX_VALUE;
		double maxX = Integer.MIN_VALUE;
		double minY = Integer.MAX_VALUE;
		double maxY = Integer.MIN_VALUE;

		for (int i = 0; i < res.size(); i++) {
			XYSeries series = new XYSeries(i);
			double x = res.get(i).getX();
			double y = res.get(i).getY();

			series.add(x, y);

			if(x<minX) minX = x;
			if(y<minY) minY = y;
			if(x>maxX) maxX = x;
			if(y>maxY) maxY = y;

			double m = res.get(i).getMag();
			if(m<minMag) minMag = m;
			if(m>maxMag) maxMag = m;

			dataset.addSeries(series);
		}
		
		if(mundo.isCircle()){
			XYSeries series = new XYSeries(res.size());
			// Traces the circle with 100 points at angle i·2π/100, using sin for x and cos for y,
			// so i = 0 is the top point (centerX, centerY + r); they are drawn as markers, not
			// joined by lines.
			for (int i = 0; i < 100; i++) {
				double x = mundo.getCenterX()+mundo.getR()*Math.sin(i*2*Math.PI/100.0);
				double y = mundo.getCenterY()+mundo.getR()*Math.cos(i*2*Math.PI/100.0);
				series.add(x, y);
			}
			dataset.addSeries(series);
		}
		else{
			// Only finite sides are drawn: a vertical segment at maxX covering the y range of the
			// generated points, and likewise for the other three sides.
			if(mundo.getMaxX()!=Integer.MAX_VALUE){
				XYSeries series = new XYSeries(res.size());
				series.add(mundo.getMaxX(), minY);
				series.add(mundo.getMaxX(), maxY);
				dataset.addSeries(series);
			}
			if(mundo.getMaxY()!=Integer.MAX_VALUE){
				XYSeries series = new XYSeries(res.size());
				series.add(minX, mundo.getMaxY());
				series.add(maxX, mundo.getMaxY());
				dataset.addSeries(series);
			}
			if(mundo.getMinX()!=Integer.MIN_VALUE){
				XYSeries series = new XYSeries(res.size());
				series.add(mundo.getMinX(), minY);
				series.add(mundo.getMinX(), maxY);
				dataset.addSeries(series);
			}
			if(mundo.getMinY()!=Integer.MIN_VALUE){
				XYSeries series = new XYSeries(res.size());
				series.add(minX, mundo.getMinY());
				series.add(maxX, mundo.getMinY());
				dataset.addSeries(series);
			}
		}

		JFreeChart chart = ChartFactory.createXYLineChart(
				title,      // chart title
				"x",                      // x axis label
				"y",                      // y axis label
				dataset,                  // data
				PlotOrientation.VERTICAL,
				false,                     // include legend
				true,                     // tooltips
				false                     // urls
				);

		XYPlot plot = (XYPlot) chart.getPlot();
		// Lines off and markers on by default; the loops below override both per series.
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(false, true);
		// sets paint color for each series

		for (int i = 0; i < res.size(); i++) {
			renderer.setSeriesPaint(i, Color.RED);
			renderer.setSeriesShapesVisible(i, true);
			renderer.setSeriesShapesFilled(i, true);
			// Marker side grows linearly with magnitude from 1 to 6 pixels, or is 3 when all
			// magnitudes are equal to avoid dividing by zero; e.g. min 2, max 4, magnitude 3 gives
			// 1 + 1·5/2 = 3.5, cast to 3.
			double width = minMag==maxMag?3:1 + (res.get(i).getMag()-minMag)*5/(maxMag-minMag);
			renderer.setSeriesShape(i, new Rectangle(new Dimension((int)width, (int)width))); 
		}
		// Boundary series: rectangle edges as black dashed lines (dash 50, gap 3, width 2), circle
		// points as black markers.
		for (int i = res.size(); i < plot.getSeriesCount(); i++) {
			renderer.setSeriesLinesVisible(i, !mundo.isCircle());
			renderer.setSeriesShapesVisible(i, mundo.isCircle());
			renderer.setSeriesPaint(i, Color.BLACK);
			renderer.setSeriesFillPaint(i, Color.BLACK);
			renderer.setSeriesStroke(i, new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] {50.0f, 3.0f}, 0.0f));
		}

		plot.setRenderer(renderer);

		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(500, 500));
		return chartPanel;
	}
	
}
