package simulacion.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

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

/**
 * Clase que permite desplegar un panel con la grafica de convergencia de la Desviacion Estandar.
 *
 */
public class PanelConvergenciaDesvEst extends JPanel
{
    /**
     * Constante para la serializacion.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Los puntos de la grafica.
     */
    private XYSeries puntos;
    
    /**
     * Panel que contiene la grafica.
     */
    private ChartPanel chartPanel;
    
    /**
	 * Indica si el idioma de la aplicacion es espaniol.
	 */
	private boolean es = Idioma.isEs();

    /**
     * Construye una nueva instancia de la clase <code>PanelConvergenciaDesvEst</code>.
     */
    public PanelConvergenciaDesvEst()
    {
        // Same 400x300 size as the chart panel and the exported image.
        setPreferredSize(new Dimension(400,300));
    }
    
    /**
     * Reinicia la grafica.
     */
    public void reiniciar()
    {
       actualizar(new XYSeries("Desv. Est."));
    }
    
    /**
     * Actualiza el estado de la grafica con los puntos pasados como parametro.
     * @param losPuntos los puntos que se desea mostrar en la grafica.
     */
    public void actualizar(XYSeries losPuntos)
    {
        // Each call builds a new chart. The previous chart panel is removed first so the panel
        // never holds two charts.
        if(chartPanel != null) remove(chartPanel);
        
        XYSeriesCollection dataset = new XYSeriesCollection();
        // A null argument gets an empty series, so agregarPunto always has a series to add to.
        if(losPuntos == null) puntos = new XYSeries("Desv. Est."); 
        else puntos = losPuntos;
        dataset.addSeries(puntos);
        
        // The flags mean no legend, tooltips on and no URLs.
        JFreeChart chart = ChartFactory.createXYLineChart(es?"Convergencia de la Desv. Est.":"Std. Dev. Convergence", "N", es?"Valor":"Value", dataset, PlotOrientation.VERTICAL, false, true, false);
        chart.setBackgroundPaint(Color.white);

        // The cast holds because createXYLineChart always builds an XYPlot.
        XYPlot plot = (XYPlot) chart.getPlot();
        plot.setBackgroundPaint(Color.lightGray);
        plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        
        chartPanel = new ChartPanel(chart);
        chartPanel.setPreferredSize(new Dimension(400,300));
        add(chartPanel); 
    }               
    
    /**
     * Agrega un nuevo punto a la grafica.
     * @param x el 'x' del punto.
     * @param y el 'y' del punto.
     */
    public void agregarPunto(double x, double y)
    {
        // The series notifies its dataset, so the chart redraws without being rebuilt. This needs
        // actualizar or reiniciar to have run first, because puntos is null until then.
        puntos.add(x,y);
    }
    
    /**
     * Crea el archivo con la imagen del panel.
     * @param path la ruta en donde se desea almacenar la imagen.
     * @throws IOException si ocurre un error al escribir la imagen.
     */
    public void crearImagen(String path) throws IOException
    {
        // Renders the chart off-screen at 400x300 whatever its on-screen size. This needs
        // actualizar or reiniciar to have run first, because chartPanel is null until then.
        BufferedImage bi = chartPanel.getChart().createBufferedImage(400,300);
        ImageIO.write(bi, "png", new File(path));
    }
}
