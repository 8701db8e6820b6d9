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
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;

import net.quavera.Edge;
import net.quavera.Vertice;

import org.jgrapht.graph.ListenableDirectedWeightedGraph;

import simulacion.interfaz.Idioma;

/**
 * Dialog that sets up a cut-set search, runs it on a CutSetsThread and polls the lists that
 * principal fills so that results appear while the search is still running.
 */
public class CutSetsDialog extends ICutSetsDialog implements ActionListener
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
	 * Botón que se usa para especificar el algoritmo a basado en vértices
	 */
	private JRadioButton radioVertexCutSets;
	
	/**
	 * Botón que se usa para especificar el algoritmo a basado en arcos
	 */
	private JRadioButton radioEdgeCutSets;
	
	/**
	 * Botón que se usa para seleccionar el análisis A<->B
	 * (conectividad)
	 */
	private JRadioButton radioAtoB;
	
	
	/**
	 * Botón que se usa para seleccionar el análisis A->B
	 * (conectividad) 
	 */
	private JRadioButton radioAtoB2;
	
	/**
	 * Botón que se usa para seleccionar un análisis considerando todo
	 * el grafo
	 */
	private JRadioButton radioGraph;
	
	/**
	 * Botón que se usa para seleccionar el análisis de conectividad débil
	 */
	private JRadioButton radioWeakConnectivity;
	
	/**
	 * Botón que se usa para seleccionar el análisis de conectividad normal
	 */
	private JRadioButton radioNormalConnectivity;
	
	/**
	 * Botón que se usa para seleccionar el análisis de conectividad fuerte
	 */
	private JRadioButton radioStrongConnectivity;
	
	/**
	 * Campo de texto con el que se especifica el tamaño máximo de corte
	 * que se permite en el análisis
	 */
	private JTextField txtMaxCutSetSize;
	
	/**
	 * Área con la que se muestran el resultado de la búsqueda
	 */
	private JTextArea areaResults;
	
	/**
	 * Caja desplegable con el vértice inicial (análisis entre vértices)
	 */
	private JComboBox comboStart;
	
	/**
	 * Caja desplegable con el vértice final (análisis entre vértices)
	 */
	private JComboBox comboEnd;
	
	/**
	 * Botón con el que se inicia la búsqueda
	 */
	private JButton butRun;
	
	/**
	 * Botón con el que se detiene la búsqueda
	 */
	private JButton butStop;
	
	/**
	 * Barra de progreso
	 */
	private JProgressBar progressBar;
	
	/**
	 * Temporizador que se usa para mostrar el progreso de la búsqueda
	 */
	private Timer activityMonitor;
	
	/**
	 * Cantidad de cortes encontrados actualmente por el programa
	 */
	private int cutSetsFound;
	
	/**
	 * Etiqueta que indica el tamaño del último set ensayado
	 */
	private JLabel labCutSetSize;
	
	/**
	 * Referencia al grafo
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
	public CutSetsDialog(InterfazNet principal) 
	{
		// Referencia a la main frame
		this.principal = principal;
		
		// Obtiene el grafo
		graph = principal.getMundo().getGrafo(true);
		
		// Inicializa la etiqueta
		labCutSetSize = new JLabel(es ? "Tama\ufffdo del \ufffdltimo corte ensayado: 0" : "Size of the last cut set that was tested: 0");

		
		this.setTitle(es ? "Cortes de la Red" : "Network Cut Sets");
		this.setModal(true);
		// Closing the window calls dispose(), which also raises the stop flag, so closing ends a
		// running search.
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		// Obtiene la estructura del mundo
		ArrayList<Vertice> vertices = new ArrayList<Vertice>();

		for(Vertice v :  graph.vertexSet())
			vertices.add(v);
		
		// Sorts by ascending id so that both combos list the vertices in id order.
		Collections.sort(vertices, new Comparator<Vertice>()
		{
			@Override
			public int compare(Vertice v1, Vertice v2) 
			{
				return v1.getId()-v2.getId();
			}
		});
		
		comboStart = new JComboBox<Vertice>();
		comboEnd = new JComboBox<Vertice>();
		// The combos stay disabled until A<->B or A->B is chosen; the radio handler in
		// actionPerformed toggles them.
		comboStart.setEnabled(false);
		comboEnd.setEnabled(false);
		
		for(Vertice v : vertices)
		{
			comboStart.addItem(v);
			comboEnd.addItem(v);
		}
		
		// Cortes basados en vertices o arcos
		this.radioVertexCutSets = new JRadioButton(es ? "Cortes Basados en V\ufffdrtices" : "Vertex-Cut Sets");
		this.radioEdgeCutSets = new JRadioButton(es ? "Cortes Basados en Arcos" : "Edge-Cut Sets");
		// The defaults are edge cut sets, weak connectivity and the whole network.
		this.radioEdgeCutSets.setSelected(true);
		
		ButtonGroup g = new ButtonGroup();
		g.add(this.radioEdgeCutSets);
		g.add(this.radioVertexCutSets);
		
		// Tipos de conectividad
		this.radioWeakConnectivity = new JRadioButton(es ? "Conectividad D\ufffdbil" : "Weak Connectivity");
		this.radioNormalConnectivity = new JRadioButton(es ? "Conectividad Normal" : "Normal Connectivity");
		this.radioWeakConnectivity.setSelected(true);
		this.radioStrongConnectivity = new JRadioButton(es ? "Conectividad Fuerte" : "Strong Connectivity");
		ButtonGroup gr = new ButtonGroup();
		gr.add(this.radioWeakConnectivity);
		gr.add(this.radioNormalConnectivity);
		gr.add(this.radioStrongConnectivity);
		
		// Objetivo del sistema
		this.radioGraph = new JRadioButton(es ? "Toda la Red" : "All the Network");
		// Only the three system radios have listeners; clicking any of them re-evaluates which
		// combos and connectivity options are enabled.
		radioGraph.addActionListener(this);
		this.radioGraph.setSelected(true);
		this.radioAtoB = new JRadioButton(es ? "A<->B" : "A<->B");
		radioAtoB.addActionListener(this);
		this.radioAtoB2 = new JRadioButton(es ? "A->B" : "A->B");
		radioAtoB2.addActionListener(this);
		ButtonGroup group = new ButtonGroup();
		group.add(radioGraph);
		group.add(radioAtoB);
		group.add(radioAtoB2);
		
		// Crea la barra de progreso
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(false);
		progressBar.setString(es ? "Sets intentados: 0" : "Sets tried: 0");
		
		// Botones para iniciar y detener la búsqueda
		butRun = new JButton(es ? "Ejecutar" : "Run");
		butRun.addActionListener(this);
		butStop = new JButton(es ? "Detener" : "Stop");
		butStop.addActionListener(this);
		// Run and Stop swap visibility, so only one of them is shown at a time.
		butStop.setVisible(false);
		
		// Tamaño máximo de corte
		txtMaxCutSetSize = new JTextField(3);
		txtMaxCutSetSize.setHorizontalAlignment(JTextField.CENTER);
		txtMaxCutSetSize.setText("2");

		// Area de resultados
	    areaResults = new JTextArea(8,20);
	    areaResults.setEditable(false);
	    JScrollPane scroll = new JScrollPane(areaResults);
	    scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
	    scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	    scroll.setBorder(BorderFactory.createTitledBorder( es ? "Resultados" : "Results"));
		
		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		// Establece los componentes en un panel
		c.gridx=0;
		c.gridy=0;
		c.anchor=GridBagConstraints.WEST;
		c.insets = new Insets(2,2,2,2);
		JPanel panelAlgorithm = new JPanel();
		panelAlgorithm.setLayout(new GridBagLayout());
		
		panelAlgorithm.add(radioEdgeCutSets,c);
		c.gridy++;
		panelAlgorithm.add(radioVertexCutSets,c);
		c.gridy++;
		panelAlgorithm.setBorder(BorderFactory.createTitledBorder(es ? "Encontrar" : "Find"));
		
		
		// Establece los componentes en un panel
		c.gridx=0;
		// The same constraints object is reused for every panel, so each panel resets gridx,
		// gridy, anchor and insets first. GridBagLayout copies the constraints on add, so changing
		// them later does not move components already placed.
		c.gridy=0;
		c.anchor=GridBagConstraints.WEST;
		c.insets = new Insets(2,2,2,2);
		JPanel panelSystem = new JPanel();
		panelSystem.setLayout(new GridBagLayout());
		
		panelSystem.add(radioGraph,c);
		c.gridy++;
		panelSystem.add(radioAtoB,c);
		c.gridy++;
		panelSystem.add(radioAtoB2,c);
		panelSystem.setBorder(BorderFactory.createTitledBorder(es ? "Sistema a Analizar" : "System to Analyze"));
		
		// Establece los componentes en un panel
		c.gridx=0;
		c.gridy=0;
		c.anchor=GridBagConstraints.WEST;
		c.insets = new Insets(2,2,2,2);
		JPanel panelType = new JPanel();
		panelType.setLayout(new GridBagLayout());
		
		panelType.add(radioWeakConnectivity,c);
		c.gridy++;
		panelType.add(radioNormalConnectivity,c);
		c.gridy++;
		panelType.add(radioStrongConnectivity,c);
		c.gridy++;
		panelType.setBorder(BorderFactory.createTitledBorder(es ? "Tipo de Conectividad" : "Connectivity Type"));
		
		// Establece los componentes en un panel
		c.gridx=0;
		c.gridy=0;
		c.anchor=GridBagConstraints.WEST;
		c.insets = new Insets(2,2,2,2);
		JPanel panelParams = new JPanel();
		panelParams.setLayout(new GridBagLayout());
		panelParams.add(new JLabel(es ? "Tama\ufffdo M\ufffdx. de Corte" : "Max. Cut Set Size"),c);
		c.gridx++;
		panelParams.add(txtMaxCutSetSize,c);
		c.gridy++;
		c.gridx=0;
		panelParams.add(new JLabel(es ? "A:" : "A:"),c);
		c.gridx++;
		panelParams.add(comboStart,c);
		c.gridy++;
		c.gridx=0;
		panelParams.add(new JLabel(es ? "B:" : "B:"),c);
		c.gridx++;
		panelParams.add(comboEnd,c);
		
		panelParams.setBorder(BorderFactory.createTitledBorder(es ? "Par\ufffdmetros" : "Parameters"));
		
		// Agrega todo a la ventana
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.anchor=GridBagConstraints.NORTH;
		c.insets = new Insets(5,5,5,5);
		add(panelAlgorithm,c);
		c.gridx++;
		add(panelSystem,c);
		c.gridx=0;
		c.gridy++;
		add(panelType,c);
		c.gridx++;
		add(panelParams,c);
		c.gridx=0;
		c.gridy++;
		// The buttons, progress bar, label, results and notice span both columns under the four
		// panels.
		c.gridwidth = 2;
	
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
		add(new JLabel(es ? "<html><div align=\"center\">La ejecuci\ufffdn de estos algoritmos puede tomar<br>varios minutos u horas dependiendo de la complejidad de la red.<br>Advertencia: El algoritmo de conectividad normal es el m\ufffds lento.</div></html>" : "<html><div align=\"center\">Running these algorithms can take several minutes<br> or even hours depending on the complexity of the network.<br>Warning: The normal connectivity algorithm is the slowest one.</div></html>"),c);
		pack();
		// Adds 40 px of width after pack; the preferred size is set to the same values.
		setSize(getWidth()+40,getHeight());
		setPreferredSize(new Dimension(getWidth(),getHeight()));
		setLocationRelativeTo(principal);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		Object source = event.getSource();
		
		if(source == butRun)
		{
			// Guarda el tamaño de corte
			maxCutSetSize = 0;
			
			boolean ok = true;
			try
			{
				// Any parse failure or a value of 0 or less reaches the same catch. For example,
				// "abc", "0" and "-1" all show the error and block the run.
				maxCutSetSize = Integer.parseInt(this.txtMaxCutSetSize.getText().trim());
				if(maxCutSetSize <= 0)
					throw new Exception();
			}
			catch(Exception e)
			{
				ok = false;
				JOptionPane.showMessageDialog(this, es ? "Tama\ufffdo de corte inv\ufffdlido (debe ser mayor o igual a 1)" : "Invalid cut set size (must be greater or equal to 1)", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
			// Los vértices para un indicador de conectividad
			Vertice v1 = null;
			Vertice v2 = null;
			
			// Si es un análisis entre dos vértices
			if(ok && (this.radioAtoB.isSelected() || this.radioAtoB2.isSelected()))
			{
				v1 = (Vertice)this.comboStart.getSelectedItem();
				v2 = (Vertice)this.comboEnd.getSelectedItem();
				// Compares references; the check fires when the same combo item is selected as
				// both A and B.
				if(v1 == v2)
				{
					JOptionPane.showMessageDialog(this, es ? "El v\ufffdrtice inicial debe ser distinto al v\ufffdrtice final" : "The starting vertex must be different from the ending vertex", "Error", JOptionPane.ERROR_MESSAGE);
					ok = false;
				}
			}
			
			// Corte basado en vértices
			if(this.radioVertexCutSets.isSelected() && ok)
			{
				// Parámetros iniciales
				areaResults.setText("");
		        cutSetsFound = 0;
		        butRun.setVisible(false);
				butStop.setVisible(true);
				progressBar.setIndeterminate(true);

			    // Inicia el algoritmo
			    final CutSetsThread t;
			    // The order of checks sets the type code: 0 for weak, 2 for strong, 3 for A->B,
			    // otherwise 1 for normal. A->B only yields 3 because picking it forces Normal and
			    // disables the connectivity radios, so neither weak nor strong can be selected at
			    // that point.
			    if(this.radioWeakConnectivity.isSelected())
				    t = new CutSetsThread(graph, principal,0,this,true,maxCutSetSize,v1,v2);
			    else if(this.radioStrongConnectivity.isSelected())
			         t = new CutSetsThread(graph, principal,2,this,true,maxCutSetSize,v1,v2);
			    else if( this.radioAtoB2.isSelected())
			        t = new CutSetsThread(graph, principal,3,this,true,maxCutSetSize,v1,v2);  
			    else t = new CutSetsThread(graph, principal,1,this,true,maxCutSetSize,v1,v2);
			    t.start();
			    
			    // Monitor de actividad
			    activityMonitor = new Timer(50, new ActionListener()
			    {
					@Override
					public void actionPerformed(ActionEvent event)
					{
						// Holds the shared list's monitor while reading its size and entries.
						synchronized(principal.vertexCutSets)
						{
						    if(principal.vertexCutSets.size() > cutSetsFound)
						    {
						    	// Appends only the entries added since the last tick. cutSetsFound
						    	// counts the entries already shown, so each cut set is printed
						    	// once; for example, with 3 shown and a size of 5, indices 3 and 4
						    	// are appended.
						    	for(int i = cutSetsFound; i < principal.vertexCutSets.size(); i++)
						    	{
						    		ArrayList<Vertice> cutSet = principal.vertexCutSets.get(i);
						    		String s = "";

						    		for(Vertice v : cutSet)
						    			s += v  + ", ";
						    		
						    		// Drops the trailing ", "; for example, "3, 7, " becomes "3,
						    		// 7".
						    		areaResults.append(s.substring(0,s.length()-2)+"\n");
						    	}
						    	
						    	cutSetsFound = principal.vertexCutSets.size();
						    }

						}

					    progressBar.setString(es ? "Sets intentados: "+principal.progress : "Sets tried: "+principal.progress);
					    // The displayed size is capped at maxCutSetSize, even when counters holds
					    // more entries.
					    labCutSetSize.setText(es ? "Tama\ufffdo del \ufffdltimo corte ensayado: "+Math.min(principal.counters.size(),maxCutSetSize) : "Size of the last cut set that was tested: "+Math.min(principal.counters.size(),maxCutSetSize));

			        	// The check comes after the update, so the final results are shown in the
			        	// same tick in which the timer stops.
			        	if(!t.isAlive())
							((Timer)event.getSource()).stop();
					}
			    });
			    activityMonitor.start();
			}
			// Corte basado en arcos
			else if(this.radioEdgeCutSets.isSelected() && ok)
			{
				// Parámetros iniciales
				areaResults.setText("");
		        cutSetsFound = 0;
		        butRun.setVisible(false);
				butStop.setVisible(true);
				progressBar.setIndeterminate(true);

			    // Inicia el algoritmo
			    final CutSetsThread t;
			    if(this.radioWeakConnectivity.isSelected())
				    t = new CutSetsThread(graph, principal,0,this,false,maxCutSetSize,v1,v2);
			    else if(this.radioStrongConnectivity.isSelected())
			         t = new CutSetsThread(graph, principal,2,this,false,maxCutSetSize,v1,v2);
			    else if( this.radioAtoB2.isSelected())
			        t = new CutSetsThread(graph, principal,3,this,false,maxCutSetSize,v1,v2);  
			    else t = new CutSetsThread(graph, principal,1,this,false,maxCutSetSize,v1,v2);
			    t.start();
			    
			    // Monitor de actividad
			    activityMonitor = new Timer(50, new ActionListener()
			    {
					@Override
					public void actionPerformed(ActionEvent event)
					{
						synchronized(principal.edgeCutSets)
						{
						    if(principal.edgeCutSets.size() > cutSetsFound)
						    {
						    	for(int i = cutSetsFound; i < principal.edgeCutSets.size(); i++)
						    	{
						    		ArrayList<Edge> cutSet = principal.edgeCutSets.get(i);
						    		String s = "";

						    		for(Edge e : cutSet)
						    			s += graph.getEdgeSource(e) +"->"+graph.getEdgeTarget(e)+ ", ";
						    		
						    		areaResults.append(s.substring(0,s.length()-2)+"\n");
						    	}
						    	
						    	cutSetsFound = principal.edgeCutSets.size();
						    }

						}

					    progressBar.setString(es ? "Sets intentados: "+principal.progress : "Sets tried: "+principal.progress);
					    labCutSetSize.setText(es ? "Tama\ufffdo del \ufffdltimo corte ensayado: "+Math.min(principal.counters.size(),maxCutSetSize) : "Size of the last cut set that was tested: "+Math.min(principal.counters.size(),maxCutSetSize));

			        	if(!t.isAlive())
							((Timer)event.getSource()).stop();
					}
			    });
			    activityMonitor.start();
			}
		}
		// Botón de detener
		else if(source == butStop)
		{
			// The search reads this flag to end early; the UI is restored right away instead of
			// waiting for the thread.
			principal.stop = true;
			this.stopped();
		}
		// Análisis A<->B, A->B o todo el grafo
		else if(source == radioAtoB || source == radioGraph|| source == radioAtoB2)
		{
			this.comboEnd.setEnabled(radioAtoB.isSelected() || radioAtoB2.isSelected());
			this.comboStart.setEnabled(radioAtoB.isSelected() || radioAtoB2.isSelected());
			// A->B disables the connectivity choice entirely.
			this.radioNormalConnectivity.setEnabled(!radioAtoB2.isSelected());
			this.radioWeakConnectivity.setEnabled(!radioAtoB2.isSelected());
			this.radioStrongConnectivity.setEnabled(!radioAtoB2.isSelected());
			// Every click on a system radio resets the connectivity choice to Normal, replacing
			// the Weak default.
			this.radioNormalConnectivity.setSelected(true);
		}
	}

	/**
	 * Ejecuta cuando el hilo fue detenido
	 */
	@SuppressWarnings({ "rawtypes" })
	@Override
	public void stopped()
	{
		// The current selections are read before the combos are cleared, so they can be restored
		// afterwards.
		Vertice v1 = (Vertice)comboStart.getSelectedItem();
		Vertice v2 = (Vertice)comboEnd.getSelectedItem();
			
		// Permite correr al usuario y detiene la barra de progreso
		this.butStop.setVisible(false);
		this.butRun.setVisible(true);
		this.progressBar.setIndeterminate(false);
		
		// Obtiene de nuevo el grafo
		this.graph = principal.getMundo().getGrafo(true);
		
		comboStart.removeAllItems();
		comboEnd.removeAllItems();
		
		// Obtiene la estructura del mundo
		ArrayList<Vertice> vertices = new ArrayList<Vertice>();

		for(Vertice v : this.graph.vertexSet())
			vertices.add(v);
		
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
			
			// Matches on id rather than on reference, so the selection carries over even if the
			// re-fetched graph holds different Vertice objects.
			if(v.getId() == v1.getId())
				comboStart.setSelectedItem(v);
			
			if(v.getId() == v2.getId())
				comboEnd.setSelectedItem(v);
			
		}

	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JDialog#dispose()
	 */
	@Override
	public void dispose()
	{
		// Raises the stop flag before disposing, so a search still running when the window closes
		// is told to end.
		this.principal.stop = true;
		super.dispose();
	}
	
}
