/*
 * Holds the network being edited: three parallel series of vertex names and coordinates shown as a
 * four-column table, plus a directed weighted graph whose vertex ids equal the table rows. Editing
 * a row writes into the series, then creates or updates the vertex with that id, and tells the
 * five matrix models built in the constructor that their structure changed. The demand,
 * failure-probability and weight matrices read this graph through getGrafo(false) and read the
 * coordinate-type, distance-proportional and arbitrary-weight settings stored here. write and read
 * stream the series, the graph and the settings in one fixed order.
 */
package net.quavera;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import org.jgrapht.graph.ListenableDirectedWeightedGraph;

import simulacion.interfaz.Idioma;

import spreadsheet.mundo.Serie;

public class ModeloTabla extends AbstractTableModel
{
	
	private static final long						serialVersionUID		= 2L;
	
	
	/**
	 * Index 0 holds names, 1 the X or longitude values, and 2 the Y or latitude values. setValueAt
	 * treats the last element of each list as a placeholder row that it fills when a new row is
	 * typed.
	 */
	private ArrayList<Serie>						series;
	
	private ListenableDirectedWeightedGraph<Vertice, Edge>	grafo;
	
	private boolean								es						= Idioma.isEs( );
	
	/**
	 * True when coordinates are longitude and latitude; the matrix models pass it to
	 * GraphUtil.distancia.
	 */
	private boolean								LL;
	
	private boolean								proportionalToDistance;

	/**
	 * Multiplied by distance to derive edge failure probabilities in proportional mode; it starts
	 * at 0, so every derived probability is 0 until it is set.
	 */
	private double 								distanceProportionalityFactor; 
	
	private boolean								arbitraryWeight;
	
	private ModeloConectividad						conectividad;
	private ModeloCapacityMatrix					capacityMatrix;
	private ModeloDemandMatrix						demandMatrix;
	private ModeloFailureProbMatrix					failureProbMatrix;
	private ModeloWeightMatrix						weightMatrix;
	
	
	public ModeloTabla(boolean LL)
	{
		this.LL=LL;
		arbitraryWeight = false;
		proportionalToDistance = true;
		distanceProportionalityFactor = 0;
		series = new ArrayList<Serie>( 3 );
		series.add( new Serie( "Names" ) );
		if(!LL)
		{
			series.add( new Serie( "X" ) );
			series.add( new Serie( "Y" ) );
		}
		else
		{
			series.add( new Serie( "LON" ) );
			series.add( new Serie( "LAT" ) );
		}
		grafo = new ListenableDirectedWeightedGraph<Vertice, Edge>( Edge.class );
		conectividad = new ModeloConectividad( this );
		capacityMatrix = new ModeloCapacityMatrix(this);
		demandMatrix = new ModeloDemandMatrix(this);
		failureProbMatrix = new ModeloFailureProbMatrix(this);
		weightMatrix = new ModeloWeightMatrix(this);
	}

	
	
	public int getColumnCount( )
	{
		return 4;
	}

	/**
	 * The longest series decides the count, so the trailing placeholder shows as a row where a new
	 * vertex can be typed.
	 */
	public int getRowCount( )
	{
		int max = 0;
		for(Serie s : series)
			if(s.getDatos( ).size( ) > max)
				max = s.getDatos( ).size( );
		return max;
	}

	public Object getValueAt( int row, int col )
	{
		// Column 0 shows the row index, which is also the id of that row's vertex.
		if(col == 0)
			return row;
		Serie s = series.get( col - 1 );
		// A shorter series shows blank cells past its end.
		if(row >= s.getDatos( ).size( ))
			return "";
		return s.getDatos( ).get( row );
	}
	
	@Override
	public String getColumnName( int col )
	{
		if(col == 0)
			return "Id";
		if(col == 1)
			return (es ? "Nombre" : "Name");
		if(col==2)
			return this.LL? "LON" : "X";
		return this.LL? "LAT" : "Y";
	}

	@Override public boolean isCellEditable(int row, int col) { 
		if(col == 0)
			return false;
		return true; 
	}
	
	public void setValueAt( Object val, int row, int col )
	{
		try
		{
			Double d = null;
			String name = "";
			// Only the name column keeps text; any other column must parse as a number, and a
			// failed parse reaches the catch block before anything is written.
			if(col!=1)
				d = Double.parseDouble( ((String)val).trim( ) );
			else
				name = ((String)val).trim( );
			// A write at or past the end fills the last slot, gives the other series 0.0 or the
			// name there, and appends a new placeholder to each series, which keeps all three the
			// same length. For example, typing 5 in X of placeholder row 3 stores X=5.0, Y=0.0 and
			// name "" at index 3, then adds placeholders at index 4.
			if(row >= series.get( col-1 ).getDatos( ).size( ) )
			{	
				series.get( col-1 ).getDatos( ).set( series.get( col-1 ).getDatos( ).size( ) - 1, col!=1?d:name);
				series.get( col-1 ).getDatos( ).add( new String("") );
				for(int i=0;i<3;i++)
				{
					if(i!=(col-1))
					{	
						series.get( i ).getDatos( ).set( series.get( i ).getDatos( ).size( ) - 1, i!=0 ? 0.0 : name );
						series.get( i ).getDatos( ).add( new String("") );
					}
				}
			}
			else
			{
				series.get( col-1 ).getDatos( ).set( row, col!=1?d:name);
				// Editing the placeholder row itself turns it into a real row: the other series
				// get defaults, and all three series gain a new placeholder.
				if(row == series.get( col-1 ).getDatos( ).size( ) - 1)
				{
					for(int i=0;i<3;i++)
					{
						if(i!=(col-1))
							series.get( i ).getDatos( ).set( series.get( i ).getDatos( ).size( ) - 1, i!=0 ? 0.0 : name );
						series.get( i ).getDatos( ).add( new String("") );
					}
				}
			}
			// Syncs the graph: the vertex whose id equals the row takes the row's current name and
			// coordinates, and if there is none, a new vertex with that id is added.
			Iterator<Vertice> it = grafo.vertexSet( ).iterator( );
			boolean changed = false;
			while(it.hasNext( ) && !changed)
			{
				Vertice actual = it.next( );
				if(actual.getId( ) == row)
				{
					actual.setX( (Double)series.get( 1 ).getDatos( ).get( row ) );
					actual.setY( (Double)series.get( 2 ).getDatos( ).get( row ) );
					actual.setName( (String)series.get( 0 ).getDatos( ).get( row ) );
					changed = true;
				}
			}
			if(!changed)
			{
				Vertice v = new Vertice( row, (Double)series.get( 1 ).getDatos( ).get( row ), (Double)series.get( 2 ).getDatos( ).get( row ) );
				v.setName( (String)series.get( 0 ).getDatos( ).get( row ) );
				grafo.addVertex( v );
			}
			super.fireTableDataChanged( );
			// Adding a vertex changes the matrix sizes, so the matrix models need a structure
			// change and not just a data change.
			conectividad.fireTableStructureChanged( );
			capacityMatrix.fireTableStructureChanged( );
			demandMatrix.fireTableStructureChanged( );
			failureProbMatrix.fireTableStructureChanged( );
			weightMatrix.fireTableStructureChanged( );
		}
		catch(Exception e)
		{
			e.printStackTrace( );
			// A blank entry raises no dialog.
			String v = (String)val;
			if(!v.trim( ).equals( "" ))
				JOptionPane.showMessageDialog( null, (es ? "El valor num\ufffdrico no es v\ufffdlido." : "The numeric value is invalid." ), "Error",
						JOptionPane.ERROR_MESSAGE );
		}
	}
	
	public void deleteRow( int row )
	{
		// Row -1 (no selection) and the trailing placeholder row are ignored.
		if(row == -1 || row >= series.get( 0 ).getDatos( ).size( ) - 1)
			return;
		for(int i=0;i<3;i++)
			series.get( i ).getDatos( ).remove( row );
		// The vertex set is copied first so the second loop can still reach every vertex after the
		// removal. Ids above the deleted row shift down by one, which keeps them aligned with the
		// series indices.
		ArrayList<Vertice> vertices = new ArrayList<Vertice>( grafo.vertexSet( ) );
		for(Vertice actual : vertices)
			if(actual.getId( ) == row)
				grafo.removeVertex( actual );
		for(Vertice actual : vertices)
			if(actual.getId( ) > row)
				actual.setId( actual.getId( ) - 1 );
	}
	
	public ArrayList<Serie> darSeries( )
	{
		return series;
	}
	
	/**
	 * With false the live graph is returned, and changes made through it affect this model. With
	 * true a new graph is built from the edges alone, so a vertex with no edge is left out, while
	 * the vertex and edge objects themselves are shared.
	 */
	public ListenableDirectedWeightedGraph<Vertice, Edge> getGrafo( boolean finalVersion )
	{
		if(!finalVersion)
			return grafo;
		else
		{
			ListenableDirectedWeightedGraph<Vertice, Edge> g = new ListenableDirectedWeightedGraph<Vertice, Edge>( Edge.class );
			Iterator<Edge> edges = grafo.edgeSet( ).iterator( );
			while(edges.hasNext( ))
			{
				Edge e = edges.next( );
				Vertice v = grafo.getEdgeSource( e );
				Vertice u = grafo.getEdgeTarget( e );
				g.addVertex( v );
				g.addVertex( u );
				g.addEdge( v, u, e );
				g.setEdgeWeight( e, grafo.getEdgeWeight( e ) );
			}
			return g;
		}
	}
	
	
	public void setGrafo( ListenableDirectedWeightedGraph<Vertice, Edge> grafo )
	{
		// Replaces the graph without touching the series and without firing any table event.
		this.grafo=grafo;
	}
	
	public boolean isLL() {
		return this.LL;
	}
	
	public ModeloConectividad getConectividad( )
	{
		return conectividad;
	}
	
	public boolean isProportionalToDistance( ){
		return this.proportionalToDistance;
	}
	
	public double getDistanceProportionalityFactor( ){
		return this.distanceProportionalityFactor;
	}
	
	public boolean isArbitraryWeight( ){
		return this.arbitraryWeight;
	}
	
	public ModeloCapacityMatrix getCapacityMatrix( )
	{
		return capacityMatrix;
	}
	
	public ModeloDemandMatrix getDemandMatrix( )
	{
		return demandMatrix;
	}
	
	public ModeloFailureProbMatrix getFailureProbMatrix( )
	{
		return failureProbMatrix;
	}
	
	public ModeloWeightMatrix getWeightMatrix( )
	{
		return weightMatrix;
	}
	
	public void setProportionalToDistance(boolean v){
		this.proportionalToDistance = v;
	}
	
	public void setDistanceProportionalityFactor(double d){
		this.distanceProportionalityFactor = d;
	}
	
	public void setArbitraryWeight(boolean v){
		this.arbitraryWeight = v;
	}
	
	/**
	 * The order here must match read: series, graph, then the four settings.
	 */
	public void write( ObjectOutputStream oos ) throws Exception
	{
		oos.writeObject( series );
		oos.writeObject( grafo );
		oos.writeObject( LL );
		oos.writeObject( proportionalToDistance );
		oos.writeObject( distanceProportionalityFactor );
		oos.writeObject( arbitraryWeight );
	}
	
	public void read( ObjectInputStream ois ) throws Exception
	{
		series = (ArrayList<Serie>)ois.readObject( );
		// Data with other than three series is rejected before the graph is read.
		if(series.size( ) != 3)
			throw new Exception( "Archivo viejo, incompatible con esta versi\ufffdn." );
		grafo = (ListenableDirectedWeightedGraph<Vertice, Edge>)ois.readObject( );
		LL = (Boolean)ois.readObject( );
		proportionalToDistance = (Boolean)ois.readObject( );
		distanceProportionalityFactor = (Double)ois.readObject( );
		arbitraryWeight = (Boolean)ois.readObject( );
	}
	
	/**
	 * Resets everything the constructor sets except the matrix models, which stay attached and
	 * read the new graph through getGrafo.
	 */
	public void construirNuevo( boolean LL )
	{
		this.LL=LL;
		arbitraryWeight = false;
		proportionalToDistance = true;
		distanceProportionalityFactor = 0;
		series = new ArrayList<Serie>( 3 );
		series.add( new Serie( "Names" ) );
		if(!LL)
		{
			series.add( new Serie( "X" ) );
			series.add( new Serie( "Y" ) );
		}
		else
		{
			series.add( new Serie( "LON" ) );
			series.add( new Serie( "LAT" ) );
		}
		grafo = new ListenableDirectedWeightedGraph<Vertice, Edge>( Edge.class );
	}
	
	/**
	 * Renames only the two coordinate series; the stored values are not converted.
	 */
	public void setLL( boolean lL )
	{
		this.LL = lL;
		if(!LL){
			this.series.get(1).setNombre("X");
			this.series.get(2).setNombre("Y");
		}else{
			this.series.get(1).setNombre("LON");
			this.series.get(2).setNombre("LAT");			
		}
	}
	
}
