/*
 * Plots Pf against the number of cut sets found, using JFreeChart over one XYSeries held in
 * puntos. actualizar or reiniciar must run before agregarPunto or crearImagen, since they create
 * the series and the chart panel those methods use. Points appended later are drawn by the
 * existing chart, while actualizar replaces the whole panel. crearImagen saves the current chart
 * as a 400 by 300 PNG file.
 */
package net.torsavik;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JDialog;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

import simulacion.interfaz.Idioma;

/**
 * Ventana donde se muestra el gráfico de convergencia en la búsqueda de los cortes.
 *
 */
public class NodeReliabilityGraphDialog extends JDialog {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Series currently plotted; null until the first actualizar or reiniciar.
	 */
	private XYSeries puntos;
	
	private ChartPanel chartPanel;
	
	private boolean es = Idioma.isEs();
	
	public NodeReliabilityGraphDialog() {
		
		setTitle(es?"Resultados":"Results");
		
		setSize(new Dimension(400, 300));
		setPreferredSize(new Dimension(400, 300));
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
	}
	
	public void reiniciar() {
		
		actualizar(new XYSeries("Data"));
		
	}
	
	public void actualizar(XYSeries losPuntos) {
		
		// Removes the previous panel so that each call leaves exactly one chart in the dialog.
		if (chartPanel != null) {
			
			remove(chartPanel);
			
		}
		
		XYSeriesCollection dataset = new XYSeriesCollection(); 
		if (losPuntos == null) {
			puntos = new XYSeries("Data");
		} else {
			puntos = losPuntos;
		}
		dataset.addSeries(puntos);

		JFreeChart chart = ChartFactory.createXYLineChart(es?"Pf vs Cortes Encontrados":"Pf vs Cut Sets Found",
				es?"# Cortes Encontrados":"# of Cut Sets Found",
				es?"Pf":"Pf",
				dataset,
				PlotOrientation.VERTICAL,
				false, true, false);
		chart.setBackgroundPaint(Color.white);

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		NumberAxis domainAxis = (NumberAxis)plot.getDomainAxis();
		// Whole-number ticks on the x axis, which counts cut sets.
		domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		
		chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(400, 300));

		add(chartPanel);
		// Needed because the component tree changes after the dialog may already be on screen.
		revalidate();
		repaint();
		
	}
	
	public void agregarPunto(double x, double y) {
		
		// Appends in place: a JFreeChart series notifies its chart on change, so the panel on
		// screen redraws without being rebuilt.
		puntos.add(x, y);
		
	}
	
	public void crearImagen(String path) throws IOException {
		
		BufferedImage bi = chartPanel.getChart().createBufferedImage(400, 300);
		ImageIO.write(bi, "png", new File(path));
		
	}

}
