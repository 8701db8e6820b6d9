/*
 * Shows a modal dialog for picking one of the workbook's series, runs a fast Fourier transform on
 * it and opens a second modal window with the results. Pressing Run makes actionPerformed call
 * getData to read and check the chosen series. It then zero-pads the values to a power-of-two
 * length, transforms them and fills a four-column table, one line chart and three bar charts built
 * by the two chart helpers. The export button is one field shared by every run; its listener is
 * replaced each time so it writes the table from the latest run.
 */
package spreadsheet.interfaz;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.math.complex.Complex;
import org.apache.commons.math.transform.FastFourierTransformer;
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

import spreadsheet.mundo.CrossCorrelationInput;
import spreadsheet.mundo.Serie;

public class DialogoFourierTransform extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1L;
	/**
	 * Read once at construction; every label, title and error message is chosen from this flag.
	 */
	private boolean es = Idioma.isEs();
	private InterfazSpreadsheet principal;
	private JButton butRun, butExcelExport;
	/**
	 * One button per series, in the same order as darSeries, so a button's list index is used
	 * directly as an index into that list in getData.
	 */
	private ArrayList<JRadioButton> radioSeries;
	
	public DialogoFourierTransform(InterfazSpreadsheet principal){
		this.principal = principal;
		butExcelExport = new JButton(es?"Exportar a Excel":"Export to Excel");
		this.setTitle(es?"Transformada de Fourier":"Fourier Transform");
		this.setModal(true);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		butRun = new JButton(es?"Ejecutar":"Run");
		butRun.addActionListener(this);
		
		radioSeries = new ArrayList<JRadioButton>();
		for (Serie s : principal.getMundo().darSeries()){
			radioSeries.add(new JRadioButton(s.getNombre()));
		}	
		
		// The group makes selection exclusive, so at most one series is ever sent to the
		// transform.
		ButtonGroup group = new ButtonGroup();
		for (JRadioButton r : radioSeries){
			group.add(r);
		}
		// Preselecting the first button means Run always finds a selected index; this requires at
		// least one series, since get(0) throws on an empty list.
		radioSeries.get(0).setSelected(true);		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0; c.gridy = 0; c.gridwidth = 2; c.anchor = GridBagConstraints.CENTER;
		JPanel temp = new JPanel();
		temp.setLayout(new GridBagLayout());
		temp.setBorder(BorderFactory.createTitledBorder(""));
		
		c.gridx = 0; c.gridy = 0; c.gridwidth = 2;
		temp.add(new JLabel(es?"Serie de Tiempo":"Time Series"),c);
		
		// Buttons fill two columns, and the row advances after the right-hand cell, e.g. three
		// series land at (0,1), (1,1) and (0,2).
		c.gridx = 0; c.gridy++; c.gridwidth = 1; c.anchor = GridBagConstraints.WEST;
		for (JRadioButton radio : radioSeries){
			temp.add(radio,c);
			if (c.gridx==1)c.gridy++;
			c.gridx = (c.gridx+1)%2;
		}	
		
		
		this.setLayout(new GridBagLayout());
		GridBagConstraints cPanel = new GridBagConstraints();
		cPanel.anchor = GridBagConstraints.CENTER;
		cPanel.gridx = 0; cPanel.gridy = 0; 
		cPanel.insets = new Insets(5,5,5,5);
		this.add(temp,cPanel);
		cPanel.gridy++;

		this.add(butRun,cPanel);
		
		this.pack();	
		// Adds 60 pixels to the packed width and also stores it as the preferred size.
		this.setSize(this.getWidth()+60, this.getHeight());
		this.setPreferredSize(new Dimension(this.getWidth()+60, this.getHeight()));
		this.setLocationRelativeTo(principal);
		
	}
	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source==butRun){
			boolean ok = true;
			ArrayList<Integer> seriesSeleccionadas = new ArrayList<Integer>();
			// Because of the button group this collects exactly one index, the preselected one
			// unless the user picked another.
			for (int i = 0;i<radioSeries.size()&&ok;i++) {
				if (radioSeries.get(i).isSelected())seriesSeleccionadas.add(i);
			}
			if (ok){
				try {
					//OBTENER LA INFO Y CALCULAR LAS COSAS
					CrossCorrelationInput cci = getData(seriesSeleccionadas);
					
					

					FastFourierTransformer fft = new FastFourierTransformer();
					// n is floor(log2(length)) + 1, so 2^n is larger than the sample count; e.g. 5
					// values give n = 3 and an 8-slot array whose slots 5 to 7 stay 0.0, since
					// this transformer accepts only power-of-two lengths.
					int n = (int)(Math.log(cci.getX().length)/Math.log(2))+1;

					double[] input = new double[(int)Math.pow(2, n)];
					for (int i = 0;i<cci.getX().length;i++){
						input[i]=cci.getX()[i];
					}
					Complex[] res = fft.transform(input);
					double[] real = new double[input.length];
					double[] img = new double[input.length];
					// Power is the squared magnitude of each complex coefficient, shown as the
					// intensity column and chart.
					double[] power = new double[input.length];
					for (int i = 0;i<input.length;i++){
						real[i] = res[i].getReal();
						img[i] = res[i].getImaginary();
						power[i] = real[i]*real[i]+img[i]*img[i];
					}
					
					
					
					
					
					
					Double[][] data = new Double[input.length][4];
					for (int i = 0; i < input.length;i++){
						// The expression reduces to i/N, the normalized frequency; e.g. with N = 8
						// and i = 2 it gives 2 * (7/8) / 7 = 0.25.
						data[i][0] =  i*(1-(1.0/(input.length))) / (input.length-1);
						data[i][1] =  real[i];
						data[i][2] =  img[i];
						data[i][3] =  power[i];
					}
			        TableModel model = new DefaultTableModel(data,new String[]{"f/f_s","real","img","I"});
			        final JTableCustom tabla = new JTableCustom(model);
			        tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			        tabla.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		
					JScrollPane scrollTabla = new JScrollPane(tabla);
					scrollTabla.setPreferredSize(new Dimension(450,200));
					scrollTabla.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
					scrollTabla.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
					final ArrayList<JTable> tables = new ArrayList<JTable>();
					tables.add(tabla);
					// Earlier runs left their own listener on this shared button; removing them
					// keeps one click from exporting old tables too.
					for (ActionListener al : butExcelExport.getActionListeners()) {
						butExcelExport.removeActionListener(al);
					}
					butExcelExport.addActionListener(new ActionListener(){

						@Override
						public void actionPerformed(ActionEvent event) {
							ExcelExport temp = new ExcelExport(tables);
							temp.write();							
						}
						
					});
					
					JPanel temp = new JPanel();
					temp.setSize(610,1500);
					temp.setPreferredSize(new Dimension(610,1500));
					temp.setLayout(new FlowLayout());
					temp.add(scrollTabla);
					temp.add(butExcelExport);
					//Graficar la serie de tiempo
					temp.add(generateTimeSeries(cci.getNombreX(),cci.getX()));
					temp.add(generateXYBarChart(es?"Componentes Reales":"Real Components",real));
					temp.add(generateXYBarChart(es?"Componentes Imaginarios":"Imaginary Components",img));
					temp.add(generateXYBarChart(es?"Intensidad":"Intensity",power));

					JDialog temp2 = new JDialog();
					temp2.setSize(650, 600);
					temp2.setPreferredSize(new Dimension(650, 600));
					temp2.add(new JScrollPane(temp));
					temp2.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
					temp2.setLocationRelativeTo(principal);
					temp2.setModal(true);
					temp2.setTitle(es?"Resultado":"Result");
					// The result window is modal, so this call returns only once it is closed.
					temp2.setVisible(true);
					
					
					
					
				} catch (Exception e) {
					// Shows the messages of getData's checks, or of a parse error from a
					// non-numeric cell, without opening the result window.
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
		}
		
	}
	/**
	 * Plots each value against its position as x, with point markers turned on over the line; the
	 * title and y label follow the language flag.
	 */
	private ChartPanel generateTimeSeries(String title, Double[] data){
		XYSeries series = new XYSeries(title);
		
		for (int i = 0;i<data.length;i++){
			series.add(i, data[i]);
		}
		
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(series);
		JFreeChart chart = ChartFactory.createXYLineChart((es?"Serie "+title:(title+" Series")),"t",(es?"Valor":"Value"), dataset, PlotOrientation.VERTICAL, false, true, false);
		// Cahnge appearance
        XYPlot plot = (XYPlot) chart.getPlot();
        XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
        renderer.setShapesVisible(true);
	    ChartPanel chartPanel = new ChartPanel(chart);
	    chartPanel.setPreferredSize(new Dimension(600,300));
	    return chartPanel;
	}
	/**
	 * One bar per coefficient at x = i; the axis label states that x equals f/f_s times N, so with
	 * N = 8 the bar at 2 is f/f_s = 0.25.
	 */
	private ChartPanel generateXYBarChart(String title,double[] data){
		XYSeries series = new XYSeries(title);
		
		for (int i = 0;i<data.length;i++){
			series.add(i, data[i]);
		}
		
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(series);
		
		JFreeChart chart = ChartFactory.createXYBarChart(title,"(f/f_s)*(N-1)/(1-1/N), N="+data.length, false,(es?"Valor":"Value"), dataset, PlotOrientation.VERTICAL, false, true, false);
		
	    ChartPanel chartPanel = new ChartPanel(chart);
	    chartPanel.setPreferredSize(new Dimension(600,300));
	    return chartPanel;
	}
	
	/**
	 * Looks up the selected series by index, checks their lengths and parses their values into
	 * doubles, then wraps the first series as both inputs of a CrossCorrelationInput.
	 */
	private CrossCorrelationInput getData(ArrayList<Integer> seriesSeleccionadas) throws Exception{
		ArrayList<Serie> series = new ArrayList<Serie>();
		for (Integer i:seriesSeleccionadas){
			series.add(principal.getMundo().darSeries().get(i));
		}		
		
		String[] nombres = new String[seriesSeleccionadas.size()];
		int num = series.get(0).getDatos().size();
		for (int i =0; i < series.size(); i++){
			nombres[i] = series.get(i).getNombre();
			// size - 1 <= 1 rejects lists of two or fewer entries; since the last entry is never
			// read, at least two values always remain.
			if (series.get(i).getDatos().size()-1<=1) throw new Exception(es?"La serie involucrada en el análisis deben contar con por lo menos 2 datos":"The series involved in the analysis must contain at least 2 data points");
			// Every selected series must match the first one's entry count.
			if(series.get(i).getDatos().size()!=num) throw new Exception(es?"La serie involucrada en el análisis deben contar con el mismo número de datos":"The series involved in the analysis must contain the same amount of data points");
		}
		ArrayList<ArrayList<Double>> data = new ArrayList<ArrayList<Double>>();
		for (int i = 0; i < series.size();i++){
			ArrayList<Double> temp = new ArrayList<Double>();
			// Stops one short of the end, so the final entry of each series is left out of the
			// analysis.
			for (int j = 0; j < series.get(i).getDatos().size()-1;j++){
				// The entry is turned into text and parsed; a non-numeric entry throws
				// NumberFormatException, which the caller shows as an error.
				temp.add(Double.parseDouble(series.get(i).getDatos().get(j)+""));
			}
			data.add(temp);
		}
		
		
		// Both the X and the Y arguments take the first series' name and values; actionPerformed
		// only reads the X side.
		return new CrossCorrelationInput(nombres[0],nombres[0],data.get(0).toArray(new Double[data.get(0).size()]),data.get(0).toArray(new Double[data.get(0).size()]));
		
	}
	
}
