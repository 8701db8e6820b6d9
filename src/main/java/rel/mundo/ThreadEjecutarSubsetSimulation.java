/*
 * Runs a subset simulation on a worker thread to estimate the probability that the evaluated
 * equation falls below zero, then hands every level to the results panel and shows a dialog. Level
 * 0 draws n independent samples by inverse transform and keeps each sample's image in standard
 * normal space. Each later level sorts the previous samples, reads a threshold from the sorted
 * list, and grows Markov chains from the first (int)(n*p) samples, keeping only proposals below
 * that threshold. The estimate is p raised to the number of extra levels, times the share of
 * last-level samples with g below zero.
 */
package rel.mundo;

import Jama.Matrix;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.JOptionPane;

import maths.interpretador.MathEvaluator;

import rel.interfaz.InterfazRel;
import rel.interfaz.PanelResultados;

import simulacion.interfaz.Idioma;
import simulacion.mundo.AbstractThreadEjecutar;
import simulacion.mundo.Variable;

import umontreal.iro.lecuyer.probdist.NormalDist;
import umontreal.iro.lecuyer.probdist.UniformDist;


public class ThreadEjecutarSubsetSimulation extends AbstractThreadEjecutar{


	/**
	 * Number of samples generated per level.
	 */
	private int n;

	/**
	 * Conditional probability per level; it fixes both the seed count (int)(n*p) and the threshold
	 * index.
	 */
	private double p;

	private ArrayList<Variable> variables;
	
	private String ecuacion;
	
	private InterfazRel principal;

	public volatile boolean error;


	public volatile Random r;

	private PanelResultados pr;

	private boolean es;

	private NormalDist norm;

	/**
	 * The language flag is read once here, so both dialogs use the language set when the thread
	 * was built.
	 */
	public ThreadEjecutarSubsetSimulation(int n, double p, ArrayList<Variable> variables, String ecuacion, InterfazRel principal,  PanelResultados pr) {

		this.es = Idioma.isEs();
		norm = new NormalDist(0,1);
		this.n = n;
		this.p = p;
		this.variables = variables;
		this.ecuacion = ecuacion;
		this.principal = principal;
		this.pr = pr;


	}

	@Override
	public void run() {

		try {

			int i, j, h, k;
			double t, g, diablo_R, diablo_Z, alfa, temp;
			Map<String, Double> vars;

			// Seeded from the clock, so two runs draw different samples.
			Random r = new Random(System.currentTimeMillis());

			MathEvaluator me = new MathEvaluator(ecuacion);

			ArrayList<MarkovChainValue> v = new ArrayList<MarkovChainValue>();			

			ArrayList<ArrayList<SubsetSimulationResult>> result = new ArrayList<ArrayList<SubsetSimulationResult>>();
			ArrayList<SubsetSimulationResult> res = new ArrayList<SubsetSimulationResult>();
			result.add(res);

			ArrayList<Double> cis = new ArrayList<Double>();

			for (i=0; i<n; i++) {

				ArrayList<Double> zi = new ArrayList<Double>();
				
				vars = new HashMap<String, Double>();

				for (j=0; j<variables.size(); j++) {

					// One uniform t feeds both the standard normal inverse and the variable's own
					// inverse CDF, so zi holds the sample's standard normal image.
					t = r.nextDouble();
					zi.add(norm.inverseF(t));										
				
					double val = variables.get(j).darDistribucion().inverseF(t);
					// The evaluator is given each value before getValue below reads them.
					me.addVariable(variables.get(j).getNombre(), val);
					vars.put(variables.get(j).getNombre(), val);
					

				}

				g = me.getValue();
				v.add(new MarkovChainValue(zi, g));
				// Every level-0 sample is kept, so the proposed g and the kept g are the same.
				res.add(new SubsetSimulationResult(vars, g, g));

			}

			boolean stop = false;
			int iteraciones = 0;

			while (!stop) {

				// After sorting, the first (int)(n*p) entries become seeds and index ceil(n*p)
				// supplies the threshold.
				Collections.sort(v);
				// n*p goes through its decimal string and is rounded up, so n = 1000 and p = 0.1
				// read index 100, the 101st value. ceil(n*p) must be below n, or get throws and
				// the error dialog is shown.
				double ci = v.get(new BigDecimal((n*p)+"").setScale(0, RoundingMode.CEILING).intValue()).getG();
				cis.add(ci);

				// Sampling ends once the threshold reaches 0, so the last level is the one that
				// contains failures, or once a level no longer lowers it, when g cannot fall further.
				if (ci<=0 || (cis.size()>1 && ci>=cis.get(cis.size()-2)))
					stop = true;

				if (!stop) {

					ArrayList<MarkovChainValue> v_nuevos = new ArrayList<MarkovChainValue>();
					res = new ArrayList<SubsetSimulationResult>();
					result.add(res);

					// There are (int)(n*p) seeds; chain k runs until the level holds (k+1)*n/(int)(n*p)
					// states, so every level holds n states. With n = 1000 and p = 0.1 that is 100 * 10.
					for (k=0; k<(int) (n*p); k++) {

						MarkovChainValue vk = v.get(k);
						ArrayList<Double> zi = vk.getZi();	

						// The long 1L keeps the product (k+1)*n from overflowing int.
						for (j=0; v_nuevos.size()<(k+1L)*n/(int) (n*p); j++) {								

							ArrayList<Double> ri = new ArrayList<Double>();

							Matrix matR = new Matrix(variables.size(), 1);
							Matrix matZ = new Matrix(variables.size(), 1);

							vars = new HashMap<String, Double>();

							for (h=0; h<variables.size(); h++) {

								// The proposal draws each component uniformly from a window of
								// width 1 centred on the chain's current value.
								UniformDist u = new UniformDist(zi.get(h)-0.5, zi.get(h)+0.5);
								ri.add(u.inverseF(r.nextDouble()));

								// The proposal is mapped back through the normal CDF and then the
								// variable's inverse CDF, reversing the level-0 transform.
								double val = variables.get(h).darDistribucion().inverseF(norm.cdf(ri.get(h)));
								me.addVariable(variables.get(h).getNombre(), val);
								vars.put(variables.get(h).getNombre(), val);

								matR.set(h, 0, ri.get(h));		
								matZ.set(h, 0, zi.get(h));

							}					

							g = me.getValue();

							// A proposal at or above ci gives alfa 0, and since temp is never
							// below 0 it is always rejected.
							int i1=g<ci?1:0;

							// The two factors are standard normal densities up to a constant. With
							// |r|² = 1 and |z|² = 0 the ratio is e^-0.5, about 0.61.
							diablo_R = Math.exp(-0.5*matR.transpose().times(matR).get(0,0));
							diablo_Z = Math.exp(-0.5*matZ.transpose().times(matZ).get(0,0));
							alfa = Math.min(1, i1*diablo_R / diablo_Z);						

							temp = r.nextDouble();
							// The chain moves only on acceptance, so the next proposal is centred
							// on the state just kept.
							zi = temp<alfa?ri:zi;

							// On rejection the chain repeats its previous state: the seed when j
							// == 0, otherwise the last entry added.
							v_nuevos.add(temp<alfa?new MarkovChainValue(ri, g):(j==0?new MarkovChainValue(vk.getZi(), vk.getG()):new MarkovChainValue(v_nuevos.get(v_nuevos.size()-1).getZi(), v_nuevos.get(v_nuevos.size()-1).getG())));
							// Each record holds the proposal's values and g together with the g of
							// the state the chain kept.
							res.add(new SubsetSimulationResult(vars, g, v_nuevos.get(v_nuevos.size()-1).getG()));

						}

					}

					// The new level replaces v, so the next sort, threshold and seeds come from
					// it.
					v = v_nuevos;

					iteraciones++;

				}

			}




			for (ArrayList<SubsetSimulationResult> sortable : result)
				Collections.sort(sortable);

			int falles = 0;
			for(MarkovChainValue mcv: v) 
				 if (mcv.getG()<0)
				falles++;			

			// v is the last level built, or level 0 if none was built.
			double rt = (double)falles/(double)v.size();

			// With p = 0.1, two extra levels and rt = 0.05, the result is 0.01 * 0.05 = 5e-4.
			double scol = Math.pow(p, iteraciones)*rt;

			// Level 0 is counted too, so the panel receives iteraciones+1.
			pr.actualizar(this, (iteraciones+1)+"",scol,result, variables, cis);

			JOptionPane.showMessageDialog(principal, es?"El an\ufffdlisis se ha completado en forma exitosa.":"The analysis has been successfully completed", es?"Fin":"End", JOptionPane.INFORMATION_MESSAGE);

		} catch (Exception e) {

			// Any failure, such as the evaluator meeting an undeclared variable, is printed and
			// reported in a dialog, and nothing is sent to the panel.
			e.printStackTrace();

			JOptionPane.showMessageDialog(principal, es?"Se present\ufffd un error al correr el an\ufffdlisis. Verifique:\n\n" +
					"1. Que todas las variables utilizadas en la ecuaci\ufffdn hayan sido declaradas.\n" +
					"2. Que los par\ufffdmetros de las variables aleatorias sean coherentes.\n" +
					"3. Que las funciones que est\ufffd usando en la ecuaci\ufffdn s\ufffd sean soportadas.":"The analysis failed. Please, verify that:\n\n" +
					"1. All variables involved in the equation have been declared.\n" +
					"2. The variables have been declared with coherent parameters.\n" +
					"3. The functions used in the equation are supported.", "Error", JOptionPane.ERROR_MESSAGE);

		}

	}

	/**
	 * Both getters return -1 no matter how far the run has progressed.
	 */
	@Override
	public int getI() {
		return -1;
	}

	@Override
	public int getK() {
		return -1;
	}


}
