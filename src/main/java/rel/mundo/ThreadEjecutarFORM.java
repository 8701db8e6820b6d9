package rel.mundo;

import Jama.Matrix;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

import maths.interpretador.MathEvaluator;
import maths.solver.Solver;

import rel.interfaz.InterfazRel;
import rel.interfaz.PanelResultados;

import simulacion.interfaz.Idioma;
import simulacion.mundo.AbstractThreadEjecutar;
import simulacion.mundo.Variable;

import umontreal.iro.lecuyer.probdist.ContinuousDistribution;
import umontreal.iro.lecuyer.probdist.DiscreteDistributionInt;
import umontreal.iro.lecuyer.probdist.Distribution;
import umontreal.iro.lecuyer.probdist.NormalDist;

/**
 * Runs FORM. It iterates the design point x*, the reliability index beta and the direction alfa
 * until they settle, then reports pf = Phi(-beta). Non-normal variables are replaced by equivalent
 * normals at the current point.
 */
public class ThreadEjecutarFORM extends AbstractThreadEjecutar
{	
	private ArrayList<Variable> variables;
	
	private String ecuacion;
        
        private InterfazRel principal;
        
        public volatile boolean error;
        
        public volatile Random r;
        
        private PanelResultados pr;

        /**
         * Correlation matrix in standard normal space. It must be n by n, in the same order as
         * variables.
         */
        private Matrix matrizCorrelacion;
        
	private boolean es = Idioma.isEs();
        
        private NormalDist norm;

	public ThreadEjecutarFORM(InterfazRel principal, ArrayList<Variable> variables, String ecuacion, PanelResultados pr, Matrix matrizCorrelacion) 
	{
            this.norm = new NormalDist(0,1);
            this.principal = principal;
            this.variables = variables;
            this.ecuacion = ecuacion;
            parar = false;
            error = false;
            this.pr = pr;
            this.matrizCorrelacion = matrizCorrelacion;
	}

	public int getI()
	{
		return -1;
	}
	
	public int getK()
	{
		return -1;
	}
	
	public void run() 
	{			
		// Seteamos los valores iniciales de x_asterisk
		Matrix x_asterisk = new Matrix(1,variables.size());
		// Esta va a tener el tiro de x_asterisk
		Matrix u_asterisk = new Matrix(1,variables.size());
		// El vector A
		Matrix A = new Matrix(variables.size(),1);
		// El valor a ir calculando de Beta
		Matrix beta = new Matrix(1,1);
		// El valor de alfa
		Matrix alfa = new Matrix(variables.size(),1);
		// El valor del mathevaluator con todos los parámetros y sus valores
	    MathEvaluator me = new MathEvaluator(ecuacion);
		
		// Para inicializar la matriz x_asterisk y evaluar en el mathevaluator
		for(int j = 0; j < variables.size(); j++)
		{
			try 
			{
				// The search starts with every variable at its mean. A failure sets both flags,
				// but the loop still goes through the remaining variables.
				x_asterisk.set(0,j, variables.get(j).darDistribucion().getMean());
				me.addVariable(variables.get(j).getNombre(),variables.get(j).darDistribucion().getMean() );
			} 
			catch (Exception e) 
			{				
				e.printStackTrace();
				parar = true;
				error = true;
			}
		}
		
		// Indica si se encontró un punto sobre la superficie de falla
		boolean ok = false;
		
		// Paso 2 - deterministic algorithm to compute design point
		for(int i=0; i < variables.size() && !ok; i++)
		{
			try
			{				
				if(!parar)
				{
					double mean = variables.get(i).darDistribucion().getMean();
					// Solves g = 0 for variable i while the others stay at their means. The first
					// variable that reaches |g| < 0.01 ends the search, and any failed variable is
					// reset to its mean.
					double root = Solver.rootRel(me, mean, variables.get(i).getNombre());
					
					if(!Double.isNaN(root) && !Double.isInfinite(root))
						me.addVariable(variables.get(i).getNombre(), root);
					
					if(!Double.isNaN(root) && !Double.isInfinite(root) && !Double.isNaN(me.getValue().doubleValue()) && !Double.isInfinite(me.getValue().doubleValue()) &&  Math.abs(me.getValue().doubleValue()) < .01)
					{
						// Si no tira error y me da aproximadamente 0 en la función
						ok = true; 
						System.out.println("1 - "+me.getValue());
						x_asterisk.set(0,i, root);
						me.addVariable(variables.get(i).getNombre(),x_asterisk.get(0,i));
					}
					else
						me.addVariable(variables.get(i).getNombre(), mean);
				}
			}
			catch(Exception e)
			{
				try
				{
					// Second root finder, used only when rootRel throws. If it also throws, the
					// error is ignored and the next variable is tried.
					double root = Solver.rootRel2(me, variables.get(i).darDistribucion().getMean(), variables.get(i).getNombre());
						
					if(!Double.isNaN(root) && !Double.isInfinite(root))
						me.addVariable(variables.get(i).getNombre(), root);
					
					if(!Double.isNaN(root) && !Double.isInfinite(root) && !Double.isNaN(me.getValue().doubleValue()) && !Double.isInfinite(me.getValue().doubleValue()) &&  Math.abs(me.getValue().doubleValue()) < .01)
					{
						// Si no tira error y me da aproximadamente 0 en la función
						ok = true; 
						System.out.println("1 - "+me.getValue());
						x_asterisk.set(0,i, root);
						me.addVariable(variables.get(i).getNombre(),x_asterisk.get(0,i));
					}
					else
						me.addVariable(variables.get(i).getNombre(), variables.get(i).darDistribucion().getMean());
				}
				catch(Exception e2)
				{}
			}
		}
		
		// Para que no explote
		if(!ok)
		{
			// No single variable could bring g to zero, so there is no starting point on the
			// failure surface.
			parar = true;
			error = true;
			System.out.println("Step 2 fail");
		}
		
		// Paso 3
		try
		{
			calcularU(x_asterisk, u_asterisk);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			parar = true;
			error = true;
		}
		
		// Paso 4, 5 y 6
		int n = 1;
		// A lo que se comparará beta_viejo
		Matrix beta_viejo = null;
		Matrix x_asterisk_viejo = null;
		
		// Runs until beta changes by at most 1e-14 relative and every x* component by at most 1%.
		// The first pass always runs because the old values are null. A search that has not
		// settled after 10000 passes fails below.
		while(!parar && (beta_viejo == null || x_asterisk_viejo == null || Math.abs((beta.get(0,0)-beta_viejo.get(0,0))/beta_viejo.get(0,0)) > 0.00000000000001 || !chequeoX_asterisk(x_asterisk, x_asterisk_viejo)))
		{
			beta_viejo = beta.copy();
			x_asterisk_viejo = x_asterisk.copy();
			
			// Paso 4 - Compute the matrix A, update the Beta value
			try
			{
				for(int j = 0; j < variables.size() && !parar; j++)
				{
					Distribution d = variables.get(j).darDistribucion();
					if(d instanceof NormalDist)
					{
						// Gradient in standard normal space by the chain rule: A_j = -dg/dx_j
						// times sigma_j.
						A.set(j,0,-1.0*Solver.derive(me, x_asterisk.get(0,j), variables.get(j).getNombre())*d.getStandardDeviation());
					}
					else
					{
						// Vamos a obtener el sigma_e y mu_e para transformar en normales equivalentes
						//Si fuera una variable discreta
						double sigma_e;
						if(d instanceof ContinuousDistribution)
							sigma_e = sigma_e((ContinuousDistribution) d, x_asterisk.get(0,j));
						else
							sigma_e = sigma_e((DiscreteDistributionInt) d, x_asterisk.get(0,j));						
	                
						A.set(j,0,-1.0*Solver.derive(me, x_asterisk.get(0,j), variables.get(j).getNombre())*sigma_e);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				parar = true;
				error = true;
			}
			
			// El valor que hay que minimizar
			if(!parar)
				beta = (A.transpose().times(u_asterisk.transpose())).times(1.0/Math.sqrt((A.transpose().times(matrizCorrelacion.times(A))).get(0,0)));
			System.out.println(beta.get(0,0));
			// Seteamos alfa, dejar ahí
			if(!parar)
				alfa = (matrizCorrelacion.times(A)).times(1.0/Math.sqrt((A.transpose().times(matrizCorrelacion.times(A))).get(0,0)));
			
			// Above, beta = A'u/sqrt(A'RA) and alfa = RA/sqrt(A'RA). The new point in standard
			// space is beta along alfa. An all-zero A makes A'RA zero and gives NaN or infinite
			// values without any exception.
			if(!parar)
				u_asterisk = alfa.transpose().times(beta.get(0,0));
					
			try
			{
				for(int j = 0; j < variables.size() && !parar; j++)
				{
					Distribution d = variables.get(j).darDistribucion();
					if(d instanceof NormalDist)
		            {
						// Maps back to physical space: x = mean + sigma*u.
						x_asterisk.set(0,j, d.getMean() + d.getStandardDeviation()*u_asterisk.get(0,j));	          	            
		            }
					else
					{
						// Vamos a obtener el sigma_e y mu_e para transformar en normales equivalentes
						//Si fuera una variable discreta
						double sigma_e;
						// sigma_e and mu_e come from the previous x*, because x*[j] is overwritten
						// only after they are computed.
						if(d instanceof ContinuousDistribution)
							sigma_e = sigma_e((ContinuousDistribution) d, x_asterisk.get(0,j));
						else
							sigma_e = sigma_e((DiscreteDistributionInt) d, x_asterisk.get(0,j));						
	                                                    
		                double mu_e = mu_e(d, x_asterisk.get(0,j), sigma_e);
		                                                    
		                x_asterisk.set(0,j, mu_e + sigma_e*u_asterisk.get(0,j));
					}
				
					// Keeps the evaluator in step with x*, so the projection below starts from the
					// new point.
					me.addVariable(variables.get(j).getNombre(), x_asterisk.get(0,j) );
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				parar = true;
				error = true;
			}
			// Se vuelve a ubicar el punto sobre la superficie de falla
			boolean aight = false;
			
			for(int i=0; i < variables.size() && !aight; i++)
			{
				try
				{				
					if(!parar)
					{
						double val = x_asterisk.get(0,i);
						// Projects back onto g = 0 by solving for one variable at a time from its
						// current value. The first success wins, and failed variables keep their
						// value.
						double root = Solver.rootRel(me, val, variables.get(i).getNombre());
						
						if(!Double.isNaN(root) && !Double.isInfinite(root))
							me.addVariable(variables.get(i).getNombre(), root);
						
						if(!Double.isNaN(root) && !Double.isInfinite(root) && !Double.isNaN(me.getValue().doubleValue()) && !Double.isInfinite(me.getValue().doubleValue()) &&  Math.abs(me.getValue().doubleValue()) < .01)
						{
							// Si no tira error y me da aproximadamente 0 en la función
							aight = true; 
							System.out.println("2 - "+me.getValue());
							x_asterisk.set(0,i, root);
							me.addVariable(variables.get(i).getNombre(),x_asterisk.get(0,i));
						}
						else
							me.addVariable(variables.get(i).getNombre(), val);
					}
				}
				catch(Exception e)
				{
					try
					{
						double root = Solver.rootRel2(me, x_asterisk.get(0,i), variables.get(i).getNombre());
							
						if(!Double.isNaN(root) && !Double.isInfinite(root))
							me.addVariable(variables.get(i).getNombre(), root);
						
						if(!Double.isNaN(root) && !Double.isInfinite(root) && !Double.isNaN(me.getValue().doubleValue()) && !Double.isInfinite(me.getValue().doubleValue()) &&  Math.abs(me.getValue().doubleValue()) < .01)
						{
							// Si no tira error y me da aproximadamente 0 en la función
							aight = true; 
							System.out.println("2 - "+me.getValue());
							x_asterisk.set(0,i, root);
							me.addVariable(variables.get(i).getNombre(),x_asterisk.get(0,i));
						}
						else
							me.addVariable(variables.get(i).getNombre(), x_asterisk.get(0,i));
					}
					catch(Exception e2)
					{}
				}
			}
			
			// Para que no explote nadie
			if(!aight)
			{
				parar = true;
				error = true;
				System.out.println("Step 9 fail");
			}
			
			// u* follows the x* moved onto g = 0, as in Paso 3
			try
			{
				calcularU(x_asterisk, u_asterisk);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				parar = true;
				error = true;
			}
			
			// n starts at 1, so the reported count is the number of passes plus one.
			n++;
			
			// beta can also cycle between values and never settle
			if(n>10000)
			{
				parar = true;
				error = true;
				System.out.println("No convergence");
			}
		}
		
		// Paso 11
		BigDecimal pf = new BigDecimal("0");
		
		try
		{
			if(!parar)
				pf =  new BigDecimal(""+norm.cdf(-1*beta.get(0,0)));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			parar = true;
			error = true;
		}
		
		if(!parar)
		{
			double[] x_asterisk_final = new double[variables.size()];
			double[] alfa_final = new double[variables.size()];
			double[] mu = new double[variables.size()];
			for(int i = 0; i < variables.size(); i++)
			{
				x_asterisk_final[i] = x_asterisk.get(0,i);
				alfa_final[i] = alfa.get(i,0);
				try
				{
					// If the mean cannot be computed, mu[i] stays 0.
					mu[i] = variables.get(i).darDistribucion().getMean();
				}
				catch(Exception e)
				{}
			}
			
			pr.actualizar(this, ""+n, pf.doubleValue(), null, beta.get(0,0), x_asterisk_final, alfa_final,variables, mu);
			
			// Runs only on success. If parar is set without error, no dialog is shown.
			JOptionPane.showMessageDialog(principal, es?"El an\ufffdlisis se ha completado en forma exitosa.":"The analysis has been successfully completed",es?"Fin":"End",JOptionPane.INFORMATION_MESSAGE);
		}
		else
		{
			if(error)
				JOptionPane.showMessageDialog(principal, es?"Se present\ufffd un error al correr el an\ufffdlisis. Verifique:\n\n1. Que todas las variables utilizadas en la ecuaci\ufffdn hayan sido declaradas.\n2. Que los par\ufffdmetros de las variables aleatorias sean coherentes.\n3. Que las funciones que est\ufffd usando en la ecuaci\ufffdn s\ufffd sean soportadas.":"The analysis failed. Please, verify that:\n\n1. All variables involved in the equation have been declared.\n2. The variables have been declared with coherent parameters.\n3. The functions used in the equation are supported.","Error",JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Paso 3: u* of the point x* in standard normal space, through the equivalent normals.
	 */
	private void calcularU(Matrix x_asterisk, Matrix u_asterisk) throws Exception
	{
		for(int j = 0; j < variables.size() && !parar; j++)
		{
			Distribution d = variables.get(j).darDistribucion();
			
			// Standardizes the value. For example, mean 10, deviation 2 and x 13 give u = 1.5.
			if(d instanceof NormalDist)
				u_asterisk.set(0,j, (x_asterisk.get(0,j) - d.getMean())/d.getStandardDeviation());
			else
			{
				// Vamos a obtener el sigma_e y mu_e para transformar en normales equivalentes
				//Si fuera una variable discreta
				double sigma_e;
				if(d instanceof ContinuousDistribution)
					sigma_e = sigma_e((ContinuousDistribution) d, x_asterisk.get(0,j));
				else
					sigma_e = sigma_e((DiscreteDistributionInt) d, x_asterisk.get(0,j));						
                                                    
                // The equivalent normal matches the CDF and density of the real distribution
                // at x*, so u follows the same formula.
                double mu_e = mu_e(d, x_asterisk.get(0,j), sigma_e);
                                                    
                u_asterisk.set(0,j, (x_asterisk.get(0,j)-mu_e)/sigma_e);
			}
		}
	}
	
	private boolean chequeoX_asterisk(Matrix x_asterisk, Matrix x_asterisk_viejo)
	{
		for(int i=0; i < variables.size(); i++)
		{
			// Relative change per component. An old value of 0 with a new nonzero value gives an
			// infinite ratio and fails the check. Two zeros give NaN, which compares false and
			// counts as settled.
			if(Math.abs((x_asterisk_viejo.get(0,i)-x_asterisk.get(0,i))/x_asterisk_viejo.get(0,i)) > 0.01)
				return false;
		}
		
		return true;
	}
	
	private double sigma_e(DiscreteDistributionInt d, double x)
	{
		// The probability is taken at x rounded half up (2.5 becomes 3), while the CDF uses x
		// itself. A zero probability makes sigma_e infinite.
		int y = new BigDecimal(""+x).setScale(0,RoundingMode.HALF_UP).intValue();			
		return norm.density(norm.inverseF(d.cdf(x)))*(1/d.prob(y));
	}
	
	private double sigma_e(ContinuousDistribution d, double x)
	{
		// sigma_e = phi(Phi^-1(F(x)))/f(x). For a normal variable this returns its own sigma.
		return norm.density(norm.inverseF(d.cdf(x)))*(1/d.density(x));
	}
	
	private double mu_e(Distribution d, double x, double sigma_e)
	{
		// mu_e = x - sigma_e*Phi^-1(F(x)). For a normal variable this returns its own mean.
		return x-sigma_e*norm.inverseF(d.cdf(x));
	}	
}
