/*
 * Runs n Monte Carlo life-cycle simulations on a worker pool, then turns the resulting ShockSets
 * into statistics and histograms. The controlling thread keeps the pool fed with
 * IteracionSimulacionLCA tasks and waits on the shared vals list, counting one completed
 * simulation each time the list grows past its counter i. Once all runs are in, it makes one pass
 * over every shock history to measure times to failure. A second pass computes present value,
 * repair costs, repair counts and availability. Each histogram pair is shown only when its data
 * vary, and the means and standard deviations go to the results panel. Stopping through parar
 * skips the statistics, and the error flag then selects the failure message.
 */
package lca.mundo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

import lca.interfaz.InterfazLCA;
import lca.interfaz.PanelResultados;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.PanelHistogramaAcumulado;
import simulacion.interfaz.PanelHistogramaNormalizado;
import simulacion.mundo.AbstractThreadEjecutar;
import simulacion.mundo.CalculadorEstadisticas;
import simulacion.mundo.WorkQueue;

public class ThreadEjecutarSimulacionLCA extends AbstractThreadEjecutar{

    /**
     * Number of simulations to run; getK reports it as the progress total.
     */
    private int n;
    
    /**
     * Number of simulations the controlling loop has seen finish; getI reports it. The loops in
     * the statistics passes declare their own local i, which hides this field.
     */
    private int i;

    ///////////////////////////////////////////
    /// ATRIBUTOS ESPECIFICOS DEL LCA
    ///////////////////////////////////////////
    public volatile Random r;

    ///////////////////////////////////////////
    /// INFORMACION DE LA INTERFAZ
    ///////////////////////////////////////////
    private boolean es = Idioma.isEs();
    /**
     * Public and volatile so it can be set from outside this thread; it is only checked after a
     * run that ended through parar.
     */
    public volatile boolean error;
    /**
     * Stored as passed and shared with every worker task, not copied.
     */
    private MundoLCA mundo;
    private InterfazLCA principal;
    private PanelResultados pr;

    private PanelHistogramaAcumulado panelTMF;
    private PanelHistogramaNormalizado panelTMFn;
    
    private PanelHistogramaAcumulado panelVPN;
    private PanelHistogramaNormalizado panelVPNn;
    
    private PanelHistogramaAcumulado panelRepairCost;
    private PanelHistogramaNormalizado panelRepairCostn;

    private PanelHistogramaAcumulado panelNumRepairs;
    private PanelHistogramaNormalizado panelNumRepairsn;    
    
    private PanelHistogramaAcumulado panelAv;
    private PanelHistogramaNormalizado panelAvn;
    ///////////////////////////////////////////
    /// METODOS
    ///////////////////////////////////////////
    /**
     * Construye un nuevo Thread.
     */
    public ThreadEjecutarSimulacionLCA(int pN, MundoLCA pMundo, InterfazLCA pPrincipal, PanelResultados pPr, PanelHistogramaAcumulado pPanelTMF, PanelHistogramaNormalizado pPanelTMFn, PanelHistogramaAcumulado pPanelVPN, PanelHistogramaNormalizado pPanelVPNn, PanelHistogramaAcumulado pPanelRepairCost, PanelHistogramaNormalizado pPanelRepairCostn, PanelHistogramaAcumulado pPanelNumRepairs, PanelHistogramaNormalizado pPanelNumRepairsn, PanelHistogramaAcumulado pPanelAv, PanelHistogramaNormalizado pPanelAvn) {
        n = pN;
        mundo = pMundo;
        principal = pPrincipal;
        pr = pPr;
        panelTMF = pPanelTMF;
        panelTMFn = pPanelTMFn;
        panelVPN = pPanelVPN;
        panelVPNn = pPanelVPNn;
        panelRepairCost = pPanelRepairCost;
        panelRepairCostn = pPanelRepairCostn;
        panelNumRepairs = pPanelNumRepairs;
        panelNumRepairsn = pPanelNumRepairsn;
        panelAv = pPanelAv;
        panelAvn = pPanelAvn;
    }

    /**
     * Implementación del método que ejecuta el thread
     */
    @Override
    public void run() {
        principal.ocultarTMF();
        principal.ocultarVPN();
        principal.ocultarRepairCost();
        principal.ocultarNumRepairs();
        principal.ocultarAv();
        panelTMF.reiniciar();
        panelTMFn.reiniciar();
        panelVPN.reiniciar();
        panelVPNn.reiniciar();
        panelRepairCost.reiniciar();
        panelRepairCostn.reiniciar();
        panelNumRepairs.reiniciar();
        panelNumRepairsn.reiniciar();
        panelAv.reiniciar();
        panelAvn.reiniciar();
        try {
        	// One more worker than there are available processors.
        	int numThreads = Runtime.getRuntime().availableProcessors() + 1;
        	WorkQueue pool = new WorkQueue(numThreads);
            ArrayList<ShockSet> vals = new ArrayList<ShockSet>();
            r = new Random(System.currentTimeMillis());
            
            int j = 0;
            i = 0;
            // Each pass tops up the queue, then blocks until at least i + 1 results exist, so i
            // advances one finished simulation at a time. Example: with 4 threads, j runs ahead to
            // i + 8 before each wait.
            while(i < n && !parar){
            	// mantiene hasta 2 * numThreads iteraciones encoladas por delante de la actual
            	for(; j < i + 2 * numThreads && j < n && !parar; j++){
            		pool.execute(new IteracionSimulacionLCA(mundo, this, vals));            	
            	}
                // The wait is on the vals monitor, so the tasks are expected to add their ShockSet
                // and notify on that same object. The loop re-checks the size after every wakeup,
                // and it also rechecks parar so a stop request can end the wait.
                synchronized(vals){
                	while(vals.size() <= i && !parar){
                		try{
                			vals.wait();
                		}catch(Exception e){
                			e.printStackTrace();
                		}
                	}
                }
                i++;
            }
            // The pool is killed whether the loop ended normally or through parar.
            pool.kill();
            
            if(!parar){
                double d1;
                BigDecimal total = new BigDecimal("0");
                int count = 0;
                ArrayList<Double> d = new ArrayList<Double>();
                boolean ok = false;
                // Time-to-failure pass: inside each shock history, delta_t values add up until a
                // shock leaves R_final at or below the failure threshold. That threshold is S_min
                // when maintenance is included and K_min otherwise. The sum is then recorded and
                // starts again from zero. Example: delta_t 2, 3, 4 with the second shock crossing
                // records 5, and the trailing 4 is dropped unless a later shock crosses.
                for(ShockSet shockSet : vals){
                    ArrayList<Shock> sim = shockSet.getShocks();
                    if(sim.size() > 0){
                        boolean reset = false;
                        d1 = 0;
                        for(int i = 0; i < sim.size(); i++){
                            if(reset){
                                d1 = 0;
                                reset = false;
                            }
                            d1 += sim.get(i).getDelta_t();
                            if((!mundo.isIncluirMantenimiento() && sim.get(i).getR_final() <= mundo.getK_min()) || (mundo.isIncluirMantenimiento() && sim.get(i).getR_final() <= mundo.getS_min())){
                                reset = true;
                                d.add(d1);
                                total = total.add(new BigDecimal(d1 + ""));
                                count++;
                                // The failure-time histogram is shown only when two consecutive recorded
                                // times differ. Each recorded time is compared with the one recorded
                                // before it.
                                if(!ok && d.size() > 1 && d.get(d.size() - 2).compareTo(d.get(d.size() - 1)) != 0){
                                    ok = true;
                                }
                            }
                        }
                    }
                }
                if(ok){
                    panelTMF.actualizar(d);
                    panelTMFn.actualizar(d);
                    principal.mostrarTMF();
                }else{
                    panelTMF.actualizar(null);
                    panelTMFn.actualizar(null);
                    principal.ocultarTMF();
                }
                // The mean stays at zero when no failure was recorded, which avoids dividing by
                // zero.
                if(count > 0){
                    total = total.divide(new BigDecimal(count + ""), MathContext.DECIMAL128);
                }
                ArrayList<Double> VPNs = new ArrayList<Double>();
                ArrayList<Double> repairCosts = new ArrayList<Double>();
                ArrayList<Double> numRepairs = new ArrayList<Double>();
                ArrayList<Double> availability = new ArrayList<Double>();
                boolean mostrarVPN = false;
                boolean mostrarAvailability = false;
                BigDecimal totalRepairs = new BigDecimal("0");
                BigDecimal totalVPNs = new BigDecimal("0");
                BigDecimal totalRepairCosts = new BigDecimal("0");
                BigDecimal totalAvailability = new BigDecimal("0");
                // Cost pass: each history starts from the initial cost, and t is the simulated
                // clock. Downtime pushes t forward, so discounting and the time-window cap both
                // use elapsed time including repairs.
                for(ShockSet shockSet : vals){
                    ArrayList<Shock> sim = shockSet.getShocks();
                    double VPN = mundo.getCostoInicial();
                    double t = 0;
                    int numRep = 0;
                    int k = 0;
                    double downtime = 0;
                    for(int i = 0; i < sim.size(); i++){
                        // ********* POLITICA DE REPARACION ***********
                        if((i > 0) && 
                            ((mundo.isIncluirMantenimiento() && sim.get(i - 1).getR_final() <= mundo.getS_min()) ||
                            (!mundo.isIncluirMantenimiento() && sim.get(i - 1).getR_final() <= mundo.getK_min()))){
                            VPN += calcularVPN(sim.get(i - 1).getR_final(), t) - calcularVPN(sim.get(i).getBigR(), t);
                            double rc = calcularVPN(sim.get(i - 1).getR_final(), 0) - calcularVPN(sim.get(i).getBigR(), 0);
                            repairCosts.add(rc);
                            totalRepairCosts = totalRepairCosts.add(new BigDecimal(rc + ""));
                            numRep++;
                            //cuenta el downtime
                            if(sim.get(i - 1).getR_final() == mundo.getK_min()){
                                double delta = Math.min(shockSet.getRepairTimes().get(k++), mundo.getTimeWindow() - t);
                                t += delta;
                                downtime += delta;
                            }                        
                        }else if((i > 0) && sim.get(i - 1).isPolicy()){
                            // Maintenance under a policy costs a percentage of the base cost,
                            // discounted and projected to t. Example: discount 10, projection 0, t
                            // 1, base 1000, delta 5 gives 1000 * 0.05 / 1.1, about 45.45.
                            double coef = Math.pow(1 + mundo.getTasaDescuento() / 100, -1 * t) * Math.pow(1 + mundo.getTasaProyeccion() / 100, t);
                            VPN += coef * mundo.getCostoBase() * (mundo.getDeltaCostPerMaintenance() / 100); //si se esta aplicando una politica de mantenimiento se agrega el costo del mantenimiento
                        }
                        // *******************************
                        t += sim.get(i).getDelta_t();
                    }
                    // Availability in percent. Example: window 100 with downtime 5 gives 95.
                    double av = (mundo.getTimeWindow() - downtime) * 100 / mundo.getTimeWindow();
                    availability.add(av);
                    totalAvailability = totalAvailability.add(new BigDecimal(av+""));
                    numRepairs.add(new Double(numRep));
                    totalRepairs = totalRepairs.add(new BigDecimal(numRep + ""));
                    VPNs.add(VPN);
                    totalVPNs = totalVPNs.add(new BigDecimal(VPN + ""));
                    // As with failure times, comparing each value only with the one before it is
                    // enough to detect any spread.
                    if(!mostrarVPN && VPNs.size() > 1 && VPNs.get(VPNs.size() - 2).compareTo(VPNs.get(VPNs.size() - 1)) != 0){
                        mostrarVPN = true;
                    }
                    // Availability is never shown when the model abandons after the first failure.
                    if(!mostrarAvailability && !mundo.isAbandonAfterFirstFailure() && availability.size()>1 && availability.get(availability.size() - 2).compareTo(availability.get(availability.size() - 1)) != 0){
                        mostrarAvailability = true;
                    }
                }
                // VPN and repair-cost histograms also require isCalculateCosts; repair counts and
                // availability do not.
                if(mostrarVPN && mundo.isCalculateCosts()){
                    panelVPN.actualizar(VPNs);
                    panelVPNn.actualizar(VPNs);
                    principal.mostrarVPN();
                }else{
                    panelVPN.actualizar(null);
                    panelVPNn.actualizar(null);
                    principal.ocultarVPN();
                }
                boolean mostrarRepairCost = hayDistintos(repairCosts);
                if(mostrarRepairCost && mundo.isCalculateCosts()){
                    panelRepairCost.actualizar(repairCosts);
                    panelRepairCostn.actualizar(repairCosts);
                    principal.mostrarRepairCost();
                }else{
                    panelRepairCost.actualizar(null);
                    panelRepairCostn.actualizar(null);
                    principal.ocultarRepairCost();
                }   
                boolean mostrarNumRepairs = hayDistintos(numRepairs);
                if(mostrarNumRepairs){
                    panelNumRepairs.actualizar(numRepairs);
                    panelNumRepairsn.actualizar(numRepairs);
                    principal.mostrarNumRepairs();
                }else{
                    panelNumRepairs.actualizar(null);
                    panelNumRepairsn.actualizar(null);
                    principal.ocultarNumRepairs();
                }
                if(mostrarAvailability){
                    panelAv.actualizar(availability);
                    panelAvn.actualizar(availability);
                    principal.mostrarAv();
                }else{
                    panelAv.actualizar(null);
                    panelAvn.actualizar(null);
                    principal.ocultarAv();
                }
                // VPN, repair-count and availability means are per simulation. The repair-cost
                // mean is per repair, because it divides by the number of recorded repairs.
                if(vals.size() > 0){
                    totalVPNs = totalVPNs.divide(new BigDecimal(vals.size() + ""), MathContext.DECIMAL128);
                    totalRepairs = totalRepairs.divide(new BigDecimal(vals.size() + ""), MathContext.DECIMAL128);
                    // The availability mean and its standard deviation are rounded half-up to
                    // three decimals for display.
                    totalAvailability = totalAvailability.divide(new BigDecimal(vals.size() + ""), MathContext.DECIMAL128).setScale(3, RoundingMode.HALF_UP);
                }
                if(repairCosts.size() > 0){
                    totalRepairCosts = totalRepairCosts.divide(new BigDecimal(repairCosts.size() + ""), MathContext.DECIMAL128);
                }
                // Each statistic goes to the panel as a pair {mean, standard deviation}, in this
                // fixed order: failure time, VPN, repair cost, repair count, availability.
                pr.actualizar(vals, mundo, true, new double[]{total.doubleValue(), CalculadorEstadisticas.calcularDesvEst(d).doubleValue()}, new double[]{totalVPNs.doubleValue(), CalculadorEstadisticas.calcularDesvEst(VPNs).doubleValue()}, new double[]{totalRepairCosts.doubleValue(), CalculadorEstadisticas.calcularDesvEst(repairCosts).doubleValue()}, new double[]{totalRepairs.doubleValue(), CalculadorEstadisticas.calcularDesvEst(numRepairs).doubleValue()}, new double[]{totalAvailability.doubleValue(), CalculadorEstadisticas.calcularDesvEst(availability).setScale(3, RoundingMode.HALF_UP).doubleValue()});
                JOptionPane.showMessageDialog(this.principal, es?"La simulaci\ufffdn se ha completado en forma exitosa.":"The simulation has been successfully completed", es?"Fin":"End", JOptionPane.INFORMATION_MESSAGE);
                // Returning here keeps the error handling below from running after a successful
                // run.
                return;
            }
            // Reached only when the run ended through parar. Results are blanked and the error
            // dialog appears only if error was set; a plain stop shows nothing.
            if(error){
                pr.actualizar(new ArrayList<ShockSet>(), mundo, true, new double[]{0.0, 0.0}, new double[]{0.0, 0.0}, new double[]{0.0, 0.0}, new double[]{0.0, 0.0}, new double[]{0.0, 0.0});
                JOptionPane.showMessageDialog(principal, es?"Se present\ufffd un error al correr la simulaci\ufffdn. Verifique:\n\n1. Que todas las variables utilizadas en la funci\ufffdn de deterioro hayan sido declaradas.\n2. Que los par\ufffdmetros de las variables aleatorias sean coherentes.\n3. Que las funciones que est\ufffd usando en la funci\ufffdn de deterioro s\ufffd sean soportadas.\n4. Que las distribuciones de tiempo entre shocks y de tama\ufffdo de los shocks no sean siempre negativas.\n5. Que la funci\ufffdn de deterioro sea continua, mon\ufffdtona y creciente." : "The simulation failed. Please, verify that:\n\n1. All variables involved in the deterioration function have been declared.\n2. The variables have been declared with coherent parameters.\n3. The functions used in the deterioration function are supported.\n4. The time between shocks and shock size distributions aren't always negative.\n5. The deterioration function is increasing, monotonous, and continuous.", "Error", JOptionPane.ERROR_MESSAGE);                
            }            
        }catch (Exception e) {
            e.printStackTrace();
            try {
                // Resetting the panel is wrapped in its own try so that a second failure still
                // lets the error dialog appear.
                pr.actualizar(new ArrayList<ShockSet>(), mundo, true, new double[]{0.0, 0.0}, new double[]{0.0, 0.0}, new double[]{0.0, 0.0}, new double[]{0.0, 0.0}, new double[]{0.0, 0.0});
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            JOptionPane.showMessageDialog(principal, es?"Se present\ufffd un error al correr la simulaci\ufffdn. Verifique:\n\n1. Que todas las variables utilizadas en la funci\ufffdn de deterioro hayan sido declaradas.\n2. Que los par\ufffdmetros de las variables aleatorias sean coherentes.\n3. Que las funciones que est\ufffd usando en la funci\ufffdn de deterioro s\ufffd sean soportadas.\n4. Que las distribuciones de tiempo entre shocks y de tama\ufffdo de los shocks no sean siempre negativas.\n5. Que la funci\ufffdn de deterioro sea continua, mon\ufffdtona y creciente." : "The simulation failed. Please, verify that:\n\n1. All variables involved in the deterioration function have been declared.\n2. The variables have been declared with coherent parameters.\n3. The functions used in the deterioration function are supported.\n4. The time between shocks and shock size distributions aren't always negative.\n5. The deterioration function is increasing, monotonous, and continuous.", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Returns true as soon as any two elements differ under Double.equals. It returns false for an
     * empty list, a single element, or a list of all-equal values. Example: [2.0, 2.0, 3.0]
     * returns true at the pair (0, 2).
     */
    public boolean hayDistintos(ArrayList<Double> data){
        for(int i=0; i<data.size(); i++){
            for(int j=i+1; j<data.size(); j++){                
                if(!data.get(i).equals(data.get(j))){
                    return true;                    
                }
            }
        }        
        return false;
    }
    
    @Override
    public int getI(){
        return i;
    }
    
    @Override
    public int getK(){
        return n;
    }
    
    /**
     * Delegates to CalculadorVPN with this thread's model, so the result depends on that model's
     * settings.
     */
    private double calcularVPN(double R, double t){
        return CalculadorVPN.calcularVPN(mundo, R, t);
    }
}
