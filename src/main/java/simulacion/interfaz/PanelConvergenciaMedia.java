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
 * Clase que permite desplegar un panel con la grafica de convergencia de la Media.
 *
 */
public class PanelConvergenciaMedia extends JPanel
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
     * Construye una nueva instancia de la clase <code>PanelConvergenciaMedia</code>.
     */
    public PanelConvergenciaMedia()
    {
        // Matches the chart panel and the exported image, both 400x300.
        setPreferredSize(new Dimension(400,300));
    }
    
    /**
     * Reinicia la grafica.
     */
    public void reiniciar()
    {
       actualizar(new XYSeries("Media"));
    }
    
    /**
     * Actualiza el estado de la grafica con los puntos pasados como parametro.
     * @param losPuntos los puntos que se desea mostrar en la grafica.
     */
    public void actualizar(XYSeries losPuntos)
    {
        // A new chart is built on every call. The old chart panel is removed first so only one
        // chart stays in the panel.
        if(chartPanel != null) remove(chartPanel);
        
        XYSeriesCollection dataset = new XYSeriesCollection();
        // A null argument gets an empty series so that agregarPunto has a target.
        if(losPuntos == null) puntos = new XYSeries("Media"); 
        else puntos = losPuntos;
        dataset.addSeries(puntos);
        
        // The flags mean no legend, tooltips enabled and no URL generation.
        JFreeChart chart = ChartFactory.createXYLineChart(es?"Convergencia de la Media":"Mean Convergence", "N", es?"Valor":"Value", dataset, PlotOrientation.VERTICAL, false, true, false);
        chart.setBackgroundPaint(Color.white);

        // createXYLineChart always creates an XYPlot, so this cast cannot fail.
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
        // The series notifies its dataset, so the chart repaints with the new point. This needs
        // actualizar or reiniciar first, because puntos is null until then.
        puntos.add(x,y);
    }
    
    /**
     * Crea el archivo con la imagen del panel.
     * @param path la ruta en donde se desea almacenar la imagen.
     * @throws IOException si ocurre un error al escribir la imagen.
     */
    public void crearImagen(String path) throws IOException
    {
        // Exports the current chart as a 400x300 PNG, independent of the on-screen size. This
        // needs actualizar or reiniciar first, because chartPanel stays null until then.
        BufferedImage bi = chartPanel.getChart().createBufferedImage(400,300);
        ImageIO.write(bi, "png", new File(path));
    }
}
