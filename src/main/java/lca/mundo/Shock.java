package lca.mundo;

import java.io.Serializable;

/**
 * One step of a simulated run: time since the previous step, R before and after it, the R of the
 * current deterioration cycle, and what caused it.
 */
public class Shock implements Serializable {
	
	/** 
	 * Para cumplir con el est?ndar
	 */
	private static final long serialVersionUID = 1L;
	
	// Variables ---------------------------------
	 
	/**
	 * Lo que transcurre de tiempo entre un shock y otro
	 */
	private double delta_t;
	
	/**
	 * Valores de la realizacion del proceso de deterioro, que se mantienen constantes
	 */
	private double[] valsRealizacionDeterioro;
	
	/**
	 * R inicial del Shock
	 */
	private double R_inicial;
	
	/**
	 * R finaldel Shock
	 */
	private double R_final;
	
	/**
	 * R grande del shock
	 */
	private double bigR;
	
	/**
	 * True si este shock es aleatorio,
	 * False si sucede debido al decaimiento de R
	 */
	private boolean isShock ;
	
	/**
	 * True si es un shock por mantenimiento,
	 * False de Otro modo
	 */
	private boolean policy;
	
	
	// Metodos --------------------------
	
	/**
	 * @param delta_t
	 * @param valsRealizacionDeterioro
	 * @param r_inicial
	 * @param r_final
	 * @param isShock
	 * @param bigR
	 * @param policy
	 */
	public Shock(double delta_t, double[] valsRealizacionDeterioro,
			double r_inicial, double r_final, boolean isShock, double bigR,
			boolean policy) {
		super();
		this.delta_t = delta_t;
		// The array is stored by reference, and iteracionLCA passes the same array to every shock
		// until a repair redraws it, so consecutive shocks share it.
		this.valsRealizacionDeterioro = valsRealizacionDeterioro;
		R_inicial = r_inicial;
		R_final = r_final;
		// False both when the deterioration function reached its threshold before the random
		// shock, and for maintenance steps.
		this.isShock = isShock;
		this.bigR = bigR;
		// True only for maintenance steps. VPN_sim charges a maintenance cost for the step that
		// follows one.
		this.policy = policy;
	}
	
	/**
	 * @return delta_t
	 */
	public double getDelta_t(){
		return this.delta_t;
	}
	
	/**
	 * @return valores de la realizacion del proceso de deterioro
	 */
	public double[] getValsRealizacionDeterioro(){
		// Returns the stored array itself, so writing to it changes every Shock that shares it.
		return this.valsRealizacionDeterioro;
	}
	
	/**
	 * @return R_inicial
	 */
	public double getR_inicial(){
		return this.R_inicial;
	}
	
	/**
	 * @return R_final
	 */
	public double getR_final(){
		return this.R_final;
	}
	
	/**
	 * Establece el valor de delta_t
	 * @param deltaT - delta_t
	 */
	public void setDelta_t(double deltaT){
		this.delta_t = deltaT;
	}
	
	/**
	 * Establece los valores de la realizacion del proceso de deterioro
	 * @param valsRealizacionDeterioro.
	 */
	public void setValsRealizacionDeterioro(double[] valsRealizacionDeterioro){
		this.valsRealizacionDeterioro = valsRealizacionDeterioro;
	}
	
	/**
	 * Establece el valor de R_inicial
	 * @param rInicial - R_inicial
	 */
	public void setR_inicial(double rInicial){
		this.R_inicial = rInicial;
	}
	
	/**
	 * Establece el valor de R_final
	 * @param rFinal - R_final
	 */
	public void setR_final(double rFinal){
		this.R_final = rFinal;
	}

	/**
	 * @return the isShock
	 */
	public boolean isShock() {
		return isShock;
	}

	/**
	 * @param isShock the isShock to set
	 */
	public void setShock(boolean isShock) {
		this.isShock = isShock;
	}

	/**
	 * @return the bigR
	 */
	public double getBigR() {
		return bigR;
	}

	/**
	 * @param bigR the bigR to set
	 */
	public void setBigR(double bigR) {
		this.bigR = bigR;
	}

	/**
	 * @return the policy
	 */
	public boolean isPolicy() {
		return policy;
	}

	/**
	 * @param repair the policy to set
	 */
	public void setPolicy(boolean repair) {
		this.policy = repair;
	}
	
}
