/*
 * Draws the cumulative distribution function of a probability distribution as a line chart in a
 * Swing panel, and can save the current chart as a PNG. Each call to actualizar throws away the
 * previous chart and builds a new one. The points come from 1000 random uniforms passed through
 * the inverse CDF. For a continuous distribution each pair (inverseF(u), u) already lies on the
 * curve. For an integer-valued distribution the sampled integers are sorted and each one adds a
 * flat step at its CDF value. crearImagen reads the chart built by actualizar, so actualizar must
 * run first.
 */
package simulacion.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

import umontreal.iro.lecuyer.probdist.ContinuousDistribution;
import umontreal.iro.lecuyer.probdist.DiscreteDistributionInt;
import umontreal.iro.lecuyer.probdist.Distribution;

public class PanelGraficaCdfVariable extends JPanel 
{
	//-----------------------------------------------------------------------------
	//	Constantes
	//-----------------------------------------------------------------------------
	private static final long serialVersionUID = 1L;
	//-----------------------------------------------------------------------------
	//	Atributos
	//-----------------------------------------------------------------------------
	/**
	 * Panel para la graficia
	 */
	private ChartPanel chartPanel;
	/**
	 * Variable para saber si el idioma seleccionado es español
	 */
	private boolean es;
	//-----------------------------------------------------------------------------
	//	Métodos
	//-----------------------------------------------------------------------------
	/**
	 * Constructor por omisión
	 */
	public PanelGraficaCdfVariable()
	{
		// The language is read once, so the chart titles follow the language that was active when
		// the panel was built.
		es = Idioma.isEs();
		setPreferredSize(new Dimension(400,300));
	}
	/**
	 * Actualiza la gráfica mostrando la cdf de la distribución dada
	 * @param dist: distribución que se muestra, nombre: nombre de la distribución
	 */
	public void actualizar(Distribution dist, String nombre)
	{
		// The old chart is removed first, so repeated calls replace the chart instead of stacking
		// several charts in the panel.
		if( chartPanel != null)
			remove(chartPanel);
		
		XYSeries puntos = new XYSeries("f");
		// The generator is seeded from the clock, so each call plots a different random set of
		// points.
		Random r = new Random(System.currentTimeMillis());
		ArrayList<Integer> enteros = new ArrayList<Integer>();
		
		for(int i=0; i<1000; i++)
		{
			if(dist instanceof ContinuousDistribution)
			{
				double x = r.nextDouble();
				// The x value is the quantile and the y value is the uniform itself, so the point
				// lies exactly on the CDF. A series built from a key alone keeps its items sorted
				// by x, so the random draw order does not tangle the line.
				puntos.add(((ContinuousDistribution)dist).inverseF(x), x);
			}
			else if(dist instanceof DiscreteDistributionInt)
			{
				// inverseF returns a double even for an integer distribution, so it is cast to int
				// before being stored.
				double x = ((DiscreteDistributionInt)dist).inverseF(r.nextDouble());
				enteros.add((int)x);
			}
		}
		
		if(dist instanceof DiscreteDistributionInt)
		{
			// Sorting puts repeated values next to each other in increasing order before the steps
			// are added.
			Collections.sort(enteros);
			for(int i=0; i<1000; i++)
			{
				double x = (double)enteros.get(i);
				// Each sample x adds the points (x, F(x)) and (x+1, F(x)), which draws a flat
				// segment over [x, x+1). For example, x=3 with F(3)=0.6 adds (3,0.6) and (4,0.6).
				puntos.add(x, ((DiscreteDistributionInt)dist).cdf(x));
				puntos.add(x+1, ((DiscreteDistributionInt)dist).cdf(x));
			}
		}
		
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(puntos);
		
		// The legend is off, tooltips are on and URLs are off. The title word order depends on the
		// language flag.
		JFreeChart chart = ChartFactory.createXYLineChart(
				(es?"CDF, Variable "+nombre:"CDF, "+nombre+" variable"), es?"Valor":"Value", "cdf", dataset,
				PlotOrientation.VERTICAL, false, true, false);
		
		chart.setBackgroundPaint(Color.white);
		
		XYPlot plot = (XYPlot)chart.getPlot();
		plot.setBackgroundPaint(Color.lightGray);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);
		
		chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(400,300));
		add(chartPanel);
		revalidate();
		repaint();
	}
	public void crearImagen(String path) throws IOException
	{
		// The image is always 400x300 pixels, whatever size the panel has on screen.
		BufferedImage bi = chartPanel.getChart().createBufferedImage(400, 300);
		ImageIO.write(bi, "png", new File(path));
	}
}
