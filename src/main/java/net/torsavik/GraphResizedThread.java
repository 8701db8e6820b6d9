package net.torsavik;

import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.swing.JFrame;

import net.quavera.Edge;
import net.quavera.Vertice;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgrapht.ext.JGraphModelAdapter;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;

/**
 * Clase representativa del repaintThread utilizado para redibujar los arcos y nodos tras un redimensionamiento del interfaz gráfica
 */
public class GraphResizedThread extends Thread {
	/**
	 * Adaptador entre el grafo y su forma a ser dibujado
	 */
	private JGraphModelAdapter<Vertice, Edge> jgAdapter;
	
	/**
	 * Grafo de la simulación actual
	 */
	private ListenableDirectedWeightedGraph<Vertice, Edge> g;
	
	/**
	 * Ventana en la que se dibuja el grafo
	 */
	private JFrame diag;
	
	/**
	 * Indica si los vértices se disponen en anillo
	 */
	private boolean ring;
	
	/**
	 * Coordenada x mínima
	 */
	private double minX;
	
	/**
	 * Coordenada x máxima
	 */
	private double maxX;
	
	/**
	 * Coordenada y mínima
	 */
	private double minY;
	
	/**
	 * Coordenada y máxima
	 */
	private double maxY;
	
	/**
	 * Índice (uso a nivel interno)
	 */
	protected volatile int i;
	
	/**
	 * Indica si se ha parado la ejecución
	 */
	protected volatile boolean parar;
	
	/**
	 * Constructor de la clase
	 * @param in Ventana principal del interfaz gráfica de usuario
	 * @param g Grafo de la simulación
	 * @param jgAdapter Adaptador entre el grafo y su presentación en el interfaz gráfica
	 * @param diag Ventana en la que se dibuja el grafo
	 * @param ring Indica si los vértices se disponen en anillo
	 * @param minX Coordenada x mínima
	 * @param maxX Coordenada x máxima
	 * @param minY Coordenada y mínima
	 * @param maxY Coordenada y máxima
	 */
	public GraphResizedThread(InterfazNet in, ListenableDirectedWeightedGraph<Vertice, Edge> g, JGraphModelAdapter<Vertice, Edge> jgAdapter, JFrame diag, boolean ring, double minX, double maxX, double minY, double maxY){
		this.g=g;
		this.jgAdapter=jgAdapter;
		this.diag=diag;
		this.ring=ring;
		this.minX=minX;
		this.minY=minY;
		this.maxX=maxX;
		this.maxY=maxY;
		i=0;
		parar=false;
		// With isLL and no ring, the y range is made symmetric about zero. For example, minY -3
		// and maxY 5 become -5..5, so y = 0 falls at the vertical centre.
		if(in.getMundo().isLL() && !ring){
			double maxVertDev = Math.max(Math.abs(minY), Math.abs(maxY));
			this.maxY = maxVertDev;
			this.minY=-1*maxVertDev;
		}
	}

	/**
	 * Ejecución del Thread
	 */
	public void run(){
		// Crea un determinado estilo al arco y lo redibuja
		for(Iterator<Edge> it = g.edgeSet().iterator(); it.hasNext() && !parar;){
			Edge e = it.next();
			DefaultGraphCell cell = jgAdapter.getEdgeCell(e);
			AttributeMap attr = (AttributeMap) cell.getAttributes();
			Font original = GraphConstants.getFont(attr);
			// Keeps the font name and style but forces the label to 8 pt.
			GraphConstants.setFont(attr, new Font(original.getName(), original.getStyle(), 8));
			GraphConstants.setLineColor(attr, e.getPaintColor());
			GraphConstants.setLineWidth(attr, e.getLineWidth());
			// JGraphCustom splits this "source->target" label of ids to build tooltips, so the
			// format must stay.
			GraphConstants.setValue(attr, g.getEdgeSource(e).getId() + "->" + g.getEdgeTarget(e).getId());
			AttributeMap cellAttr = new AttributeMap();
			cellAttr.put(cell, attr); 

			jgAdapter.edit(cellAttr, null, null, null);
			i++;
		}
		
		// Crea el tamaño máximo permitido por el vértice
		double width = diag.getSize().getWidth()-55.0;
		double height = diag.getSize().getHeight()-70.0;
		// Integer division, then capped at 20. For example, 50 vertices give 40, capped to 20, and
		// 400 vertices give 5.
		double size = g.vertexSet().isEmpty() ? 20 : Math.min(2000/g.vertexSet().size(), 20);
		
		if(!ring && !parar){
			for(Iterator<Vertice> iter = g.vertexSet().iterator(); iter.hasNext() && !parar;){
				Vertice v = iter.next();
				// Linear map of x onto [5, 5+width]. y is inverted so larger values appear higher.
				// For example, minX 0, maxX 10, x 5 and width 400 give 205.
				if(minX!=maxX && minY!=maxY){
					positionVertexAt(v, 5.0 + width*(v.getX()-minX)/(maxX-minX), 5.0 + height*(maxY-v.getY())/(maxY-minY), jgAdapter, size*v.getSizeMultiplier());
				}
				else if(minX==maxX && minY!=maxY){
					positionVertexAt(v, 0.5*width, 5.0 + height*(maxY-v.getY())/(maxY-minY), jgAdapter, size*v.getSizeMultiplier());
				}
				else if(minX!=maxX && minY==maxY){
					positionVertexAt(v, 5.0 + width*(v.getX()-minX)/(maxX-minX), 0.5*height, jgAdapter, size*v.getSizeMultiplier());
				}
				else{
					positionVertexAt(v, 0.5*width, 0.5*height, jgAdapter, size*v.getSizeMultiplier());
				}
				
				DefaultGraphCell cell = jgAdapter.getVertexCell(v);
				AttributeMap attr = (AttributeMap) cell.getAttributes();
				GraphConstants.setForeground(attr, v.getTextColor());
				GraphConstants.setBackground(attr, v.getPaintColor());
				// The value is the bare id, which JGraphCustom parses as an integer for vertex
				// tooltips.
				GraphConstants.setValue(attr, v.getId());
				AttributeMap cellAttr = new AttributeMap();
				cellAttr.put(cell, attr);
				jgAdapter.edit(cellAttr, null, null, null);
				i++;
			}
		}
		else if(!parar){
			// Ordena a los vértices formando un polígono
			double radio = Math.min(width, height)/2.0;
			double midX = width/2.0+5.0;
			double midY = height/2.0+5.0;
			// Angular step between vertices. For example, 4 vertices give π/2, which is 90°.
			double deltaRads = 2*Math.PI/g.vertexSet().size();

			int j=0;
			for(Iterator<Vertice> iter = g.vertexSet().iterator(); iter.hasNext() && !parar;){
				Vertice v = iter.next();
				// sin for x and minus cos for y put angle 0 at top centre, with angles growing
				// clockwise.
				positionVertexAt(v, midX + radio*Math.sin(deltaRads*j), midY - radio*Math.cos(deltaRads*j), jgAdapter, size);
				j++;
				DefaultGraphCell cell = jgAdapter.getVertexCell(v);
				AttributeMap attr = (AttributeMap) cell.getAttributes();
				GraphConstants.setForeground(attr, v.getTextColor());
				GraphConstants.setBackground(attr, v.getPaintColor());
				GraphConstants.setValue(attr, v.getId());
				AttributeMap cellAttr = new AttributeMap();
				cellAttr.put(cell, attr);

				jgAdapter.edit(cellAttr, null, null, null);
				i++;
			}
		}
		// A stopped run discards the window instead of showing a half-laid-out graph.
		if(parar){
			diag.dispose();
		}
		else{
			diag.setVisible(true);
		}
	}
	
	/**
	 * Posiciona el vértice en unas determinadas coordenadas
	 * @param vertex Vértice del grafo
	 * @param x Coordenada x del vértice
	 * @param y Coordenada y del vértice
	 * @param jgAdapter Adaptador del grafo y su presentación en el interfaz gráfico
	 * @param size Tamaño del vértice
	 */
	private void positionVertexAt(Object vertex, double x, double y, JGraphModelAdapter jgAdapter, double size){
		DefaultGraphCell cell = jgAdapter.getVertexCell(vertex);
		AttributeMap attr = cell.getAttributes();
		// x and y are the top-left corner of a square of side size.
		Rectangle2D newBounds = new Rectangle2D.Double(x, y, size, size);
		GraphConstants.setBounds(attr, newBounds);

		AttributeMap cellAttr = new AttributeMap();
		cellAttr.put(cell, attr);
		jgAdapter.edit(cellAttr, null, null, null);
	}
}
