package lca.mundo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

import lca.interfaz.InterfazLCA;
import lca.interfaz.PanelOptimizacion;

import simulacion.interfaz.Idioma;
import simulacion.mundo.AbstractThreadEjecutar;

/**
 * Clase con la Cual Ejecuta el Opcion Optimizacion
 */
public class ThreadEjecutarOptimizacionCostos extends AbstractThreadEjecutar
{
	
	// Variables --------------------------------------------------
	
	/**
	 * El numero de iteraciones necesarias para alcanzar el resultado buscado.
	 */
    private int n;
    
    /**
     * Usada para Internacionalizacion.
     * 	True es el idioma es español.
     */
    private boolean es = Idioma.isEs();
    
    /**
     * Mundo de Simulacion.
     */
    private MundoLCA mundo;
    
    /**
     * Referencia a la interfaz principal de la aplicacion.
     */
    private InterfazLCA principal;
    
    /**
     * Panel de Optimizacion
     */
    private PanelOptimizacion po;
    
    /**
     * Iteraciones por VPN
     */
    private int itPerVPN;
    
    /**
     * Cantidad de VPNs
     */
    private int numVPNs;
        
    /**
     * Paquetes de shocks generados en las simulaciones
     */
    private ArrayList<ShockSet> vals;
    
    /**
     * Valores de R para cada punto en la gr?fica
     */
    private ArrayList<Double> vals_R;
    
    /**
     * Valores de VPN para cada punto en la gr?fica
     */
    private ArrayList<Double> vals_VPN;
    
    /**
     * Valor Maximo que debe tomar R.
     */
    private double R_max;
    
    /**
     * El i del thread
     */
    private int h;
    
    // Metodos ----------------------------------------------------
    
    /**
     * Crea un nuevo hilo de Ejecuci?n de Simulacion.
     */
    public ThreadEjecutarOptimizacionCostos( MundoLCA mundo, InterfazLCA principal, PanelOptimizacion po, int itPerVPN,
    		int numVPNs, double R_max )
    {
        // Total runs: itPerVPN for each of numVPNs values of absoluteMax.
        n = itPerVPN*numVPNs;
        // absoluteMax is changed on the object returned by Clonador.clone, not on the mundo passed
        // in.
        this.mundo = (MundoLCA) Clonador.clone(mundo);
        this.principal = principal;
        this.po = po;
        this.itPerVPN = itPerVPN;
        this.numVPNs = numVPNs;
        this.R_max = R_max;
        vals_R = new ArrayList<Double>();
        vals_VPN = new ArrayList<Double>();
        // Counts completed runs for getI. It is set to n on failure.
        h = 0;
        vals = new ArrayList<ShockSet>();
    }
    
    /**
     * Corre el hilo de simulacion.
     */
    public void run()
    {
    	
    	principal.ocultarTMF();
    	principal.ocultarVPN();
    	principal.ocultarRepairCost();
    	principal.ocultarNumRepairs();
    	
    	// Generador de Numeros Aleatorios
		Random r = new Random( System.currentTimeMillis( ) );
		
        try {
            // Segmentamos el R desde S hasta R_max
            double min = mundo.getS_min();
            double max = R_max;
            // Example: S_min 0.2, R_max 1.0, 4 VPNs gives a segment of 0.2 and absoluteMax = 0.4,
            // 0.6, 0.8, 1.0. S_min itself is never used.
            double segmentSize = (max-min)/numVPNs;
            
            // Se hacen las simulaciones
            for(int i=1;i<(numVPNs+1) && !parar;i++) {
            	
            	// Se Calcula el R asoluto Maximo a usar en el Proximo Segmento
            	mundo.setAbsoluteMax(min + segmentSize*i);
            	// vals_R and vals_VPN grow together, one point per segment.
            	vals_R.add(min + segmentSize*i);
            	
            	for(int j=0; j<itPerVPN && !parar; j++) {
            		// vals keeps the runs of every segment, appended in order.
            		SimUtils.iteracionLCA(mundo, r, vals);
            		h++;
            	}
	            // Calculo de los VPNs
	            BigDecimal v1 = new BigDecimal("0");
	            for(int j=0; j<itPerVPN && !parar; j++) {
	            	// This segment's runs are the last itPerVPN entries of vals, read from newest
	            	// to oldest.
	            	double resp = SimUtils.VPN_sim(mundo, vals.get(vals.size()-1-j));
	            	v1 = v1.add(new BigDecimal(resp+""));
	            }
	            // El Promedio de los VPNs
	            vals_VPN.add(v1.divide(new BigDecimal(itPerVPN+""),MathContext.DECIMAL128).doubleValue());
            }
            
            // When stopped, the panel is cleared instead of showing partial points.
            if(!parar) {
            	// Se actualiza la gr?fica
	            po.actualizar(vals_VPN, vals_R);
            }
            else {
            	// Se actualiza la gr?fica
	            po.actualizar(new ArrayList<Double>(), new ArrayList<Double>());
            }
            
            if(!parar) {
	            // fin correcto
	            JOptionPane.showMessageDialog(principal, es?"La simulaci\ufffdn se ha completado en forma exitosa.":"The simulation has been successfully completed", es?"Fin":"End", JOptionPane.INFORMATION_MESSAGE);
            }
            
        }
        catch (Exception e) { 
        	e.printStackTrace();
        	// Progress reads as finished after a failure.
        	h = n;
        	try {
				po.actualizar(new ArrayList<Double>(), new ArrayList<Double>());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        	
        	// An R_Exception message is shown as is. Any other exception gets the generic
        	// checklist.
        	if(e instanceof R_Exception){
        		JOptionPane.showMessageDialog(principal, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        	}else{
	        	// mensaje que indica error al realizar simulacion
	            JOptionPane.showMessageDialog(principal, es?"Se present\ufffd un error al correr la simulaci\ufffdn. Verifique:\n\n" +
	            		"1. Que todas las variables utilizadas en la funci\ufffdn de deterioro hayan sido declaradas.\n" +
	            		"2. Que los par\ufffdmetros de las variables aleatorias sean coherentes.\n" +
	            		"3. Que las funciones que est\ufffd usando en la funci\ufffdn de deterioro s\ufffd sean soportadas.\n" +
	            		"4. Que las distribuciones de tiempo entre shocks y de tama\ufffdo de los shocks no sean siempre negativas.\n" +
	            		"5. Que la funci\ufffdn de deterioro sea continua, mon\ufffdtona y creciente.":
	                    "The simulation failed. Please, verify that:\n\n" +
	                    "1. All variables involved in the deterioration function have been declared.\n" +
	                    "2. The variables have been declared with coherent parameters.\n" +
	                    "3. The functions used in the deterioration function are supported.\n" +
	                    "4. The time between shocks and shock size distributions aren't always negative.\n" +
	                    "5. The deterioration function is increasing, monotonous, and continuous."
	                    , "Error", JOptionPane.ERROR_MESSAGE);
        	}
        }
    }
    
    /**
     * Devuelve el numero de iteracion actual.
     */
    public int getI()
    {
        return h;
    }
    
    /**
     * Devuelve el numero de iteraciones que se desea hacer.
     */
    public int getK()
    {
        return n;
    }
}
