/*
 * Simulates one life-cycle path as a Runnable. Each loop pass draws the time to the next shock,
 * solves when deterioration reaches the threshold, and compares both with the next maintenance
 * time, then records whichever comes first as a Shock. New R values after threshold crossings and
 * repair times after failures are drawn here too. The finished path is added as a ShockSet to the
 * shared vals list under its lock, followed by notifyAll. On any exception the owning thread's
 * parar and error flags are set and waiters are still woken.
 */
package lca.mundo;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import maths.interpretador.MathEvaluator;
import maths.solver.Solver;

import simulacion.mundo.Variable;

import umontreal.iro.lecuyer.probdist.ExponentialDist;

public class IteracionSimulacionLCA implements Runnable
{
	private MundoLCA mundo;
	private ThreadEjecutarSimulacionLCA thread;
	private ArrayList<ShockSet> vals;
	private double t;
	
	public IteracionSimulacionLCA(MundoLCA mundo, ThreadEjecutarSimulacionLCA thread, ArrayList<ShockSet> vals)
	{
		this.mundo = mundo;
		this.thread = thread;
		this.vals = vals;
	}

	@SuppressWarnings("static-access")
	public void run() 
	{
		try
		{
			ArrayList<Shock> shocks = new ArrayList<Shock>();
			ArrayList<Double> repTimes = new ArrayList<Double>();
			t = 0;
			double tLastMaint = 0;
			
			// bigR holds the R the current cycle started from; generateR asks for a fresh R draw
			// on the next pass.
			double bigR = mundo.isNormalized()?1:mundo.getAbsoluteMax();
			boolean generateR = false;
			// t3 is the absolute time of the next maintenance; with no policy it stays at
			// Double.MAX_VALUE, so maintenance never comes first.
			double t3 = Double.MAX_VALUE;
			
			if(mundo.getMaintenancePolicy() == MundoLCA.FIXED_TIME_MAINTENANCE)
				t3 = mundo.getFixedTimeMaintenancePolicy();
			else if(mundo.getMaintenancePolicy() == MundoLCA.RANDOM_TIME_MAINTENANCE)
			{
				//Inverse transform to find t3, given Exp(lambda)
				ExponentialDist expDist = new ExponentialDist(mundo.getLambdaMaintenancePolicy());
				t3 = expDist.inverseF(thread.r.nextDouble());
			}
			double[] realizacion = null;
			// Because && binds tighter than ||: without abandonment the loop runs until the time
			// window ends; with it, until the last entry's R_final equals k_min.
			while(!mundo.isAbandonAfterFirstFailure() && t<mundo.getTimeWindow() || mundo.isAbandonAfterFirstFailure() && (shocks.size()==0 || (shocks.size()!=0 && shocks.get(shocks.size()-1).getR_final() != mundo.getK_min())))
			{
				double t1 = Double.MAX_VALUE;
				double t2 = Double.MAX_VALUE;
				
				// A new cycle discards the deterioration draws and restarts elapsed deterioration
				// time at t.
				if(generateR)
				{
					realizacion = null;
					tLastMaint = t;
				}
				double R = generateR?mundo.calculateNextR(t, thread.r):bigR;
				// A regenerated R never falls below where the previous entry ended; after a
				// maintenance entry the path continues from its restored R.
				if(generateR && shocks.size() > 0)
					R = Math.max(shocks.get(shocks.size()-1).getR_final(), R);
				else if(!generateR && shocks.size()>0 && shocks.get(shocks.size()-1).isPolicy())
					R = shocks.get(shocks.size()-1).getR_final();
				
				generateR = false;
				bigR = R;
				
				boolean isShock = true;
				
				// After an ordinary shock that left R above the threshold (s_min with maintenance,
				// k_min without), the path continues from that R.
				if(shocks.size()>0 && !shocks.get(shocks.size()-1).isPolicy() && ((mundo.isIncluirMantenimiento()&& shocks.get(shocks.size()-1).getR_final()>mundo.getS_min()) || (!mundo.isIncluirMantenimiento() && shocks.get(shocks.size()-1).getR_final()>mundo.getK_min())))
					R = shocks.get(shocks.size()-1).getR_final();
				
				double R_inicial_shock = R;
				
				//Calculare el tiempo entre shocks, si corresponde
				if(mundo.isUseTimeDistributionBetweenShocks())
				{
					int count = 0;
					// Redraw until the interval is finite and nonnegative. 100 draws without a
					// valid interval aborts the run.
					while((t1 == Double.MAX_VALUE || t1<0) && count < 100)
					{
						t1 = mundo.getTiempoEntreShocks().darDistribucion().inverseF(thread.r.nextDouble());
						count++;
					}
					if(t1 == Double.MAX_VALUE || t1<0)
						throw new Exception();
				}
				
				double base = 0;
				double min = 0;
				MathEvaluator me = null;
				if(mundo.isUseDeteriorationFunction())
				{
					//Calcular t2
					min = mundo.isIncluirMantenimiento()?mundo.getS_min():mundo.getK_min();
					// The deterioration draws are made once per cycle and reused on later passes,
					// so the curve stays the same until R is regenerated.
					boolean ignore = false;
					
					if(realizacion == null)
						realizacion = new double[mundo.getEcuacionDeterioro().getVariables().size()];
					else
						ignore = true;
					
					me = new MathEvaluator((R_inicial_shock-min)+"-("+mundo.getEcuacionDeterioro().getEquation()+")");
					int i = 0;
					for(Variable v : mundo.getEcuacionDeterioro().getVariables())
					{
						if(!ignore)
							realizacion[i] = v.darDistribucion().inverseF(thread.r.nextDouble());
						me.addVariable(v.getNombre(), realizacion[i]);
						i++;
					}					
					
					me.setExpression(mundo.getEcuacionDeterioro().getEquation());
					me.addVariable("t", t-tLastMaint);
					base = me.getValue();
					
					me.setExpression((R_inicial_shock-min)+"-("+mundo.getEcuacionDeterioro().getEquation()+")");
					// NaN, infinite or negative t2 falls back to t1 as the step.
					t2 = Solver.rootLCA(me, 10, "t", base, t-tLastMaint);
					double delta = (Double.isNaN(t2) || Double.isInfinite(t2) || t2 < 0)?t1:Math.min(t1, t2);
					
					me.addVariable("t", t-tLastMaint+delta);
					// The value plus min plus base equals R_start − f(τ+δ) + f(τ), with τ the
					// elapsed time, so R loses only the deterioration accrued over this step.
					R_inicial_shock = me.getValue()+min+base;
					
					// When the threshold is reached before the next shock, the entry records
					// deterioration alone, not a shock.
					if(delta==t2)
						isShock = false;
				}
				
				//Calcular valor de R al final del shock
				double R_final_shock = mundo.getK_min();
				if(mundo.isUseShockSizeDistribution())
				{
					double shockSize = mundo.getTamanioShocks().darDistribucion().inverseF(thread.r.nextDouble());
					int count = 0;
					while(shockSize < 0 && count < 100)
					{
						shockSize = mundo.getTamanioShocks().darDistribucion().inverseF(thread.r.nextDouble());
						count++;
					}
					if(shockSize < 0)
						throw new Exception();
					
					// A NaN or infinite starting R ends at k_min; otherwise the drop stops at
					// k_min.
					R_final_shock = (Double.isNaN(R_inicial_shock) || Double.isInfinite(R_inicial_shock))?mundo.getK_min():Math.max(mundo.getK_min(), R_inicial_shock-shockSize);
					
					/////////////////////////////////////////////////////////
					///// Coerce to no error on last shock (K_min) //////////
					///////////////////////////////////////////////////////
					if(Math.abs(R_final_shock-mundo.getK_min()) < 1e-14)
						R_final_shock = mundo.getK_min();
				}
				
				// Maintenance goes first when t3 precedes the next event time, computed with the
				// same fallback as delta.
				if(t3 < t+((Double.isNaN(t2) || Double.isInfinite(t2) || t2 < 0)?t1:Math.min(t1, t2)) )
				{
					if(mundo.isUseDeteriorationFunction())
					{
						me.addVariable("t", t3-tLastMaint);
						R_inicial_shock = me.getValue()+base+min;
					}
					else
						R_inicial_shock = R;
					
					// Maintenance adds deltaRperMaintenance up to the maximum: with defaults, 0.9
					// becomes 0.92 and 0.99 becomes 1.
					R = Math.min(mundo.isNormalized()?1:mundo.getAbsoluteMax(), R_inicial_shock+mundo.getDeltaRperMaintenance());
					bigR = R;
					
					Shock nuevo = new Shock(t3-t, realizacion, R_inicial_shock, R, false, bigR, true);
					shocks.add(nuevo);
					R_inicial_shock = R;
					
					t+=nuevo.getDelta_t();
					
					//Deterioration restarts when maintenance restores R to its maximum
					if(Math.abs(R-(mundo.isNormalized()?1:mundo.getAbsoluteMax()))<1E-14)
						tLastMaint = t;
					
					if(mundo.getMaintenancePolicy() == MundoLCA.FIXED_TIME_MAINTENANCE)
						t3 = t+mundo.getFixedTimeMaintenancePolicy();
					else if(mundo.getMaintenancePolicy() == MundoLCA.RANDOM_TIME_MAINTENANCE)
					{
						//Inverse transform to find t3, given Exp(lambda)
						ExponentialDist expDist = new ExponentialDist(mundo.getLambdaMaintenancePolicy());
						t3 = t+expDist.inverseF(thread.r.nextDouble());
					}
				}
				else
				{
					Shock nuevo = new Shock((Double.isNaN(t2) || Double.isInfinite(t2) || t2 < 0)?t1:Math.min(t1, t2), realizacion, R_inicial_shock, R_final_shock, isShock, bigR, false);
					shocks.add(nuevo);
					
					// R at or below the threshold ends the cycle; only an exact k_min adds a
					// non-negative repair time to t, before the entry's own duration.
					if(!((mundo.isIncluirMantenimiento() && R_final_shock>mundo.getS_min()) || (!mundo.isIncluirMantenimiento() && R_final_shock>mundo.getK_min())))
					{
						generateR = true;
						if(R_final_shock == mundo.getK_min())
						{
							double tR = Math.max(mundo.getTiempoReparacion().darDistribucion().inverseF(thread.r.nextDouble()),0);
							repTimes.add(tR);
							t+=tR;
						}
					}
					
					t+=nuevo.getDelta_t();
				}
			}
			synchronized(vals)
			{
				vals.add(new ShockSet(shocks, repTimes));
				vals.notifyAll();				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// The flags are set before waiters are woken; only R_Exception messages reach the user
			// in a dialog.
			thread.parar = true;
			thread.error = true;
			synchronized(vals)
			{				
				vals.notifyAll();				
			}
			if(e instanceof R_Exception)
				JOptionPane.showMessageDialog(null, e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
		}
	}

}
