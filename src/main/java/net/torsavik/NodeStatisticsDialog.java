/*
 * Shows centrality and degree statistics for one vertex chosen from a combo box sorted by id. The
 * constructor calls principal.prepararGrafo, converts the graph with principal.convertToJUNG, and
 * builds the betweenness, closeness, degree and clustering scorers once over the converted graph.
 * Edge weights for these scorers come from EdgeWeightTransformer. Each Refresh reads the stored
 * scores for the chosen vertex and adds in and out edges read from the JGraphT graph. Results
 * appear in a read-only text area.
 */
package net.torsavik;

import edu.uci.ics.jung.algorithms.scoring.ClosenessCentrality;
import edu.uci.ics.jung.algorithms.scoring.DegreeScorer;
import edu.uci.ics.jung.graph.DirectedGraph;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.quavera.BetweennessCentrality;
import net.quavera.ClusteringCoefficient;
import net.quavera.Edge;
import net.quavera.EdgeWeightTransformer;
import net.quavera.Vertice;

import org.jgrapht.graph.ListenableDirectedWeightedGraph;

import simulacion.interfaz.Idioma;

/**
 * Ventana del menu de estadísticas de un nodo. No tiene la posibilidad de cancelar la búsqueda.
 *
 */
public class NodeStatisticsDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	private boolean es = Idioma.isEs();

	/**
	 * Source of the vertex count, degrees and edge lists on each Refresh; the scores come from the
	 * fields below, fixed at construction.
	 */
	private ListenableDirectedWeightedGraph<Vertice, Edge> graph;
	private BetweennessCentrality<Vertice, Edge> bc;
	private ClosenessCentrality<Vertice, Edge> cc;
	private DegreeScorer<Vertice> dc;
	/**
	 * Clustering coefficient of each vertex, computed for the whole graph in one call.
	 */
	private Map<Vertice, Double> ccoef;

	private List<Vertice> vertices;

	private JComboBox comboNode;

	private JButton butRun;

	private JTextArea txtResult;

	public NodeStatisticsDialog(InterfazNet principal, ListenableDirectedWeightedGraph<Vertice, Edge> graph) {

		this.graph = graph;

		setTitle(es?"Estad\ufffdsticas de un Nodo":"Statistics of a Node");
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		comboNode = new JComboBox();
		vertices = new ArrayList<Vertice>();
		for (Vertice v:graph.vertexSet()) {
			vertices.add(v);
		}
		Collections.sort(vertices, new Comparator<Vertice>(){
			public int compare(Vertice v1, Vertice v2) {
				return v1.getId() - v2.getId();
			}
		});
		for (Vertice v:vertices) {
			comboNode.addItem(v);
		}

		butRun = new JButton(es?"Actualizar":"Refresh");
		butRun.addActionListener(this);

		// 10 rows by 25 columns; read-only because it only displays results.
		txtResult = new JTextArea(10, 25);
		txtResult.setEditable(false);

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);
		JScrollPane scroll = new JScrollPane(txtResult);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);		
		scroll.setBorder(BorderFactory.createTitledBorder(es?"Resultado":"Result"));

		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;

		JPanel panelNodes = new JPanel();
		panelNodes.setLayout(new GridBagLayout());
		panelNodes.add(new JLabel(es?"Nodo:":"Node:"), c);
		c.gridx++;
		panelNodes.add(comboNode, c);

		// gridx is 1 here, left over from the nodes panel, so the node panel, Run and the scroll
		// pane stack in column 1.
		c.gridy = 0;
		c.insets = new Insets(5, 5, 5, 5);

		add(panelNodes, c);
		c.gridy++;
		add(butRun, c);
		c.gridy++;
		add(scroll, c);

		pack();
		setLocationRelativeTo(principal);

		// Called before the graph is converted and scored below.
		principal.prepararGrafo(graph);

		DirectedGraph<Vertice, Edge> jung = principal.convertToJUNG(graph);
		bc = new BetweennessCentrality<Vertice, Edge>(jung, new EdgeWeightTransformer(graph));
		cc = new ClosenessCentrality<Vertice, Edge>(jung, new EdgeWeightTransformer(graph));
		dc = new DegreeScorer<Vertice>(jung);
		ccoef = ClusteringCoefficient.clusteringCoefficients(jung);

	}

	public void actionPerformed(ActionEvent event) {

		Object source = event.getSource();

		if (source == butRun) {
			
			Vertice v1 = (Vertice)comboNode.getSelectedItem();
			// Vertex count used by both normalizations below.
			int n = graph.vertexSet().size();

			// Raw betweenness divided by (n-1)(n-2)/2, the number of vertex pairs excluding this
			// vertex; with n = 5 that is 6, so a raw score of 3 gives 0.5. The 2.0 keeps the
			// division in floating point.
			double betweennessCentrality = bc.getVertexScore(v1) / ((n-1)*(n-2)/2.0);
			double closenessCentrality = cc.getVertexScore(v1);
			double clusteringCoefficient = ccoef.get(v1);
			// Casting before dividing avoids integer division: degree 2 with n = 5 gives 0.5, not
			// 0.
			double degreeCentrality = (double)dc.getVertexScore(v1) / (n-1);
			// Held as double, so it prints with a decimal part, e.g. "3.0".
			double degreeIn = graph.inDegreeOf(v1);
			double degreeOut = graph.outDegreeOf(v1);
			Set<Edge> edgesIn = graph.incomingEdgesOf(v1);
			Set<Edge> edgesOut = graph.outgoingEdgesOf(v1);
			
			String incomingEdgesFrom = "";
			String outgoingEdgesTo = "";
			
			// Each id is preceded by a line break at positions 0, 10, 20 and so on, and by a comma
			// otherwise. Twelve sources therefore print as a line of 10 ids and a line of 2, and
			// the list always begins on a new line.
			int k = 0;
			for (Edge e:edgesIn) {
				if (k % 10 == 0) {
					incomingEdgesFrom += "\n";
				} else {
					incomingEdgesFrom += ", ";
				}
				incomingEdgesFrom += graph.getEdgeSource(e).getId();
				k++;
			}
			k = 0;
			for (Edge e:edgesOut) {
				if (k % 10 == 0) {
					outgoingEdgesTo += "\n";
				} else {
					outgoingEdgesTo += ", ";
				}
				outgoingEdgesTo += graph.getEdgeTarget(e).getId();
				k++;
			}
			
			// Scientific notation with up to five fraction digits: 0.5 prints as "5E-1" and
			// 0.123456 as "1.23456E-1".
			NumberFormat formatter = new DecimalFormat("0.#####E0");
			String resp = "Betweenness Centrality (Normalized): " + formatter.format(betweennessCentrality) + "\n";
			resp += "Closeness Centrality: " + formatter.format(closenessCentrality) + "\n";
			resp += "Clustering Coefficient: " + formatter.format(clusteringCoefficient) + "\n";
			resp += "Degree Centrality: " + formatter.format(degreeCentrality) + "\n";
			resp += "Degree In: " + degreeIn + "\n";
			resp += "Degree Out: " + degreeOut + "\n";
			resp += "\nIncoming Edges From: " + incomingEdgesFrom + "\n";
			resp += "\nOutgoing Edges To: " + outgoingEdgesTo + "\n";
			txtResult.setText(resp);
			
		}
	}

}
