/*
 * Provides the main Swing window for editing a network model and runs the graph analyses offered
 * in its menus. A single ModeloTabla held in mundo backs the data table, the connectivity table
 * and the three matrix panels. actionPerformed routes most menu items and the cluster-tree buttons
 * to a dialog, a file operation or one of the analysis methods here, and actualizarInterfaz has to
 * run after any change to mundo so every table is rebuilt. Drawing puts a graph in g, creates diag
 * and calls componentResized, which starts a GraphResizedThread and polls its progress with a
 * Timer. The cut-set and k-connectivity searches enumerate index combinations with counters,
 * addOne and nCr, temporarily remove and restore vertices or edges, and publish results through
 * the volatile fields progress, stop, vertexCutSets and edgeCutSets, which highlightCutSet and
 * highlightAllCutSets read afterwards.
 */
package net.torsavik;

import edu.uci.ics.jung.algorithms.cluster.WeakComponentClusterer;
import edu.uci.ics.jung.algorithms.scoring.ClosenessCentrality;
import edu.uci.ics.jung.algorithms.scoring.DegreeScorer;
import edu.uci.ics.jung.graph.DirectedGraph;
import edu.uci.ics.jung.graph.DirectedSparseGraph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import lca.interfaz.InterfazLCA;
import lca.mundo.Clonador;

import net.quavera.BetweennessCentrality;
import net.quavera.Cluster;
import net.quavera.ClusteringCoefficient;
import net.quavera.ConnectivityComparator;
import net.quavera.Edge;
import net.quavera.EdgeBackup;
import net.quavera.EdgeBetweennessClusterer;
import net.quavera.EdgeDijkstraComparator;
import net.quavera.EdgeWeightTransformer;
import net.quavera.GraphDisconnectedException;
import net.quavera.GraphUtil;
import net.quavera.KMedoidsClusterer;
import net.quavera.KernelApplier;
import net.quavera.ModeloReliability;
import net.quavera.ModeloTabla;
import net.quavera.NormalConnectivityInspector;
import net.quavera.RowNumberTable;
import net.quavera.VertexDijkstraComparator;
import net.quavera.Vertice;
import net.sf.javaml.clustering.mcl.MarkovClustering;
import net.sf.javaml.clustering.mcl.SparseMatrix;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jgraph.JGraph;
import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.alg.FloydWarshallShortestPaths;
import org.jgrapht.alg.StrongConnectivityInspector;
import org.jgrapht.ext.JGraphModelAdapter;
import org.jgrapht.generate.CompleteBipartiteGraphGenerator;
import org.jgrapht.generate.CompleteGraphGenerator;
import org.jgrapht.generate.EmptyGraphGenerator;
import org.jgrapht.generate.HyperCubeGraphGenerator;
import org.jgrapht.generate.LinearGraphGenerator;
import org.jgrapht.generate.RingGraphGenerator;
import org.jgrapht.generate.ScaleFreeGraphGenerator;
import org.jgrapht.generate.StarGraphGenerator;
import org.jgrapht.generate.WheelGraphGenerator;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;
import org.jgrapht.traverse.DepthFirstIterator;

import rel.interfaz.InterfazRel;

import simulacion.interfaz.DialogoCopyright;
import simulacion.interfaz.Idioma;
import simulacion.interfaz.InterfazSimulacion;
import simulacion.interfaz.JTableCustom;
import simulacion.interfaz.PdfHelpDialog;

import spreadsheet.interfaz.ExcelAdapter;
import spreadsheet.interfaz.InterfazSpreadsheet;
import spreadsheet.mundo.Serie;

/**
 * Interfaz Gráfica del Programa
 *
 */
@SuppressWarnings("unchecked")
public class InterfazNet extends JFrame implements ActionListener, ListSelectionListener, ComponentListener{
	/**
	 * Connectivity criteria passed to the k-connectivity and cut-set methods. WEAK checks
	 * reachability ignoring edge direction, NORMAL asks every pair (or the chosen pair) to be
	 * reachable in at least one direction, STRONG asks for both directions, and A_TO_B asks only
	 * for a path from the first chosen vertex to the second. In kVertexConnectivity and
	 * kEdgeConnectivity any value other than WEAK or STRONG falls into the NORMAL test.
	 */
	public final static int WEAK_CONNECTIVITY=0;
	public final static int NORMAL_CONNECTIVITY=1;
	public final static int STRONG_CONNECTIVITY=2;
	public final static int A_TO_B_CONNECTIVITY=3;

	/**
	 * Constante de versión de serialización
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Constante de número 1 en BigInteger
	 */
	private final static BigInteger one=new BigInteger("1");
	
	/**
	 * Tablas de los datos, de la conectividad, mundo, y los ExcelAdapter
	 * Las adaptadoras obviamente permiten usar Ctrl+C y Ctrl+V desde Excel
	 */
	private JTableCustom tabla,tablaConectividad;

	/**
	 * The single model behind every table and panel of this window; the graphs analysed here are
	 * taken from it through getGrafo, and loading, saving, starting a new model and generating a
	 * network all read or replace its contents.
	 */
	private ModeloTabla mundo;
	private ExcelAdapter excelAdapter,excelAdapter2;
	
	/**
	 * Panel donde se guardan todos los otros paneles
	 */
	private JTabbedPane tabbedPane;
	
	/**
	 * Label de "Celda Actual"
	 */
	private JLabel lab;

	/**
	 * Items de los menús
	 */
	private JMenuItem itemGraficar,itemGraficarRing,itemShortestPath,itemNodeStatistics,itemNodeStatisticsAnalysis,itemNuevo,itemGuardar,itemGuardarComo,itemCargar,itemCerrar,itemAbout,itemGenerateRandomNetwork,itemVerticesAreConnected,itemIrACelda,itemDeleteVertex,itemExportarExcel,itemPegarExcel,itemMaxFlow,itemKConnectivity,itemCutSets,itemClustering,itemReliabilityBetweenNodes;
	
	/**
	 * Radio items kept in one ButtonGroup; choosing either one sets the model's LL flag, and
	 * actualizarInterfaz copies the flag back into them so they match a loaded or newly built
	 * model.
	 */
	private JRadioButtonMenuItem itemXY,itemLatLon;
	
	/**
	 * Items de las herramientas del 2R
	 */
	private JMenuItem item2RData,item2RRel,item2RLCA,item2RSim;
	
	/**
	 * Item de la documentacion del programa
	 */
	private JMenuItem itemDocumentacion;

	/**
	 * Scroll de las tablas
	 */
	private JScrollPane scrollTabla2;
	
	/**
	 * Boolean de si se habla español o inglés
	 */
	private boolean es = Idioma.isEs();
	
	/**
	 * Archivo actualmente con lo cargado y guardado
	 */
	private File archivo;
	
	/**
	 * Panels de las tablas de la matriz de pesos, probabilidades de falla, demanda y capacidad.
	 */
	private PanelWeightMatrix panelWeightMatrix;
	private PanelFailureProb panelFailureProb;
	private PanelDemandCapacity panelDemandCapacity;
	
	/**
	 * Frame donde graficar
	 */
	private JFrame diag;
	
	/**
	 * Objetos necesarios para construir los grafos
	 */
	private JGraphModelAdapter <Vertice,Edge> jgAdapter;
	/**
	 * Graph currently drawn in diag. Each drawing action replaces it, and componentResized reads
	 * it when the frame is resized, so it has to be set before diag receives a resize event.
	 */
	private ListenableDirectedWeightedGraph<Vertice, Edge> g;
	/**
	 * Bounding box of the drawn vertices' coordinates, handed to GraphResizedThread to scale
	 * positions to the frame; while it is being computed, -1 marks a bound not set yet.
	 */
	private double minX,minY,maxX,maxY;
	/**
	 * True when the last drawing was started from the Ring Graph item; every other drawing path
	 * sets it to false before drawing.
	 */
	private boolean ring;
	
	/**
	 * Variables para guardar las dimensiones previas del frame
	 */
	private int prevWidth,prevHeight;
	
	/**
	 * Thread que se encarga de graficar los vértices y los arcos por separado, así no quedaba la interfaz sin responder.
	 */
	private GraphResizedThread t;
	
	/**
	 * Conjuntos de corte de vértices y arcos
	 */
	protected volatile ArrayList<ArrayList<Vertice>> vertexCutSets=new ArrayList<ArrayList<Vertice>>();
	/**
	 * Cut sets found by the last runs of vertexCutSets and edgeCutSets, in discovery order. Each
	 * run clears its own list first; highlightCutSet reads one entry by index, and
	 * highlightAllCutSets walks the whole list in the same order as the reliability model's
	 * cut-set probabilities.
	 */
	protected volatile ArrayList<ArrayList<Edge>> edgeCutSets=new ArrayList<ArrayList<Edge>>();
	
	/**
	 * Arreglo de contadores que guarda el último combo generado
	 */
	protected volatile ArrayList<Integer> counters;
	
	/**
	 * Para controlar el progreso
	 */
	protected volatile BigInteger progress;
	
	/**
	 * Para frenar los procedimientos
	 */
	protected volatile boolean stop;
	
	/**
	 * Progreso de los procedimientos
	 */
	private ProgressMonitor progressDialog;
	
	/**
	 * Monitor de actividad
	 */
	private Timer activityMonitor;
	
	/**
	 * Árbol de visualización de resultados de clustering
	 */
	private JTree tree;
	
	/**
	 * Botones para graficar los nodos de un cluster; real y ficticio
	 */
	private JButton butGraphTree1;
	/**
	 * The four tree buttons are recreated by every createTreeDialog call, so actionPerformed
	 * always compares against the ones of the cluster dialog opened last.
	 */
	private JButton butGraphTree2;
	
	/**
	 * Botones para analizar un cluster; real y ficticio
	 */
	private JButton butAnalyzeTree1;
	private JButton butAnalyzeTree2;
	
	/**
	 * Dialogo donde se muestra el árbol y los botones
	 */
	private JDialog dialogoTree;
	
	/**
	 * Constructor de la interfaz
	 */
	public InterfazNet()
	{			
		// A null file means the model has never been saved or loaded here, so Save behaves like
		// Save As until a path is chosen.
		archivo=null;
		
		//Label actual
		lab=new JLabel(es?"Celda Actual: (-1,-1)":"Current Cell: (-1,-1)");
		lab.setFont(new Font(lab.getFont().getName(), Font.BOLD, 16));
		
		//Es para usar el logo propio en vez del logo de Java
		this.setIconImage(new ImageIcon(getClass().getResource("/data/icon.png")).getImage());
		//Incializa la interfaz
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The main window keeps a fixed size; the tables inside it scroll instead.
		this.setResizable(false);
		this.setTitle(es?"2R Net":"2R Net");
		this.setSize(new Dimension(600, 600));
		this.setLocationRelativeTo(null);
		
		// The menu items register this frame as their listener, so each click ends in
		// actionPerformed, which tells them apart by object identity.
		JMenu menuArchivo = new JMenu(es?"Archivo":"File");
		itemNuevo=new JMenuItem(es?"Nuevo":"New");
		itemCargar=new JMenuItem(es?"Abrir":"Open");
		itemGuardar=new JMenuItem(es?"Guardar":"Save");
		itemGuardarComo=new JMenuItem(es?"Guardar Como...":"Save As...");
		itemCerrar=new JMenuItem(es?"Cerrar":"Close");
		itemNuevo.addActionListener(this);
		itemCargar.addActionListener(this);
		itemGuardar.addActionListener(this);
		itemGuardarComo.addActionListener(this);
		itemCerrar.addActionListener(this);
		menuArchivo.add(itemNuevo);
		menuArchivo.add(itemCargar);
		menuArchivo.add(itemGuardar);
		menuArchivo.add(itemGuardarComo);
		menuArchivo.add(itemCerrar);		
		
		JMenu menuEditar=new JMenu(es?"Editar":"Edit");
		itemIrACelda=new JMenuItem(es?"Ir a celda...":"Go to cell...");
		itemIrACelda.addActionListener(this);
		itemDeleteVertex=new JMenuItem(es?"Borrar Dato Seleccionado (DEL)":"Delete Selected Data Point (DEL)");
		itemDeleteVertex.addActionListener(this);
		itemPegarExcel=new JMenuItem(es?"Pegar Datos de Excel (ctrl+v)":"Paste Excel Data (ctrl+v)");
		// Pasting itself is done by the ExcelAdapter bound to the table through ctrl+v; this item
		// only shows a reminder.
		itemPegarExcel.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				JOptionPane.showMessageDialog(null, es?"Por favor use ctrl+v para esta funcionalidad":"Please use ctrl+v for this functionality", "Info.", JOptionPane.WARNING_MESSAGE);
			}
		});
		itemExportarExcel=new JMenuItem(es?"Exportar Datos a Excel":"Export Data to Excel");
		itemExportarExcel.addActionListener(this);
		menuEditar.add(itemIrACelda);
		menuEditar.add(itemDeleteVertex);		
		menuEditar.add(itemPegarExcel);
		menuEditar.add(itemExportarExcel);
		
		JMenu menuModelo=new JMenu(es?"Ver":"View");
		itemGraficar=new JMenuItem(es?"Graficar Normal":"Normal Graph");
		itemGraficar.addActionListener(this);
		itemGraficarRing=new JMenuItem(es?"Graficar Anillo":"Ring Graph");
		itemGraficarRing.addActionListener(this);
		menuModelo.add(itemGraficar);
		menuModelo.add(itemGraficarRing);
		
		JMenu menuNode=new JMenu(es?"Nodo":"Node");
		itemNodeStatistics=new JMenuItem(es?"Estad\ufffdsticas de un Nodo":"Statistics of a Node");
		itemNodeStatistics.addActionListener(this);
		itemNodeStatisticsAnalysis=new JMenuItem(es?"An\ufffdlisis General de Estad\ufffdsticas":"Overall Statistics Analysis");
		itemNodeStatisticsAnalysis.addActionListener(this);
		menuNode.add(itemNodeStatistics);
		menuNode.add(itemNodeStatisticsAnalysis);
		
		// The max flow, k-connectivity and cut-set items are created here but are placed in the
		// Reliability menu below.
		JMenu menuNetwork=new JMenu(es?"Red":"Network");
		itemGenerateRandomNetwork=new JMenuItem(es?"Generar Red Aleatoria":"Generate Random Network");
		itemGenerateRandomNetwork.addActionListener(this);
		itemVerticesAreConnected=new JMenuItem(es?"\ufffdA y B est\ufffdn conectados?":"Are A and B connected?");
		itemShortestPath=new JMenuItem(es?"Camino M\ufffds Corto":"Shortest Path");
		itemShortestPath.addActionListener(this);
		itemVerticesAreConnected.addActionListener(this);
		itemMaxFlow=new JMenuItem(es?"Flujo M\ufffdx. (Edmonds-Karp)":"Max. Flow (Edmonds-Karp)");
		itemMaxFlow.addActionListener(this);
		itemKConnectivity=new JMenuItem(es?"K-Conectividad":"K-Connectivity");
		itemKConnectivity.addActionListener(this);
		itemCutSets=new JMenuItem(es?"Conjuntos de Corte":"Cut Sets");
		itemCutSets.addActionListener(this);
		itemClustering=new JMenuItem("Clustering");
		itemClustering.addActionListener(this);
		menuNetwork.add(itemVerticesAreConnected);
		menuNetwork.add(itemClustering);
		menuNetwork.add(itemGenerateRandomNetwork);
		menuNetwork.add(itemShortestPath);
		
		itemReliabilityBetweenNodes=new JMenuItem(es?"Confiabilidad Entre 2 Nodos":"Reliability Between 2 Nodes");
		itemReliabilityBetweenNodes.addActionListener(this);
		
		JMenu menuReliability=new JMenu(es?"Confiabilidad":"Reliability");
		menuReliability.add(itemCutSets);
		menuReliability.add(itemKConnectivity);
		menuReliability.add(itemMaxFlow);
		menuReliability.add(itemReliabilityBetweenNodes);
		
		JMenu menuCoorSystem=new JMenu(es?"Sistema de Coordenadas":"Coordinate System");
		// X/Y starts selected; nuevo and generateGraph select it again when they rebuild the
		// model.
		itemXY=new JRadioButtonMenuItem("X/Y", true);
		itemXY.addActionListener(this);
		itemLatLon=new JRadioButtonMenuItem("LON/LAT",false);
		itemLatLon.addActionListener(this);
		ButtonGroup gr=new ButtonGroup();
		gr.add(itemXY);
		gr.add(itemLatLon);
		menuCoorSystem.add(itemXY);
		menuCoorSystem.add(itemLatLon);
		
		JMenu menuAyuda=new JMenu(es?"Ayuda":"Help");
		itemDocumentacion=new JMenuItem(es?"Documentaci\ufffdn":"Documentation");
		itemDocumentacion.addActionListener(this);
		itemAbout=new JMenuItem("About");
		itemAbout.addActionListener(this);
		menuAyuda.add(itemDocumentacion);
		menuAyuda.add(itemAbout);
		
		JMenu menu2RSoft=new JMenu("2R Soft");
		item2RData=new JMenuItem("2R Data");
		item2RRel=new JMenuItem("2R Rel");
		item2RLCA=new JMenuItem("2R LCA");
		item2RSim=new JMenuItem("2R Sim");
		item2RLCA.addActionListener(this);
		item2RData.addActionListener(this);
		item2RRel.addActionListener(this);
		item2RSim.addActionListener(this);
		menu2RSoft.add(item2RData);
		menu2RSoft.add(item2RLCA);
		menu2RSoft.add(item2RRel);
		menu2RSoft.add(item2RSim);
		
		JMenuBar menuBar=new JMenuBar();
		menuBar.add(menuArchivo);
		menuBar.add(menuEditar);
		menuBar.add(menuModelo);
		menuBar.add(menuNode);
		menuBar.add(menuNetwork);
		menuBar.add(menuReliability);
		menuBar.add(menuCoorSystem);
		menuBar.add(menuAyuda);
		menuBar.add(menu2RSoft);
		setJMenuBar(menuBar);

		// The model is created before the tables and panels because each of them reads its data
		// from it.
		mundo = new ModeloTabla(false);	
		//Se crea la tabla con los datos
		tabla=new JTableCustom(mundo);
		//Se crea el ExcelAdapter para la anterior
		excelAdapter=new ExcelAdapter(tabla);
		// Single-cell selection keeps the key handler below working on exactly one row and one
		// column.
		tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//Scroll para la tabla
		JScrollPane scrollTabla=new JScrollPane(tabla);
		scrollTabla.setPreferredSize(new Dimension(600, 470));
		scrollTabla.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollTabla.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);		

		//Key Listener para poder borrar un dato con el Delete
		tabla.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Handles plain key presses outside edit mode: Shift alone, action keys and Ctrl
				// or Alt chords are ignored so the clipboard shortcuts and navigation keep their
				// usual behaviour. Nothing happens without a selected cell. Delete removes the
				// whole data row; any other key opens the editor on the selected cell and selects
				// its text, so typed characters replace the old value.
				if (!tabla.isEditing() && !e.isActionKey() && !e.isControlDown() && !e.isAltDown() && e.getKeyCode()!=KeyEvent.VK_SHIFT)
				{
					int rowIndexStart = tabla.getSelectedRow();
			        int colIndexStart = tabla.getSelectedColumn();
			        if (rowIndexStart==-1 || colIndexStart==-1)
			        	return;
			        
					if(e.getKeyCode()==KeyEvent.VK_DELETE)
					{
						// Deleting a data row changes the vertex list, so every dependent table is
						// rebuilt right afterwards.
						mundo.deleteRow(rowIndexStart);
						actualizarInterfaz();
						return;
					}
					//Se empieza a editar la celda automáticamente, y se selecciona todo el texto
					tabla.editCellAt(rowIndexStart, colIndexStart);
					Component c = tabla.getEditorComponent();
					if (c instanceof JTextComponent)
						((JTextComponent)c).selectAll();
				}
			}
		});
		
		//Se crea la tabla de conectividad con los nodos
		tablaConectividad=new JTableCustom(mundo.getConectividad());
		// The connectivity matrix has one column per node, so automatic column resizing is off and
		// the horizontal scroll bar is used instead.
		tablaConectividad.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		//Adaptador para pegar y copiar de Excel
		excelAdapter2=new ExcelAdapter(tablaConectividad);
		tablaConectividad.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		//Scroll con la tabla
		scrollTabla2=new JScrollPane(tablaConectividad);
		scrollTabla2.setPreferredSize(new Dimension(600, 470));
		scrollTabla2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollTabla2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		//Esto es para tener numerados los nodos de 0-x en la conectividad
		JTable rowTable=new RowNumberTable(tablaConectividad);
		scrollTabla2.setRowHeaderView(rowTable);
		scrollTabla2.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowTable.getTableHeader());
		
		//Key Listener para poder borrar un dato de conectividad con el Delete
		tablaConectividad.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				if (!tablaConectividad.isEditing() && !e.isActionKey() && !e.isControlDown() && !e.isAltDown() && e.getKeyCode()!=KeyEvent.VK_SHIFT)
				{					
					int rowIndexStart = tablaConectividad.getSelectedRow();
			        int colIndexStart = tablaConectividad.getSelectedColumn();
			        if (rowIndexStart==-1 || colIndexStart==-1)
			        	return;
			        
					// In this table Delete only empties the selected cell, unlike the data table
					// where it removes a whole row.
					if(e.getKeyCode()==KeyEvent.VK_DELETE)
					{
						tablaConectividad.setValueAt("", rowIndexStart, colIndexStart);
						return;
					}				
					
					//Se empieza a editar la celda automáticamente, y se selecciona todo el texto
					tablaConectividad.editCellAt(rowIndexStart, colIndexStart);
					Component c = tablaConectividad.getEditorComponent();
					if (c instanceof JTextComponent)
						((JTextComponent)c).selectAll();
				}
			}
		});
		
		//Los listeners para saber si cambia la celda seleccionada y así actualizar el label de cuál es la celda actual. Cada vez que se cambia la celda
		// de conectividad
		tablaConectividad.getSelectionModel().addListSelectionListener(this);
		// Listening on both the row and the column selection models makes valueChanged run when
		// the selection moves horizontally as well as vertically, keeping the Current Cell label
		// in step.
		tablaConectividad.getColumnModel().getSelectionModel().addListSelectionListener(this);
		
		//Se construye todo el panel principal con la tabla de datos
		JPanel panelPrincipal = new JPanel();
		panelPrincipal.setPreferredSize(new Dimension(600, 470));
		panelPrincipal.setLayout(new FlowLayout());
		panelPrincipal.add(scrollTabla);
		
		//Se construye todo el panel de conectividad utilizando la tabla de conectividad y el label de celda, al cual se le centra
		JPanel temp = new JPanel();
		temp.setSize(600, 400);
		temp.setPreferredSize(new Dimension(600, 400));
		temp.setLayout(new BorderLayout());
		temp.add(scrollTabla2,BorderLayout.CENTER);
		temp.add(lab,BorderLayout.SOUTH);
		lab.setHorizontalAlignment(SwingConstants.CENTER);
		
		//Se crean los otros 3 paneles de las otras tablas
		panelWeightMatrix=new PanelWeightMatrix(this);
		panelFailureProb=new PanelFailureProb(this);
		panelDemandCapacity=new PanelDemandCapacity(this);
		
		//Se crea el tabbed pane donde se ubican todos los panels
		tabbedPane=new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.setPreferredSize(new Dimension(600, 550));
		tabbedPane.add(panelPrincipal,es?"Principal":"Main",0);
		tabbedPane.add(temp,es?"Conectividad":"Connectivity", 1);
		tabbedPane.add(panelWeightMatrix,es?"Matriz de Pesos":"Weight Matrix", 2);
		tabbedPane.add(panelFailureProb,es?"Prob. de Falla":"Failure Prob.", 3);
		tabbedPane.add(panelDemandCapacity,es?"Capacidad/Demanda":"Capacity/Demand", 4);
		
		this.add(tabbedPane);
	}
	
	/**
	 * Método que inicia el programa
	 * @param args Argumentos de ejecución pueden ser null
	 */
	public static void main(String[] args) 
	{
		// If the Metal look and feel cannot be set, the exception is ignored and the default look
		// and feel stays in use.
		try 
		{
			/**
			 * Se cambia el look and feel para que todos los componentes de la interfaz sean realizados en Metal y sean consistentes
			 * en todos los sistemas operativos donde se pueda ejecutar el programa.
			 */
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} 
		catch (Exception e) 
		{
			
		}
		InterfazNet nueva = new InterfazNet();
		nueva.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) 
	{
		// Dispatches by comparing the event source with the stored components; the analysis
		// branches guard their dialog with a minimum vertex count and show an error message
		// instead when the graph is too small.
		Object source=arg0.getSource();
		if(source==itemGraficar || source==itemGraficarRing)
		{
			// Closing the previous drawing and resetting the remembered size to -1 makes the next
			// componentResized call see a new size and start drawing.
			if(this.diag!=null)
			{
				diag.dispose();
				prevWidth=-1;
				prevHeight=-1;
			}
			
			// ring decides the layout handed to GraphResizedThread: true only for the Ring Graph
			// item.
			ring=source==itemGraficarRing;

            // Obtiene el grafo del ListenableDirectedWeightedGraph
			g = mundo.getGrafo(true);
			if(g.vertexSet().size()>0)
			{
				// Crea un objeto visible
	            dibujarGrafo();
			}
			else
				JOptionPane.showMessageDialog(this,es?"La red debe contener por lo menos dos v\ufffdrtices conectados":"The network must contains at least two connected vertices", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if(source==this.itemXY || source==this.itemLatLon)
		{
			// The coordinate system is stored in the model, then the tables are rebuilt and the
			// radio items resynchronised from it.
			mundo.setLL(itemLatLon.isSelected());
			actualizarInterfaz();
		}
		else if(source==itemKConnectivity)
		{
			// The k-connectivity, cut-set and reliability dialogs all need at least two vertices.
			if(mundo.getGrafo(true).vertexSet().size()>1)
			{
				NetworkKConnectivityDialog diag=new NetworkKConnectivityDialog(this);
				diag.setVisible(true);
			}
			else
				JOptionPane.showMessageDialog(this,es?"El grafo necesita 2 o m\ufffds v\ufffdrtices para correr este m\ufffdtodo":"The graph needs 2 or more vertices to run this method", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if(source==itemCutSets)
		{
			if(mundo.getGrafo(true).vertexSet().size()>1)
			{
				CutSetsDialog diag=new CutSetsDialog(this);
				diag.setVisible(true);
			}
			else
				JOptionPane.showMessageDialog(this,es?"El grafo necesita 2 o m\ufffds v\ufffdrtices para correr este m\ufffdtodo":"The graph needs 2 or more vertices to run this method", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if(source==itemReliabilityBetweenNodes)
		{
			if(mundo.getGrafo(true).vertexSet().size()>1)
			{
				NodeReliabilityDialog diag=new NodeReliabilityDialog(this);
				diag.setVisible(true);
			}
			else
				JOptionPane.showMessageDialog(this,es?"El grafo necesita 2 o m\ufffds v\ufffdrtices para correr este m\ufffdtodo":"The graph needs 2 or more vertices to run this method", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if(source==itemExportarExcel)
		{
			//Interfaz para guardar el archivo xlsx
			JFileChooser fc=new JFileChooser();
			// Only directories and .xlsx paths are listed in the chooser.
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileFilter(new FileFilter() 
			{
				@Override
				public boolean accept(File path) 
				{
					if(path.isDirectory()||path.getAbsolutePath().endsWith(".xlsx"))
						return true;
					return false;
				}
				@Override
				public String getDescription() 
				{
					return "Excel files (*.xlsx)";
				}
			});
			int resp=fc.showSaveDialog(this);
			
			if(resp==JFileChooser.APPROVE_OPTION)
			{
				File archivo=fc.getSelectedFile();
				String name=archivo.getName();
				// A name with no dot gets .xlsx appended, so red becomes red.xlsx, while red.v2 is
				// kept as typed and still written in xlsx format.
				if(name.indexOf('.')==-1)
				{
					name+=".xlsx";
					archivo=new File(archivo.getParentFile(),name);
				}
				
				// An existing directory with the chosen name is refused instead of being opened as
				// the output file.
				if(archivo.exists() && !archivo.isFile())
				{
					JOptionPane.showMessageDialog(this, 
							es?"No se puede sobre-escribir un directorio como si fuera un archivo"
									:"Cannot overwrite a directory as if it were file", 
								"Error", JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					//Metodo para guardar en xlsx
					try
					{					
						// Six sheets in a fixed order, each a copy of one table; capacity and
						// demand both come from the Capacity/Demand panel, from its first and its
						// second table. Any exception while building or writing the workbook ends
						// in the generic error message.
						Workbook wb=new XSSFWorkbook();
						Sheet sheetData=wb.createSheet(es?"Datos":"Data");
						Sheet sheetConnectivityMatrix=wb.createSheet(es?"Matriz de Conectividad":"Connectivity Matrix");
						Sheet sheetWeightMatrix=wb.createSheet(es?"Matriz de Pesos":"Weight Matrix");
						Sheet sheetFailureProb=wb.createSheet(es?"Probabilidad de Falla":"Failure Probability");
						Sheet sheetCapacity=wb.createSheet(es?"Matriz de Capacidad":"Capacity Matrix");
						Sheet sheetDemand=wb.createSheet(es?"Matriz de Demanda":"Demand Matrix");
						
						writeTableToExcel(sheetData,tabla);
						writeTableToExcel(sheetConnectivityMatrix,tablaConectividad);
						writeTableToExcel(sheetWeightMatrix,panelWeightMatrix.getTabla());
						writeTableToExcel(sheetFailureProb,panelFailureProb.getTabla());
						writeTableToExcel(sheetCapacity,panelDemandCapacity.getTabla());
						writeTableToExcel(sheetDemand,panelDemandCapacity.getTabla2());
						
						// try-with-resources closes the output stream even when writing the
						// workbook fails.
						try(FileOutputStream fileOut=new FileOutputStream(archivo))
						{
							wb.write(fileOut);
						}
						
						JOptionPane.showMessageDialog(this, 
								es?"Se han exportado los datos sin problemas":"The data was successfully exported", 
								es?"Guardado":"Saved",JOptionPane.INFORMATION_MESSAGE);
					}
					catch(Exception e)
					{
						JOptionPane.showMessageDialog(this, 
								es?"Error al exportar los datos"
										:"Error while exporting data", 
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}			
		}
		else if(source==itemShortestPath)
		{
			if(mundo.getGrafo(true).vertexSet().size()>1)
			{
				ShortestPathDialog diag=new ShortestPathDialog(this,mundo.getGrafo(true));
				diag.setVisible(true);
			}
			else
				JOptionPane.showMessageDialog(this,es?"El grafo necesita 2 o m\ufffds v\ufffdrtices para correr este m\ufffdtodo":"The graph needs 2 or more vertices to run this method", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if(source==itemVerticesAreConnected)
		{
			// The connectivity check reads the graph with getGrafo(false), unlike most other
			// analyses, and still needs two vertices.
			if(mundo.getGrafo(false).vertexSet().size()>1)
			{
				NodeConnectivityDialog cd=new NodeConnectivityDialog(this,mundo.getGrafo(false));
				cd.setVisible(true);
			}
			else
				JOptionPane.showMessageDialog(this,es?"El grafo necesita 2 o m\ufffds v\ufffdrtices para correr este m\ufffdtodo":"The graph needs 2 or more vertices to run this method", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if(source==itemNodeStatistics)
		{			
			// Node statistics need at least three vertices; the betweenness normalisation below
			// divides by (n-1)(n-2)/2, which is zero for n=2.
			if(mundo.getGrafo(true).vertexSet().size()>2)
			{				
				NodeStatisticsDialog nsd=new NodeStatisticsDialog(this,mundo.getGrafo(true));
				nsd.setVisible(true);
			}
			else
				JOptionPane.showMessageDialog(this,es?"El grafo necesita 3 o m\ufffds v\ufffdrtices conectados para correr este m\ufffdtodo":"The graph needs 3 or more connected vertices to run this method", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if(source==itemNodeStatisticsAnalysis)
		{			
			if(mundo.getGrafo(true).vertexSet().size()>2)
			{				
				// The option strings are matched by position in the loop below, so reordering this
				// array changes which statistic each label computes.
				String[] opciones={"Betweenness Centrality (Normalized)","Closeness Centrality","Clustering Coefficient","Degree Centrality","Degree In","Degree Out"};
				String statistic=(String)JOptionPane.showInputDialog(this, es?"Estad\ufffdstica":"Statistic", es?"Estad\ufffdstica":"Statistic", JOptionPane.QUESTION_MESSAGE, null, opciones, opciones[0]);
				if(statistic!=null)
				{
			        ListenableDirectedWeightedGraph<Vertice, Edge> graph=mundo.getGrafo(true);
			        ArrayList<Double> list=new ArrayList<Double>();
			        // prepararGrafo runs first so the graph's edge weights match the current
			        // weighting mode before the JUNG copy and the scorers that receive graph are
			        // built.
			        prepararGrafo(graph);
			        // Se convierte a JUNG para calcular las medidas de centralidad
			        DirectedGraph<Vertice, Edge> jung = convertToJUNG(graph);
			        BetweennessCentrality<Vertice, Edge> bc=new BetweennessCentrality<Vertice, Edge>(jung, new EdgeWeightTransformer(graph));
					ClosenessCentrality<Vertice, Edge> cc=new ClosenessCentrality<Vertice, Edge>(jung,new EdgeWeightTransformer(graph));
					DegreeScorer<Vertice> dc=new DegreeScorer<Vertice>(jung);
					Map<Vertice, Double> ccoef=ClusteringCoefficient.clusteringCoefficients(jung);

					int n=graph.vertexSet().size();
			        Iterator<Vertice> vertices=graph.vertexSet().iterator();
			        while(vertices.hasNext())
			        {
			        	Vertice v1=vertices.next();
			        	// Betweenness is divided by the number of vertex pairs not involving the
			        	// vertex, (n-1)(n-2)/2: with n=5 the divisor is 6, so a raw score of 3
			        	// becomes 0.5. Degree centrality is divided by n-1: with n=5 a degree of 2
			        	// becomes 0.5. Closeness, clustering coefficient and in/out degree are
			        	// used as computed.
			        	if(statistic.equals(opciones[0]))
			        		list.add(bc.getVertexScore(v1)/((n-1)*(n-2)/2.0));
			        	else if(statistic.equals(opciones[1]))
			        		list.add(cc.getVertexScore(v1));
			        	else if(statistic.equals(opciones[2]))
			        		list.add(ccoef.get(v1));
			        	else if(statistic.equals(opciones[3]))
			        		list.add(dc.getVertexScore(v1)/((double) (n-1)));
			        	else if(statistic.equals(opciones[4]))
							list.add(new Double(graph.inDegreeOf(v1)));
						else if(statistic.equals(opciones[5]))
							list.add(new Double(graph.outDegreeOf(v1)));
			        }
			        
			        // ok becomes true at the first pair of neighbouring values that differ; the
			        // histogram is shown only when the values are not all equal.
			        boolean ok=false;
			        for(int i=0;i<list.size()-1 && !ok;i++)
			        {
			        	if(list.get(i).compareTo(list.get(i+1))!=0)
			        		ok=true;
			        }
			        
			        if(ok)
			        {
			        	DialogoHistogramas dh=new DialogoHistogramas(list,statistic,this);
						dh.setVisible(true);
			        }
			        else
			        	JOptionPane.showMessageDialog(this, es?"El valor de la estad\ufffdstica siempre es el mismo":"The statistic's value is always the same", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
			else
				JOptionPane.showMessageDialog(this,es?"El grafo necesita 3 o m\ufffds v\ufffdrtices conectados para correr este m\ufffdtodo":"The graph needs 3 or more connected vertices to run this method", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if(source==itemCargar)
		{
			// Open first offers to save the current model. Yes saves to the current file or asks
			// for one, No skips saving, and Cancel aborts. A prompt closed without a choice is
			// neither Yes nor Cancel, so loading goes ahead as with No; error becomes true when
			// the save is abandoned or fails, which stops the load.
			boolean error=false;
			int r=JOptionPane.showConfirmDialog(this, 
					es?"\ufffdDesea guardar el modelo actual antes de cargar el otro?"
							:"Do you want to save the current model before opening the other one?", 
						es?"Guardar Antes de Cargar":"Save Before Loading", JOptionPane.YES_NO_CANCEL_OPTION);
			
			if(r==JOptionPane.YES_OPTION)
			{
				// With no current file, Yes asks for a target using the same .2rn naming rule as
				// Save As; with a current file, that file is overwritten.
				if(archivo==null)
				{
					JFileChooser fc=new JFileChooser();
					fc.setAcceptAllFileFilterUsed(false);
					fc.setFileFilter(new FileFilter() 
					{
						@Override
						public boolean accept(File path) 
						{
							if(path.isDirectory()||path.getAbsolutePath().endsWith(".2rn"))
								return true;
							return false;
						}
						@Override
						public String getDescription() 
						{
							return "2R files (*.2rn)";
						}
					});
					int resp=fc.showSaveDialog(this);
					
					if(resp==JFileChooser.APPROVE_OPTION)
					{
						File archivo=fc.getSelectedFile();
						String name=archivo.getName();
						if(name.indexOf('.')==-1)
						{
							name+=".2rn";
							archivo=new File(archivo.getParentFile(),name);
						}
						
						if(archivo.exists() && !archivo.isFile())
						{
							error=true;
							JOptionPane.showMessageDialog(this, 
									es?"No se puede sobre-escribir un directorio como si fuera un archivo"
											:"Cannot overwrite a directory as if it were file", 
										"Error", JOptionPane.ERROR_MESSAGE);
						}
						else
						{
							try(FileOutputStream fos=new FileOutputStream(archivo))
							{
								// The model writes itself to the object stream; closing the stream
								// flushes the serialised data before the success message appears.
								ObjectOutputStream oos=new ObjectOutputStream(fos);
								mundo.write(oos);
								oos.close();
								JOptionPane.showMessageDialog(this, 
										es?"Se ha guardado el modelo sin problemas"
												:"The model has been successfully saved", 
										es?"Guardado":"Saved",JOptionPane.INFORMATION_MESSAGE);
							}
							catch(Exception e)
							{
								error=true;
								JOptionPane.showMessageDialog(this, 
										es?"Error al guardar el modelo"
												:"Error saving the model", 
										"Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else
						error=true;
				}
				else
				{
					try(FileOutputStream fos=new FileOutputStream(archivo))
					{
						ObjectOutputStream oos=new ObjectOutputStream(fos);
						mundo.write(oos);
						oos.close();
						JOptionPane.showMessageDialog(this, 
								es?"Se ha guardado el modelo sin problemas"
										:"The model has been successfully saved",
								es?"Guardado":"Saved",JOptionPane.INFORMATION_MESSAGE);
					}
					catch(Exception e)
					{
						error=true;
						JOptionPane.showMessageDialog(this, 
								es?"Error al guardar el modelo"
										:"Error saving the model",
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			
			if(r==JOptionPane.CANCEL_OPTION)
				error=true;//O sea se cancela la operación de cargar el otro modelo
			
			// The .2rn chooser opens only when the prompt was not cancelled and the save step, if
			// any, succeeded.
			if(error==false)
			{
				JFileChooser fc=new JFileChooser();
				fc.setAcceptAllFileFilterUsed(false);
				fc.setFileFilter(new FileFilter() 
				{
					@Override
					public boolean accept(File path) 
					{
						if(path.isDirectory()||path.getAbsolutePath().endsWith(".2rn"))
							return true;
						return false;
					}
					public String getDescription() 
					{
						return "2R files (*.2rn)";
					}
				});
				int resp=fc.showOpenDialog(this);
				
				if(resp==JFileChooser.APPROVE_OPTION)
				{
					// The local file shadows the field; the field and the window title change only
					// after the model has been read and the tables refreshed, so a failed load
					// keeps the previous file path.
					File archivo=fc.getSelectedFile();
					FileInputStream fis=null;
					try
					{
						fis=new FileInputStream(archivo);
						ObjectInputStream ois=new ObjectInputStream(fis);
						mundo.read(ois);
						ois.close();
						actualizarInterfaz();
						JOptionPane.showMessageDialog(this, 
								es?"Se ha cargado el modelo sin problemas"
										:"The model has been successfully loaded", 
								es?"Cargado":"Loaded",JOptionPane.INFORMATION_MESSAGE);
						this.archivo=archivo;
						this.setTitle((es?"2R Net":"2R Net")+" - "+this.archivo.getName());
					}
					catch(Exception e)
					{
						JOptionPane.showMessageDialog(this, 
								es?"El archivo no tiene el formato apropiado"
										:"The file doesn't have the appropriate format", 
								"Error", JOptionPane.ERROR_MESSAGE);
					}
					finally
					{
						// The file stream is closed here whether or not reading succeeded; on
						// success the object stream has already closed it.
						if(fis!=null)
						{
							try
							{
								fis.close();
							}
							catch(Exception e)
							{
							}
						}
					}
				}
			}
			
		}
		else if(source==itemGuardarComo || (source==itemGuardar && archivo==null))
		{
			// Save As, or Save with no file yet: same chooser and naming rule as above (a name
			// without a dot gets .2rn), and on success the chosen file becomes the current one and
			// appears in the title.
			JFileChooser fc=new JFileChooser();
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileFilter(new FileFilter() 
			{
				@Override
				public boolean accept(File path) 
				{
					if(path.isDirectory()||path.getAbsolutePath().endsWith(".2rn"))
						return true;
					return false;
				}
				@Override
				public String getDescription() 
				{
					return "2R files (*.2rn)";
				}
			});
			int resp=fc.showSaveDialog(this);
			
			if(resp==JFileChooser.APPROVE_OPTION)
			{
				File archivo=fc.getSelectedFile();
				String name=archivo.getName();
				if(name.indexOf('.')==-1)
				{
					name+=".2rn";
					archivo=new File(archivo.getParentFile(),name);
				}
				
				if(archivo.exists() && !archivo.isFile())
				{
					JOptionPane.showMessageDialog(this, 
							es?"No se puede sobre-escribir un directorio como si fuera un archivo"
									:"Cannot overwrite a directory as if it were file", 
								"Error", JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					try(FileOutputStream fos=new FileOutputStream(archivo))
					{
						ObjectOutputStream oos=new ObjectOutputStream(fos);
						mundo.write(oos);
						oos.close();
						JOptionPane.showMessageDialog(this, 
								es?"Se ha guardado el modelo sin problemas"
										:"The model has been successfully saved", 
								es?"Guardado":"Saved",JOptionPane.INFORMATION_MESSAGE);
						this.archivo=archivo;
						this.setTitle((es?"2R Net":"2R Net")+" - "+this.archivo.getName());
					}
					catch(Exception e)
					{
						e.printStackTrace();
						JOptionPane.showMessageDialog(this, 
								es?"Error al guardar el modelo"
										:"Error saving the model", 
								"Error", JOptionPane.ERROR_MESSAGE);
					}
				}

			}
		}
		else if(source==itemGuardar && archivo!=null)
		{
			// Save with a known file overwrites it without asking.
			try(FileOutputStream fos=new FileOutputStream(archivo))
			{
				ObjectOutputStream oos=new ObjectOutputStream(fos);
				mundo.write(oos);
				oos.close();
				JOptionPane.showMessageDialog(this, 
						es?"Se ha guardado el modelo sin problemas"
								:"The model has been successfully saved",
						es?"Guardado":"Saved",JOptionPane.INFORMATION_MESSAGE);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, 
						es?"Error al guardar el modelo"
								:"Error saving the model",
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if(source==itemCerrar)
		{
			// Only this window is disposed; other windows opened from it, such as those created by
			// analyzeTree, stay open.
			this.dispose();
		}	
		else if(source==itemAbout)
		{
			DialogoCopyright dc=new DialogoCopyright(this);
			dc.setVisible(true);
		}
		else if(source==itemNuevo)
		{
			nuevo();
		}
		else if(source==this.itemMaxFlow)
		{
			// The local g holds the model graph and leaves the drawn-graph field untouched; max
			// flow also receives the model's capacity matrix.
			ListenableDirectedWeightedGraph<Vertice, Edge> g=mundo.getGrafo(true);
			if(g.vertexSet().size()>1)
			{
				MaxFlowDialog diag=new MaxFlowDialog(this,g,mundo.getCapacityMatrix());
				diag.setVisible(true);
			}
			else
				JOptionPane.showMessageDialog(this,es?"El grafo necesita 2 o m\ufffds v\ufffdrtices para correr este m\ufffdtodo":"The graph needs 2 or more vertices to run this method", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if(source==itemIrACelda)
		{
			// Both prompts list the model's vertices, and cancelling either one returns null so
			// nothing is selected. The chosen vertices' ids are used directly as row and column
			// indices of the matrices, so ids are expected to match table positions.
			Vertice pre[]=mundo.getGrafo(false).vertexSet().toArray(new Vertice[mundo.getGrafo(false).vertexSet().size()]);
			
			Vertice row=(Vertice) JOptionPane.showInputDialog(this, es?"Nodo 1:":"Node 1:", es?"Fila":"Row", JOptionPane.PLAIN_MESSAGE, null, pre, pre.length>0?pre[0]:null);
			Vertice col=(Vertice) JOptionPane.showInputDialog(this, es?"Nodo 2:":"Node 2:", es?"Columna":"Column", JOptionPane.PLAIN_MESSAGE, null, pre, pre.length>0?pre[0]:null);
			
			if(row!=null && col!=null)
				goToCell(row.getId(), col.getId());
		}
		else if(source==itemDeleteVertex)
		{
			deleteSelectedVertex();
		}
		else if(source==itemGenerateRandomNetwork)
		{			
			RandomNetworkDialog rnd=new RandomNetworkDialog(this);
			rnd.setVisible(true);
		}
		else if(source==itemClustering)
		{
			if(mundo.getGrafo(false).vertexSet().size()>0)
			{		
				ClusteringDialog cd=new ClusteringDialog(this);
				cd.setVisible(true);
			}
			else
				JOptionPane.showMessageDialog(this,es?"El grafo necesita 1 o m\ufffds v\ufffdrtices para correr este m\ufffdtodo":"The graph needs 1 or more vertices to run this method", "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if(source==this.butGraphTree1)
			graphTree(true);
		else if(source==this.butGraphTree2)
			graphTree(false);
		else if(source==butAnalyzeTree1)
			analyzeTree(true);
		else if(source==butAnalyzeTree2)
			analyzeTree(false);
		else if(source==item2RData)
		{
			// The other 2R tools open as independent windows; nothing from this model is passed to
			// them.
			InterfazSpreadsheet is=new InterfazSpreadsheet();
			is.setVisible(true);
		}
		else if(source==item2RRel)
		{
			InterfazRel ir=new InterfazRel();
			ir.setVisible(true);
		}
		else if(source==item2RLCA)
		{
			InterfazLCA il=new InterfazLCA();
			il.setVisible(true);
		}
		else if(source==item2RSim)
		{
			InterfazSimulacion is=new InterfazSimulacion();
			is.setVisible(true);
		}
		else if(source==itemDocumentacion)
		{
			if (Desktop.isDesktopSupported()) 
			{
			    Desktop desktop = Desktop.getDesktop();
			    if (desktop.isSupported(Desktop.Action.OPEN)) 
			    {
			        try 
			        {
			        	// The bundled manual is copied to 2r_net.pdf in the user's home directory,
			        	// replacing any earlier copy, because Desktop.open needs a real file
			        	// rather than a resource inside the program. Any failure, including a
			        	// missing resource, ends in the catch, which shows PdfHelpDialog instead;
			        	// the same dialog is used when Desktop or its open action is unsupported.
			        	String home=System.getProperty("user.home");
			        	File f=new File(home,"2r_net.pdf");

			        	try(InputStream inputStream=getClass().getResourceAsStream("/data/2r_net.pdf");
			        		OutputStream out=new FileOutputStream(f))
			        	{
			        	byte buf[]=new byte[1024];
			        	int len;
			        	// Copies in 1024-byte blocks until read returns -1 at the end of the
			        	// stream.
			        	while((len=inputStream.read(buf))>0)
			        	    out.write(buf,0,len);
			        	}
			        	
			            desktop.open(f);
					} 
			        catch (Exception e) 
					{
						PdfHelpDialog diag=new PdfHelpDialog();
			        	diag.setVisible(true);
					}
			    }
			    else
			    {
		        	PdfHelpDialog diag=new PdfHelpDialog();
		        	diag.setVisible(true);
			    }
			}
			else
			{
	        	PdfHelpDialog diag=new PdfHelpDialog();
	        	diag.setVisible(true);
			}
		}
	}
	
	/**
	 * Rebuilds the view after any change to the model: both table models fire structure changes so
	 * rows and columns are recreated, the three panels refresh, and the coordinate radio items are
	 * set from the model's LL flag. Loading, starting a new model, generation, a coordinate change
	 * and row deletion all call it.
	 */
	private void actualizarInterfaz()
	{
		mundo.fireTableStructureChanged();
		mundo.getConectividad().fireTableStructureChanged();//Se avisa cambio de datos
		panelWeightMatrix.actualizar();
		panelFailureProb.actualizar();
		panelDemandCapacity.actualizar();
		itemLatLon.setSelected(mundo.isLL());
		itemXY.setSelected(!mundo.isLL());
	}
	
	/**
	 * Retorna el modelo del programa
	 * @return Modelo del programa
	 */
	public ModeloTabla getMundo()
	{
		return mundo;
	}
	
	/**
	 * Prepara el grafo con los pesos correctos, dependiendo de si se están usando distancias o pesos arbitrarios
	 * @param graph
	 */
	public void prepararGrafo(ListenableDirectedWeightedGraph<Vertice, Edge> graph)
	{
		// Sets each edge weight for the current mode: by default the distance between its end
		// vertices from GraphUtil.distancia, passing the model's LL flag; with arbitrary weights,
		// the weight stored on the edge. Every ordered vertex pair is looked up, so the cost grows
		// with the square of the vertex count. The graph passed in is modified, so callers run
		// this before any algorithm that reads edge weights.
		boolean distances=!mundo.isArbitraryWeight();
		for (Vertice v : graph.vertexSet())
		{
			for (Vertice u : graph.vertexSet())
			{
				Edge e=graph.getEdge(v, u);
				if(e!=null)
				{
					double temp;
					if(distances)
						temp=GraphUtil.distancia(v, u, mundo.isLL());
					else
						temp=e.getArbitraryWeight();
					graph.setEdgeWeight(e, temp);
				}
			}
		}
	}
	
	/**
	 * Borra todo modelo y reinicia uno nuevo
	 * @return Debe retornar true para indicar que se aceptó la opción de reiniciar el modelo.
	 */
	public boolean nuevo()
	{
		// Same save prompt as Open: Yes saves (asking for a file if none is set), while Cancel or
		// an abandoned or failed save keeps the current model, and a closed prompt proceeds like
		// No. On success the model is rebuilt empty, X/Y is reselected, the file is forgotten and
		// the title reset. Returns true when the model was replaced.
		boolean error=false;
		
		int r=JOptionPane.showConfirmDialog(this, 
				es?"\ufffdDesea guardar el modelo actual antes de iniciar el otro?"
						:"Do you want to save the current model before starting the new one?", 
					es?"Guardar Antes de Iniciar":"Save Before Starting", JOptionPane.YES_NO_CANCEL_OPTION);
		
		if(r==JOptionPane.YES_OPTION)
		{
			if(archivo==null)
			{
				JFileChooser fc=new JFileChooser();
				fc.setAcceptAllFileFilterUsed(false);
				fc.setFileFilter(new FileFilter() 
				{
					@Override
					public boolean accept(File path) 
					{
						if(path.isDirectory()||path.getAbsolutePath().endsWith(".2rn"))
							return true;
						return false;
					}
					@Override
					public String getDescription() 
					{
						return "2R files (*.2rn)";
					}
				});
				int resp=fc.showSaveDialog(this);
				
				if(resp==JFileChooser.APPROVE_OPTION)
				{
					File archivo=fc.getSelectedFile();
					String name=archivo.getName();
					if(name.indexOf('.')==-1)
					{
						name+=".2rn";
						archivo=new File(archivo.getParentFile(),name);
					}
					
					if(archivo.exists() && !archivo.isFile())
					{
						error=true;
						JOptionPane.showMessageDialog(this, 
								es?"No se puede sobre-escribir un directorio como si fuera un archivo"
										:"Cannot overwrite a directory as if it were file", 
									"Error", JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						try(FileOutputStream fos=new FileOutputStream(archivo))
						{
							ObjectOutputStream oos=new ObjectOutputStream(fos);
							this.mundo.write(oos);
							oos.close();
							JOptionPane.showMessageDialog(this, 
									es?"Se ha guardado el modelo sin problemas"
											:"The model has been successfully saved", 
									es?"Guardado":"Saved",JOptionPane.INFORMATION_MESSAGE);
						}
						catch(Exception e)
						{
							error=true;
							JOptionPane.showMessageDialog(this, 
									es?"Error al guardar el modelo"
											:"Error saving the model", 
									"Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				else
					error=true;
			}
			else
			{
				try(FileOutputStream fos=new FileOutputStream(archivo))
				{
					ObjectOutputStream oos=new ObjectOutputStream(fos);
					this.mundo.write(oos);
					oos.close();
					JOptionPane.showMessageDialog(this, 
							es?"Se ha guardado el modelo sin problemas"
									:"The model has been successfully saved",
							es?"Guardado":"Saved",JOptionPane.INFORMATION_MESSAGE);
				}
				catch(Exception e)
				{
					error=true;
					JOptionPane.showMessageDialog(this, 
							es?"Error al guardar el modelo"
									:"Error saving the model",
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		
		if(r==JOptionPane.CANCEL_OPTION)
			error=true;//O sea se cancela la creación del nuevo modelo
		
		if(error==false)
		{
			mundo.construirNuevo(false);
			itemXY.setSelected(true);
			this.archivo=null;
			this.setTitle(es?"2R Net":"2R Net");
			actualizarInterfaz();
		}
		
		return !error;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Updates the Current Cell label. Both selected indices must be below the number of
		// entries in the first data series, which holds the node names; -1 passes that check and
		// is shown as -1 with no name. A non-empty name is appended in brackets, so row 2 named A
		// with an unnamed column 5 reads (2 [A],5). The column index is converted to the model
		// index before the lookup.
		if(tablaConectividad.getSelectedRow()<((Serie)mundo.darSeries().get(0)).getDatos().size() && 
				tablaConectividad.getSelectedColumn()<((Serie)mundo.darSeries().get(0)).getDatos().size())
		{
			String rowName=(tablaConectividad.getSelectedRow()==-1)?"":(String)((Serie)mundo.darSeries().get(0)).getDatos().get(tablaConectividad.getSelectedRow());
			String columnName=(tablaConectividad.getSelectedColumn()==-1)?"":(String)((Serie)mundo.darSeries().get(0)).getDatos().get(tablaConectividad.convertColumnIndexToModel(tablaConectividad.getSelectedColumn()));
			String row=tablaConectividad.getSelectedRow()+(rowName.equals("")?"":(" ["+rowName+"]"));
			String column=tablaConectividad.convertColumnIndexToModel(tablaConectividad.getSelectedColumn())+(columnName.equals("")?"":(" ["+columnName+"]"));
			lab.setText((es?"Celda Actual: ":"Current Cell: ")+"("+row+","+column+")");
		}
		else
			lab.setText((es?"Celda Actual: ":"Current Cell: ")+"("+(-1)+","+(-1)+")");
	}
	
	/**
	 * Selecciona la celda indicada por los parámetros
	 * @param i Fila
	 * @param j Columna
	 */
	private void goToCell(int i,int j)
	{
		// Selects the single cell (i,j) in the connectivity table, focuses it and scrolls both
		// bars to the cell's top-left corner, then makes each matrix panel jump to the same cell
		// so all tabs show the same node pair.
		tablaConectividad.setRowSelectionInterval(i, i);
		tablaConectividad.setColumnSelectionInterval(j, j);
		tablaConectividad.requestFocus();

		Rectangle rect=tablaConectividad.getCellRect(i, j, false);
		scrollTabla2.getVerticalScrollBar().setValue(rect.y);
		scrollTabla2.getHorizontalScrollBar().setValue(rect.x);
		
		panelWeightMatrix.goToCell(i, j);
		panelFailureProb.goToCell(i, j);
		panelDemandCapacity.goToCell(i, j);
	}
	
	/**
	 * Exporta una tabla a una hoja de Excel
	 * @param sheet Hoja a donde exportar
	 * @param table Tabla a exportar
	 */
	private void writeTableToExcel(Sheet sheet,JTable table)
	{
		// Copies the table's values cell by cell into the sheet starting at row 0; column headers
		// are not written. Values whose text parses as a double become numeric cells, infinite
		// values are written as the text Infinity, and anything that fails to parse is written as
		// its text.
		for(int i=0;i<table.getRowCount();i++)
		{
			Row r=sheet.createRow(i);
			for(int j=0;j<table.getColumnCount();j++)
			{
				Object obj=table.getValueAt(i, j);
				try
				{
					double d=Double.parseDouble(obj.toString());
					
					if(Double.isInfinite(d))
						r.createCell(j).setCellValue("Infinity");
					else
						r.createCell(j).setCellValue(d);
				}
				catch(Exception e)
				{
					r.createCell(j).setCellValue(obj.toString());
				}
			}
		}
	}

	@Override
	public void componentHidden(ComponentEvent arg0) {}

	@Override
	public void componentMoved(ComponentEvent arg0) {}

	/**
	 * Redraws the graph frame after a resize. A new GraphResizedThread starts only if none is
	 * running and the frame size differs from the last drawn size, so a resize arriving while a
	 * thread runs is dropped. The drawing methods call this with null after creating diag. The
	 * zero-delay Timer copies the thread's counter into a ProgressMonitor and stops when the
	 * counter reaches the total, the thread ends, or the user cancels, in which case the thread's
	 * parar flag is set.
	 */
	@Override
	public void componentResized(ComponentEvent arg0) 
	{
		//Grafica siempre y cuando ya se haya graficado algo y el thread no esté activo, y si es un resize distinto a los anteriores lanza el thread
		if((t==null || !t.isAlive()) &&
				(diag.getWidth()!=prevWidth || diag.getHeight()!=prevHeight))
		{
			// The drawn size is remembered so repeated events with the same size do not start
			// another drawing.
			prevWidth=diag.getWidth();
			prevHeight=diag.getHeight();

			t=new GraphResizedThread(this,g,jgAdapter,diag,ring,minX,maxX,minY,maxY);
			t.start();
			
			// The progress total has one unit per vertex and per edge: 10 vertices and 15 edges
			// give 25.
			final int num=g.vertexSet().size()+g.edgeSet().size();
			progressDialog=new ProgressMonitor(diag, es?"Graficando...":"Graphing...", null, 0, num);
			
			activityMonitor=new Timer(0,new ActionListener() {
					
				@Override
				public void actionPerformed(ActionEvent arg0) {
					int actual=t.i;
					progressDialog.setProgress(actual);
					if(actual==num || progressDialog.isCanceled() || !t.isAlive())
					{
						if(progressDialog.isCanceled())
							t.parar=true;
							
						((Timer)arg0.getSource()).stop();
						progressDialog.close();
					}
				}
			});
			activityMonitor.start();
		}
	}

	@Override
	public void componentShown(ComponentEvent arg0) {}


	/**
	 * Conversión del Directed weighted graph de JGraphT a Directed graph de JUNG
	 * @param graph Grafo de JGraphT
	 * @return Grafo de JUNG
	 */
	protected DirectedGraph<Vertice, Edge> convertToJUNG(ListenableDirectedWeightedGraph<Vertice, Edge> graph) {
        // Builds a JUNG directed graph holding the same Vertice and Edge objects, so scores
        // computed on it can be looked up with the JGraphT graph's vertices. Edge weights are not
        // part of the JUNG graph; the callers supply them by giving EdgeWeightTransformer the
        // JGraphT graph.
        DirectedGraph<Vertice, Edge> graph1 = new DirectedSparseGraph<Vertice, Edge>();
        for(Vertice v:graph.vertexSet()) {
            graph1.addVertex(v);
        }
        for(Edge e:graph.edgeSet()) {
            graph1.addEdge(e,graph.getEdgeSource(e),graph.getEdgeTarget(e));
        }
        return graph1;
    }
	
	/**
	 * Genera clusters a partir de cierto grafo, hasta cierto número de niveles, con cierto número de clusters
	 * @param n Número de clusters a generar
	 * @param graph Grafo del cual generar clusters, en el caso del primer nivel se pasa null
	 * @param root Nodo de árbol de cluster raíz
	 * @param levels Niveles de clustering
	 */
	public void kMedoidsClustering(int n,ListenableDirectedWeightedGraph<Vertice, Edge> graph, DefaultMutableTreeNode root, int levels)
	{		
		// Recursive: the top-level call passes root null, takes the model graph with fresh weights
		// and shows the dialog at the end; deeper calls receive a cluster's subgraph and add
		// children under that cluster's node. Recursion stops when the graph has fewer than n
		// vertices or no levels remain, so a top-level graph smaller than n shows nothing at all.
		boolean createDialog=root==null;
		if(graph==null)
		{
			graph = mundo.getGrafo(true);
			prepararGrafo(graph);
		}

		if(graph.vertexSet().size()<n || levels<1)
			return;
        
        // Below the top level the parent cluster's name is passed to the clusterer; at the top
        // level null is passed.
        KMedoidsClusterer clusterer=new KMedoidsClusterer(graph,n,root==null?null:((Cluster)root.getUserObject()).getName());
        ArrayList<Cluster> clusters=clusterer.cluster();
        if(root==null)
        	root=new DefaultMutableTreeNode("Clusters");
        int i=1;
        for (Cluster cluster : clusters) {
			
			// Each cluster node gets a Members child listing its vertices; subclusters from the
			// recursion become further children of the same cluster node, beside Members.
			DefaultMutableTreeNode clusterNode=new DefaultMutableTreeNode(cluster);
			root.add(clusterNode);
			DefaultMutableTreeNode elementsNode=new DefaultMutableTreeNode(es?"Miembros":"Members");
			clusterNode.add(elementsNode);
			for(int j=0;j<cluster.getVertices().size();j++)
			{
				DefaultMutableTreeNode node=new DefaultMutableTreeNode(cluster.getVertices().get(j));
				elementsNode.add(node);
			}
			
			// With levels above 1 the cluster's vertices are made into their own subgraph and
			// clustered again with the same n; for example, n=3 and levels=2 on 9 vertices splits
			// each top cluster again, but a cluster with only 2 vertices stops at the size check.
			if(levels>1)
			{
				ListenableDirectedWeightedGraph<Vertice, Edge> clusterGraph=createTreeFrom(cluster.getVertices());
				kMedoidsClustering(n, clusterGraph, clusterNode, levels-1);
			}
			
			i++;
		}
        
        if(createDialog)
            createTreeDialog(root);
	}
	
	/**
	 * Crea un árbol con todos los vertices conectados entre sí a partir de un set de vertices
	 * @param vertices Vertices para crear el árbol
	 * @return El árbol
	 */
	private ListenableDirectedWeightedGraph<Vertice, Edge> createTreeFrom(ArrayList<Vertice> vertices)
	{
		// Builds the subgraph induced by the given vertices: for each unordered pair the model
		// graph is checked in both directions and any edge found is added with the same Edge
		// object. Self-loops are never copied because j starts at i+1. Weights are then set with
		// prepararGrafo, so the result is ready for the clustering algorithms.
		ListenableDirectedWeightedGraph<Vertice, Edge> resp=new ListenableDirectedWeightedGraph<Vertice, Edge>(Edge.class);
		for (Vertice v : vertices) {
			resp.addVertex(v);
		}
		
		for(int i=0;i<vertices.size();i++)
		{
			Vertice v1=vertices.get(i);
			
			for(int j=i+1;j<vertices.size();j++)
			{
				Vertice v2=vertices.get(j);
				
				Edge e1=mundo.getGrafo(false).getEdge(v1, v2);
				Edge e2=mundo.getGrafo(false).getEdge(v2, v1);
				
				if(e1!=null)
					resp.addEdge(v1, v2, e1);
				if(e2!=null)
					resp.addEdge(v2, v1, e2);
			}
		}
		
		prepararGrafo(resp);
		
		return resp;
	}
	
	/**
	 * Genera clusters a partir de un árbol con betweenness, alrededor de cierto número
	 * @param n Número de clusters alrededor de los cuales generar
	 */
	public void edgeBetweennessClustering(int n)
	{
		// Splits the prepared model graph with EdgeBetweennessClusterer and lists each returned
		// vertex set as Cluster i, with its vertices directly under the cluster node (no Members
		// level and a single level of clusters). The central vertex is the member with the highest
		// betweenness score, the first one met winning ties, and the average distance uses
		// Floyd–Warshall over the whole graph.
		ListenableDirectedWeightedGraph<Vertice, Edge> graph = mundo.getGrafo(true);
		prepararGrafo(graph);

        DirectedGraph<Vertice, Edge> jung = convertToJUNG(graph);
        EdgeBetweennessClusterer<Vertice, Edge> clusterer=new EdgeBetweennessClusterer<Vertice, Edge>(n, new EdgeWeightTransformer(graph));
		Set<Set<Vertice>> output =clusterer.transform(jung);
		BetweennessCentrality<Vertice, Edge> bc=new BetweennessCentrality<Vertice, Edge>(jung, new EdgeWeightTransformer(graph));
		FloydWarshallShortestPaths<Vertice, Edge> fwsp=new FloydWarshallShortestPaths<Vertice, Edge>(graph);
		Iterator<Set<Vertice>> it=output.iterator();
		DefaultMutableTreeNode root=new DefaultMutableTreeNode("Clusters");
		int i=1;
		while(it.hasNext())
		{
			Cluster c=new Cluster();
			c.setName("Cluster "+i);
			Set<Vertice> cluster=it.next();
			DefaultMutableTreeNode clusterNode=new DefaultMutableTreeNode(c);
			root.add(clusterNode);
			Iterator<Vertice> it2=cluster.iterator();
			Vertice maxBetweenness=null;
			while(it2.hasNext())
			{
				Vertice v=it2.next();
				c.getVertices().add(v);
				DefaultMutableTreeNode node=new DefaultMutableTreeNode(v);
				clusterNode.add(node);
				if(maxBetweenness==null || bc.getVertexScore(maxBetweenness)<bc.getVertexScore(v))
					maxBetweenness=v;
			}
			c.setCentralVertex(maxBetweenness);
			c.setAvgDistance(avgDistance(c.getVertices(), fwsp));
			i++;
		}
		createTreeDialog(root);
	}
	
	/**
	 * Genera clusters a través de componentes débiles. Cada componente es un cluster
	 */
	public void weakComponentClustering()
	{
		// Each weakly connected component of the prepared model graph becomes Cluster i, its
		// vertices listed directly under its node. The Cluster picks its most central member from
		// a Floyd–Warshall instance over the whole graph, and the average distance comes from
		// avgDistance.
		ListenableDirectedWeightedGraph<Vertice, Edge> graph = mundo.getGrafo(true);
		prepararGrafo(graph);
		WeakComponentClusterer<Vertice, Edge> clusterer=new WeakComponentClusterer<Vertice, Edge>();
		Set<Set<Vertice>> output=clusterer.transform(convertToJUNG(graph));
		FloydWarshallShortestPaths<Vertice, Edge> fwsp=new FloydWarshallShortestPaths<Vertice, Edge>(graph);
		Iterator<Set<Vertice>> it=output.iterator();
		DefaultMutableTreeNode root=new DefaultMutableTreeNode("Clusters");
		int i=1;
		while(it.hasNext())
		{
			Cluster c=new Cluster();
			c.setName("Cluster "+i);
			Set<Vertice> cluster=it.next();
			DefaultMutableTreeNode clusterNode=new DefaultMutableTreeNode(c);
			root.add(clusterNode);
			Iterator<Vertice> it2=cluster.iterator();
			while(it2.hasNext())
			{
				Vertice v=it2.next();
				c.getVertices().add(v);
				DefaultMutableTreeNode node=new DefaultMutableTreeNode(v);
				clusterNode.add(node);
			}
			c.setMostCentralNode(new FloydWarshallShortestPaths<Vertice, Edge>(graph));
			c.setAvgDistance(avgDistance(c.getVertices(), fwsp));
			i++;
		}
		createTreeDialog(root);
	}
	
	/**
	 * Genera clusters con algoritmo de MCL
	 * @param fwsp Algoritmo Floyd Warshall
	 * @param graph Grafo del cual generar clusters, en el caso del primer nivel se pasa null
	 * @param root Nodo de árbol de cluster raíz
	 * @param levels Niveles de clustering
	 * @param connectivity Si es true se usa conectividad, si es false se usa matriz de pesos
	 * @param maxResidual Máximo residual
	 * @param pGamma Gamma
	 * @param loopGain Loop gain
	 * @param maxZero Máximo cero
	 * @param kernel Si se usa kernel o no
	 * @param kernelType Tipo de kernel
	 * @param c Constante de kernel polinomial
	 * @param sigma Sigma de kernel gaussiano
	 */
	public void MCL(FloydWarshallShortestPaths<Vertice, Edge> fwsp,ListenableDirectedWeightedGraph<Vertice, Edge> graph,DefaultMutableTreeNode root,int levels,boolean connectivity,double maxResidual,double pGamma,double loopGain,double maxZero,boolean kernel,int kernelType,double c,double sigma)
	{
		// Recursive Markov clustering. The top-level call passes null graph, fwsp and root; the
		// Floyd–Warshall instance built then is passed down unchanged, so average distances at
		// every level use shortest paths in the whole top-level graph, not only inside the
		// cluster.
		if(graph==null)
			graph=mundo.getGrafo(true);
		prepararGrafo(graph);
		if(fwsp==null)
			fwsp=new FloydWarshallShortestPaths<Vertice, Edge>(graph);
		double temp[][]=new double[graph.vertexSet().size()][graph.vertexSet().size()];
		
		ArrayList<Vertice> vertices=new ArrayList<Vertice>();
		for (Vertice v : graph.vertexSet()) {
			vertices.add(v);
		}
		// Vertices are sorted by id so that row and column i of the matrix belong to the i-th
		// smallest id; the values are then read from the model tables at the vertices' ids, which
		// therefore have to be valid table indices.
		Collections.sort(vertices, new Comparator<Vertice>() {

			@Override
			public int compare(Vertice v1, Vertice v2) {
				return v1.getId()-v2.getId();
			}
		});
		if(!kernel)
		{
			if(connectivity)
			{
				// Without a kernel, connectivity mode uses the 0/1 connectivity values as they
				// are; the connectivity model is expected to return Integer values.
				TableModel model=mundo.getConectividad();
				for(int i=0;i<temp.length;i++)
					for(int j=0;j<temp.length;j++)
						temp[i][j]=(Integer)model.getValueAt(vertices.get(i).getId(), vertices.get(j).getId());
			}
			else
			{
				TableModel model=mundo.getWeightMatrix();
				for(int i=0;i<temp.length;i++)
					for(int j=0;j<temp.length;j++)
					{
						// Weight mode without a kernel turns weights into similarities: a finite
						// weight w becomes 1/w (4 becomes 0.25), a zero weight and the diagonal
						// become Integer.MAX_VALUE, and an infinite weight becomes 0.
						if(i==j)
							temp[i][j]=Integer.MAX_VALUE;
						else
						{
							Double val=(Double)model.getValueAt(vertices.get(i).getId(), vertices.get(j).getId());
							if(!Double.isInfinite(val) && val!=0)
								temp[i][j]=1/val;
							else if(val==0)
								temp[i][j]=Integer.MAX_VALUE;
							else
								temp[i][j]=0;
						}
					}
			}
		}
		else
		{
			// With a kernel the matrix is first built as distances for KernelApplier: a
			// connectivity value of 1 becomes 0 and anything else becomes 1.
			if(connectivity)
			{
				TableModel model=mundo.getConectividad();
				for(int i=0;i<temp.length;i++)
					for(int j=0;j<temp.length;j++)
						temp[i][j]=((Integer)model.getValueAt(vertices.get(i).getId(), vertices.get(j).getId()))==1?0:1;
			}
			else
			{
				// Weight mode with a kernel keeps finite weights, leaves zero as 0, and uses
				// Integer.MAX_VALUE for infinite weights and for the diagonal.
				TableModel model=mundo.getWeightMatrix();
				for(int i=0;i<temp.length;i++)
					for(int j=0;j<temp.length;j++)
					{
						if(i==j)
							temp[i][j]=Integer.MAX_VALUE;
						else
						{
							Double val=(Double)model.getValueAt(vertices.get(i).getId(), vertices.get(j).getId());
							if(!Double.isInfinite(val) && val!=0)
								temp[i][j]=val;
							else if(val==0)
								temp[i][j]=0;
							else
								temp[i][j]=Integer.MAX_VALUE;
						}
					}
			}
			KernelApplier ka=new KernelApplier(temp, kernelType, c, sigma);
			temp=ka.applyMCLKernel();
		}
		// The matrix goes through MarkovClustering with the caller's maximum residual, gamma, loop
		// gain and zero threshold.
		SparseMatrix input=new SparseMatrix(temp);
		MarkovClustering clusterer=new MarkovClustering();
		SparseMatrix output=clusterer.run(input, maxResidual, pGamma, loopGain, maxZero);
		int[] s=output.getSize();
		int attractors=0;
		for(int i=0;i<s[0];i++)
		{
			double val=output.get(i, i);
			if(val!=0)
				attractors++;
		}
		ArrayList<Cluster> finalClusters=new ArrayList<Cluster>();
		for(int i=0;i<s[0];i++)
		{
			
			ArrayList<Vertice> cluster=new ArrayList<Vertice>();
			double val=output.get(i, i);
			// Column i is taken as an attractor when its diagonal value is at least 0.98. Its
			// cluster is every row j with a non-zero value in that column, except vertices already
			// placed in an earlier cluster, so a vertex reached by two attractors stays with the
			// one of lower index. The attractor vertex becomes the central vertex.
			if(val>=0.98)//Si es un atractor
			{
				for(int j=0;j<s[0];j++)
				{
					double value=output.get(j, i);
					if(value!=0)
					{
						boolean add=true;
						for(int k=0;k<finalClusters.size() && add;k++)
						{
							if(finalClusters.get(k).getVertices().contains(vertices.get(j)))
							{
								//Si ya está en un cluster de menor índice, no se debe agregar
								add=false;
							}
						}
						if(add)
							cluster.add(vertices.get(j));
					}
				}

				if(cluster.size()>0)
				{
					// Top-level clusters are named Cluster k; below, the parent's name gets _k
					// appended, so the children of Cluster 2 are Cluster 2_1, Cluster 2_2 and so
					// on. Empty clusters are skipped and do not use up a number.
					if(root==null)
						finalClusters.add(new Cluster("Cluster "+(finalClusters.size()+1), vertices.get(i), cluster,avgDistance(cluster, fwsp)));
					else
						finalClusters.add(new Cluster(((Cluster)root.getUserObject()).getName()+"_"+(finalClusters.size()+1), vertices.get(i), cluster,avgDistance(cluster, fwsp)));
				}
			}
		}

		// At the top level nodes are added whatever the count; below it, only when the cluster
		// splits into more than one part, so a cluster that MCL leaves whole gets no redundant
		// child.
		if(root==null || finalClusters.size()>1)
		{
			Iterator<Cluster> it=finalClusters.iterator();
			boolean showDialog=root==null;
			if(root==null)
				root=new DefaultMutableTreeNode("Clusters");
			
			HashMap<Cluster, DefaultMutableTreeNode> clusterNodes=new HashMap<Cluster, DefaultMutableTreeNode>();
			int i=1;
			while(it.hasNext())
			{
				Cluster cluster=it.next();
				DefaultMutableTreeNode clusterNode=new DefaultMutableTreeNode(cluster);
				root.add(clusterNode);
				clusterNodes.put(cluster, clusterNode);
				DefaultMutableTreeNode elementsNode=new DefaultMutableTreeNode(es?"Miembros":"Members");
				clusterNode.add(elementsNode);
				Iterator<Vertice> it2=cluster.getVertices().iterator();
				while(it2.hasNext())
				{
					DefaultMutableTreeNode node=new DefaultMutableTreeNode(it2.next());
					elementsNode.add(node);
				}
				i++;
			}
			// After the loop i is the cluster count plus one, so i>2 means at least two clusters;
			// each is then clustered again on its induced subgraph with one level fewer, reusing
			// the same fwsp and parameters.
			if(i>2 && levels>1)
			{
				i=0;
				for (Cluster cluster : finalClusters) {
					ListenableDirectedWeightedGraph<Vertice, Edge> clusterGraph=createTreeFrom(cluster.getVertices());
					
					MCL(fwsp, clusterGraph, clusterNodes.get(cluster), levels-1, connectivity, maxResidual, pGamma, loopGain, maxZero, kernel, kernelType, c, sigma);
					i++;
				}
			}
			if(showDialog)
				createTreeDialog(root);		
		}
	}
	
	/**
	 * Calcula la distancia promedio que hay entre cada elemento del vector
	 * @param vertices Vectores con los vertices
	 * @param fwsp Algoritmo Floyd-Warshall construido usando el grafo en el cual están los vertices
	 * @return Distancia promedio entre los elementos
	 */
	private BigDecimal avgDistance(ArrayList<Vertice> vertices,FloydWarshallShortestPaths<Vertice, Edge> fwsp)
	{
		// Averages the finite shortest distances over both directions of every unordered pair. For
		// A, B, C with d(A,B)=2, d(A,C)=3, d(C,A)=3, d(B,C)=1 and the rest infinite, the sum is 9
		// over k=4 finite distances, giving 2.25. With fewer than two vertices or no finite
		// distance the result is 0.
		BigDecimal resp=new BigDecimal("0");
		int k=0;
		for(int i=0;i<vertices.size();i++)
		{
			Vertice v1=vertices.get(i);
			for(int j=i+1;j<vertices.size();j++)
			{
				Vertice v2=vertices.get(j);
				
				double d1=fwsp.shortestDistance(v1, v2);
				double d2=fwsp.shortestDistance(v2, v1);
			
				if(!Double.isInfinite(d1))
				{
					// The double goes through its string form so the BigDecimal holds the printed
					// value, 0.1 rather than the long binary expansion of the double.
					resp=resp.add(new BigDecimal(d1+""));
					k++;
				}
				if(!Double.isInfinite(d2))
				{
					resp=resp.add(new BigDecimal(d2+""));
					k++;
				}
			}
		}
		
		// Division uses DECIMAL128, 34 significant digits, so non-terminating quotients such as
		// 10/3 do not throw.
		if(k>0)
			resp=resp.divide(new BigDecimal(k+""),MathContext.DECIMAL128);
		
		return resp;
	}
	
	/**
	 * Crea el árbol con las jerarquías de clusters
	 * @param root Raíz del árbol
	 */
	private void createTreeDialog(DefaultMutableTreeNode root)
	{
		// Replaces any open cluster dialog. The tree uses single selection because treeGraph reads
		// only the selected node. The tree occupies column 0 across four rows, and the four
		// buttons stack in column 1, rows 0 to 3.
		if(dialogoTree!=null)
			dialogoTree.dispose();
		
		tree=new JTree(root);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
        dialogoTree=new JDialog();
        dialogoTree.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialogoTree.setLayout(new GridBagLayout());	        	
        GridBagConstraints c=new GridBagConstraints();	        	
        c.gridx=0;
        c.gridy=0;
        c.anchor=GridBagConstraints.CENTER;
        c.gridheight=4;
        c.fill=GridBagConstraints.HORIZONTAL;
        	
        dialogoTree.setTitle(es?"Resultado":"Result");

        dialogoTree.setSize(620, 600);
        	
        JScrollPane scroll=new JScrollPane(tree);
        scroll.setSize(450,550);
        scroll.setPreferredSize(new Dimension(450,550));
       
        dialogoTree.getContentPane().add(scroll,c);
        
        butGraphTree1=new JButton(es?"Graficar Real":"Graph Real");
        butGraphTree1.addActionListener(this);
        c.gridheight=1;
        c.gridx++;
        c.anchor=GridBagConstraints.SOUTH;
        dialogoTree.getContentPane().add(butGraphTree1,c);
        
        butGraphTree2=new JButton(es?"Graficar Ficticio":"Graph Fictitious");
        butGraphTree2.addActionListener(this);
        c.gridheight=1;
        c.gridy++;
        c.anchor=GridBagConstraints.NORTH;
        dialogoTree.getContentPane().add(butGraphTree2,c);
        
        butAnalyzeTree1=new JButton(es?"Analizar Real":"Analyze Real");
        butAnalyzeTree1.addActionListener(this);
        butAnalyzeTree2=new JButton(es?"Analizar Ficticio":"Analyze Fictitious");
        butAnalyzeTree2.addActionListener(this);
        c.gridheight=1;
        c.gridy++;
        c.anchor=GridBagConstraints.NORTH;
        dialogoTree.getContentPane().add(butAnalyzeTree1,c);
    	c.gridheight=1;
        c.gridy++;
        c.anchor=GridBagConstraints.NORTH;
        dialogoTree.getContentPane().add(butAnalyzeTree2,c);
	        
	    // Always-on-top keeps the dialog above the drawing frames its buttons open.
	    dialogoTree.setVisible(true);
	    dialogoTree.setAlwaysOnTop(true);
	}
	
	/**
	 * La red del nodo seleccionado en el árbol de clusters, o null (con un aviso) si no hay nada seleccionado
	 * @param real True para los miembros con sus arcos, false para un nodo por cluster
	 */
	private ListenableDirectedWeightedGraph<Vertice, Edge> treeGraph(boolean real)
	{
		// Collects, breadth-first from the selected node, each distinct Vertice and, in fictitious
		// mode, each Cluster, the selected one included along with those of deeper levels;
		// selecting the Clusters root therefore takes clusters of every level.
		ArrayList<Vertice> vertices=new ArrayList<Vertice>();
		ArrayList<Cluster> clusters=new ArrayList<Cluster>();
		if(tree.getSelectionPath()!=null)
		{
			// Miembros (bajo el cluster o bajo "Miembros") y clusters del nodo seleccionado y sus subniveles
			java.util.Enumeration<?> tn=((DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent()).breadthFirstEnumeration();
			while(tn.hasMoreElements())
			{
				// Vertices are found both directly under a cluster node and under a Members node;
				// duplicates are dropped so nested levels do not list a vertex twice.
				Object o=((DefaultMutableTreeNode)tn.nextElement()).getUserObject();
				if(o instanceof Vertice && !vertices.contains(o))
					vertices.add((Vertice)o);
				else if(o instanceof Cluster && !real)
					clusters.add((Cluster)o);
			}
		}
		// Real: los miembros con sus arcos; ficticio: un nodo por cluster en su vértice central, unidos si algún par de miembros lo está
		ListenableDirectedWeightedGraph<Vertice, Edge> graph=real?createTreeFrom(vertices):new ListenableDirectedWeightedGraph<Vertice, Edge>(Edge.class);
		// Fictitious mode adds one vertex per cluster, its central vertex, and an edge from c1's
		// centre to c2's whenever some member of c1 has a model edge to some member of c2: for
		// clusters X (centre a, members a, b) and Y (centre c, members c, d), an edge b→d gives
		// a→c.
		for(Cluster c1 : clusters)
		{
			graph.addVertex(c1.getCentralVertex());
			for(Cluster c2 : clusters)
				for(Vertice u : c1.getVertices())
					for(Vertice w : c2.getVertices())
						if(c1.getCentralVertex()!=c2.getCentralVertex() && mundo.getGrafo(false).containsEdge(u, w))
						{
							graph.addVertex(c2.getCentralVertex());
							graph.addEdge(c1.getCentralVertex(), c2.getCentralVertex());
						}
		}
		// An empty result, including no selection at all, shows a message over the cluster dialog
		// and returns null, which graphTree and analyzeTree treat as nothing to do.
		if(graph.vertexSet().isEmpty())
		{
			JOptionPane.showMessageDialog(dialogoTree,es?"Seleccione un cluster":"Select a cluster", "Error", JOptionPane.ERROR_MESSAGE);
			return null;
		}
		return graph;
	}
	
	/**
	 * Despliega g en un frame, escalado a sus coordenadas (Grafo Normal y los clusters del árbol)
	 */
	private void dibujarGrafo()
	{
		// Wraps g for JGraph, then computes the coordinate bounding box for scaling and resets
		// every vertex to blue at size 1 and every edge to black at width 1, clearing colours left
		// by a cut-set drawing. The graph component is disabled so cells cannot be moved or
		// edited.
		jgAdapter = new JGraphModelAdapter(g);
		JGraph jgraph = new JGraphCustom(jgAdapter,this);
		ToolTipManager ttManager = ToolTipManager.sharedInstance();
		ttManager.registerComponent(jgraph);
		// Zero delay on the shared ToolTipManager makes tooltips appear at once for every
		// registered component, not just this graph.
		ttManager.setInitialDelay(0);
		jgraph.setEnabled(false);

		//Se toman las dimensiones mínima y máxima para saber el escalamiento que se le debe aplicar a los vértices.
		minX=-1;
		maxX=-1;
		minY=-1;
		maxY=-1;

		for (Vertice v : g.vertexSet())
		{
			if(minX==-1 || v.getX()<minX)
				minX=v.getX();
			if(minY==-1 || v.getY()<minY)
				minY=v.getY();
			if(maxX==-1 || v.getX()>maxX)
				maxX=v.getX();
			if(maxY==-1 || v.getY()>maxY)
				maxY=v.getY();

			v.setPaintColor(Color.BLUE);
			v.setSizeMultiplier(1);
		}

		for(Edge e : g.edgeSet())
		{
			e.setPaintColor(Color.BLACK);
			e.setLineWidth(1);
		}

		// Despliega en un frame
		diag=new JFrame();
		diag.getContentPane().add(jgraph);
		diag.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The frame listens to its own component events, so resizing it calls componentResized.
		diag.addComponentListener(this);
		diag.setSize(600,600);
		// The direct call starts the first drawing, since the remembered size differs from the new
		// frame's size.
		componentResized(null);
	}
	
	/**
	 * Draws the selected clusters exactly like Normal Graph: the previous frame is closed, ring is
	 * cleared and g becomes the tree graph.
	 */
	private void graphTree(boolean real)
	{
		// Grafica, como "Grafo Normal", la red de los clusters seleccionados
		ListenableDirectedWeightedGraph<Vertice, Edge> graph=treeGraph(real);
		if(graph==null)
			return;
		if(this.diag!=null)
		{
			diag.dispose();
			prevWidth=-1;
			prevHeight=-1;
		}
		ring=false;
		g=graph;
		
		dibujarGrafo();
	}
	
	/**
	 * Opens the selected clusters as a new, independent network window. The cloned vertices are
	 * sorted and renumbered 0..k-1 in id order, ids 3, 7, 12 becoming 0, 1, 2, since the model's
	 * tables are indexed by id; names and coordinates fill the first three data series at those
	 * positions. The LL, weighting and distance-factor settings are copied so distances are
	 * computed as in this model.
	 */
	private void analyzeTree(boolean real)
	{
		// Abre la red de los clusters seleccionados en una nueva ventana, con ids 0..k-1, para analizarla
		ListenableDirectedWeightedGraph<Vertice, Edge> graph=treeGraph(real);
		if(graph==null)
			return;
		// Copia los vértices y arcos para no cambiar los del modelo actual
		graph=(ListenableDirectedWeightedGraph<Vertice, Edge>)Clonador.clone(graph);
		ArrayList<Vertice> sorted=new ArrayList<Vertice>(graph.vertexSet());
		Collections.sort(sorted, new Comparator<Vertice>() {

			@Override
			public int compare(Vertice v1, Vertice v2) {
				return v1.getId()-v2.getId();
			}
		});
		
		InterfazNet nueva=new InterfazNet();
		ModeloTabla m=nueva.getMundo();
		m.setLL(mundo.isLL());
		m.setArbitraryWeight(mundo.isArbitraryWeight());
		m.setProportionalToDistance(mundo.isProportionalToDistance());
		m.setDistanceProportionalityFactor(mundo.getDistanceProportionalityFactor());
		for(int i=0;i<sorted.size();i++)
		{
			Vertice v=sorted.get(i);
			v.setId(i);
			m.darSeries().get(0).getDatos().add(i, v.getName());
			m.darSeries().get(1).getDatos().add(i, v.getX());
			m.darSeries().get(2).getDatos().add(i, v.getY());
		}
		m.setGrafo(graph);
		nueva.actualizarInterfaz();
		nueva.setVisible(true);
	}
		
	/**
	 * Genera un grafo de la forma especificada por los parametros
	 * @param index Índice del tipo de grafo
	 * @param first Número de vertices
	 * @param second Para CompleteBipartite es number of vertices in second partition, para Random es el número de arcos
	 * @param maxX
	 * @param maxY
	 * @param maxDemand
	 * @param maxCapacity
	 * @param distFactor
	 * @param bidirectional True para bidireccional, false para dirigido normal
	 * @throws Exception
	 */
	public void generateGraph(int index,int first,int second,double maxX,double maxY,double maxDemand,double maxCapacity,double distFactor,boolean bidirectional) throws Exception{
        // Starts like nuevo but without asking to save: empty model, X/Y selected, no file,
        // default title. FabricaVertices supplies the vertices the JGraphT generators request.
        mundo.construirNuevo(false);
		itemXY.setSelected(true);
		this.archivo=null;
		this.setTitle(es?"2R Net":"2R Net");
		actualizarInterfaz();
        FabricaVertices fv = new FabricaVertices(maxX, maxY, mundo);
        // index selects the generator: 0 complete, 1 complete bipartite with first and second as
        // partition sizes, 2 empty, 3 hypercube, 4 linear, 5 random with second edges, 6 ring, 7
        // scale-free, 8 star, 9 wheel; any other value adds nothing. For 3,
        // HyperCubeGraphGenerator takes first as the dimension, giving 2^first vertices.
        if(index==1)
        {
	        CompleteBipartiteGraphGenerator<Vertice, Edge> rgg = new CompleteBipartiteGraphGenerator<Vertice, Edge>(first, second);
	        rgg.generateGraph(mundo.getGrafo(false), fv, null);
        }
        else if(index==5)
        {
        	// Random network: first vertices are created, then candidate pairs are drawn without
        	// replacement until second pairs are used or the candidates run out. Directed mode
        	// lists every ordered pair i≠j; bidirectional mode lists each unordered pair once (j
        	// from i+1) and adds both arcs. With first=4 the directed mode has 12 candidates;
        	// bidirectional has 6, and second=3 adds 6 arcs.
        	ListenableDirectedWeightedGraph<Vertice, Edge> graph = new ListenableDirectedWeightedGraph<Vertice, Edge>(Edge.class);
        	ArrayList<Integer[]> combos=new ArrayList<Integer[]>();
        	ArrayList<Vertice> vertices=new ArrayList<Vertice>();
        	for(int i=0;i<first;i++)
        	{
        		Vertice v=fv.createVertex();
        		graph.addVertex(v);
        		vertices.add(v);
        	}
        	for(int i=0;i<first;i++)
        		for(int j=bidirectional?i+1:0;j<first;j++)
        			if(i!=j)
        				combos.add(new Integer[]{i,j});
        	// Seeded from the clock, so each run gives a different network.
        	Random r=new Random(System.currentTimeMillis());
        	for(int k=0;combos.size()>0 && k<second;k++)
        	{
        		Integer[] actual=combos.remove(r.nextInt(combos.size()));
        		graph.addEdge(vertices.get(actual[0]), vertices.get(actual[1]));
        		if(bidirectional)
        			graph.addEdge(vertices.get(actual[1]), vertices.get(actual[0]));
        	}
        	mundo.setGrafo(graph);        	
        }
        else if(index==0)
        {
        	CompleteGraphGenerator<Vertice, Edge> cgg=new CompleteGraphGenerator<Vertice, Edge>(first);
        	cgg.generateGraph(mundo.getGrafo(false), fv, null);
        }
        else if(index==2)
        {
        	EmptyGraphGenerator<Vertice, Edge> egg=new EmptyGraphGenerator<Vertice, Edge>(first);
        	egg.generateGraph(mundo.getGrafo(false), fv, null);
        }
        else if(index==3)
        {
        	HyperCubeGraphGenerator<Vertice, Edge> egg=new HyperCubeGraphGenerator<Vertice, Edge>(first);
        	egg.generateGraph(mundo.getGrafo(false), fv, null);
        }
        else if(index==4)
        {
        	LinearGraphGenerator<Vertice, Edge> egg=new LinearGraphGenerator<Vertice, Edge>(first);
        	egg.generateGraph(mundo.getGrafo(false), fv, null);
        }
        else if(index==6)
        {
        	RingGraphGenerator<Vertice, Edge> egg=new RingGraphGenerator<Vertice, Edge>(first);
        	egg.generateGraph(mundo.getGrafo(false), fv, null);
        }
        else if(index==7)
        {
        	// The scale-free generator is also seeded from the clock.
        	ScaleFreeGraphGenerator<Vertice, Edge> egg=new ScaleFreeGraphGenerator<Vertice, Edge>(first,System.currentTimeMillis());
        	egg.generateGraph(mundo.getGrafo(false), fv, null);
        }
        else if(index==8)
        {
        	StarGraphGenerator<Vertice, Edge> egg=new StarGraphGenerator<Vertice, Edge>(first);
        	egg.generateGraph(mundo.getGrafo(false), fv, null);
        }
        else if(index==9)
        {
        	WheelGraphGenerator<Vertice, Edge> egg=new WheelGraphGenerator<Vertice, Edge>(first);
        	egg.generateGraph(mundo.getGrafo(false), fv, null);
        }
        
        // Self-loops, detected by equal source and target ids, are collected first and removed
        // afterwards so the edge set is not modified while it is being iterated.
        ArrayList<Edge> remove=new ArrayList<Edge>();
        for(Edge e : mundo.getGrafo(false).edgeSet())
        {
        	if(mundo.getGrafo(false).getEdgeSource(e).getId()==mundo.getGrafo(false).getEdgeTarget(e).getId())
        		remove.add(e);
        }
        for(Edge e : remove)
        {
        	mundo.getGrafo(false).removeEdge(e);
        }
        
        // Each remaining edge gets a capacity uniformly in [0, maxCapacity) and a demand in [0,
        // maxDemand).
        Random r=new Random(System.currentTimeMillis());
        for(Edge e : mundo.getGrafo(false).edgeSet())
        {
        	e.setCapacity(maxCapacity*r.nextDouble());
        	e.setDemand(maxDemand*r.nextDouble());
        }
        
        // The distance factor is stored last and the tables are rebuilt to show the generated
        // network.
        mundo.setDistanceProportionalityFactor(distFactor);
        actualizarInterfaz();
    }

    /**
     * k-vertex connectivity con el algoritmo de conjuntos de corte
	 * @param graph El grafo a evaluar
	 * @param connectivityType Uno de los 3 tipos de conectividad (WEAK_CONNECTIVITY,NORMAL_CONNECTIVITY,STRONG_CONNECTIVITY)
     * @return Retorna el primer set que disminuye la conectividad del grafo; si no logra disminuirla, el último set probado
     */
    public ArrayList<Vertice> kVertexConnectivity(final ListenableDirectedWeightedGraph<Vertice, Edge> graph,int connectivityType)
    {
    	// Tries vertex sets of growing size, in the order of the sorted list, until removing one
    	// breaks the chosen connectivity, and returns that set. Another thread can end the search
    	// through stop, and progress counts the sets tried. If the graph is already disconnected
    	// the loop never runs and the empty list is returned. Sets of up to one less than the
    	// vertex count are tried.
    	stop=false;
    	
    	ArrayList<Vertice> vertices=new ArrayList<Vertice>();
    	for (Vertice v : graph.vertexSet()) {
    		vertices.add(v);
    	}
    	
    	//Ordena los vértices de menos conectado a más conectado
    	Collections.sort(vertices, new ConnectivityComparator(graph));
    	
    	/**
    	 * En el ncr el más pequeño es el que primero se busca. Este algoritmo está hecho para que empiece por el menos conectado y luego sea más conectado
    	 */
    	BigInteger n=new BigInteger("0");
    	progress=new BigInteger("0");
    	ArrayList<Integer> counters=new ArrayList<Integer>();
    	counters.add(0);
    	
    	boolean done=false;
    	
    	ArrayList<Vertice> remove=new ArrayList<Vertice>();
    	// counters holds the indices of the current combination, starting at {0}; ncr is C(V,k)
    	// for the current size k, and n counts the combinations of that size already tried.
    	BigInteger ncr=nCr(new BigInteger(vertices.size()+""), new BigInteger(counters.size()+""));
    	Set<Edge> removedEdges=new HashSet<Edge>();
    	ArrayList<EdgeBackup> edgeBackups=new ArrayList<EdgeBackup>();
    	
    	// An already disconnected graph is reported at once by setting done before the loop.
    	if(connectivityType==InterfazNet.WEAK_CONNECTIVITY)
		{
			ConnectivityInspector<Vertice, Edge> ci=new ConnectivityInspector<Vertice, Edge>(graph);
			if(!ci.isGraphConnected())
				done=true;
		}
		else if(connectivityType==InterfazNet.STRONG_CONNECTIVITY)
		{
			StrongConnectivityInspector<Vertice, Edge> ci=new StrongConnectivityInspector<Vertice, Edge>(graph);
			if(!ci.isStronglyConnected())
				done=true;
		}
    	else if(!graphIsConnected(graph))
    		done=true;
    	
    	while(!stop && !done && counters.size()<vertices.size())
    	{
    		remove.clear();
    		for(int i=0;i<counters.size();i++)
    			remove.add(vertices.get(counters.get(i)));
    		
    		// Edges touching the removed vertices are backed up before removeVertex drops them, so
    		// they can be added back with their original Edge objects and ends.
    		removedEdges.clear();
    		for(Vertice v : remove)
    		{
    			removedEdges.addAll(graph.incomingEdgesOf(v));
    			removedEdges.addAll(graph.outgoingEdgesOf(v));
    		}
    		
    		edgeBackups.clear();
			for(Edge e : removedEdges)
				edgeBackups.add(new EdgeBackup(e,graph.getEdgeSource(e),graph.getEdgeTarget(e)));
			for(Vertice v : remove)
    			graph.removeVertex(v);
    		
    		if(connectivityType==InterfazNet.WEAK_CONNECTIVITY)
    		{
    			ConnectivityInspector<Vertice, Edge> ci=new ConnectivityInspector<Vertice, Edge>(graph);
    			if(!ci.isGraphConnected())
    				done=true;
    		}
    		else if(connectivityType==InterfazNet.STRONG_CONNECTIVITY)
    		{
    			StrongConnectivityInspector<Vertice, Edge> ci=new StrongConnectivityInspector<Vertice, Edge>(graph);
    			if(!ci.isStronglyConnected())
    				done=true;
    		}
    		else if(!graphIsConnected(graph))
        		done=true;

			// The graph is restored after every test, so on return it holds the same vertices and
			// edges it started with.
			for(Vertice v : remove)
    			graph.addVertex(v);
    		for(EdgeBackup bk : edgeBackups)
    			graph.addEdge(bk.getV1(), bk.getV2(), bk.getE());
			
			// When done, counters is left as is and remove holds the breaking set. Otherwise the
			// combination advances; once all C(V,k) sets of size k are tried, k grows and counters
			// restarts at the first set of the new size: with V=4 the four singletons are followed
			// by {0,1}.
			if(!done)
			{
	    		addOne(counters, counters.size()-1, vertices.size()-1);
	    		n=n.add(one);
	    		progress=progress.add(one);
	    		if(n.compareTo(ncr)==0)
	    		{
	    			n=new BigInteger("0");
	    			counters.add(counters.size());
	    			ncr=nCr(new BigInteger(vertices.size()+""), new BigInteger(counters.size()+""));
	    			for(int i=0;i<counters.size();i++)
	    				counters.set(i, i);
	    		}
			}
    	}
    	
    	// remove is reused across iterations, so when the search ends without breaking
    	// connectivity it holds the last set tested.
    	return remove;
    }
    
    /**
     * k-edge connectivity con el algoritmo de conjuntos de corte
	 * @param graph El grafo a evaluar
	 * @param connectivityType Uno de los 3 tipos de conectividad (WEAK_CONNECTIVITY,NORMAL_CONNECTIVITY,STRONG_CONNECTIVITY)
     * @return Retorna el primer set que disminuye la conectividad del grafo; si no logra disminuirla, el último set probado
     */
    public ArrayList<Edge> kEdgeConnectivity(ListenableDirectedWeightedGraph<Vertice, Edge> graph,int connectivityType)
    {
    	// Edge version of kVertexConnectivity: edges are taken in edgeSet order without sorting,
    	// each tested set is removed with backups and re-added with the same Edge objects, and
    	// sets of up to one less than the edge count are tried.
    	stop=false;
    	
    	ArrayList<Edge> edges=new ArrayList<Edge>();
    	for (Edge e : graph.edgeSet()) {
    		edges.add(e);
    	}
    	
    	/**
    	 * En el ncr el más pequeño es el que primero se busca.
    	 */
    	BigInteger n=new BigInteger("0");
    	progress=new BigInteger("0");
    	ArrayList<Integer> counters=new ArrayList<Integer>();
    	counters.add(0);
    	
    	boolean done=false;
    	
    	ArrayList<Edge> remove=new ArrayList<Edge>();
    	BigInteger ncr=nCr(new BigInteger(edges.size()+""), new BigInteger(counters.size()+""));
    	ArrayList<EdgeBackup> edgeBackups=new ArrayList<EdgeBackup>();
    	
    	if(connectivityType==InterfazNet.WEAK_CONNECTIVITY)
		{
			ConnectivityInspector<Vertice, Edge> ci=new ConnectivityInspector<Vertice, Edge>(graph);
			if(!ci.isGraphConnected())
				done=true;
		}
		else if(connectivityType==InterfazNet.STRONG_CONNECTIVITY)
		{
			StrongConnectivityInspector<Vertice, Edge> ci=new StrongConnectivityInspector<Vertice, Edge>(graph);
			if(!ci.isStronglyConnected())
				done=true;
		}
    	else if(!graphIsConnected(graph))
    		done=true;
    	
    	while(!stop && !done && counters.size()<edges.size())
    	{
    		remove.clear();
    		for(int i=0;i<counters.size();i++)
    			remove.add(edges.get(counters.get(i)));
    		
    		edgeBackups.clear();
    		for(Edge e : remove)
    		{
    			edgeBackups.add(new EdgeBackup(e,graph.getEdgeSource(e),graph.getEdgeTarget(e)));
    			graph.removeEdge(e);
    		}
    		
    		if(connectivityType==InterfazNet.WEAK_CONNECTIVITY)
    		{
    			ConnectivityInspector<Vertice, Edge> ci=new ConnectivityInspector<Vertice, Edge>(graph);
    			if(!ci.isGraphConnected())
    				done=true;
    		}
    		else if(connectivityType==InterfazNet.STRONG_CONNECTIVITY)
    		{
    			StrongConnectivityInspector<Vertice, Edge> ci=new StrongConnectivityInspector<Vertice, Edge>(graph);
    			if(!ci.isStronglyConnected())
    				done=true;
    		}
    		else if(!graphIsConnected(graph))
        		done=true;

    		for(EdgeBackup bk : edgeBackups)
    			graph.addEdge(bk.getV1(), bk.getV2(), bk.getE());
    		
			if(!done)
			{
	    		addOne(counters, counters.size()-1, edges.size()-1);
	    		n=n.add(one);
	    		progress=progress.add(one);
	    		if(n.compareTo(ncr)==0)
	    		{
	    			n=new BigInteger("0");
	    			counters.add(counters.size());
	    			ncr=nCr(new BigInteger(edges.size()+""), new BigInteger(counters.size()+""));
	    			for(int i=0;i<counters.size();i++)
	    				counters.set(i, i);
	    		}
			}
    	}
    	
    	return remove;
    }
    
    /**
     * Calcula el número combinatorio de n mayor de r, donde n>=r y los dos parámetros son mayores o iguales a cero.
     * $ \binom{n}{r} = \frac{n!}{r!\ (n-r)!},\quad n\ge r \ge 0 $
     * @param n Número n (mayor)
     * @param r Número r (menor)
     */
    private static BigInteger nCr(BigInteger n,BigInteger r)
    {
		// Exact binomial coefficient from three factorials: nCr(5,2) = 120 / (2*6) = 10.
		return factorial(n).divide(factorial(r).multiply(factorial(n.subtract(r))));
    }
    
    /**
     * Calcula el factorial de un número n
     */
    private static BigInteger factorial(BigInteger n)
    {
	    // Recursive factorial; any n of 1 or less gives 1, so 0! is 1. Recursion depth grows with
	    // n.
	    if (n.compareTo(one)<=0)
	    {
	        return one;
	    }
	    else
	    {
	        return n.multiply(factorial(n.subtract(one)));
	    }
    }
    
    /**
     * Avanza la combinación de índices guardada en los contadores
     */
    private static int addOne(ArrayList<Integer> counters,int index,int maxNum)
    {
    	// Advances counters, read as a strictly increasing index combination, to the next one. The
    	// last position counts up to maxNum; when it is already there, the position to its left is
    	// advanced with a limit one lower and this position becomes one more than it. With maxNum
    	// 3, {0,1} goes to {0,2}, {0,3}, then {1,2}, {1,3}, {2,3}. Returns the new value at index;
    	// callers grow the size after C(V,k) steps.
    	if(counters.get(index)<maxNum)
    		counters.set(index, counters.get(index)+1);
    	else if(index>0)
    		counters.set(index, Math.min(addOne(counters, index-1, maxNum-1)+1,maxNum));
    	else
    		counters.set(index, counters.get(index)+1);
   
    	return counters.get(index);
    }

	/**
	 * Obtiene los conjuntos de corte de vértices que eliminan el camino de v1 a v2, o la conectividad del grafo si alguno de los dos es null.
	 * @param connectivityType Uno de los tipos de conectividad (WEAK_CONNECTIVITY,NORMAL_CONNECTIVITY,STRONG_CONNECTIVITY,A_TO_B_CONNECTIVITY)
	 * @param graph El grafo a analizar
	 * @param v1 Vertice inicial o null si quiere probar si el grafo es conexo
	 * @param v2 Vertice final o null si quiere probar si el grafo es conexo
	 * @param maxCutSetSize Tamaño máximo del conjunto de corte
	 * @throws GraphDisconnectedException 
	 */
	public void vertexCutSets(final ListenableDirectedWeightedGraph<Vertice, Edge> graph,int connectivityType,Vertice v1, Vertice v2, int maxCutSetSize) throws GraphDisconnectedException
	{
		// Enumerates vertex sets of size 1 up to maxCutSetSize and stores in vertexCutSets each
		// one whose removal breaks the chosen connectivity, for the whole graph when v1 or v2 is
		// null, otherwise between v1 and v2. The field counters holds the set being tried and
		// progress the count, both readable while it runs, and stop ends the search early.
		// GraphDisconnectedException is thrown before any search when the condition already fails.
		stop=false;
		vertexCutSets.clear();//Siempre se deben vaciar los conjuntos antes de correr el algoritmo
		boolean testGraph=v1==null || v2==null;
		
		ArrayList<Vertice> vertices=new ArrayList<Vertice>();
		for (Vertice v : graph.vertexSet()) {
    		vertices.add(v);
    	}
		// For the whole graph, the least connected vertices come first; for a pair, the vertices
		// are ordered further down with VertexDijkstraComparator relative to v1 and v2, after the
		// precondition checks.
		if(testGraph)
			Collections.sort(vertices, new ConnectivityComparator(graph));
		
		BigInteger n=new BigInteger("0");
		progress=new BigInteger("0");
		counters=new ArrayList<Integer>();
		counters.add(0);
		
		BigInteger ncr=nCr(new BigInteger(vertices.size()+""), new BigInteger(counters.size()+""));
		Set<Edge> removedEdges=new HashSet<Edge>();
		ArrayList<EdgeBackup> edgeBackups=new ArrayList<EdgeBackup>();
		
		// The precondition mirrors the test applied to each candidate below: WEAK uses
		// ConnectivityInspector, which ignores direction; STRONG requires paths both ways; NORMAL
		// requires the pair, or every pair, to be reachable in at least one direction; any other
		// type requires a path from v1 to v2.
		if(connectivityType==InterfazNet.WEAK_CONNECTIVITY)
		{
			ConnectivityInspector<Vertice, Edge> ci=new ConnectivityInspector<Vertice, Edge>(graph);
			if(testGraph)
			{
				if(!ci.isGraphConnected())
					throw new GraphDisconnectedException();
			}
			else if(!ci.pathExists(v1, v2))
				throw new GraphDisconnectedException();
		}
		else if(connectivityType==InterfazNet.STRONG_CONNECTIVITY)
		{
			if(testGraph)
			{
				StrongConnectivityInspector<Vertice, Edge> ci=new StrongConnectivityInspector<Vertice, Edge>(graph);
				if(!ci.isStronglyConnected())
					throw new GraphDisconnectedException();
			}
			else if(!pathExists(graph, v1, v2) || !pathExists(graph, v2, v1))
				throw new GraphDisconnectedException();
		}
		else if(connectivityType==InterfazNet.NORMAL_CONNECTIVITY)
		{
			if(testGraph)
			{
				if(!graphIsConnected(graph))
					throw new GraphDisconnectedException();
			}
			else if(!pathExists(graph, v1, v2) && !pathExists(graph, v2, v1))
				throw new GraphDisconnectedException();
		}
		else if(!pathExists(graph, v1, v2))
			throw new GraphDisconnectedException();
		
		if(!testGraph)
		{
			Collections.sort(vertices,new VertexDijkstraComparator(graph,v1,v2));
		}
		
		// Runs until stop is set or every size up to maxCutSetSize has been enumerated.
		while(!stop && counters.size()<=maxCutSetSize)
		{
			// A new list per iteration, so sets stored in vertexCutSets are not changed by later
			// iterations.
			ArrayList<Vertice> remove=new ArrayList<Vertice>();
			for(int i=0;i<counters.size();i++)
				remove.add(vertices.get(counters.get(i)));
			
			boolean test=true;
			
			/**
			 * Se confirma que no se esté quitando el vértice a ser probado y que no esté ya en un conjunto de corte.
			 * Si se está quitando se da false.
			 */
			if(!testGraph)
			{
				// A set containing v1 or v2 removes an endpoint itself, so such sets are not
				// tested.
				if(remove.contains(v1) || remove.contains(v2))
					test=false;
			}
			
			// Sets containing an already found cut set are skipped; because smaller sizes are
			// tried first, no stored set contains another stored set.
			for(int i=0;i<vertexCutSets.size() && test;i++)
			{
				ArrayList<Vertice> cutSet=vertexCutSets.get(i);
				
				if(remove.containsAll(cutSet))
					test=false;
			}

			if(test)
			{
				// Incident edges are backed up before the vertices are removed, and both are
				// restored after the test so the caller's graph ends unchanged.
				removedEdges.clear();
				for(Vertice v : remove)
				{
					removedEdges.addAll(graph.incomingEdgesOf(v));
					removedEdges.addAll(graph.outgoingEdgesOf(v));
				}
				edgeBackups.clear();
				for(Edge e : removedEdges)
					edgeBackups.add(new EdgeBackup(e,graph.getEdgeSource(e),graph.getEdgeTarget(e)));
				for(Vertice v : remove)
	    			graph.removeVertex(v);
				
				if(connectivityType==InterfazNet.WEAK_CONNECTIVITY)
				{
					ConnectivityInspector<Vertice, Edge> ci=new ConnectivityInspector<Vertice, Edge>(graph);
					if(testGraph)
					{
						if(!ci.isGraphConnected())
							vertexCutSets.add(remove);
					}
					else if(!ci.pathExists(v1, v2))
						vertexCutSets.add(remove);
				}
				else if(connectivityType==InterfazNet.STRONG_CONNECTIVITY)
				{
					if(testGraph)
					{
						StrongConnectivityInspector<Vertice, Edge> ci=new StrongConnectivityInspector<Vertice, Edge>(graph);
						if(!ci.isStronglyConnected())
							vertexCutSets.add(remove);
					}
					else if(!pathExists(graph, v1, v2) || !pathExists(graph, v2, v1))
						vertexCutSets.add(remove);
				}
				else if(connectivityType==InterfazNet.NORMAL_CONNECTIVITY)
				{
					if(testGraph)
					{
						if(!graphIsConnected(graph))
							vertexCutSets.add(remove);
					}
					else if(!pathExists(graph, v1, v2) && !pathExists(graph, v2, v1))
						vertexCutSets.add(remove);
				}
				else if(!pathExists(graph, v1, v2))
					vertexCutSets.add(remove);
				
				for(Vertice v : remove)
	    			graph.addVertex(v);
				for(EdgeBackup bk : edgeBackups)
	    			graph.addEdge(bk.getV1(), bk.getV2(), bk.getE());
			}
			
			// The combination advances after every candidate, skipped or tested, so progress
			// counts all sets enumerated; after C(V,k) sets the size grows by one and counters
			// restarts at {0,1,...,k}.
			addOne(counters, counters.size()-1, vertices.size()-1);
    		n=n.add(one);
    		progress=progress.add(one);
    		if(n.compareTo(ncr)==0)
    		{
    			n=new BigInteger("0");
    			counters.add(counters.size());
    			ncr=nCr(new BigInteger(vertices.size()+""), new BigInteger(counters.size()+""));
    			for(int i=0;i<counters.size();i++)
    				counters.set(i, i);
    		}
		}
	}
	
	/**
	 * Obtiene los conjuntos de corte de arcos que eliminan el camino de v1 a v2, o la conectividad del grafo si alguno de los dos es null.
	 * @param graph El grafo a analizar
	 * @param connectivityType Uno de los tipos de conectividad (WEAK_CONNECTIVITY,NORMAL_CONNECTIVITY,STRONG_CONNECTIVITY,A_TO_B_CONNECTIVITY)
	 * @param v1 Vertice inicial o null si quiere probar si el grafo es conexo
	 * @param v2 Vertice final o null si quiere probar si el grafo es conexo
	 * @param maxCutSetSize Tamaño máximo del conjunto de corte
	 * @throws GraphDisconnectedException 
	 */
	public void edgeCutSets(final ListenableDirectedWeightedGraph<Vertice, Edge> graph,int connectivityType,Vertice v1, Vertice v2, int maxCutSetSize) throws GraphDisconnectedException
	{
		// Edge version of vertexCutSets: edge sets of growing size up to maxCutSetSize are removed
		// and restored with the same Edge objects, and each set that breaks the chosen
		// connectivity is added to edgeCutSets. counters, progress and stop behave as in the
		// vertex version, and the same preconditions throw GraphDisconnectedException.
		stop=false;
		edgeCutSets.clear();
		boolean testGraph=v1==null || v2==null;
		
		ArrayList<Edge> edges=new ArrayList<Edge>();
		for (Edge e : graph.edgeSet()) {
    		edges.add(e);
    	}
		
		BigInteger n=new BigInteger("0");
		progress=new BigInteger("0");
		counters=new ArrayList<Integer>();
		counters.add(0);
		
		BigInteger ncr=nCr(new BigInteger(edges.size()+""), new BigInteger(counters.size()+""));
		ArrayList<EdgeBackup> edgeBackups=new ArrayList<EdgeBackup>();
		
		if(connectivityType==InterfazNet.WEAK_CONNECTIVITY)
		{
			ConnectivityInspector<Vertice, Edge> ci=new ConnectivityInspector<Vertice, Edge>(graph);
			if(testGraph)
			{
				if(!ci.isGraphConnected())
					throw new GraphDisconnectedException();
			}
			else if(!ci.pathExists(v1, v2))
				throw new GraphDisconnectedException();
		}
		else if(connectivityType==InterfazNet.STRONG_CONNECTIVITY)
		{
			if(testGraph)
			{
				StrongConnectivityInspector<Vertice, Edge> ci=new StrongConnectivityInspector<Vertice, Edge>(graph);
				if(!ci.isStronglyConnected())
					throw new GraphDisconnectedException();
			}
			else if(!pathExists(graph, v1, v2) || !pathExists(graph, v2, v1))
				throw new GraphDisconnectedException();
		}
		else if(connectivityType==InterfazNet.NORMAL_CONNECTIVITY)
		{
			if(testGraph)
			{
				if(!graphIsConnected(graph))
					throw new GraphDisconnectedException();
			}
			else if(!pathExists(graph, v1, v2) && !pathExists(graph, v2, v1))
				throw new GraphDisconnectedException();
		}
		else if(!pathExists(graph, v1, v2))
			throw new GraphDisconnectedException();
		
		// Edges are ordered with EdgeDijkstraComparator only for a pair; for the whole graph they
		// stay in edgeSet order.
		if(!testGraph)
			Collections.sort(edges,new EdgeDijkstraComparator(graph,v1,v2));
		
		while(!stop && counters.size()<=maxCutSetSize)
		{
			ArrayList<Edge> remove=new ArrayList<Edge>();
			for(int i=0;i<counters.size();i++)
				remove.add(edges.get(counters.get(i)));
			
			boolean test=true;
			
			// Sets containing a found cut set are skipped, so no stored set contains another;
			// unlike the vertex version, no set is excluded for touching v1 or v2.
			for(int i=0;i<edgeCutSets.size() && test;i++)
			{
				ArrayList<Edge> cutSet=edgeCutSets.get(i);
				
				if(remove.containsAll(cutSet))
					test=false;
			}

			if(test)
			{
				edgeBackups.clear();
				// Each edge is backed up with its ends as it is removed so the same object can be
				// added back after the test.
				for(Edge e : remove)
				{
					edgeBackups.add(new EdgeBackup(e,graph.getEdgeSource(e),graph.getEdgeTarget(e)));
					graph.removeEdge(e);
				}
				
				if(connectivityType==InterfazNet.WEAK_CONNECTIVITY)
				{
					ConnectivityInspector<Vertice, Edge> ci=new ConnectivityInspector<Vertice, Edge>(graph);
					if(testGraph)
					{
						if(!ci.isGraphConnected())
							edgeCutSets.add(remove);
					}
					else if(!ci.pathExists(v1, v2))
						edgeCutSets.add(remove);
				}
				else if(connectivityType==InterfazNet.STRONG_CONNECTIVITY)
				{
					if(testGraph)
					{
						StrongConnectivityInspector<Vertice, Edge> ci=new StrongConnectivityInspector<Vertice, Edge>(graph);
						if(!ci.isStronglyConnected())
							edgeCutSets.add(remove);
					}
					else if(!pathExists(graph, v1, v2) || !pathExists(graph, v2, v1))
						edgeCutSets.add(remove);
				}
				else if(connectivityType==InterfazNet.NORMAL_CONNECTIVITY)
				{
					if(testGraph)
					{
						if(!graphIsConnected(graph))
							edgeCutSets.add(remove);
					}
					else if(!pathExists(graph, v1, v2) && !pathExists(graph, v2, v1))
						edgeCutSets.add(remove);
				}
				else if(!pathExists(graph, v1, v2))
					edgeCutSets.add(remove);
	    		
	    		for(EdgeBackup bk : edgeBackups)
	    			graph.addEdge(bk.getV1(), bk.getV2(), bk.getE());
			}
			
			addOne(counters, counters.size()-1, edges.size()-1);
    		n=n.add(one);
    		progress=progress.add(one);
    		if(n.compareTo(ncr)==0)
    		{
    			n=new BigInteger("0");
    			counters.add(counters.size());
    			ncr=nCr(new BigInteger(edges.size()+""), new BigInteger(counters.size()+""));
    			for(int i=0;i<counters.size();i++)
    				counters.set(i, i);
    		}
		}
	}
	
	/**
	 * Retorna si existe un camino que comience en v1 y termine en v2
	 * @param graph Grafo donde buscar
	 * @param v1 Nodo de inicio
	 * @param v2 Nodo a donde se quiere llegar
	 * @return True si existe el camino o false si no
	 */
	private boolean pathExists(ListenableDirectedWeightedGraph<Vertice, Edge> graph,Vertice v1,Vertice v2)
	{
		Iterator<Vertice> it=null;
		// Depth-first traversal from v1 along edge directions, stopping as soon as v2 is returned;
		// v1 itself is the first vertex returned, so a path from a vertex to itself always exists.
		DepthFirstIterator iterator=new DepthFirstIterator(graph,v1);
		boolean found=false;
		while(!found && iterator.hasNext())
			if(iterator.next()==v2)
				found=true;
		return found;
	}
	
	/**
	 * Retorna si el grafo es conexo o no
	 * @param graph El grafo a evaluar
	 * @return True si el grafo es conexo, false si no
	 */
	private boolean graphIsConnected(ListenableDirectedWeightedGraph<Vertice, Edge> graph)
	{
		boolean connected=true;
		// Checks that every unordered pair is reachable in at least one direction, stopping at the
		// first pair that fails; an empty or single-vertex graph counts as connected.
		NormalConnectivityInspector<Vertice, Edge> ci=new NormalConnectivityInspector<Vertice, Edge>(graph);
		ArrayList<Vertice> vertices=new ArrayList<Vertice>();
		for (Vertice v : graph.vertexSet()) {
    		vertices.add(v);
    	}
		for(int i=0;i<vertices.size() && connected;i++)
		{
			Vertice v1=vertices.get(i);
			for(int j=i+1;j<vertices.size() && connected;j++)
			{
				Vertice v2=vertices.get(j);
				if(!ci.pathExists(v1, v2) && !ci.pathExists(v2, v1))
					connected=false;
			}
		}
		
		return connected;
	}
	
	/**
	 * Removes the data row selected in the Main table, as the Delete key does, and rebuilds the
	 * tables.
	 */
	private void deleteSelectedVertex() {
		int rowIndexStart = tabla.getSelectedRow();
		mundo.deleteRow(rowIndexStart);
		actualizarInterfaz();
	}
	
	/**
	 * The graph last drawn; after a cut-set drawing it is the object returned by Clonador.clone
	 * rather than the graph passed in.
	 */
	public ListenableDirectedWeightedGraph<Vertice, Edge> getG() {
		return g;
	}

	/**
	 * Grafica un cutset
	 * @param index
	 * @param lastRunWasVertex
	 * @param graph
	 */
	public void highlightCutSet(int index,boolean lastRunWasVertex,ListenableDirectedWeightedGraph<Vertice, Edge> graph) 
	{	
		// Draws graph with the cut set at index from the last run painted red: vertices when
		// lastRunWasVertex is true, edges otherwise, so index has to be valid in the matching
		// list. Every vertex and edge is first reset to blue or black at the default size.
		ring=false;
		
		g = graph;

		minX=-1;
		maxX=-1;
		minY=-1;
		maxY=-1;

		for (Vertice v : g.vertexSet())
		{	
        	if(minX==-1 || v.getX()<minX)
        		minX=v.getX();
        	if(minY==-1 || v.getY()<minY)
        		minY=v.getY();
        	if(maxX==-1 || v.getX()>maxX)
        		maxX=v.getX();
        	if(maxY==-1 || v.getY()>maxY)
        		maxY=v.getY();
        	
            v.setPaintColor(Color.BLUE);
            v.setSizeMultiplier(1);
		}

		for(Edge e : g.edgeSet())
		{
            e.setPaintColor(Color.BLACK);
            e.setLineWidth(1);
		}
		
		if(lastRunWasVertex)
		{
			ArrayList<Vertice> cutSet=vertexCutSets.get(index);
			for(Vertice v : cutSet)
				v.setPaintColor(Color.RED);
		}
		else
		{
			ArrayList<Edge> cutSet=edgeCutSets.get(index);
			for(Edge e : cutSet)
				e.setPaintColor(Color.RED);
		}
		
		if(this.diag!=null)
		{
			diag.dispose();
			prevWidth=-1;
			prevHeight=-1;
		}
		// g is replaced by the result of Clonador.clone after the colours are set on graph's
		// objects; the adapter, getG and the resize thread then all use that result.
		g=(ListenableDirectedWeightedGraph<Vertice, Edge>) Clonador.clone(g);

		// Crea un objeto de JGraph
        jgAdapter = new JGraphModelAdapter(g);
        JGraph jgraph = new JGraphCustom(jgAdapter,this);
        ToolTipManager ttManager = ToolTipManager.sharedInstance();
        ttManager.registerComponent(jgraph);
        ttManager.setInitialDelay(0);
        jgraph.setEnabled(false);
        
        // Despliega en un frame
        diag = new JFrame();
        diag.getContentPane().add(jgraph);
        diag.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        diag.addComponentListener(this);
        diag.setSize(600,600);
        
        componentResized(null);
	}

	/**
	 * Paints the members of every cut set from the last run red and scales them by each set's
	 * failure probability from modeloReliability, whose index i has to follow the order of the
	 * cut-set list. Scaling is skipped when all probabilities are equal.
	 */
	public void highlightAllCutSets(boolean lastRunWasVertex,ListenableDirectedWeightedGraph<Vertice, Edge> graph,ModeloReliability modeloReliability) {
		
		ring=false;
		
		g = graph;

		minX=-1;
		maxX=-1;
		minY=-1;
		maxY=-1;
		
		// -1 marks an unset bound for the failure probabilities, as it does for the coordinates.
		double maxPf=-1;
		double minPf=-1;

		for (Vertice v : g.vertexSet())
		{	

        	if(minX==-1 || v.getX()<minX)
        		minX=v.getX();
        	if(minY==-1 || v.getY()<minY)
        		minY=v.getY();
        	if(maxX==-1 || v.getX()>maxX)
        		maxX=v.getX();
        	if(maxY==-1 || v.getY()>maxY)
        		maxY=v.getY();
        	
            v.setPaintColor(Color.BLUE);
            v.setSizeMultiplier(1);
		}

		for(Edge e : g.edgeSet())
		{
            e.setPaintColor(Color.BLACK);
            e.setLineWidth(1);
		}
		
		if(lastRunWasVertex)
		{
			int i=0;
			for(ArrayList<Vertice> cutSet : vertexCutSets)
			{
				double pf=modeloReliability.getCutSetPf(i);
				if(maxPf==-1 || pf>maxPf)
					maxPf=pf;
				if(minPf==-1 || pf<minPf)
					minPf=pf;
	
				for(Vertice v : cutSet)
					v.setPaintColor(Color.RED);
				
				i++;
			}
			
			if(maxPf!=minPf)//Si no son iguales
			{
				i=0;
				for(ArrayList<Vertice> cutSet : vertexCutSets)
				{
					double pf=modeloReliability.getCutSetPf(i);
	
					// Vertex size runs from 1 at the lowest probability to 2 at the highest: with
					// min 0.1, max 0.5 and pf 0.3 the multiplier is 1.5. A vertex in several cut
					// sets keeps the value from the last one in the list.
					for(Vertice v : cutSet)
						v.setSizeMultiplier(1+(pf-minPf)*1/(maxPf-minPf));//A mayor probabilidad de falla del conjunto, mayor tamaño del vértice
		
					i++;
				}
			}
		}
		else
		{
			int i=0;
			for(ArrayList<Edge> cutSet : edgeCutSets)
			{
				double pf=modeloReliability.getCutSetPf(i);
				if(maxPf==-1 || pf>maxPf)
					maxPf=pf;
				if(minPf==-1 || pf<minPf)
					minPf=pf;

				for(Edge e : cutSet)
					e.setPaintColor(Color.RED);
				
				i++;
			}
			if(maxPf!=minPf)
			{
				i=0;
				for(ArrayList<Edge> cutSet : edgeCutSets)
				{
					double pf=modeloReliability.getCutSetPf(i);
	
					// Edge width runs from 1 to 7: with min 0.1, max 0.5 and pf 0.3 the width is
					// 4. An edge in several cut sets keeps the width from the last one in the
					// list.
					for(Edge e : cutSet)
						e.setLineWidth((float) (1+(pf-minPf)*6/(maxPf-minPf)));//A mayor probabilidad de falla del conjunto, mayor grosor del arco
		
					i++;
				}
			}
		}
		
		if(this.diag!=null)
		{
			diag.dispose();
			prevWidth=-1;
			prevHeight=-1;
		}
		g=(ListenableDirectedWeightedGraph<Vertice, Edge>) Clonador.clone(g);

		// Crea un objeto de JGraph
        jgAdapter = new JGraphModelAdapter(g);
        JGraph jgraph = new JGraphCustom(jgAdapter,this);
        ToolTipManager ttManager = ToolTipManager.sharedInstance();
        ttManager.registerComponent(jgraph);
        ttManager.setInitialDelay(0);
        jgraph.setEnabled(false);
        
        // Despliega en un frame
        diag = new JFrame();
        diag.getContentPane().add(jgraph);
        diag.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        diag.addComponentListener(this);
        diag.setSize(600,600);
        
        componentResized(null);
	}
}
