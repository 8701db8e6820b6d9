package net.torsavik;

import javax.swing.JOptionPane;

import net.quavera.Edge;
import net.quavera.GraphDisconnectedException;
import net.quavera.Vertice;

import org.jgrapht.graph.ListenableDirectedWeightedGraph;

import simulacion.interfaz.Idioma;

/**
 * Worker thread that runs one vertex-based or edge-based cut-set search through principal and
 * reports back to the dialog when it ends.
 */
public class CutSetsThread extends Thread 
{
	/**
	 * Ventana principal
	 */
	private InterfazNet principal;
	
	/**
	 * Dialogo de cortes
	 */
	private ICutSetsDialog diag;

	/**
	 * Tipo de conectilidad
	 * 0 - Débil
	 * 1 - Normal
	 * 2 - Fuerte
	 * 3 - A->B
	 */
	private int connectivityType;
	
	/**
	 * Indica si los textos se muestran en español
	 */
	private boolean es = Idioma.isEs();
	
	/**
	 * Indica si se desean cortes basados en vertices
	 */
	private boolean vertex;
	
	/**
	 * Tamaño máximo para los cortes
	 */
	private int maxCutSetSize;
	
	/**
	 * Vertice inicial y final (análisis entre vértices)
	 */
	private Vertice v1, v2;
	
	/**
	 * Referencia al grafo
	 */
	private ListenableDirectedWeightedGraph<Vertice,Edge> graph;
    
 	/**
	 * Constructor
	 * @param principal Ventana principal
	 * @param diag Dialogo de espera para el thread
	 * @param connectivityType El tipo de conectividad: débil(0), normal(1), fuerte(2) o A->B(3)
	 * @param vertex Indica si se desean cortes vertex o edge
	 * @param v1 El primer vértice (si se va a hacer un análisis entre vértices)
	 * @param v2 El segundo vértice (si se va a hacer un análisis entre vértices)
	 * @param graph El grafo
	 * @param maxCutSetSize El tamaño máximo para cada set
	 */
	public CutSetsThread(ListenableDirectedWeightedGraph<Vertice,Edge> graph,InterfazNet principal,int connectivityType, ICutSetsDialog diag, boolean vertex, int maxCutSetSize, Vertice v1, Vertice v2 )
	{
		this.principal = principal;
		this.connectivityType = connectivityType;
		this.diag = diag;
		this.vertex = vertex;
		this.maxCutSetSize = maxCutSetSize;
		this.v1 = v1;
		this.v2 = v2;
		// Only stores the arguments; all work happens in run(). v1 and v2 stay null when the whole
		// network is analysed.
		this.graph = graph;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		// Basado en vertices
		if(vertex)
		{
		    // Continúa con el algoritmo
		    try
		    {
				// Returns when the search completes or after the stop flag is set.
				principal.vertexCutSets(graph,this.connectivityType, v1,v2, this.maxCutSetSize);
				// When the stop flag is set, the dialog has already handled the stop, so neither
				// stopped() nor the completion message runs here.
				if(!this.principal.stop)
				{
					this.diag.stopped();
					JOptionPane.showMessageDialog(diag, es ? "La b\ufffdsqueda se ha completado" : "The search has been completed", es ? "Resultado" : "Result", JOptionPane.INFORMATION_MESSAGE);
				}
		    }
		    catch(GraphDisconnectedException e)
		    {
		    	// A disconnected starting graph ends the search; the UI is restored before the
		    	// error is shown.
		    	this.diag.stopped();
		    	JOptionPane.showMessageDialog(diag, es ? "El estado inicial del sistema est\ufffd desconectado" : "The system's initial state is disconnected", es ? "Resultado" : "Result", JOptionPane.ERROR_MESSAGE);
		    }
		}
		// Basado en arcos
		else
		{
		    // Continúa con el algoritmo
		    try
		    {
		    	// Edge-based counterpart of the vertex branch, with the same stop and error
		    	// handling.
		    	principal.edgeCutSets(graph,this.connectivityType, v1,v2, this.maxCutSetSize);
		    	if(!this.principal.stop)
				{
					this.diag.stopped();
					JOptionPane.showMessageDialog(diag, es ? "La b\ufffdsqueda se ha completado" : "The search has been completed", es ? "Resultado" : "Result", JOptionPane.INFORMATION_MESSAGE);
				}
		    }
		    catch(GraphDisconnectedException e)
		    {
		    	this.diag.stopped();
		    	JOptionPane.showMessageDialog(diag, es ? "El estado inicial del sistema est\ufffd desconectado" : "The system's initial state is disconnected", es ? "Resultado" : "Result", JOptionPane.ERROR_MESSAGE);
		    }
		}
	}

}
