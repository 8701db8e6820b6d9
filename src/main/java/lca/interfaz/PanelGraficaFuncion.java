/*
 * Draws five sample curves of a user formula over t from 0 to max_t, each built by fixing the
 * model's random variables with one inverse-transform draw and then evaluating the formula at 1001
 * evenly spaced t. In increasing mode, each curve is turned into the absolute maximum minus the
 * formula. Points below K_min are dropped, and a warning label is shown if any remaining curve
 * rises between consecutive points. Optional dashed K_min and S_min reference lines run from t = 0
 * to the largest t plotted. crearImagen exports the chart built by the last actualizar call.
 */
package lca.interfaz;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lca.mundo.MundoLCA;

import maths.interpretador.MathEvaluator;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleInsets;

import simulacion.interfaz.Idioma;
import simulacion.mundo.Variable;

public class PanelGraficaFuncion extends JPanel {

	private static final long serialVersionUID = 1L;

	private ChartPanel chartPanel;

	/**
	 * Read once at construction, so a later language change only affects panels created
	 * afterwards.
	 */
	private boolean es = Idioma.isEs();

	private MundoLCA mundo;

	private boolean increasing;

	/**
	 * Created once and re-added on every update; adding a component that is already in this
	 * container moves it rather than duplicating it.
	 */
	private JLabel labNotAlwaysIncreasing;

	/**
	 * No layout is set, so the JPanel default FlowLayout places the warning label before the
	 * chart.
	 */
	public PanelGraficaFuncion(boolean increasing, MundoLCA mundo) {

		this.mundo = mundo;

		this.setPreferredSize(new Dimension(400, 350));

		this.increasing = increasing;

		labNotAlwaysIncreasing = new JLabel(
				es ? "La funci\ufffdn actual no es siempre creciente!!!"
						: "The current function isn't always increasing!!!");
	}

	/**
	 * Rebuilds the whole chart on each call; the old chart panel is removed, so repeated calls do
	 * not stack charts.
	 */
	public void actualizar(String funcion, ArrayList<Variable> variables,
			double max_t, boolean showKminSmin) throws Exception {

		labNotAlwaysIncreasing.setVisible(false);

		if (chartPanel != null)
			this.remove(chartPanel);

		if (increasing) {
			// Rewrites the formula text before parsing; for example, a normalized model turns "f"
			// into "1 - (f)", so f = 0.2 gives 0.8, while an absolute maximum of 50 gives "50 -
			// (f)".
			funcion = (mundo.isNormalized() ? 1 : mundo.getAbsoluteMax())
					+ " - (" + funcion + ")";
		}

		XYSeriesCollection dataset = new XYSeriesCollection();

		MathEvaluator me = new MathEvaluator(funcion);

		double x_max = 0;

		// Seeded from the clock, so each update draws different sample curves.
		Random r = new Random(System.currentTimeMillis());

		for (int j = 0; j < 5; j++) {

			XYSeries puntos = new XYSeries(j + "");

			// With 1000 segments the loop evaluates 1001 points including both ends; for example,
			// max_t = 10 gives a step of 0.01.
			double segmentSize = max_t / 1000.0;

			// Each variable keeps one sampled value for the whole curve, drawn by feeding a
			// uniform number in [0,1) to the inverse CDF of its distribution.
			for (Variable v : variables) {
				me.addVariable(v.getNombre(), v.darDistribucion()
						.inverseF(r.nextDouble()));
			}

			for (int i = 0; i <= 1000; i++) {

				double t = segmentSize * i;
				me.addVariable("t", t);

				double val = me.getValue();
				// Points below K_min are left out only in increasing mode. x_max records the
				// largest t kept in any series and stays 0 if none are kept.
				if (!increasing || val >= mundo.getK_min()) {
					puntos.add(t, me.getValue());
					if (t > x_max) {
						x_max = t;
					}
				}
			}

			dataset.addSeries(puntos);
		}

		boolean ok = true;
		// Runs only in increasing mode and stops at the first rise. Because it compares only
		// consecutive kept points, values filtered out above are never checked.
		for (int i = 0; i < dataset.getSeriesCount() && ok && increasing; i++) {
			XYSeries s = dataset.getSeries(i);
			for (int k = 0; k < s.getItemCount() - 1 && ok; k++) {
				double y1 = s.getDataItem(k).getYValue();
				double y2 = s.getDataItem(k + 1).getYValue();
				if (y2 > y1) {
					ok = false;
				}
			}
		}

		JFreeChart chart = null;

		// The legend and tooltips are enabled, and URLs are disabled.
		chart = ChartFactory.createXYLineChart(null, "t", es ? "Valor"
				: "Value", dataset, PlotOrientation.VERTICAL, true, true, false);

		chart.setBackgroundPaint(Color.white);

		XYPlot plot = (XYPlot) chart.getPlot();

		// The reference lines live in datasets 1 and 2, mapped onto the main axes. Both are black
		// and are told apart by dash pattern: long 50/3 dashes for K_min and short 10/6 dashes for
		// S_min.
		if (showKminSmin) {

			XYSeriesCollection datasetKmin = new XYSeriesCollection();
			XYSeries serieKmin = new XYSeries(es ? "K_min" : "K_min");
			serieKmin.add(0, mundo.getK_min());
			serieKmin.add(x_max, mundo.getK_min());
			datasetKmin.addSeries(serieKmin);

			XYLineAndShapeRenderer rendererKmin = new XYLineAndShapeRenderer();
			rendererKmin.setSeriesLinesVisible(0, true);
			rendererKmin.setSeriesShapesVisible(0, false);
			rendererKmin.setSeriesPaint(0, Color.BLACK);
			rendererKmin.setSeriesFillPaint(0, Color.BLACK);
			rendererKmin.setSeriesStroke(
					0,
					new BasicStroke(2.0f, BasicStroke.CAP_ROUND,
							BasicStroke.JOIN_ROUND, 1.0f, new float[] { 50, 3 },
							0.0f));

			plot.setDataset(1, datasetKmin);
			plot.setRenderer(1, rendererKmin);
			plot.mapDatasetToDomainAxis(1, 0);
			plot.mapDatasetToRangeAxis(1, 0);

			XYSeriesCollection datasetSmin = new XYSeriesCollection();
			XYSeries serieSmin = new XYSeries(es ? "S_min" : "S_min");
			serieSmin.add(0, mundo.getS_min());
			serieSmin.add(x_max, mundo.getS_min());
			datasetSmin.addSeries(serieSmin);

			XYLineAndShapeRenderer rendererSmin = new XYLineAndShapeRenderer();
			rendererSmin.setSeriesLinesVisible(0, true);
			rendererSmin.setSeriesShapesVisible(0, false);
			rendererSmin.setSeriesPaint(0, Color.BLACK);
			rendererSmin.setSeriesFillPaint(0, Color.BLACK);
			rendererSmin.setSeriesStroke(
					0,
					new BasicStroke(2.0f, BasicStroke.CAP_ROUND,
							BasicStroke.JOIN_ROUND, 1.0f, new float[] { 10, 6 },
							0.0f));

			plot.setDataset(2, datasetSmin);
			plot.setRenderer(2, rendererSmin);
			plot.mapDatasetToDomainAxis(2, 0);
			plot.mapDatasetToRangeAxis(2, 0);
			// FORWARD draws dataset 0 first, so the reference lines are painted over the sample
			// curves.
			plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		}

		plot.setBackgroundPaint(Color.lightGray);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);

		if (!ok && increasing) {
			labNotAlwaysIncreasing.setVisible(true);
		}

		chartPanel = new ChartPanel(chart);
		// The chart is 400x300 inside a 400x350 panel, leaving room for the warning label above
		// it.
		chartPanel.setPreferredSize(new Dimension(400, 300));
		this.add(labNotAlwaysIncreasing);
		this.add(chartPanel);
	}

	/**
	 * Renders the current chart at 400x300 as PNG. It needs actualizar to have run first, because
	 * chartPanel is only created there.
	 */
	public void crearImagen(String path) throws IOException {
		BufferedImage bi = chartPanel.getChart().createBufferedImage(400, 300);
		ImageIO.write(bi, "png", new File(path));
	}
}
