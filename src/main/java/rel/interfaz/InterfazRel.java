/*
 * Main Swing window for setting up and running a reliability analysis. The user types a limit
 * state function, declares variables with a distribution and its parameters, edits a correlation
 * table, and starts one of six analysis methods; results appear on a second tab and can be
 * exported to PDF. The MundoSimulacion instance is the shared state: the equation field, the
 * variable list, the detail fields, the combo box and the correlation table all read or write it,
 * and open/save move it through object streams. Control flows through actionPerformed, which
 * dispatches on the event source, while the document and list listeners keep the detail panel and
 * the model in step. The report item is enabled only once a run has started, and most edits made
 * in this window disable it again.
 */
package rel.interfaz;

import Jama.Matrix;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import lca.interfaz.InterfazLCA;

import maths.distribuciones.DistribucionDesconocida;
import maths.distribuciones.DistribucionPuntual;

import net.torsavik.InterfazNet;

import rel.mundo.ThreadEjecutarFORM;
import rel.mundo.ThreadEjecutarImportanceSampling;
import rel.mundo.ThreadEjecutarLatinHypercube;
import rel.mundo.ThreadEjecutarLatinHypercubeOrtogonal;
import rel.mundo.ThreadEjecutarMonteCarlo;
import rel.mundo.ThreadEjecutarSubsetSimulation;
import rel.reports.PDFReporter;

import simulacion.interfaz.DialogoCopyright;
import simulacion.interfaz.DialogoGraficaVariable;
import simulacion.interfaz.Idioma;
import simulacion.interfaz.InterfazSimulacion;
import simulacion.interfaz.JTableCustom;
import simulacion.interfaz.PdfHelpDialog;
import simulacion.mundo.AbstractThreadEjecutar;
import simulacion.mundo.MundoSimulacion;
import simulacion.mundo.Variable;

import spreadsheet.interfaz.InterfazSpreadsheet;

import umontreal.iro.lecuyer.probdist.Distribution;

/**
 * The frame is its own listener for menu, button and combo actions, for edits to the equation
 * text, for selection changes in the variable list, and for changes to the list's model; each
 * callback checks the source or a guard flag before acting.
 */
public class InterfazRel extends JFrame implements ActionListener, DocumentListener, ListSelectionListener, ListDataListener  

{
	/**
	 * Serial version
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Codes for the analysis method passed to iniciarSimulacion, which builds a different worker
	 * thread for each value.
	 */
	public static final int SIMULACION_MONTE_CARLO = 0, SIMULACION_LATIN_HYPERCUBE=1, SIMULACION_LATIN_HYPERCUBE_ORTOGONAL=2, SIMULACION_IMPORTANCE_SAMPLING=3, SIMULACION_SUBSET_SIMULATION=4, SIMULACION_FORM=5;

	/**
	 * Menu items
	 */
	private JMenuItem itemGuardar, itemNuevo, itemGuardarComo, itemCargar, itemCerrar, itemEjecutar, itemAbout, itemGenerarReporte, item2RSim, item2RData, item2RLCA, item2RNet, itemDocumentacion;
	
	/**
	 * Single Line Text Fields
	 */
	private JTextField txtEcuacion, txtParam1, txtParam2, txtParam3, txtParam4;
	
	/**
	 * Listas y modelos para lista de variables y combo de tipos de distribuciones
	 */
	private JList listaVariables;
	/**
	 * Mirrors mundo.darVariables(); actualizarVariables empties it and refills it completely, and
	 * each of those changes fires the list data callbacks below.
	 */
	private DefaultListModel modeloVariables;
	private JComboBox comboDistribuciones;
	/**
	 * Holds one TipoDistribucion per supported distribution, sorted by the displayed label; it is
	 * rebuilt by inicializarComboDistribuciones, which runs every time a variable's details are
	 * shown.
	 */
	private DefaultComboBoxModel modeloDistribuciones;
	
	/**
	 * Labels
	 */
	private JLabel labDistribucion,labParam1, labParam2, labParam3, labParam4;
	
	/**
	 * Botones
	 */
	private JButton butAgregarVariable, butEliminarVariable, butGraficar;
	
	/**
	 * Mundo de la simulación
	 */
	private MundoSimulacion mundo;
	
	/**
	 * Tabla de correlaciones
	 */
	private JTableCustom tablaCorrelaciones;
	
	/**
	 * Tab 0 holds the model editor and tab 1 holds the results panel, which iniciarSimulacion
	 * brings to the front when a run starts.
	 */
	private JTabbedPane tabbedPane;
	
	/**
	 * Indican si se están actualizando el combo de distribuciones y la lista de variables
	 */
	private boolean actualizandoCombo, actualizandoLista;

	/**
	 * Worker for the current analysis; the progress timers poll getK and then getI, and they set
	 * its parar flag when the user cancels.
	 */
	private AbstractThreadEjecutar te;

	/**
	 * Progress dialog for the current phase; iniciarSimulacion replaces it when polling moves from
	 * the first counter to the second.
	 */
	private ProgressMonitor progressDialog;

	/**
	 * Swing timer that polls the worker on the event thread, so the progress dialog can be updated
	 * without touching Swing from the worker.
	 */
	private Timer activityMonitor;

	/**
	 * Backing list for the combo rebuild, kept as a field and replaced on each rebuild.
	 */
	private ArrayList<TipoDistribucion> elementos;

	/**
	 * Results panel shared by all analysis threads and handed to PDFReporter, so a report shows
	 * whatever the last run wrote into it.
	 */
	private PanelResultados pr;
	
	/**
	 * Scroll wrapper for the results panel; this wrapper, not the panel itself, is the component
	 * placed on tab 1.
	 */
	private JScrollPane scrollPanelResultados;

	/**
	 * Combo entry pairing a distribution type code with its label. Equality uses only the id, so
	 * getIndexOf(new TipoDistribucion(tipo, "")) finds the entry for a code whatever its label,
	 * while ordering uses the label, so the combo order depends on the language.
	 */
	private class TipoDistribucion implements Comparable<TipoDistribucion>
	{
		private int id;
		private String nombre;
		
		/**
		 * The id must match the type codes that Variable.getTipo returns and that
		 * actualizarInfoVariable switches on.
		 */
		public TipoDistribucion(int id, String nombre)
		{
			this.id=id;
			this.nombre=nombre;
		}
		
		@Override
		public String toString()
		{
			// The combo renders entries through this, so the label is what the user sees.
			return nombre;
		}
		
		public int getId()
		{
			return id;
		}
		
		public String getNombre()
		{
			return nombre;
		}
		
		@Override
		public boolean equals(Object o)
		{
			if(o instanceof TipoDistribucion)
			{
				if(((TipoDistribucion)o).getId()==id)
					return true;
				else
					return false;
			}
			else
				return false;
		}

		@Override
		public int compareTo(TipoDistribucion o) 
		{
			// Alphabetical by label, so after sorting an entry's position in the combo differs
			// from its id; for example, Beta (12) sorts before Binomial (0).
			return this.nombre.compareTo(o.getNombre());
		}
	}
	
	
	/**
	 * Read once when the window is built, so every label and message in this window keeps the
	 * language that was active at construction.
	 */
	private boolean es=Idioma.isEs();
	
	/**
	 * Archivo del modelo
	 */
	private File archivo = null;

	/**
	 * Constructor de la clase
	 */
	public InterfazRel()
	{
		actualizandoCombo=false;
		actualizandoLista=false;
		mundo=new MundoSimulacion();
		// The icon is loaded from the classpath resource, so the constructor depends on that
		// resource being packaged with the application.
		setIconImage(new ImageIcon(getClass().getResource("/data/icon.png")).getImage());
		// With DISPOSE_ON_CLOSE the window's close button calls the overridden dispose, so closing
		// the window asks about saving in the same way as the Close menu item does.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(false);
		setTitle( es? "2R Rel" : "2R Rel");
		setSize(new Dimension(600,600));
		setLayout(new FlowLayout());
		setLocationRelativeTo(null);
		
		//ADICIONAR MENU
		JMenuBar menuBar=new JMenuBar();
		
		JMenu menuArchivo=new JMenu( es? "Archivo" : "File");
		itemCargar=new JMenuItem( es? "Abrir" : "Open");
		itemNuevo=new JMenuItem( es? "Nuevo" : "New");
		itemGuardar=new JMenuItem(es? "Guardar" : "Save");
		itemGuardarComo=new JMenuItem( es? "Guardar Como..." : "Save As...");
		itemCerrar=new JMenuItem( es? "Cerrar" : "Close");
		itemCargar.addActionListener(this);
		itemNuevo.addActionListener(this);
		itemGuardar.addActionListener(this);
		itemGuardarComo.addActionListener(this);
		itemCerrar.addActionListener(this);
		menuArchivo.add(itemNuevo);
		menuArchivo.add(itemCargar);
		menuArchivo.add(itemGuardar);
		menuArchivo.add(itemGuardarComo);
		menuArchivo.add(itemCerrar);
		
		JMenu menuAnalisis=new JMenu( es? "An\ufffdlisis" : "Analysis");
		itemEjecutar=new JMenuItem( es? "Ejecutar" : "Run");
		itemEjecutar.addActionListener(this);
		menuAnalisis.add(itemEjecutar);
		menuAnalisis.addSeparator();
		itemGenerarReporte=new JMenuItem( es? "Generar Reporte" : "Generate Report");
		itemGenerarReporte.addActionListener(this);
		// Stays disabled until iniciarSimulacion starts a run, so no report can be built before
		// any results exist.
		itemGenerarReporte.setEnabled(false);
		menuAnalisis.add(itemGenerarReporte);
		
		JMenu menuAyuda=new JMenu( es? "Ayuda" : "Help");
		itemDocumentacion=new JMenuItem( es? "Documentaci\ufffdn" : "Documentation");
		itemDocumentacion.addActionListener(this);
		itemAbout=new JMenuItem("About");
		itemAbout.addActionListener(this);
		menuAyuda.add(itemDocumentacion);
		menuAyuda.add(itemAbout);
		
		JMenu menu2RSoft=new JMenu("2R Soft");
		item2RData=new JMenuItem("2R Data");
		item2RSim=new JMenuItem("2R Sim");
		item2RLCA=new JMenuItem("2R LCA");
		item2RNet=new JMenuItem("2R Net");
		item2RLCA.addActionListener(this);
		item2RData.addActionListener(this);
		item2RSim.addActionListener(this);
		item2RNet.addActionListener(this);
		menu2RSoft.add(item2RData);
		menu2RSoft.add(item2RLCA);
		menu2RSoft.add(item2RNet);
		menu2RSoft.add(item2RSim);
		
		menuBar.add(menuArchivo);
		menuBar.add(menuAnalisis);
		menuBar.add(menuAyuda);
		menuBar.add(menu2RSoft);
		setJMenuBar(menuBar);
		
		//ADICIONAR ECUACION
		txtEcuacion=new JTextField(40);
		// Every insert or removal in the equation field is passed to mundo right away, so mundo
		// always holds the text currently shown in the field.
		txtEcuacion.getDocument().addDocumentListener(this);
		txtEcuacion.setToolTipText("<html>"+( es? "Funciones soportadas" : "Supported functions")+":<br>+, -, *, /, ^, %, cos, sin, tan, acos, asin, atan,<br>sqrt, sqr, ln, min, max, ceil, floor, abs, neg, rnd, exp, log</html>");
		
		//LISTA DE VARIABLES
		modeloVariables = new DefaultListModel<Variable>();
		// Rebuilding the list model fires intervalAdded or intervalRemoved, which refresh the
		// detail panel unless actualizandoLista is set.
		modeloVariables.addListDataListener(this);
		listaVariables=new JList<Variable>(modeloVariables);
		listaVariables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only one variable is edited at a time, so the detail panel and the key listeners act on
		// getSelectedValue().
		listaVariables.addListSelectionListener(this);
		
		//COMBO BOX TIPOS DE DISTRIBUCION
		modeloDistribuciones = new DefaultComboBoxModel<TipoDistribucion>();
		comboDistribuciones = new JComboBox(modeloDistribuciones);
		comboDistribuciones.addActionListener(this);
		
		comboDistribuciones.setEditable(false);
		comboDistribuciones.setEnabled(false);
		// The combo stays hidden and disabled until a variable is selected; actualizarInfoVariable
		// shows it and deshabilitarInfoVariable hides it again.
		comboDistribuciones.setVisible(false);
		
		//LABELS
		labParam1=new JLabel("        ");
		// The eight-space texts give the empty labels a width, and deshabilitarInfoVariable
		// restores the same placeholder.
		labParam2=new JLabel("        ");
		labParam3=new JLabel("        ");
		labParam4=new JLabel("        ");
		labDistribucion=new JLabel((es?"Distribuci\ufffdn":"Distribution"));
		labDistribucion.setVisible(false);
		
		//SINGLE LINE TEXT BOXES
		txtParam1 = new JTextField(8);
		// The parameter fields start read-only and borderless; actualizarInfoVariable makes
		// editable only those fields that the selected distribution uses.
		txtParam1.setEditable(false);
		txtParam1.setBorder(BorderFactory.createEmptyBorder());
		txtParam2 = new JTextField(8);
		txtParam2.setEditable(false);
		txtParam2.setBorder(BorderFactory.createEmptyBorder());
		txtParam3 = new JTextField(8);
		txtParam3.setEditable(false);
		txtParam3.setBorder(BorderFactory.createEmptyBorder());
		txtParam4 = new JTextField(8);
		txtParam4.setEditable(false);
		txtParam4.setBorder(BorderFactory.createEmptyBorder());
		
		// The parameter is parsed on every key release and written straight into the selected
		// Variable, so the model changes while the user is still typing. An empty field or a lone
		// "-" is accepted silently so that a negative number can be typed; any other text that
		// fails to parse restores the stored value and shows an error.
		txtParam1.addKeyListener(new KeyAdapter()
		{		
			@Override
			public void keyReleased(KeyEvent e) 
			{
				
				Object variable=listaVariables.getSelectedValue();
				if(variable!=null)
				{
					Variable v=(Variable)variable;
					// Tipos cuyo primer parámetro es entero: T de Student, hipergeométrica, uniforme discreta, chi cuadrada y F
					if(!(v.getTipo()==7||v.getTipo()==17||v.getTipo()==20||v.getTipo()==1||v.getTipo()==3))
					{
						try
						{
							// For example, typing "2.5" stores 2.5, typing "2.5x" resets the field
							// to the stored value, and "-" is left alone until more digits follow.
							double d=Double.parseDouble(txtParam1.getText().trim());
							v.setParam1(d);
							itemGenerarReporte.setEnabled(false);
						}
						catch(Exception ex)
						{
							if(!(txtParam1.getText().trim().equals("")||txtParam1.getText().trim().equals("-")))
							{
								// Restoring from the Variable keeps the field and the model in
								// agreement after a rejected value.
								txtParam1.setText(v.getParam1()+"");
								JOptionPane.showMessageDialog(getParent(), (es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid"), "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else
					{
						try
						{
							// Integer branch: "3" stores 3, while "2.5" fails Integer.parseInt, so
							// the field goes back to the stored value cast to int.
							int i=Integer.parseInt(txtParam1.getText().trim());
							v.setParam1(i);
							itemGenerarReporte.setEnabled(false);
						}
						catch(Exception ex)
						{
							if(!(txtParam1.getText().trim().equals("")||txtParam1.getText().trim().equals("-")))
							{
								txtParam1.setText((int)v.getParam1()+"");
								JOptionPane.showMessageDialog(getParent(), (es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)"), "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
						
					}
				}
				
				// Rebuilding the list clears the selection and fires list events; raising
				// actualizandoLista first keeps contentsChanged and valueChanged from wiping or
				// reloading the fields the user is typing in, and the selection is restored before
				// the flag drops.
				actualizandoLista=true;
				Object varSeleccionada=listaVariables.getSelectedValue();
				actualizarVariables();
				// Reselecting also scrolls the list so the edited variable stays visible.
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista=false;
			}

		});
		
		txtParam2.addKeyListener(new KeyAdapter()
		{		
			@Override
			public void keyReleased(KeyEvent e) 
			{
				Object variable=listaVariables.getSelectedValue();
				if(variable!=null)
				{
					Variable v=(Variable)variable;
					// Tipos cuyo segundo parámetro es entero: binomial, hipergeométrica, uniforme discreta y F
					if(!(v.getTipo()==0||v.getTipo()==17||v.getTipo()==20||v.getTipo()==3))
					{
						try
						{
							// Branch for every type whose second parameter is not one of the
							// integer-valued ones listed above.
							double d=Double.parseDouble(txtParam2.getText().trim());
							v.setParam2(d);
							itemGenerarReporte.setEnabled(false);
						}
						catch(Exception ex)
						{
							if(!txtParam2.getText().trim().equals("")&&!txtParam2.getText().trim().equals("-"))
							{
								txtParam2.setText(v.getParam2()+"");
								JOptionPane.showMessageDialog(getParent(), (es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid"), "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else
					{
						try
						{
							int i=Integer.parseInt(txtParam2.getText().trim());
							v.setParam2(i);
							itemGenerarReporte.setEnabled(false);
						}
						catch(Exception ex)
						{
							if(!txtParam2.getText().trim().equals("")&&!txtParam2.getText().trim().equals("-"))
							{
								txtParam2.setText((int)v.getParam2()+"");
								JOptionPane.showMessageDialog(getParent(), (es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)"), "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
				
				// Same rebuild-and-reselect sequence as for the first parameter, for the same
				// reason.
				actualizandoLista=true;
				Object varSeleccionada=listaVariables.getSelectedValue();
				actualizarVariables();
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista=false;
			}

		});
		
		txtParam3.addKeyListener(new KeyAdapter()
		{		
			@Override
			public void keyReleased(KeyEvent e) 
			{
				Object variable=listaVariables.getSelectedValue();
				if(variable!=null)
				{
					Variable v=(Variable)variable;
					// La hipergeométrica tiene un tercer parámetro entero
					if(v.getTipo()==17)
					{
						try
						{
							// Only the hypergeometric type takes an integer third parameter; for
							// every other type this field is parsed as a double.
							int i=Integer.parseInt(txtParam3.getText().trim());
							v.setParam3(i);
							itemGenerarReporte.setEnabled(false);
						}
						catch(Exception ex)
						{
							if(!txtParam3.getText().trim().equals("")&&!txtParam3.getText().trim().equals("-"))
							{
								txtParam3.setText((int)v.getParam3()+"");
								JOptionPane.showMessageDialog(getParent(), (es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)"), "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else
					{
						try
						{
							double d=Double.parseDouble(txtParam3.getText().trim());
							v.setParam3(d);
							itemGenerarReporte.setEnabled(false);
						}
						catch(Exception ex)
						{
							if(!txtParam3.getText().trim().equals("")&&!txtParam3.getText().trim().equals("-"))
							{
								txtParam3.setText(v.getParam3()+"");
								JOptionPane.showMessageDialog(getParent(), (es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid"), "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
				
				// Same rebuild-and-reselect sequence, again guarded by actualizandoLista.
				actualizandoLista=true;
				Object varSeleccionada=listaVariables.getSelectedValue();
				actualizarVariables();
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista=false;
			}

		});
		
		txtParam4.addKeyListener(new KeyAdapter()
		{		
			@Override
			public void keyReleased(KeyEvent e) 
			{
				Object variable=listaVariables.getSelectedValue();
				if(variable!=null)
				{
					Variable v=(Variable)variable;
					// The fourth parameter is always parsed as a double, because no type in the
					// switch below shows it as an integer.
					try
					{
						double d=Double.parseDouble(txtParam4.getText().trim());
						v.setParam4(d);
						itemGenerarReporte.setEnabled(false);
					}
					catch(Exception ex)
					{
						if(!txtParam4.getText().trim().equals("")&&!txtParam4.getText().trim().equals("-"))
						{
							txtParam4.setText(v.getParam4()+"");
							JOptionPane.showMessageDialog(getParent(), (es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid"), "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				
				// Same guarded rebuild as for the other three fields.
				actualizandoLista=true;
				Object varSeleccionada=listaVariables.getSelectedValue();
				actualizarVariables();
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista=false;
			}
		});
		
		
		//BOTONES
		butAgregarVariable = new JButton(" + ");
		// Add and remove act on mundo and then rebuild the list; Graph opens a chart for the
		// selected variable.
		butAgregarVariable.addActionListener(this);
		butEliminarVariable = new JButton(" - ");
		butEliminarVariable.addActionListener(this);
		butGraficar=new JButton((es?"Graficar":"Graph"));
		butGraficar.addActionListener(this);
		
		//ADICIONAR COMPONENTES
		//Panel con componentes de la lista de variables y sus botones
		JPanel panelVariables=new JPanel();
		panelVariables.setLayout(new FlowLayout());
		// Fixed preferred sizes together with the fixed 600x600, non-resizable frame decide how
		// the FlowLayout wraps these panels.
		panelVariables.setPreferredSize(new Dimension(220,220));
		
		//Scroll y lista para variables
		JScrollPane scroll=new JScrollPane(listaVariables);
		scroll.setPreferredSize(new Dimension(200,150));
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		panelVariables.add(scroll);
		panelVariables.add(butAgregarVariable);
		panelVariables.add(butEliminarVariable);
		panelVariables.add(butGraficar);
		panelVariables.setBorder(BorderFactory.createTitledBorder("Variables"));
		
		JPanel panelDetallesVariables=new JPanel();
		panelDetallesVariables.setBorder(BorderFactory.createTitledBorder(( es? "Info. Variable" : "Variable Info.")));
		panelDetallesVariables.setLayout(new GridBagLayout());
		// Column 0 holds the labels and column 1 the inputs, with the distribution combo in row 0
		// and the four parameter pairs in rows 1 to 4.
		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.insets=new Insets(10,10,10,10);
		panelDetallesVariables.setPreferredSize(new Dimension(300,220));
		
		panelDetallesVariables.add(labDistribucion,c);
		c.gridx=1;
		panelDetallesVariables.add(comboDistribuciones,c);
		c.gridx=0;
		c.gridy=1;
		panelDetallesVariables.add(labParam1,c);
		c.gridx=1;
		panelDetallesVariables.add(txtParam1,c);
		c.gridx=0;
		c.gridy=2;
		panelDetallesVariables.add(labParam2,c);
		c.gridx=1;
		panelDetallesVariables.add(txtParam2,c);
		c.gridx=0;
		c.gridy=3;
		panelDetallesVariables.add(labParam3,c);
		c.gridx=1;
		panelDetallesVariables.add(txtParam3,c);
		c.gridx=0;
		c.gridy=4;
		panelDetallesVariables.add(labParam4,c);
		c.gridx=1;
		panelDetallesVariables.add(txtParam4,c);
		
		// The table is built on mundo, which later calls also pass to setModel, so mundo acts as
		// the table model; that is why loading or creating a model must call setModel again.
		tablaCorrelaciones=new JTableCustom(mundo);
		// Without a header the table shows only its cells.
		tablaCorrelaciones.setTableHeader(null);
		tablaCorrelaciones.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablaCorrelaciones.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		
		JScrollPane scrollTablaCorrelaciones=new JScrollPane(tablaCorrelaciones);
		scrollTablaCorrelaciones.setBorder(BorderFactory.createTitledBorder(( es? "Tabla de Correlaciones" : "Correlations Table")));
		scrollTablaCorrelaciones.setPreferredSize(new Dimension(400,170));
		scrollTablaCorrelaciones.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollTablaCorrelaciones.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		JPanel panelPrincipal=new JPanel();
		panelPrincipal.setPreferredSize(new Dimension(600,520));
		panelPrincipal.setLayout(new FlowLayout());
		panelPrincipal.add(new JLabel((es?"Funci\ufffdn de Estado L\ufffdmite= ":"Limit State Function= ")));
		panelPrincipal.add(txtEcuacion);
		panelPrincipal.add(panelVariables);
		panelPrincipal.add(panelDetallesVariables);
		panelPrincipal.add(scrollTablaCorrelaciones);
		
		// Scrolling tab layout keeps both tabs on a single row.
		tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.add(panelPrincipal, (es?"Principal":"Main"), 0);
		
		// Starts empty; analysis threads fill it through the reference they receive.
		pr = new PanelResultados(new ArrayList<>());
		scrollPanelResultados = new JScrollPane(pr);
		scrollPanelResultados.setSize(new Dimension(500,100));
		scrollPanelResultados.setPreferredSize(new Dimension(500,100));
		scrollPanelResultados.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		tabbedPane.add(scrollPanelResultados, (es?"Resultados":"Results"), 1);
		
		// This call has to come after tabbedPane and scrollPanelResultados exist, because it
		// removes the results tab and adds it again.
		inicializarComboDistribuciones();
		// A new MundoSimulacion is loaded into the list here, which also triggers the list
		// callbacks and clears the detail panel.
		actualizarVariables();
		
		add(tabbedPane);
		
		
	}
	
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		// Branches are tested in order and the first match wins; Save is split by whether a
		// current file exists, so it either asks for a path or writes over the known file.
		Object source=event.getSource();
		if(source==itemCargar)
		{
			boolean error=false;
			// YES saves first, CANCEL aborts, and NO or closing the dialog goes straight on to
			// opening a file; a failed or cancelled save sets error, which also aborts the load.
			int r=JOptionPane.showConfirmDialog(this, (es? "\ufffdDesea guardar el modelo actual antes de cargar el otro?":"Do you want to save the current model before opening the other one?"),(es?"Guardar Antes de Cargar":"Save Before Loading"),JOptionPane.YES_NO_CANCEL_OPTION);
			if(r==JOptionPane.YES_OPTION)
			{
				if(archivo==null)
				{
					// The filter shows folders and names ending in ".2rr"; the "all files" option
					// is removed, so only those appear in the chooser.
					JFileChooser fc=new JFileChooser();
					fc.setAcceptAllFileFilterUsed(false);
					fc.setFileFilter(new FileFilter()
					{
						@Override
						public boolean accept(File path) 
						{
							if (path.isDirectory() || path.getAbsolutePath().endsWith(".2rr")) 
							{
								return true;
							} 
							else 
							{
								return false;
							}
						}

						@Override
						public String getDescription() {
							return "2R files (*.2rr)";
						}
					});
					int resp=fc.showSaveDialog(this);
					if(resp==JFileChooser.APPROVE_OPTION)
					{
						// The local variable shadows the field, so saving here does not change the
						// window's current file or its title.
						File archivo=fc.getSelectedFile();
						String name=archivo.getName();
						// An extension is added only when the name has no dot: "model" becomes
						// "model.2rr", while "model.v1" is kept as typed.
						if(name.indexOf('.')==-1)
						{
							name=name+".2rr";
							archivo=new File(archivo.getParentFile(), name);
						}
						// A path that exists but is not a regular file, such as a folder with that
						// name, is refused before any stream is opened.
						if(archivo.exists()&&!archivo.isFile())
						{
							error=true;
							JOptionPane.showMessageDialog(this, (es?"No se puede sobre-escribir un directorio como si fuera un archivo":"Cannot overwrite a directory as if it were file"), "Error",JOptionPane.ERROR_MESSAGE);
						}
						else
						{
							try
							{
								guardarModelo(archivo);
								JOptionPane.showMessageDialog(this, (es? "Se ha guardado el modelo sin problemas":"The model has been successfully saved"), (es?"Guardado":"Saved"), JOptionPane.INFORMATION_MESSAGE);
							}
							catch(Exception e)
							{
								error=true;
								JOptionPane.showMessageDialog(this, (es? "Error al guardar el modelo":"Error saving the model"), "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else
						error=true;
				}
				else
				{
					try
					{
						// A current file already exists, so the save goes to it without asking for
						// a path.
						guardarModelo(this.archivo);
						JOptionPane.showMessageDialog(this, (es? "Se ha guardado el modelo sin problemas":"The model has been successfully saved"), (es?"Guardado":"Saved"), JOptionPane.INFORMATION_MESSAGE);
					}
					catch(Exception e)
					{
						error=true;
						JOptionPane.showMessageDialog(this, (es? "Error al guardar el modelo":"Error saving the model"), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			else if(r==JOptionPane.CANCEL_OPTION)
				error=true;
				
			// Reached after a successful save, after NO, or when the confirmation dialog was
			// closed.
			if(!error)
			{
				JFileChooser fc=new JFileChooser();
				fc.setAcceptAllFileFilterUsed(false);
				fc.setFileFilter(new FileFilter()
				{
					@Override
					public boolean accept(File path) 
					{
						if (path.isDirectory() || path.getAbsolutePath().endsWith(".2rr")) 
						{
							return true;
						} 
						else 
						{
							return false;
						}
					}

					@Override
					public String getDescription() {
						return "2R files (*.2rr)";
					}
				});
				int resp=fc.showOpenDialog(this);
				if(resp==JFileChooser.APPROVE_OPTION)
				{
					File archivo=fc.getSelectedFile();
					try
					{
						// try-with-resources closes the file stream even if mundo.read throws;
						// mundo is filled in place, so every view bound to it stays bound to the
						// same object.
						try(FileInputStream fis=new FileInputStream(archivo))
						{
							ObjectInputStream ois=new ObjectInputStream(fis);
							mundo.read(ois);
							ois.close();
						}
						
						// The list is rebuilt first, then the combo; then setting the equation
						// text fires document events that write the same text back into mundo;
						// finally the table is rebound so it shows the loaded correlations.
						actualizarVariables();
						inicializarComboDistribuciones();
						txtEcuacion.setText(mundo.darEcuacion());
						tablaCorrelaciones.setModel(mundo);
						
						JOptionPane.showMessageDialog(this, (es? "Se ha cargado el modelo sin problemas":"The model has been successfully loaded"), (es?"Cargado":"Loaded"), JOptionPane.INFORMATION_MESSAGE);
						// Results on tab 1 belong to the previous model, so a report is blocked
						// until a new run.
						itemGenerarReporte.setEnabled(false);
						
						// The field and the title change only after the read and the refresh have
						// both succeeded, so a failed load keeps the previous file name.
						this.archivo=archivo;
						setTitle( (es? "2R Rel" : "2R Rel")+" - "+this.archivo.getName());
					}
					catch(Exception e)
					{
						// Any failure, whether reading the stream or refreshing the views, is
						// reported as a format error.
						JOptionPane.showMessageDialog(this, (es? "El archivo no tiene el formato apropiado":"The file doesn't have the appropriate format"), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		else if(source==itemNuevo)
		{
			boolean error=false;
			// Same save-first rules as for Open: YES saves, CANCEL or a failed or cancelled save
			// aborts, and NO or closing the dialog continues.
			int r=JOptionPane.showConfirmDialog(this, (es? "\ufffdDesea guardar el modelo actual antes de iniciar el otro?":"Do you want to save the current model before starting the new one?"),(es?"Guardar Antes de Iniciar":"Save Before Starting"),JOptionPane.YES_NO_CANCEL_OPTION);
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
							if (path.isDirectory() || path.getAbsolutePath().endsWith(".2rr")) 
							{
								return true;
							} 
							else 
							{
								return false;
							}
						}

						@Override
						public String getDescription() {
							return "2R files (*.2rr)";
						}
					});
					int resp=fc.showSaveDialog(this);
					if(resp==JFileChooser.APPROVE_OPTION)
					{
						File archivo=fc.getSelectedFile();
						String name=archivo.getName();
						if(name.indexOf('.')==-1)
						{
							name=name+".2rr";
							archivo=new File(archivo.getParentFile(), name);
						}
						if(archivo.exists()&&!archivo.isFile())
						{
							error=true;
							JOptionPane.showMessageDialog(this, (es?"No se puede sobre-escribir un directorio como si fuera un archivo":"Cannot overwrite a directory as if it were file"), "Error",JOptionPane.ERROR_MESSAGE);
						}
						else
						{
							try
							{
								guardarModelo(archivo);
								JOptionPane.showMessageDialog(this, (es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved"), (es?"Guardado":"Saved"), JOptionPane.INFORMATION_MESSAGE);
							}
							catch(Exception e)
							{
								error=true;
								JOptionPane.showMessageDialog(this, (es? "Error al guardar el modelo":"Error saving the model"), "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else
						error=true;
				}
				else
				{
					try
					{
						guardarModelo(this.archivo);
						JOptionPane.showMessageDialog(this, (es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved"), (es?"Guardado":"Saved"), JOptionPane.INFORMATION_MESSAGE);
					}
					catch(Exception e)
					{
						error=true;
						JOptionPane.showMessageDialog(this, (es? "Error al guardar el modelo":"Error saving the model"), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			else if(r==JOptionPane.CANCEL_OPTION)
				error=true;
			
			if(!error)
			{
				// A fresh model replaces the old one; the list, the combo, the equation and the
				// table are then rebuilt from it, and the table needs setModel because it still
				// points at the previous instance.
				mundo=new MundoSimulacion();
				
				actualizarVariables();
				inicializarComboDistribuciones();
				txtEcuacion.setText(mundo.darEcuacion());
				tablaCorrelaciones.setModel(mundo);
				
				itemGenerarReporte.setEnabled(false);
				
				// Clearing the file makes the next Save ask for a path.
				this.archivo=null;
				setTitle( es? "2R Rel" : "2R Rel");
			}
		}
		else if(source==itemGuardarComo || (source==itemGuardar && archivo==null))
		{
			JFileChooser fc=new JFileChooser();
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileFilter(new FileFilter()
			{
				@Override
				public boolean accept(File path) 
				{
					if (path.isDirectory() || path.getAbsolutePath().endsWith(".2rr")) 
					{
						return true;
					} 
					else 
					{
						return false;
					}
				}

				@Override
				public String getDescription() {
					return "2R files (*.2rr)";
				}
			});
			int resp=fc.showSaveDialog(this);
			if(resp==JFileChooser.APPROVE_OPTION)
			{
				File archivo=fc.getSelectedFile();
				String name=archivo.getName();
				if(name.indexOf('.')==-1)
				{
					name=name+".2rr";
					archivo=new File(archivo.getParentFile(), name);
				}
				if(archivo.exists()&&!archivo.isFile())
				{
					JOptionPane.showMessageDialog(this, (es?"No se puede sobre-escribir un directorio como si fuera un archivo":"Cannot overwrite a directory as if it were file"), "Error",JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					try
					{
						guardarModelo(archivo);
						JOptionPane.showMessageDialog(this, (es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved"), (es?"Guardado":"Saved"), JOptionPane.INFORMATION_MESSAGE);
						
						// On success the saved file becomes the current file, so later plain Saves
						// write over it.
						this.archivo=archivo;
						setTitle( (es? "2R Rel" : "2R Rel")+" - "+this.archivo.getName());
						
					}
					catch(Exception e)
					{
						JOptionPane.showMessageDialog(this, (es? "Error al guardar el modelo":"Error saving the model"), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
				
			}
		}
		else if(source==itemGuardar && archivo!=null)
		{
			try
			{
				guardarModelo(this.archivo);
				JOptionPane.showMessageDialog(this, (es? "Se ha guardado el modelo sin problemas":"The model has been successfully saved"), (es?"Guardado":"Saved"), JOptionPane.INFORMATION_MESSAGE);
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(this, (es? "Error al guardar el modelo":"Error saving the model"), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		
		else if(source==itemCerrar)
		{
			// Goes through the overridden dispose, so Close asks about saving before the window
			// goes away.
			dispose();
		}
		else if(source==itemEjecutar&&!txtEcuacion.getText().trim().equals(""))
		{
			// errorVariable is true only while one variable's distribution is being inspected, so
			// an exception thrown in that window is reported with that variable's name.
			boolean errorVariable=false;
			Variable v=null;
			
			try
			{
				//VERIFICAR VARIABLES CONSTANTES
				boolean esConstante=true;
				// The equation counts as constant unless some variable whose distribution is not
				// fixed appears in it as a whole name. Fixed means a DistribucionPuntual, or a
				// DistribucionDesconocida with zero standard deviation. The loops stop as soon as
				// one such variable is found.
				for(int j=0; j<mundo.darVariables().size()&&esConstante; j++)
				{
					v=mundo.darVariables().get(j);
					
					int index=mundo.darEcuacion().indexOf(v.getNombre());
					while(index!=-1&&esConstante)
					{
						// Raised before darDistribucion and getStandardDeviation are called,
						// because either of them may throw on bad parameters.
						errorVariable=true;
						
						if(!(v.darDistribucion() instanceof DistribucionPuntual || (v.darDistribucion() instanceof DistribucionDesconocida&&v.darDistribucion().getStandardDeviation()==0)))
						{
							errorVariable=false;
							esConstante=false;
							// La coincidencia no cuenta si es parte del nombre de otra variable más larga
							for(int i=0; i<mundo.darVariables().size()&&esConstante==false; i++)
							{
								Variable x=mundo.darVariables().get(i);
								// A longer name x covers this match if x occurs starting at
								// index-(len x - len v) or later and begins before the match ends.
								// Example: variables "x" (normal) and "xy" (deterministic) with
								// equation "xy+1": "x" matches at 0, "xy" is found at 0, and 0 <
								// 1, so the match is discarded; "xy" is fixed, so the equation is
								// constant.
								int temp=mundo.darEcuacion().indexOf(x.getNombre(), index-(x.getNombre().length()-v.getNombre().length()));
								if(x.getNombre().length()>v.getNombre().length()&&temp!=-1&&temp<index+v.getNombre().length())
									esConstante=true;
							}
						}
						// Searching from index+1 also finds overlapping occurrences of the same
						// name.
						index=mundo.darEcuacion().indexOf(v.getNombre(),index+1);
					}
				}
				// Cleared so that later exceptions are shown with their own message instead of
				// being tied to the last variable inspected.
				errorVariable=false;
				
				// This also fires when the model has no variables or the equation names none of
				// them, since esConstante starts true and nothing clears it.
				if(esConstante)
					throw new Exception(es? "La expresi\ufffdn que ha ingresado siempre eval\ufffda al mismo valor.":"The equation always evaluates to the same value");
				
				//TRATAR DE INICIALIZAR VARIABLES
				for(Variable x:mundo.darVariables())
				{
					try
					{
						// getMean and getStandardDeviation are called only so that invalid
						// parameters fail here, with the variable's name, instead of during a run.
						Distribution d=x.darDistribucion();
						d.getMean();
						d.getStandardDeviation();
					}
					catch(Exception e)
					{
						throw new Exception(es?"Error en la declaraci\ufffdn de la variable '"+x.getNombre()+"': "+e.getMessage():"Error in the declaration of '"+x.getNombre()+"': "+e.getMessage());
					}
				}

				// Reached only when the equation has a non-fixed variable and every distribution
				// could be built; the analysis itself is started later through iniciarSimulacion.
				DialogoIniciarAnalisis diag=new DialogoIniciarAnalisis(this);
				diag.setVisible(true);
			}
			catch(Exception e)
			{
				// With errorVariable set, v still refers to the variable that was being inspected
				// when the exception was thrown.
				if(!errorVariable)
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				else
					JOptionPane.showMessageDialog(this,(es?"Error en la declaraci\ufffdn de la variable '"+v.getNombre()+"': "+e.getMessage():"Error in the declaration of '"+v.getNombre()+"': "+e.getMessage()),"Error", JOptionPane.ERROR_MESSAGE);
			}
			
		}
		else if(source==itemEjecutar&&txtEcuacion.getText().trim().equals(""))
		{
			JOptionPane.showMessageDialog(this, (es?"No ha escrito ninguna ecuaci\ufffdn":"You have to write an equation"), "Error", JOptionPane.ERROR_MESSAGE);
		}
		else if(source==butAgregarVariable)
		{
			// A cancelled prompt returns null and a blank name is ignored; mundo.agregarVariable
			// may reject a name, and its message is shown as it is.
			String nombre=JOptionPane.showInputDialog((es? "Nombre de la variable nueva:":"Name of the new variable:"));
			if(nombre!=null&&!nombre.trim().equals(""))
			{
				try
				{
					mundo.agregarVariable(nombre);
					actualizarVariables();
					itemGenerarReporte.setEnabled(false);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else if(source==butEliminarVariable)
		{
			Object seleccionada=listaVariables.getSelectedValue();
			if(seleccionada!=null)
			{
				Variable borrar=(Variable)seleccionada;
				// Rebuilding the list afterwards clears the selection, and because
				// actualizandoLista is false, the list callbacks empty the detail panel.
				mundo.eliminarVariable(borrar);
				actualizarVariables();
				itemGenerarReporte.setEnabled(false);
			}
		}
		else if(source==butGraficar)
		{
			Object seleccionada=listaVariables.getSelectedValue();
			
			if(seleccionada!=null)
			{
				Variable v=(Variable)seleccionada;
				// Determinística (9) o desconocida (21)
				if(v.getTipo()==9||v.getTipo()==21)
				{
					JOptionPane.showMessageDialog(this, (es? "No se pueden graficar variables determin\ufffdsticas o con distribuci\ufffdn desconocida":"Variables with deterministic or unknown distributions cannot be graphed"), "Error", JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					try
					{
						DialogoGraficaVariable dgv=new DialogoGraficaVariable(v.darDistribucion(),v.getNombre(),this);
						dgv.setVisible(true);
					}
					catch(Exception e)
					{
						// Building the chart dialog can fail on bad parameters, and that failure
						// is reported against the variable.
						JOptionPane.showMessageDialog(this,(es?"Error en la declaraci\ufffdn de la variable '"+v.getNombre()+"': "+e.getMessage():"Error in the declaration of '"+v.getNombre()+"': "+e.getMessage()),"Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		else if(source==comboDistribuciones && !actualizandoCombo && comboDistribuciones.getSelectedItem()!=null)
		{
			int dist=((TipoDistribucion)comboDistribuciones.getSelectedItem()).getId();
			Object var=listaVariables.getSelectedValue();
			if(var!=null)
			{
				Variable v=(Variable)var;
				if(dist!=v.getTipo())
				{
					// A new type starts with all four parameters at zero, because values entered
					// for the previous type may not mean anything for the new one.
					v.setTipo(dist);
					v.setParam1(0);
					v.setParam2(0);
					v.setParam3(0);
					v.setParam4(0);
					// The panel is refreshed for the new type before the list is rebuilt, and
					// mundo.verificarCorrelaciones is called once the type has changed.
					actualizarInfoVariable(v);
					mundo.verificarCorrelaciones();
					
					// Guarded rebuild, as in the key listeners, so the list events do not reload
					// the panel a second time.
					actualizandoLista=true;
					Object varSeleccionada=listaVariables.getSelectedValue();
					actualizarVariables();
					listaVariables.setSelectedValue(varSeleccionada, true);
					actualizandoLista=false;
					
					itemGenerarReporte.setEnabled(false);
				}
			}
		}
		
		else if(source==itemAbout)
		{
			DialogoCopyright dc=new DialogoCopyright(this);
			dc.setVisible(true);
		}
		
		else if(source==itemGenerarReporte)
		{
			JFileChooser fc=new JFileChooser();
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileFilter(new FileFilter()
			{
				@Override
				public boolean accept(File path) 
				{
					if (path.isDirectory() || path.getAbsolutePath().endsWith(".pdf")) 
					{
						return true;
					} 
					else 
					{
						return false;
					}
				}

				@Override
				public String getDescription() {
					return "PDF files (*.pdf)";
				}
			});
			// report.pdf is suggested as a default; as with model files, ".pdf" is appended only
			// when the chosen name has no dot.
			fc.setSelectedFile(new File("report.pdf"));
			int resp=fc.showSaveDialog(this);
			if(resp==JFileChooser.APPROVE_OPTION)
			{
				try
				{
					File file=fc.getSelectedFile();
					String name=file.getName();
					if(name.indexOf('.')==-1)
					{
						name=name+".pdf";
						file=new File(file.getParentFile(), name);
					}
					// The report draws on both the model and the results panel, so it reflects the
					// most recent run drawn into pr.
					PDFReporter.generarReporte(this, file.getAbsolutePath(), mundo, pr);
					JOptionPane.showMessageDialog(this, (es?"El reporte fue generado con \ufffdxito.":"The report was successfully generated."), (es?"Reporte Generado":"Report Generated"), JOptionPane.INFORMATION_MESSAGE);
				}
				catch(Exception e)
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, (es?"No se pudo completar la generaci\ufffdn del reporte.":"The report generation process failed."), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		

		else if(source==item2RData)
		{
			// Each click opens a separate new window of the other tool; this window stays open.
			InterfazSpreadsheet is=new InterfazSpreadsheet();
			is.setVisible(true);
		}
		
		else if(source==item2RSim)
		{
			InterfazSimulacion is=new InterfazSimulacion();
			is.setVisible(true);
		}
		
		else if(source==item2RLCA)
		{
			InterfazLCA il=new InterfazLCA();
			il.setVisible(true);
		}
		
		else if(source==item2RNet)
		{
			InterfazNet in=new InterfazNet();
			in.setVisible(true);
		}
		else if(source==itemDocumentacion)
		{
			// The bundled manual is copied to 2r_rel.pdf in the user's home folder, overwriting
			// any earlier copy, and opened with the system viewer. A missing resource, a failed
			// copy, or a desktop that cannot open files all fall back to PdfHelpDialog.
			if(Desktop.isDesktopSupported()) 
			{
				Desktop desktop=Desktop.getDesktop();
			    if(desktop.isSupported(Desktop.Action.OPEN)) 
			    {
			    	try
			    	{
			    		String home=System.getProperty("user.home");
			    		File f=new File(home, "2r_rel.pdf");
			    		
			    		try(InputStream in=getClass().getResourceAsStream("/data/2r_rel.pdf");
			    			OutputStream out = new FileOutputStream(f))
			    		{
			    		
			    		byte[] buf = new byte[1024];
				        int len;
				        // Copies in 1024-byte chunks until read returns -1 at the end of the
				        // resource.
				        while((len = in.read(buf)) > 0){ out.write(buf, 0, len); }
				        out.close();
				        in.close();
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
	
	private void actualizarVariables()
	{
		// Emptying and refilling the model fires intervalRemoved and then intervalAdded, which go
		// through contentsChanged unless the caller has raised actualizandoLista.
		modeloVariables.removeAllElements();
		
		for(Variable var: mundo.darVariables())
		{
			modeloVariables.addElement(var);
		}
	}
	
	private void inicializarComboDistribuciones()
	{
		// Raised for the whole rebuild, because emptying the model and adding its first element
		// both fire combo action events.
		actualizandoCombo=true;
		modeloDistribuciones.removeAllElements();
		elementos=new ArrayList<TipoDistribucion>();
		// Ids 0 to 20 are listed here; type 21 has no entry, so for a variable of that type
		// getIndexOf returns -1 and the combo shows no selection.
		elementos.add(new TipoDistribucion(0, "Binomial"));
		elementos.add(new TipoDistribucion(1, (es?"Chi Cuadrada":"Chi Square")));
		elementos.add(new TipoDistribucion(2, (es?"Exponencial":"Exponential")));
		elementos.add(new TipoDistribucion(3,(es?"Distribuci\ufffdn F":"F-Distribution")));
		elementos.add(new TipoDistribucion(4,"Gamma"));
		elementos.add(new TipoDistribucion(5,"Normal"));
		elementos.add(new TipoDistribucion(6,"Poisson"));
		elementos.add(new TipoDistribucion(7, (es?"T de Student":"Student's T")));
		elementos.add(new TipoDistribucion(8,(es?"Uniforme":"Uniform")));
		elementos.add(new TipoDistribucion(9,(es?"Determin\ufffdstica":"Deterministic")));
		elementos.add(new TipoDistribucion(10,"Lognormal"));
		elementos.add(new TipoDistribucion(11,"Triangular"));
		elementos.add(new TipoDistribucion(12,"Beta"));
		elementos.add(new TipoDistribucion(13,"Weibull"));
		elementos.add(new TipoDistribucion(14,"Gumbel"));
		elementos.add(new TipoDistribucion(15,"Logistic"));
		elementos.add(new TipoDistribucion(16,"Pareto"));
		elementos.add(new TipoDistribucion(17,(es?"Hipergeom\ufffdtrica":"Hypergeometric")));
		elementos.add(new TipoDistribucion(18,(es?"Binomial Negativa":"Negative Binomial")));
		elementos.add(new TipoDistribucion(19,(es?"Geom\ufffdtrica":"Geometric")));
		elementos.add(new TipoDistribucion(20,(es?"Uniforme Discreta":"Discrete Uniform")));
	
		// Sorting by label means an entry's index is not its id, which is why entries are looked
		// up through equals instead of by position.
		Collections.sort(elementos);
		
		for(TipoDistribucion td:elementos)
			modeloDistribuciones.addElement(td);
			
		// The results tab is taken out and put back at index 1 under its localized title; since
		// this method runs on every variable selection, that happens on each selection as well.
		tabbedPane.remove(scrollPanelResultados);
		tabbedPane.add(scrollPanelResultados, (es?"Resultados":"Results"), 1);
		
		// Cleared before returning, so the selection set right after this call does reach
		// actionPerformed.
		actualizandoCombo=false;
	}

	@Override
	public void changedUpdate(DocumentEvent arg0) {

		Object source=arg0.getDocument();
		if(txtEcuacion.getDocument()==source)
		{
			// The full text is sent on every change, so mundo never sees only part of an edit.
			mundo.cambiarEcuacion(txtEcuacion.getText());
			itemGenerarReporte.setEnabled(false);
		}
		
	}

	@Override
	public void insertUpdate(DocumentEvent arg0) {

		// Inserts and removals are handled in the same way as attribute changes.
		changedUpdate(arg0);
	}

	@Override
	public void removeUpdate(DocumentEvent arg0) {
	
		changedUpdate(arg0);
		
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {

		// Ignored while a key listener or a type change is rebuilding the list, so the fields
		// being edited are not reloaded.
		if(!actualizandoLista)
		{
			Object obj=listaVariables.getSelectedValue();
			if(obj!=null)
				actualizarInfoVariable((Variable)obj);
			else
				deshabilitarInfoVariable();
		}
		
	}

	@Override
	public void contentsChanged(ListDataEvent arg0) {
		
		// Fired by the model rebuild in actualizarVariables; it refreshes the panel from the
		// selection, or clears it when nothing is selected.
		if(!actualizandoLista)
		{
			Object obj=listaVariables.getSelectedValue();
			if(obj!=null)
				actualizarInfoVariable((Variable)obj);
			else
				deshabilitarInfoVariable();
		}
		
	}

	@Override
	public void intervalAdded(ListDataEvent arg0) {
	
		// Adding or removing rows is handled the same way as a content change.
		contentsChanged(arg0);
		
	}

	@Override
	public void intervalRemoved(ListDataEvent arg0) {
		
		contentsChanged(arg0);
		
	}
	
	private void actualizarInfoVariable(Variable var)
	{
		// Everything is cleared first so that fields used by the previous type do not stay
		// visible; the switch then turns on only the parameters the new type uses.
		deshabilitarInfoVariable();
		inicializarComboDistribuciones();
		
		if(var!=null)
		{
			comboDistribuciones.setEnabled(true);
			comboDistribuciones.setVisible(true);
			labDistribucion.setVisible(true);
			
			// Selection by id through TipoDistribucion.equals; the label passed here plays no part
			// in the match.
			comboDistribuciones.setSelectedIndex(modeloDistribuciones.getIndexOf(new TipoDistribucion(var.getTipo(),"")));
			switch(var.getTipo())
			{
				case 0:
				{
					labParam1.setText("p");
					labParam2.setText("n");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					// Integer parameters are shown cast to int, for example 3.7 is shown as "3",
					// which matches the fields the key listeners parse with Integer.parseInt.
					txtParam2.setText(((int)var.getParam2())+"");
					txtParam2.setEditable(true);
					
					break;
				}
				case 1:
				{
					labParam1.setText((es?"Grados Lib.":"D.O.F"));
			
					txtParam1.setText(((int)var.getParam1())+"");
					txtParam1.setEditable(true);
					
					break;
				}
				case 2:
				{
					labParam1.setText("Lambda");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					
					break;
				}
				case 3:
				{
					labParam1.setText((es?"Grados Lib. 1":"D.O.F 1"));
					labParam2.setText((es?"Grados Lib. 2":"D.O.F 2"));
					
					txtParam1.setText((int)var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText((int)var.getParam2()+"");
					txtParam2.setEditable(true);
					
					break;
				}
				case 4:
				{
					labParam1.setText((es?"Alfa":"Alpha"));
					labParam2.setText("Lambda");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					
					break;
				}
				case 5:
				{
					labParam1.setText((es?"Media":"Mean"));
					labParam2.setText((es?"Desv. Est.":"Std. Dev."));
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					
					break;
				}
				case 6:
				{
					labParam1.setText("Lambda");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					
					break;
				}
				case 7:
				{
					labParam1.setText((es?"Grados Lib.":"D.O.F"));
					
					txtParam1.setText((int)var.getParam1()+"");
					txtParam1.setEditable(true);
					
					break;
				}
				case 8:
				{
					labParam1.setText("Min.");
					labParam2.setText("Max.");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					
					break;
				}
				// Deterministic variables take a single value and count as fixed in the
				// constant-equation check that runs before an analysis.
				case 9:
				{
					labParam1.setText((es?"Valor":"Value"));
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					
					break;
				}
				case 10:
				{
					labParam1.setText((es?"media":"mean"));
					labParam2.setText((es?"desv.std.":"std.dev."));
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					
					break;
				}
				case 11:
				{
					labParam1.setText("a");
					labParam2.setText("b");
					labParam3.setText((es?"Moda":"Mode"));
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					txtParam3.setText(var.getParam3()+"");
					txtParam3.setEditable(true);
					
					break;
				}
				case 12:
				{
					labParam1.setText((es?"Alfa":"Alpha"));
					labParam2.setText("Beta");
					labParam3.setText("a");
					labParam4.setText("b");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					txtParam3.setText(var.getParam3()+"");
					txtParam3.setEditable(true);
					txtParam4.setText(var.getParam4()+"");
					txtParam4.setEditable(true);
					
					break;
				}
				case 13:
				{
					labParam1.setText((es?"Alfa":"Alpha"));
					labParam2.setText("Lambda");
					labParam3.setText("Delta");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					txtParam3.setText(var.getParam3()+"");
					txtParam3.setEditable(true);
					
					break;
				}
				case 14:
				{
					labParam1.setText("Beta");
					labParam2.setText("Delta");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					
					break;
				}
				case 15:
				{
					labParam1.setText((es?"Alfa":"Alpha"));
					labParam2.setText("Lambda");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					
					break;
				}
				case 16:
				{
					labParam1.setText((es?"Alfa":"Alpha"));
					labParam2.setText("Beta");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					
					break;
				}
				case 17:
				{
					labParam1.setText("m");
					labParam2.setText("l");
					labParam3.setText("k");
					
					txtParam1.setText(((int)var.getParam1())+"");
					txtParam1.setEditable(true);
					txtParam2.setText(((int)var.getParam2())+"");
					txtParam2.setEditable(true);
					txtParam3.setText(((int)var.getParam3())+"");
					txtParam3.setEditable(true);
					
					break;
				}
				case 18:
				{
					labParam1.setText("Gamma");
					labParam2.setText("p");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					
					break;
				}
				case 19:
				{
					labParam1.setText("p");
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					
					break;
				}
				case 20:
				{
					labParam1.setText("Min.");
					labParam2.setText("Max.");
					
					txtParam1.setText(((int)var.getParam1())+"");
					txtParam1.setEditable(true);
					txtParam2.setText(((int)var.getParam2())+"");
					txtParam2.setEditable(true);
					
					break;
				}
				// The unknown type is described by its mean and standard deviation; a standard
				// deviation of 0 makes it count as fixed in the constant-equation check.
				case 21:
				{
					
					labParam1.setText((es?"Media":"Mean"));
					labParam2.setText((es?"Desv. Est.":"Std. Dev."));
					
					txtParam1.setText(var.getParam1()+"");
					txtParam1.setEditable(true);
					txtParam2.setText(var.getParam2()+"");
					txtParam2.setEditable(true);
					
					break;
				}
			}
		}
	}
	
	private void deshabilitarInfoVariable()
	{
		// Makes every parameter field read-only and blank; a key released in them then finds no
		// selected variable and stores nothing.
		comboDistribuciones.setEnabled(false);
		
		labParam1.setText("        ");
		labParam2.setText("        ");
		labParam3.setText("        ");
		labParam4.setText("        ");
		
		txtParam1.setText("");
		txtParam1.setEditable(false);
		txtParam2.setText("");
		txtParam2.setEditable(false);
		txtParam3.setText("");
		txtParam3.setEditable(false);
		txtParam4.setText("");
		txtParam4.setEditable(false);
		
		comboDistribuciones.setVisible(false);
		labDistribucion.setVisible(false);
	}
	
	/**
	 * Collects the variables that the equation really uses, builds the worker for the chosen
	 * method over them, starts it, and follows its progress in two phases. n is the sample count
	 * (for Subset Simulation it goes to the worker together with p), so a non-numeric n ends in
	 * the catch with an error dialog.
	 */
	public void iniciarSimulacion(String n, String p, int tipoSimulacion)
	{
		itemGenerarReporte.setEnabled(false);
		try 
		{
			ArrayList<Variable> variables=new ArrayList<Variable>();
			for(int j=0;j<mundo.darVariables().size();j++)
			{
				Variable v=mundo.darVariables().get(j);
				
				int index=mundo.darEcuacion().indexOf(v.getNombre());
				// agregada stops the scan at the first valid match, so each variable is added
				// once, in model order.
				boolean agregada=false;
				while(index!=-1&&agregada==false)
				{
					boolean agregar=true;
					// La coincidencia no cuenta si es parte del nombre de otra variable más larga
					for(int i=0; i<mundo.darVariables().size()&&agregar==true; i++)
					{
						Variable x = mundo.darVariables().get(i);
						int temp = mundo.darEcuacion().indexOf(x.getNombre(), index-(x.getNombre().length()-v.getNombre().length()));
						if(x.getNombre().length() > v.getNombre().length()&&temp!=-1&&temp<index+v.getNombre().length())
							agregar=false;
					}
					if(agregar)
					{
						agregada=true;
						variables.add(v);
					}
					index=mundo.darEcuacion().indexOf(v.getNombre(),index+1);
				}
			}
			
			// The correlation data is requested only for the names in the equation, so its rows
			// line up with the variables list.
			ArrayList<String> filtradas=new ArrayList<String>();
			for(Variable v:variables)
			{
				filtradas.add(v.getNombre());
			}
			
			final int num;
			if(tipoSimulacion==InterfazRel.SIMULACION_LATIN_HYPERCUBE_ORTOGONAL)
			{
				// The sample count is rounded up to a multiple of 2 to the power of the variable
				// count: with 3 variables, x = 8, so 1000 stays 1000 while 1001 becomes (1 + 125)
				// * 8 = 1008.
				int x=(int)Math.pow(2, variables.size());
				if(Integer.parseInt(n)%x!=0)
					num=(1+(Integer.parseInt(n)/x))*x;
				else
					num=Integer.parseInt(n);
				
				te=new ThreadEjecutarLatinHypercubeOrtogonal(this, num, variables, mundo.darEcuacion(), pr, mundo.darCholesky(filtradas), mundo.darCorrelacionadas(filtradas));
			}
			else if(tipoSimulacion==InterfazRel.SIMULACION_LATIN_HYPERCUBE)
			{
				num=Integer.parseInt(n);
				te=new ThreadEjecutarLatinHypercube(this, num, variables, mundo.darEcuacion(), pr, mundo.darCholesky(filtradas), mundo.darCorrelacionadas(filtradas));
			}
			else if(tipoSimulacion==InterfazRel.SIMULACION_MONTE_CARLO)
			{
				num=Integer.parseInt(n);
				te=new ThreadEjecutarMonteCarlo(this, num, variables, mundo.darEcuacion(), pr, mundo.darCholesky(filtradas), mundo.darCorrelacionadas(filtradas));
			}
			else if(tipoSimulacion==InterfazRel.SIMULACION_FORM)
			{
				num=-1;
				// FORM receives the full correlation matrix instead of the Cholesky factor and
				// takes no sample count.
				te=new ThreadEjecutarFORM(this, variables, mundo.darEcuacion(), pr, mundo.darMatrizCorrelacion(filtradas));
			}
			else if(tipoSimulacion==InterfazRel.SIMULACION_IMPORTANCE_SAMPLING)
			{
				num=Integer.parseInt(n);
				
				Matrix m=mundo.darMatrizCorrelacion(filtradas);
				boolean hayCorrelaciones=false;
				// Scans the off-diagonal entries for any nonzero value; finding one only raises a
				// warning, and the run still goes ahead with the independent-variable method.
				for(int i=0; i<m.getRowDimension() && !hayCorrelaciones; i++)
				{
					for(int j=0; j<m.getColumnDimension() && !hayCorrelaciones; j++)
					{
						if(i!=j&&m.get(i, j)!=0)
							hayCorrelaciones=true;
					}
				}
				
				if(hayCorrelaciones)
					JOptionPane.showMessageDialog(this, (es?"Este tipo de an\ufffdlisis supone que las variables son independientes.":"This type of analysis assumes that the variables are independent"), (es?"Advertencia":"Warning"), JOptionPane.WARNING_MESSAGE);
				
				te=new ThreadEjecutarImportanceSampling(this, variables, mundo.darEcuacion(), pr, num);
			}
			else if(tipoSimulacion==InterfazRel.SIMULACION_SUBSET_SIMULATION)
			{
				num=-1;
				
				Matrix m=mundo.darMatrizCorrelacion(filtradas);
				boolean hayCorrelaciones=false;
				for(int i=0; i<m.getRowDimension() && !hayCorrelaciones; i++)
				{
					for(int j=0; j<m.getColumnDimension() && !hayCorrelaciones; j++)
					{
						if(i!=j&&m.get(i, j)!=0)
							hayCorrelaciones=true;
					}
				}
				
				if(hayCorrelaciones)
					JOptionPane.showMessageDialog(this, (es?"Este tipo de an\ufffdlisis supone que las variables son independientes.":"This type of analysis assumes that the variables are independent"), (es?"Advertencia":"Warning"), JOptionPane.WARNING_MESSAGE);
				
				// For Subset Simulation, n and p are parsed and handed to the worker, while num
				// stays at -1.
				te=new ThreadEjecutarSubsetSimulation(Integer.parseInt(n), Double.parseDouble(p), variables, mundo.darEcuacion(), this, pr);
			}
			else
			{
				num=0;
			}
			// The results tab is brought to the front before the worker starts writing into pr.
			tabbedPane.setSelectedIndex(1);
			
			te.start();
			
			// Kept because inside the anonymous listener classes, this would refer to the listener
			// instead of the frame.
			final InterfazRel temp=this;
			progressDialog = new ProgressMonitor(this,(es?"Preparando...":"Preparing..."),null,0,num);
			// A 0 ms timer polls getK until it equals num or the user cancels. Then the monitor is
			// replaced and a 50 ms timer polls getI, stopping when getI equals num, on cancel, or
			// once parar is set. Cancelling in either phase sets parar on the worker.
			activityMonitor = new Timer(0,new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent arg0) 
				{
					int actual=te.getK();
					progressDialog.setProgress(actual);
					if(actual==num ||progressDialog.isCanceled())
					{
						if(progressDialog.isCanceled())
							te.parar=true;
						activityMonitor.stop();
						progressDialog.close();
						// A new monitor is needed for the second phase, because the first one has
						// been closed.
						progressDialog = new ProgressMonitor(temp,(es?"Ejecutando...":"Running..."),null,0,num);
						
						activityMonitor = new Timer(50,new ActionListener()
						{
							@Override
							public void actionPerformed(ActionEvent arg0) 
							{
								int actual=te.getI();
								progressDialog.setProgress(actual);
								if(actual==num ||progressDialog.isCanceled() || te.parar)
								{
									if(progressDialog.isCanceled())
										te.parar=true;
									activityMonitor.stop();
									progressDialog.close();
								}
							}
						});
						activityMonitor.start();
					}
				}});
		
			activityMonitor.start();
			// Enabled as soon as the worker starts, not when it finishes, so a report made mid-run
			// uses whatever pr holds at that moment.
			itemGenerarReporte.setEnabled(true);
		}
		
		catch (Exception e) 
		{
			// Covers failures in parsing n or p and in building the worker; the report stays
			// disabled.
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			itemGenerarReporte.setEnabled(false);
		}
	}
	
	/** Writes the model to the file, closing it also when writing fails. */
	private void guardarModelo(File destino) throws Exception
	{
		try(FileOutputStream fos=new FileOutputStream(destino))
		{
			ObjectOutputStream oos=new ObjectOutputStream(fos);
			// mundo writes its data into the object stream; closing that stream flushes its
			// buffered data before try-with-resources closes the file stream.
			mundo.write(oos);
			oos.close();
		}
	}
	
	@Override
	public void dispose()
	{
		// YES saves and closes only if the save succeeds; NO closes without saving; CANCEL,
		// closing the dialog, a cancelled chooser, or a failed save keep the window open.
		int r=JOptionPane.showConfirmDialog(this, (es? "\ufffdDesea guardar el modelo actual antes de cerrar el programa?":"Do you want to save the current model before closing?"),(es?"Guardar Antes de Cerrar":"Save Before Closing"),JOptionPane.YES_NO_CANCEL_OPTION);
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
						if (path.isDirectory() || path.getAbsolutePath().endsWith(".2rr")) 
						{
							return true;
						} 
						else 
						{
							return false;
						}
					}

					@Override
					public String getDescription() {
						return "2R files (*.2rr)";
					}
				});
				int resp=fc.showSaveDialog(this);
				if(resp==JFileChooser.APPROVE_OPTION)
				{
					// The local variable shadows the field; the window is closing, so the current
					// file is not updated here.
					File archivo=fc.getSelectedFile();
					String name=archivo.getName();
					if(name.indexOf('.')==-1)
					{
						name=name+".2rr";
						archivo=new File(archivo.getParentFile(), name);
					}
					if(archivo.exists()&&!archivo.isFile())
					{
						JOptionPane.showMessageDialog(this, (es?"No se puede sobre-escribir un directorio como si fuera un archivo":"Cannot overwrite a directory as if it were file"), "Error",JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						try
						{
							guardarModelo(archivo);
							JOptionPane.showMessageDialog(this, (es? "Se ha guardado el modelo sin problemas":"The model has been successfully saved"), (es?"Guardado":"Saved"), JOptionPane.INFORMATION_MESSAGE);
							// super.dispose is called only after a successful save, so a failed
							// save leaves the user in the window with the model intact.
							super.dispose();
							
						}
						catch(Exception e)
						{
							JOptionPane.showMessageDialog(this, (es? "Error al guardar el modelo":"Error saving the model"), "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
			else
			{
				try
				{
					guardarModelo(this.archivo);
					JOptionPane.showMessageDialog(this, (es? "Se ha guardado el modelo sin problemas":"The model has been successfully saved"), (es?"Guardado":"Saved"), JOptionPane.INFORMATION_MESSAGE);
					super.dispose();
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(this, (es? "Error al guardar el modelo":"Error saving the model"), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else if(r==JOptionPane.NO_OPTION)
			super.dispose();
	}
	
	/**
	 * Punto de entrada de la aplicación
	 * @param args argumentos de la línea de comandos
	 */
	public static void main(String[] args) 
	{
		try 
		{
			// If the Metal look and feel cannot be set, the exception is ignored and Swing's
			// default look and feel is used.
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} 
		catch (Exception e) 
		{
			// Si no se puede cambiar, se usa el look and feel por defecto
		}
		InterfazRel nueva=new InterfazRel();
		nueva.setVisible(true);
	}
	
}
