/*
 * Shows the summary statistics of one simulation series, a percentile table with an Excel export
 * button, and a box-and-whisker chart inside a single GridBag panel. The constructor builds two
 * fixed boxes of label/value pairs: "Simple" in row 0 and "Other" in row 1. Each call to
 * actualizar fills the values, drops the previous table and chart, and adds fresh ones in rows 2
 * and 3. Building the chart also computes Q1, median and Q3. Because of that, darEstadisticas and
 * crearImagen reflect only the most recent actualizar call, and crearImagen needs one to have
 * happened.
 */
package spreadsheet.interfaz;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

import simulacion.interfaz.BoxAndWhiskerRenderer;
import simulacion.interfaz.Idioma;
import simulacion.interfaz.JTableCustom;
import simulacion.mundo.ExcelExport;
import simulacion.mundo.ModeloPercentiles;

/**
 * Panel con los resultados de la simulación
 */
public class PanelResultados extends JPanel {

	/* ---------------------------
	 *  Atributos
	---------------------------- */

	/** Constante necesaria para la serialización de la clase*/
	private static final long serialVersionUID = 1L;
	
	/** Etiqueta con la serie de la simulación */
	private JLabel labTipoSimulacion;
	
	/** Etiqueta para la cantidad de datos */
	private JLabel labN;
	
	/** Etiqueta para el promedio */
	private JLabel labMedia;
	
	/** Etiqueta para a varianza */
	private JLabel labVarianza;
	
	/** Etiqueta para la desviación estándar */
	private JLabel labDesvEstandar;
	private JLabel labNumN;
	private JLabel labNumMedia;
	private JLabel labNumVarianza;
	private JLabel labNumDesvEstandar;
	private JLabel labNumDivisionesEnCero;
	private JLabel labKurtosis;
	private JLabel labSkewness;
	private JLabel labNumKurtosis;
	private JLabel labNumSkewness;
	private JLabel labQ1;
	private JLabel labQ3;
	private JLabel labMedian;
	private JLabel labNumQ1;
	private JLabel labNumQ3;
	private JLabel labNumMedian;
	private ChartPanel chartPanel;
	private JPanel tablaPercentiles;
	
	/**
	 * The language flag is read once when the panel is created, so every caption and button text
	 * stays in that language even if the setting changes later.
	 */
	private boolean es = Idioma.isEs();
	/**
	 * One button is kept for the panel's whole life and moved into each new percentile panel;
	 * actualizar rewires its listener on every call.
	 */
	private JButton butExcelExport = new JButton((es) ? "Exportar a Excel" : "Export to Excel");
	
	/* ---------------------------
	 *  Constructor
	---------------------------- */ 

	
	/**
	 * Creación del panel
	 */
	public PanelResultados() {
		
		labTipoSimulacion = new JLabel("");
		labN = new JLabel("N: ");
		labMedia = new JLabel((es) ? "Media: " : "Mean: ");
		labVarianza = new JLabel((es) ? "Varianza: " : "Variance: ");
		labDesvEstandar = new JLabel((es) ? "Desv. Est.: " : "Std. Dev.: ");
		labKurtosis = new JLabel("Kurtosis: ");
		labSkewness = new JLabel("Skewness: ");
		labQ1 = new JLabel("Q1: ");
		labMedian = new JLabel((es) ? "Mediana: " : "Median: ");
		labQ3= new JLabel("Q3: ");

		labNumN = new JLabel();
		labNumDesvEstandar = new JLabel();
		labNumDivisionesEnCero= new JLabel();
		labNumMedia = new JLabel();
		labNumVarianza = new JLabel();
		
		labNumKurtosis= new JLabel();
		labNumSkewness= new JLabel();
		labNumQ3 = new JLabel();
		labNumQ1= new JLabel();
		labNumMedian= new JLabel();
		
		//Panel Básico
		JPanel temp= new JPanel();
		temp.setLayout(new GridBagLayout());
		GridBagConstraints c= new GridBagConstraints(); 
		c.gridx= 0;
		c.gridy= 0;
		c.anchor= GridBagConstraints.CENTER;
		// The series title spans both the caption column and the value column and is centred; the
		// width is set back to 1 just below for the label/value rows.
		c.gridwidth=2;
		temp.add(labTipoSimulacion, c);
			
		c.anchor= GridBagConstraints.WEST;
		c.gridwidth= 1;
		
		c.gridy++;
		temp.add(labN, c);

		c.gridx=1;
		temp.add(labNumN, c);
		c.gridy++;
		c.gridx=0;
		temp.add(labMedia,c);
		c.gridx=1;
		temp.add(labNumMedia,c);
		
		c.gridy++;
		c.gridx=0;		
		temp.add(labVarianza,c);
		c.gridx=1;
		temp.add(labNumVarianza,c);
		c.gridy++;
		c.gridx=0;
		temp.add(labDesvEstandar,c);
		c.gridx=1;
		temp.add(labNumDesvEstandar,c);
	
		temp.setBorder(BorderFactory.createTitledBorder((es) ? "Simples" : "Simple"));
		
		//Panel Otras Estadisticas
		JPanel temp2=new JPanel();
		temp2.setLayout(new GridBagLayout());
		
		// The same constraints object is reused for the second box, so gridwidth is still 1 from
		// the rows above and only the position and anchor need resetting.
		c.gridx=0;
		c.gridy=0;
		c.anchor= GridBagConstraints.WEST;
		temp2.add(labKurtosis, c);
		c.gridx=1;
		temp2.add(labNumKurtosis, c);
		c.gridx=0;
		c.gridy++;
		temp2.add(labSkewness, c);
		c.gridx=1;
		temp2.add(labNumSkewness, c);
		c.gridx=0;
		c.gridy++;
		temp2.add(labQ1, c);
		c.gridx=1;
		temp2.add(labNumQ1, c);
		c.gridx=0;
		c.gridy++;
		temp2.add(labMedian, c);
		c.gridx=1;
		temp2.add(labNumMedian, c);
		c.gridx=0;
		c.gridy++;
		temp2.add(labQ3, c);
		c.gridx=1;
		temp2.add(labNumQ3, c);
		temp2.setBorder(BorderFactory.createTitledBorder((es) ? "Otras":"Other"));
	
		setLayout(new GridBagLayout());
		c.gridx=0;
		c.gridy=0;
		c.anchor= GridBagConstraints.NORTH;
		// Rows 0 and 1 of the outer grid hold the two statistics boxes; actualizar later places
		// the table at row 2 and the chart at row 3 with the same insets.
		c.insets= new Insets(5, 5, 5, 5);
		add(temp,c);
		c.gridy=1;
		add(temp2,c);
	
	}
	
	/**
	 * reinicia el panel con todo en vacío
	 */
	public void reiniciar(){
			labTipoSimulacion.setText("");
			labNumN.setText("0");
			labNumDesvEstandar.setText("0");
			// The divisions-by-zero value is reset here although the constructor places it in no
			// layout box, so the reset has no visible effect.
			labNumDivisionesEnCero.setText("0 %");
			labNumMedia.setText("0");
			labNumVarianza.setText("0");
			labNumKurtosis.setText("0");
			labNumSkewness.setText("0");
			labNumQ1.setText("0");
			labNumQ3.setText("0");
			labNumMedian.setText("0");
			
			// Only the table and chart are removed here; nothing here calls revalidate, so the
			// layout refreshes only when Swing next revalidates this panel.
			if (chartPanel != null) {
				remove(chartPanel);
			}

			if (tablaPercentiles != null){
				remove(tablaPercentiles);
			}
	}
	
	
	/**
	 * Actualiza las estadísticas de la simulación
	 */
	public void actualizar(String serie, String n, String media, String varianza, String desvEst, String kurtosis, String skewness, ArrayList<Double> vals) {

		// Removing the previous table and chart first keeps rows 2 and 3 from piling up copies
		// across repeated runs.
		if (chartPanel != null) {
			remove(chartPanel);
		}

		if (tablaPercentiles != null){
			remove(tablaPercentiles);
		}

		
		// Spanish puts the word before the series name and English after it, e.g. "Serie A" versus
		// "A series".
		labTipoSimulacion.setText((es) ? "Serie "+ serie : serie +" series");
		labNumN.setText(n);
		labNumDesvEstandar.setText(desvEst);
		labNumMedia.setText(media);
		labNumVarianza.setText(varianza);
		labNumKurtosis.setText(kurtosis);
		labNumSkewness.setText(skewness);
		
		ModeloPercentiles mp = new ModeloPercentiles(vals.toArray(new Double[vals.size()]));
		JTable tabla = new JTableCustom(mp);
		// With auto-resize off, columns keep their own widths, so a wide percentile table scrolls
		// horizontally inside the small 300x50 viewport instead of being squeezed.
		tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);;

		JScrollPane scrollPercentiles = new JScrollPane(tabla);
		
		
		scrollPercentiles.setPreferredSize(new Dimension(300, 50));
		scrollPercentiles.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPercentiles.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		// The table is put in a final list so the anonymous listener can capture it and hand it to
		// ExcelExport in the form that class accepts.
		final ArrayList<JTable> tables = new ArrayList<JTable>();
		tables.add(tabla);
		// Every earlier listener is detached first; otherwise each run would add another one and a
		// single click would export every old table as well.
		for (ActionListener al : butExcelExport.getActionListeners()){
			butExcelExport.removeActionListener(al);
		}
		
		butExcelExport.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				ExcelExport temp = new ExcelExport(tables);
				
				temp.write();
			}
		});
		
		tablaPercentiles = new JPanel();
		tablaPercentiles.setLayout(new FlowLayout());
		tablaPercentiles.add(scrollPercentiles);
		tablaPercentiles.add(butExcelExport);
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx= 0;
		c.gridy= 2;
		c.anchor= GridBagConstraints.NORTH;
		c.insets= new Insets(5, 5, 5, 5);
		
		// Passing false as the ChartPanel buffer flag draws the chart directly instead of through
		// an off-screen image. Building the chart here also fills the Q1, median and Q3 labels as
		// a side effect.
		chartPanel= new ChartPanel(generarBoxWhisker(vals), false);
		chartPanel.setPreferredSize(new Dimension(500,180));
		//Agregar al panel de resultados
		
		add(tablaPercentiles, c);
		c.gridy++;
		add(chartPanel, c);
		// Components were added or removed after the panel became visible, so the layout has to be
		// recomputed for them to appear.
		revalidate();
	
	}
	
	/**
	 * Método que, con base en los datos de la simulación, 
	 * genera un box&Whisker
	 * @param vals - Valores de la simulación
	 */
	private JFreeChart generarBoxWhisker(ArrayList<Double> vals){
		final String series="";
		final String category="";
		final DefaultBoxAndWhiskerCategoryDataset dataset= new DefaultBoxAndWhiskerCategoryDataset();
		// All values go in as one dataset row with empty series and category keys, which gives a
		// single box. The same two keys are used to read the quartiles back below.
		dataset.add(vals, series, category);
		
		final CategoryAxis xAxis= new CategoryAxis("");
		final NumberAxis yAxis = new NumberAxis((es) ? "Valor" : "Value");
		// Without zero forced into the range, the axis fits the data. For values between 95 and
		// 105 the box fills the plot instead of being squashed near the top of a 0–105 axis.
		yAxis.setAutoRangeIncludesZero(false);
		yAxis.setAutoRange(true);
		
		BoxAndWhiskerRenderer renderer= new BoxAndWhiskerRenderer();
		renderer.setFillBox(true);
		
		// Each quartile goes through its decimal text into BigDecimal and is rounded half-up to
		// five places. For example, 2.3456789 shows as 2.34568 and 3 shows as 3.00000.
		labNumQ1.setText(new BigDecimal(""+dataset.getQ1Value(series, category)).setScale(5, RoundingMode.HALF_UP)+"");
		labNumQ3.setText(new BigDecimal(""+dataset.getQ3Value(series, category)).setScale(5, RoundingMode.HALF_UP)+"");
		labNumMedian.setText(new BigDecimal(""+dataset.getMedianValue(series, category)).setScale(5, RoundingMode.HALF_UP)+"");	
	
		final CategoryPlot plot= new CategoryPlot(dataset, xAxis, yAxis, renderer);
		final JFreeChart chart= new JFreeChart("Box-Whisker", plot);
		chart.removeLegend();
		return chart;
	}

	/**
	 * Returns each statistic as a caption/value pair in display order, with the series title
	 * first, taken straight from the labels' current text.
	 */
	public ArrayList<String[]> darEstadisticas(){
		ArrayList<String[]> resp = new ArrayList<String[]>();
		resp.add(new String[]{((es) ? "Estad\ufffdstica Medida" : "Measured Statistic"), labTipoSimulacion.getText()});
		resp.add(new String[]{labN.getText(), labNumN.getText()});
		resp.add(new String[]{labMedia.getText(), labNumMedia.getText()});
		resp.add(new String[]{labVarianza.getText(), labNumVarianza.getText()});
		resp.add(new String[]{labDesvEstandar.getText(), labNumDesvEstandar.getText()});
		resp.add(new String[]{labKurtosis.getText(), labNumKurtosis.getText()});
		resp.add(new String[]{labSkewness.getText(), labNumSkewness.getText()});
		resp.add(new String[]{labQ1.getText(), labNumQ1.getText()});
		resp.add(new String[]{labMedian.getText(), labNumMedian.getText()});
		resp.add(new String[]{labQ3.getText(), labNumQ3.getText()});
		return resp;
	}
	
	public void crearImagen(String path) throws IOException {
		// chartPanel is null until actualizar has run once, so this must be called after it. The
		// image is rendered at 400x300 regardless of the on-screen size.
		BufferedImage bi = chartPanel.getChart().createBufferedImage(400, 300);
		ImageIO.write(bi, "png", new File(path));
	}
}
