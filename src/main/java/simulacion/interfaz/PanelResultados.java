/*
 * Shows the summary statistics of a finished simulation run in a Swing panel. The constructor
 * stacks two titled label grids at layout rows 0 and 1. actualizar fills in the preformatted
 * values, titles the panel by the run's thread type, and rebuilds row 2 (percentile table and
 * Excel button) and row 3 (box-whisker chart). Building the chart also writes the Q1, median and
 * Q3 labels. reiniciar zeroes the values and drops rows 2 and 3. darEstadisticas reads the labels
 * back, and crearImagen saves the chart, so it needs an earlier actualizar call for chartPanel to
 * exist.
 */
package simulacion.interfaz;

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

import simulacion.mundo.AbstractThreadEjecutar;
import simulacion.mundo.ExcelExport;
import simulacion.mundo.ModeloPercentiles;
import simulacion.mundo.ThreadEjecutarLatinHypercube;
import simulacion.mundo.ThreadEjecutarLatinHypercubeOrtogonal;
import simulacion.mundo.ThreadEjecutarMonteCarlo;
import simulacion.mundo.ThreadEjecutarRosenblueth;

public class PanelResultados extends JPanel{
	
	private static final long serialVersionUID = 1L;
	
	private JLabel labTipoSimulacion;
	private JLabel labN, labMedia, labVarianza, labDesvEstandar, labDivisionesEnCero, labNumN, labNumMedia, labNumVarianza, labNumDesvEstandar, labNumDivisionesEnCero;
	private JLabel labKurtosis, labSkewness, labNumKurtosis, labNumSkewness;
	private JLabel labQ1, labQ3, labMedian, labNumQ1, labNumQ3, labNumMedian;
	private ChartPanel chartPanel;
	private JPanel tablaPercentiles;
	/**
	 * Read once when the panel is built, so a later language change does not relabel this panel.
	 */
	private boolean es = Idioma.isEs();
	/**
	 * Set back to true on every update and made false only for Rosenblueth runs; callers read it
	 * through knownDistributions.
	 */
	private boolean known;
	
	/**
	 * A single button is reused across updates; actualizar replaces its listener each time instead
	 * of creating a new button.
	 */
	private JButton butExcelExport = new JButton(es ? "Exportar a Excel" : "Export to Excel");
	
	public PanelResultados() {
		known = true;
		
		labTipoSimulacion = new JLabel("");
		labN = new JLabel("N: "); labMedia = new JLabel(es ? "Media: " : "Mean: "); labVarianza=new JLabel(es ? "Varianza: " : "Variance: "); 
		labDesvEstandar=new JLabel(es ? "Desv. Est.: " : "Std. Dev.: "); labDivisionesEnCero=new JLabel(es ? "Divisiones en Cero y valores ilegales: " : "Divisions by Zero and illegal values: ");
		labKurtosis = new JLabel("Kurtosis: "); labSkewness=new JLabel("Skewness: ");
		labQ1 = new JLabel("Q1: "); labMedian = new JLabel(es ? "Mediana: " : "Median: "); labQ3 = new JLabel("Q3: "); 
		
		labNumN=new JLabel(); labNumDesvEstandar=new JLabel(); labNumDivisionesEnCero=new JLabel(); 
		labNumMedia=new JLabel(); labNumVarianza=new JLabel();
		labNumKurtosis = new JLabel(); labNumSkewness = new JLabel();
		labNumQ3 = new JLabel(); labNumQ1 = new JLabel(); labNumMedian = new JLabel();
		
		// One constraints object is shared by both sub-panels and the outer layout, so its fields
		// carry over and each add resets gridx and gridy.
		JPanel temp = new JPanel(); temp.setLayout(new GridBagLayout()); GridBagConstraints c = new GridBagConstraints(); 
		c.gridx=0; c.gridy=0; c.anchor = GridBagConstraints.CENTER; c.gridwidth=2; 
		temp.add(labTipoSimulacion, c);
		
		c.anchor = GridBagConstraints.WEST; c.gridwidth=1; c.gridy=1; temp.add(labN, c); c.gridx=1; temp.add(labNumN, c);
		
		c.gridy=2; c.gridx=0; temp.add(labMedia,c); c.gridx=1; temp.add(labNumMedia, c);
		c.gridy=3; c.gridx=0; temp.add(labVarianza,c); c.gridx=1; temp.add(labNumVarianza, c);
		c.gridy=4; c.gridx=0; temp.add(labDesvEstandar,c); c.gridx=1; temp.add(labNumDesvEstandar, c);
		c.gridy=5; c.gridx=0; temp.add(labDivisionesEnCero,c); c.gridx=1; temp.add(labNumDivisionesEnCero, c);
		
		temp.setBorder(BorderFactory.createTitledBorder(es ? "Simples" : "Simple"));
		
		JPanel temp2 = new JPanel(); temp2.setLayout(new GridBagLayout());
		c.gridx=0; c.gridy=0; c.anchor = GridBagConstraints.WEST; temp2.add(labKurtosis, c); c.gridx=1; temp2.add(labNumKurtosis, c);
		c.gridy=1; c.gridx=0; temp2.add(labSkewness,c); c.gridx=1; temp2.add(labNumSkewness, c);
		c.gridy=2; c.gridx=0; temp2.add(labQ1,c); c.gridx=1; temp2.add(labNumQ1, c);
		c.gridy=3; c.gridx=0; temp2.add(labMedian,c); c.gridx=1; temp2.add(labNumMedian, c);
		c.gridy=4; c.gridx=0; temp2.add(labQ3,c); c.gridx=1; temp2.add(labNumQ3, c);
		
		temp2.setBorder(BorderFactory.createTitledBorder(es ? "Otras" : "Other"));
		
		
		this.setLayout(new GridBagLayout());
		// Insets are set only here, after both sub-panels are filled, so only the outer placement
		// gets the 5-pixel margins.
		c.gridx=0; c.gridy=0; c.anchor = GridBagConstraints.NORTH;  c.insets = new Insets(5,5,5,5); 
		
		add(temp, c);
		c.gridy=1; add(temp2, c);
	}
	/**
	 * Remove is harmless if the component is no longer a child, so calling this twice or before
	 * any update does not fail.
	 */
	public void reiniciar() {
		labTipoSimulacion.setText("");
		
		labNumN.setText("0");
		labNumDesvEstandar.setText("0");
		labNumDivisionesEnCero.setText("0 %");
		labNumMedia.setText("0");
		labNumVarianza.setText("0");
		labNumKurtosis.setText("0");
		labNumSkewness.setText("0");
		
		labNumQ1.setText("0");
		labNumQ3.setText("0");
		labNumMedian.setText("0");
		
		if(chartPanel!=null) remove(chartPanel);
		if(tablaPercentiles!=null) remove(tablaPercentiles);
	}
	/**
	 * All statistics arrive as ready-made strings and are shown unchanged; only vals, the raw
	 * samples, is processed here for the table, chart and quartiles. A thread of none of the four
	 * checked types leaves the previous title in place.
	 */
	public void actualizar(AbstractThreadEjecutar thread, String n, String media, String varianza, String desvEst, String divCero, String kurtosis, String skewness, ArrayList<Double> vals) {
		if(chartPanel!=null) remove(chartPanel);
		if(tablaPercentiles!=null) remove(tablaPercentiles);
		
		// Reset before the type checks so a Rosenblueth result does not leave the flag false for
		// the next run.
		known = true;
		if(thread instanceof ThreadEjecutarLatinHypercube) {
			labTipoSimulacion.setText("Latin Hypercube");		
		}
		else if(thread instanceof ThreadEjecutarLatinHypercubeOrtogonal) {
			labTipoSimulacion.setText(es ? "Latin Hypercube Ortogonal" : "Orthogonal Latin Hypercube");
		}
		else if(thread instanceof ThreadEjecutarMonteCarlo) {
			labTipoSimulacion.setText("Monte Carlo");
		}
		else if(thread instanceof ThreadEjecutarRosenblueth) {
			labTipoSimulacion.setText("Rosenblueth 2^(k+1)");
			known = false;
		}
		
		labNumN.setText(n);
		labNumDesvEstandar.setText(desvEst);
		labNumDivisionesEnCero.setText(divCero);
		labNumMedia.setText(media);
		labNumVarianza.setText(varianza);
		labNumKurtosis.setText(kurtosis);
		labNumSkewness.setText(skewness);
		
		// The sample list is turned into a Double array to back the percentile table model.
		ModeloPercentiles mp = new ModeloPercentiles(vals.toArray(new Double[vals.size()]));
		JTable tabla = new JTableCustom(mp);
		tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPercentiles = new JScrollPane(tabla);
		scrollPercentiles.setPreferredSize(new Dimension(300, 50));
		scrollPercentiles.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPercentiles.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		// Final list captured by the listener below, so the export writes the table from this
		// update.
		final ArrayList<JTable> tables = new ArrayList<JTable>();
		tables.add(tabla);
		
		// Without removing old listeners, each earlier update would add another export, and one
		// click would write a file per past run.
		for(final ActionListener al:butExcelExport.getActionListeners()) {
			butExcelExport.removeActionListener(al);
		}
		butExcelExport.addActionListener(new ActionListener() {
			@Override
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
		// Rows 2 and 3 sit under the two statistic boxes built in the constructor.
		c.gridx=0; c.gridy=2; c.anchor = GridBagConstraints.NORTH;  c.insets = new Insets(5,5,5,5); 
		
		// Building the chart also sets the quartile labels, so they change only through
		// actualizar.
		chartPanel = new ChartPanel(generarBoxWhisker(vals), false);
		chartPanel.setPreferredSize(new Dimension(500, 180));
		
		add(tablaPercentiles, c);
		c.gridy++;
		add(chartPanel, c);
		
	}
	
	/**
	 * Builds a one-box chart from the samples and, as a side effect, writes the dataset's Q1,
	 * median and Q3 into their labels.
	 */
	private JFreeChart generarBoxWhisker(ArrayList<Double> vals) {
		
		DefaultBoxAndWhiskerCategoryDataset dataset = new DefaultBoxAndWhiskerCategoryDataset();
		// The single entry uses empty row and column keys, and the quartile lookups below must
		// pass the same keys.
		dataset.add(vals, "" ,"");
		
		CategoryAxis xAxis = new CategoryAxis("");
		NumberAxis yAxis = new NumberAxis("Value");
		// Lets the axis fit the data range, so values far from zero are not squashed against a
		// zero baseline.
		yAxis.setAutoRangeIncludesZero(false);
		yAxis.setAutoRange(true);
		BoxAndWhiskerRenderer renderer = new BoxAndWhiskerRenderer();
		renderer.setFillBox(true);
		
		// The double is turned into text, then into a BigDecimal rounded HALF_UP to 5 places, e.g.
		// 2.3456789 becomes 2.34568.
		labNumQ1.setText((new BigDecimal(dataset.getQ1Value("", "")+"").setScale(5, RoundingMode.HALF_UP))+"");
		labNumQ3.setText((new BigDecimal(dataset.getQ3Value("", "")+"").setScale(5, RoundingMode.HALF_UP))+"");
		labNumMedian.setText((new BigDecimal(dataset.getMedianValue("", "")+"").setScale(5, RoundingMode.HALF_UP))+"");
		
		CategoryPlot plot = new CategoryPlot(dataset, xAxis, yAxis, renderer);

		
		JFreeChart chart =new JFreeChart("Box-Whisker", plot);
		
		chart.removeLegend();
		
		return chart;
	}
	
	/**
	 * Returns 11 name/value pairs in display order, with each name taken from its label text,
	 * trailing ": " included.
	 */
	public ArrayList<String[]> darEstadisticas() {
		ArrayList<String[]> resp = new ArrayList<String[]>();
		resp.add(new String[]{(es ? "Simulaci\ufffdn" : "Simulation"), labTipoSimulacion.getText()});
		resp.add(new String[]{labN.getText(), labNumN.getText()});
		resp.add(new String[]{labMedia.getText(), labNumMedia.getText()});
		resp.add(new String[]{labVarianza.getText(), labNumVarianza.getText()});
		resp.add(new String[]{labDesvEstandar.getText(), labNumDesvEstandar.getText()});
		resp.add(new String[]{labDivisionesEnCero.getText(), labNumDivisionesEnCero.getText()});
		resp.add(new String[]{labKurtosis.getText(), labNumKurtosis.getText()});
		resp.add(new String[]{labSkewness.getText(), labNumSkewness.getText()});
		resp.add(new String[]{labQ1.getText(), labNumQ1.getText()});
		resp.add(new String[]{labMedian.getText(), labNumMedian.getText()});
		resp.add(new String[]{labQ3.getText(), labNumQ3.getText()});
		return resp;
	}
	
	public boolean knownDistributions() {
		return known;
	}
	public void crearImagen(String path) throws IOException {
		// Renders at a fixed 400 by 300 pixels, whatever the on-screen chart size.
		BufferedImage bi = chartPanel.getChart().createBufferedImage(400, 300);
		ImageIO.write(bi, "png", new File(path));
	}
}
