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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;

import net.quavera.CutSet;
import net.quavera.Edge;
import net.quavera.ModeloReliability;
import net.quavera.Vertice;

import org.jgrapht.graph.ListenableDirectedWeightedGraph;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.JTableCustom;

/**
 * Confiabilidad entre dos nodos: busca los cortes entre A y B con un CutSetsThread y, a medida que
 * aparecen, agrega cada corte con su probabilidad de falla a la tabla y a la gráfica de Pf del
 * sistema. Las filas de la tabla siguen el orden de principal.vertexCutSets/edgeCutSets, que es lo
 * que usan los botones de resaltar.
 */
public class NodeReliabilityDialog extends ICutSetsDialog implements ActionListener
{
	
	/**
	 * Constante para la serialización
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Indica si los textos se muestran en español
	 */
	private boolean es = Idioma.isEs();
	
	/**
	 * Referencia a la ventana principal
	 */
	private InterfazNet principal;
	
	/**
	 * Cortes basados en vértices o en arcos
	 */
	private JRadioButton radioVertexCutSets;
	private JRadioButton radioEdgeCutSets;
	
	/**
	 * Análisis A<->B o A->B
	 */
	private JRadioButton radioAtoB;
	private JRadioButton radioAtoB2;
	
	/**
	 * Tipos de conectividad (solo para A<->B)
	 */
	private JRadioButton radioWeakConnectivity;
	private JRadioButton radioNormalConnectivity;
	private JRadioButton radioStrongConnectivity;
	
	/**
	 * Tamaño máximo de corte
	 */
	private JTextField txtMaxCutSetSize;
	
	/**
	 * Vértices A y B
	 */
	private JComboBox comboStart;
	private JComboBox comboEnd;
	
	/**
	 * Botones de ejecutar, detener y resaltar
	 */
	private JButton butRun;
	private JButton butStop;
	private JButton butHighlight;
	private JButton butHighlightAll;
	
	/**
	 * Barra de progreso
	 */
	private JProgressBar progressBar;
	
	/**
	 * Etiqueta que indica el tamaño del último set ensayado
	 */
	private JLabel labCutSetSize;
	
	/**
	 * Tabla de cortes y su modelo
	 */
	private JTableCustom table;
	private ModeloReliability modeloReliability;
	
	/**
	 * Gráfica de Pf contra cortes encontrados (no modal)
	 */
	private NodeReliabilityGraphDialog graphDialog;
	
	/**
	 * Temporizador que se usa para mostrar el progreso de la búsqueda
	 */
	private Timer activityMonitor;
	
	/**
	 * Cantidad de cortes ya agregados a la tabla
	 */
	private int cutSetsFound;
	
	/**
	 * Indica si la última búsqueda fue de cortes basados en vértices
	 */
	private boolean lastRunWasVertex;
	
	/**
	 * Grafo sobre el que se busca
	 */
	private ListenableDirectedWeightedGraph<Vertice, Edge> graph;
	
	/**
	 * Tamaño máximo de corte que se busca
	 */
	private int maxCutSetSize;

	/**
	 * Crea el dialogo
	 * @param principal Referencia a la ventana principal
	 */
	public NodeReliabilityDialog(InterfazNet principal) 
	{
		this.principal = principal;
		// Not modal, so the chart and the highlighted graph can be used while it stays open.
		this.setTitle(es ? "Confiabilidad Entre 2 Nodos" : "Reliability Between 2 Nodes");
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		comboStart = new JComboBox<Vertice>();
		comboEnd = new JComboBox<Vertice>();
		labCutSetSize = new JLabel(es ? "Tama\ufffdo del \ufffdltimo corte ensayado: 0" : "Size of the last cut set that was tested: 0");
		
		this.radioVertexCutSets = new JRadioButton(es ? "Cortes Basados en V\ufffdrtices" : "Vertex-Cut Sets");
		this.radioEdgeCutSets = new JRadioButton(es ? "Cortes Basados en Arcos" : "Edge-Cut Sets");
		this.radioEdgeCutSets.setSelected(true);
		ButtonGroup g = new ButtonGroup();
		g.add(this.radioEdgeCutSets);
		g.add(this.radioVertexCutSets);
		
		this.radioWeakConnectivity = new JRadioButton(es ? "Conectividad D\ufffdbil" : "Weak Connectivity");
		this.radioNormalConnectivity = new JRadioButton(es ? "Conectividad Normal" : "Normal Connectivity");
		this.radioStrongConnectivity = new JRadioButton(es ? "Conectividad Fuerte" : "Strong Connectivity");
		this.radioWeakConnectivity.setSelected(true);
		ButtonGroup gr = new ButtonGroup();
		gr.add(this.radioWeakConnectivity);
		gr.add(this.radioNormalConnectivity);
		gr.add(this.radioStrongConnectivity);
		
		// A->B has a single meaning, so it disables the connectivity types
		this.radioAtoB = new JRadioButton("A<->B");
		this.radioAtoB.addActionListener(this);
		this.radioAtoB.setSelected(true);
		this.radioAtoB2 = new JRadioButton("A->B");
		this.radioAtoB2.addActionListener(this);
		ButtonGroup group = new ButtonGroup();
		group.add(radioAtoB);
		group.add(radioAtoB2);
		
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		progressBar.setString(es ? "Sets intentados: 0" : "Sets tried: 0");
		
		butRun = new JButton(es ? "Ejecutar" : "Run");
		butRun.addActionListener(this);
		butStop = new JButton(es ? "Detener" : "Stop");
		butStop.addActionListener(this);
		butStop.setVisible(false);
		butHighlight = new JButton(es ? "Resaltar Corte Seleccionado" : "Highlight Selected Cut Set");
		butHighlight.addActionListener(this);
		butHighlightAll = new JButton(es ? "Resaltar Todos los Cortes" : "Highlight All Cut Sets");
		butHighlightAll.addActionListener(this);
		
		txtMaxCutSetSize = new JTextField(3);
		txtMaxCutSetSize.setHorizontalAlignment(JTextField.CENTER);
		txtMaxCutSetSize.setText("2");
		
		modeloReliability = new ModeloReliability();
		table = new JTableCustom(modeloReliability);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(450, 200));
		scroll.setBorder(BorderFactory.createTitledBorder(es ? "Resultados" : "Results"));
		
		graphDialog = new NodeReliabilityGraphDialog();
		
		// Llena los combos con los vértices
		stopped();
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2,2,2,2);
		
		JPanel panelAlgorithm = new JPanel(new GridBagLayout());
		panelAlgorithm.add(radioEdgeCutSets,c);
		c.gridy++;
		panelAlgorithm.add(radioVertexCutSets,c);
		panelAlgorithm.setBorder(BorderFactory.createTitledBorder(es ? "Encontrar" : "Find"));
		
		c.gridy = 0;
		JPanel panelSystem = new JPanel(new GridBagLayout());
		panelSystem.add(radioAtoB,c);
		c.gridy++;
		panelSystem.add(radioAtoB2,c);
		panelSystem.setBorder(BorderFactory.createTitledBorder(es ? "Sistema a Analizar" : "System to Analyze"));
		
		c.gridy = 0;
		JPanel panelType = new JPanel(new GridBagLayout());
		panelType.add(radioWeakConnectivity,c);
		c.gridy++;
		panelType.add(radioNormalConnectivity,c);
		c.gridy++;
		panelType.add(radioStrongConnectivity,c);
		panelType.setBorder(BorderFactory.createTitledBorder(es ? "Tipo de Conectividad" : "Connectivity Type"));
		
		c.gridy = 0;
		JPanel panelParams = new JPanel(new GridBagLayout());
		panelParams.add(new JLabel(es ? "Tama\ufffdo M\ufffdx. de Corte" : "Max. Cut Set Size"),c);
		c.gridx++;
		panelParams.add(txtMaxCutSetSize,c);
		c.gridy++;
		c.gridx = 0;
		panelParams.add(new JLabel("A:"),c);
		c.gridx++;
		panelParams.add(comboStart,c);
		c.gridy++;
		c.gridx = 0;
		panelParams.add(new JLabel("B:"),c);
		c.gridx++;
		panelParams.add(comboEnd,c);
		panelParams.setBorder(BorderFactory.createTitledBorder(es ? "Par\ufffdmetros" : "Parameters"));
		
		JPanel panelHighlight = new JPanel();
		panelHighlight.add(butHighlight);
		panelHighlight.add(butHighlightAll);
		
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTH;
		c.insets = new Insets(5,5,5,5);
		c.fill = GridBagConstraints.BOTH;
		add(panelAlgorithm,c);
		c.gridx++;
		add(panelSystem,c);
		c.gridx = 0;
		c.gridy++;
		add(panelType,c);
		c.gridx++;
		add(panelParams,c);
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.NONE;
		add(butRun,c);
		c.gridy++;
		add(butStop,c);
		c.gridy++;
		add(progressBar,c);
		c.gridy++;
		add(labCutSetSize,c);
		c.gridy++;
		add(scroll,c);
		c.gridy++;
		add(panelHighlight,c);
		pack();
		setLocationRelativeTo(principal);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		Object source = event.getSource();
		
		if(source == butRun)
		{
			try
			{
				maxCutSetSize = Integer.parseInt(this.txtMaxCutSetSize.getText().trim());
				if(maxCutSetSize <= 0)
					throw new Exception();
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(this, es ? "Tama\ufffdo de corte inv\ufffdlido (debe ser mayor o igual a 1)" : "Invalid cut set size (must be greater or equal to 1)", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			Vertice v1 = (Vertice)this.comboStart.getSelectedItem();
			Vertice v2 = (Vertice)this.comboEnd.getSelectedItem();
			if(v1 == v2)
			{
				JOptionPane.showMessageDialog(this, es ? "El v\ufffdrtice inicial debe ser distinto al v\ufffdrtice final" : "The starting vertex must be different from the ending vertex", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// Parámetros iniciales
			cutSetsFound = 0;
			lastRunWasVertex = this.radioVertexCutSets.isSelected();
			modeloReliability.restart();
			graphDialog.reiniciar();
			graphDialog.setLocation(getX()+getWidth(), getY());
			graphDialog.setVisible(true);
			butRun.setVisible(false);
			butStop.setVisible(true);
			butHighlight.setEnabled(false);
			butHighlightAll.setEnabled(false);
			progressBar.setIndeterminate(true);
			
			// Tipo de conectividad: débil(0), normal(1), fuerte(2) o A->B(3)
			int type = 1;
			if(this.radioAtoB2.isSelected())
				type = 3;
			else if(this.radioWeakConnectivity.isSelected())
				type = 0;
			else if(this.radioStrongConnectivity.isSelected())
				type = 2;
			
			final CutSetsThread t = new CutSetsThread(graph, principal, type, this, lastRunWasVertex, maxCutSetSize, v1, v2);
			t.start();
			
			// Monitor de actividad
			activityMonitor = new Timer(50, new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent event)
				{
					// Read before the lists, so the last tick sees every cut set the thread found.
					boolean alive = t.isAlive();
					int size = lastRunWasVertex ? principal.vertexCutSets.size() : principal.edgeCutSets.size();
					for(int i = cutSetsFound; i < size; i++)
					{
						String s = "";
						double pf = 1;
						if(lastRunWasVertex)
						{
							for(Vertice v : principal.vertexCutSets.get(i))
							{
								s += v + ", ";
								pf *= v.getFailureProb();
							}
						}
						else
						{
							for(Edge e : principal.edgeCutSets.get(i))
							{
								Vertice src = graph.getEdgeSource(e);
								Vertice tgt = graph.getEdgeTarget(e);
								s += src + "->" + tgt + ", ";
								// The matrix gives the link Pf, arbitrary or f(distance)
								pf *= ((Number)principal.getMundo().getFailureProbMatrix().getValueAt(src.getId(), tgt.getId())).doubleValue();
							}
						}
						modeloReliability.addCutSet(new CutSet(s.substring(0,s.length()-2), pf));
						graphDialog.agregarPunto(i+1, modeloReliability.getPf(i));
					}
					cutSetsFound = size;
					
					progressBar.setString(es ? "Sets intentados: "+principal.progress : "Sets tried: "+principal.progress);
					labCutSetSize.setText(es ? "Tama\ufffdo del \ufffdltimo corte ensayado: "+Math.min(principal.counters.size(),maxCutSetSize) : "Size of the last cut set that was tested: "+Math.min(principal.counters.size(),maxCutSetSize));
					
					// The table now matches the lists, so the cut sets can be highlighted
					if(!alive)
					{
						((Timer)event.getSource()).stop();
						butHighlight.setEnabled(true);
						butHighlightAll.setEnabled(true);
					}
				}
			});
			activityMonitor.start();
		}
		else if(source == butStop)
		{
			principal.stop = true;
			this.stopped();
		}
		else if(source == butHighlight)
		{
			if(table.getSelectedRow() == -1)
				JOptionPane.showMessageDialog(this, es ? "Seleccione un corte de la tabla" : "Select a cut set in the table", "Error", JOptionPane.ERROR_MESSAGE);
			else
				principal.highlightCutSet(table.getSelectedRow(), lastRunWasVertex, principal.getMundo().getGrafo(true));
		}
		else if(source == butHighlightAll)
		{
			principal.highlightAllCutSets(lastRunWasVertex, principal.getMundo().getGrafo(true), modeloReliability);
		}
		else if(source == radioAtoB || source == radioAtoB2)
		{
			this.radioWeakConnectivity.setEnabled(radioAtoB.isSelected());
			this.radioNormalConnectivity.setEnabled(radioAtoB.isSelected());
			this.radioStrongConnectivity.setEnabled(radioAtoB.isSelected());
		}
	}

	/**
	 * Ejecuta cuando el hilo fue detenido; también llena los combos al crear el diálogo
	 */
	@Override
	public void stopped()
	{
		Vertice v1 = (Vertice)comboStart.getSelectedItem();
		Vertice v2 = (Vertice)comboEnd.getSelectedItem();
		
		this.butStop.setVisible(false);
		this.butRun.setVisible(true);
		this.progressBar.setIndeterminate(false);
		
		// Obtiene de nuevo el grafo
		this.graph = principal.getMundo().getGrafo(true);
		
		comboStart.removeAllItems();
		comboEnd.removeAllItems();
		
		ArrayList<Vertice> vertices = new ArrayList<Vertice>(this.graph.vertexSet());
		Collections.sort(vertices, new Comparator<Vertice>()
		{
			@Override
			public int compare(Vertice v1, Vertice v2) 
			{
				return v1.getId()-v2.getId();
			}
		});
		
		for(Vertice v : vertices)
		{
			comboStart.addItem(v);
			comboEnd.addItem(v);
			
			if(v1 != null && v.getId() == v1.getId())
				comboStart.setSelectedItem(v);
			if(v2 != null && v.getId() == v2.getId())
				comboEnd.setSelectedItem(v);
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JDialog#dispose()
	 */
	@Override
	public void dispose()
	{
		this.principal.stop = true;
		graphDialog.dispose();
		super.dispose();
	}
	
}
