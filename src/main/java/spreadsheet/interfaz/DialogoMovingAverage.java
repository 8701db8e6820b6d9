/*
 * Modal dialog that computes a moving average of one series chosen from the spreadsheet model and
 * shows the result. The constructor puts the model's series in one radio group and adds two
 * integer fields: the averaging period and the initial skip period. On Run, actionPerformed
 * validates both fields and collects the chosen series through getData. It then builds a chart
 * with generateTimeSeries, which also stores the averaged series in the movingAverage field.
 * Finally it reads that field to fill a two-column table, shown with an Excel export button and
 * the chart in a second modal dialog.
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
import org.jfree.data.time.MovingAverage;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.JTableCustom;
import simulacion.mundo.ExcelExport;

import spreadsheet.mundo.CrossCorrelationInput;
import spreadsheet.mundo.Serie;

/**
 *   Esta clase representa un dialogo para realizar un análisis moving average a
 * una serie de tiempo
 *
 */
public class DialogoMovingAverage extends JDialog implements ActionListener{
	
	private static final long serialVersionUID = 1L;
	
	private boolean es = Idioma.isEs();
	
	/*
	 * Panel principal
	 */
	private InterfazSpreadsheet principal;
	
	/*
	 * Label 1
	 */
	private JLabel labField1;
	
	/*
	 * Entrada 1
	 */
	private JTextField txtField1;
	
	/*
	 * Label 2
	 */
	private JLabel labField2;
	
	/*
	 * Entrada 2
	 */
	private JTextField txtField2;
	
	/*
	 * Parametros
	 */
	private JPanel panelFields;
	
	/*
	 * Boton para ejecutar el análisis
	 */
	private JButton butRun;
	
	/*
	 * Botones para determinar serie a graficar
	 */
	private ArrayList<JRadioButton> radioSeries;
	
	/*
	 * Serie para el moving average
	 */
	private XYSeries movingAverage;
	
	/*
	 * Boton para exportar la table de datos generada
	 */
	private JButton butExcelExport;
	
	
	/**
	 * Constructor
	 * @param principal Panel principal
	 */
	public DialogoMovingAverage(InterfazSpreadsheet principal)
	{
		this.principal=principal;
		// One button instance is shared by every result dialog this object opens; only its
		// listener changes between runs.
		butExcelExport = new JButton(es?"Exportar a Excel":"Export to Excel");
		setTitle(es?"Promedio M\ufffdvil":"Moving Average");
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		labField1=new JLabel(es?"Per\ufffdodo de Promediaci\ufffdn":"Averaging Period");
		txtField1=new JTextField(7);
		txtField1.setHorizontalAlignment(JTextField.CENTER);
		// Defaults: average over 5 periods, skip none.
		txtField1.setText("5");
		labField2=new JLabel(es?"Per\ufffdodo de Salto Inicial":"Initial Skip Period");
		txtField2=new JTextField(7);
		txtField2.setHorizontalAlignment(JTextField.CENTER);
		txtField2.setText("0");
		panelFields=new JPanel();
		panelFields.setLayout(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx=0;
		c2.gridy=0;
		c2.anchor=GridBagConstraints.WEST;
		c2.gridwidth=1;
		c2.insets = new Insets(2,2,2,2);
		panelFields.add(labField1,c2);
		c2.gridx++;
		panelFields.add(txtField1,c2);
		c2.gridx=0;
		c2.gridy++;
		panelFields.add(labField2,c2);
		c2.gridx++;
		panelFields.add(txtField2,c2);
		
		panelFields.setBorder(BorderFactory.createTitledBorder(es?"Par\ufffdmetros":"Parameters"));
		butRun=new JButton(es?"Ejecutar":"Run");
		butRun.addActionListener(this);

		radioSeries=new ArrayList<JRadioButton>();
		// Radio buttons keep the order of darSeries, so a button's list index is the series index
		// used by getData.
		for (Serie s: principal.getMundo().darSeries())
			radioSeries.add(new JRadioButton(s.getNombre()));
		ButtonGroup g2 = new ButtonGroup();
		for (JRadioButton r: radioSeries)
		{
			g2.add(r);
		}
		// Preselects the first series so one is always chosen; if the model has no series, get(0)
		// throws IndexOutOfBoundsException and the constructor fails.
		radioSeries.get(0).setSelected(true);
		
		
		



		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=2;
		c.anchor=GridBagConstraints.CENTER;
		JPanel temp=new JPanel();
		temp.setLayout(new GridBagLayout());
		temp.setBorder(BorderFactory.createTitledBorder(""));
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=2;
		temp.add(new JLabel(es?"Serie de Tiempo":"Time Series"),c);
		c.gridx=0;
		c.gridy++;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.WEST;
		// Two radios per row: gridx alternates 0 and 1, and gridy advances after column 1.
		for (JRadioButton radio: radioSeries)
		{
			temp.add(radio,c);
			if (c.gridx ==1 )c.gridy++;
			c.gridx=(c.gridx+1)%2;
		}


		
		setLayout(new GridBagLayout());
		GridBagConstraints c3 = new GridBagConstraints();
		c3.anchor=GridBagConstraints.CENTER;
		c3.gridx=0;
		c3.gridy=0;
		c3.insets = new Insets(5,5,5,5);
		add(temp,c3);
		c3.gridy++;
		add(panelFields,c3);
		c3.gridy++;
		add(butRun,c3);
		
		pack();
		// Widens the packed size by 60 pixels and pins that as the preferred size.
		setSize(getWidth()+60, getHeight());
		setPreferredSize(new Dimension(getWidth(), getHeight()));
		setLocationRelativeTo(principal);

	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if(source==butRun)
		{
			int field1=0;
			int field2=0;
			// Stays false until the averaging period parses; the skip period is checked only after
			// that, so at most one error message appears per click.
			boolean ok= false;
			
			try
			{
				if(txtField1.getText().trim().equals(""))
					throw new Exception();
				field1=Integer.parseInt(txtField1.getText().trim());
				// Empty text, a non-integer and any value up to 0 all reach the same catch and
				// message.
				if(field1<=0)
					throw new Exception();
				ok = true;
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(this, es?"El Per\ufffdodo de Promediaci\ufffdn debe ser un entero mayor a 0.":"The Averaging Period must be an integer greater than 0.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
			if (ok)
			{
				try
				{
					if(txtField2.getText().trim().equals(""))
						throw new Exception();
					field2=Integer.parseInt(txtField2.getText().trim());
					// A skip period of 0 is allowed; only negatives are rejected.
					if(field2< 0)
						throw new Exception();
				}
				catch(Exception e)
				{
					ok=false;
					JOptionPane.showMessageDialog(this, es?"El Per\ufffdodo de Salto Inicial debe ser un entero mayor o igual a 0.":"The Initial Skip Period must be an integer greater or equal to 0.", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			
			ArrayList<Integer> seriesSeleccionadas = new ArrayList<Integer>();
			// The loop stops as soon as ok is false; because the radios share a ButtonGroup, the
			// list gets at most one index.
			for (int i = 0; i < radioSeries.size() && ok; i++)
				if (radioSeries.get(i).isSelected())	
					seriesSeleccionadas.add(i);
			
			if (ok)
			{
				try
				{
					// getData puts the chosen series in both inputs; only the name and X values
					// are used here.
					CrossCorrelationInput cci = getData(seriesSeleccionadas);
					// Must run before the table is built, since it sets movingAverage, which the
					// next lines read.
					ChartPanel chartPanel = generateTimeSeries(cci.getNombreX(), cci.getX(), field1,field2);
					
					// One row per averaged point: column 0 is the x value (the position t), column
					// 1 the averaged value.
					Double[][] data= new Double[movingAverage.getItems().size()][2];
					for (int i = 0; i < data.length; i++)
					{
						data[i][0] = movingAverage.getX(i).doubleValue();
						data[i][1] = movingAverage.getY(i).doubleValue();
					}
					
					TableModel model = new DefaultTableModel(data, new String[] {(es?"t":"t"),(es?"P.M":"M.A")});
					JTableCustom tabla = new JTableCustom(model);
					tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					JScrollPane scrollTabla = new JScrollPane(tabla);
					scrollTabla.setPreferredSize(new Dimension(200,200));
					scrollTabla.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
				    scrollTabla.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);


					ArrayList<JTable> tables = new ArrayList<JTable>();
					tables.add(tabla);

					// Drops listeners from earlier runs so the button exports only this run's
					// table, once.
					for (ActionListener al: butExcelExport.getActionListeners())
					{
						butExcelExport.removeActionListener(al);
					}

					butExcelExport.addActionListener(
							new ActionListener()
							{
								public void actionPerformed(ActionEvent evt)
								{
									ExcelExport temp = new ExcelExport(tables);
									temp.write();
								}
							}
					);

					JPanel temp=new JPanel();
					temp.setSize(610, 590);
					temp.setPreferredSize(new Dimension(610,590));
					temp.setLayout(new FlowLayout());
					temp.add(scrollTabla);
					temp.add(butExcelExport);
					temp.add(chartPanel);
					// The result dialog is modal, so this handler stays blocked until it is
					// closed.
					JDialog temp2=new JDialog();
					temp2.setSize(650, 600);
					temp2.setPreferredSize(new Dimension(650,600));
					temp2.add(temp);
					temp2.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
					temp2.setLocationRelativeTo(principal);
					temp2.setModal(true);
					temp2.setTitle(es?"Resultado":"Result");
					temp2.setVisible(true);
						
				}
				catch(Exception e)
				{
					// Shows the message of any failure in this block, such as getData's checks or
					// a non-numeric entry.
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}		
	}

	/**
	 * Genera la gráfica de la serie de tiempo información dada
	 * @param title nombre de la serie
	 * @param data datos de la serie
	 * @param averagingPeriod período de promediación
	 * @param initialSkipPeriod período de salto inicial
	 * @return panel con la gráfica de la serie y su promedio móvil
	 */
	private ChartPanel generateTimeSeries(String title, Double[] data, int averagingPeriod, int initialSkipPeriod)
	{
		// x is the position 0..n-1, which is why the chart and table label it t.
		XYSeries series = new XYSeries(title);
		for (int i = 0; i < data.length; i++)
			series.add(i, data[i]);

		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(series);
		// Averages series 0 of the dataset (the raw data); the result is then added as a second
		// series so both lines are drawn.
		movingAverage = MovingAverage.createMovingAverage(dataset, 0, es?"Promedio M\ufffdvil":"Moving Average", averagingPeriod, initialSkipPeriod);
    	dataset.addSeries(movingAverage);
		JFreeChart chart = ChartFactory.createXYLineChart((es?"Serie "+title:title+" Series"), "t", (es?"Valor":"Value"), dataset, PlotOrientation.VERTICAL, true, true, false);
		XYPlot plot = (XYPlot) chart.getPlot();
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		// Shapes mark each data point on both lines.
		renderer.setShapesVisible(true);

		ChartPanel chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(600,300));

		return chartPanel;
	}
	
	/**
	 * Obtiene toda la información del análisis. Si hay algún error, lanza una excepción con el mensaje de error.
	 * @param seriesSeleccionadas índices de las series seleccionadas
	 * @return datos de la primera serie seleccionada
	 * @throws Exception si la serie no tiene datos suficientes
	 */
	private CrossCorrelationInput getData(ArrayList<Integer> seriesSeleccionadas) throws Exception
	{		
		// Maps the selected indices back to the model's series.
		ArrayList<Serie> series = new ArrayList<Serie>();
		for (Integer i: seriesSeleccionadas)
			series.add(principal.getMundo().darSeries().get(i));
		
		String[] nombres = new String[seriesSeleccionadas.size()];
		// Every series must match the first one's entry count and have at least two entries, since
		// size()-1 <= 0 rejects sizes 0 and 1.
		int num = series.get(0).getDatos().size();
		for (int i = 0; i < series.size(); i++)
		{
			nombres[i] = series.get(i).getNombre();
			if (series.get(i).getDatos().size()-1 <= 0)
				throw new Exception(es?"La serie involucrada en el an\ufffdlisis deben contar con por lo menos 1 dato":"The series involved in the analysis must contain at least 1 data point");
			else if (series.get(i).getDatos().size()!= num)
				throw new Exception(es?"La serie involucrada en el an\ufffdlisis deben contar con el mismo n\ufffdmero de datos":"The series involved in the analysis must contain the same amount of data points");
		}
		ArrayList<ArrayList<Double>> data=new ArrayList<ArrayList<Double>>();
		for (int i = 0; i < series.size(); i++)
		{
			ArrayList<Double> temp=new ArrayList<Double>();
			// Copies entries 0 through size()-2, leaving out the last; e.g. 6 stored entries give
			// 5 values. Each entry is parsed through its string form, so a non-numeric one throws
			// NumberFormatException.
			for(int j = 0; j < series.get(i).getDatos().size()-1; j++)
			{
				temp.add(Double.parseDouble(series.get(i).getDatos().get(j)+""));
			}
			data.add(temp);
		}
		// Returns the first series' name and values as both the X and the Y of the result.
		return new CrossCorrelationInput(nombres[0], nombres[0], data.get(0).toArray(new Double[data.get(0).size()]), data.get(0).toArray(new Double[data.get(0).size()]));	
	}


}
