/*
 * Answers whether vertex B can be reached from vertex A in the given directed graph. It walks the
 * graph from A with a JGraphT depth-first or breadth-first iterator, chosen by radio button. The
 * constructor sorts the graph's vertices by id into both combo boxes, lays out the controls, then
 * calls principal.prepararGrafo on the graph. actionPerformed runs the walk on the event thread
 * and writes the answer into the result label.
 */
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
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import net.quavera.Edge;
import net.quavera.Vertice;

import org.jgrapht.graph.ListenableDirectedWeightedGraph;
import org.jgrapht.traverse.BreadthFirstIterator;
import org.jgrapht.traverse.DepthFirstIterator;

import simulacion.interfaz.Idioma;

/**
 * Ventana del menu de conectividad de dos nodos. No tiene la posibilidad de cancelar la búsqueda.
 *
 */
public class NodeConnectivityDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	private boolean es = Idioma.isEs();

	/**
	 * Searched on every Run press, but the combo contents are built from its vertex set only once,
	 * in the constructor.
	 */
	private ListenableDirectedWeightedGraph<Vertice, Edge> graph;

	/**
	 * Vertices sorted by ascending id, e.g. ids 7, 2, 5 become 2, 5, 7. They are added in that
	 * order to both combos, so A and B offer the same items.
	 */
	private List<Vertice> vertices;

	private JComboBox comboStart;
	private JComboBox comboEnd;

	private JRadioButton radioDepthFirst;
	private JRadioButton radioBreadthFirst;

	private JButton butRun;

	private JLabel labResult;

	public NodeConnectivityDialog(InterfazNet principal, ListenableDirectedWeightedGraph<Vertice, Edge> graph) {

		this.graph = graph;

		setTitle(es?"\ufffdA y B Est\ufffdn Conectados?":"Are A and B Connected?");
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		comboStart = new JComboBox();
		comboEnd = new JComboBox();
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
			comboStart.addItem(v);
			comboEnd.addItem(v);
		}

		radioDepthFirst= new JRadioButton("Depth-First");
		radioDepthFirst.setSelected(true);
		// A listener is registered, but actionPerformed reacts only to butRun, so switching the
		// algorithm takes effect at the next Run.
		radioDepthFirst.addActionListener(this);
		radioBreadthFirst = new JRadioButton("Breadth-First");
		radioBreadthFirst.addActionListener(this);
		ButtonGroup g = new ButtonGroup();
		g.add(radioBreadthFirst);
		g.add(radioDepthFirst);

		butRun = new JButton(es?"Ejecutar":"Run");
		butRun.addActionListener(this);

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);

		JPanel panelAlgorithm = new JPanel();
		panelAlgorithm.setLayout(new GridBagLayout());
		panelAlgorithm.add(radioDepthFirst, c);
		c.gridy++;
		panelAlgorithm.add(radioBreadthFirst, c);
		c.gridy++;
		panelAlgorithm.setBorder(BorderFactory.createTitledBorder(es?"Algoritmo":"Algorithm"));

		// gridx is still 0 from the algorithm panel; resetting gridy starts the label and combo
		// grid at row 0.
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;

		JPanel panelNodes = new JPanel();
		panelNodes.setLayout(new GridBagLayout());
		panelNodes.add(new JLabel(es?"A:":"A:"), c);
		c.gridx++;
		panelNodes.add(comboStart, c);
		c.gridy++;
		c.gridx = 0;
		panelNodes.add(new JLabel(es?"B:":"B:"), c);
		c.gridx++;
		panelNodes.add(comboEnd, c);
		panelNodes.setBorder(BorderFactory.createTitledBorder(es?"V\ufffdrtices":"Vertices"));

		// The initial text states the precondition that each Run checks.
		labResult = new JLabel(es?"A y B deben ser distintos":"A and B must be different");

		// gridx is 1 here, left over from the nodes panel, so all top-level components share that
		// column, one per row.
		c.gridy = 0;
		c.insets = new Insets(5, 5, 5, 5);

		add(panelAlgorithm, c);
		c.gridy++;
		add(panelNodes, c);
		c.gridy++;
		add(butRun, c);
		c.gridy++;
		add(labResult, c);

		pack();
		setSize(getWidth() + 40, getHeight());
		setPreferredSize(new Dimension(getWidth(), getHeight()));
		setLocationRelativeTo(principal);

		principal.prepararGrafo(graph);
	}

	public void actionPerformed(ActionEvent event) {

		Object source = event.getSource();

		if (source == butRun) {
			
			// solicitar y mostrar
			labResult.setText(es?"Ejecutando...":"Running...");

			final Vertice v1 = (Vertice) comboStart.getSelectedItem();
			final Vertice v2 = (Vertice) comboEnd.getSelectedItem();

			// Reference comparison is enough because both combos hold the same Vertice objects, so
			// equal selections mean the same vertex.
			if (v1 != v2) {

				// Given a start vertex, either iterator stays within what is reachable from A and
				// follows edges only in their direction. The answer is therefore reachability from
				// A to B, not from B to A.
				Iterator<Vertice> it = null;
				if (radioDepthFirst.isSelected()) {
					it = new DepthFirstIterator<Vertice, Edge>(graph, v1);
				} else {
					it = new BreadthFirstIterator<Vertice, Edge>(graph, v1);
				}
				boolean found = false;
				// Ends at the first visit of B. If B is unreachable, every vertex reachable from A
				// is visited and found stays false.
				while (!found && it.hasNext()) {
					if (it.next() == v2) {
						found = true;
					}
				}
				if (found) {
					labResult.setText(es?"A y B S\ufffd est\ufffdn conectados":"A and B ARE INDEED connected");
				} else {
					labResult.setText(es?"A y B NO est\ufffdn conectados":"A and B ARE NOT connected");
				}

			} else {
				labResult.setText(es?"A y B deben ser distintos":"A and B must be different");
			}

		}
	}

}
