package net.torsavik;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

import net.quavera.Edge;
import net.quavera.FlowGraph;
import net.quavera.Vertice;

import org.jgrapht.graph.ListenableDirectedWeightedGraph;

import simulacion.interfaz.Idioma;

/**
 * Diálogo para calcular el flujo máximo de una red utilizando el algoritmo de Edmonds-Karp
 */
public class MaxFlowDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Indica si el idioma es español
	 */
	private boolean es;
	
	/**
	 * Lista de vértices de la red
	 */
	private List<Vertice> vertices;
	
	/**
	 * Nodo inicial
	 */
	private JComboBox comboStart;
	
	/**
	 * Nodo final
	 */
	private JComboBox comboEnd;
	
	/**
	 * Botón de ejecución
	 */
	private JButton butRun;
	
	/**
	 * Modelo de la tabla de capacidades
	 */
	private TableModel capacityModel;

	/**
	 * Constructor de la clase
	 * @param principal Ventana principal del interfaz
	 * @param graph Grafo de la simulación actual
	 * @param capacityModel Modelo con las capacidades de la red
	 */
	public MaxFlowDialog(InterfazNet principal, ListenableDirectedWeightedGraph<Vertice,Edge> graph, TableModel capacityModel){
		es = Idioma.isEs();
		this.capacityModel = capacityModel;
		setTitle(es?"Flujo M\ufffdximo (Edmonds-Karp)":"Max Flow (Edmonds-Karp)");
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		comboStart = new JComboBox();
		comboEnd = new JComboBox();
		vertices = new ArrayList<Vertice>();

		// The vertices are sorted by ascending id, so both combos list them in id order.
		for(Vertice v : graph.vertexSet()){
			vertices.add(v);
		}
		// Ordena la lista de vértices
		Collections.sort(vertices, new Comparator<Vertice>(){
			@Override
			public int compare(Vertice v1, Vertice v2) {
				return v1.getId()-v2.getId();
			}
		});
		for(Vertice v : vertices){
			comboStart.addItem(v);
			comboEnd.addItem(v);
		}

		butRun = new JButton(es?"Ejecutar":"Run");
		butRun.addActionListener(this);

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;

		JPanel panelNodes = new JPanel();
		panelNodes.setLayout(new GridBagLayout());
		panelNodes.add(new JLabel(es?"A:":"A:"), c);
		c.gridx++;	
		panelNodes.add(comboStart, c);
		c.gridy++;
		c.gridx=0;
		panelNodes.add(new JLabel(es?"B:":"B:"),c);
		c.gridx++;
		panelNodes.add(comboEnd,c);			
		panelNodes.setBorder(BorderFactory.createTitledBorder(es?"V\ufffdrtices":"Vertices"));
		c.gridy=0;
		c.insets = new Insets(5,5,5,5);
		add(panelNodes, c);
		
		c.gridy++;		
		add(butRun, c);

		pack();

		// Widens the packed dialog by 40 px.
		setSize((int)getWidth()+40,(int)getHeight());
		setPreferredSize(new Dimension((int)getWidth()+40,(int)getHeight()));
		setLocationRelativeTo(principal);
		
		principal.prepararGrafo(graph);
	}

	/**
	 * Ejecuta la aplicación del algoritmo
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == butRun){
			Vertice v1 = (Vertice)comboStart.getSelectedItem();
			Vertice v2 = (Vertice)comboEnd.getSelectedItem();
			// Compares by reference, so picking the same vertex for A and B is rejected.
			if (v1 != v2){
				// The matrix is indexed by position in the sorted list; values are read from the
				// table at the vertex ids. FlowGraph takes positions as source and sink.
				double[][] capacity = new double[vertices.size()][vertices.size()];
				for(int k=0;k<vertices.size();k++){
					for(int l=0;l<vertices.size();l++){
						// Each cell is parsed from its text. A non-numeric cell throws
						// NumberFormatException.
						capacity[k][l]=Double.parseDouble(capacityModel.getValueAt(vertices.get(k).getId(), vertices.get(l).getId()).toString());
					}
				}
				FlowGraph fg = new FlowGraph(vertices.size(), capacity, vertices.indexOf(v1), vertices.indexOf(v2));
				double [][]flow= fg.getFlow();
				String edges = "\n";
				int h=1;
				for(int k=0;k<vertices.size();k++){
					for(int l=0;l<vertices.size();l++){
						// Si hay conexión y el flujo es el máximo, es cuello de botella
						if(capacity[k][l]>0.0 && flow[k][l]==capacity[k][l]){
							edges+=vertices.get(k) + "->" + vertices.get(l) + ", ";
							// A line break is inserted each time the text passes another 100
							// characters.
							if(edges.length()>h*100){
								edges+="\n";
								h++;
							}
						}
					}
				}
				// A trailing line break is removed so the final substring cuts exactly the last ",
				// ".
				if(edges.endsWith("\n") && !edges.equals("\n")){
					edges = edges.substring(0, edges.length()-1);
				}
				// The text is still just "\n" only when no saturated link was found.
				if(!edges.equals("\n")){
					// substring(0, length-2) drops the trailing ", " separator.
					JOptionPane.showMessageDialog(this, es?"El flujo m\ufffdximo es de "+fg.getMax_flow()+" y los arcos cr\ufffdticos son: "+edges.substring(0, edges.length()-2):"The maximum flow is "+fg.getMax_flow()+" and the critical links are: "+edges.substring(0, edges.length()-2),es?"Resultado":"Result", JOptionPane.INFORMATION_MESSAGE);
				}
				else{
					JOptionPane.showMessageDialog(this, es?"Los dos nodos no est\ufffdn conectados por enlaces con capacidad mayor a cero":"The two nodes aren't connected by edges with capacity greater than zero", es?"Resultado":"Result", JOptionPane.WARNING_MESSAGE);
				}
			}
			else{
				JOptionPane.showMessageDialog(this, es?"A y B deben ser distintos":"A and B must be different", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
}
