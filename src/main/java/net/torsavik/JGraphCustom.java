package net.torsavik;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;

import net.quavera.Edge;
import net.quavera.Vertice;

import org.jgraph.JGraph;
import org.jgrapht.ext.JGraphModelAdapter;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;

/**
 * Clase representativa del grafo en 2D que muestra tooltips con la información de vértices y arcos
 */
public class JGraphCustom extends JGraph{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Tabla hash con los distintos vértices de la red
	 */
	private HashMap<Integer, Vertice> vertices;
	
	/**
	 * Grafo de la simulación actual
	 */
	private ListenableDirectedWeightedGraph<Vertice,Edge> grafo;
	
	/**
	 * Constructor de la clase
	 * @param g Adaptador entre el grafo y su presentación al interfaz gráfico
	 * @param principal Ventana principal
	 */
	public JGraphCustom(JGraphModelAdapter<Vertice,Edge> g, InterfazNet principal){
		super(g);
		// The id-to-vertex map is filled once here. Vertices added to the graph later are
		// looked up in the graph when first needed.
		vertices = new HashMap<Integer, Vertice>();
		grafo = principal.getG();
		for(Iterator<Vertice> it = grafo.vertexSet().iterator(); it.hasNext();){
			Vertice v = it.next();
			vertices.put(v.getId(), v);
		}
	}
	
	/**
	 * Devuelve el texto que aparece en el tooltip al situar el ratón sobre un determinado elemento gráfico
	 */
	public String getToolTipText(MouseEvent e){
		if (e != null){
			Object c = this.getFirstCellForLocation(e.getX(), e.getY());
			if (c != null){
				// Edge cells carry "source->target" labels of ids, while vertex cells carry just
				// the id.
				if (c.toString().contains("->")){
					Vertice v1 = buscarVertice(Integer.parseInt(c.toString().split("->")[0]));
					Vertice v2 = buscarVertice(Integer.parseInt(c.toString().split("->")[1]));
					// If the reverse edge also exists, the link is shown as bidirectional.
					if(grafo.getEdge(v2, v1)!=null){
						return v1 + "<->" + v2;
					}
					else{
						return v1 + "->" + v2;
					}
				}
				else{
					Vertice v = buscarVertice(Integer.parseInt(c.toString()));
					return String.valueOf(v);
				}
			}
		}
		// Returning null shows no tooltip.
		return null;
	}
	
	/**
	 * Devuelve el vértice con el id dado, buscándolo en el grafo si no está en la tabla
	 */
	private Vertice buscarVertice(int id){
		Vertice v = vertices.get(id);
		if (v == null){
			for(Iterator<Vertice> it = grafo.vertexSet().iterator(); it.hasNext();){
				Vertice w = it.next();
				if (w.getId() == id){
					vertices.put(id, w);
					return w;
				}
			}
		}
		return v;
	}
}
