/*
 * Draws a scatter plot of two numeric series with JFreeChart, fits a straight line of the form
 * a+b*x when the fit yields real numbers, and shows covariance, correlation, the fitted equation
 * and R^2 below the chart. actualizar rebuilds the display on each call. It removes the previous
 * chart and the two statistics panels, then builds a new XYPlot with the points as dataset 0 and
 * the sampled trendline as dataset 1. It then adds the chart, the statistics panel and, when the
 * fit succeeded, the trendline panel in that order. crearImagen needs a chart that actualizar has
 * already built.
 */
package spreadsheet.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import maths.interpretador.MathEvaluator;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import simulacion.interfaz.Idioma;
import simulacion.mundo.CalculadorEstadisticas;

import spreadsheet.regresiones.Regression;

/**
 * 
 * Clase que representa el gráfico bivariado. Lo muestra y permite crear una imagen en PNG con el, e indica si hay una regresión entre las dos series.
 */
public class PanelCorrelacion extends JPanel
{
    private static final long serialVersionUID = 1L;
    private ChartPanel chartPanel;
    private XYPlot plot;
    /**
     * Read once when the panel is constructed, so the label language stays fixed for the life of
     * this instance.
     */
    private boolean es = Idioma.isEs();
    /**
     * These labels are created once and reused on every update, while the panels holding them are
     * replaced each time.
     */
    private JLabel labCorrelacion, labCovarianza, labEcuacion, labR2;
    private JPanel panelCov, panelEcuacion;

    public PanelCorrelacion()
    {
        setPreferredSize(new Dimension(500, 470)); 

        labCorrelacion = new JLabel("");
        labCovarianza = new JLabel("");
        labEcuacion = new JLabel("");
        labR2 = new JLabel("");
        panelCov = new JPanel();
        panelEcuacion = new JPanel();
    }

    /**
     * Clears the display by passing nulls to actualizar, which removes the chart and statistics
     * panels; any exception from that removal is swallowed.
     */
    public void reiniciar()
    {
        try
        {
            actualizar(null, null, null, null);
        }
        catch (Exception e)
        {
            // Ignorar error
        }
    }

    /**
     * listaY is indexed with listaX's positions, so it must have at least as many elements as
     * listaX. nombreX doubles as the variable name inside the evaluated trendline expression.
     */
    public void actualizar(ArrayList<Double> listaX, ArrayList<Double> listaY, String nombreX, String nombreY)
    {
        if (listaX == null || listaY == null)
        {
            if (chartPanel != null)
            {
                remove(chartPanel); 
            }
            remove(panelCov);
            remove(panelEcuacion);
            return;
        }

        if (chartPanel != null)
        {
            remove(chartPanel); 
        }
        remove(panelCov);
        remove(panelEcuacion);

        plot =  new XYPlot();

        XYSeriesCollection datasetSerie = new XYSeriesCollection();
        XYSeries serie = new XYSeries("Serie");
        for (int i = 0; i < listaX.size(); i++)
        {
            serie.add(listaX.get(i), listaY.get(i));
        }
        datasetSerie.addSeries(serie);
        XYLineAndShapeRenderer renderer =  new XYLineAndShapeRenderer();

        // Shapes without connecting lines make series 0 a plain scatter of the data points.
        renderer.setSeriesLinesVisible(0, false);
        renderer.setSeriesShapesVisible(0, true);

        NumberAxis domain1 = new NumberAxis( nombreX );
        domain1.setAutoRange(true);
        // Excluding zero lets each axis fit tightly around the data, for example 50 to 80 rather
        // than 0 to 80.
        domain1.setAutoRangeIncludesZero(false);

        NumberAxis range1 = new NumberAxis( nombreY );            
        range1.setAutoRange(true);
        range1.setAutoRangeIncludesZero(false);

        renderer.setSeriesPaint(0, Color.GRAY);
        renderer.setSeriesFillPaint(0, Color.GRAY);

        plot.setDataset(0, datasetSerie);   

        plot.setRenderer(0, renderer);

        plot.setDomainAxis(0, domain1);
        plot.setRangeAxis(0, range1);
        plot.mapDatasetToDomainAxis(0, 0);
        plot.mapDatasetToRangeAxis(0, 0);

        // FORWARD draws dataset 0 first, so the red trendline in dataset 1 is painted over the
        // grey points.
        plot.setDatasetRenderingOrder( DatasetRenderingOrder.FORWARD );

        double x[] = new double[listaX.size()], y[] = new double[listaY.size()];
        // Only the x extremes are tracked; they set the horizontal span of the sampled trendline.
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        int i;
        for (i = 0; i < listaX.size(); i++)
        {
            x[i] = listaX.get(i);
            if (x[i] >= max)
            {
                max = x[i];
            }
            if (x[i] <= min)
            {
                min = x[i];
            }
        }

        for (i = 0; i < listaY.size(); i++)
        {
            y[i] = listaY.get(i);
        }

        Regression r = new Regression(x, y);
        // The loop yields "nombreY = a+b*nombreX", and the part after " = " is what the evaluator
        // computes for each sample.
        String formaEcuacion = nombreY + " = ";

        for (i = 0; i < 2; i++)
        {
            if (i == 0)
            {
                formaEcuacion += "a";
            }
            else if (i == 1)
            {
                formaEcuacion += "+b*" + nombreX;
            }
        }    

        r.polynomial( 1 );            
        // The fit counts as successful only when R^2 and both coefficients are real numbers;
        // otherwise no trendline or equation panel is shown.
        boolean regExitosa = !Double.isNaN(r.getSampleR2()) && !Double.isNaN(r.getBestEstimates()[0]) && !Double.isNaN(r.getBestEstimates()[1]);

        if (regExitosa)
        {
            MathEvaluator me = new MathEvaluator(formaEcuacion.split(" = ")[1]);
            me.addVariable("a", r.getBestEstimates()[0]);
            me.addVariable("b", r.getBestEstimates()[1]);

            XYSeriesCollection datasetFit = new XYSeriesCollection();
            XYSeries serie2 = new XYSeries("Fit");

            // Example: with min 2 and max 12, delta is 0.1 and the 100 samples run from 2.0 to
            // 11.9, so the line stops one step short of max.
            double delta = (max - min) / 100;
            for (i = 0; i < 100; i++)
            {
                me.addVariable(nombreX, min + delta * i);
                try
                {
                    serie2.add(min + delta * i, me.getValue());
                }
                catch(Exception e)
                {
                    // Ignorar
                }
            }
            datasetFit.addSeries(serie2);

            XYItemRenderer renderer2 = new XYLineAndShapeRenderer(true, false);

            renderer2.setSeriesPaint(0, Color.RED);

            plot.setDataset(1, datasetFit);    

            plot.setRenderer(1, renderer2);


            plot.mapDatasetToDomainAxis(1, 0);
            plot.mapDatasetToRangeAxis(1, 0);
        }        

        JFreeChart chart = new JFreeChart(nombreY + " vs " + nombreX, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
        chartPanel = new ChartPanel(chart, false);
        chartPanel.setPreferredSize(new Dimension(500, 270)); 
        add(chartPanel);            

        // Element 0 is shown as the correlation and element 1 as the covariance.
        BigDecimal corrCov[] = CalculadorEstadisticas.calcularCorrelacionCovarianza(listaX, listaY);
        labCovarianza.setText((es ? "Covarianza: " : "Covariance: ") + corrCov[1]);
        labCorrelacion.setText((es ? "Correlaci\ufffdn: " : "Correlation: ") + corrCov[0]);
        panelCov = new JPanel();
        panelCov.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        panelCov.add(labCovarianza, c);
        c.gridy = 1;
        panelCov.add(labCorrelacion, c);
        panelCov.setBorder(BorderFactory.createTitledBorder(es ? "Estad\ufffdsticas" : "Statistics"));
        add(panelCov);

        if (regExitosa)
        {
            // Each value is rounded through its decimal string to five places with HALF_UP, so
            // 0.123456 becomes 0.12346.
            double a = new BigDecimal("" + r.getBestEstimates()[0]).setScale(5, RoundingMode.HALF_UP).doubleValue(), b = new BigDecimal("" + r.getBestEstimates()[1]).setScale(5, RoundingMode.HALF_UP).doubleValue(), r2 = new BigDecimal("" + r.getSampleR2()).setScale(5, RoundingMode.HALF_UP).doubleValue();

            // A negative slope has its own minus sign stripped and written as the operator: a =
            // 1.5 and b = -0.25 give "y = 1.5-0.25*x", while b = 0.25 gives "y = 1.5+0.25*x".
            labEcuacion.setText(nombreY + " = " + a + (b < 0 ? "-" + ("" + b).substring(1) : "+" + b) + "*" + nombreX);
            labR2.setText("R^2 = " + r2);
            panelEcuacion = new JPanel();
            panelEcuacion.setLayout(new GridBagLayout());

            c.gridx = 0;
            c.gridy = 0;
            panelEcuacion.add(labEcuacion, c);
            c.gridy = 1;
            panelEcuacion.add(labR2, c);
            panelEcuacion.setBorder(BorderFactory.createTitledBorder(es ? "L\ufffdnea de Tendencia" : "Trendline"));
            add(panelEcuacion);
        }  

        revalidate();
    }

    public void crearImagen(String path) throws IOException
    {
        // Renders the current chart off-screen at a fixed 400 by 300 pixels, independent of the
        // on-screen panel size, before writing it as PNG to the given path.
        BufferedImage bi = chartPanel.getChart().createBufferedImage(400, 300); 
        ImageIO.write(bi, "png", new File(path)); 
    }

    public JLabel getLabCorrelacion()
    {
        return labCorrelacion;
    }

    public JLabel getLabCovarianza()
    {
        return labCovarianza;
    }

    public JLabel getLabEcuacion()
    {
        return labEcuacion;
    }

    public JLabel getLabR2()
    {
        return labR2;
    }

}
