/*
 * Shows failure probabilities of the shared graph as a vertex-by-vertex table. The diagonal holds
 * each vertex's own failure probability, and off-diagonal cells hold the probability of the edge
 * from vertex row to vertex col. When the owning ModeloTabla is in proportional-to-distance mode,
 * edge cells are computed from the distance between the two vertices times a factor instead of
 * being read from the edge, and they become read-only. Edits must parse as numbers in [0, 1] and
 * are written to the vertex or edge before the table is refreshed.
 */
package net.quavera;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

public class ModeloFailureProbMatrix extends AbstractTableModel
{
	
	private static final long	serialVersionUID	= 1L;
	
	private ModeloTabla principal;
	private boolean es = Idioma.isEs();
	
	public ModeloFailureProbMatrix( ModeloTabla principal )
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
		if(row == col)
		{
			Vertice v = null;
			Iterator<Vertice> vertices = principal.getGrafo( false ).vertexSet( ).iterator( );
			while(vertices.hasNext( ) && ( v == null ))
			{
				Vertice actual = vertices.next( );
				if(actual.getId( ) == row)
					v = actual;
			}
			return v.getFailureProb( );
		}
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
			return 0;
		// Derived value p = distance * factor, capped at 1 and otherwise rounded half-up to five
		// decimals. For example, distance 20 with factor 0.0123456 gives 0.246912, shown as
		// 0.24691, while distance 100 with factor 0.02 gives 2, shown as 1.
		if(principal.isProportionalToDistance( ))
		{
			double d =  GraphUtil.distancia( v1, v2, principal.isLL( ) );
			double p = d * principal.getDistanceProportionalityFactor( );
			return (p>1) ? 1 
					: new BigDecimal( p+"" ).setScale(	5,
									RoundingMode.HALF_UP ).doubleValue( );
		}
		// Outside distance mode the probability stored on the edge is returned as is.
		return e.getFailureProb( );
	}
	
	@Override
	public String getColumnName( int col )
	{
		return col+"";
	}

	@Override public boolean isCellEditable(int row, int col) { 
		// Diagonal cells stay editable in both modes, because a vertex probability is always
		// stored and never derived.
		if(row == col) return true;
		// In distance mode edge cells are computed, so editing them is refused.
		if(principal.isProportionalToDistance( ))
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
			// Values outside [0, 1], such as 1.5 or -0.1, go to the catch block and leave the
			// model unchanged.
			if(v<0 || v>1)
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
				if(e != null)
				{
					e.setFailureProb( v );
					super.fireTableDataChanged( );
				}
					
			}
			else
			{
				// A diagonal edit sets the failure probability of the vertex itself.
				Vertice v1 = null;
				Iterator<Vertice> vertices = principal.getGrafo( false ).vertexSet( ).iterator( );
				while(vertices.hasNext( ) && (v1 == null))
				{
					Vertice actual = vertices.next( );
					if(actual.getId( ) == row)
						v1 = actual;
				}
				v1.setFailureProb( v );
				super.fireTableDataChanged( );
			}
				
		}
		catch(Exception e)
		{
			e.printStackTrace( );
			String v = (String)val;
			// A blank entry is printed but raises no dialog.
			if(!v.trim( ).equals( "" ))
				JOptionPane.showMessageDialog( null, (es ? "El valor num\ufffdrico no es v\ufffdlido (debe estar entre 0 y 1)"
						: "The numeric value is invalid (must be between 0 and 1)" ), "Error",
						JOptionPane.ERROR_MESSAGE );
		}
	}
	
}
