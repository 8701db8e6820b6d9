/*
 * Displays the results of a set of simulation runs as a chart of R against time, plus text
 * statistics. The caller passes the runs, the world settings and mean/standard-deviation pairs to
 * actualizar, which clears the panel and draws a few randomly chosen runs. It also draws the
 * horizontal K_min and S_min lines and a mean-R line, then lays out the labels, chart and controls
 * again. The combo box and the refresh button both call refresh, which calls actualizar again with
 * the stored runs and world, so actualizar must have run at least once before.
 */
package lca.interfaz;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lca.mundo.Clonador;
import lca.mundo.MundoLCA;
import lca.mundo.Shock;
import lca.mundo.ShockSet;

import maths.interpretador.MathEvaluator;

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
import simulacion.mundo.Variable;

@SuppressWarnings({ "serial", "unchecked" })
public class PanelResultados extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	// Runs kept from the last actualizar call so that refresh can redraw without the caller.
	private ArrayList<ShockSet> simulaciones;

	// World kept for refresh; when actualizar is called with clone true, this holds the result of
	// Clonador.clone rather than the caller's object.
	private MundoLCA mundo;
	
	// Null until the first actualizar; each call replaces it with a new chart.
	private ChartPanel chartPanel;

	// Language is read once when the panel is built, so all label texts follow the setting at
	// construction time.
	private boolean es = Idioma.isEs();

	private JButton butRefresh;

	private JComboBox comboShow;

	private JLabel labShow;

	private JLabel labMTTF;

	private JLabel labVPN;

	private JLabel labAv;

	private JLabel labRepairCost;

	private JLabel labNumRepairs;

	// Builds the components but adds none of them; the panel stays empty until actualizar places
	// them in the grid.
	public PanelResultados()
	{
		super();

		this.setLayout(new GridBagLayout());

		butRefresh = new JButton( ( es ) ?
				"Actualizar" :
				"Refresh" );
		labMTTF = new JLabel( "MTTF: ");
		labVPN = new JLabel( (es ? "VPN Promedio: " : "Mean NPV: "));
		labAv = new JLabel( (es ? "Disponibilidad: " : "Availability: ") );
		labRepairCost = new JLabel( (es ? "$$ Reparaci\ufffdn Promedio: " : "Mean Repair Cost: ") );
		labNumRepairs = new JLabel( (es ? "# Reparaciones Promedio: " : "Mean # of Repairs: ") );
		butRefresh.addActionListener(this);
		labShow = new JLabel( es ? 
				"# de simulaciones a graficar:" :
				"# of simulations to graph:");
		// Offers 1 to 20 paths to draw; index 0 selects 1.
		comboShow = new JComboBox<Integer>( new Integer [] {
			1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20		
		} );
		comboShow.setSelectedIndex(0);
		comboShow.addActionListener(this);
	}

	// Each statistics array holds the mean at index 0 and the standard deviation at index 1. The
	// labels are rewritten only when clone is true, so refresh (clone false, zero arrays) keeps
	// the texts from the previous call.
	public void actualizar(ArrayList<ShockSet> simulaciones, MundoLCA mundo, boolean clone, double [] MTTF, double [] avVPN, double [] avRepairCost, double [] avNumRepairs, double [] avAv) throws Exception
	{
		this.simulaciones = simulaciones;
		this.mundo = clone ? (MundoLCA) Clonador.clone(mundo) : mundo;

		// Every component is removed before it is added again below, so repeated calls do not
		// stack duplicates in the layout.
		if (chartPanel != null) {
			this.remove(chartPanel);
		}
		if (butRefresh != null) {
			this.remove(butRefresh);
		}
		if (labShow != null) {
			this.remove(labShow);
		}
		if (comboShow != null) {
			this.remove(comboShow);
		}
		if (labMTTF != null) {
			this.remove(labMTTF);
		}
		if (labVPN != null) {
			this.remove(labVPN);
		}
		if (labRepairCost != null) {
			this.remove(labRepairCost);
		}
		if (labNumRepairs != null) {
			this.remove(labNumRepairs);
		}
		if (labAv != null) {
			this.remove(labAv);
		}

		// Add series
		ArrayList<XYSeries> series = new ArrayList<XYSeries>();

		// Runs are picked by random index, so the same run can be drawn more than once and each
		// redraw can show different runs.
		Random r = new Random(System.currentTimeMillis());
		// The rest of this method reads the parameter mundo, not the copy stored in the field.
		MathEvaluator me = new MathEvaluator((mundo.getEcuacionDeterioro().getEquation()));

		// Draws min(selected count, number of runs) paths.
		for (int i = 0; i < (Integer) comboShow.getSelectedItem() && i < simulaciones.size(); i++) {
			// Duplicate x values must be allowed, because each jump adds two or three points at
			// the same time instant to draw a vertical edge.
			XYSeries serie = new XYSeries(""+i,false,true);
			int temp = r.nextInt(simulaciones.size());
			ArrayList<Shock> shocks = simulaciones.get(temp).getShocks();
			ArrayList<Double> repairTimes = simulaciones.get(temp).getRepairTimes();
			// Every path starts at full condition: 1 when normalized, otherwise the absolute
			// maximum.
			double R_anterior = ((mundo.isNormalized()) ? 1 : mundo.getAbsoluteMax());
			serie.add(0, R_anterior);
			double t = 0;
			// When the run is abandoned after the first failure there is no time limit, so
			// intervals are never clipped.
			double t_max = mundo.isAbandonAfterFirstFailure() ? (Double.MAX_VALUE) : ( mundo.getTimeWindow() );
			int numRepair = 0;
			// Deterioration is evaluated on time since this instant, so it restarts from zero
			// after each repair or renewal.
			double tLastMaint = 0; //instante de la última falla o mantenimiento
			for (int j = 0; j < shocks.size(); j++) {
				Shock shock = shocks.get(j);

				if (mundo.isUseDeteriorationFunction()) { // La función de deterioro es relativa a cada intervalo de tiempo
					// entre shocks
					for(int h = 0; h < mundo.getEcuacionDeterioro().getVariables().size(); h++) {
						me.addVariable(mundo.getEcuacionDeterioro().getVariables().get(h).getNombre(), shock.getValsRealizacionDeterioro()[h]);
					}
					int k = 0;
					// The interval is cut at t_max. Example: t = 8, delta_t = 5, t_max = 10 gives
					// delta 2, so the 11 samples (k = 0..10) are spaced 0.2 apart.
					double delta = (t+shock.getDelta_t() < t_max) ? ( (shock.getDelta_t()) ) : ( ( t_max - t ) );
					double segmentSize = (delta)/10;
					me.addVariable("t", t-tLastMaint);
					double afterShock = me.getValue();
					while (k < 11) {
						me.addVariable("t", t-tLastMaint+segmentSize*k);
						double current = me.getValue();
						// Only the growth of the deterioration function since the start of the
						// interval is subtracted, so the curve begins exactly at R_anterior.
						serie.add(t+segmentSize*k,R_anterior-(current-afterShock));
						k++;
					}
				} else {
					// With deterioration off, the expression becomes the constant 0, so the 11
					// samples give a flat segment at R_anterior.
					me.setExpression("0");
					int k = 0;
					double delta = (t+shock.getDelta_t() < t_max) ? ( (shock.getDelta_t()) ) : ( ( t_max - t ) );
					double segmentSize = (delta)/10;
					me.addVariable("t", t-tLastMaint);
					double afterShock = me.getValue();
					while (k < 11) {
						me.addVariable("t", t-tLastMaint+segmentSize*k);
						double current = me.getValue();
						serie.add(t+segmentSize*k,R_anterior-(current-afterShock));
						k++;
					}
				}

				// Shocks that would end after t_max are not drawn.
				if (t + shock.getDelta_t() <= t_max) {
					// actualizar serie
					if (shock.isShock())
					{
						// Two points at the same time make the vertical drop from R_inicial to
						// R_final.
						serie.add(t+shock.getDelta_t(), shock.getR_inicial() );
						serie.add(t+shock.getDelta_t(), shock.getR_final() );
						// Si termina R por debajo del umbral, R salta al valor del siguiente intervalo
						if ( ((!mundo.isIncluirMantenimiento() && shock.getR_final() <= mundo.getK_min()) || (mundo.isIncluirMantenimiento() && shock.getR_final() <= mundo.getS_min())) && !mundo.isAbandonAfterFirstFailure() && t+shock.getDelta_t() != t_max ) {
							// The value after the repair is the next shock's BigR, or full
							// condition after the last shock.
							double val = j == (shocks.size()-1) ? (mundo.isNormalized() ? 1 : mundo.getAbsoluteMax()) : (shocks.get(j+1).getBigR());
							tLastMaint = t+shock.getDelta_t();
							if (shock.getR_final() != mundo.getK_min()) {
								// Hacer salto hasta barrera
								serie.add(t+shock.getDelta_t(),val);
								R_anterior = val;
							} else {
								// Curve Remodelling con tiempo de reparación
								double tR = repairTimes.get(numRepair++);
								t = t + tR;
								tLastMaint = tLastMaint + tR;
								serie.add(Math.min(t+shock.getDelta_t(), t_max),mundo.getK_min());
								if(t+shock.getDelta_t() < t_max)
									serie.add(t+shock.getDelta_t(),val);
								R_anterior = val;
							}
						} else {
							R_anterior = shock.getR_final();
						}
					} else if (shock.isPolicy()) {
						// Cambio a base o base renovada
						R_anterior = shock.getR_final();
						// Only a policy that restores full condition, within 1e-14, resets the
						// deterioration clock.
						if (Math.abs(R_anterior - (mundo.isNormalized() ? 1 : mundo.getAbsoluteMax()))  < 1e-14) {
							tLastMaint = t+shock.getDelta_t();
						}
					} else {
						// CAso NAN
						double val = j == (shocks.size()-1) ? (mundo.isNormalized() ? 1 : mundo.getAbsoluteMax()) : (shocks.get(j+1).getBigR());
						R_anterior = val;
						tLastMaint = t+shock.getDelta_t();
						if (!mundo.isAbandonAfterFirstFailure() && t+shock.getDelta_t() != t_max)
						{
							if (shock.getR_final()!=mundo.getK_min()) {
								// Hacer salto hasta barrera
								serie.add(t+shock.getDelta_t(),val);
							} else {
								// Curve Remodelling con tiempo de reparación
								double tR = repairTimes.get(numRepair++);
								t = t + tR;
								tLastMaint = tLastMaint + tR;
								serie.add(Math.min(t+shock.getDelta_t(),t_max),shock.getR_final());
								if(t+shock.getDelta_t() < t_max)
									serie.add(t+shock.getDelta_t(),val);
							}
						}
					}
					// Added after any repair time, so the next interval starts once the repair has
					// ended.
					t = t + shock.getDelta_t();
				} else if (t+shock.getDelta_t() > t_max && !mundo.isUseDeteriorationFunction()) {
					// Without deterioration sampling nothing reached t_max, so the flat level is
					// extended to the edge of the window.
					serie.add(t_max,R_anterior);
				}
			}

			series.add(serie);
		}

		XYPlot plot = new XYPlot();
		XYSeriesCollection dataset = new XYSeriesCollection();
		for (XYSeries puntos : series) {
			dataset.addSeries(puntos);
		}
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
		// Only lines are drawn, with no point markers, for each path added above.
		for (int i = 0; i < (Integer) comboShow.getSelectedItem() && i < simulaciones.size(); i++) {
			renderer.setSeriesLinesVisible(i, true);
			renderer.setSeriesShapesVisible(i,false);
		}
		NumberAxis domain = new NumberAxis("t"); 
		NumberAxis range = new NumberAxis("R"); 
		plot.setDataset(0, dataset);
		plot.setRenderer(0, renderer);
		plot.setDomainAxis(0, domain);
		plot.setRangeAxis(0, range); 
		plot.mapDatasetToDomainAxis(0, 0); 
		plot.mapDatasetToRangeAxis(0, 0);

		// Ploteo Kmin
		double t_max = ((!mundo.isAbandonAfterFirstFailure())) ? (mundo.getTimeWindow()) : (0);

		if (mundo.isAbandonAfterFirstFailure()) {
			// Extend to longest simulation
			for (ShockSet s : simulaciones) {
				ArrayList<Shock> shocks = s.getShocks(); 
				double t = 0;
				for (Shock sh : shocks)
				{
					t += sh.getDelta_t();
				}
				if(t > t_max){
					t_max = t;
				}
			}
		}

		XYSeriesCollection datasetKmin = new XYSeriesCollection();
		XYSeries serieKmin = new XYSeries(es ? "K_min" : "K_min" );
		serieKmin.add(0, mundo.getK_min());
		serieKmin.add(t_max, mundo.getK_min());
		datasetKmin.addSeries(serieKmin);

		XYLineAndShapeRenderer rendererKmin = new XYLineAndShapeRenderer(); 
		rendererKmin.setSeriesLinesVisible(0, true); 
		rendererKmin.setSeriesShapesVisible(0, false);
		rendererKmin.setSeriesPaint(0, Color.BLACK); 
		rendererKmin.setSeriesFillPaint(0,Color.BLACK );
		// The three reference lines are all black and differ only in dash pattern: long dashes
		// {50,3} for K_min, short {10,6} for S_min, spaced {50,9} for the mean.
		rendererKmin.setSeriesStroke(0,  new BasicStroke(2, BasicStroke.CAP_ROUND, 
				BasicStroke.JOIN_ROUND, 1.0f, new float[]{50,3}, 0));
		plot.setDataset(1, datasetKmin);
		plot.setRenderer(1,rendererKmin);
		plot.mapDatasetToDomainAxis(1,0);
		plot.mapDatasetToRangeAxis(1,0);

		// Ploteo Smin
		XYSeriesCollection datasetSmin = new XYSeriesCollection();
		XYSeries serieSmin = new XYSeries(es ? "S_min" : "S_min" );
		serieSmin.add(0, mundo.getS_min());
		serieSmin.add(t_max, mundo.getS_min());
		datasetSmin.addSeries(serieSmin);

		XYLineAndShapeRenderer rendererSmin = new XYLineAndShapeRenderer(); 
		rendererSmin.setSeriesLinesVisible(0, true); 
		rendererSmin.setSeriesShapesVisible(0, false);
		rendererSmin.setSeriesPaint(0, Color.BLACK); 
		rendererSmin.setSeriesFillPaint(0, Color.BLACK);
		rendererSmin.setSeriesStroke(0,  new BasicStroke(2, BasicStroke.CAP_ROUND, 
				BasicStroke.JOIN_ROUND, 1.0f, new float[]{10,6}, 0));
		plot.setDataset(2, datasetSmin);
		plot.setRenderer(2,rendererSmin);
		plot.mapDatasetToDomainAxis(2,0);
		plot.mapDatasetToRangeAxis(2,0);

		// Ploteo R_m
		XYSeriesCollection datasetRmean = new XYSeriesCollection();
		XYSeries serieRmean = new XYSeries(es ? "R_media_i" : "R_mean_i" );

		// Se plotea con la función esperanza
		if (mundo.getTipoDistribR() != 2 && !mundo.isCOVbased())
		{
			double segmentSize = t_max/100;
			MathEvaluator meMean = new MathEvaluator((mundo.getEcuacionMeanR().getEquation()));
			for (int i = 0; i <= 100; i++)
			{
				meMean.addVariable("t", i*segmentSize);
				for (Variable v : mundo.getEcuacionMeanR().getVariables()) {
					meMean.addVariable(v.getNombre(), v.darDistribucion().inverseF(r.nextDouble()));
				}

				serieRmean.add(i*segmentSize, meMean.getValue());
			}
		} else {
			serieRmean.add(0, mundo.isNormalized() ? 1 : mundo.getAbsoluteMax());
			serieRmean.add(t_max, mundo.isNormalized() ? 1 : mundo.getAbsoluteMax());
		}

		datasetRmean.addSeries(serieRmean);

		XYLineAndShapeRenderer rendererRmean = new XYLineAndShapeRenderer(); 
		rendererRmean.setSeriesLinesVisible(0, true); 
		rendererRmean.setSeriesShapesVisible(0, false);
		rendererRmean.setSeriesPaint(0, Color.BLACK); 
		rendererRmean.setSeriesFillPaint(0, Color.BLACK);
		rendererRmean.setSeriesStroke(0,  new BasicStroke(2, BasicStroke.CAP_ROUND, 
				BasicStroke.JOIN_ROUND, 1.0f, new float[]{50,9}, 0));
		plot.setDataset(3, datasetRmean);
		plot.setRenderer(3,rendererRmean);
		plot.mapDatasetToDomainAxis(3,0);
		plot.mapDatasetToRangeAxis(3,0);
		// Datasets are drawn from the highest index down, so the simulated paths (dataset 0) end
		// up on top of the reference lines.
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.REVERSE);

		JFreeChart chart = new JFreeChart( (es ?
				"Resultados" :
				"Results"),
				JFreeChart.DEFAULT_TITLE_FONT, plot, true); 
		chart.setBackgroundPaint(Color.white); 
		plot.setBackgroundPaint(Color.lightGray); 

		plot.setAxisOffset(new RectangleInsets(5, 5, 5, 5)); 
		plot.setDomainGridlinePaint(Color.white); 
		plot.setRangeGridlinePaint(Color.white);

		chartPanel = new ChartPanel(chart);
		chartPanel.setPreferredSize(new Dimension(400,300));

		// Resultados
		if (clone) {
			// Scientific notation with up to five decimals, e.g. 12345.6 prints as 1.23456E4.
			NumberFormat formatter = new DecimalFormat("0.#####E0");
			// With maintenance included the first statistic is shown as time to repair instead of
			// time to failure.
			if (!mundo.isIncluirMantenimiento())			
				labMTTF.setText( (es ? "TMF: " : "MTTF: " ) + formatter.format(MTTF[0]) + ( es ? " , desv.std.: " : " , std.dev.: ") + formatter.format(MTTF[1]) );
			else
				labMTTF.setText( (es ? "TMR: " : "MTTR: " ) + formatter.format(MTTF[0]) + ( es ? " , desv.std.: " : " , std.dev.: ") + formatter.format(MTTF[1]) );
			labVPN.setText( (es ? "<VPN>_Costos: $" : "<NPV>_Costs: $") + formatter.format(avVPN[0]) + (es ? " , desv.std.: $" : " , std.dev.: $") + formatter.format(avVPN[1]) );
			labRepairCost.setText((es ? "<$$ Reparaci\ufffdn>: $" : "<Repair Cost>: $") +  formatter.format(avRepairCost[0]) + (es ? " , desv.std.: $" : " , std.dev.: $") + formatter.format(avRepairCost[1]));
			labNumRepairs.setText((es ? "<# Reparaciones>: " : "<# of Repairs>: " ) + formatter.format(avNumRepairs[0]) + (es ? " , desv.std.: " : " , std.dev.: ") + formatter.format(avNumRepairs[1]) );
			// Availability is printed unformatted, followed by a percent sign.
			labAv.setText((es ? "<Disponibilidad>: " : "<Availability>: ") + avAv[0] + (es ? "%, desv.std.: " : "%, std.dev.: ") + avAv[1] + "%");
		}

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5,5,5,5);

		c.gridx = 0; c.gridy = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		this.add(labMTTF,c);
		// The cost rows appear only when costs are computed, and availability only when runs
		// continue after failure. Each row added moves gridy down, so the later rows shift up when
		// these are left out.
		if (mundo.isCalculateCosts()){
			c.gridy++;
			this.add(labVPN,c);
			c.gridy++;
			this.add(labRepairCost,c);
		}
		c.gridy++;
		this.add(labNumRepairs,c);
		if(!mundo.isAbandonAfterFirstFailure())
		{
			c.gridy++;
			this.add(labAv,c);
		}
		c.insets = new Insets(10,10,10,10);
		c.gridy++;
		// The caption and the combo share one row in two columns; the chart and the button span
		// both columns.
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		this.add(labShow, c);
		c.anchor = GridBagConstraints.WEST;
		c.gridx++;
		this.add(comboShow, c);
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		c.gridx = 0; c.gridy++;
		this.add(chartPanel, c);

		c.gridy++;
		this.add(butRefresh, c);

		// Components were removed and added again, so the layout must be revalidated for them to
		// appear.
		this.repaint();
		this.revalidate();
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		Object source = arg0.getSource();
		// Both controls redraw through refresh; exceptions are only printed, so a failed redraw
		// leaves the panel as it is.
		if (source == butRefresh || source == comboShow) 
			try {
				refresh();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public void refresh() throws Exception {
		// The zero arrays are never shown, because clone false skips the label update.
		actualizar(simulaciones,mundo,false,new double [] {0,0}, new double [] {0,0}, new double [] {0,0}, new double [] {0,0}, new double [] {0,0});
	}

}
