/*
 * Draws a line chart of mean NPV values against the swept sensitivity parameter and rebuilds it on
 * every call to actualizar. Each call removes the previous chart panel and places the i-th value
 * at an evenly spaced x position. It then builds a one-series JFreeChart plot and adds it to the
 * first grid cell.
 */
package lca.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

import simulacion.interfaz.Idioma;

public class PanelAnalisisSensibilidad extends JPanel {
	
	private static final long serialVersionUID = 1L;

	private ChartPanel chartPanel;
	
	/**
	 * Language is read once when the panel is built, so later language changes don't reach its
	 * labels.
	 */
	private boolean es = Idioma.isEs();
	

	public PanelAnalisisSensibilidad() {
		super();
		setLayout( new GridBagLayout());
	}	
	
	public void actualizar(ArrayList<Double> VPNs, boolean sensibilidadK, double S_min, double K_min, boolean normalized,double absoluteMax,
			int itPerVPN, int numVPNs) {
		
	    // Removing the old chart first keeps a single chart panel in the grid cell across repeated
	    // calls.
	    if (chartPanel != null)
        {
        	remove(chartPanel);
        }
        
	    XYSeries serie = new XYSeries("VPN");
	    
	    
	    double segmentSize =0.0;
	    
	    if(sensibilidadK) {
	    	// For the K sweep, x starts at 0 in steps of S_min/numVPNs; e.g. S_min 10 and numVPNs
	    	// 5 give steps of 2.
	    	segmentSize = S_min/numVPNs;
	    }
	    
	    else {
	    	double maxUpperLimit = 1.0;
	    	
	    	if(!normalized) {
	    		maxUpperLimit = absoluteMax;
	    	}
	    	// Otherwise x starts at K_min and heads toward 1.0, or absoluteMax when not
	    	// normalized; e.g. K_min 0.2 and numVPNs 4 give steps of 0.2.
	    	segmentSize = (maxUpperLimit-K_min)/numVPNs;
	    }
	    
	    
	    int i=0;
	    for (Double d: VPNs){
	    	// Points are placed by list index, so VPNs must be in sweep order; with numVPNs
	    	// values, the last point sits one step below the upper limit.
	    	serie.add(sensibilidadK?(segmentSize*i):K_min + segmentSize*i ,d);
	    	++i;
	    }
        
        // creation plot and axes
        XYPlot plot = new XYPlot();
        XYSeriesCollection dataset = new XYSeriesCollection();
        dataset.addSeries(serie);

        // Series as lines
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
        renderer.setSeriesLinesVisible(0, true);
        renderer.setSeriesShapesVisible(0, false);

        // Axes
        NumberAxis domain = new NumberAxis(sensibilidadK ? "K_min" : "S_min");
        NumberAxis range = new NumberAxis(!es ? "Mean NPV (Costs)" : "VPN Promedio (Costos)");

        // Init plot
        plot.setDataset(0, dataset);
        plot.setRenderer(0, renderer);
        plot.setDomainAxis(0, domain);
        plot.setRangeAxis(0, range);
        plot.mapDatasetToDomainAxis(0, 0);
        plot.mapDatasetToRangeAxis(0, 0);
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

        // Chart
        JFreeChart chart = new JFreeChart(es ? "Sensibilidad del VPN" : "NPV Sensitivity",
                JFreeChart.DEFAULT_TITLE_FONT, plot, false);

        chart.setBackgroundPaint(Color.white);
        plot.setBackgroundPaint(Color.lightGray);
        plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);

        // The flags turn on the panel's properties, save, print, zoom and tooltip features.
        chartPanel = new ChartPanel(chart, true, true, true, true, true);
        chartPanel.setPreferredSize(new Dimension(400, 300));
        
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(10, 10, 10, 10);
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.CENTER;
        add( chartPanel,c);
        repaint();
	    revalidate();
	}
}
