/*
 * Shows the result of a sweep over R_max as a line chart, with a label above it giving the best
 * point. One overload plots mean NPV of costs against R and reports the lowest. The other plots
 * profit, B minus NPV, against R and reports the highest. The lists are parallel by index. Each
 * call removes the previous label and chart before adding new ones in a single-column
 * GridBagLayout, then repaints and revalidates.
 */
package lca.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JLabel;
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

public class PanelOptimizacion extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Replaced on every update; kept so the next update can remove it.
	 */
	private ChartPanel chartPanel;

	private boolean es = Idioma.isEs();

	private JLabel msg;

	public PanelOptimizacion() {
		this.setLayout(new GridBagLayout());
	}

	/**
	 * Rs must have at least as many entries as VPNs. With empty lists the label shows the starting
	 * minimum and R = -1.
	 */
	public void actualizar(ArrayList<Double> VPNs, ArrayList<Double> Rs) {

		if (chartPanel != null)
			this.remove(chartPanel);
		if (msg != null)
			this.remove(msg);

		XYSeries serie = new XYSeries("VPN");

		double minVPN = Double.MAX_VALUE;
		double minVPN_R = -1;

		for (int i = 0; i < VPNs.size(); i++) {
			serie.add(Rs.get(i), VPNs.get(i));
			// The minVPN_R == -1 test makes the first point the starting best, and strict < keeps
			// the earliest of equal values. For example, VPNs [5, 3, 3] with Rs [1, 2, 4] report 3
			// at R = 2.
			if (VPNs.get(i) < minVPN || minVPN_R == -1) {
				minVPN = VPNs.get(i);
				minVPN_R = Rs.get(i);
			}
		}

		// The plot is assembled by hand so both axes can be labelled explicitly; the final false
		// in the JFreeChart constructor turns the legend off.
		XYPlot plot = new XYPlot();

		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(serie);

		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		renderer.setSeriesLinesVisible(0, true);
		renderer.setSeriesShapesVisible(0, true);

		NumberAxis domain = new NumberAxis("R_max");

		NumberAxis range = new NumberAxis(!es ? "Mean NPV (Costs)"
				: "VPN Promedio (Costos)");

		plot.setDataset(0, dataset);
		plot.setRenderer(0, renderer);
		plot.setDomainAxis(0, domain);
		plot.setRangeAxis(0, range);
		plot.mapDatasetToDomainAxis(0, 0);
		plot.mapDatasetToRangeAxis(0, 0);
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

		JFreeChart chart = new JFreeChart(es ? "Optimizaci\ufffdn de Costos"
				: "Cost Optimization", JFreeChart.DEFAULT_TITLE_FONT, plot,
				false);

		chart.setBackgroundPaint(Color.white);

		plot.setBackgroundPaint(Color.lightGray);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);

		// The flags enable the properties, save, print and zoom menu entries and tooltips.
		chartPanel = new ChartPanel(chart, true, true, true, true, true);
		chartPanel.setPreferredSize(new Dimension(400, 300));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 10, 10);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;

		// Scientific notation with up to five fraction digits; for example, 123456 prints as
		// 1.23456E5 and 1234567 rounds to 1.23457E6.
		NumberFormat formatter = new DecimalFormat("0.#####E0");

		this.add(
				msg = new JLabel(es ? "VPN, Costos M\ufffdn.: $"
						+ formatter.format(minVPN) + " con R=" + minVPN_R
						: "NPV, Min. Costs: $" + formatter.format(minVPN)
								+ " with R=" + minVPN_R), c);

		// The chart goes in the row below the label.
		c.gridy++;

		this.add(chartPanel, c);

		repaint();
		// revalidate makes the layout account for the removed and added components; without it the
		// new chart may not appear.
		revalidate();
	}

	/**
	 * Bs is parallel to VPNs and Rs. Each point's profit is B minus VPN; for example, B = 100 and
	 * VPN = 60 plot 40.
	 */
	public void actualizar(ArrayList<Double> VPNs, ArrayList<Double> Rs,
			ArrayList<Double> Bs) {

		if (chartPanel != null)
			this.remove(chartPanel);
		if (msg != null)
			this.remove(msg);

		XYSeries serie = new XYSeries("VPN");

		double maxProfit = Double.MIN_VALUE;
		double maxProfit_R = -1;

		for (int i = 0; i < VPNs.size(); i++) {

			double profit = Bs.get(i) - VPNs.get(i);

			serie.add(Rs.get(i).doubleValue(), profit);
			// The maxProfit_R == -1 test makes the first point the starting best, whatever
			// maxProfit starts at, and strict > keeps the earliest tie. For example, profits [-5,
			// 10, 10] at R [1, 2, 3] report 10 at R = 2.
			if (profit > maxProfit || maxProfit_R == -1) {
				maxProfit = profit;
				maxProfit_R = Rs.get(i);
			}
		}

		XYPlot plot = new XYPlot();

		XYSeriesCollection dataset = new XYSeriesCollection();
		dataset.addSeries(serie);

		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		renderer.setSeriesLinesVisible(0, true);
		renderer.setSeriesShapesVisible(0, true);

		NumberAxis domain = new NumberAxis("R_max");

		NumberAxis range = new NumberAxis(!es ? "Mean Profit (B-NPV of Costs)"
				: "VPN Promedio (B-VPN de Costos)");

		plot.setDataset(0, dataset);
		plot.setRenderer(0, renderer);
		plot.setDomainAxis(0, domain);
		plot.setRangeAxis(0, range);
		plot.mapDatasetToDomainAxis(0, 0);
		plot.mapDatasetToRangeAxis(0, 0);
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

		JFreeChart chart = new JFreeChart(es ? "Optimizaci\ufffdn de la Utilidad"
				: "Profit Optimization", JFreeChart.DEFAULT_TITLE_FONT, plot,

				false);

		chart.setBackgroundPaint(Color.white);

		plot.setBackgroundPaint(Color.lightGray);
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);

		chartPanel = new ChartPanel(chart, true, true, true, true, true);
		chartPanel.setPreferredSize(new Dimension(400, 300));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 10, 10);
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;

		NumberFormat formatter = new DecimalFormat("0.#####E0");

		// With empty lists, this label shows the starting maxProfit and R = -1.
		this.add(
				msg = new JLabel(es ? "VPN, Utilidad M\ufffdx.: $"
						+ formatter.format(maxProfit) + " con R="
						+ maxProfit_R : "NPV, Max. Profit: $"
						+ formatter.format(maxProfit) + " with R="
						+ maxProfit_R), c);

		c.gridy++;

		this.add(chartPanel, c);

		repaint();
		revalidate();
	}

}
