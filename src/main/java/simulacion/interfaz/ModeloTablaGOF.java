package simulacion.interfaz;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import maths.distribuciones.DistribucionPuntual;

import umontreal.iro.lecuyer.probdist.BetaDist;
import umontreal.iro.lecuyer.probdist.BinomialDist;
import umontreal.iro.lecuyer.probdist.ChiSquareDist;
import umontreal.iro.lecuyer.probdist.ExponentialDist;
import umontreal.iro.lecuyer.probdist.FisherFDist;
import umontreal.iro.lecuyer.probdist.GammaDist;
import umontreal.iro.lecuyer.probdist.GeometricDist;
import umontreal.iro.lecuyer.probdist.GumbelDist;
import umontreal.iro.lecuyer.probdist.HypergeometricDist;
import umontreal.iro.lecuyer.probdist.LogisticDist;
import umontreal.iro.lecuyer.probdist.LognormalDist;
import umontreal.iro.lecuyer.probdist.NegativeBinomialDist;
import umontreal.iro.lecuyer.probdist.NormalDist;
import umontreal.iro.lecuyer.probdist.ParetoDist;
import umontreal.iro.lecuyer.probdist.PoissonDist;
import umontreal.iro.lecuyer.probdist.StudentDist;
import umontreal.iro.lecuyer.probdist.TriangularDist;
import umontreal.iro.lecuyer.probdist.UniformDist;
import umontreal.iro.lecuyer.probdist.UniformIntDist;
import umontreal.iro.lecuyer.probdist.WeibullDist;

/**
 * Clase que representa el modelo de la tabla que despliega los resultados de las pruebas de bondad y 
 * ajuste de una postura.
 *
 */
public class ModeloTablaGOF extends AbstractTableModel implements Serializable
{
    /**
     * Constante para la serializacion.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Los resultados de las pruebas de bondad y ajuste.
     */
    private ArrayList<ResultadoGOF> resultados;
    
    /**
	 * Indica si el idioma de la aplicacion es espaniol.
	 */
	private boolean es;
    
    /**
     * Construye un modelo para la tabla sin resultados.
     */
    public ModeloTablaGOF()
    {
    	// The language is read once here; labels built later keep this choice.
    	this.es = Idioma.isEs();
        this.resultados = new ArrayList<ResultadoGOF>();
    }

    /**
     * Actualiza los resultados de las pruebas de bondad y ajuste para mantener el los datos mostrados 
     * en la tabla actualizados.
     * @param res la lista con los nuevos resultados de las pruebas de bondad y ajuste.
     */
    public void actualizar(ArrayList<ResultadoGOF> res)
    {
        // The list is kept by reference, not copied, so sort() reorders the caller's list in
        // place. A structure change makes the table rebuild its columns as well as its rows.
        resultados = res;
        fireTableStructureChanged();
    }
    
    /**
     * Ordena las distribuciones de la tabla basado en el resultado de la columna de la prueba de bondad
     * y ajuste pasada como parametro.
     * @param col el numero de la columna de la prueba de bondad y ajuste por la que se desea ordenar.
     */
    public void sort(int col)
    {
    	// Column 0 sorts by distribution name, ignoring case. Column 1 is left as is. Any other
    	// column sorts ascending by getStats()[col-2], so column 2 uses index 0.
    	if(col == 0)
		{
	    	   // Ordenar los resultados.
	         for(int i = resultados.size(); i > 0; i--)
	         {
	            // Each pass moves the largest remaining entry to index i-1. Only strictly greater
	            // neighbours are swapped, so equal entries keep their relative order. Empty and
	            // one-element lists make no swaps.
	            for(int j = 0; j < i -1; j++)
	            {
	            	ResultadoGOF r1 = resultados.get(j);
	            	ResultadoGOF r2 = resultados.get(j+1);
	               if(r1.getNombreDist().compareToIgnoreCase(r2.getNombreDist()) > 0)
	               {
	                  resultados.set(j, r2);
	                  resultados.set(j+1, r1);
	               }
	            }
	         }   
		}
    	else if(col == 1)
    	{
    		// no hara nada ya que los parametros no son susceptibles de ordenarse.
    	}
    	else
    	{
    	   // Ordenar los resultados.
         for(int i = resultados.size(); i > 0; i--)
         {
            for(int j = 0; j < i -1; j++)
            {
               // Los resultados con menor 'desviacion' primero, los de mayor 'desviacion' despues...
            	ResultadoGOF r1 = resultados.get(j);
            	ResultadoGOF r2 = resultados.get(j+1);
               // Double.compareTo orders NaN after every number, so distributions with a NaN
               // statistic end up last. It also puts -0.0 before 0.0.
               if(new Double(r1.getStats()[col-2]).compareTo(new Double(r2.getStats()[col-2])) > 0)
               {
                  resultados.set(j, r2);
                  resultados.set(j+1, r1);
               }
            }
         }   
    	}
    	
       fireTableStructureChanged();
    }
    
    @Override
    public int getColumnCount()
    {
        // Nine columns: name, parameters, then getStats() indices 0 to 6 in columns 2 to 8.
        return 9;
    }

    @Override
    public int getRowCount()
    {
        return resultados.size();
    }

    @Override
    public Object getValueAt(int row, int col)
    {
        if(col == 0) return resultados.get(row).getNombreDist();
        else if(col == 1)
        {
        	ResultadoGOF r = resultados.get(row);
        	// getTipo() decides which class getDist() is cast to, so a type code that does not
        	// match its distribution throws ClassCastException. Every parameter is rounded to 5
        	// decimals with HALF_UP. For example, 0.123456 shows as 0.12346 and an integer n of 10
        	// shows as 10.00000.
        	switch(r.getTipo())
        	{
        	case 0:
        		// The BigDecimal is built from the double's string, so 0.1 becomes 0.1 rather than
        		// its binary expansion. A NaN or infinite value makes this constructor throw
        		// NumberFormatException.
        		return "p="+new BigDecimal(""+((BinomialDist)r.getDist()).getP()).setScale(5, RoundingMode.HALF_UP)+", "+"n="+new BigDecimal(""+((BinomialDist)r.getDist()).getN()).setScale(5, RoundingMode.HALF_UP);
        	case 1:
        		return (es?"Grados Lib.=":"DOF=")+new BigDecimal(""+((ChiSquareDist)r.getDist()).getN()).setScale(5, RoundingMode.HALF_UP);
        	case 2:
        		return "Lambda="+new BigDecimal(""+((ExponentialDist)r.getDist()).getLambda()).setScale(5, RoundingMode.HALF_UP);
        	case 3:
        		return "n="+new BigDecimal(""+((FisherFDist)r.getDist()).getN()).setScale(5, RoundingMode.HALF_UP)+", "+"m="+new BigDecimal(""+((FisherFDist)r.getDist()).getM()).setScale(5, RoundingMode.HALF_UP);
        	case 4:
        		return (es?"alfa=":"alpha=")+new BigDecimal(""+((GammaDist)r.getDist()).getAlpha()).setScale(5, RoundingMode.HALF_UP)+", "+"lambda="+new BigDecimal(""+((GammaDist)r.getDist()).getLambda()).setScale(5, RoundingMode.HALF_UP);
        	case 5:
        		return "mu="+new BigDecimal(""+((NormalDist)r.getDist()).getMu()).setScale(5, RoundingMode.HALF_UP)+", "+"sigma="+new BigDecimal(""+((NormalDist)r.getDist()).getSigma()).setScale(5, RoundingMode.HALF_UP);
        	case 6:
        		return "lambda="+new BigDecimal(""+((PoissonDist)r.getDist()).getLambda()).setScale(5, RoundingMode.HALF_UP);
        	case 7:
        		return (es?"Grados Lib.=":"DOF=")+new BigDecimal(""+((StudentDist)r.getDist()).getN()).setScale(5, RoundingMode.HALF_UP);
        	case 8:
        		return "min="+new BigDecimal(""+((UniformDist)r.getDist()).getA()).setScale(5, RoundingMode.HALF_UP)+", "+"max="+new BigDecimal(""+((UniformDist)r.getDist()).getB()).setScale(5, RoundingMode.HALF_UP);
        	case 9:
        		return "x="+new BigDecimal(""+((DistribucionPuntual)r.getDist()).getMean()).setScale(5, RoundingMode.HALF_UP);
        	case 10:
        		// If the mean or standard deviation cannot be computed or formatted, the row shows
        		// mu and sigma as scale and shape instead.
        		try
        		{
        			return (es?"media=":"mean=")+new BigDecimal(""+((LognormalDist)r.getDist()).getMean()).setScale(5, RoundingMode.HALF_UP)+", "+(es?"desv.std.=":"std.dev.=")+new BigDecimal(""+((LognormalDist)r.getDist()).getStandardDeviation()).setScale(5, RoundingMode.HALF_UP);
        		}
        		catch(Exception e)
        		{
        			return (es?"escala=":"scale=")+new BigDecimal(""+((LognormalDist)r.getDist()).getMu()).setScale(5, RoundingMode.HALF_UP)+", "+(es?"forma=":"shape=")+new BigDecimal(""+((LognormalDist)r.getDist()).getSigma()).setScale(5, RoundingMode.HALF_UP);
        		}
        	case 11:
        		return "a="+new BigDecimal(""+((TriangularDist)r.getDist()).getA()).setScale(5, RoundingMode.HALF_UP)+", "+"m="+new BigDecimal(""+((TriangularDist)r.getDist()).getM()).setScale(5, RoundingMode.HALF_UP)+", "+"b="+new BigDecimal(""+((TriangularDist)r.getDist()).getB()).setScale(5, RoundingMode.HALF_UP);
        	case 12:
        		return (es?"alfa=":"alpha=")+new BigDecimal(""+((BetaDist)r.getDist()).getAlpha()).setScale(5, RoundingMode.HALF_UP)+", "+"beta="+new BigDecimal(""+((BetaDist)r.getDist()).getBeta()).setScale(5, RoundingMode.HALF_UP)+", "+"a="+new BigDecimal(""+((BetaDist)r.getDist()).getA()).setScale(5, RoundingMode.HALF_UP)+" "+"b="+new BigDecimal(""+((BetaDist)r.getDist()).getB()).setScale(5, RoundingMode.HALF_UP);
        	case 13:
        		// Alpha and lambda are printed only when they are finite, because a NaN or Infinity
        		// string cannot be parsed into a BigDecimal. Delta is always printed.
        		return (Double.isFinite(((WeibullDist)r.getDist()).getAlpha())?(es?"alfa=":"alpha=")+new BigDecimal(""+((WeibullDist)r.getDist()).getAlpha()).setScale(5, RoundingMode.HALF_UP):"")+(Double.isFinite(((WeibullDist)r.getDist()).getLambda())?", "+"lambda="+new BigDecimal(""+((WeibullDist)r.getDist()).getLambda()).setScale(5, RoundingMode.HALF_UP):"")+", delta="+new BigDecimal(""+((WeibullDist)r.getDist()).getDelta()).setScale(5, RoundingMode.HALF_UP);
        	case 14:
        		return "beta="+new BigDecimal(""+((GumbelDist)r.getDist()).getBeta()).setScale(5, RoundingMode.HALF_UP)+", "+"delta="+new BigDecimal(""+((GumbelDist)r.getDist()).getDelta()).setScale(5, RoundingMode.HALF_UP);
        	case 15:
        		return (es?"alfa=":"alpha=")+new BigDecimal(""+((LogisticDist)r.getDist()).getAlpha()).setScale(5, RoundingMode.HALF_UP)+", "+"lambda="+new BigDecimal(""+((LogisticDist)r.getDist()).getLambda()).setScale(5, RoundingMode.HALF_UP);
        	case 16:
        		return (es?"alfa=":"alpha=")+new BigDecimal(""+((ParetoDist)r.getDist()).getAlpha()).setScale(5, RoundingMode.HALF_UP)+", "+"beta="+new BigDecimal(""+((ParetoDist)r.getDist()).getBeta()).setScale(5, RoundingMode.HALF_UP);
        	case 17:
        		return "m="+new BigDecimal(""+((HypergeometricDist)r.getDist()).getM()).setScale(5, RoundingMode.HALF_UP)+", "+"l="+new BigDecimal(""+((HypergeometricDist)r.getDist()).getL()).setScale(5, RoundingMode.HALF_UP)+", "+"k="+new BigDecimal(""+((HypergeometricDist)r.getDist()).getK()).setScale(5, RoundingMode.HALF_UP);
        	case 18:
        		return "gamma="+new BigDecimal(""+((NegativeBinomialDist)r.getDist()).getGamma()).setScale(5, RoundingMode.HALF_UP)+", "+"p="+new BigDecimal(""+((NegativeBinomialDist)r.getDist()).getP()).setScale(5, RoundingMode.HALF_UP);
        	case 19:
        		return "p="+new BigDecimal(""+((GeometricDist)r.getDist()).getP()).setScale(5, RoundingMode.HALF_UP);
        	case 20:
        		return "min="+new BigDecimal(""+((UniformIntDist)r.getDist()).getI()).setScale(5, RoundingMode.HALF_UP)+", "+"max="+new BigDecimal(""+((UniformIntDist)r.getDist()).getJ()).setScale(5, RoundingMode.HALF_UP);
        	}
        	// An unknown type code shows the Integer 0 instead of a parameter string.
        	return 0;
        }
        else
        {
            try
            {
            	// Statistics are shown rounded to 5 decimals as a Double. For example, 0.0345678
            	// becomes 0.03457.
            	return new BigDecimal(""+resultados.get(row).getStats()[col-2]).setScale(5, RoundingMode.HALF_UP).doubleValue();
            }
            catch(Exception e)
            {
            	// NaN or infinite statistics cannot become a BigDecimal, so the raw value is shown
            	// unrounded.
            	return resultados.get(row).getStats()[col-2];
            }
        }
    }

    @Override
    public String getColumnName(int col)
    {
        if(col == 0) return es?"Distribuci\ufffdn":"Distribution";
        if(col == 1) return "Params";
        // Same offset of 2 between column and statistic index as in getValueAt and sort.
        switch(col-2)
        {
	        case 0:
	            return "K-S+";
	        case 1:
	            return "K-S-";
	        case 2:
	            return "K-S";
	        case 3:
	            return "A-D";
	        case 4:
	            return "CVM";
	        case 5:
	            return "WG";
	        case 6:
	            return "WU";
	        case 7:
	        	return es?"Media":"Mean";
	        case 8:
	            return "COR";
        }
        return "";
    }
    
    /**
     * Devuelve los resultados de las pruebas de
     * bondad y ajuste.
     * @return los resultados de las pruebas de
     * bondad y ajuste.
     */
    public ArrayList<ResultadoGOF> getResultados()
    {
    	// This is the live list, so changes made through it reach the table without any event.
    	return resultados;
    }
    
    @Override
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }   
    
    /**
     * Devuelve la fila donde se encuentra el resultado de las pruebas de bondad y ajuste
     * pasado como parametro.
     * @return la fila donde se encuentra el resultado especificado.
     */
    public int darFila(ResultadoGOF r)
    {
    	// Rows are matched by getTipo() only, so the first row of the same distribution type is
    	// returned, or -1 if there is none. The index follows the current sort order.
    	for(int i = 0; i < resultados.size(); i++)
    	{
    		if(resultados.get(i).getTipo() == r.getTipo()) return i;
    	}
    	return -1;
    }
}
