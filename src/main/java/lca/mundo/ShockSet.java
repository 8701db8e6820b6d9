package lca.mundo;

import java.util.ArrayList;

/**
 * Result of one simulated run, as produced by iteracionLCA and costed by VPN_sim.
 */
public class ShockSet {
	
	// Variables ---------------------------
	
	private ArrayList<Shock> shocks;
	
	/**
	 * One entry per shock whose R_final equals K_min exactly, in the order VPN_sim consumes them.
	 */
	private ArrayList<Double> repairTimes;
	
	// Metodos -----------------------------
	
	/**
	 * @param shocks
	 * @param repairTimes
	 */
	public ShockSet(ArrayList<Shock> shocks,
			ArrayList<Double> repairTimes) {
		super();
		this.shocks = shocks;
		this.repairTimes = repairTimes;
	}

	/**
	 * @return the shocks
	 */
	public ArrayList<Shock> getShocks() {
		return shocks;
	}

	/**
	 * @return the repairTimes
	 */
	public ArrayList<Double> getRepairTimes() {
		return repairTimes;
	}
	
	
}
