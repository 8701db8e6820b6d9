package lca.mundo;

import java.util.ArrayList;
import java.util.Random;

import maths.interpretador.MathEvaluator;
import maths.solver.Solver;

import simulacion.mundo.Variable;

import umontreal.iro.lecuyer.probdist.ExponentialDist;

/**
 * Itera la simulacion y calcula el VPN
 */
public class SimUtils {
	

	
	/**
	 * Calcula el Valor Presente Neto, dado un paquete de Shocks y repair times
	 * @param mundo - mundo
	 * @param shockSet - Paquete de shocks
	 * @return VPN
	 */
	public static double VPN_sim(MundoLCA mundo, ShockSet shockSet){
		ArrayList<Shock> sim = shockSet.getShocks();
		// Starts from the initial cost, with time at 0.
		double VPN = mundo.getCostoInicial();
		double t = 0.0;
		int k = 0;
		for(int i=0; i<sim.size(); i++){
			// The previous step ended at or below the threshold (S_min with maintenance, K_min
			// without), so this step starts after a repair. It is costed at time t, which is the
			// end of that step.
			if((i>0) && ((mundo.isIncluirMantenimiento() && (sim.get(i-1).getR_final() <= mundo.getS_min())) ||
					(!mundo.isIncluirMantenimiento() && (sim.get(i-1).getR_final() <= mundo.getK_min()))))
			{
				VPN += calcularVPN(mundo, sim.get(i-1).getR_final(), t)  - calcularVPN(mundo, sim.get(i).getBigR(), t);
				// Exact equality matches iteracionLCA, which adds a repair time only for shocks
				// ending exactly at K_min. k walks repairTimes in the same order.
				if(sim.get(i-1).getR_final() == mundo.getK_min()){
					t += shockSet.getRepairTimes().get(k++);
				}
				
			}
			else if(i>0 && sim.get(i-1).isPolicy()){
				// Rates are percentages. Example: discount 10, projection 5, t=2 gives 1.1^-2 *
				// 1.05^2, about 0.911.
				double coef = Math.pow(
						(1 + mundo.getTasaDescuento() / 100),(-1.0) * t)
						* Math.pow(
								(1 + mundo.getTasaProyeccion() / 100), t);
				VPN += coef * mundo.getCostoBase() * (mundo.getDeltaCostPerMaintenance()/100.0);
			}
			// Time advances only after costing, so the cost of step i uses the time before its own
			// delta.
			t += sim.get(i).getDelta_t();
		}
		return VPN;
		
	}
	
	
	public static double calcularVPN(MundoLCA mundo, double R, double t){
		return CalculadorVPN.calcularVPN(mundo, R, t);
	}
	
	/**
	 * Itera una vez, guardando los valores producidos en el arreglo que se pasa
	 * @param mundo - mundo
	 * @param r - random
	 * @param vals - salida con los valores de R
	 */
	public static void iteracionLCA(MundoLCA mundo, Random r, ArrayList<ShockSet> vals) throws Exception {
		
		// variables
		ArrayList<Shock> shocks = new ArrayList<Shock>();
		ArrayList<Double> repTimes = new ArrayList<Double>();
		double t = 0.0; // Tiempo de simulacion transcurrido
		double tLastMaint = 0.0; // Tiempo del ultimo mantenimiento
		// Full condition: 1.0 when normalized, else absoluteMax.
		double bigR = (mundo.isNormalized()?1.0:mundo.getAbsoluteMax());
		boolean generateR = false;
		
		
		// Next maintenance time. Policy 1 is a fixed interval and policy 2 is exponential. Any
		// other policy leaves MAX_VALUE, so maintenance never happens.
		double t3 = Double.MAX_VALUE;
		if(mundo.getMaintenancePolicy() == 1)
			t3 = mundo.getFixedTimeMaintenancePolicy();
		else if(mundo.getMaintenancePolicy()==2)
			t3 = new ExponentialDist(mundo.getLambdaMaintenancePolicy()).inverseF(r.nextDouble());
		
		// Realizacion de las variables aleatorias de deterioro
		double[] realizacion = null;
		
		// proceso
		while ((!mundo.isAbandonAfterFirstFailure() && (t<mundo.getTimeWindow()) ) ||
				(mundo.isAbandonAfterFirstFailure() && ((shocks.size()==0) || 
						(shocks.size()!=0 && shocks.get(shocks.size()-1).getR_final()!=mundo.getK_min())))) {
			
			// Each pass adds exactly one Shock. A time stays at MAX_VALUE when its source is
			// disabled, so it never wins a min.
			double t1 = Double.MAX_VALUE; // Tiempo hasta el shock aleatorio 
			double t2 = Double.MAX_VALUE; // Tiempo hasta el shock determinado por la
										  // funcion de deterioro
			
			// Si el shock anterior fue una reparacion o un reemplazamiento
			// Se borran las variables randomizadas anteriormente
			if(generateR){
				// After a repair the deterioration variables are redrawn, and deterioration time
				// restarts from now.
				realizacion = null;
				tLastMaint = t;
			}
			
			// El R inicial del nuevo shock
			double R = generateR?mundo.calculateNextR(t, r):bigR;
			// A repaired R is never below the R the failed shock ended at. After maintenance, the
			// step starts from the maintained R.
			if(generateR && shocks.size()>0)
				R = Math.max(shocks.get(shocks.size()-1).getR_final(), R);
			else if(!generateR && shocks.size()>0 && shocks.get(shocks.size()-1).isPolicy())
				R = shocks.get(shocks.size()-1).getR_final();
			// Reset so that only the pass right after a repair redraws R.
			generateR = false;
			
			// R grande
			bigR = R;
			
			boolean isShock = true;
			
			
			// A regular shock that left R above the threshold continues deteriorating from its
			// R_final. bigR keeps the R at which the current cycle began.
			if(shocks.size()>0 && !shocks.get(shocks.size()-1).isPolicy() && 
					((mundo.isIncluirMantenimiento() && (shocks.get(shocks.size()-1).getR_final() > mundo.getS_min())) ||
					(!mundo.isIncluirMantenimiento() && (shocks.get(shocks.size()-1).getR_final() > mundo.getK_min())))){
				
				R = shocks.get(shocks.size()-1).getR_final();
			}
			
			double R_inicial_shock = R;
			
			// Se genera el tiempo hasta el proximo shock randomizado
			if(mundo.isUseTimeDistributionBetweenShocks()) {
				// Draws until t1 is finite and non-negative, capped at 100. Reaching the cap
				// throws, and the threads report a plain Exception with the generic checklist.
				int count = 0;
				while((t1==Double.MAX_VALUE || t1<0) && count < 100){
					t1 = mundo.getTiempoEntreShocks().darDistribucion().inverseF(r.nextDouble());
					count++;
				}
				if(t1==Double.MAX_VALUE || t1<0)
					throw new Exception();
			}
			
			double base = 0.0;
			MathEvaluator me = null;
			double min = 0.0;
			
			// Se genera el tiempo al siguiente shock segun la funcion de deterioro
			if(mundo.isUseDeteriorationFunction()){
				
				min = mundo.isIncluirMantenimiento()?mundo.getS_min():mundo.getK_min();
				
				boolean ignore = false;
				// Variables are drawn once per cycle and reused for every shock until a repair
				// clears realizacion.
				if(realizacion == null)
					realizacion = new double[mundo.getEcuacionDeterioro().getVariables().size()];
				else
					ignore = true;
				
				
				// The expression is R_inicial - min - f(t). Its root in t is when deterioration
				// brings R down to the threshold.
				me = new MathEvaluator(R_inicial_shock-min + "-(" + mundo.getEcuacionDeterioro().getEquation() + ")");
				
				int i = 0;
				for(Variable v:mundo.getEcuacionDeterioro().getVariables()){
					if(!ignore)
						realizacion[i] = v.darDistribucion().inverseF(r.nextDouble());
					me.addVariable(v.getNombre(), realizacion[i]);
					i++;
				}
				
				
				me.setExpression(mundo.getEcuacionDeterioro().getEquation());
				me.addVariable("t", t - tLastMaint);
				// base is f at the elapsed time since the last maintenance, i.e. the deterioration
				// already accrued.
				base = me.getValue();
				
				// restar min
				me.setExpression(R_inicial_shock-min + "-(" + mundo.getEcuacionDeterioro().getEquation() + ")");
					
				t2 = Solver.rootLCA(me, 10.0, "t", base, t - tLastMaint);
						
				double delta = t1;
				// A NaN, infinite or negative root is ignored, leaving only the random shock time.
				if(!Double.isNaN(t2) && !Double.isInfinite(t2) && t2 >= 0.0)
					delta = Math.min(t1, t2);
				
				
				me.addVariable("t", t - tLastMaint + delta);
				// Equals R_inicial - (f(end) - f(start)). Example: R 0.9, f(start) 0.1, f(end) 0.3
				// gives 0.7.
				R_inicial_shock = me.getValue() + min + base;
				
				// The deterioration threshold came first, so this step is not a random shock.
				if(delta == t2)
					isShock = false;
			}
				

			// R final por defecto: el umbral K
			double R_final_shock = mundo.getK_min();
			// Si ocurre el shock (por tiempo entre shocks)
			if(mundo.isUseShockSizeDistribution()){
				// Negative sizes are redrawn, at most 100 times, before throwing.
				double shockSize = mundo.getTamanioShocks().darDistribucion().inverseF(r.nextDouble());
				int count = 0;
				while(shockSize<0 && count < 100){
					shockSize = mundo.getTamanioShocks().darDistribucion().inverseF(r.nextDouble());
					count++;
				}
				if(shockSize<0){
					throw new Exception();
				}
				
				// Se aplica el tama?o del shock
				R_final_shock = 
					(Double.isNaN(R_inicial_shock) || Double.isInfinite(R_inicial_shock))? mundo.getK_min() : Math.max(mundo.getK_min(), R_inicial_shock - shockSize);
				
				// Snapping to K_min lets the exact equality tests here and in VPN_sim detect a
				// failure despite rounding.
				if(Math.abs(R_final_shock - mundo.getK_min()) < (1e-14))
					R_final_shock = mundo.getK_min();
			}
			
			// Maintenance falls before the next shock or threshold crossing, so it replaces that
			// step.
			if(t3 < t + ((!Double.isNaN(t2) && !Double.isInfinite(t2) && t2 >= 0.0) ? Math.min(t1, t2) : t1)){
				
				if(mundo.isUseDeteriorationFunction()){
					// R at the maintenance instant, from the same drawn variables.
					me.addVariable("t", t3 - tLastMaint);
					R_inicial_shock = me.getValue() + base + min;
				}
				else
					R_inicial_shock = R;
				
				// Maintenance adds deltaRperMaintenance, capped at full condition.
				R = Math.min((mundo.isNormalized()?1.0:mundo.getAbsoluteMax()), R_inicial_shock + mundo.getDeltaRperMaintenance());
				bigR = R;
				Shock nuevo = new Shock(t3 - t, realizacion, R_inicial_shock, R, false, bigR, true);
				shocks.add(nuevo);
				R_inicial_shock = R;
				
				t += nuevo.getDelta_t();
				
				// Only maintenance that restores full condition restarts deterioration time.
				if(Math.abs(R - (mundo.isNormalized()?1.0:mundo.getAbsoluteMax())) < (1e-14))
					tLastMaint = t;
				
				// Next maintenance is scheduled from the current time.
				if(mundo.getMaintenancePolicy() == 1)
					t3 = t + mundo.getFixedTimeMaintenancePolicy();
				else if(mundo.getMaintenancePolicy()==2)
					t3 = t + new ExponentialDist(mundo.getLambdaMaintenancePolicy()).inverseF(r.nextDouble());
				
			}
			else{
				
				// Creaci?n del nuevo shock
				Shock nuevo = new Shock(
						(!Double.isNaN(t2) && !Double.isInfinite(t2) && t2 >= 0.0) ?
								Math.min(t1, t2) : t1,
						realizacion, R_inicial_shock, R_final_shock, isShock, bigR, false);
				shocks.add(nuevo);
				
				
				
				// Si R queda por encima del umbral, se sigue con el siguiente shock
				if((mundo.isIncluirMantenimiento() && (R_final_shock > mundo.getS_min())) ||
						(!mundo.isIncluirMantenimiento() && (R_final_shock > mundo.getK_min()))){
					// Still above the threshold: no repair, and the next pass continues from this
					// R_final.
					t += nuevo.getDelta_t();
					continue;
				}
				
				// la proxima iteracion se genera una R randomizada
				generateR = true;
				
				// Creacion del tiempo de reparacion
				if(R_final_shock == mundo.getK_min()){
					// A repair time is drawn only when R hit K_min exactly. It is clamped at 0 and
					// counted into t before the step's own delta.
					double tR = Math.max(mundo.getTiempoReparacion().darDistribucion().inverseF(r.nextDouble()), 0.0);
					repTimes.add(tR);
					t += tR;
				}
				
				t += nuevo.getDelta_t();
			}
			
		}
		// Exactly one ShockSet is appended per call, so callers index vals by run order.
		vals.add(new ShockSet(shocks,repTimes));
	}
		
}
