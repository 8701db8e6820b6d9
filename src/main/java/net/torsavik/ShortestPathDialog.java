/*
 * Shows a modal dialog for finding shortest paths in a weighted directed graph, using three
 * algorithm choices and two vertex pickers. The dialog is its own listener for the radio buttons
 * and the run button. Dijkstra or Bellman-Ford finds one path between the chosen start and end
 * vertices and lists its edges and weights in a text area. Floyd-Warshall computes every pairwise
 * distance and opens a second modal window with a table, a label for the selected cell and this
 * dialog's menu bar, whose Excel export is bound to that table. The vertex list, sorted by id,
 * sets the order of the combos and of the table's rows and columns.
 */
package net.torsavik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

import net.quavera.Edge;
import net.quavera.Vertice;

import org.jgrapht.alg.BellmanFordShortestPath;
import org.jgrapht.alg.DijkstraShortestPath;
import org.jgrapht.alg.FloydWarshallShortestPaths;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.JTableCustom;
import simulacion.mundo.ExcelExport;

import spreadsheet.mundo.Serie;

/**
 * The same instance handles events from the three radio buttons and the run button, and tells them
 * apart by comparing the event source.
 */
public class ShortestPathDialog extends JDialog implements ActionListener{
	// ----------------------------------------------------
	// Atributos
	// ----------------------------------------------------
	/**
	 * this serial version UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Indica si el idioma es español
	 */
	private boolean es = Idioma.isEs();
	/**
	 * Grafo original
	 */
	private ListenableDirectedWeightedGraph<Vertice, Edge> graph;
	/**
	 * Combo de Nodo Inicio
	 */
	private JComboBox comboStart;
	/**
	 * Combo de Nodo Fin
	 */
	private JComboBox comboEnd;
	/**
	 * Vertices del grafo
	 */
	private List<Vertice> vertices;
	/**
	 * Boton de selección del algoritmo Dijkstra
	 */
	private JRadioButton radioDijkstra;
	/**
	 * Boton de selección del algoritmo Bellman-Ford
	 */
	private JRadioButton radioBellmanFord;
	/**
	 * Boton de selección del algoritmo Floyd-Warshall
	 */
	private JRadioButton radioFloydWarshall;
	/**
	 * Botón para ejecutar el algoritmo
	 */
	private JButton butRun;
	/**
	 * TextArea donde se guarda el camino
	 */
	private JTextArea txtResult;
	/**
	 * Boton de exportar a Excel
	 */
	private JMenuItem butExcelExport;
	/**
	 * Barra de menús
	 */
	private JMenuBar menuBar;
	/**
	 * Referencia a la clase principal
	 */
	private InterfazNet principal;

	// ----------------------------------------------------
	// Constructores
	// ----------------------------------------------------
	public ShortestPathDialog(InterfazNet principal,ListenableDirectedWeightedGraph<Vertice, Edge> graph){
		// ----------------------------------------------------
		// Inicialización
		// ----------------------------------------------------
		this.principal = principal;
		// All algorithms run on this graph object directly; the dialog keeps no separate copy of
		// its edges.
		this.graph = graph;
		// The menu item has no listener until the first Floyd-Warshall run, so until then choosing
		// it does nothing, and the menu bar is only attached to the result window.
		butExcelExport = new JMenuItem(es?"Exportar a Excel":"Export to Excel");
		JMenu menuData = new JMenu(es?"Datos":"Data");
		menuData.add(butExcelExport);

		menuBar = new JMenuBar();
		menuBar.add(menuData);

		this.setTitle(es?"Camino M\ufffds Corto":"Shortest Path");
		this.setModal(true);
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		comboStart = new JComboBox();
		comboEnd = new JComboBox();
		
		//Ordenar los vertices
		vertices = new ArrayList<Vertice>();
		// The vertex set is copied into a list so it can be sorted; this list's index order later
		// maps table rows and columns back to vertices.
		for(Vertice v:graph.vertexSet()){
			vertices.add(v);
		}
		Collections.sort(vertices, new Comparator<Vertice>() {
			@Override
			public int compare(Vertice v1, Vertice v2) {
				// Ascending order by id: for ids 7 and 3 the result is 4, so vertex 3 is placed
				// first.
				return (v1.getId()-v2.getId());
			}
		});
		
		for(Vertice v:vertices){
			comboStart.addItem(v);
			comboEnd.addItem(v);
		}
		
		//Inicializar radioButons
	    radioDijkstra = new JRadioButton("Dijkstra");
	    // Dijkstra starts selected, which matches the combos being enabled when the dialog opens.
	    radioDijkstra.setSelected(true);
	    radioDijkstra.addActionListener(this);
	    radioBellmanFord = new JRadioButton("Bellman-Ford");
	    radioBellmanFord.addActionListener(this);
	    radioFloydWarshall = new JRadioButton("Floyd-Warshall");
	    radioFloydWarshall.addActionListener(this);
	    
	    // The group makes the three choices mutually exclusive, so exactly one stays selected
	    // after the default is set.
	    ButtonGroup g = new ButtonGroup();
	    g.add(radioBellmanFord);
	    g.add(radioDijkstra);
	    g.add(radioFloydWarshall);
		
		butRun = new JButton(es?("Ejecutar"):"Run");
		butRun.addActionListener(this);
		
		txtResult = new JTextArea(8,20);
		txtResult.setEditable(false);
		
		// ----------------------------------------------------
		// Orden de las componentes
		// ----------------------------------------------------
		this.setLayout(new GridBagLayout());
		// One constraints object is reused for all three panels, so each section resets only what
		// it needs and the other settings carry over from the previous section.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,2,2,2);

		JPanel panelAlgorithm = new JPanel();
		panelAlgorithm.setLayout(new GridBagLayout());
		panelAlgorithm.add(radioDijkstra,c);
		c.gridy++;
		panelAlgorithm.add(radioBellmanFord,c);
		c.gridy++;
		panelAlgorithm.add(radioFloydWarshall,c);
		panelAlgorithm.setBorder(BorderFactory.createTitledBorder((es?"Algoritmo":"Algorithm")));

		JScrollPane scroll = new JScrollPane(txtResult);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll.setBorder(BorderFactory.createTitledBorder((es?"Resultado":"Result")));

		// gridx is still 0 from the algorithm panel; only the row and anchor need resetting.
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		JPanel panelNodes = new JPanel();
		panelNodes.setLayout(new GridBagLayout());
		panelNodes.add(new JLabel(es?"Inicio:":"Start:"),c);
		c.gridx++;
		panelNodes.add(comboStart,c);
		c.gridy++;
		c.gridx = 0;
		panelNodes.add(new JLabel(es?"Fin:":"End:"),c);
		c.gridx++;
		panelNodes.add(comboEnd,c);
		panelNodes.setBorder(BorderFactory.createTitledBorder(es?"V\ufffdrtices":"Vertices"));
		
		// gridx is left at 1 from the node panel, so all four sections share one column and stack
		// by gridy.
		c.gridy = 0;
		c.insets = new Insets(5,5,5,5);
		add(panelAlgorithm,c);
		c.gridy++;
		add(panelNodes,c);
		c.gridy++;
		add(butRun,c);
		c.gridy++;
		add(scroll,c);
		
		pack();
		this.setLocationRelativeTo(principal);
		principal.prepararGrafo(graph);
	}
	
	// ----------------------------------------------------
	// Eventos
	// ----------------------------------------------------
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// Radio-button events match neither run branch and fall through to the block at the end.
		if(source == butRun && !radioFloydWarshall.isSelected()){
			//Algoritmos de Bellman-Ford y Dijkstra
			Vertice v1 = (Vertice)comboStart.getSelectedItem();
			Vertice v2 = (Vertice)comboEnd.getSelectedItem();
			// The vertices are compared by identity, so choosing the same vertex twice shows a
			// message instead of running a search.
			if(v1!=v2){
				List<Edge> camino = null;
				if(radioBellmanFord.isSelected())
					camino = BellmanFordShortestPath.findPathBetween(graph, v1, v2);
				else if(radioDijkstra.isSelected())
					camino = DijkstraShortestPath.findPathBetween(graph, v1, v2);
				// The library's findPathBetween returns null when the end vertex cannot be reached
				// from the start.
				if(camino!=null){
					String resp = "";
					double totalWeight = 0;
					//Formatear los números en notación científica con hasta 5 decimales.
					NumberFormat formatter = new DecimalFormat("0.#####E0");  
					//Calcular el peso total y los arcos utilizados
					for(int k=0;k<camino.size();k++){
						Edge actual = camino.get(k);
						totalWeight += graph.getEdgeWeight(actual);
						resp+="("+graph.getEdgeSource(actual)+","+graph.getEdgeTarget(actual)+"); weight: "+formatter.format(graph.getEdgeWeight(actual))+"\n";
					}
					resp += ((es?"Peso total: ":"Total weight: ")+formatter.format(totalWeight));
					txtResult.setText(resp);
				}else{
					txtResult.setText(es?"No existe ning\ufffdn camino entre los dos v\ufffdrtices seleccionados":"There is no path between the two selected vertices");
				}
			}else{
				txtResult.setText(es?"El v\ufffdrtice inicial debe ser distinto al v\ufffdrtice final":"The starting vertex must be different from the ending vertex");
			}
		}else if(source == butRun && radioFloydWarshall.isSelected()){
			//Algoritmo de Floyd-Warshall
			//Ejecutar el algoritmo
			FloydWarshallShortestPaths<Vertice, Edge> fwsp = new FloydWarshallShortestPaths<Vertice, Edge>(graph);
			
			//Fill the values of the table
			Double[][] distances = new Double[vertices.size()][vertices.size()];
			for(int i=0; i<vertices.size(); i++)
			{
				for(int j=0; j<vertices.size(); j++)
				{
					distances[i][j] = fwsp.shortestDistance(vertices.get(i), vertices.get(j));
				}
			}


			//Se muestra en una tabla en ventana nueva
			Integer[] columns = new Integer[vertices.size()];
			// The column headers are vertex ids in the same order as the rows. The rows carry no
			// header, so the selection label identifies the row.
			for(int i=0; i<vertices.size(); i++)
			{
				columns[i] = vertices.get(i).getId();
			}
			DefaultTableModel model = new DefaultTableModel(distances, columns);
			final JTableCustom tabla = new JTableCustom(model);

			tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			//Scrolls
			JScrollPane scrollTabla = new JScrollPane(tabla);
			scrollTabla.setPreferredSize(new Dimension(600, 470));
			scrollTabla.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			scrollTabla.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

			// The table is wrapped in a list because the export takes a list of tables.
			final ArrayList<JTable> tables = new ArrayList<JTable>();
			tables.add(tabla);
			// Old listeners are removed so the export writes only the table from the latest run.
			// Without this, each earlier run would add one more export.
			for (ActionListener al : butExcelExport.getActionListeners()) {
				//Clean
				butExcelExport.removeActionListener(al);
			}
			butExcelExport.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent arg0) {
					ExcelExport temp = new ExcelExport(tables, false);
					temp.write();

				}

			});
			
			// (-1,-1) is shown until a cell is selected.
			final JLabel lab = new JLabel(es?"Celda Actual: (-1,-1)":"Current Cell: (-1,-1)");
			lab.setFont(new Font(lab.getFont().getName(), Font.BOLD, 16));
			JDialog temp = new JDialog();
			temp.setModal(true);
			temp.setTitle(es?"Resultado Floyd-Warshall":"Floyd-Warshall Result");
			temp.setSize(600, 400);
			temp.setPreferredSize(new Dimension(600,400));
			temp.setLayout(new BorderLayout());
			temp.add(scrollTabla,BorderLayout.CENTER);
			temp.add(lab,BorderLayout.SOUTH);
			temp.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			lab.setHorizontalAlignment(SwingConstants.CENTER);
			// The shared menu bar moves to the result window, which makes the export reachable
			// from there.
			temp.setJMenuBar(menuBar);
			// Two listeners are needed because moving across a row changes only the column
			// selection model, while moving down a column changes only the row model. Both
			// listeners build the same text.
			tabla.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					//Check if cell is valid
					if(tabla.getSelectedRow() != -1 && tabla.getSelectedColumn() != -1){
						//Valid
						String rowName = tabla.getSelectedRow()==-1?"":(String)((Serie)principal.getMundo().darSeries().get(0)).getDatos().get(vertices.get(tabla.getSelectedRow()).getId()); 
						String columnName = tabla.getSelectedColumn()==-1?"":(String)((Serie)principal.getMundo().darSeries().get(0)).getDatos().get(vertices.get(tabla.convertColumnIndexToModel(tabla.getSelectedColumn())).getId()); 
						String row = vertices.get(tabla.getSelectedRow()).getId()+(rowName.equals("")?"":(" ["+rowName+"]"));
						String column = vertices.get(tabla.convertColumnIndexToModel(tabla.getSelectedColumn())).getId()+(columnName.equals("")?"":(" ["+columnName+"]"));
						lab.setText((es?"Celda Actual: ":"Current Cell: ")+"("+row+","+column+")");
						
					}
				}
			});
			tabla.getColumnModel().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					//Check if cell is valid
					if(tabla.getSelectedRow() != -1 && tabla.getSelectedColumn() != -1){
						//Valid
						String rowName = tabla.getSelectedRow()==-1?"":(String)((Serie)principal.getMundo().darSeries().get(0)).getDatos().get(vertices.get(tabla.getSelectedRow()).getId()); 
						String columnName = tabla.getSelectedColumn()==-1?"":(String)((Serie)principal.getMundo().darSeries().get(0)).getDatos().get(vertices.get(tabla.convertColumnIndexToModel(tabla.getSelectedColumn())).getId()); 
						String row = vertices.get(tabla.getSelectedRow()).getId()+(rowName.equals("")?"":(" ["+rowName+"]"));
						String column = vertices.get(tabla.convertColumnIndexToModel(tabla.getSelectedColumn())).getId()+(columnName.equals("")?"":(" ["+columnName+"]"));
						lab.setText((es?"Celda Actual: ":"Current Cell: ")+"("+row+","+column+")");
					}
				}
			});
			// Because the window is modal, this call blocks until the result window is closed.
			temp.setVisible(true);
		}
		// Floyd-Warshall uses every pair of vertices, so the start and end pickers are disabled
		// while it is selected.
		if(source == radioFloydWarshall || source == radioBellmanFord || source == radioDijkstra){
			//Mirar cual esta escogido
			if(radioFloydWarshall.isSelected()){
				comboEnd.setEnabled(false);
				comboStart.setEnabled(false);
				txtResult.setText(es?"Se abrir\ufffd una ventana nueva para mostrar el resultado":"A new window will open to show the result");
			}else{
				comboEnd.setEnabled(true);
				comboStart.setEnabled(true);
				// Switching back to a single-path algorithm clears any earlier message.
				txtResult.setText("");
			}
		}
	}
}
