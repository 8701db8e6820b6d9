/*
 * Lists cut sets in the order they were added and shows four values for each. These are the cut
 * set's own failure probability, how much it raises the combined failure probability, and the
 * combined probability of it and every cut set above it. Cut sets are combined as independent
 * events: the chance that none fails is the product of (1 - Pf) over the rows so far, and the
 * accumulated Pf is the complement of that product.
 */
package net.quavera;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

public class ModeloReliability extends AbstractTableModel
{
	private static final long	serialVersionUID	= 1L;
	private boolean es = Idioma.isEs();    
    private ArrayList<CutSet> cutSets;
    public ModeloReliability() {
        cutSets = new ArrayList<CutSet>();
    }

    public int getColumnCount() {
        return 4;
    }

    public int getRowCount() {
        return cutSets.size();
    }

    public Object getValueAt(int row, int col) {
        // Scientific format with up to five fractional digits, so 0.000123 prints as 1.23E-4.
        NumberFormat formatter = new DecimalFormat( "0.#####E0" );
        if(col == 0)
            return cutSets.get(row).getCutSet();
        if(col == 1)
            return cutSets.get(row).getPf( ) == 1 ? 1 :formatter.format( cutSets.get(row).getPf() );
        if(col == 2)
        {
            // Delta is the accumulated Pf through this row minus the accumulated Pf through the
            // previous row. For example, earlier rows 0.1 and 0.2 give 1 - 0.9*0.8 = 0.28, and a
            // row of 0.5 raises this to 1 - 0.36 = 0.64, a delta of 0.36.
            double pfc = 1, pfc2 = 1;
            // The loop stops early once pfc reaches 0, because further factors cannot change the
            // product.
            for(int i=0;i<row && 1-pfc < 1;i++)
                pfc *= (1.0 - cutSets.get(i).getPf());
            pfc2 = pfc * (1.0 - cutSets.get(row).getPf());
            double delta = (1-pfc2) - (1-pfc);
            return delta<1?formatter.format( delta ):1;
        }
        double pfc = 1;
        for(int i=0;i<=row && 1-pfc<1;i++)
            pfc *= (1.0 - cutSets.get(i).getPf());
        return 1-pfc<1?formatter.format( 1-pfc ):1;


    }
    
    @Override
    public String getColumnName( int col )
    {
    	if(col == 0)
    		return (es ? "Corte" : "Cut Set");
    	if(col == 1)
    		return (es ? "Pf Corte" : "Cut Set Pf");
        if(col == 2)
            return "Delta Pf";
    	return "Pf";
    }
    
    @Override public boolean isCellEditable(int row, int col) { 
    	return false;		
    }
    
    public void addCutSet(CutSet cs){
        cutSets.add(cs);
        fireTableDataChanged( );
    }
    
    public void restart() {
        cutSets.clear();
        fireTableDataChanged( );
    }

    /**
     * Numeric twin of column 3, giving the accumulated failure probability through the given row
     * as a double.
     */
    public double getPf(int row){
        double pfc = 1;
        for(int i=0;i<=row && 1-pfc<1;i++)
            pfc *= (1.0 - cutSets.get(i).getPf());
        return 1-pfc>1? 1:1-pfc;
    }

    public double getCutSetPf(int row){
        return cutSets.get(row).getPf();
    }
}
