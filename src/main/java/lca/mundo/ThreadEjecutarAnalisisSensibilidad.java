package lca.mundo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

import lca.interfaz.InterfazLCA;
import lca.interfaz.PanelAnalisisSensibilidad;

import simulacion.interfaz.Idioma;
import simulacion.mundo.AbstractThreadEjecutar;

/**
 * Clase con la Cual Ejecuta el Hilo de Simulacion.
 */
public class ThreadEjecutarAnalisisSensibilidad extends AbstractThreadEjecutar
{
	
	// Variables --------------------------------------------------
	
	/**
	 * La Cantidad de Resultados que se desean alcanzar con la simulacion.
	 */
    private int n;

    /**
     * La cantidad de simulaciones ya completadas.
     */
    private int i;

    /**
     * Objeto para la generacion de Numeros aleatorios.
     */
    public volatile Random r;
    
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
     * True Para Comparacion por K,
     * False Para Comparacion por S
     */
    private boolean sensibilidadK;
    
    /**
     * Panel de Analisis de Sensibilidad
     */
    private PanelAnalisisSensibilidad pas;
    
    /**
     * Iteraciones por VPN
     */
    private int itPerVPN;
    
    /**
     * Cantidad de VPNs
     */
    private int numVPNs;
    
    // Metodos -----------------------------------------------------
    
    /**
     * Crea un nuevo hilo de Ejecuci?n de Simulacion.
     */
    public ThreadEjecutarAnalisisSensibilidad( MundoLCA mundo, InterfazLCA principal, PanelAnalisisSensibilidad pas,
    		boolean sensibilidadK, int itPerVPN, int numVPNs )
    {
        // n is the total number of runs: itPerVPN runs for each of numVPNs threshold values.
        this.n = itPerVPN*numVPNs;
        // Thresholds are changed on the object returned by Clonador.clone, not on the mundo passed
        // in.
        this.mundo = (MundoLCA) Clonador.clone(mundo);
        this.principal = principal;
        this.sensibilidadK = sensibilidadK;
        this.pas = pas;
        this.itPerVPN = itPerVPN;
        this.numVPNs = numVPNs;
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
    	
        try {
        	
        	ArrayList<MundoLCA> mundos = new ArrayList<MundoLCA>();
            ArrayList<ShockSet> vals = new ArrayList<ShockSet>();
            // Seeded from the clock, so repeated analyses differ.
            r = new Random( System.currentTimeMillis( ) );
            
            double segmentSize = 0.0;
            if(sensibilidadK){
            	// K sweep: K = 0, S/n, ..., S(n-1)/n. Example: S_min 0.5 and 5 VPNs gives K = 0,
            	// 0.1, 0.2, 0.3, 0.4.
            	mundo.setK_min(0.0);
            	segmentSize = mundo.getS_min()/numVPNs;
            }
           	else{
           		// S sweep: S starts at K and rises by (max - K)/numVPNs. Example: normalized, K
           		// 0.2, 4 VPNs gives S = 0.2, 0.4, 0.6, 0.8.
           		mundo.setS_min(mundo.getK_min());
           		segmentSize = ((mundo.isNormalized()?1.0:mundo.getAbsoluteMax()) - mundo.getK_min()) / numVPNs;
           	}
           		
            
            mundos.add(mundo);
         
            // Se hacen las simulaciones
            i = 0;
            int actual = 1;
            // If parar stops the loop, no results are computed or shown.
            while( i < n && !parar ) {
				
				// Al empezar cada bloque de iteraciones se crea un nuevo mundo con el siguiente umbral
				if(i%itPerVPN==0 && i>0){
					
					// A new clone per block keeps each world's threshold intact, so mundos.get(h)
					// pairs with runs h*itPerVPN to h*itPerVPN+itPerVPN-1.
					mundo = ((MundoLCA)Clonador.clone(mundo));
					mundos.add(mundo);
					if(sensibilidadK){
						mundo.setK_min(segmentSize*actual);
						actual++;
					}
					else{
						mundo.setS_min(mundo.getK_min()+segmentSize*actual);
						actual++;
					}
				}
					
				
				SimUtils.iteracionLCA(mundo, r, vals);
				i++;
            }
            
            if(!parar) {
            	
	            ArrayList<Double> VPNs = new ArrayList<Double>();
	            
	            for(int h=0; h<numVPNs; h++){
	            	
	            	MundoLCA mundo = mundos.get(h);
	            	
	            	// Summed as BigDecimal from the double's string, then divided with DECIMAL128,
	            	// so the average does not depend on summation order.
	            	BigDecimal totalVPNs = new BigDecimal("0");
	            	
	            	// Calculo de los VPNs
		            for(int k=0;k<itPerVPN;k++) {
		            	ShockSet shockSet = vals.get(h*itPerVPN+k);
		            	totalVPNs = totalVPNs.add(new BigDecimal(SimUtils.VPN_sim(mundo, shockSet) + ""));
		            }
		            
		            // El Promedio de los VPNs
		            totalVPNs = totalVPNs.divide(new BigDecimal(itPerVPN+""),MathContext.DECIMAL128);
		            
		            VPNs.add(totalVPNs.doubleValue());
	            }
	            
	            // Se actualiza la gr?fica
	            pas.actualizar(VPNs, sensibilidadK, mundo.getS_min(), mundo.getK_min(), mundo.isNormalized(),
	            		mundo.getAbsoluteMax(), itPerVPN, numVPNs);
	            
	            // fin correcto
	            JOptionPane.showMessageDialog(principal, es?"La simulaci\ufffdn se ha completado en forma exitosa.":"The simulation has been successfully completed", es?"Fin":"End", JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch (Exception e) { 
        	// Any failure, including the 100-draw caps in iteracionLCA, ends the whole analysis.
        	// The panel gets an empty list.
        	e.printStackTrace();
        	try {
				pas.actualizar(new ArrayList<Double>(), sensibilidadK, mundo.getS_min(), mundo.getK_min(), mundo.isNormalized(), 
						mundo.getAbsoluteMax(), itPerVPN, numVPNs);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
        	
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
    
    /**
     * Devuelve el numero de iteracion actual.
     */
    public int getI()
    {
        // Runs completed so far, out of the n returned by getK.
        return i;
    }
    
    /**
     * Devuelve el numero de iteraciones que se desea hacer.
     */
    public int getK()
    {
        return n;
    }
}
