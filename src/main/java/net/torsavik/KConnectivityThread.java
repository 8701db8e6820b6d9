package net.torsavik;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import net.quavera.Edge;
import net.quavera.Vertice;

import org.jgrapht.graph.ListenableDirectedWeightedGraph;

import simulacion.interfaz.Idioma;

/**
 * Hilo encargado de calcular la k-conectividad de la red y mostrar el resultado
 */
public class KConnectivityThread extends Thread {
	/**
	 * Ventana principal del interfaz gráfica
	 */
	private InterfazNet principal;
	
	/**
	 * Diálogo sobre el que se muestran los resultados de la k-conectividad
	 */
	private NetworkKConnectivityDialog diag;
	
	/**
	 * Qué tipo de k-conectividad se tiene que calcular
	 */
	private int connectivityType;
	
	/**
	 * Indica si el idioma es español
	 */
	private boolean es;
	
	/**
	 * Indica si la k-conectividad es en vértices o en arcos
	 */
	private boolean vertex;

	/**
	 * Constructor del thread
	 * @param principal Ventana principal del interfaz gráfica
	 * @param connectivityType Qué tipo de k-conectividad se tiene que calcular
	 * @param diag Diálogo sobre el que se muestran los resultados
	 * @param vertex Indica si la k-conectividad es en vértices o en arcos
	 */
	public KConnectivityThread(InterfazNet principal, int connectivityType, NetworkKConnectivityDialog diag, boolean vertex){
		this.es = Idioma.isEs();
		this.principal = principal;
		this.connectivityType = connectivityType;
		this.diag = diag;
		this.vertex = vertex;
	}
	
	/**
	 * Busca la k-conectividad de la red en función de su tipo y muestra el resultado en un JOptionPane
	 */
	public void run(){
		ListenableDirectedWeightedGraph<Vertice,Edge> graph = principal.getMundo().getGrafo(true);
		if(vertex){
			ArrayList<Vertice> list = principal.kVertexConnectivity(graph, connectivityType);
			// An empty cut set means connectivity 0. Nothing is shown when principal.stop is set,
			// so a stopped computation ends silently.
			if(list.size()==0 && !principal.stop){
				// stopped() runs before the modal message, which blocks this thread until it is
				// dismissed.
				diag.stopped();
				JOptionPane.showMessageDialog(diag, es?"La k-conectividad de v\ufffdrtices de la red es 0":"The k-vertex connectivity of the network is 0", es?"Resultado":"Result", JOptionPane.INFORMATION_MESSAGE);
			}
			else if(!principal.stop){
				String s="(";
				int k=1;
				// Builds "(a, b, c)". Once the text passes 100*k characters a line break follows
				// the separator, giving lines of roughly 100 characters. No break is added after
				// the last item.
				for(int i=0;i<list.size();i++){
					s+=list.get(i).toString();
					if(i!=list.size()-1){
						s+=", ";
					}
					if(s.length()>100*k && i!=list.size()-1){
						s+="\n";
						k++;
					}
				}
				s+=")";
				diag.stopped();
				// The reported connectivity is the size of the first cut set found.
				JOptionPane.showMessageDialog(diag, es?"La k-conectividad de v\ufffdrtices de la red es "+list.size()+"\n\nEl primer conjunto de corte encontrado es:\n"+s:"The k-vertex connectivity of the network is "+list.size()+"\n\nThe first cut set that was found is:\n"+s, es?"Resultado":"Result", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		else{
			ArrayList<Edge> list = principal.kEdgeConnectivity(graph, connectivityType);
			if(list.size()==0 && !principal.stop){
				diag.stopped();
				JOptionPane.showMessageDialog(diag, es?"La k-conectividad de arcos de la red es 0":"The k-edge connectivity of the network is 0", es?"Resultado":"Result", JOptionPane.INFORMATION_MESSAGE);
			}
			else if(!principal.stop){
				String s="(";
				int k=1;
				for(int i=0;i<list.size();i++){
					// Each edge is written as source->target using the vertices' toString.
					s+=graph.getEdgeSource(list.get(i));
					s+="->";
					s+=graph.getEdgeTarget(list.get(i));
					if(i!=list.size()-1){
						s+=", ";
					}
					// The same 100-character wrapping is used as for vertex cut sets.
					if(s.length()>100*k && i!=list.size()-1){
						s+="\n";
						k++;
					}
				}
				s+=")";
				diag.stopped();
				JOptionPane.showMessageDialog(diag, es?"La k-conectividad de arcos de la red es "+list.size()+"\n\nEl primer conjunto de corte encontrado es:\n"+s:"The k-edge connectivity of the network is "+list.size()+"\n\nThe first cut set that was found is:\n"+s, es?"Resultado":"Result", JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
}
