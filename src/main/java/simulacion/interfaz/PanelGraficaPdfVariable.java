/*
 * Draws the probability density of a continuous distribution as a line chart, or the probability
 * mass of an integer distribution as a bar chart, in a Swing panel that can be exported as a PNG.
 * actualizar takes 1000 random quantiles from inverseF and evaluates the density or the
 * probability at each one. The series is then wrapped in a chart whose type depends on the kind of
 * distribution. The chart replaces any earlier one, and crearImagen renders whatever chart is
 * current at a fixed size.
 */
package simulacion.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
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

public class PanelGraficaPdfVariable extends JPanel 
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
	public PanelGraficaPdfVariable()
	{
		// The language is fixed at construction time and is used for the titles and axis labels.
		es = Idioma.isEs();
		setPreferredSize(new Dimension(400,300));
	}
	/**
	 * Actualiza la gráfica mostrando la pdf de la distribución dada
	 * @param dist: distribución que se muestra, nombre: nombre de la distribución
	 */
	public void actualizar(Distribution dist, String nombre)
	{
		// The previous chart is removed so that every call leaves exactly one chart in the panel.
		if( chartPanel != null)
			remove(chartPanel);
		
		XYSeries puntos = new XYSeries("f");
		// The points are placed at random quantiles, so they cluster where the distribution has
		// most of its mass. The plotted x range therefore covers the bulk of the distribution
		// rather than a fixed interval.
		Random r = new Random(System.currentTimeMillis());
		
		for(int i=0; i<1000; i++)
		{
			double x = dist.inverseF(r.nextDouble());
			if(dist instanceof ContinuousDistribution)
				puntos.add(x, ((ContinuousDistribution)dist).density(x));
			else if(dist instanceof DiscreteDistributionInt)
				puntos.add(x, ((DiscreteDistributionInt)dist).prob((int)x));
		}
		
		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(puntos);
		
		JFreeChart chart = null;
		// Only continuous distributions and integer distributions get a chart. Continuous ones use
		// a line chart; integer ones use a bar chart.
		if(dist instanceof ContinuousDistribution)
		{
			chart = ChartFactory.createXYLineChart(
				(es?"PDF, Variable "+nombre:"PDF, "+nombre+" variable"), es?"Valor":"Value", "pdf", dataset,
				PlotOrientation.VERTICAL, false, true, false);
		}
		else if(dist instanceof DiscreteDistributionInt)
		{
			// The false argument after the axis label makes the x axis numeric rather than a date
			// axis.
			chart = ChartFactory.createXYBarChart(
				(es?"PDF, Variable "+nombre:"PDF, "+nombre+" variable"), es?"Valor":"Value", false, "pdf", dataset,
				PlotOrientation.VERTICAL, false, true, false);
		}
		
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
		// Renders the current chart at 400x300, so actualizar must have been called at least once
		// before this.
		BufferedImage bi = chartPanel.getChart().createBufferedImage(400, 300);
		ImageIO.write(bi, "png", new File(path));
	}
}
