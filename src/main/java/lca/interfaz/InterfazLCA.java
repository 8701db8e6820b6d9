/*
 * Builds and runs the main Swing window of a life-cycle simulation tool. Its radio buttons, check
 * boxes and text fields write straight into a MundoLCA model, and its menus save and load that
 * model by Java serialization and start background worker threads. A simulation, a sensitivity
 * analysis and a cost or profit optimization each apply the same model checks, create a thread
 * that is handed the result panels, add a result tab, and poll the thread's progress with two
 * chained Swing timers. The model is replaced on New and Open, and actualizarInterfaz then copies
 * its values back into every control and panel. Closing the window goes through the overridden
 * dispose, so the user is first offered a save.
 */
package lca.interfaz;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import lca.mundo.MundoLCA;
import lca.mundo.ThreadEjecutarAnalisisSensibilidad;
import lca.mundo.ThreadEjecutarOptimizacionCostos;
import lca.mundo.ThreadEjecutarOptimizacionUtilidad;
import lca.mundo.ThreadEjecutarSimulacionLCA;

import net.torsavik.InterfazNet;

import rel.interfaz.InterfazRel;

import simulacion.interfaz.DialogoCopyright;
import simulacion.interfaz.Idioma;
import simulacion.interfaz.InterfazSimulacion;
import simulacion.interfaz.PanelHistogramaAcumulado;
import simulacion.interfaz.PanelHistogramaNormalizado;
import simulacion.interfaz.PdfHelpDialog;
import simulacion.mundo.AbstractThreadEjecutar;
import simulacion.mundo.Variable;

import spreadsheet.interfaz.InterfazSpreadsheet;

/**
 * The frame is its own ActionListener for every menu item, button, radio button and check box, and
 * its own KeyListener for the four numeric fields. actionPerformed and keyPressed therefore
 * dispatch by comparing the event source with the stored component references.
 */
public class InterfazLCA extends JFrame implements  ActionListener, KeyListener
{
 	  private static final long serialVersionUID = 1L;
	
	 
	  /**
	   * Botón de selección para abandonar el sistema luego de la primera falla
	   */
	  private JRadioButton radioAbandonAfterFirstFailure;
	  
	  /**
	   * Botón de seleccioń para reconstruir el sistema luego de cada falla
	   */
	  private JRadioButton radioSuccessiveReconstruction;
	  
	  /**
	   * Etiqueta que dice Vida Útil
	   */
	  private JLabel labTimeWindow;
	  
	  /**
	   * Campo de texto donde se digita la vida útil del sistema
	   */
	  private JTextField txtTimeWindow;
	  
	  /**
	   * Chek Box que indica si la distribución entre los choques se 
	   * va a utilizar
	   */
	  private JCheckBox chbxTimeBetweenShocks;
	  
	  /**
	   * Chek Box que indica si la función de deterioro se va a utilizar en la
	   * simulación
	   */
	  private JCheckBox chbxDeteriorationFunction;
	     
	  /**
	   * Botón que abre el diálogo de la distribución entre los choques
	   */
	 	private JButton butSetTimeBetweenShocks;
	  
	  /**
	   * Botón que abre el diálogo de la función de deterioro
	   */
	 	private JButton butSetDeteriorationFunction;
	    
	  /**
	   * Label and field for K_min; the field starts with the model value and keyPressed writes it
	   * back on each keystroke.
	   */
	  private JLabel labKmin;
	    private JTextField txtKmin;

	    /**
	     * The S_min label and field are hidden by updateAbandonAfterFirstFailure while the model
	     * abandons after the first failure, because typing K_min then also sets S_min.
	     */
	    private JLabel labSmin;
	    private JTextField txtSmin;

	 	  /**
	 	   * Check box that turns the shock size distribution on or off, and the button that opens
	 	   * its dialog; both report to actionPerformed.
	 	   */
	 	  private JCheckBox chbxShockSize;
	 	  private JButton butSetShockSize;

	 	  /**
	 	   * Normalized and absolute scale share one ButtonGroup. On the absolute scale,
	 	   * txtAbsoluteMax holds the level taken as 100%, and K_min and S_min must stay below it.
	 	   */
	 	  private JRadioButton radioNormalized;
	 	  
	 	  private JRadioButton radioAbsolute;
	 	  private JLabel labAbsoluteMax;
	 	  private JTextField txtAbsoluteMax;

	 	  // *****************************************************
	 	  // Mundo
	 	  // *****************************************************
	 	  private MundoLCA mundo;
	 	  
	 	  /**
	 	   * Chooses whether the system is rebuilt once R <= S_min (maintenance included) or only
	 	   * on reaching K_min. The choice also decides which titles mostrarTMF gives the time
	 	   * histogram tabs.
	 	   */
	 	  private JRadioButton radioIncluirMantenimiento;
	 	  private JRadioButton radioSoloFalla;
	 	  private JButton butSetRepairTime;
	 	  
	 	  /**
	 	   * Built with the model and shown only under successive reconstruction;
	 	   * actualizarInterfaz passes it the current model through reiniciar whenever the model
	 	   * object is replaced.
	 	   */
	 	  private PanelRafterMaintenance panelRafterMaintenance;
	 	  
	// *****************************************************
	// Menu
	// *****************************************************
	    private JMenuItem itemGuardar;
	    private JMenuItem itemGuardarComo;
	    private JMenuItem itemCargar;
	    private JMenuItem itemCerrar;

	    private JMenuItem itemAbout;

	    /**
	     * Disabled at start and after New or Open; enabled as soon as any run has been started.
	     */
	    private JMenuItem itemGenerarReporte;
	    private JMenuItem itemEjecutar;
	    private JMenuItem itemNuevo;
	   
	   /**
	    * Enabling follows the model: sensitivity analysis needs cost calculation, and both
	    * optimizations also need the absolute scale.
	    */
	   private JMenuItem itemAnalisisSensibilidad;
	   private JMenuItem itemOptimizacion;
	   private JMenuItem itemOptimizacionUtilidad;
	   
	   /**
	    * Menu items that each open a new, separate window of a companion tool.
	    */
	   private JMenuItem item2RSim;
	   private JMenuItem item2RData;
	   private JMenuItem item2RRel;
	   private JMenuItem item2RNet;
	   private JMenuItem itemDocumentacion;
	   
	   /**
	    * Mirrors the model's calculate-costs flag. Toggling it adds or removes the Cost Function
	    * tab at index 1, which shifts the index at which later result tabs are inserted.
	    */
	   private JCheckBoxMenuItem itemCalculateCosts;
	   
	  // *****************************************************
	  // Panel de Resultados
	  // *****************************************************
	   private PanelResultados pr;
	   /**
	    * Each result metric has a normalized and a cumulative histogram panel, linked to each
	    * other in the constructor. All ten panels are handed to the simulation thread and shown
	    * through the mostrar methods.
	    */
	   private PanelHistogramaNormalizado panelTMFn;
	   private PanelHistogramaAcumulado panelTMF;
	   
	   private PanelHistogramaNormalizado panelVPNn;
	   private PanelHistogramaAcumulado panelVPN;
	   
	   private PanelHistogramaNormalizado panelRepairCostn;
	   private PanelHistogramaAcumulado panelRepairCost;
	   
	   private PanelHistogramaNormalizado panelNumRepairsn;
	   private PanelHistogramaAcumulado panelNumRepairs;
	   
	   private PanelHistogramaNormalizado panelAvn;
	   private PanelHistogramaAcumulado panelAv;
	   
	   /**
	    * Cost function panel, built with the model. It is refreshed with actualizar when tab index
	    * 1 is selected and when Open or New replaces the model.
	    */
	   private PanelFuncionCostos pfc;
	   /**
	    * Sensitivity results panel. It sits at tab index 2 during a sensitivity run and is removed
	    * when another kind of run starts or when the run is canceled while running.
	    */
	   private PanelAnalisisSensibilidad pas;
	   /**
	    * Optimization results panel, placed at tab index 2 for both cost and profit optimization.
	    */
	   private PanelOptimizacion po;
	   
	   
	  //******************************************************
	  //Scroll pane
	  //******************************************************
	   private JScrollPane scrollPanelResultados;
	   
	  // *****************************************************
	  // Atributos de Ejecución
	  // *****************************************************
	    private boolean es=Idioma.isEs();
	    /**
	     * File the model was last opened from or saved to through Save As. It is null for a new
	     * model, and Save then behaves like Save As.
	     */
	    private File archivo=null;
	    
	   /**
	    * Worker thread of the current run. The timers read its preparation counter getK and its
	    * run counter getI, and set its parar flag to stop it; each new run replaces it.
	    */
	   private AbstractThreadEjecutar te;
	   /**
	    * Progress dialog and polling timer. The timer callbacks themselves replace both when the
	    * run moves from the preparation phase to the running phase.
	    */
	   private ProgressMonitor progressDialog;
	   private Timer activityMonitor;
	   
	  //********************************************************
	  // Tabbs
	  //********************************************************
	   private JTabbedPane tabbedPane;
	   
  // *****************************************************
  // Métodos
  // *****************************************************

  public InterfazLCA( )
  {
	  // The model is created first because several field texts and the maintenance and cost panels
	  // read it during construction. The window has a fixed size, is centered, and disposes on
	  // close so that the overridden dispose can offer a save.
	  mundo=new MundoLCA();
	  
	  setIconImage( new ImageIcon(getClass().getResource("/data/icon.png")).getImage( ) );
	  setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
	  setResizable(false);
	  
	  setTitle(es?"2R LCA":"2R LCA");   
	  setSize(new Dimension(650,620));
	  setLocationRelativeTo(null);
	  
	  // Menú y los items
	   JMenuBar menuBar= new JMenuBar( );
       JMenu menuArchivo= new JMenu(es?"Archivo":"File");
       
       itemNuevo= new JMenuItem(es?"Nuevo":"New");
       itemCargar= new JMenuItem(es?"Abrir":"Open");
       itemGuardar= new JMenuItem(es?"Guardar":"Save");
       itemGuardarComo=new JMenuItem(es?"Guardar Como...":"Save As...");
       itemCerrar= new JMenuItem(es?"Cerrar":"Close");
       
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
       
       JMenu menuAyuda= new JMenu(es?"Ayuda":"Help");
	   itemDocumentacion=new JMenuItem(es?"Documentaci\ufffdn":"Documentation");
	   itemDocumentacion.addActionListener(this);
	   itemAbout=new JMenuItem("About");
	   itemAbout.addActionListener(this);
       menuAyuda.add(itemDocumentacion);
       menuAyuda.add(itemAbout);
       
       JMenu menuSimulacion= new JMenu(es?"Simulaci\ufffdn":"Simulation");
       
       itemGenerarReporte=new JMenuItem(es?"Generar Reporte":"Generate Report");
       itemEjecutar=new JMenuItem(es?"Ejecutar":"Run");
       itemGenerarReporte.addActionListener(this);
       itemEjecutar.addActionListener(this);
       
	   itemAnalisisSensibilidad=new JMenuItem(es?"An\ufffdlisis de Sensibilidad":"Sensitivity Analysis");
	   itemAnalisisSensibilidad.addActionListener(this);
	   
	   itemOptimizacion=new JMenuItem(es?"Optimizaci\ufffdn de Costos":"Cost Optimization");
	   itemOptimizacion.addActionListener(this);
	   
	   itemOptimizacionUtilidad=new JMenuItem(es?"Optimizaci\ufffdn de Utilidad":"Profit Optimization");
	   itemOptimizacionUtilidad.addActionListener(this);
	   
       // The report item stays disabled until a run has started.
       itemGenerarReporte.setEnabled(false);
	   
	   menuSimulacion.add(itemEjecutar);
	   menuSimulacion.add(itemAnalisisSensibilidad);
	   menuSimulacion.add(itemOptimizacion);
	   menuSimulacion.add(itemOptimizacionUtilidad);
	   
	   // The analysis items start disabled, matching the unchecked Calculate Costs item; they are
	   // recomputed from the model whenever the cost flag, the scale or the model changes.
	   itemOptimizacion.setEnabled(false);
	   itemOptimizacionUtilidad.setEnabled(false);
	   itemAnalisisSensibilidad.setEnabled(false);
	  
	   JMenu menuAdvanced= new JMenu(es?"Avanzado":"Advanced");
	   itemCalculateCosts=new JCheckBoxMenuItem(es?"Calcular Costos":"Calculate Costs");
	   itemCalculateCosts.setSelected(false);
	   itemCalculateCosts.addActionListener(this);
	   
	   menuAdvanced.add(itemCalculateCosts);
	   
	   JMenu menu2RSoft= new JMenu("2R Soft");
	   item2RData= new JMenuItem("2R Data");
	   item2RSim= new JMenuItem("2R Sim");
	   item2RRel= new JMenuItem("2R Rel");
	   item2RNet= new JMenuItem("2R Net");
	   
	   item2RRel.addActionListener(this);
	   item2RData.addActionListener(this);
	   item2RSim.addActionListener(this);
	   item2RNet.addActionListener(this);
	   
	   menu2RSoft.add(item2RData);
	   menu2RSoft.add(item2RNet);
	   menu2RSoft.add(item2RRel);
	   menu2RSoft.add(item2RSim);
	   
	   menuBar.add( menuArchivo );
	   menuBar.add( menuSimulacion );
	   menuBar.add(menuAdvanced);
	   menuBar.add( menuAyuda );
	   menuBar.add(menu2RSoft);
	   
	   setJMenuBar( menuBar );
	   
	   // Panel principal
	   JPanel panelApproach= new JPanel(new GridBagLayout());
	   JPanel panelDeteriorationModels= new JPanel(new GridBagLayout());
	   JPanel panelSimulationOptions= new JPanel(new GridBagLayout());
   	   JPanel panelOperationLimits= new JPanel(new GridBagLayout());
	   panelMaintenance=new JPanel(new GridBagLayout());
   	   JPanel panelAnalysis= new JPanel(new GridBagLayout());
	   
	   panelApproach.setBorder(BorderFactory.createTitledBorder(es?"Enfoque":"Approach"));  
	   panelDeteriorationModels.setBorder(BorderFactory.createTitledBorder(es?"Modelos de Deterioro":"Deterioration Models"));  
	   panelAnalysis.setBorder(BorderFactory.createTitledBorder(es?"An\ufffdlisis":"Analysis"));  
	   
	   radioAbandonAfterFirstFailure=new JRadioButton(es?"Abandonar en Primera Falla":"Abandon After First Failure");
	   radioSuccessiveReconstruction=new JRadioButton(es?"Reconstrucci\ufffdn Sucesiva":"Successive Reconstruction");
	   
	   labTimeWindow=new JLabel(es?"        Vida \ufffdtil":"        Time Window");  
	   
	   txtTimeWindow=new JTextField(5);
	   txtTimeWindow.setText(""+mundo.getTimeWindow());
	   
	   chbxTimeBetweenShocks=new JCheckBox(es?"Distribuci\ufffdn, Tiempo Entre Shocks":"Time Distribution Between Shocks");
	   chbxDeteriorationFunction=new JCheckBox(es?"Funci\ufffdn de Deterioro Progresivo":"Progressive Deterioration Function");
	   
	   butSetTimeBetweenShocks=new JButton(es?"...":"Set");
	   butSetDeteriorationFunction=new JButton(es?"...":"Set");
	   
	   labKmin=new JLabel("K_min");
	   txtKmin=new JTextField(5);
	   txtKmin.setText(""+mundo.getK_min());
	   
	   labSmin=new JLabel("S_min");
	   txtSmin=new JTextField(5);
	   txtSmin.setText(""+mundo.getS_min());
	   
	   chbxShockSize=new JCheckBox(es?"Distrib., Tama\ufffdo de Shocks":"Shock Size Distribution");
	   butSetShockSize=new JButton(es?"...":"Set");
	   
	   radioNormalized=new JRadioButton(es?"Normalizada":"Normalized");
	   
	   radioAbsolute=new JRadioButton(es?"Absoluta":"Absolute");
	   
	   labAbsoluteMax= new JLabel("        100% = ");
	   
	   txtAbsoluteMax=new JTextField(5);
	   txtAbsoluteMax.setText(""+mundo.getAbsoluteMax());
	   
	   // Labels state the condition under which the system is rebuilt: at or below S_min, or only
	   // on reaching K_min.
	   radioIncluirMantenimiento=new JRadioButton(es?"Cuando R <= S_min":"When R <= S_min");
	   
	   radioSoloFalla=new JRadioButton(es?"Cuando R = K_min":"When R = K_min");
	   
	   txtAbsoluteMax.setHorizontalAlignment(JTextField.CENTER);
	   txtKmin.setHorizontalAlignment(JTextField.CENTER);
	   txtSmin.setHorizontalAlignment(JTextField.CENTER);
	   txtTimeWindow.setHorizontalAlignment(JTextField.CENTER);
	     
	   butSetDeteriorationFunction.addActionListener(this);
	   butSetShockSize.addActionListener(this);
	   butSetTimeBetweenShocks.addActionListener(this);
	   radioAbandonAfterFirstFailure.addActionListener(this);
	   radioAbsolute.addActionListener(this);
	   radioNormalized.addActionListener(this);
	   radioSuccessiveReconstruction.addActionListener(this);
	   radioIncluirMantenimiento.addActionListener(this);
	   radioSoloFalla.addActionListener(this);
	   chbxDeteriorationFunction.addActionListener(this);
	   chbxShockSize.addActionListener(this);
	   chbxTimeBetweenShocks.addActionListener(this);
	   // The numeric fields use key listeners rather than action listeners, so values are checked
	   // and stored while typing instead of on Enter.
	   txtAbsoluteMax.addKeyListener(this);
	   
	   txtKmin.addKeyListener(this);
	   
	   txtSmin.addKeyListener(this);
	   
	   txtTimeWindow.addKeyListener(this);
	   
	   // The three groups keep each pair exclusive. setSelected fires no action events, so these
	   // defaults are not written into the model here.
	   ButtonGroup g1=new ButtonGroup();
	   g1.add(radioAbandonAfterFirstFailure);
	   g1.add(radioSuccessiveReconstruction);
	   radioAbandonAfterFirstFailure.setSelected(true);
	   
	   ButtonGroup g2=new ButtonGroup();
	   g2.add(radioNormalized);
	   g2.add(radioAbsolute);
	   radioNormalized.setSelected(true);
	   
	   ButtonGroup g3=new ButtonGroup();
	   g3.add(radioIncluirMantenimiento);
	   g3.add(radioSoloFalla);
	   radioSoloFalla.setSelected(true);
	   
	   // Panel 1
	   GridBagConstraints c=new GridBagConstraints();
	   c.anchor=GridBagConstraints.WEST;
	   c.gridwidth=2;
	   c.gridx=0;
	   c.gridy=0;
	   c.insets=new Insets(2,2,2,2);
	   
	   panelApproach.add(radioAbandonAfterFirstFailure,c);
	   c.gridy++;   
	   panelApproach.add(radioSuccessiveReconstruction,c);
	   c.gridy++;
	   // Width drops to one cell so that the label and its text field share the row the radio
	   // buttons spanned.
	   c.gridwidth=1;
	   panelApproach.add(labTimeWindow,c);
	   c.gridx++;
	   panelApproach.add(txtTimeWindow,c);
	   
	   // Panel 2
	   c.anchor=GridBagConstraints.WEST;
	   c.gridwidth=1;
	   c.gridx=0;
	   c.gridy=0;
	   c.insets=new Insets(2,2,2,2);
	   
	   panelDeteriorationModels.add(chbxTimeBetweenShocks,c);
	   c.gridx++;
	   panelDeteriorationModels.add(butSetTimeBetweenShocks,c);
	   c.gridy++;
	   // Back to column 0 for the next check box; each Set button sits in column 1 beside its
	   // check box.
	   c.gridx--;
	   
	   panelDeteriorationModels.add(chbxShockSize,c);
	   c.gridx++;
	   panelDeteriorationModels.add(butSetShockSize,c);
	   c.gridy++;
	   c.gridx--;
	   panelDeteriorationModels.add(chbxDeteriorationFunction,c);
	   c.gridx++;
	   panelDeteriorationModels.add(butSetDeteriorationFunction,c);
	   	  
	   // Panel 3
	   c.anchor=GridBagConstraints.WEST;
	   c.gridwidth=2;
	   c.gridx=0;
	   c.gridy=0;
	   c.insets=new Insets(2,2,2,2);
	   
	   panelSimulationOptions.add(radioNormalized,c);
	   c.gridy++;
	   panelSimulationOptions.add(radioAbsolute,c);
	   c.gridwidth=1;
	   c.gridy++;
	   panelSimulationOptions.add(labAbsoluteMax,c);
	   c.gridx++;
	   panelSimulationOptions.add(txtAbsoluteMax,c);
	   
	   // Panel 4
	   c.anchor=GridBagConstraints.WEST;
	   c.gridwidth=1;
	   c.gridx=0;
	   c.gridy=0;
	   c.insets=new Insets(2,2,2,2);
	   
	   panelOperationLimits.add(labSmin,c);
	   c.gridx++;
	   panelOperationLimits.add(txtSmin,c);
	   
	   
	   c.gridx--;
	   c.gridy++;
	   panelOperationLimits.add(labKmin,c);
	   c.gridx++;
	   panelOperationLimits.add(txtKmin,c);
	   
	   //Panel 5
	   c.anchor=GridBagConstraints.WEST;
	   c.gridwidth=2;
	   c.gridx=0;
	   c.gridy=0;
	   c.insets=new Insets(2,2,2,2);
	   
	   panelMaintenance.add(radioIncluirMantenimiento,c);
	   c.gridy++;
	   panelMaintenance.add(radioSoloFalla,c);
	   
	   butSetRepairTime=new JButton(es?"...":"Set");
	   butSetRepairTime.addActionListener(this);
	   
	   c.gridwidth=1;
	   c.gridy++;
	   panelMaintenance.add(new JLabel(es?("Tiempo Reparaci\ufffdn (Si R=K_min)"):("Repair Time (If R=K_min)")), c);
	   c.gridx++;
	   panelMaintenance.add(butSetRepairTime, c);

	   
	   //Panel 6
	   c.anchor=GridBagConstraints.WEST;
	   c.gridwidth=1;
	   c.gridx=0;
	   c.gridy=0;
	   c.insets=new Insets(2,2,2,2);
	   
	   // labMaintenance is a field because updateAbandonAfterFirstFailure hides it together with
	   // the maintenance panel.
	   labMaintenance=new JLabel(es?"<html><u>Reconstruir</u></html>":"<html><u>Reconstruct</u></html>");
	   JLabel labLimites= new JLabel(es?"<html><u>L\ufffdmites</u></html>":"<html><u>Limits</u></html>");
	   JLabel labEscala= new JLabel(es?"<html><u>Opciones de Escala</u></html>":"<html><u>Scale Options</u></html>");
	   
	   
	   panelAnalysis.add(labMaintenance,c);
	   c.gridy++;
	   panelAnalysis.add(panelMaintenance,c);
	   c.gridy++;
	   panelAnalysis.add(labLimites,c);
	   c.gridy++;
	   panelAnalysis.add(panelOperationLimits,c);
	   c.gridy++;
	   panelAnalysis.add(labEscala,c);
	   c.gridy++;
	   panelAnalysis.add(panelSimulationOptions,c);
	   
	   
	   // The Main tab puts Approach and Deterioration Models on row 0. The Analysis panel spans
	   // rows 1 and 2 in column 0, with the two maintenance panels stacked beside it.
	   JPanel panelPrincipal= new JPanel();
	   panelPrincipal.setPreferredSize(new Dimension(600,520));
	   panelPrincipal.setSize(new Dimension(600,520));
	   panelPrincipal.setLayout(new GridBagLayout());
	   
	   panelRafterMaintenance=new PanelRafterMaintenance(mundo);
	   
	   panelMaintenancePolicy=new PanelMaintenancePolicy(mundo);
	   
	   c.anchor=GridBagConstraints.NORTHWEST;
	   c.insets=new Insets(5,5,5,5);
	   c.gridwidth=1;
	   c.gridx=0;
	   c.gridy=0;
	   panelPrincipal.add(panelApproach,c);
	   c.gridx++;
	   c.gridwidth=1;
	   panelPrincipal.add(panelDeteriorationModels,c);
	   c.gridx--;
	   c.gridy++;
	   c.gridwidth=1;
	   // A height of 2 lets the Analysis panel run alongside both maintenance panels; the height
	   // is reset to 1 before those panels are added.
	   c.gridheight=2;
	   panelPrincipal.add(panelAnalysis,c);
	   c.gridx++;
	   c.gridheight=1;
	   panelPrincipal.add(panelRafterMaintenance,c);
	   c.gridy++;
	   panelPrincipal.add(panelMaintenancePolicy,c);
	   
	   // Must run only after panelRafterMaintenance, panelMaintenancePolicy, labMaintenance and
	   // panelMaintenance exist, since it calls setVisible on each. It applies the model's abandon
	   // flag to their visibility.
	   updateAbandonAfterFirstFailure();
	   
	   //***********************************************
	   //Tabbs
	   //***********************************************
	   tabbedPane= new JTabbedPane(JTabbedPane.TOP,JTabbedPane.SCROLL_TAB_LAYOUT );
	   
	   // Main is tab 0. Cost Function goes to index 1 when enabled, and results, sensitivity or
	   // optimization tabs are inserted after it.
	   tabbedPane.add(panelPrincipal,es?"Principal":"Main",0);
	   
	   // Panel de resultados
	   
	   pr=new PanelResultados();
	   
	   // The results panel is wrapped in a scroll pane whose vertical bar is always shown. The
	   // scroll pane, not pr, is what gets added and removed as the Results tab.
	   scrollPanelResultados=new JScrollPane(pr);
	   scrollPanelResultados.setSize(new Dimension(500, 100));
	   scrollPanelResultados.setPreferredSize(new Dimension(500, 100));
	   scrollPanelResultados.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

	   // Each cumulative panel is created first, passed to its normalized counterpart, and then
	   // given that counterpart through setPhn, so the two hold references to each other.
	   panelTMF=new PanelHistogramaAcumulado();
	   this.panelTMFn = new PanelHistogramaNormalizado (panelTMF);
	   panelTMF.setPhn(panelTMFn);
	   
	   panelVPN=new PanelHistogramaAcumulado();
	   this.panelVPNn = new PanelHistogramaNormalizado (panelVPN);
	   panelVPN.setPhn(panelVPNn);
	   
	   panelAv=new PanelHistogramaAcumulado();
	   this.panelAvn = new PanelHistogramaNormalizado (panelAv);
	   panelAv.setPhn(panelAvn);
	   
	   panelRepairCost=new PanelHistogramaAcumulado();
	   this.panelRepairCostn = new PanelHistogramaNormalizado (panelRepairCost);
	   panelRepairCost.setPhn(panelRepairCostn);
	  
	   panelNumRepairs=new PanelHistogramaAcumulado();
	   this.panelNumRepairsn = new PanelHistogramaNormalizado (panelNumRepairs);
	   panelNumRepairs.setPhn(panelNumRepairsn);
	   
	   pfc=new PanelFuncionCostos(mundo);
	   
	   pas=new PanelAnalisisSensibilidad();
	   
	   po= new PanelOptimizacion();
	   
	   // Selecting tab index 1 refreshes the cost function panel from the current model, so edits
	   // made elsewhere show up there. The check is by position, and index 1 holds Cost Function
	   // only while costs are calculated.
	   tabbedPane.addChangeListener(new ChangeListener() {
		      public void stateChanged(ChangeEvent evt) {
		         JTabbedPane pane = (JTabbedPane)evt.getSource();
		         int sel = pane.getSelectedIndex();
		         if(sel==1){
		        	 pfc.actualizar(mundo);
		         }
		      }
		});
	   
	   add(tabbedPane);
  }
  
  public void actionPerformed(ActionEvent arg0) 
  {
		 
	  	  // Dispatches on the identity of the event source, and exactly one branch runs per event.
	  	  // The dialogs opened here receive this frame as their owner.
	  	  Object source = arg0.getSource();
	  	  
	      // false selects the shock size variant of this package's DialogoVariable; the
	      // time-between-shocks button passes true.
	      if(source==butSetShockSize){
	    	  DialogoVariable diag=new DialogoVariable(this,false);
	    	  diag.setVisible(true);
	      } else if(source==itemCalculateCosts){
	    	  
	    	  // Stores the flag, then recomputes the menu items: optimization needs costs plus the
	    	  // absolute scale, and sensitivity needs only costs. Removing a tab component that is
	    	  // not present does nothing.
	    	  mundo.setCalculateCosts(itemCalculateCosts.isSelected());
	    	  
	    	  itemOptimizacion.setEnabled(!mundo.isNormalized()&&mundo.isCalculateCosts());
	    		   
	   	   itemOptimizacionUtilidad.setEnabled(!mundo.isNormalized()&&mundo.isCalculateCosts());
	   	  
	   	  itemAnalisisSensibilidad.setEnabled(mundo.isCalculateCosts());
	   	  
	    	  if(mundo.isCalculateCosts()){
	    		  tabbedPane.add(pfc,es?"Funci\ufffdn de Costos":"Cost Function",1);
	    	  }else{
	    		  tabbedPane.remove(pfc);
	    	  }
	    	  
	      }else if(source==butSetTimeBetweenShocks){
	    	  DialogoVariable diag=new DialogoVariable(this,true);
	    	  diag.setVisible(true);
	      } else if(source==butSetRepairTime){
	    	  // Uses the general variable dialog from the simulation package, given the model's
	    	  // repair time object, rather than this package's DialogoVariable.
	    	  simulacion.interfaz.DialogoVariable diag=new simulacion.interfaz.DialogoVariable(this,mundo.getTiempoReparacion());
	    	  diag.setVisible(true);
	      }else if(source==butSetDeteriorationFunction){
	    	  DialogoEcuacion diag=new DialogoEcuacion(this,es?"delta (t) = ":"delta (t) = ",mundo.getEcuacionDeterioro(),true,mundo,true);
	    	  diag.setVisible(true);
	      } else if(source==itemEjecutar){
	    	  // Validation failures in iniciarSimulacion arrive as exceptions whose message is
	    	  // shown as is in an error dialog; the stack trace is also printed.
	    	  try{
	    		  iniciarSimulacion( );
	    	  }
	    	  catch(Exception e){
	    		  e.printStackTrace();
	    		  JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	    	  }
	      }else if(source==itemAnalisisSensibilidad){
	    	  
	    	  DialogoAnalisisSensibilidad diag=new DialogoAnalisisSensibilidad(this);
	    	  diag.setVisible(true);
	    	  
	      }else if(source==itemOptimizacion){
	    	  
	    	  DialogoOptimizacion diag=new DialogoOptimizacion(this);
	    	  diag.setVisible(true);
	    	  
	      } else if(source==itemOptimizacionUtilidad){
	    	  
	    	  DialogoOptimizacionUtilidad diag=new DialogoOptimizacionUtilidad(this);
	    	  diag.setVisible(true);
	    	  
	      } else if(source==itemCargar){
	    	  /// Guardar antes de cargar
	    	  boolean error=false;
 			 
	    	  // Offers a save first: Yes saves, asking for a file when none is set; Cancel aborts;
	    	  // No continues. Closing the prompt returns CLOSED_OPTION, which matches neither
	    	  // branch, so loading continues as with No. Any failed or abandoned save sets error
	    	  // and stops the load.
	    	  int r=JOptionPane.showConfirmDialog(this, es?"\ufffdDesea guardar el modelo actual antes de cargar el otro?":"Do you want to save the current model before opening the other one?", es?"Guardar Antes de Cargar":"Save Before Loading", JOptionPane.YES_NO_CANCEL_OPTION);
	     	   if(r==JOptionPane.YES_OPTION){
	    		   
	    		   // With no current file, a save dialog filtered to .2rl files and directories is
	    		   // shown. The chosen file is kept in a local variable that shadows the field, so
	    		   // this save changes neither the field nor the title.
	    		   if(archivo==null){
	    			   JFileChooser fc = new JFileChooser();
	    			    fc.setAcceptAllFileFilterUsed(false);
	 	    			fc.setFileFilter(new FileFilter(){
	    				
	 	    		      public boolean accept(File path) {
	 	    		        if (path.isDirectory() || path.getAbsolutePath().endsWith(".2rl")) {
	 	    		          return true;
	 	    		        }else
	 	    		          return false;
	 	    		      }
	 	    		      public String getDescription() {
	 	    		        return "2R files (*.2rl)";
	 	    		      }
	    		   });
	    			    
	    			    int resp=fc.showSaveDialog(this);
	    			    
	    			    if(resp==JFileChooser.APPROVE_OPTION){
	    			    	File archivo=fc.getSelectedFile();
	    			    	String name=archivo.getName();
	    			    	// A name without a dot gets .2rl appended, so model becomes model.2rl.
	    			    	// A name such as model.v1 is kept as typed.
	    			    	if(name.indexOf('.')==-1){
	    			    		name=name+".2rl";
	    			    		archivo=new File(archivo.getParentFile(),name);
	    			    	}
	    			    	
	    			    	// A path that exists but is not a regular file, such as a directory,
	    			    	// is refused, and the refusal also stops the load.
	    			    	if ( archivo.exists() && !archivo.isFile( ) )
	    			    	{
	    			    		error=true;
	    			    		JOptionPane.showMessageDialog(this, es?"No se puede sobre-escribir un directorio como si fuera un archivo":"Cannot overwrite a directory as if it were file", "Error",JOptionPane.ERROR_MESSAGE );
	    			    	}else{
	    			    		// Escribir
	    			    		try{
	    			    			guardarModelo(archivo);
	    			    			JOptionPane.showMessageDialog(this, es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved", es?"Guardado":"Saved", JOptionPane.INFORMATION_MESSAGE );
		    			    	}catch(Exception e){
		    			    		error=true;
		    			    		JOptionPane.showMessageDialog(this, es?"Error al guardar el modelo":"Error saving the model", "Error", JOptionPane.ERROR_MESSAGE );

		    			    	}
	    			    	}
	    			    }else{
	    			    	// Cancelling the file chooser counts as an abandoned save and stops
	    			    	// the load.
	    			    	error=true;
	    			    }
	    		   }else{
	    			   try{
		    			   guardarModelo(archivo);
		    			   JOptionPane.showMessageDialog(this, es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved", es?"Guardado":"Saved", JOptionPane.INFORMATION_MESSAGE );
	    			   }catch(Exception e){
	    				   error=true;
	    				   JOptionPane.showMessageDialog(this, es?"Error al guardar el modelo":"Error saving the model", "Error", JOptionPane.ERROR_MESSAGE );
	    			   }
	    		   }
	    	   }else if(r==JOptionPane.CANCEL_OPTION){
	    		   error=true;
	    	   }
	    	   
	    	   
	    	   if(!error){
	    		   JFileChooser fc = new JFileChooser();
	    		    fc.setAcceptAllFileFilterUsed(false);
			      fc.setFileFilter(new FileFilter(){
				
			      public boolean accept(File path) {
			        if (path.isDirectory() || path.getAbsolutePath().endsWith(".2rl")) {
			          return true;
			        }else
			          return false;
			      }
			      public String getDescription() {
			        return "2R files (*.2rl)";
			      }
		       });
		    
		    int resp=fc.showOpenDialog(this);
		    
		    
		       if(resp==JFileChooser.APPROVE_OPTION){
			    	File archivo=fc.getSelectedFile();
			    	FileInputStream fis=null;
			    	try{
			    		// Reads a single serialized MundoLCA. mundo is replaced only after
			    		// readObject and the cast succeed, so a bad file leaves the current model
			    		// untouched and shows the format error.
			    		fis=new FileInputStream(archivo);
			    		ObjectInputStream ois= new ObjectInputStream(fis);
			    		MundoLCA temp=(MundoLCA) ois.readObject();
			    		ois.close();
			    		mundo=temp;
			    		// Pushes the loaded model into every control and panel, disables the
			    		// report because nothing has been run for this model, and only then
			    		// remembers the file and puts its name in the title.
			    		actualizarInterfaz( );
			    		JOptionPane.showMessageDialog(this, es?"Se ha cargado el modelo sin problemas":"The model has been successfully loaded", es?"Cargado":"Loaded", JOptionPane.INFORMATION_MESSAGE );
			    		itemGenerarReporte.setEnabled(false);
			    		this.archivo=archivo;
			    		
			    		this.setTitle((es?"2R LCA":"2R LCA")+" - "+this.archivo.getName());
			    	}catch(Exception e){
			    		JOptionPane.showMessageDialog(this, es?"El archivo no tiene el formato apropiado":"The file doesn't have the appropriate format", "Error", JOptionPane.ERROR_MESSAGE );
			    	}finally{
			    		try{
			    			// The file stream is closed again in finally, so it is released even
			    			// when readObject or the cast throws; a failure to close is ignored.
			    			if(fis!=null) fis.close();
			    		}catch(Exception ex){
			    		}
			    	}
			    }
	    	   }
	    	    
	      }else if(source==itemGuardarComo || (source==itemGuardar&&this.archivo==null)){
	    	  JFileChooser fc = new JFileChooser();
	    	  fc.setAcceptAllFileFilterUsed(false);
		      fc.setFileFilter(new FileFilter(){
			
		      public boolean accept(File path) {
		        if (path.isDirectory() || path.getAbsolutePath().endsWith(".2rl")) {
		          return true;
		        }else
		          return false;
		      }
		      public String getDescription() {
		        return "2R files (*.2rl)";
		      }
	       });
	    int resp=fc.showSaveDialog(this);
	    
	    if(resp==JFileChooser.APPROVE_OPTION){
	    	File archivo=fc.getSelectedFile();
	    	String name=archivo.getName();
	    	if(name.indexOf('.')==-1){
	    		name=name+".2rl";
	    		archivo=new File(archivo.getParentFile(),name);
	    	}
	    	
	    	if ( archivo.exists() && !archivo.isFile( ) )
	    	{
	    		JOptionPane.showMessageDialog(this, es?"No se puede sobre-escribir un directorio como si fuera un archivo":"Cannot overwrite a directory as if it were file", "Error",JOptionPane.ERROR_MESSAGE );
	    	}else{
	    		// Escribir
	    		try{
	    			guardarModelo(archivo);
	    			JOptionPane.showMessageDialog(this, es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved", es?"Guardado":"Saved", JOptionPane.INFORMATION_MESSAGE );
	    			this.archivo=archivo;
	    			
	    			this.setTitle((es?"2R LCA":"2R LCA")+" - "+this.archivo.getName());
		    	}catch(Exception e){
		    		JOptionPane.showMessageDialog(this, es?"Error al guardar el modelo":"Error saving the model", "Error", JOptionPane.ERROR_MESSAGE );
		    	}
		    	
	    	}
	    }
	    	  
	      }else if(source==itemGuardar&&this.archivo!=null){
	    	  try{
	    			guardarModelo(this.archivo);
	    			JOptionPane.showMessageDialog(this, es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved", es?"Guardado":"Saved", JOptionPane.INFORMATION_MESSAGE );
	    			
		    	}catch(Exception e){
		    		JOptionPane.showMessageDialog(this, es?"Error al guardar el modelo":"Error saving the model", "Error", JOptionPane.ERROR_MESSAGE );
		    	}
	    	  
	      }else if(source==itemCerrar){
	    		  // Goes through the overridden dispose, so the save prompt there may keep the
	    		  // window open.
	    		  dispose( );
	      }
	      else if(source==itemAbout){
	    	  DialogoCopyright dc=new DialogoCopyright(this);
	    	  dc.setVisible(true);
	      }else if(source==itemNuevo){
	    	  // Same save-first prompt as Open. If the save succeeds or is declined, a fresh
	    	  // default model replaces the current one, the file is forgotten, the title is reset,
	    	  // and actualizarInterfaz rebuilds the controls from the new model.
	    	  boolean error=false;
 			 
	    	  int r=JOptionPane.showConfirmDialog(this, es?"\ufffdDesea guardar el modelo actual antes de iniciar el otro?":"Do you want to save the current model before starting the new one?", es?"Guardar Antes de Iniciar":"Save Before Starting", JOptionPane.YES_NO_CANCEL_OPTION);
	     	   if(r==JOptionPane.YES_OPTION){
	    		   
	    		   if(archivo==null){
	    			   JFileChooser fc = new JFileChooser();
	    			    fc.setAcceptAllFileFilterUsed(false);
	 	    			fc.setFileFilter(new FileFilter(){
	    				
	 	    		      public boolean accept(File path) {
	 	    		        if (path.isDirectory() || path.getAbsolutePath().endsWith(".2rl")) {
	 	    		          return true;
	 	    		        }else
	 	    		          return false;
	 	    		      }
	 	    		      public String getDescription() {
	 	    		        return "2R files (*.2rl)";
	 	    		      }
	    		   });
	    			    
	    			    int resp=fc.showSaveDialog(this);
	    			    
	    			    if(resp==JFileChooser.APPROVE_OPTION){
	    			    	File archivo=fc.getSelectedFile();
	    			    	String name=archivo.getName();
	    			    	if(name.indexOf('.')==-1){
	    			    		name=name+".2rl";
	    			    		archivo=new File(archivo.getParentFile(),name);
	    			    	}
	    			    	
	    			    	if ( archivo.exists() && !archivo.isFile( ) )
	    			    	{
	    			    		error=true;
	    			    		JOptionPane.showMessageDialog(this, es?"No se puede sobre-escribir un directorio como si fuera un archivo":"Cannot overwrite a directory as if it were file", "Error",JOptionPane.ERROR_MESSAGE );
	    			    	}else{
	    			    		// Escribir
	    			    		try{
	    			    			guardarModelo(archivo);
	    			    			JOptionPane.showMessageDialog(this, es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved", es?"Guardado":"Saved", JOptionPane.INFORMATION_MESSAGE );
		    			    	}catch(Exception e){
		    			    		error=true;
		    			    		JOptionPane.showMessageDialog(this, es?"Error al guardar el modelo":"Error saving the model", "Error", JOptionPane.ERROR_MESSAGE );

		    			    	}
	    			    	}
	    			    }else{
	    			    	error=true;
	    			    }
	    		   }else{
	    			   try{
		    			   guardarModelo(archivo);
		    			   JOptionPane.showMessageDialog(this, es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved", es?"Guardado":"Saved", JOptionPane.INFORMATION_MESSAGE );
	    			   }catch(Exception e){
	    				   error=true;
	    				   JOptionPane.showMessageDialog(this, es?"Error al guardar el modelo":"Error saving the model", "Error", JOptionPane.ERROR_MESSAGE );
	    			   }
	    		   }
	    	   }else if(r==JOptionPane.CANCEL_OPTION){
	    		   error=true;
	    	   }
	    	   if(!error){
	    		   mundo = new MundoLCA( );
		    	     
		           itemGenerarReporte.setEnabled(false);
		           
		           this.archivo=null;
		           
		           this.setTitle(es?"2R LCA":"2R LCA");
		    	     
		          actualizarInterfaz( );
	    	   }
	    	
	      }
	      else if(source==radioAbandonAfterFirstFailure || source==radioAbsolute || source==radioNormalized || source==radioSuccessiveReconstruction
	    		  || source==chbxDeteriorationFunction || source==chbxShockSize || source==chbxTimeBetweenShocks 
	    		  || source==radioIncluirMantenimiento || source==radioSoloFalla){
	    	  
	    	  mundo.setAbandonAfterFirstFailure(radioAbandonAfterFirstFailure.isSelected());
	    	  mundo.setNormalized(radioNormalized.isSelected());
	    	  mundo.setUseDeteriorationFunction(chbxDeteriorationFunction.isSelected());
	    	  mundo.setUseShockSizeDistribution(chbxShockSize.isSelected());
	    	  mundo.setUseTimeDistributionBetweenShocks(chbxTimeBetweenShocks.isSelected());
	    	  mundo.setIncluirMantenimiento(radioIncluirMantenimiento.isSelected());
	    	  
	    	  itemOptimizacion.setEnabled(!mundo.isNormalized()&&mundo.isCalculateCosts());
	    		   
	   	   itemOptimizacionUtilidad.setEnabled(!mundo.isNormalized()&&mundo.isCalculateCosts());
	   	  
	   	  updateAbandonAfterFirstFailure();
	    	  
	      }
	      
	      else if(source==item2RData){
	    	  
	    	  InterfazSpreadsheet is=new InterfazSpreadsheet();
	    	  
	    	  is.setVisible(true);
	    	  
	      }else if(source==item2RSim){
	    	  
	    	  InterfazSimulacion is=new InterfazSimulacion();
	    	  
	    	  is.setVisible(true);
	    	  
	      }else if(source==item2RRel){
	    	  
	    	  InterfazRel ir=new InterfazRel();
	    	  
	    	  ir.setVisible(true);
	    	  
	      }
	      
	      else if(source==item2RNet){
	    	  
	    	  InterfazNet in=new InterfazNet();
	    	  
	    	  in.setVisible(true);
	    	  
	      }
	      
	      else if(source==itemDocumentacion){
	    	  // Copies the PDF bundled as a class-path resource to 2r_lca.pdf in the user's home
	    	  // directory, overwriting any earlier copy, and opens it in the desktop's default
	    	  // viewer. If Desktop or its OPEN action is unsupported, or anything throws while
	    	  // copying or opening, PdfHelpDialog is shown instead.
	    	  if(Desktop.isDesktopSupported()){
	    		  Desktop desktop=Desktop.getDesktop();
	    		  if(desktop.isSupported(Desktop.Action.OPEN)){
	    			  
	    			  try{
		    			String home=System.getProperty("user.home");
						File f=new File(home,"2r_lca.pdf");
						
						InputStream inputStream = getClass().getResourceAsStream("/data/2r_lca.pdf");
		           	 
						// write the inputStream to a FileOutputStream
						OutputStream out = new FileOutputStream(f);
		            
						int read = 0;
						byte[] bytes = new byte[1024];

						try{
							// Copies in 1024-byte chunks until read returns -1 at end of stream;
							// read returns 0 only for an empty buffer, so the > 0 test ends the
							// loop.
							while ((read = inputStream.read(bytes)) > 0) {
								out.write(bytes, 0, read);
							}

						}finally{
							out.close();
							inputStream.close();
						}
		            
						
						desktop.open(f);
	    			  }catch(Exception ioe){
	    				  PdfHelpDialog diag=new PdfHelpDialog();
		    			  diag.setVisible(true);
	    			  }
	    		  }else{
	    			  PdfHelpDialog diag=new PdfHelpDialog();
	    			  diag.setVisible(true);
	    		  }
	    	  }else{
	    		  PdfHelpDialog diag=new PdfHelpDialog();
    			  diag.setVisible(true);
    		  }
	    	  
	      }
  }
  
  public static void main( String[] args )
  {
	  // Aqui escogo la apariencia
	  try{
		  // Sets the Metal look and feel before any component is created; if that fails, the
		  // default look and feel is kept without notice.
		  UIManager.setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );
	  }catch(Exception e){
	  }

	  InterfazLCA nueva = new InterfazLCA( );
	  
    nueva.setVisible( true );
    
  }

   // *****************************************************
   // Métodos de Consulta
   // *****************************************************
  public MundoLCA getMundo(){
	  // Returns the live model, not a copy. After Open or New this is a different object from one
	  // fetched earlier.
	  return mundo;
  }  
  // *****************************************************
  // Métodos de ejecución
  // *****************************************************
   private void iniciarSimulacion(  ) throws Exception{
	   	 // Removes the sensitivity and optimization tabs so that one kind of result is shown at a
	   	 // time. It then validates the model, asks for the number of runs and starts
	   	 // ThreadEjecutarSimulacionLCA. Each check throws with a message for the caller to show,
	   	 // and nothing starts if any check fails.
	   	 tabbedPane.remove(pas);
	   	tabbedPane.remove(po);
	 	// At least one source of deterioration must be on: the time-between-shocks distribution or
	 	// the progressive deterioration function.
	 	if((!(mundo.isUseDeteriorationFunction()||mundo.isUseTimeDistributionBetweenShocks()))){
	 		throw new Exception(es?("No se puede ejecutar una simulaci\ufffdn sin distribuci\ufffdn del tiempo entre choques y sin funci\ufffdn de deterioro"):("A simulation can't be run without declaring either a time distribution between shocks or a deterioration function"));
	 	}
	 	
	 	// For example, K_min = 0.3 with S_min = 0.2 is rejected, while S_min equal to K_min is
	 	// allowed.
	 	if(mundo.getS_min()<mundo.getK_min()){
	 		throw new Exception(es?"Se debe cumplir S_min >= K_min":"S_min >= K_min must be satisfied");
	 	}
	 	
	 	// On the normalized scale both limits must be below 1, so K_min 0.2 with S_min 1.0 fails.
	 	// On the absolute scale they must be below the value taken as 100%.
	 	if(mundo.isNormalized()&&(mundo.getK_min()>=1||mundo.getS_min()>=1)){
	 		throw new Exception(es?"K_min y S_min deben ser menores a 1 cuando la simulaci\ufffdn es normalizada":"K_min and S_min must be less than 1 when the simulation is normalized");
	 	}
	 	
	 	if(!mundo.isNormalized()&&(mundo.getK_min()>=mundo.getAbsoluteMax()||mundo.getS_min()>=mundo.getAbsoluteMax())){
	 		throw new Exception(es?"K_min y S_min deben ser menores al m\ufffdximo absoluto (R=100%) cuando la simulaci\ufffdn no es normalizada":"K_min and S_min must be less than the absolute maximum (R=100%) when the simulation is not normalized");
	 	}
	 	
	 	// Transition type 2 is rejected when either limit is exactly zero.
	 	if(mundo.getK_min()==0||mundo.getS_min()==0){
	 		// Tipo de transición 2: transición potencial
	 		if(mundo.getTipoTransicion()==2){
	 			throw new Exception(es?"La transici\ufffdn potencial no es aplicable cuando K_min=0 o S_min=0":"The power transition is not applicable when K_min=0 or S_min=0");
	 		}
	 	}
	 	
	 	// Validar ecuación
	 	if(mundo.isUseDeteriorationFunction()){
	 		// Scans each t in the deterioration equation and accepts it unless a variable whose
	 		// name is longer than one character occurs starting between index - (length - 1) and
	 		// index. With a variable rate, in rate*2 the t at 2 falls inside rate found at 0, so
	 		// the check fails. In rate*t, the t at 5 finds no rate from position 2 onward, so the
	 		// equation counts as depending on t.
	 		int index=mundo.getEcuacionDeterioro().getEquation().indexOf("t");
	 		boolean contieneT=false;
	 		while(index!=-1&&!contieneT){
	 			boolean agregar=true;
	 			for(int i=0;i<mundo.getEcuacionDeterioro().getVariables().size()&&agregar;i++){
	 				Variable x=mundo.getEcuacionDeterioro().getVariables().get(i);
	 				int temp=mundo.getEcuacionDeterioro().getEquation().indexOf(x.getNombre(),index-(x.getNombre().length()-1));
	 				
	 				if(x.getNombre().length()>1&&temp!=-1&&temp<index+1){
	 					agregar=false;
	 				}
	 			}
	 			if(agregar){
	 				contieneT=true;
	 			}
	 			
	 			index=mundo.getEcuacionDeterioro().getEquation().indexOf("t",index+1);
	 		}
	 		if(!contieneT){
	 			throw new Exception(es?"La ecuaci\ufffdn de deterioro no es una funci\ufffdn del tiempo (t)":"The deterioration equation must be a function of time (t)");
	 		}
	 	}
	    
	    // A null answer means the input dialog was canceled, and the method returns without
	    // starting a run, though the sensitivity and optimization tabs have already been removed.
	    String n = JOptionPane.showInputDialog( es?"# Simulaciones":"# of Simulations" );
	    if(n!=null){
	    	int num;
	    	try
	    	{
	    		
	    	    // Validar info número
	    	   
	    		num = Integer.parseInt(n);
	    		// Non-numeric, zero and negative counts such as abc, 0 or -5 all end in the same
	    		// invalid-count exception.
	    		if(!(num>0))
	    		{
	    			throw new Exception( );
	    		}
	    	}
	    	catch(Exception e)
	    	{
	    	    throw new Exception(es?"# Inv\ufffdlido de simulaciones":"Invalid # of simulations" );
	    	}
	    	
	    	// The thread receives the model, this frame, the text results panel and all ten
	    	// histogram panels.
	    	te = new ThreadEjecutarSimulacionLCA( num, mundo, this, pr, panelTMF, panelTMFn, panelVPN, panelVPNn, panelRepairCost, panelRepairCostn, panelNumRepairs, panelNumRepairsn, panelAv, panelAvn);
	    	
	    	// The Results tab goes to index 2 when Cost Function occupies index 1, and to index 1
	    	// otherwise. It is selected before the thread starts.
	    	tabbedPane.add(scrollPanelResultados,es?"Resultados":"Results",mundo.isCalculateCosts()?2:1);
	    	tabbedPane.setSelectedComponent(scrollPanelResultados);
		    te.start( ); 
	    	// Progress has two phases. A zero-delay timer makes this monitor follow te.getK() up
	    	// to num during preparation. On reaching num or on cancel it stops itself, closes the
	    	// monitor, and starts a second monitor with a 50 ms timer that follows te.getI().
	    	// Cancelling either phase sets te.parar, and a cancel during preparation ends the
	    	// second timer on its first tick.
	    	progressDialog=new ProgressMonitor(this,es?"Preparando...":"Preparing...",null,0, num);
	    	
	    	// temp holds the frame because inside the anonymous listener this refers to the
	    	// listener, and the new ProgressMonitor needs the frame as its parent.
	    	final InterfazLCA temp=this;
	    	activityMonitor=new Timer(0,new ActionListener() {
	    	      public void actionPerformed(ActionEvent e) {
	    	    	  int actual = te.getK();
	    	    	  progressDialog.setProgress(actual);
	    	        if (actual==num || progressDialog.isCanceled()) {
	    	          if (progressDialog.isCanceled())
	    	            te.parar=true;
	    	          
	    	          activityMonitor.stop();
	    	          progressDialog.close();
	    	          progressDialog=new ProgressMonitor(temp,es?"Ejecutando...":"Running...",null,0, num);
	    	          activityMonitor=new Timer(50,new ActionListener() {
	    	        	      public void actionPerformed(ActionEvent e) {
	    	        	    	  int actual = te.getI();
	    	        	    	  progressDialog.setProgress(actual);
	    	        	        if (actual==num || progressDialog.isCanceled() || te.parar) {
	    	        	          if (progressDialog.isCanceled())
	    	        	            te.parar=true;
	    	        	          
	    	        	          activityMonitor.stop();
	    	        	          progressDialog.close();
	    	        	        }
	    	        	      }
	    	        	    });
	    	          activityMonitor.start( );
		    	          
	    	        }
	    	      }
	    	    });
	    	activityMonitor.start( );
	    	
	    	
	    	// Enabled as soon as the run starts, not when it finishes.
	    	itemGenerarReporte.setEnabled(true);
	    }
   }
   
   /**
    * Runs the same checks as a simulation after removing the optimization and results tabs, but
    * asks for no run count. Progress counts up to itPerVPN * numVPNs; for example, 100 iterations
    * for each of 20 values gives 2000. sensibilidadK is passed unchanged to the thread.
    */
   public void iniciarAnalisisSensibilidad(boolean sensibilidadK,int itPerVPN, int numVPNs) throws Exception{
	   
	   tabbedPane.remove(po);
	   
	   tabbedPane.remove(scrollPanelResultados);

	   if((!(mundo.isUseDeteriorationFunction()||mundo.isUseTimeDistributionBetweenShocks()))){
	 		throw new Exception(es?("No se puede ejecutar una simulaci\ufffdn sin distribuci\ufffdn del tiempo entre choques y sin funci\ufffdn de deterioro"):("A simulation can't be run without declaring either a time distribution between shocks or a deterioration function"));
	 	}
	 	
	 	if(mundo.getS_min()<mundo.getK_min()){
	 		throw new Exception(es?"Se debe cumplir S_min >= K_min":"S_min >= K_min must be satisfied");
	 	}
	 	
	 	if(mundo.isNormalized()&&(mundo.getK_min()>=1||mundo.getS_min()>=1)){
	 		throw new Exception(es?"K_min y S_min deben ser menores a 1 cuando la simulaci\ufffdn es normalizada":"K_min and S_min must be less than 1 when the simulation is normalized");
	 	}
	 	
	 	if(!mundo.isNormalized()&&(mundo.getK_min()>=mundo.getAbsoluteMax()||mundo.getS_min()>=mundo.getAbsoluteMax())){
	 		throw new Exception(es?"K_min y S_min deben ser menores al m\ufffdximo absoluto (R=100%) cuando la simulaci\ufffdn no es normalizada":"K_min and S_min must be less than the absolute maximum (R=100%) when the simulation is not normalized");
	 	}
	 	
	 	if(mundo.getK_min()==0||mundo.getS_min()==0){
	 		// Tipo de transición 2: transición potencial
	 		if(mundo.getTipoTransicion()==2){
	 			throw new Exception(es?"La transici\ufffdn potencial no es aplicable cuando K_min=0 o S_min=0":"The power transition is not applicable when K_min=0 or S_min=0");
	 		}
	 	}
	 	
	 	// Validar ecuación
	 	if(mundo.isUseDeteriorationFunction()){
	 		int index=mundo.getEcuacionDeterioro().getEquation().indexOf("t");
	 		boolean contieneT=false;
	 		while(index!=-1&&!contieneT){
	 			boolean agregar=true;
	 			for(int i=0;i<mundo.getEcuacionDeterioro().getVariables().size()&&agregar;i++){
	 				Variable x=mundo.getEcuacionDeterioro().getVariables().get(i);
	 				int temp=mundo.getEcuacionDeterioro().getEquation().indexOf(x.getNombre(),index-(x.getNombre().length()-1));
	 				
	 				if(x.getNombre().length()>1&&temp!=-1&&temp<index+1){
	 					agregar=false;
	 				}
	 			}
	 			if(agregar){
	 				contieneT=true;
	 			}
	 			
	 			index=mundo.getEcuacionDeterioro().getEquation().indexOf("t",index+1);
	 		}
	 		if(!contieneT){
	 			throw new Exception(es?"La ecuaci\ufffdn de deterioro no es una funci\ufffdn del tiempo (t)":"The deterioration equation must be a function of time (t)");
	 		}
	 	}
	   
		 te = new ThreadEjecutarAnalisisSensibilidad( mundo, this, pas, sensibilidadK, itPerVPN,numVPNs);
		 
		// Index 2 places the tab after Cost Function, which is present while costs are calculated,
		// the same condition that enables the sensitivity item.
		tabbedPane.add(pas,es?"Sensibilidad":"Sensitivity",2);
		tabbedPane.setSelectedComponent(pas);
		
	    te.start( ); 
	    
    	progressDialog=new ProgressMonitor(this,es?"Preparando...":"Preparing...",null,0, itPerVPN*numVPNs);
    	
    	
    	final InterfazLCA temp=this;
    	// n is a final copy of the product because the anonymous listeners can read only final
    	// locals; it is the stop value for both progress phases.
    	final int n=itPerVPN*numVPNs;
    	activityMonitor=new Timer(0,new ActionListener() {
    	      public void actionPerformed(ActionEvent e) {
    	    	  int actual = te.getK();
    	    	  progressDialog.setProgress(actual);
    	        if (actual==n || progressDialog.isCanceled()) {
    	          if (progressDialog.isCanceled())
    	            te.parar=true;
    	          
    	          activityMonitor.stop();
    	          progressDialog.close();
    	          progressDialog=new ProgressMonitor(temp,es?"Ejecutando...":"Running...",null,0, n);
    	          activityMonitor=new Timer(50,new ActionListener() {
    	        	      public void actionPerformed(ActionEvent e) {
    	        	    	  int actual = te.getI();
    	        	    	  progressDialog.setProgress(actual);
    	        	        if (actual==n||progressDialog.isCanceled() || te.parar) {
    	        	          // A cancel during the running phase also removes the sensitivity
    	        	          // tab, so partial results are not left on screen.
    	        	          if (progressDialog.isCanceled()){
    	        	            te.parar=true;
    	        	            tabbedPane.remove(pas);
    	        	          }
    	        	          activityMonitor.stop();
    	        	          progressDialog.close();
    	        	        }
    	        	      }
    	        	    });
    	          activityMonitor.start( );
    	        }
    	      }
    	    });
    	activityMonitor.start( );
    	
    	
    	itemGenerarReporte.setEnabled(true);
	   
   }
   
   /**
    * Uses ThreadEjecutarOptimizacionCostos when beneficio is false, and
    * ThreadEjecutarOptimizacionUtilidad with the model's benefit equation when it is true; R_max
    * goes to either thread. The checks match a simulation's, plus a check on the benefit equation.
    */
   public void iniciarAnalisisOptimizacion(int itPerVPN, int numVPNs, double R_max, boolean beneficio) throws Exception{
	   
	   tabbedPane.remove(scrollPanelResultados);
	   tabbedPane.remove(pas);
	   
	   // The benefit equation text is read once here, and that same string is checked and handed
	   // to the profit thread.
	   String ecuacionBeneficio=mundo.getEcuacionBeneficio();
	   
	   if(( !( mundo.isUseDeteriorationFunction( ) || mundo.isUseTimeDistributionBetweenShocks( ) ) ) )
	 	{
	 		throw new Exception( es ? ( "No se puede ejecutar una simulaci\ufffdn sin distribuci\ufffdn del tiempo entre choques y sin funci\ufffdn de deterioro" ) : ( "A simulation can't be run without declaring either a time distribution between shocks or a deterioration function" ) );
	 	}
	 	
	 	if( mundo.getS_min( ) < mundo.getK_min( ) )
	 	{
	 		throw new Exception( es ? "Se debe cumplir S_min >= K_min" : "S_min >= K_min must be satisfied" );
	 	}
	 	
	 	if( mundo.isNormalized( ) && ( mundo.getK_min( ) >= 1 || mundo.getS_min( ) >= 1 ) )
	 	{
	 		throw new Exception( es ? "K_min y S_min deben ser menores a 1 cuando la simulaci\ufffdn es normalizada" : "K_min and S_min must be less than 1 when the simulation is normalized" );
	 	}
	 	
	 	if( !mundo.isNormalized( ) && ( mundo.getK_min( ) >= mundo.getAbsoluteMax( ) || mundo.getS_min( ) >= mundo.getAbsoluteMax( ) ) )
	 	{
	 		throw new Exception( es ? "K_min y S_min deben ser menores al m\ufffdximo absoluto (R=100%) cuando la simulaci\ufffdn no es normalizada" : "K_min and S_min must be less than the absolute maximum (R=100%) when the simulation is not normalized" );
	 	}
	 	
	 	if( mundo.getK_min( ) == 0 || mundo.getS_min( ) == 0 )
	 	{
	 		// Tipo de transición 2: transición potencial
	 		if( mundo.getTipoTransicion( ) == 2 )
	 		{
	 			throw new Exception( es ? "La transici\ufffdn potencial no es aplicable cuando K_min=0 o S_min=0" : "The power transition is not applicable when K_min=0 or S_min=0" );
	 		}
	 	}
	 	
	 	// Validar ecuación
	 	if( mundo.isUseDeteriorationFunction( ) )
	 	{
	 		int index = mundo.getEcuacionDeterioro( ).getEquation( ).indexOf( "t" );
	 		boolean contieneT = false;
	 		while( index != -1 && !contieneT )
	 		{
	 			boolean agregar = true;
	 			for( int i = 0; i < mundo.getEcuacionDeterioro( ).getVariables( ).size( ) && agregar; i++ )
	 			{
	 				Variable x = mundo.getEcuacionDeterioro( ).getVariables( ).get( i );
	 				int temp = mundo.getEcuacionDeterioro( ).getEquation( ).indexOf( x.getNombre( ), index - ( x.getNombre( ).length( ) - 1 ) );
	 				
	 				if( x.getNombre( ).length( ) > 1 && temp != -1 && temp < index + 1 )
	 				{
	 					agregar = false;
	 				}
	 			}
	 			if( agregar )
	 			{
	 				contieneT = true;
	 			}
	 			
	 			index = mundo.getEcuacionDeterioro( ).getEquation( ).indexOf( "t", index + 1 );
	 		}
	 		if( !contieneT )
	 		{
	 			throw new Exception( es ? "La ecuaci\ufffdn de deterioro no es una funci\ufffdn del tiempo (t)" : "The deterioration equation must be a function of time (t)" );
	 		}
	 	}
	 	
	 	// Validar ecuación de beneficio
	 	if(beneficio){
	 		// Accepts an equation that contains an R anywhere, or one that parses as a double. So
	 		// 5000 passes as a constant, 2*R passes, and a*2 is rejected.
	 		int index = ecuacionBeneficio.indexOf( "R" );
	 		boolean contieneR = false;
	 		if( index != -1 )
	 		{
	 			contieneR = true;
	 		}
	 		if(!contieneR){
	 			try{
	 				Double.parseDouble(ecuacionBeneficio);
	 			}catch(Exception e){
	 				throw new Exception( es ? "La ecuaci\ufffdn de beneficio no es una funci\ufffdn de la resistencia inicial (R) ni una constante v\ufffdlida" : "The benefit equation must be a function of the initial resistance (R) or a valid constant" );
	 			}
	 		}
	 	}
	   
	    if(!beneficio){
	    	te = new ThreadEjecutarOptimizacionCostos( mundo, this, po, itPerVPN,numVPNs, R_max);
	    }else{
	    	te = new ThreadEjecutarOptimizacionUtilidad( mundo, this, po, itPerVPN,numVPNs, R_max,ecuacionBeneficio);
	    }
		 
		tabbedPane.add(po,es?"Optimizaci\ufffdn":"Optimization",2);
		tabbedPane.setSelectedComponent(po);
		
	    te.start( ); 
	    
    	progressDialog=new ProgressMonitor(this,es?"Preparando...":"Preparing...",null,0, itPerVPN*numVPNs);
    	
    	
    	final InterfazLCA temp=this;
    	final int n=itPerVPN*numVPNs;
    	activityMonitor=new Timer(0,new ActionListener() {
    	      public void actionPerformed(ActionEvent e) {
    	    	  int actual = te.getK();
    	    	  progressDialog.setProgress(actual);
    	        if (actual==n || progressDialog.isCanceled()) {
    	          // Here a cancel during the preparation phase removes the optimization tab, while
    	          // a cancel during the running phase only stops the thread.
    	          if (progressDialog.isCanceled()){
    	            te.parar=true;
    	            tabbedPane.remove(po);
    	          }
    	          activityMonitor.stop();
    	          progressDialog.close();
    	          progressDialog=new ProgressMonitor(temp,es?"Ejecutando...":"Running...",null,0, n);
    	          activityMonitor=new Timer(50,new ActionListener() {
    	        	      public void actionPerformed(ActionEvent e) {
    	        	    	  int actual = te.getI();
    	        	    	  progressDialog.setProgress(actual);
    	        	        if (actual==n||progressDialog.isCanceled() || te.parar) {
    	        	          if (progressDialog.isCanceled()){
    	        	            te.parar=true;
    	        	          }
    	        	          activityMonitor.stop();
    	        	          progressDialog.close();
    	        	        }
    	        	      }
    	        	    });
    	          activityMonitor.start( );
    	        }
    	      }
    	    });
    	activityMonitor.start( );
    	
    	
    	itemGenerarReporte.setEnabled(true);
	   
   }
   
   
   /**
    * Writes the whole model as one Java serialized object, the format Open reads back; an existing
    * file is overwritten. The file stream is closed in finally even when writeObject throws, and
    * any exception goes to the caller, which reports it.
    */
   private void guardarModelo(File destino) throws Exception
   	{
	   FileOutputStream fos=new FileOutputStream(destino);
	   try{
		   ObjectOutputStream oos = new ObjectOutputStream(fos);
		   oos.writeObject(mundo);
		   oos.close();
	   }finally{
		   fos.close();
	   }
   }
   
   private void actualizarInterfaz( )
   	{
	   
    	// Copies every model value into the controls. Setting both buttons of each group leaves
    	// the correct one selected whatever the previous state was. Because setSelected fires no
    	// action events, the model is not rewritten while syncing.
    	this.radioAbandonAfterFirstFailure.setSelected(mundo.isAbandonAfterFirstFailure());
    		this.radioSuccessiveReconstruction.setSelected(!mundo.isAbandonAfterFirstFailure());
    		
    		this.radioAbsolute.setSelected(!mundo.isNormalized());
    		this.radioNormalized.setSelected(mundo.isNormalized());
    		
    		this.radioSoloFalla.setSelected(!mundo.isIncluirMantenimiento());
    		this.radioIncluirMantenimiento.setSelected(mundo.isIncluirMantenimiento());
    		
    		txtAbsoluteMax.setText(""+mundo.getAbsoluteMax());
    		
    		txtKmin.setText(""+mundo.getK_min());
    		
    		txtSmin.setText(""+mundo.getS_min());
    		
    		txtTimeWindow.setText(""+mundo.getTimeWindow());
    		
    		chbxDeteriorationFunction.setSelected(mundo.isUseDeteriorationFunction());
    		chbxShockSize.setSelected(mundo.isUseShockSizeDistribution());
    		chbxTimeBetweenShocks.setSelected(mundo.isUseTimeDistributionBetweenShocks());
    		
    		itemOptimizacion.setEnabled(!mundo.isNormalized()&&mundo.isCalculateCosts());
	    		   
	   	   itemOptimizacionUtilidad.setEnabled(!mundo.isNormalized()&&mundo.isCalculateCosts());
	   	  
	   	  itemAnalisisSensibilidad.setEnabled(mundo.isCalculateCosts());
	   	  
	   	  // Panels that hold a model reference are given the current one, because Open or New may
	   	  // have replaced the model object.
	   	  panelRafterMaintenance.reiniciar(mundo);
	   	  
	   	  panelMaintenancePolicy.reiniciar(mundo);
	   	  
	   	  pfc.actualizar(mundo);
	   	  
	   	  // Visibility is refreshed after the radio buttons are set, so it follows the new model's
	   	  // abandon flag.
	   	  updateAbandonAfterFirstFailure();
    		
    		itemCalculateCosts.setSelected(mundo.isCalculateCosts());
    		// If the cost tab is already present, adding it again moves it back to index 1 rather
    		// than duplicating it, because JTabbedPane removes an existing tab for the same
    		// component before inserting.
    		if(mundo.isCalculateCosts()){
      		  tabbedPane.add(pfc,es?"Funci\ufffdn de Costos":"Cost Function",1);
      	  }else{
      		  tabbedPane.remove(pfc);
      	  }
    	 
   }
  
  /**
   * Cierra el programa
   */
  public void dispose ( )
  	{
	  	// Reached from Close and from the window's close button, since DISPOSE_ON_CLOSE calls
	  	// dispose. The frame is really disposed only after a successful save or when the user
	  	// answers No. Cancel, closing the prompt, a canceled chooser, a directory target or a
	  	// failed save all leave the window open.
	  	int r=JOptionPane.showConfirmDialog(this, es?"\ufffdDesea guardar el modelo actual antes de cerrar el programa?":"Do you want to save the current model before closing?", es?"Guardar Antes de Cerrar":"Save Before Closing", JOptionPane.YES_NO_CANCEL_OPTION);
   	   if(r==JOptionPane.YES_OPTION){
    		   
    		   if(archivo==null){
    			   JFileChooser fc = new JFileChooser();
    			    fc.setAcceptAllFileFilterUsed(false);
 	    			fc.setFileFilter(new FileFilter(){
    				
 	    		      public boolean accept(File path) {
 	    		        if (path.isDirectory() || path.getAbsolutePath().endsWith(".2rl")) {
 	    		          return true;
 	    		        }else
 	    		          return false;
 	    		      }
 	    		      public String getDescription() {
 	    		        return "2R files (*.2rl)";
 	    		      }
    		   });
    			    
    			    int resp=fc.showSaveDialog(this);
    			    
    			    if(resp==JFileChooser.APPROVE_OPTION){
    			    	File archivo=fc.getSelectedFile();
    			    	String name=archivo.getName();
    			    	if(name.indexOf('.')==-1){
    			    		name=name+".2rl";
    			    		archivo=new File(archivo.getParentFile(),name);
    			    	}
    			    	
    			    	if ( archivo.exists() && !archivo.isFile( ) )
    			    	{
    			    		JOptionPane.showMessageDialog(this, es?"No se puede sobre-escribir un directorio como si fuera un archivo":"Cannot overwrite a directory as if it were file", "Error",JOptionPane.ERROR_MESSAGE );
    			    	}else{
    			    		// Escribir
    			    		try{
    			    			guardarModelo(archivo);
    			    			JOptionPane.showMessageDialog(this, es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved", es?"Guardado":"Saved", JOptionPane.INFORMATION_MESSAGE );
    			    			super.dispose();
	    			    	}catch(Exception e){
	    			    		JOptionPane.showMessageDialog(this, es?"Error al guardar el modelo":"Error saving the model", "Error", JOptionPane.ERROR_MESSAGE );

	    			    	}
    			    	}
    			    }
    		   }else{
    			   try{
	    			   guardarModelo(archivo);
	    			   JOptionPane.showMessageDialog(this, es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved", es?"Guardado":"Saved", JOptionPane.INFORMATION_MESSAGE );
	    			   super.dispose();
    			   }catch(Exception e){
    				   JOptionPane.showMessageDialog(this, es?"Error al guardar el modelo":"Error saving the model", "Error", JOptionPane.ERROR_MESSAGE );
    			   }
    		   }
    	   }else if(r==JOptionPane.NO_OPTION){
    		   super.dispose();
    	   }
   	   
  }
  /**
   * Checks one numeric field per event and stores its value in the model; on invalid input it
   * shows an error and puts the model's value back in the field. Empty text is ignored, so a field
   * can be cleared before retyping. Text that does not parse yet, such as a lone minus sign or a
   * lone dot, triggers the error at once.
   */
  public void keyPressed( KeyEvent arg0 )
  	{
		  	Object source=arg0.getSource();
			if(txtAbsoluteMax==source&&!txtAbsoluteMax.getText().equals("")){
				try{
					double nuevo=Double.parseDouble(txtAbsoluteMax.getText());
					if(nuevo<0){
						throw new Exception();
					}
					// Zero passes the negativity check but is not stored, so the field can show 0
					// while the model keeps its previous maximum.
					if(nuevo>0){
						mundo.setAbsoluteMax(nuevo);
					}
				}catch(Exception e){
					JOptionPane.showMessageDialog(this, es?"El valor ingresado no es v\ufffdlido":"The value entered is invalid", "Error", JOptionPane.ERROR_MESSAGE );
					txtAbsoluteMax.setText(""+mundo.getAbsoluteMax());
				}
			}else if(txtKmin==source&&!txtKmin.getText().equals("")){
				try{
					double nuevo=Double.parseDouble(txtKmin.getText());
					if(nuevo<0){
						throw new Exception();
					}
					mundo.setK_min(nuevo);
					// While abandoning after the first failure, S_min is hidden and follows K_min,
					// so typing 0.4 sets both values to 0.4 and updates the hidden field.
					if(mundo.isAbandonAfterFirstFailure()){
						mundo.setS_min(nuevo);
						txtSmin.setText(""+mundo.getS_min());
					}
				}catch(Exception e){
					JOptionPane.showMessageDialog(this, es?"El valor ingresado no es v\ufffdlido":"The value entered is invalid", "Error", JOptionPane.ERROR_MESSAGE );
					txtKmin.setText(""+mundo.getK_min());
				}
			}else if(txtSmin==source&&!txtSmin.getText().equals("")){
				try{
					double nuevo=Double.parseDouble(txtSmin.getText());
					if(nuevo<0){
						throw new Exception();
					}
					mundo.setS_min(nuevo);
				}catch(Exception e){
					JOptionPane.showMessageDialog(this, es?"El valor ingresado no es v\ufffdlido":"The value entered is invalid", "Error", JOptionPane.ERROR_MESSAGE );
					txtSmin.setText(""+mundo.getS_min());
				}
			}else if(txtTimeWindow==source&&!txtTimeWindow.getText().equals("")){
				try{
					double nuevo=Double.parseDouble(txtTimeWindow.getText());
					// The time window must be strictly positive; 0 is rejected and the previous
					// value is restored.
					if(nuevo<=0){
						throw new Exception();
					}
					mundo.setTimeWindow(nuevo);
				}catch(Exception e){
					JOptionPane.showMessageDialog(this, es?"El valor ingresado no es v\ufffdlido":"The value entered is invalid", "Error", JOptionPane.ERROR_MESSAGE );
					txtTimeWindow.setText(""+mundo.getTimeWindow());
				}
			}
			
  }
  /**
   * Release and typed events rerun the same check; by the time a key is released, the field
   * already contains the new character, so the stored value follows what was typed.
   */
  public void keyReleased( KeyEvent arg0 )
  	{
    keyPressed( arg0 );
  }
  public void keyTyped( KeyEvent arg0 )
  	{
    keyPressed( arg0 );
  }
  
  /**
   * Appends the two time histogram tabs at the end of the tab list. They get the TTR titles when
   * the model includes maintenance and the TTF titles otherwise.
   */
  public void mostrarTMF( )
  	{
			if(!mundo.isIncluirMantenimiento()){
				tabbedPane.add(panelTMFn,es?"TF - Norm.":"TTF - Norm.");
				tabbedPane.add(panelTMF,es?"TF - Acum.":"TTF - Cum.");
			}else{
				tabbedPane.add(panelTMFn,es?"TR - Norm.":"TTR - Norm.");
				tabbedPane.add(panelTMF,es?"TR - Acum.":"TTR - Cum.");
			}
	}  
  /**
   * Removing a panel that is not shown does nothing, so each ocultar method can be called whatever
   * tabs are currently present.
   */
  public void ocultarTMF( )
  	{
	  tabbedPane.remove(panelTMFn);
	  tabbedPane.remove(panelTMF);
	  
	}
 /**
  * Appends the cost NPV histogram pair. Adding a panel that is already present moves it to the end
  * instead of duplicating it.
  */
 public void mostrarVPN( )
  	{
	  tabbedPane.add(panelVPNn,es?"VPN_Costos - Norm.":"NPV_Costs - Norm.");
	  tabbedPane.add(panelVPN,es?"VPN_Costos - Acum.":"NPV_Costs - Cum.");
  }
 
 public void ocultarVPN( )
 	{
	  tabbedPane.remove(panelVPNn);
	  tabbedPane.remove(panelVPN);
 }
 
 /**
  * Appends the availability histogram pair, titled as percentages, at the end of the tab list.
  */
 public void mostrarAv( )
 	{
	  tabbedPane.add(panelAvn,es?"Disponibilidad (%) - Norm.":"Availability (%) - Norm.");
	  tabbedPane.add(panelAv,es?"Disponibilidad (%) - Acum.":"Availability (%) - Cum.");
 }
public void ocultarAv( )
	{
	  tabbedPane.remove(panelAvn);
	  tabbedPane.remove(panelAv);
}

 /**
  * Appends the repair cost histogram pair at the end of the tab list.
  */
 public void mostrarRepairCost( )
  	{
	  tabbedPane.add(panelRepairCostn,es?"$$ Reparaci\ufffdn - Norm.":"Repair Cost - Norm.");
	  tabbedPane.add(panelRepairCost,es?"$$ Reparaci\ufffdn - Acum.":"Repair Cost - Cum.");
  }
 
 public void ocultarRepairCost( )
 	{
	  tabbedPane.remove(panelRepairCostn);
	  tabbedPane.remove(panelRepairCost);
 }
 
 /**
  * Appends the number-of-repairs histogram pair at the end of the tab list.
  */
 public void mostrarNumRepairs( )
 	{
	  tabbedPane.add(panelNumRepairsn,es?"# Reparaciones - Norm.":"# Repairs - Norm.");
	  tabbedPane.add(panelNumRepairs,es?"# Reparaciones - Acum.":"# Repairs - Cum.");
	  
 }
 public void ocultarNumRepairs( )
	{
	  tabbedPane.remove(panelNumRepairsn);
	  tabbedPane.remove(panelNumRepairs);
}
 
 /**
  * Declared here but assigned in the constructor before updateAbandonAfterFirstFailure first runs.
  */
 private JLabel labMaintenance;
 private JPanel panelMaintenance;
 /**
  * Maintenance policy panel, built with the model, shown only under successive reconstruction, and
  * given the new model through reiniciar after Open or New.
  */
 private PanelMaintenancePolicy panelMaintenancePolicy;
 
 /**
  * Shows the reconstruction controls only under successive reconstruction: both maintenance
  * panels, the Reconstruct heading and its options, and the S_min label and field. Each reads the
  * flag from the model, so the model must be updated before this is called.
  */
 private void updateAbandonAfterFirstFailure(){
	 panelRafterMaintenance.setVisible(!mundo.isAbandonAfterFirstFailure());
	 panelMaintenancePolicy.setVisible(!mundo.isAbandonAfterFirstFailure());
	 labMaintenance.setVisible(!mundo.isAbandonAfterFirstFailure());
	 labSmin.setVisible(!mundo.isAbandonAfterFirstFailure());
	 panelMaintenance.setVisible(!mundo.isAbandonAfterFirstFailure());
	 txtSmin.setVisible(!mundo.isAbandonAfterFirstFailure());
 }
  
}
