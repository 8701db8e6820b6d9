/*
 * Shows edge weights of the shared graph as a vertex-by-vertex table, where cell (row, col)
 * belongs to the edge from the vertex whose id is row to the vertex whose id is col. The owner's
 * arbitrary-weight setting decides which weight is used. It is either the value stored on the
 * edge, which can be edited here, or the distance between the two vertices rounded to five
 * decimals, which is read-only. Pairs without an edge show positive infinity, and the diagonal
 * shows 0.
 */
package net.quavera;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

public class ModeloWeightMatrix extends AbstractTableModel
{
	
	private static final long	serialVersionUID	= 1L;
	
	private ModeloTabla principal;
	private boolean es = Idioma.isEs();
	
	public ModeloWeightMatrix( ModeloTabla principal )
	{
		this.principal = principal;
		
	}

	
	public int getColumnCount( )
	{
		return principal.getGrafo( false ).vertexSet( ).size( );
	}

	public int getRowCount( )
	{
		return principal.getGrafo( false ).vertexSet( ).size( );
	}

	public Object getValueAt( int row, int col )
	{
		// The diagonal shows 0 without looking up any self-edge.
		if(row == col)
			return 0;
		Iterator<Vertice> vertices = principal.getGrafo( false ).vertexSet( ).iterator( );
		Vertice v1 = null, v2 = null;
		while(vertices.hasNext( ) && ( v1 == null || v2 == null ))
		{
			Vertice actual = vertices.next( );
			if(actual.getId( ) == row)
				v1 = actual;
			if(actual.getId( ) == col)
				v2 = actual;
			
		}
		Edge e = principal.getGrafo( false ).getEdge( v1, v2 );
		if(principal.isArbitraryWeight( )){
			// A missing edge shows positive infinity, unlike the demand and failure matrices,
			// which show 0.
			return e == null ? Double.POSITIVE_INFINITY : e.getArbitraryWeight( );
		}else{
			
			// Distance mode rounds half-up to five decimals, so a distance of 1.234567 is shown as
			// 1.23457.
			return e == null ? Double.POSITIVE_INFINITY : new BigDecimal( GraphUtil.distancia( v1, v2, principal.isLL( ) ) + "" ).setScale(	5,
					RoundingMode.HALF_UP ).doubleValue( );
		}
	}
	
	@Override
	public String getColumnName( int col )
	{
		return col+"";
	}

	@Override public boolean isCellEditable(int row, int col) { 
		// Only arbitrary-weight mode lets existing edges be edited; derived distances and the
		// diagonal never are.
		if(row == col || !principal.isArbitraryWeight())
			return false;
		Iterator<Vertice> vertices = principal.getGrafo( false ).vertexSet( ).iterator( );
		Vertice v1 = null, v2 = null;
		while(vertices.hasNext( ) && ( v1 == null || v2 == null ))
		{
			Vertice actual = vertices.next( );
			if(actual.getId( ) == row)
				v1 = actual;
			if(actual.getId( ) == col)
				v2 = actual;
			
		}
		Edge e = principal.getGrafo( false ).getEdge( v1, v2 );
		if(e == null)
			return false;
		return true; 
	}
	
	public void setValueAt(Object val, int row, int col) {
		try
		{
			double v = Double.parseDouble( ((String)val).trim( ));
			// Negative or non-numeric input goes to the catch block, while 0 is accepted.
			if(v < 0)
				throw new Exception( );
			if(row != col)
			{
				Iterator<Vertice> vertices = principal.getGrafo( false ).vertexSet( ).iterator( );
				Vertice v1 = null, v2 = null;
				while(vertices.hasNext( ) && ( v1 == null || v2 == null ))
				{
					Vertice actual = vertices.next( );
					if(actual.getId( ) == row)
						v1 = actual;
					if(actual.getId( ) == col)
						v2 = actual;
					
				}
				Edge e = principal.getGrafo( false ).getEdge( v1, v2 );
				// The value is stored as the edge's arbitrary weight, which this table shows only
				// while arbitrary-weight mode is on.
				if(e != null)
				{
					e.setArbitraryWeight( v );
					super.fireTableDataChanged( );
				}				
			}				
		}
		catch(Exception e)
		{
			e.printStackTrace( );
			String v = (String)val;
			// A blank entry raises no dialog.
			if(!v.trim( ).equals( "" ))
				JOptionPane.showMessageDialog( null, (es ? "El valor num\ufffdrico no es v\ufffdlido (debe ser mayor o igual a 0)"
						: "The numeric value is invalid (must be greater than or equal to 0)" ), "Error",
						JOptionPane.ERROR_MESSAGE );
		}
	}
	
}
