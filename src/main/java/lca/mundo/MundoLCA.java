/*
 * Holds every setting of a life-cycle simulation in one serializable object. It covers the
 * thresholds, the shock, deterioration and repair distributions, the cost and discount rates, the
 * maintenance policy and the law for the R drawn when a new cycle starts. Most members are plain
 * accessors. The constructor sets defaults, getCostoInicial derives the initial cost, and
 * calculateNextR draws R, retrying until a value is accepted. isIncluirMantenimiento overrides its
 * stored flag whenever abandonAfterFirstFailure is on.
 */
package lca.mundo;

import java.io.Serializable;
import java.util.Random;

import maths.interpretador.MathEvaluator;

import simulacion.interfaz.Idioma;
import simulacion.mundo.Equation;
import simulacion.mundo.Variable;

import umontreal.iro.lecuyer.probdist.Distribution;
import umontreal.iro.lecuyer.probdist.LognormalDist;
import umontreal.iro.lecuyer.probdist.NormalDist;
import umontreal.iro.lecuyer.probdist.UniformDist;

public class MundoLCA implements Serializable
{
	/**
	 * Maintenance policies, compared with == against maintenancePolicy.
	 */
	public static final int NO_MAINTENANCE_POLICY = 0;
	public static final int FIXED_TIME_MAINTENANCE = 1;
	public static final int RANDOM_TIME_MAINTENANCE = 2;
	
	/**
	 * Shapes of the cost curve between k_min and s_min used by CalculadorVPN.
	 */
	public static final int TRANSICION_RECTA = 0;
	public static final int TRANSICION_EXPONENCIAL = 1;
	public static final int TRANSICION_POTENCIAL = 2;

	/**
	 * Law for a new cycle's R; R_puntual and any unknown value return the maximum directly.
	 */
	public static final int R_normal = 0;
	public static final int R_uniforme = 1;
	public static final int R_puntual = 2;
	public static final int R_lognormal = 3;

	private static final long serialVersionUID = 1L;
	
	/**
	 * Deterioration equation, plus the mean and standard-deviation equations for R that are used
	 * when COVbased is false.
	 */
	private Equation ecuacionDeterioro, ecuacionMeanR, ecuacionSigmaR;
	private Variable tiempoEntreShocks, tamanioShocks;
	private Variable tiempoReparacion;
	/**
	 * R_greaterThan100 allows draws above the maximum; it is consulted only in COV mode, where
	 * sigma is the mean times COV.
	 */
	private boolean R_greaterThan100, COVbased;
	private double COV;
	private int tipoDistribR;
	/**
	 * k_min is the level at which repair time is drawn and abandonment stops; every drawn R must
	 * exceed s_min.
	 */
	private double k_min, s_min;
	/**
	 * normalized makes the maximum R equal to 1; otherwise absoluteMax is the maximum.
	 */
	private boolean normalized;
	private double absoluteMax;
	private boolean abandonAfterFirstFailure;
	/**
	 * timeWindow bounds simulated time only when abandonAfterFirstFailure is false.
	 */
	private double timeWindow;
	/**
	 * Without these flags the iteration uses infinite time between shocks, no deterioration, and
	 * shocks that drop R straight to k_min.
	 */
	private boolean useTimeDistributionBetweenShocks;
	private boolean useDeteriorationFunction;
	private boolean useShockSizeDistribution;
	private double costoBase, alfa, tasaDescuento, tasaProyeccion;
	private boolean incluirMantenimiento;
	
	private int tipoTransicion;
	private String ecuacionBeneficio;
	/**
	 * Message language, read from Idioma when the object is constructed and kept through
	 * serialization.
	 */
	private boolean es  = Idioma.isEs();
	/**
	 * Exponents of the initial-cost formula in getCostoInicial.
	 */
	private double tetha, gamma;
	
	/**
	 * Added to R at each scheduled maintenance, up to the maximum.
	 */
	private double deltaRperMaintenance;
	private double deltaCostPerMaintenance;
		
	/**
	 * P is added to the cost at R equal to k_min in CalculadorVPN.
	 */
	private double P;
	private boolean calculateCosts;
	
	/**
	 * The rate and the interval matter only under their matching policy.
	 */
	private int maintenancePolicy = NO_MAINTENANCE_POLICY;
	private double lambdaMaintenancePolicy = 1;
	private double fixedTimeMaintenancePolicy = 1;
	
	/**
	 * Defaults: point R at the maximum, no shocks or deterioration, stop at the first failure, 5%
	 * discount and 3% projection.
	 */
	public MundoLCA()
	{
		P = 0;
		calculateCosts = false;
		
		COVbased = false;
		ecuacionMeanR = new Equation();
		ecuacionMeanR.setEquation("1.0");
		ecuacionSigmaR = new Equation();
		ecuacionSigmaR.setEquation("0.1");
		tipoDistribR = R_puntual;
		R_greaterThan100 = true;
		COV = 0.01;
		
		ecuacionDeterioro = new Equation();
		ecuacionBeneficio = "R";
		tiempoEntreShocks = new Variable();
		tamanioShocks = new Variable();
		tiempoReparacion = new Variable();

		k_min = 0;
		s_min = 0;
		normalized = true;
		absoluteMax = 100;
		abandonAfterFirstFailure = true;
		timeWindow = 1;
		useTimeDistributionBetweenShocks = false;
		useDeteriorationFunction = false;
		useShockSizeDistribution = false;
		costoBase = 0;
		alfa = 0;
		tasaDescuento = 5;
		tasaProyeccion = 3;
		incluirMantenimiento = false;
		tipoTransicion = TRANSICION_RECTA;
		tetha = 0.1;
		gamma=1.2;
		deltaRperMaintenance = 0.02;
		deltaCostPerMaintenance = 1.0;
	}
	
	public double getDeltaRperMaintenance() {
		return deltaRperMaintenance;
	}

	public void setDeltaRperMaintenance(double deltaRperMaintenance) {
		this.deltaRperMaintenance = deltaRperMaintenance;
	}

	public double getDeltaCostPerMaintenance() {
		return deltaCostPerMaintenance;
	}

	public void setDeltaCostPerMaintenance(double deltaCostPerMaintenance) {
		this.deltaCostPerMaintenance = deltaCostPerMaintenance;
	}

	public Variable getTiempoReparacion() {
		return tiempoReparacion;
	}

	public void setTiempoReparacion(Variable tiempoReparacion) {
		this.tiempoReparacion = tiempoReparacion;
	}

	public boolean isCalculateCosts() {
		return calculateCosts;
	}

	public void setCalculateCosts(boolean calculateCosts) {
		this.calculateCosts = calculateCosts;
	}

	public double getP() {
		return P;
	}

	public void setP(double p) {
		P = p;
	}

	public Variable getTiempoEntreShocks()
	{
		return tiempoEntreShocks;
	}
	
	public Variable getTamanioShocks()
	{
		return tamanioShocks;
	}
	
	public double getK_min()
	{
		return k_min;
	}
	
	public double getS_min()
	{
		return s_min;
	}
	
	public boolean isNormalized()
	{
		return normalized;
	}
	
	public double getAbsoluteMax()
	{
		return absoluteMax;
	}
	
	public boolean isAbandonAfterFirstFailure()
	{
		return abandonAfterFirstFailure;
	}
	
	public double getTimeWindow()
	{
		return timeWindow;
	}
	
	public boolean isUseTimeDistributionBetweenShocks()
	{
		return useTimeDistributionBetweenShocks;
	}
	
	public boolean isUseDeteriorationFunction()
	{
		return useDeteriorationFunction;
	}

	public boolean isUseShockSizeDistribution()
	{
		return useShockSizeDistribution;
	}
	
	public void setTiempoEntreShocks(Variable v)
	{
		tiempoEntreShocks = v;
	}
	
	public void setTamanioShocks(Variable v)
	{
		tamanioShocks = v;
	}
	
	public void setK_min(double d)
	{
		k_min = d;
	}
	
	public void setS_min(double d)
	{
		s_min = d;
	}
	
	public void setNormalized(boolean b)
	{
		normalized = b;
	}
	
	public void setAbsoluteMax(double d)
	{
		absoluteMax = d;
	}
	
	public void setAbandonAfterFirstFailure(boolean b)
	{
		abandonAfterFirstFailure = b;
	}
	
	public void setTimeWindow(double d)
	{
		timeWindow = d;
	}
	
	public void setUseTimeDistributionBetweenShocks(boolean b)
	{
		useTimeDistributionBetweenShocks = b;
	}

	public void setUseDeteriorationFunction(boolean b)
	{
		useDeteriorationFunction = b;
	}

	public void setUseShockSizeDistribution(boolean b)
	{
		useShockSizeDistribution = b;
	}
	
	public double getCostoBase()
	{
		return costoBase;
	}
	
	public double getAlfa()
	{
		return alfa;
	}
	
	public double getTasaDescuento()
	{
		return tasaDescuento;
	}

	public double getTasaProyeccion()
	{
		return tasaProyeccion;
	}

	public void setTasaProyeccion(double tasaProyeccion)
	{
		this.tasaProyeccion = tasaProyeccion;
	}
	
	/**
	 * Maintenance is always off when the run stops at the first failure, whatever
	 * incluirMantenimiento holds.
	 */
	public boolean isIncluirMantenimiento()
	{
		if(abandonAfterFirstFailure)
			return false;
		else
			return incluirMantenimiento;
	}
	
	public void setCostoBase(double d)
	{
		costoBase = d;
	}
	
	public void setAlfa(double d)
	{
		alfa = d;
	}
	
	public void setTasaDescuento(double d)
	{
		tasaDescuento = d;
	}
	
	public void setIncluirMantenimiento(boolean b)
	{
		incluirMantenimiento = b;
	}
	
	public int getTipoTransicion()
	{
		return tipoTransicion;
	}
	
	public void setTipoTransicion(int i)
	{
		tipoTransicion = i;
	}

	public String getEcuacionBeneficio() {
		return ecuacionBeneficio;
	}

	public void setEcuacionBeneficio(String ecuacionBeneficio) {
		this.ecuacionBeneficio = ecuacionBeneficio;
	}

	/**
	 * costoBase·(1 + tetha·max^gamma): with defaults (max 1) this is 1.1·costoBase; with
	 * absoluteMax 100 and gamma 1.2, 100^1.2 ≈ 251.2, giving about 26.1·costoBase.
	 */
	public double getCostoInicial()
	{
		return costoBase + tetha*costoBase*Math.pow(isNormalized()?1:absoluteMax, gamma);
	}

	public double getTetha() {
		return tetha;
	}
	
	public double getGamma() {
		return gamma;
	}

	public void setTetha(double tetha) {
		this.tetha = tetha;
	}

	public void setGamma(double gamma)
	{
		this.gamma = gamma;		
	}

	public boolean isR_greaterThan100() {
		return R_greaterThan100;
	}

	public void setR_greaterThan100(boolean r_greaterThan100) {
		R_greaterThan100 = r_greaterThan100;
	}

	public int getTipoDistribR() {
		return tipoDistribR;
	}

	public void setTipoDistribR(int tipoDistribR) {
		this.tipoDistribR = tipoDistribR;
	}

	public double getCOV() {
		return COV;
	}

	public void setCOV(double cOV) {
		COV = cOV;
	}

	public boolean isCOVbased() {
		return COVbased;
	}

	public void setCOVbased(boolean cOVbased) {
		COVbased = cOVbased;
	}

	/**
	 * Draws the R a new cycle starts from at time t. The three distributions retry, and
	 * R_Exception is thrown once 100 draws have been rejected; any other failure is wrapped into
	 * an R_Exception.
	 */
	public double calculateNextR(double t, Random r) throws R_Exception
	{
		if(tipoDistribR == R_puntual)
			return isNormalized()?1:getAbsoluteMax();
		else if(tipoDistribR == R_normal || tipoDistribR == R_uniforme || tipoDistribR == R_lognormal)
		{
			double ans=0;
			boolean ok = false;
			
			int k =0;
			
			while(!ok)
			{
				try
				{
					// k counts the attempts made, so this throw happens after 100 rejected draws.
					if(k==100)
						throw new R_Exception(es?"R despu\ufffds de mantenimiento dio mayor a 100% cien veces consecutivas":"R after maintenance was greater than 100% one hundred consecutive times");
					
					double mean= 0,sigma = 0;
					// Equation mode evaluates mean and sigma at time t, drawing each equation
					// variable afresh on every attempt.
					if(!COVbased)
					{
						MathEvaluator meSigma = new MathEvaluator(ecuacionSigmaR.getEquation());
						MathEvaluator meMean = new MathEvaluator(ecuacionMeanR.getEquation());

						meSigma.addVariable("t",t);
						meMean.addVariable("t",t);

						for(Variable v : ecuacionMeanR.getVariables())
						{
							meMean.addVariable(v.getNombre(), v.darDistribucion().inverseF(r.nextDouble()));
						}
						for(Variable v : ecuacionSigmaR.getVariables())
						{
							meSigma.addVariable(v.getNombre(), v.darDistribucion().inverseF(r.nextDouble()));
						}

						sigma = meSigma.getValue();
						mean = meMean.getValue();
					}
					else
					{
						// COV mode centres R on the maximum with sigma = max·COV, 0.01 with
						// defaults.
						mean = isNormalized()?1:getAbsoluteMax();
						sigma = mean*COV;
					}

					Object o = null;
					// Zero or negative sigma skips sampling and uses the mean itself.
					if(sigma>0)
					{
						if(tipoDistribR == R_normal)
							o = new NormalDist(mean,sigma);
						else if(tipoDistribR == R_uniforme)
						{
							// A uniform of width b−a has variance (b−a)²/12, so a width of √12·σ
							// keeps sigma: σ=0.1 gives mean±0.173.
							double bMinusA = Math.sqrt(12*sigma*sigma);
							o = new UniformDist(mean-bMinusA/2,mean+bMinusA/2);
						}
						else if(tipoDistribR == R_lognormal)
						{
							// Lognormal parameters for a variable with the given mean and standard deviation
							double sigma2 = Math.log(1 + sigma/mean * (sigma/mean));
							double logmu = Math.log(mean) - 0.5 * sigma2;
							o = new LognormalDist( logmu, Math.sqrt(sigma2));
						}
						ans = ((Distribution)o).inverseF(r.nextDouble());
					}
					else
						ans = mean;
					// The cap at the maximum applies only in COV mode with R_greaterThan100 off;
					// otherwise any value passes this test.
					if(!COVbased || R_greaterThan100 || ( !R_greaterThan100 && ans < (isNormalized()?1:getAbsoluteMax())))
						ok = true;
					
					/////////////////////////////////////////////////////////
					/////////// Force to above s_min if below //////////////
					///////////////////////////////////////////////////////
					if(ans<=s_min)
						ok = false;
					k++;
				}
				catch(R_Exception e)
				{
					// Rethrown unchanged so the attempt-limit message reaches the caller instead
					// of the generic one.
					throw e;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new R_Exception(es?"Error calculando R despu\ufffds de mantenimiento":"Error calculating R after maintenance");
				}
			}
			return ans;
		}
		else
			return isNormalized()?1:getAbsoluteMax();
	}
	
	public Equation getEcuacionDeterioro()
	{
		return ecuacionDeterioro;
	}
	
	public Equation getEcuacionMeanR()
	{
		return ecuacionMeanR;
	}

	public Equation getEcuacionSigmaR()
	{
		return ecuacionSigmaR;
	}
	
	public int getMaintenancePolicy() {
		return maintenancePolicy;
	}

	public void setMaintenancePolicy(int maintenancePolicy) {
		this.maintenancePolicy = maintenancePolicy;
	}

	public double getLambdaMaintenancePolicy() {
		return lambdaMaintenancePolicy;
	}

	public void setLambdaMaintenancePolicy(double lambdaMaintenancePolicy) {
		this.lambdaMaintenancePolicy = lambdaMaintenancePolicy;
	}	
	
	public double getFixedTimeMaintenancePolicy() {
		return fixedTimeMaintenancePolicy;
	}

	public void setFixedTimeMaintenancePolicy(double fixedTimeMaintenancePolicy) {
		this.fixedTimeMaintenancePolicy = fixedTimeMaintenancePolicy;
	}	
}
