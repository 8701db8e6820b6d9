/*
 * Sweeps a capacity value R across equal steps from the model's S_min up to R_max. At each step it
 * runs a batch of LCA simulations and averages their present value (VPN), and it also evaluates a
 * user-supplied benefit equation at that R. For each step, setAbsoluteMax on the model must come
 * before that step's iterations, because the averaging then reads the most recent entries of the
 * shared ShockSet list. When the sweep ends, the three result lists go to the optimization panel.
 * The counter h and total n expose progress through getI and getK.
 */
package lca.mundo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

import lca.interfaz.InterfazLCA;
import lca.interfaz.PanelOptimizacion;

import maths.interpretador.MathEvaluator;

import simulacion.interfaz.Idioma;
import simulacion.mundo.AbstractThreadEjecutar;

public class ThreadEjecutarOptimizacionUtilidad extends AbstractThreadEjecutar {

    /**
     * Total number of simulation iterations planned, itPerVPN * numVPNs; getK returns it as the
     * progress total.
     */
    private int n;

    ///////////////////////////////////////////
    /// ATRIBUTOS ESPECIFICOS DEL LCA
    ///////////////////////////////////////////
    public volatile Random r;

    ///////////////////////////////////////////
    /// INFORMACION DE LA INTERFAZ
    ///////////////////////////////////////////
    private boolean es = Idioma.isEs();
    private MundoLCA mundo;
    private InterfazLCA principal;
    private PanelOptimizacion po;

    private int itPerVPN;
    private int numVPNs;

    /**
     * Collects every ShockSet produced by SimUtils.iteracionLCA over the whole sweep and is never
     * cleared, so each step's average reads from its tail.
     */
    private ArrayList<ShockSet> vals;
    /**
     * The three lists below stay index-aligned, with one entry per sweep step: the R value, the
     * benefit at that R, and the mean VPN.
     */
    private ArrayList<Double> vals_R;
    private ArrayList<Double> vals_B;
    private ArrayList<Double> vals_VPN;

    private double R_max;
    
    /**
     * Count of iterations run so far, returned by getI; the catch block forces it to n.
     */
    private int h;
    
    private String ecuacionBeneficio;

    ///////////////////////////////////////////
    /// METODOS
    ///////////////////////////////////////////
    /**
     * Construye un nuevo Thread.
     */
    public ThreadEjecutarOptimizacionUtilidad(MundoLCA pMundo, InterfazLCA pPrincipal, PanelOptimizacion pPo, int pItPerVPN, int pNumVPNs, double pR_max, String pEcuacionBeneficio) {
        n = pItPerVPN * pNumVPNs;
        // Works on the object returned by Clonador.clone, not on pMundo itself, so setAbsoluteMax
        // in run is applied to that object.
        mundo = (MundoLCA)Clonador.clone(pMundo);
        principal = pPrincipal;
        po = pPo;
        itPerVPN = pItPerVPN;
        numVPNs = pNumVPNs;
        R_max = pR_max;
        vals_R = new ArrayList<Double>();
        vals_VPN = new ArrayList<Double>();
        vals_B = new ArrayList<Double>();
        h = 0;
        // Seeded from the clock, so repeated runs draw different random sequences.
        r = new Random(System.currentTimeMillis());
        vals = new ArrayList<ShockSet>();
        ecuacionBeneficio = pEcuacionBeneficio;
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
        
        double Si;
        try {
        	// The equation is parsed once and then re-evaluated for each R through addVariable.
        	MathEvaluator me = new MathEvaluator(ecuacionBeneficio);
            double min = mundo.getS_min();
            double max = R_max;
            // Example: S_min 10, R_max 50, numVPNs 4 gives segmentSize 10, and i starting at 1
            // yields R = 20, 30, 40, 50, so S_min itself is never evaluated and the last step
            // lands on R_max.
            double segmentSize = (max - min) / numVPNs;
            for (int i = 1; i < numVPNs + 1 && !parar; i++) {
                Si = min + segmentSize * i;
                // The model's maximum is set before this step's iterations so they simulate with R
                // = Si; the benefit is evaluated with R bound to the same Si.
                mundo.setAbsoluteMax(Si);
                me.addVariable("R", Si);
                vals_B.add(me.getValue());
                vals_R.add(min + segmentSize * i);
                for (int j = 0; j < itPerVPN && !parar; j++) {
                    SimUtils.iteracionLCA(mundo, r, vals);
                    h++;
                }
                // promedio del VPN de las ultimas itPerVPN simulaciones
                BigDecimal v1 = new BigDecimal("0");
                // Reads the last itPerVPN ShockSets in vals, the newest first, and sums their VPN
                // in BigDecimal, going through the String form of each double.
                for (int j = 0; j < itPerVPN && !parar; j++) {
                    v1 = v1.add(new BigDecimal(SimUtils.VPN_sim(mundo, vals.get(vals.size() - 1 - j)) + ""));
                }
                // DECIMAL128 rounds the quotient to 34 digits; without a MathContext,
                // BigDecimal.divide throws when the quotient does not terminate, for example 1/3.
                vals_VPN.add(v1.divide(new BigDecimal(itPerVPN + ""), MathContext.DECIMAL128).doubleValue());
            }
            if (!parar) {
                po.actualizar(vals_VPN, vals_R, vals_B);
            } else {
                // When stopped, the panel gets the two-list form of actualizar with empty lists in
                // place of partial results.
                po.actualizar(new ArrayList<Double>(), new ArrayList<Double>());
            }
            if (!parar) {
                JOptionPane.showMessageDialog(this.principal, es?"La simulaci\ufffdn se ha completado en forma exitosa.":"The simulation has been successfully completed", es?"Fin":"End", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Setting h to n makes the progress read as finished after a failure.
            h = n;
            try {
                po.actualizar(new ArrayList<Double>(), new ArrayList<Double>());
            } catch (Exception e2) {
            	e2.printStackTrace();
            }
            // An R_Exception's own message is shown; any other exception gets the generic
            // checklist message.
            if(e instanceof R_Exception){
            	JOptionPane.showMessageDialog(principal, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
            }else{
            	JOptionPane.showMessageDialog(principal, es?"Se present\ufffd un error al correr la simulaci\ufffdn. Verifique:\n\n1. Que todas las variables utilizadas en la funci\ufffdn de deterioro hayan sido declaradas.\n2. Que los par\ufffdmetros de las variables aleatorias sean coherentes.\n3. Que las funciones que est\ufffd usando en la funci\ufffdn de deterioro s\ufffd sean soportadas.\n4. Que las distribuciones de tiempo entre shocks y de tama\ufffdo de los shocks no sean siempre negativas.\n5. Que la funci\ufffdn de deterioro sea continua, mon\ufffdtona y creciente." : "The simulation failed. Please, verify that:\n\n1. All variables involved in the deterioration function have been declared.\n2. The variables have been declared with coherent parameters.\n3. The functions used in the deterioration function are supported.\n4. The time between shocks and shock size distributions aren't always negative.\n5. The deterioration function is increasing, monotonous, and continuous.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    @Override
    public int getI(){
        return h;
    }
    
    @Override
    public int getK(){
        return n;
    }
}
