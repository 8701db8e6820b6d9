package simulacion.interfaz;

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
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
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
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ProgressMonitor;
import javax.swing.ScrollPaneConstants;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lca.interfaz.InterfazLCA;

import maths.distribuciones.DistribucionDesconocida;
import maths.distribuciones.DistribucionPuntual;

import net.torsavik.InterfazNet;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import rel.interfaz.InterfazRel;

import simulacion.mundo.AbstractThreadEjecutar;
import simulacion.mundo.MundoSimulacion;
import simulacion.mundo.ThreadEjecutarLatinHypercube;
import simulacion.mundo.ThreadEjecutarLatinHypercubeOrtogonal;
import simulacion.mundo.ThreadEjecutarMonteCarlo;
import simulacion.mundo.ThreadEjecutarRosenblueth;
import simulacion.mundo.Variable;
import simulacion.reports.PDFReporter;

import spreadsheet.interfaz.InterfazSpreadsheet;

/**
 * Interfaz principal 2R Simulación.
 */
public class InterfazSimulacion extends JFrame implements ActionListener,
		DocumentListener, ListSelectionListener, ListDataListener {

	/**
	 * Constante de serialización.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identificador para simulación Monte Carlo.
	 */
	public static final int SIMULACION_MONTE_CARLO = 0;

	/**
	 * Identificador para simulación Latin Hypercube clásica.
	 */
	public static final int SIMULACION_LATIN_HYPERCUBE = 1;

	/**
	 * Identificador para simulación Latin Hypercube ortogonal.
	 */
	public static final int SIMULACION_LATIN_HYPERCUBE_ORTOGONAL = 2;

	/**
	 * Identificador para simulación Rosenblueth.
	 */
	public static final int SIMULACION_ROSENBLUETH = 3;

	/**
	 * Item menú archivo - Nuevo.
	 */
	private JMenuItem itemNuevo;

	/**
	 * Item menú archivo - Guardar.
	 */
	private JMenuItem itemGuardar;

	/**
	 * Item menú archivo - Guardar Como.
	 */
	private JMenuItem itemGuardarComo;

	/**
	 * Item menú archivo - Cargar.
	 */
	private JMenuItem itemCargar;

	/**
	 * Item menú archivo - Cerrar.
	 */
	private JMenuItem itemCerrar;

	/**
	 * Item menú simulación - Ejecutar.
	 */
	private JMenuItem itemEjecutar;

	/**
	 * Item menú ayuda - Acerca de.
	 */
	private JMenuItem itemAbout;

	/**
	 * Item menú ayuda - Ver Documentación.
	 */
	private JMenuItem itemDocumentacion;

	/**
	 * Item menú simulación - Generar Reporte.
	 */
	private JMenuItem itemGenerarReporte;

	/**
	 * Item menú simulación - Exportar Excel.
	 */
	private JMenuItem itemExportarExcel;

	/**
	 * Item menú ayuda - Cargar Ejemplo 1.
	 */
	private JMenuItem itemEjemplo1;

	/**
	 * Item menú ayuda - Cargar Ejemplo 2.
	 */
	private JMenuItem itemEjemplo2;

	/**
	 * Item menú 2r soft - 2r Data.
	 */
	private JMenuItem item2RData;

	/**
	 * Item menú 2r soft - 2r Rel.
	 */
	private JMenuItem item2RRel;

	/**
	 * Item menú 2r soft - 2r LCA.
	 */
	private JMenuItem item2RLCA;

	/**
	 * Item menú 2r soft - 2r Net.
	 */
	private JMenuItem item2RNet;

	/**
	 * Item menú generate - Shocks Aleatorios.
	 */
	private JMenuItem itemRandomEventsInTime1;

	/**
	 * Item menú generate - Series de tiempo No-Correlacionadas.
	 */
	private JMenuItem itemRandomEventsInTime2;

	/**
	 * Item menú generate - Eventos en el espacio.
	 */
	private JMenuItem itemRandomEventsInSpace;

	/**
	 * Item menú generate - Random Walk.
	 */
	private JMenuItem itemRandomWalk;

	/**
	 * Item menú generate - Random Fields.
	 */
	private JMenuItem itemRandomFields;

	/**
	 * Item menú simulación - Tiempo real.
	 */
	private JCheckBoxMenuItem chbxTiempoReal;

	/**
	 * Input ecuación.
	 */
	private JTextField txtEcuacion;

	/**
	 * Lista de variables.
	 */
	private JList listaVariables;

	/**
	 * Modelo de la lista de variables.
	 */
	private DefaultListModel modeloVariables;

	/**
	 * Combobox de distribuciones.
	 */
	private JComboBox comboDistribuciones;

	/**
	 * Modelo para el combobox de distribuciones.
	 */
	private DefaultComboBoxModel modeloDistribuciones;

	/**
	 * Etiqueta distribución.
	 */
	private JLabel labDistribucion;

	/**
	 * Etiqueta parámetro1.
	 */
	private JLabel labParam1;

	/**
	 * Etiqueta parámetro2.
	 */
	private JLabel labParam2;

	/**
	 * Etiqueta parámetro3.
	 */
	private JLabel labParam3;

	/**
	 * Etiqueta parámetro4.
	 */
	private JLabel labParam4;

	/**
	 * Input parámetro1.
	 */
	private JTextField txtParam1;

	/**
	 * Input parámetro2.
	 */
	private JTextField txtParam2;

	/**
	 * Input parámetro3.
	 */
	private JTextField txtParam3;

	/**
	 * Input parámetro4.
	 */
	private JTextField txtParam4;

	/**
	 * Botón agregar variable.
	 */
	private JButton butAgregarVariable;

	/**
	 * Botón eliminar variable.
	 */
	private JButton butEliminarVariable;

	/**
	 * Botón graficar.
	 */
	private JButton butGraficar;

	/**
	 * Mundo.
	 */
	private MundoSimulacion mundo;

	/**
	 * Indica si las gráficas se actualizan en tiempo real durante la simulación.
	 */
	private boolean tiempoReal;

	/**
	 * Tabla de correlaciones.
	 */
	private JTableCustom tablaCorrelaciones;

	/**
	 * Tabbed pane donde se agregarán los paneles requeridos.
	 */
	private JTabbedPane tabbedPane;

	/**
	 * Flag para cuando el combo de distribuciones se está actualizando.
	 */
	private boolean actualizandoCombo;

	/**
	 * Flag para cuando la lista de variables se está actualizando.
	 */
	private boolean actualizandoLista;

	/**
	 * Botón radio que dice si las variables son conocidas.
	 */
	private JRadioButton radioConocidas;

	/**
	 * Botón radio que dice si las variables son desconocidas.
	 */
	private JRadioButton radioDesconocidas;

	/**
	 * Thread a través del cual se ejecutará la simulación.
	 */
	private AbstractThreadEjecutar te;

	/**
	 * Diálogo de proceso general, sirve tanto para precalcular como para
	 * simular en si.
	 */
	private ProgressMonitor progressDialog;

	/**
	 * Este timer permite decir que tanto es el progreso actual en los corridos.
	 */
	private Timer activityMonitor;

	/**
	 * Colección que me permite ordenar el combo de distribuciones de forma
	 * alfabética.
	 */
	private ArrayList<TipoDistribucion> elementos;

	/**
	 * Panel de histograma normalizado.
	 */
	private PanelHistogramaNormalizado phn;

	/**
	 * Panel de histograma acumulado.
	 */
	private PanelHistogramaAcumulado pha;

	/**
	 * Panel de convergencia de la media.
	 */
	private PanelConvergenciaMedia pcm;

	/**
	 * Panel de convergencia de la desviación estándar.
	 */
	private PanelConvergenciaDesvEst pcde;

	/**
	 * Panel de estadísticas.
	 */
	private PanelResultados pr;

	/**
	 * Esta clase me permite ordenar el combobox de distribuciones de manera
	 * alfabética.
	 */
	private class TipoDistribucion implements Comparable<TipoDistribucion> {

		/**
		 * Id tipo distribución.
		 */
		private int id;

		/**
		 * Nombre tipo distribución.
		 */
		private String nombre;

		/**
		 * Constructor.
		 * 
		 * @param id
		 *            Identificador.
		 * @param nombre
		 *            Nombre.
		 */
		public TipoDistribucion(int id, String nombre) {
			super();
			this.id = id;
			this.nombre = nombre;
		}

		/**
		 * Método toString().
		 */
		@Override
		public String toString() {
			return nombre;
		}

		/**
		 * Método getId().
		 * 
		 * @return Id.
		 */
		public int getId() {
			return id;
		}

		/**
		 * Método getNombre().
		 * 
		 * @return Nombre.
		 */
		public String getNombre() {
			return nombre;
		}

		/**
		 * Método equals().
		 * 
		 * @param o
		 *            Objeto a comparar.
		 * @return Flag que dice si los objetos son iguales.
		 */
		public boolean equals(Object o) {
			if (o instanceof TipoDistribucion) {
				TipoDistribucion td = (TipoDistribucion) o;
				if (td.getId() == id) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		public int compareTo(TipoDistribucion o) {
			return nombre.compareTo(o.getNombre());
		}

	}

	/**
	 * Flag que me dice si el idioma del sistema es castellano (true) o inglés
	 * (false);
	 */
	private boolean es = Idioma.isEs();

	/**
	 * Me dice cuál es el último archivo que se guardó o se cargó.
	 */
	private File archivo = null;

	/**
	 * Constructor de la clase.
	 */
	public InterfazSimulacion() {
		// inicializo los flags de actualización
		actualizandoCombo = false;
		actualizandoLista = false;
		// 1. creemos el modelo
		mundo = new MundoSimulacion();
		// 2. creemos la vista
		setIconImage(new ImageIcon(getClass().getResource("/data/icon.png"))
				.getImage());
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(false);
		setTitle(es ? "2R Sim" : "2R Sim");
		setSize(new Dimension(600, 600));
		setLayout(new FlowLayout());
		setLocationRelativeTo(null);

		// barra menú
		JMenuBar menuBar = new JMenuBar();
		// menú archivos
		JMenu menuArchivo = new JMenu(es ? "Archivo" : "File");
		// item nuevo
		itemNuevo = new JMenuItem(es ? "Nuevo" : "New");
		// item cargar
		itemCargar = new JMenuItem(es ? "Abrir" : "Open");
		// item guardar
		itemGuardar = new JMenuItem(es ? "Guardar" : "Save");
		// item guardar como
		itemGuardarComo = new JMenuItem(es ? "Guardar Como..." : "Save As...");
		// item cerrar
		itemCerrar = new JMenuItem(es ? "Cerrar" : "Close");
		// agrego los listeners de los menus de archivo
		itemNuevo.addActionListener(this);
		itemCargar.addActionListener(this);
		itemGuardar.addActionListener(this);
		itemGuardarComo.addActionListener(this);
		itemCerrar.addActionListener(this);
		// agrego los items al menu de archivo
		menuArchivo.add(itemNuevo);
		menuArchivo.add(itemCargar);
		menuArchivo.add(itemGuardar);
		menuArchivo.add(itemGuardarComo);
		menuArchivo.add(itemCerrar);
		// menú ejecutar simulacion
		JMenu menuSimulacion = new JMenu(es ? "Simulaci\ufffdn" : "Simulation");
		// item ejecutar simulación
		itemEjecutar = new JMenuItem(es ? "Ejecutar" : "Run");
		itemEjecutar.addActionListener(this);
		// agrego el item al menu
		menuSimulacion.add(itemEjecutar);
		menuSimulacion.addSeparator();
		// item tiempo real
		tiempoReal = false;
		chbxTiempoReal = new JCheckBoxMenuItem(es ? "Tiempo Real"
				: "Real Time", tiempoReal);
		chbxTiempoReal.addActionListener(this);
		// item generar reporte
		itemGenerarReporte = new JMenuItem(es ? "Generar Reporte"
				: "Generate Report");
		itemGenerarReporte.addActionListener(this);
		itemGenerarReporte.setEnabled(false);
		// item exportar a excel
		itemExportarExcel = new JMenuItem(es ? "Exportar Datos de Simulaci\ufffdn"
				: "Export Simulation Data");
		itemExportarExcel.addActionListener(this);
		itemExportarExcel.setEnabled(false);
		// submenu graficas
		JMenu submenuGraficas = new JMenu(es ? "Gr\ufffdficas" : "Graphs");
		// agrego el menu de gráficas a simulacion
		submenuGraficas.add(chbxTiempoReal);
		menuSimulacion.add(submenuGraficas);
		menuSimulacion.add(itemGenerarReporte);
		menuSimulacion.add(itemExportarExcel);
		// menu generate
		JMenu menuGenerate = new JMenu(es ? "Generar" : "Generate");
		// submenu events in time
		JMenu submenuEventsInTime = new JMenu(es ? "Eventos en el tiempo"
				: "Events in time");
		// item shocks aleatorios
		itemRandomEventsInTime1 = new JMenuItem(es ? "Shocks Aleatorios"
				: "Random Shocks");
		itemRandomEventsInTime1.addActionListener(this);
		// item series de tiempo no correlacionadas
		itemRandomEventsInTime2 = new JMenuItem(es ? "Series de Tiempo No-Correlacionadas"
				: "Uncorrelated Time Series");
		itemRandomEventsInTime2.addActionListener(this);
		// item random events in space
		itemRandomEventsInSpace = new JMenuItem(es ? "Eventos en el espacio"
				: "Spatial Events");
		itemRandomEventsInSpace.addActionListener(this);
		// item random walk
		itemRandomWalk = new JMenuItem("Random Walk");
		itemRandomWalk.addActionListener(this);
		// item random fields
		itemRandomFields = new JMenuItem("Random Fields");
		itemRandomFields.addActionListener(this);
		// agrego los submenus
		submenuEventsInTime.add(itemRandomEventsInTime1);
		submenuEventsInTime.add(itemRandomEventsInTime2);
		menuGenerate.add(submenuEventsInTime);
		menuGenerate.add(itemRandomEventsInSpace);
		menuGenerate.add(itemRandomWalk);
		menuGenerate.add(itemRandomFields);
		// menú ayudas
		JMenu menuAyuda = new JMenu(es ? "Ayuda" : "Help");
		// item documentación
		itemDocumentacion = new JMenuItem(es ? "Documentaci\ufffdn"
				: "Documentation");
		itemDocumentacion.addActionListener(this);
		// item acerca de
		itemAbout = new JMenuItem("About");
		itemAbout.addActionListener(this);
		// submenu ejemplos
		JMenu menuEjemplos = new JMenu(es ? "Ejemplos" : "Examples");
		// item ejemplo 1
		itemEjemplo1 = new JMenuItem(es ? "Ejemplo 1" : "Example 1");
		itemEjemplo1.addActionListener(this);
		// item ejemplo 2
		itemEjemplo2 = new JMenuItem(es ? "Ejemplo 2" : "Example 2");
		itemEjemplo2.addActionListener(this);
		// agrego los items
		menuEjemplos.add(itemEjemplo1);
		menuEjemplos.add(itemEjemplo2);
		// agrego los items al menú de ayuda
		menuAyuda.add(menuEjemplos);
		menuAyuda.add(itemDocumentacion);
		menuAyuda.add(itemAbout);
		// menu 2r soft
		JMenu menu2RSoft = new JMenu("2R Soft");
		// items data, rel, lca y net
		item2RData = new JMenuItem("2R Data");
		item2RRel = new JMenuItem("2R Rel");
		item2RLCA = new JMenuItem("2R LCA");
		item2RNet = new JMenuItem("2R Net");
		// agrego los listener
		item2RLCA.addActionListener(this);
		item2RData.addActionListener(this);
		item2RRel.addActionListener(this);
		item2RNet.addActionListener(this);
		// agrego al menu los items
		menu2RSoft.add(item2RData);
		menu2RSoft.add(item2RLCA);
		menu2RSoft.add(item2RNet);
		menu2RSoft.add(item2RRel);
		// agrego los menus
		menuBar.add(menuArchivo);
		menuBar.add(menuSimulacion);
		menuBar.add(menuGenerate);
		menuBar.add(menuAyuda);
		menuBar.add(menu2RSoft);
		// lo asigno a la ventana
		setJMenuBar(menuBar);

		// inicializo los componentes de todas las pestañas

		// TAB 1: PRINCIPAL

		// campo de la ecuación
		txtEcuacion = new JTextField(40);
		txtEcuacion.getDocument().addDocumentListener(this);
		txtEcuacion
				.setToolTipText("<html>"
						+ (es ? "Funciones soportadas" : "Supported functions")
						+ ":<br>"
						+ "+, -, *, /, ^, %, cos, sin, tan, acos, asin, atan,<br>sqrt, sqr, ln, min, max, ceil, floor, abs, neg, rnd, exp, log"
						+ "</html>");
		// lista de variables
		modeloVariables = new DefaultListModel();
		modeloVariables.addListDataListener(this);
		listaVariables = new JList(modeloVariables);
		listaVariables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listaVariables.addListSelectionListener(this);
		// combobox de distribuciones
		modeloDistribuciones = new DefaultComboBoxModel();
		comboDistribuciones = new JComboBox(modeloDistribuciones);
		comboDistribuciones.addActionListener(this);
		comboDistribuciones.setEditable(false);
		comboDistribuciones.setEnabled(false);
		comboDistribuciones.setVisible(false);
		// etiquetas
		labParam1 = new JLabel("        ");
		labParam2 = new JLabel("        ");
		labParam3 = new JLabel("        ");
		labParam4 = new JLabel("        ");
		labDistribucion = new JLabel(es ? "Distribuci\ufffdn" : "Distribution");
		labDistribucion.setVisible(false);
		// txtfields
		txtParam1 = new JTextField(8);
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
		// agrego los listener
		txtParam1.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Object variable = listaVariables.getSelectedValue();
				if (variable != null) {
					Variable v = (Variable) variable;
					// tipos cuyo primer parámetro es entero
					if (v.getTipo() == 7
							|| v.getTipo() == 17
							|| v.getTipo() == 20
							|| v.getTipo() == 1
							|| v.getTipo() == 3) {
						try {
							int i = Integer.parseInt(txtParam1.getText().trim());
							v.setParam1(i);
							itemGenerarReporte.setEnabled(false);
						} catch (Exception ex) {
							if (!txtParam1.getText().trim().equals("")
									&& !txtParam1.getText().trim().equals("-")) {
								txtParam1.setText(((int) v.getParam1()) + "");
								JOptionPane
										.showMessageDialog(
												getParent(),
												es ? "El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)"
														: "The numerical value is invalid (it has to be an integer)",
												"Error",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					} else {
						try {
							double d = Double.parseDouble(txtParam1.getText()
									.trim());
							v.setParam1(d);
							itemGenerarReporte.setEnabled(false);
						} catch (Exception ex) {
							if (!txtParam1.getText().trim().equals("")
									&& !txtParam1.getText().trim().equals("-")) {
								txtParam1.setText(v.getParam1() + "");
								JOptionPane
										.showMessageDialog(
												getParent(),
												es ? "El valor num\ufffdrico no es v\ufffdlido"
														: "The numerical value is invalid",
												"Error",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
				// actualizo la lista de variables
				actualizandoLista = true;
				Object varSeleccionada = listaVariables.getSelectedValue();
				actualizarVariables();
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista = false;
			};
		});
		txtParam2.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Object variable = listaVariables.getSelectedValue();
				if (variable != null) {
					Variable v = (Variable) variable;
					// tipos cuyo segundo parámetro es entero
					if (v.getTipo() == 0
							|| v.getTipo() == 17
							|| v.getTipo() == 20
							|| v.getTipo() == 3) {
						try {
							int i = Integer.parseInt(txtParam2.getText().trim());
							v.setParam2(i);
							itemGenerarReporte.setEnabled(false);
						} catch (Exception ex) {
							if (!txtParam2.getText().trim().equals("")
									&& !txtParam2.getText().trim().equals("-")) {
								txtParam2.setText(((int) v.getParam2()) + "");
								JOptionPane
										.showMessageDialog(
												getParent(),
												es ? "El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)"
														: "The numerical value is invalid (it has to be an integer)",
												"Error",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					} else {
						try {
							double d = Double.parseDouble(txtParam2.getText()
									.trim());
							v.setParam2(d);
							itemGenerarReporte.setEnabled(false);
						} catch (Exception ex) {
							if (!txtParam2.getText().trim().equals("")
									&& !txtParam2.getText().trim().equals("-")) {
								txtParam2.setText(v.getParam2() + "");
								JOptionPane
										.showMessageDialog(
												getParent(),
												es ? "El valor num\ufffdrico no es v\ufffdlido"
														: "The numerical value is invalid",
												"Error",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
				// actualizo la lista de variables
				actualizandoLista = true;
				Object varSeleccionada = listaVariables.getSelectedValue();
				actualizarVariables();
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista = false;
			};
		});
		txtParam3.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Object variable = listaVariables.getSelectedValue();
				if (variable != null) {
					Variable v = (Variable) variable;
					// solo la hipergeométrica tiene tercer parámetro entero
					if (v.getTipo() == 17) {
						try {
							int i = Integer.parseInt(txtParam3.getText().trim());
							v.setParam3(i);
							itemGenerarReporte.setEnabled(false);
						} catch (Exception ex) {
							if (!txtParam3.getText().trim().equals("")
									&& !txtParam3.getText().trim().equals("-")) {
								txtParam3.setText(((int) v.getParam3()) + "");
								JOptionPane
										.showMessageDialog(
												getParent(),
												es ? "El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)"
														: "The numerical value is invalid (it has to be an integer)",
												"Error",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					} else {
						try {
							double d = Double.parseDouble(txtParam3.getText()
									.trim());
							v.setParam3(d);
							itemGenerarReporte.setEnabled(false);
						} catch (Exception ex) {
							if (!txtParam3.getText().trim().equals("")
									&& !txtParam3.getText().trim().equals("-")) {
								txtParam3.setText(v.getParam3() + "");
								JOptionPane
										.showMessageDialog(
												getParent(),
												es ? "El valor num\ufffdrico no es v\ufffdlido"
														: "The numerical value is invalid",
												"Error",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
				// actualizo la lista de variables
				actualizandoLista = true;
				Object varSeleccionada = listaVariables.getSelectedValue();
				actualizarVariables();
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista = false;
			};
		});
		txtParam4.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				Object variable = listaVariables.getSelectedValue();
				if (variable != null) {
					Variable v = (Variable) variable;
					try {
						double d = Double.parseDouble(txtParam4.getText()
								.trim());
						v.setParam4(d);
						itemGenerarReporte.setEnabled(false);
					} catch (Exception ex) {
						if (!txtParam4.getText().trim().equals("")
								&& !txtParam4.getText().trim().equals("-")) {
							txtParam4.setText(v.getParam4() + "");
							JOptionPane
									.showMessageDialog(
											getParent(),
											es ? "El valor num\ufffdrico no es v\ufffdlido"
													: "The numerical value is invalid",
											"Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				// actualizo la lista de variables
				actualizandoLista = true;
				Object varSeleccionada = listaVariables.getSelectedValue();
				actualizarVariables();
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista = false;
			};
		});
		// botón agregar variable
		butAgregarVariable = new JButton(" + ");
		butAgregarVariable.addActionListener(this);
		// botón eliminar variable
		butEliminarVariable = new JButton(" - ");
		butEliminarVariable.addActionListener(this);
		// botón graficar
		butGraficar = new JButton(es ? "Graficar" : "Graph");
		butGraficar.addActionListener(this);
		// panel de variables
		JPanel panelVariables = new JPanel();
		panelVariables.setLayout(new FlowLayout());
		panelVariables.setPreferredSize(new Dimension(220, 220));
		// scroll de la lista
		JScrollPane scroll = new JScrollPane(listaVariables);
		scroll.setPreferredSize(new Dimension(200, 150));
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// agrego todo lo anterior
		panelVariables.add(scroll);
		panelVariables.add(butAgregarVariable);
		panelVariables.add(butEliminarVariable);
		panelVariables.add(butGraficar);
		panelVariables.setBorder(BorderFactory.createTitledBorder("Variables"));
		// panel de información de la variable
		JPanel panelDetallesVariables = new JPanel();
		panelDetallesVariables
				.setBorder(BorderFactory.createTitledBorder(es ? "Info. Variable"
						: "Variable Info."));
		panelDetallesVariables.setLayout(new GridBagLayout());
		// utilizo las constraints
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(10, 10, 10, 10);
		panelDetallesVariables.setPreferredSize(new Dimension(300, 220));
		// agrego la información
		panelDetallesVariables.add(labDistribucion, c);
		c.gridx = 1;
		panelDetallesVariables.add(comboDistribuciones, c);
		c.gridx = 0;
		c.gridy = 1;
		panelDetallesVariables.add(labParam1, c);
		c.gridx = 1;
		panelDetallesVariables.add(txtParam1, c);
		c.gridx = 0;
		c.gridy = 2;
		panelDetallesVariables.add(labParam2, c);
		c.gridx = 1;
		panelDetallesVariables.add(txtParam2, c);
		c.gridx = 0;
		c.gridy = 3;
		panelDetallesVariables.add(labParam3, c);
		c.gridx = 1;
		panelDetallesVariables.add(txtParam3, c);
		c.gridx = 0;
		c.gridy = 4;
		panelDetallesVariables.add(labParam4, c);
		c.gridx = 1;
		panelDetallesVariables.add(txtParam4, c);
		// la tabla de correlaciones
		tablaCorrelaciones = new JTableCustom(mundo);
		tablaCorrelaciones.setTableHeader(null);
		tablaCorrelaciones.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tablaCorrelaciones
				.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		JScrollPane scrollTablaCorrelaciones = new JScrollPane(
				tablaCorrelaciones);
		scrollTablaCorrelaciones.setBorder(BorderFactory
				.createTitledBorder(es ? "Tabla de Correlaciones"
						: "Correlations Table"));
		scrollTablaCorrelaciones.setPreferredSize(new Dimension(400, 170));
		scrollTablaCorrelaciones
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollTablaCorrelaciones
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// agrego todo al panel principal
		JPanel panelPrincipal = new JPanel();
		panelPrincipal.setPreferredSize(new Dimension(600, 520));
		panelPrincipal.setLayout(new FlowLayout());

		JPanel panelConocidas = new JPanel();
		radioConocidas = new JRadioButton(es ? "Conocidas" : "Known",
				mundo.getConocidas());
		radioDesconocidas = new JRadioButton(es ? "Desconocidas" : "Unknown",
				!mundo.getConocidas());
		ButtonGroup grp = new ButtonGroup();
		grp.add(radioConocidas);
		grp.add(radioDesconocidas);
		// listener
		radioConocidas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				mundo.setConocidas(radioConocidas.isSelected());
				cambioConocidas();
			}
		});
		radioDesconocidas.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				mundo.setConocidas(radioConocidas.isSelected());
				cambioConocidas();
			}
		});
		// agrego todo
		panelConocidas.add(new JLabel(es ? "Distribuciones: "
				: "Distributions: "));
		panelConocidas.add(radioConocidas);
		panelConocidas.add(radioDesconocidas);
		JPanel panelConocidas2 = new JPanel();
		panelConocidas2.setPreferredSize(new Dimension(600, 30));
		panelConocidas2.add(panelConocidas);

		panelPrincipal.add(new JLabel(es ? "Ecuaci\ufffdn: Y= " : "Equation: Y= "));
		panelPrincipal.add(txtEcuacion);
		panelPrincipal.add(panelConocidas2);
		panelPrincipal.add(panelVariables);
		panelPrincipal.add(panelDetallesVariables);
		panelPrincipal.add(scrollTablaCorrelaciones);
		// agrego el panel principal
		tabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.add(panelPrincipal, es ? "Principal" : "Main", 0);
		// creo los paneles gráficos
		pha = new PanelHistogramaAcumulado();
		phn = new PanelHistogramaNormalizado(pha);
		pha.setPhn(phn);
		pcm = new PanelConvergenciaMedia();
		pcde = new PanelConvergenciaDesvEst();
		pr = new PanelResultados();
		// los agrego al tabbedpane
		tabbedPane.add(pcm, es ? "Conv. Media" : "Mean Conv.", 1);
		tabbedPane.add(pcde, es ? "Conv. Desv. Est." : "Std. Dev. Conv.", 2);
		tabbedPane
				.add(phn, es ? "Hist. Normalizado" : "Normalized Hist.", 3);
		tabbedPane.add(pha, es ? "Hist. Acumulado" : "Cumulative Hist.", 4);
		tabbedPane.add(pr, es ? "Estad\ufffdsticas" : "Statistics", 5);
		// inicializo el combo de distribuciones y la tabla de variables
		inicializarComboDistribuciones();
		actualizarVariables();
		// fin inicializar componentes
		// agrego el tabbed pane
		add(tabbedPane);
	}

	/*
	 * Manejador de eventos para las acciones del usuario.
	 */
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// si es item cargar
		if (source == itemCargar) {
			boolean error = false;
			// aviso de guardado antes de cargar
			int r = JOptionPane.showConfirmDialog(this, 
					es ? "\ufffdDesea guardar el modelo actual antes de cargar el otro?"
							: "Do you want to save the current model before opening the other one?",
					es ? "Guardar Antes de Cargar" : "Save Before Loading",
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (r == JOptionPane.YES_OPTION) {
				// si el archivo es nulo
				if (archivo == null) {
					JFileChooser fc = new JFileChooser();
					// no puede aceptar todos los archivos
					fc.setAcceptAllFileFilterUsed(false);
					// define como filefilter a los .2r
					fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
						public boolean accept(File path) {
							if (path.isDirectory()
									|| path.getAbsolutePath().endsWith(".2r")) {
								return true;
							}
							return false;
						}

						@Override
						public String getDescription() {
							return "2R files (*.2r)";
						}
					});
					int resp = fc.showSaveDialog(this);
					if (resp == JFileChooser.APPROVE_OPTION) {
						// recibo el archivo seleccionado
						File archivo = fc.getSelectedFile();
						// si no tiene extension, se la agrego
						String name = archivo.getName();
						if (name.indexOf('.') == -1) {
							name = name + ".2r";
							archivo = new File(archivo.getParentFile(), name);
						}
						if (archivo.exists() && !(archivo.isFile())) {
							error = true;
							JOptionPane
									.showMessageDialog(
											this,
											es ? "No se puede sobre-escribir un directorio como si fuera un archivo"
													: "Cannot overwrite a directory as if it were file",
											"Error", JOptionPane.ERROR_MESSAGE);
						} else {
							try {
								// escribo el mundo
								guardarModelo(archivo);
								JOptionPane
										.showMessageDialog(
												this,
												es ? "Se ha guardado el modelo sin problemas"
														: "The model has been successfully saved",
												es ? "Guardado" : "Saved",
												JOptionPane.INFORMATION_MESSAGE);
							} catch (Exception e) {
								error = true;
								JOptionPane
										.showMessageDialog(
												this,
												es ? "Error al guardar el modelo"
														: "Error saving the model",
												"Error",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					} else {
						error = true;
					}
				} else {
					try {
						// escribo el mundo
						guardarModelo(archivo);
						JOptionPane
								.showMessageDialog(
										this,
										es ? "Se ha guardado el modelo sin problemas"
												: "The model has been successfully saved",
										es ? "Guardado" : "Saved",
										JOptionPane.INFORMATION_MESSAGE);
					} catch (Exception e) {
						error = true;
						JOptionPane.showMessageDialog(this,
								es ? "Error al guardar el modelo"
										: "Error saving the model", "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			} else if (r == JOptionPane.CANCEL_OPTION) {
				error = true;
			}
			if (!error) {
				JFileChooser fc = new JFileChooser();
				// no puede aceptar todos los archivos
				fc.setAcceptAllFileFilterUsed(false);
				// define como filefilter a los .2r
				fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
					public boolean accept(File path) {
						if (path.isDirectory()
								|| path.getAbsolutePath().endsWith(".2r")) {
							return true;
						}
						return false;
					}

					@Override
					public String getDescription() {
						return "2R files (*.2r)";
					}
				});
				int resp = fc.showOpenDialog(this);
				if (resp == JFileChooser.APPROVE_OPTION) {
					// recibo el archivo seleccionado
					File archivo = fc.getSelectedFile();
					try {
						FileInputStream fis = new FileInputStream(archivo);
						try {
							ObjectInputStream ois = new ObjectInputStream(fis);
							mundo.read(ois);
							ois.close();
						} finally {
							fis.close();
						}
						actualizarVariables();
						inicializarComboDistribuciones();
						txtEcuacion.setText(mundo.darEcuacion());
						radioConocidas.setSelected(mundo.getConocidas());
						radioDesconocidas.setSelected(!mundo.getConocidas());
						tablaCorrelaciones.setModel(mundo);
						JOptionPane
								.showMessageDialog(
										this,
										es ? "Se ha cargado el modelo sin problemas"
												: "The model has been successfully loaded",
										es ? "Cargado" : "Loaded",
										JOptionPane.INFORMATION_MESSAGE);
						itemGenerarReporte.setEnabled(false);
						this.archivo = archivo;
						setTitle((es ? "2R Sim" : "2R Sim")
								+ " - " + this.archivo.getName());
					} catch (Exception e) {
						JOptionPane
								.showMessageDialog(
										this,
										es ? "El archivo no tiene el formato apropiado"
												: "The file doesn't have the appropriate format",
										"Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
			// si es item nuevo
		} else if (source == itemNuevo) {
			boolean error = false;
			// aviso de guardado antes de nuevo
			int r = JOptionPane.showConfirmDialog(this, 
					es ? "\ufffdDesea guardar el modelo actual antes de iniciar el otro?"
							: "Do you want to save the current model before starting the new one?",
					es ? "Guardar Antes de Iniciar" : "Save Before Starting",
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (r == JOptionPane.YES_OPTION) {
				// si el archivo es nulo
				if (archivo == null) {
					JFileChooser fc = new JFileChooser();
					// no puede aceptar todos los archivos
					fc.setAcceptAllFileFilterUsed(false);
					// define como filefilter a los .2r
					fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
						public boolean accept(File path) {
							if (path.isDirectory()
									|| path.getAbsolutePath().endsWith(".2r")) {
								return true;
							}
							return false;
						}

						@Override
						public String getDescription() {
							return "2R files (*.2r)";
						}
					});
					int resp = fc.showSaveDialog(this);
					if (resp == JFileChooser.APPROVE_OPTION) {
						// recibo el archivo seleccionado
						File archivo = fc.getSelectedFile();
						// si no tiene extension, se la agrego
						String name = archivo.getName();
						if (name.indexOf('.') == -1) {
							name = name + ".2r";
							archivo = new File(archivo.getParentFile(), name);
						}
						if (archivo.exists() && !(archivo.isFile())) {
							error = true;
							JOptionPane
									.showMessageDialog(
											this,
											es ? "No se puede sobre-escribir un directorio como si fuera un archivo"
													: "Cannot overwrite a directory as if it were file",
											"Error", JOptionPane.ERROR_MESSAGE);
						} else {
							try {
								// escribo el mundo
								guardarModelo(archivo);
								JOptionPane
										.showMessageDialog(
												this,
												es ? "Se ha guardado el modelo sin problemas"
														: "The model has been successfully saved",
												es ? "Guardado" : "Saved",
												JOptionPane.INFORMATION_MESSAGE);
							} catch (Exception e) {
								error = true;
								JOptionPane
										.showMessageDialog(
												this,
												es ? "Error al guardar el modelo"
														: "Error saving the model",
												"Error",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					} else {
						error = true;
					}
				} else {
					try {
						// escribo el mundo
						guardarModelo(archivo);
						JOptionPane
								.showMessageDialog(
										this,
										es ? "Se ha guardado el modelo sin problemas"
												: "The model has been successfully saved",
										es ? "Guardado" : "Saved",
										JOptionPane.INFORMATION_MESSAGE);
					} catch (Exception e) {
						error = true;
						JOptionPane.showMessageDialog(this,
								es ? "Error al guardar el modelo"
										: "Error saving the model", "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			} else if (r == JOptionPane.CANCEL_OPTION) {
				error = true;
			}
			if (!error) {
				// inicio nuevo el mundo
				mundo = new MundoSimulacion();
				actualizarVariables();
				inicializarComboDistribuciones();
				txtEcuacion.setText(mundo.darEcuacion());
				radioConocidas.setSelected(mundo.getConocidas());
				radioDesconocidas.setSelected(!mundo.getConocidas());
				tablaCorrelaciones.setModel(mundo);
				itemGenerarReporte.setEnabled(false);
				archivo = null;
				setTitle(es ? "2R Sim" : "2R Sim");
			}
		} else if (source == itemGuardarComo
				|| (source == itemGuardar && archivo == null)) {
			JFileChooser fc = new JFileChooser();
			// no puede aceptar todos los archivos
			fc.setAcceptAllFileFilterUsed(false);
			// define como filefilter a los .2r
			fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
				public boolean accept(File path) {
					if (path.isDirectory()
							|| path.getAbsolutePath().endsWith(".2r")) {
						return true;
					}
					return false;
				}

				@Override
				public String getDescription() {
					return "2R files (*.2r)";
				}
			});
			int resp = fc.showSaveDialog(this);
			if (resp == JFileChooser.APPROVE_OPTION) {
				// recibo el archivo seleccionado
				File archivo = fc.getSelectedFile();
				// si no tiene extension, se la agrego
				String name = archivo.getName();
				if (name.indexOf('.') == -1) {
					name = name + ".2r";
					archivo = new File(archivo.getParentFile(), name);
				}
				if (archivo.exists() && !(archivo.isFile())) {
					JOptionPane
							.showMessageDialog(
									this,
									es ? "No se puede sobre-escribir un directorio como si fuera un archivo"
											: "Cannot overwrite a directory as if it were file",
									"Error", JOptionPane.ERROR_MESSAGE);
				} else {
					try {
						// escribo el mundo
						guardarModelo(archivo);
						JOptionPane
								.showMessageDialog(
										this,
										es ? "Se ha guardado el modelo sin problemas"
												: "The model has been successfully saved",
										es ? "Guardado" : "Saved",
										JOptionPane.INFORMATION_MESSAGE);
						this.archivo = archivo;
						setTitle((es ? "2R Sim" : "2R Sim")
								+ " - " + this.archivo.getName());
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this,
								es ? "Error al guardar el modelo"
										: "Error saving the model", "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		} else if (source == itemGuardar && archivo != null) {
			try {
				// escribo el mundo
				guardarModelo(archivo);
				JOptionPane
						.showMessageDialog(
								this,
								es ? "Se ha guardado el modelo sin problemas"
										: "The model has been successfully saved",
								es ? "Guardado" : "Saved",
								JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this,
						es ? "Error al guardar el modelo"
								: "Error saving the model", "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		} else if (source == itemCerrar) {
			dispose();
		} else if (source == itemEjecutar
				&& !txtEcuacion.getText().trim().equals("")) {
			boolean errorVariable = false;
			Variable v = null;
			try {
				// verifico que la ecuación dependa por lo menos de una variable
				// no determinística
				boolean esConstante = true;
				for (int j = 0; j < mundo.darVariables().size()
						&& esConstante; j++) {
					v = mundo.darVariables().get(j);
					// primera ocurrencia
					int index = mundo.darEcuacion().indexOf(v.getNombre());
					while (index != -1 && esConstante) {
						// si falla la distribución, el error es de esta variable
						errorVariable = true;
						if (!(v.darDistribucion() instanceof DistribucionPuntual)
								&& (!(v.darDistribucion() instanceof DistribucionDesconocida) || v
										.darDistribucion()
										.getStandardDeviation() != 0.0)) {
							// ya no hay error de variable
							errorVariable = false;
							esConstante = false;
							// ahora debo fijarme si esta ocurrencia lo es
							// realmente
							for (int i = 0; i < mundo.darVariables().size()
									&& !esConstante; i++) {
								// x es la otra variable, que tiene nombre mas
								// largo y podria incluir a la actual
								Variable x = mundo.darVariables().get(i);
								int temp = mundo.darEcuacion().indexOf(
										x.getNombre(),
										index
												- (x.getNombre().length() - v
														.getNombre().length()));
								if (x.getNombre().length() > v.getNombre()
										.length()
										&& temp != -1
										&& temp < index
												+ v.getNombre().length()) {
									esConstante = true;
								}
							}
						}
						// siguiente ocurrencia
						index = mundo.darEcuacion().indexOf(v.getNombre(),
								index + 1);
					}
				}
				// no hay error de variable en ese caso
				errorVariable = false;
				// si es constante la expresion es incorrecta
				if (esConstante) {
					throw new Exception(
							es ? "La expresi\ufffdn que ha ingresado siempre eval\ufffda al mismo valor."
									: "The equation always evaluates to the same value");
				}
				// Verifico que sean correctas las distribuciones
				for (Variable x : mundo.darVariables()) {
					try {
						// trato de crear la distribución
						x.darDistribucion();
					} catch (Exception e) {
						throw new Exception(es ? "Error en la declaraci\ufffdn de la variable '"
								+ x.getNombre() + "': " + e.getMessage()
								: "Error in the declaration of '"
										+ x.getNombre() + "': "
										+ e.getMessage());
					}
				}

				// luego de chequear todo, como no hubo error continuo
				DialogoIniciarSimulacion diag = new DialogoIniciarSimulacion(
						this, mundo.getConocidas());
				diag.setVisible(true);
			} catch (Exception e) {
				if (!errorVariable) {
					JOptionPane.showMessageDialog(this, e.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane
							.showMessageDialog(
									this,
									es ? "Error en la declaraci\ufffdn de la variable '"
											+ v.getNombre()
											+ "': "
											+ e.getMessage()
											: "Error in the declaration of '"
													+ v.getNombre()
													+ "': " + e.getMessage(),
									"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if (source == itemEjecutar
				&& txtEcuacion.getText().trim().equals("")) {
			JOptionPane.showMessageDialog(this, es ? "No ha escrito ninguna ecuaci\ufffdn"
					: "You have to write an equation", "Error",
					JOptionPane.ERROR_MESSAGE);
		} else if (source == butAgregarVariable) {
			// agrego una variable
			String nombre = JOptionPane
					.showInputDialog((es ? "Nombre de la variable nueva:"
							: "Name of the new variable:"));
			if (nombre != null && !nombre.trim().equals("")) {
				// trato de agregarla
				try {
					mundo.agregarVariable(nombre);
					actualizarVariables();
					itemGenerarReporte.setEnabled(false);
				} catch (Exception e) {
					// nombre incorrecto
					JOptionPane.showMessageDialog(this, e.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if (source == butEliminarVariable) {
			Object seleccionada = listaVariables.getSelectedValue();
			if (seleccionada != null) {
				Variable borrar = (Variable) seleccionada;
				mundo.eliminarVariable(borrar);
				actualizarVariables();
				itemGenerarReporte.setEnabled(false);
			}
		} else if (source == butGraficar) {
			Object seleccionada = listaVariables.getSelectedValue();
			if (seleccionada != null) {
				Variable v = (Variable) seleccionada;
				// verifico que no sea determinística o desconocida la
				// distribución
				if (!(v.getTipo() == 9 || v.getTipo() == 21)) {
					// preparo el diálogo para graficar
					try {
						DialogoGraficaVariable dgv = new DialogoGraficaVariable(
								v.darDistribucion(), v.getNombre(), this);
						dgv.setVisible(true);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this, es ? "Error en la declaraci\ufffdn de la variable '"
															+ v.getNombre()
															+ "': "
															+ e.getMessage()
															: "Error in the declaration of '"
																	+ v.getNombre()
																	+ "': " + e.getMessage(),
									"Error", JOptionPane.ERROR_MESSAGE);
					}
				} else {
					JOptionPane
							.showMessageDialog(
									this,
									es ? "No se pueden graficar variables determin\ufffdsticas o con distribuci\ufffdn desconocida"
											: "Variables with deterministic or unknown distributions cannot be graphed",
									"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if (source == comboDistribuciones && !actualizandoCombo
				&& comboDistribuciones.getSelectedItem() != null) {
			// algo sucede en combo distribuciones
			// identificador de la distribucion
			int dist = ((TipoDistribucion) comboDistribuciones.getSelectedItem()).getId();
			// si hay distribucion nueva, entonces cambio la información de la
			// variable
			Object var = listaVariables.getSelectedValue();
			// si hay variable seleccionada
			if (var != null) {
				// variable
				Variable v = (Variable) var;
				if (dist != v.getTipo()) {
					// establezco el tipo nuevo
					v.setTipo(dist);
					// establezco parámetros 0
					v.setParam1(0);
					v.setParam2(0);
					v.setParam3(0);
					v.setParam4(0);
					// actualizo información
					actualizarInfoVariable(v);
					// verifico que no se rompan correlaciones
					mundo.verificarCorrelaciones();
					// actualizo la vista
					actualizandoLista = true;
					Object varSeleccionada = listaVariables.getSelectedValue();
					actualizarVariables();
					listaVariables.setSelectedValue(varSeleccionada, true);
					actualizandoLista = false;
					// no puedo generar reporte porque cambiaron los parámetros
					itemGenerarReporte.setEnabled(false);
				}
			}
		} else if (source == itemAbout) {
			// muestro el diálogo de opciones
			DialogoCopyright dc = new DialogoCopyright(this);
			dc.setVisible(true);
		} else if (source == itemDocumentacion) {
			// abro la documentación con la aplicación del sistema
			if (Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				if (desktop.isSupported(Desktop.Action.OPEN)) {
					try {
						// copio el pdf de los recursos a la carpeta home del
						// usuario para poder abrirlo
						String home = System.getProperty("user.home");
						File f = new File(home, "2r_sim.pdf");
						// lo cargo de /data/2r_sim.pdf
						InputStream inputStream = getClass()
								.getResourceAsStream("/data/2r_sim.pdf");
						OutputStream out = new FileOutputStream(f);
						try {
							byte[] buf = new byte[1024];
							int len;
							while ((len = inputStream.read(buf)) > 0) {
								out.write(buf, 0, len);
							}
						} finally {
							out.close();
						}
						inputStream.close();
						desktop.open(f);
					} catch (Exception e) {
						// muestro el diálogo de ayuda
						PdfHelpDialog diag = new PdfHelpDialog();
						diag.setVisible(true);
					}
				} else {
					// muestro el diálogo de ayuda
					PdfHelpDialog diag = new PdfHelpDialog();
					diag.setVisible(true);
				}
			} else {
				// muestro el diálogo de ayuda
				PdfHelpDialog diag = new PdfHelpDialog();
				diag.setVisible(true);
			}
		} else if (source == chbxTiempoReal) {
			tiempoReal = chbxTiempoReal.isSelected();
		} else if (source == itemGenerarReporte) {
			// generar reporte
			JFileChooser fc = new JFileChooser();
			// no puede aceptar todos los archivos
			fc.setAcceptAllFileFilterUsed(false);
			// define como filefilter a los .pdf
			fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
				public boolean accept(File path) {
					if (path.isDirectory()
							|| path.getAbsolutePath().endsWith(".pdf")) {
						return true;
					}
					return false;
				}

				@Override
				public String getDescription() {
					return "PDF files (*.pdf)";
				}
			});
			fc.setSelectedFile(new File("report.pdf"));
			int resp = fc.showSaveDialog(this);
			if (resp == JFileChooser.APPROVE_OPTION) {
				try {
					// recibo el archivo seleccionado
					File file = fc.getSelectedFile();
					// si no tiene extension, se la agrego
					String name = file.getName();
					if (name.indexOf('.') == -1) {
						name = name + ".pdf";
						file = new File(file.getParentFile(), name);
					}
					PDFReporter.generarReporte(this, file.getAbsolutePath(),
							mundo, pha, phn, pcde, pcm, pr);
					// reporte exitoso
					JOptionPane.showMessageDialog(this,
							es ? "El reporte fue generado con \ufffdxito."
									: "The report was successfully generated.",
							es ? "Reporte Generado" : "Report Generated",
							JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(this,
							es ? "No se pudo completar la generaci\ufffdn del reporte."
									: "The report generation process failed.",
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if (source == itemExportarExcel) {
			JFileChooser fc = new JFileChooser();
			// no puede aceptar todos los archivos
			fc.setAcceptAllFileFilterUsed(false);
			// define como filefilter a los .xlsx
			fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
				public boolean accept(File path) {
					if (path.isDirectory()
							|| path.getAbsolutePath().endsWith(".xlsx")) {
						return true;
					}
					return false;
				}

				@Override
				public String getDescription() {
					return "Excel files (*.xlsx)";
				}
			});
			int resp = fc.showSaveDialog(this);
			if (resp == JFileChooser.APPROVE_OPTION) {
				// recibo el archivo seleccionado
				File archivo = fc.getSelectedFile();
				// si no tiene extension, se la agrego
				String name = archivo.getName();
				if (name.indexOf('.') == -1) {
					name = name + ".xlsx";
					archivo = new File(archivo.getParentFile(), name);
				}
				if (archivo.exists() && !(archivo.isFile())) {
					JOptionPane
							.showMessageDialog(
									this,
									es ? "No se puede sobre-escribir un directorio como si fuera un archivo"
											: "Cannot overwrite a directory as if it were file",
									"Error", JOptionPane.ERROR_MESSAGE);
				} else {
					try {
						Workbook wb = new XSSFWorkbook();
						Sheet sheet = wb.createSheet("2Rsim");
						// obtengo los datos de salida
						double v[] = pha.getV();
						// si no existe los datos están vacíos
						if (v == null) {
							v = new double[0];
						}
						int i = 0;
						for (double val : v) {
							// agrego el valor
							Row row = sheet.createRow(i);
							row.createCell(0).setCellValue(val);
							// actualizo el número de row
							i++;
						}
						// escribo el workbook
						FileOutputStream fileOut = new FileOutputStream(archivo);
						try {
							wb.write(fileOut);
						} finally {
							fileOut.close();
						}
						JOptionPane
								.showMessageDialog(
										this,
										es ? "Se han exportado los datos sin problemas"
												: "The data was successfully exported",
										es ? "Guardado" : "Saved",
										JOptionPane.INFORMATION_MESSAGE);
					} catch (Exception e) {
						JOptionPane.showMessageDialog(this,
								es ? "Error al exportar los datos"
										: "Error while exporting data", "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		} else if (source == itemEjemplo1 || source == itemEjemplo2) {
			boolean error = false;
			// aviso de guardado antes de cargar
			int r = JOptionPane.showConfirmDialog(this, 
					es ? "\ufffdDesea guardar el modelo actual antes de cargar el ejemplo?"
							: "Do you want to save the current model before loading the example?",
					es ? "Guardar Antes de Cargar" : "Save Before Loading",
					JOptionPane.YES_NO_CANCEL_OPTION);
			if (r == JOptionPane.YES_OPTION) {
				// si el archivo es nulo
				if (archivo == null) {
					JFileChooser fc = new JFileChooser();
					// no puede aceptar todos los archivos
					fc.setAcceptAllFileFilterUsed(false);
					// define como filefilter a los .2r
					fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
						public boolean accept(File path) {
							if (path.isDirectory()
									|| path.getAbsolutePath().endsWith(".2r")) {
								return true;
							}
							return false;
						}

						@Override
						public String getDescription() {
							return "2R files (*.2r)";
						}
					});
					int resp = fc.showSaveDialog(this);
					if (resp == JFileChooser.APPROVE_OPTION) {
						// recibo el archivo seleccionado
						File archivo = fc.getSelectedFile();
						// si no tiene extension, se la agrego
						String name = archivo.getName();
						if (name.indexOf('.') == -1) {
							name = name + ".2r";
							archivo = new File(archivo.getParentFile(), name);
						}
						if (archivo.exists() && !(archivo.isFile())) {
							error = true;
							JOptionPane
									.showMessageDialog(
											this,
											es ? "No se puede sobre-escribir un directorio como si fuera un archivo"
													: "Cannot overwrite a directory as if it were file",
											"Error", JOptionPane.ERROR_MESSAGE);
						} else {
							try {
								// escribo el mundo
								guardarModelo(archivo);
								JOptionPane
										.showMessageDialog(
												this,
												es ? "Se ha guardado el modelo sin problemas"
														: "The model has been successfully saved",
												es ? "Guardado" : "Saved",
												JOptionPane.INFORMATION_MESSAGE);
							} catch (Exception e) {
								error = true;
								JOptionPane
										.showMessageDialog(
												this,
												es ? "Error al guardar el modelo"
														: "Error saving the model",
												"Error",
												JOptionPane.ERROR_MESSAGE);
							}
						}
					} else {
						error = true;
					}
				} else {
					try {
						// escribo el mundo
						guardarModelo(archivo);
						JOptionPane
								.showMessageDialog(
										this,
										es ? "Se ha guardado el modelo sin problemas"
												: "The model has been successfully saved",
										es ? "Guardado" : "Saved",
										JOptionPane.INFORMATION_MESSAGE);
					} catch (Exception e) {
						error = true;
						JOptionPane.showMessageDialog(this,
								es ? "Error al guardar el modelo"
										: "Error saving the model", "Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			} else if (r == JOptionPane.CANCEL_OPTION) {
				error = true;
			}
			if (!error) {
				if (source == itemEjemplo2) {
					// es el ejemplo 2
					mundo = new MundoSimulacion();
					// cargo la ecuación
					mundo.cambiarEcuacion("((-1*w*b)/(8*L^2))*(12*(e^2)*L-4*e^3+(b^2)*(L-e)-8*e*L^2)");
					// agrego las variables
					try {
						mundo.agregarVariable("L");
						mundo.agregarVariable("b");
						mundo.agregarVariable("e");
						mundo.agregarVariable("w");
					} catch (Exception e1) {
						// no debería ocurrir: los nombres de las variables son
						// válidos
					}
					// ahora cargo las variables solas (ya agregadas) para
					// colocarle distribución
					// variable L
					Variable L = new Variable();
					L.setNombre("L");
					L.setTipo(9);
					L.setParam1(20);
					// variable b
					Variable b = new Variable();
					b.setNombre("b");
					b.setTipo(12);
					b.setParam1(5);
					b.setParam2(3);
					b.setParam3(5);
					b.setParam4(20);
					// variable e
					Variable e = new Variable();
					e.setNombre("e");
					e.setTipo(5);
					e.setParam1(10);
					e.setParam2(1);
					// variable w
					Variable w = new Variable();
					w.setNombre("w");
					w.setTipo(8);
					w.setParam1(10);
					w.setParam2(18);
					// seteo las variables en el mundo
					mundo.darVariables().clear();
					mundo.darVariables().add(L);
					mundo.darVariables().add(b);
					mundo.darVariables().add(e);
					mundo.darVariables().add(w);
					// actualizo la vista
					actualizarVariables();
					inicializarComboDistribuciones();
					txtEcuacion.setText(mundo.darEcuacion());
					radioConocidas.setSelected(mundo.getConocidas());
					radioDesconocidas.setSelected(!mundo.getConocidas());
					tablaCorrelaciones.setModel(mundo);
					JOptionPane
							.showMessageDialog(
									this,
									es ? "Se ha cargado el ejemplo sin problemas"
											: "The example has been successfully loaded",
									es ? "Cargado" : "Loaded",
									JOptionPane.INFORMATION_MESSAGE);
					itemGenerarReporte.setEnabled(false);
					archivo = null;
					setTitle(es ? "2R Sim" : "2R Sim");
				} else if (source == itemEjemplo1) {
					// es el ejemplo 1
					mundo = new MundoSimulacion();
					// cargo la ecuación
					mundo.cambiarEcuacion("L*R*P-(K+L*C)");
					// agrego las variables
					try {
						mundo.agregarVariable("C");
						mundo.agregarVariable("K");
						mundo.agregarVariable("L");
						mundo.agregarVariable("P");
						mundo.agregarVariable("R");
					} catch (Exception e1) {
						// no debería ocurrir: los nombres de las variables son
						// válidos
					}
					// ahora cargo las variables solas (ya agregadas) para
					// colocarle distribución
					// variable C
					Variable C = new Variable();
					C.setNombre("C");
					C.setTipo(8);
					C.setParam1(0.2);
					C.setParam2(0.8);
					// variable K
					Variable K = new Variable();
					K.setNombre("K");
					K.setTipo(9);
					K.setParam1(800);
					// variable L
					Variable L = new Variable();
					L.setNombre("L");
					L.setTipo(8);
					L.setParam1(1200);
					L.setParam2(1800);
					// variable P
					Variable P = new Variable();
					P.setNombre("P");
					P.setTipo(11);
					P.setParam1(47);
					P.setParam2(60);
					P.setParam3(50);
					// variable R
					Variable R = new Variable();
					R.setNombre("R");
					R.setTipo(5);
					R.setParam1(0.03);
					R.setParam2(0.01);
					// seteo las variables en el mundo
					mundo.darVariables().clear();
					mundo.darVariables().add(C);
					mundo.darVariables().add(K);
					mundo.darVariables().add(L);
					mundo.darVariables().add(P);
					mundo.darVariables().add(R);
					// actualizo la vista
					actualizarVariables();
					inicializarComboDistribuciones();
					txtEcuacion.setText(mundo.darEcuacion());
					radioConocidas.setSelected(mundo.getConocidas());
					radioDesconocidas.setSelected(!mundo.getConocidas());
					tablaCorrelaciones.setModel(mundo);
					JOptionPane
							.showMessageDialog(
									this,
									es ? "Se ha cargado el ejemplo sin problemas"
											: "The example has been successfully loaded",
									es ? "Cargado" : "Loaded",
									JOptionPane.INFORMATION_MESSAGE);
					itemGenerarReporte.setEnabled(false);
					archivo = null;
					setTitle(es ? "2R Sim" : "2R Sim");
				}
			}
		} else if (source == item2RData) {
			// crear interfaz data
			InterfazSpreadsheet is = new InterfazSpreadsheet();
			is.setVisible(true);
		} else if (source == item2RRel) {
			// crear interfaz rel
			InterfazRel ir = new InterfazRel();
			ir.setVisible(true);
		} else if (source == item2RLCA) {
			// crear interfaz LCA
			InterfazLCA il = new InterfazLCA();
			il.setVisible(true);
		} else if (source == item2RNet) {
			// crear interfaz net
			InterfazNet in = new InterfazNet();
			in.setVisible(true);
		} else if (source == itemRandomEventsInTime1) {
			// generar aleatorios de shocks en el tiempo
			DialogoRandomEventsTime1 diag = new DialogoRandomEventsTime1(this);
			diag.setVisible(true);
		} else if (source == itemRandomEventsInTime2) {
			// generar aleatorios de series de tiempo no correlacionadas
			DialogoRandomEventsTime2 diag = new DialogoRandomEventsTime2(this);
			diag.setVisible(true);
		} else if (source == itemRandomEventsInSpace) {
			// generar aleatorios de eventos en el espacio
			DialogoRandomEventsSpace diag = new DialogoRandomEventsSpace(this);
			diag.setVisible(true);
		} else if (source == itemRandomWalk) {
			// generar caminata aleatoria
			DialogoRandomWalk diag = new DialogoRandomWalk(this);
			diag.setVisible(true);
		} else if (source == itemRandomFields) {
			// generar aleatorios campos aleatorios
			DialogoRandomFields diag = new DialogoRandomFields(this);
			diag.setVisible(true);
		}
	}

	/**
	 * Actualizo las variables.
	 */
	private void actualizarVariables() {
		modeloVariables.removeAllElements();
		for (Variable var : mundo.darVariables()) {
			modeloVariables.addElement(var);
		}
	}

	/**
	 * Método que me setea el modelo distribuciones de forma ordenada por nombre de la distribucion.
	 */
	private void inicializarComboDistribuciones() {
		actualizandoCombo = true;
		modeloDistribuciones.removeAllElements();
		if (mundo.getConocidas()) {
			elementos = new ArrayList<TipoDistribucion>();
			elementos.add(new TipoDistribucion(0,
					"Binomial"));
			elementos.add(new TipoDistribucion(1,
					(es ? "Chi Cuadrada" : "Chi Square")));
			elementos.add(new TipoDistribucion(2,
					(es ? "Exponencial" : "Exponential")));
			elementos.add(new TipoDistribucion(3,
					(es ? "Distribuci\ufffdn F" : "F-Distribution")));
			elementos.add(new TipoDistribucion(4, "Gamma"));
			elementos.add(new TipoDistribucion(5, "Normal"));
			elementos.add(new TipoDistribucion(6, "Poisson"));
			elementos.add(new TipoDistribucion(7,
					(es ? "T de Student" : "Student's T")));
			elementos.add(new TipoDistribucion(8,
					(es ? "Uniforme" : "Uniform")));
			elementos.add(new TipoDistribucion(9,
					(es ? "Determin\ufffdstica" : "Deterministic")));
			elementos.add(new TipoDistribucion(10,
					"Lognormal"));
			elementos.add(new TipoDistribucion(11,
					"Triangular"));
			elementos.add(new TipoDistribucion(12, "Beta"));
			elementos.add(new TipoDistribucion(13, "Weibull"));
			elementos.add(new TipoDistribucion(14, "Gumbel"));
			elementos.add(new TipoDistribucion(15,
					"Logistic"));
			elementos.add(new TipoDistribucion(16, "Pareto"));
			elementos.add(new TipoDistribucion(17,
					(es ? "Hipergeom\ufffdtrica" : "Hypergeometric")));
			elementos.add(new TipoDistribucion(18,
					(es ? "Binomial Negativa" : "Negative Binomial")));
			elementos.add(new TipoDistribucion(19,
					(es ? "Geom\ufffdtrica" : "Geometric")));
			elementos.add(new TipoDistribucion(
					20,
					(es ? "Uniforme Discreta" : "Discrete Uniform")));
			// las ordeno alfabéticamente por lo que hago esto
			Collections.sort(elementos);
			// las agrego
			for (TipoDistribucion td : elementos) {
				modeloDistribuciones.addElement(td);
			}
			// agrego los paneles con los gráficos de salida
			// si por alguna razón estaba la pestaña desconocida, la elimino
			tabbedPane.remove(phn);
			tabbedPane.remove(pha);
			tabbedPane.remove(pcm);
			tabbedPane.remove(pcde);
			tabbedPane.remove(pr);
			tabbedPane.add(pcm, es ? "Conv. Media" : "Mean Conv.", 1);
			tabbedPane
					.add(pcde, es ? "Conv. Desv. Est." : "Std. Dev. Conv.", 2);
			tabbedPane
					.add(phn, es ? "Hist. Normalizado" : "Normalized Hist.", 3);
			tabbedPane.add(pha, es ? "Hist. Acumulado" : "Cumulative Hist.", 4);
			tabbedPane.add(pr, es ? "Estad\ufffdsticas" : "Statistics", 5);
		} else {
			modeloDistribuciones.addElement(new TipoDistribucion(
					21, (es ? "Desconocida" : "Unknown")));
			// quito los paneles gráficos y dejo únicamente las estadísticas
			tabbedPane.remove(phn);
			tabbedPane.remove(pha);
			tabbedPane.remove(pcm);
			tabbedPane.remove(pcde);
			tabbedPane.remove(pr);
			tabbedPane.add(pr, es ? "Estad\ufffdsticas" : "Statistics", 1);
		}
		actualizandoCombo = false;
	}

	/**
	 * Método principal encargado de arrancar el programa.
	 * 
	 * @param args
	 *            Argumentos de consola.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (Exception e) {
		}
		// Creo la interfaz
		InterfazSimulacion is = new InterfazSimulacion();
		is.setVisible(true);
	}

	@Override
	public void changedUpdate(DocumentEvent event) {
		Object source = event.getDocument();
		if (txtEcuacion.getDocument() == source) {
			mundo.cambiarEcuacion(txtEcuacion.getText());
			itemGenerarReporte.setEnabled(false);
		}
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		changedUpdate(event);
	}

	@Override
	public void removeUpdate(DocumentEvent event) {
		changedUpdate(event);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// verifico que no se haya hecho un cambio programático
		if (!actualizandoLista) {
			Object obj = listaVariables.getSelectedValue();
			if (obj != null) {
				actualizarInfoVariable((Variable) obj);
			} else {
				deshabilitarInfoVariable();
			}
		}
	}

	@Override
	public void contentsChanged(ListDataEvent event) {
		// verifico que no se haya hecho un cambio programático
		if (!actualizandoLista) {
			Object obj = listaVariables.getSelectedValue();
			if (obj != null) {
				actualizarInfoVariable((Variable) obj);
			} else {
				deshabilitarInfoVariable();
			}
		}
	}

	@Override
	public void intervalAdded(ListDataEvent event) {
		contentsChanged(event);
	}

	@Override
	public void intervalRemoved(ListDataEvent event) {
		contentsChanged(event);
	}

	/**
	 * Método que actualiza las variables en función de si pusieron conocidas o
	 * desconocidas.
	 */
	private void cambioConocidas() {
		// ya no puedo generar reporte
		itemGenerarReporte.setEnabled(false);
		if (mundo.getConocidas()) {
			// cambio las desconocidas por determinísticas
			for (Variable v : mundo.darVariables()) {
				if (v.getTipo() == 21) {
					v.setTipo(9);
					v.setParam1(0);
					v.setParam2(0);
					v.setParam3(0);
					v.setParam4(0);
				}
			}
		} else {
			// cambio las no desconocidas por desconocidas
			for (Variable v : mundo.darVariables()) {
				if (v.getTipo() != 21) {
					v.setTipo(21);
					v.setParam1(0);
					v.setParam2(0);
					v.setParam3(0);
					v.setParam4(0);
				}
			}
		}
		// actualizo la vista
		actualizandoLista = true;
		Object varSeleccionada = listaVariables.getSelectedValue();
		actualizarVariables();
		if (varSeleccionada != null) {
			listaVariables.setSelectedValue(varSeleccionada, true);
			actualizarInfoVariable((Variable) varSeleccionada);
		} else {
			actualizarInfoVariable(null);
		}
		actualizandoLista = false;
	}

	/**
	 * Método encargado de actualizar la información de la variable.
	 * 
	 * @param var
	 *            Variable a mostrar información.
	 */
	private void actualizarInfoVariable(Variable var) {
		// deshabilito primero todo
		deshabilitarInfoVariable();
		// inicializo el combo
		inicializarComboDistribuciones();
		// si var es diferente de null entonces hay que mostrar cosas
		if (var != null) {
			comboDistribuciones.setEnabled(true);
			comboDistribuciones.setVisible(true);
			labDistribucion.setVisible(true);
			comboDistribuciones.setSelectedIndex(modeloDistribuciones
					.getIndexOf(new TipoDistribucion(var.getTipo(), "")));
			switch (var.getTipo()) {
			case 0:
				labParam1.setText("p");
				labParam2.setText("n");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(((int) var.getParam2()) + "");
				txtParam2.setEditable(true);
				break;
			case 1:
				labParam1.setText((es ? "Grados Lib." : "D.O.F"));
				txtParam1.setText(((int) var.getParam1()) + "");
				txtParam1.setEditable(true);
				break;
			case 2:
				labParam1.setText("Lambda");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				break;
			case 3:
				labParam1.setText((es ? "Grados Lib. 1" : "D.O.F 1"));
				labParam2.setText((es ? "Grados Lib. 2" : "D.O.F 2"));
				txtParam1.setText(((int) var.getParam1()) + "");
				txtParam1.setEditable(true);
				txtParam2.setText(((int) var.getParam2()) + "");
				txtParam2.setEditable(true);
				break;
			case 4:
				labParam1.setText((es ? "Alfa" : "Alpha"));
				labParam2.setText("Lambda");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				break;
			case 5:
				labParam1.setText((es ? "Media" : "Mean"));
				labParam2.setText((es ? "Desv. Est." : "Std. Dev."));
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				break;
			case 6:
				labParam1.setText("Lambda");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				break;
			case 7:
				labParam1.setText((es ? "Grados Lib." : "D.O.F"));
				txtParam1.setText(((int) var.getParam1()) + "");
				txtParam1.setEditable(true);
				break;
			case 8:
				labParam1.setText("Min.");
				labParam2.setText("Max.");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				break;
			case 9:
				labParam1.setText((es ? "Valor" : "Value"));
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				break;
			case 10:
				labParam1.setText((es ? "media" : "mean"));
				labParam2.setText((es ? "desv.std." : "std.dev."));
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				break;
			case 11:
				labParam1.setText("a");
				labParam2.setText("b");
				labParam3.setText((es ? "Moda" : "Mode"));
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				txtParam3.setText(var.getParam3() + "");
				txtParam3.setEditable(true);
				break;
			case 12:
				labParam1.setText((es ? "Alfa" : "Alpha"));
				labParam2.setText("Beta");
				labParam3.setText("a");
				labParam4.setText("b");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				txtParam3.setText(var.getParam3() + "");
				txtParam3.setEditable(true);
				txtParam4.setText(var.getParam4() + "");
				txtParam4.setEditable(true);
				break;
			case 13:
				labParam1.setText((es ? "Alfa" : "Alpha"));
				labParam2.setText("Lambda");
				labParam3.setText("Delta");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				txtParam3.setText(var.getParam3() + "");
				txtParam3.setEditable(true);
				break;
			case 14:
				labParam1.setText("Beta");
				labParam2.setText("Delta");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				break;
			case 15:
				labParam1.setText((es ? "Alfa" : "Alpha"));
				labParam2.setText("Lambda");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				break;
			case 16:
				labParam1.setText((es ? "Alfa" : "Alpha"));
				labParam2.setText("Beta");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				break;
			case 17:
				labParam1.setText("m");
				labParam2.setText("l");
				labParam3.setText("k");
				txtParam1.setText(((int) var.getParam1()) + "");
				txtParam1.setEditable(true);
				txtParam2.setText(((int) var.getParam2()) + "");
				txtParam2.setEditable(true);
				txtParam3.setText(((int) var.getParam3()) + "");
				txtParam3.setEditable(true);
				break;
			case 18:
				labParam1.setText("Gamma");
				labParam2.setText("p");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				break;
			case 19:
				labParam1.setText("p");
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				break;
			case 20:
				labParam1.setText("Min.");
				labParam2.setText("Max.");
				txtParam1.setText(((int) var.getParam1()) + "");
				txtParam1.setEditable(true);
				txtParam2.setText(((int) var.getParam2()) + "");
				txtParam2.setEditable(true);
				break;
			case 21:
				labParam1.setText((es ? "Media" : "Mean"));
				labParam2.setText((es ? "Desv. Est." : "Std. Dev."));
				txtParam1.setText(var.getParam1() + "");
				txtParam1.setEditable(true);
				txtParam2.setText(var.getParam2() + "");
				txtParam2.setEditable(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Método que deshabilita la información de la variable que se muestra en la
	 * interfaz porque no hay ninguna variable seleccionada.
	 */
	private void deshabilitarInfoVariable() {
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
	 * Método que inicializa la simulación de forma indicada. Solo incluye las
	 * variables utilizadas en la ecuación.
	 * 
	 * @param n
	 *            Número de iteraciones.
	 * @param tipoSimulacion
	 *            Tipo de simulación.
	 */
	public void iniciarSimulacion(String n, int tipoSimulacion) {
		try {
			// obtengo las variables utilizadas en la ecuación
			ArrayList<Variable> variables = new ArrayList<Variable>();
			for (int j = 0; j < mundo.darVariables().size(); j++) {
				Variable v = mundo.darVariables().get(j);
				// primera ocurrencia
				int index = mundo.darEcuacion().indexOf(v.getNombre());
				boolean agregada = false;
				while (index != -1 && !agregada) {
					// verifico que no sea una mención a una variable cuyo
					// nombre sea más largo y contenga la variable actual
					boolean agregar = true;
					for (int i = 0; i < mundo.darVariables().size() && agregar; i++) {
						Variable x = mundo.darVariables().get(i);
						int temp = mundo.darEcuacion().indexOf(
								x.getNombre(),
								index
										- (x.getNombre().length() - v
												.getNombre().length()));
						if (x.getNombre().length() > v.getNombre().length()
								&& temp != -1
								&& temp < index + v.getNombre().length()) {
							agregar = false;
						}
					}
					if (agregar) {
						// ya se ha encontrado una mención válida, no se
						// agrega de nuevo
						agregada = true;
						variables.add(v);
					}
					// siguiente ocurrencia
					index = mundo.darEcuacion().indexOf(v.getNombre(),
							index + 1);
				}
			}

			// obtengo el nombre de las variables utilizadas para filtrar las
			// correlaciones
			final ArrayList<String> filtradas = new ArrayList<String>();
			for (Variable v : variables) {
				filtradas.add(v.getNombre());
			}

			// obtengo el número de iteraciones
			int num;

			// según el tipo de simulación se comporta diferente
			if (tipoSimulacion == SIMULACION_LATIN_HYPERCUBE_ORTOGONAL) {
				// el número de iteraciones debe ser múltiplo de 2^N
				int x = (int) Math.pow(2, variables.size());
				// si no es multiplo de ese entonces lo ajusto
				if (Integer.parseInt(n) % x != 0) {
					num = (1 + (Integer.parseInt(n) / x)) * x;
				} else {
					num = Integer.parseInt(n);
				}
				te = new ThreadEjecutarLatinHypercubeOrtogonal(this, num,
						variables, mundo.darEcuacion(), tiempoReal, pha, phn,
						pcm, pcde, pr, mundo.darCholesky(filtradas),
						mundo.darCorrelacionadas(filtradas));
			} else if (tipoSimulacion == SIMULACION_LATIN_HYPERCUBE) {
				// convierto el string a entero
				num = Integer.parseInt(n);
				te = new ThreadEjecutarLatinHypercube(this, num, variables,
						mundo.darEcuacion(), tiempoReal, pha, phn, pcm, pcde,
						pr, mundo.darCholesky(filtradas),
						mundo.darCorrelacionadas(filtradas));
			} else if (tipoSimulacion == SIMULACION_MONTE_CARLO) {
				// convierto el string a entero
				num = Integer.parseInt(n);
				te = new ThreadEjecutarMonteCarlo(this, num, variables,
						mundo.darEcuacion(), tiempoReal, pha, phn, pcm, pcde,
						pr, mundo.darCholesky(filtradas),
						mundo.darCorrelacionadas(filtradas));
			} else if (tipoSimulacion == SIMULACION_ROSENBLUETH) {
				// el número de iteraciones es 2^N, no lo dejo
				// seleccionar y me baso en eso
				num = (int) Math.pow(2, variables.size());
				te = new ThreadEjecutarRosenblueth(this, variables,
						mundo.darEcuacion(), tiempoReal, pha, phn, pcm, pcde,
						pr);
			} else {
				num = 0;
			}

			final int numIteraciones = num;
			// dejo visible el panel de convergencia media
			tabbedPane.setSelectedIndex(1);
			// empieza el thread
			te.start();
			// obtengo la instancia de esta interfaz
			final InterfazSimulacion temp = this;
			// muestro el progress monitor
			progressDialog = new ProgressMonitor(this,
					(es ? "Preparando..." : "Preparing..."), null, 0,
					numIteraciones);
			// y empiezo a hacer monitoreo
			activityMonitor = new Timer(0, new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					int actual = te.getK();
					progressDialog.setProgress(actual);
					if (actual == numIteraciones || progressDialog.isCanceled()) {
						if (progressDialog.isCanceled()) {
							te.parar = true;
						}
						activityMonitor.stop();
						progressDialog.close();
						// lanzo ahora el monitoreo de la ejecución
						progressDialog = new ProgressMonitor(temp,
								(es ? "Ejecutando..." : "Running..."), null, 0,
								numIteraciones);
						activityMonitor = new Timer(50, new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								int actual = te.getI();
								progressDialog.setProgress(actual);
								if (actual == numIteraciones
										|| progressDialog.isCanceled() || te.parar) {
									if (progressDialog.isCanceled()) {
										te.parar = true;
									}
									activityMonitor.stop();
									progressDialog.close();
								}
							}
						});
						activityMonitor.start();
					}
				}
			});
			activityMonitor.start();
			// como tengo resultados disponibles, habilito reporte
			itemGenerarReporte.setEnabled(true);
			itemExportarExcel.setEnabled(true);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			itemGenerarReporte.setEnabled(false);
			itemExportarExcel.setEnabled(false);
		}
	}

	/** Writes the model to the file, closing it also when writing fails. */
	private void guardarModelo(File destino) throws Exception {
		try (FileOutputStream fos = new FileOutputStream(destino)) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			mundo.write(oos);
			oos.close();
		}
	}

	@Override
	public void dispose() {
		// aviso de guardado antes de cerrar
		int r = JOptionPane.showConfirmDialog(this, 
				es ? "\ufffdDesea guardar el modelo actual antes de cerrar el programa?"
						: "Do you want to save the current model before closing?",
				es ? "Guardar Antes de Cerrar" : "Save Before Closing",
				JOptionPane.YES_NO_CANCEL_OPTION);
		if (r == JOptionPane.YES_OPTION) {
			// si el archivo es nulo
			if (archivo == null) {
				JFileChooser fc = new JFileChooser();
				// no puede aceptar todos los archivos
				fc.setAcceptAllFileFilterUsed(false);
				// define como filefilter a los .2r
				fc.setFileFilter(new javax.swing.filechooser.FileFilter() {
					public boolean accept(File path) {
						if (path.isDirectory()
								|| path.getAbsolutePath().endsWith(".2r")) {
							return true;
						}
						return false;
					}

					@Override
					public String getDescription() {
						return "2R files (*.2r)";
					}
				});
				int resp = fc.showSaveDialog(this);
				if (resp == JFileChooser.APPROVE_OPTION) {
					// recibo el archivo seleccionado
					File archivo = fc.getSelectedFile();
					// si no tiene extension, se la agrego
					String name = archivo.getName();
					if (name.indexOf('.') == -1) {
						name = name + ".2r";
						archivo = new File(archivo.getParentFile(), name);
					}
					if (archivo.exists() && !(archivo.isFile())) {
						JOptionPane
								.showMessageDialog(
										this,
										es ? "No se puede sobre-escribir un directorio como si fuera un archivo"
												: "Cannot overwrite a directory as if it were file",
										"Error", JOptionPane.ERROR_MESSAGE);
					} else {
						try {
							// escribo el mundo
							guardarModelo(archivo);
							JOptionPane
									.showMessageDialog(
											this,
											es ? "Se ha guardado el modelo sin problemas"
													: "The model has been successfully saved",
											es ? "Guardado" : "Saved",
											JOptionPane.INFORMATION_MESSAGE);
							super.dispose();
						} catch (Exception e) {
							JOptionPane.showMessageDialog(this,
									es ? "Error al guardar el modelo"
											: "Error saving the model", "Error",
									JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			} else {
				try {
					// escribo el mundo
					guardarModelo(archivo);
					JOptionPane
							.showMessageDialog(
									this,
									es ? "Se ha guardado el modelo sin problemas"
											: "The model has been successfully saved",
									es ? "Guardado" : "Saved",
									JOptionPane.INFORMATION_MESSAGE);
					super.dispose();
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this,
							es ? "Error al guardar el modelo"
									: "Error saving the model", "Error",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		} else if (r == JOptionPane.NO_OPTION) {
			// si no quiere guardar entonces dejo cerrar
			super.dispose();
		}
	}

}
