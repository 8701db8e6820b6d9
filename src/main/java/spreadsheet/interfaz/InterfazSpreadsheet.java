/*
 * Builds the main Swing window of a series-analysis program: a ModeloTabla model is shown in an
 * editable table, and every menu item and button reports to this frame's actionPerformed, which
 * picks a branch by comparing the event source. Saving and loading hand object streams to the
 * model's write and read. Imports from delimited text or from .xls/.xlsx workbooks read through
 * Apache POI keep only cells that parse as doubles. Each analysis swaps its result tabs into the
 * tabbed pane after the fixed Main tab and records ultimoAnalisis and ultimasSeriesAnalizadas for
 * callers such as the report generator. The clustering methods recurse to build a tree of clusters
 * and show it in a dialog whose buttons come back here through graphTree and analyzeTree.
 */
package spreadsheet.interfaz;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import lca.interfaz.InterfazLCA;

import net.torsavik.InterfazNet;
import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;
import net.sf.javaml.distance.EuclideanDistance;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import rel.interfaz.InterfazRel;

import simulacion.interfaz.DialogoCopyright;
import simulacion.interfaz.Idioma;
import simulacion.interfaz.InterfazSimulacion;
import simulacion.interfaz.PanelHistogramaAcumulado;
import simulacion.interfaz.PanelHistogramaNormalizado;
import simulacion.interfaz.PdfHelpDialog;
import simulacion.mundo.CalculadorEstadisticas;

import spreadsheet.mundo.Cluster;
import spreadsheet.mundo.CustomDenseInstance;
import spreadsheet.mundo.CustomPCA;
import spreadsheet.mundo.KMeans;
import spreadsheet.mundo.KMedoids;
import spreadsheet.mundo.ModeloTabla;
import spreadsheet.mundo.Serie;
import spreadsheet.mundo.SpectralClusterer;
import spreadsheet.mundo.ThreadBootstrap;
import spreadsheet.regresiones.ThreadEjecutarRegresion;
import spreadsheet.reports.PDFReporter;

/**
 * Frame that also acts as the one ActionListener for its own controls: each item registers this,
 * and actionPerformed tests the source by identity, so a new control needs both a field and a
 * matching branch. Closing the window by any route ends up in the overridden dispose, which asks
 * about saving first and can keep the window open.
 */
public class InterfazSpreadsheet extends JFrame implements ActionListener
{
    /**
	 * UID
	 */
	private static final long serialVersionUID = 1L;

	/**
     * Tipos de análisis
     */
    public final static byte SINGLE_SERIES = 0;
    /**
     * These codes are the only values that the analysis branches below store in ultimoAnalisis.
     * getUltimoAnalisis hands them to other classes, so a new kind of analysis needs its own
     * distinct code here.
     */
    public final static byte BOOTSTRAP = 1;
    public final static byte CORRELATION = 2;
    public final static byte REGRESSION = 3;
    public final static byte PCA = 4;
    /**
     * Starts at -1, which is none of the codes above, so a reader can tell that no analysis has
     * been shown yet. Only the single-series, bootstrap, correlation and regression branches and
     * the pca method change it. Each of them does so only after its checks pass and its tabs are
     * in place.
     */
    private byte ultimoAnalisis = -1; // 0 - One series - 1 - bootstrap - 2 - correlation - 3 - regression - 4 - PCA
    
    /**
     * Mundo de la aplicación
     */
    private ModeloTabla mundo;

    /**
     * Tabla para mostrar los datos
     */
    private simulacion.interfaz.JTableCustom tabla;
    
    /**
     * Controlador para copiar y pegar desde Excel
     */
    private ExcelAdapter excelAdapter;
    
    /**
     * Menu Guardar
     */
    private JMenuItem itemGuardar;
    
    /**
     * Menu Guardar Como
     */
    private JMenuItem itemGuardarComo;

    /**
     * Menu Cerrar
     */
    private JMenuItem itemCerrar;
    
    /**
     * Menu Nuevo
     */
    private JMenuItem itemNuevo;
    
    /**
     * Menu cargar
     */
    private JMenuItem itemCargar;
    
    /**
     * Menu About
     */
    private JMenuItem itemAbout;

    /**
     * Menu Documentacion
     */
    private JMenuItem itemDocumentacion;
    
    /**
     * Menu agregar serie
     */
    private JMenuItem itemAgregarSerie;

    /**
     * Boton agregar serie
     */
    private JButton butAgregarSerie;
    
    /**
     * Menu eliminar serie
     */
    private JMenuItem itemEliminarSerie;
    
    /**
     * Menu leer archivo delimitado
     */
    private JMenuItem itemLeerArchivo;
    
    /**
     * Menu analizar
     */
    private JMenuItem itemAnalizar;
    
    /**
     * Menu bootstrap
     */
    private JMenuItem itemBootstrap;
    
    /**
     * Menu regresion
     */
    private JMenuItem itemRegresion;
    
    /**
     * Menu correlacion
     */
    private JMenuItem itemCorrelacion;
    
    /**
     * Item de PCA
     */
    private JMenuItem itemPCA;
    
    /**
     * Menu clustering
     */
    private JMenuItem itemClustering;
    
    /**
     * Menu One-Way ANOVA
     */
    private JMenuItem itemOneWayANOVA;
    
    /**
     * Menu Two-Way ANOVA
     */
    private JMenuItem itemTwoWayANOVA;
    
    /**
     * Menu generar reporte PDF
     */
    private JMenuItem itemGenerarReporte;
    
    /**
     * Menu exportar datos a Excel
     */
    private JMenuItem itemExportarExcel;
    
    /**
     * Menu pegar excel
     */
    private JMenuItem itemPegarExcel;
    
    /**
     * Ejemplo 1
     */
    private JMenuItem itemEjemplo1;
    
    /**
     * Ejemplo 2
     */
    private JMenuItem itemEjemplo2;
    
    /**
     * Ejemplo 3
     */
    private JMenuItem itemEjemplo3;
    
    /**
     * Ejemplo 4
     */
    private JMenuItem itemEjemplo4;
    
    /**
     * Ejemplo 5
     */
    private JMenuItem itemEjemplo5;
    
    /**
     * 2R Sim
     */
    private JMenuItem item2RSim;
    
    /**
     * 2R Rel
     */
    private JMenuItem item2RRel;
    
    /**
     * 2R LCA
     */
    private JMenuItem item2RLCA;
    
    /**
     * 2R Net
     */
    private JMenuItem item2RNet;
    
    /**
     * Time series tools
     */
    private JMenuItem itemCrossCorrelation;
    /**
     * Each of these time-series items opens a dialog that receives this frame. The item's branch
     * opens it only when the model has enough series: at least two for cross-correlation, at least
     * one for the others.
     */
    private JMenuItem itemAutoCorrelation;
    private JMenuItem itemMovingAverage;
    private JMenuItem itemFourier;
    
    /**
     * Filtros
     */
    private JCheckBoxMenuItem chbxPolynomial;
    /**
     * Each check box stands for one regression type code that the filter branch hands to the
     * regression panel: polynomial 0, polyexponential 1, polylogarithmic 2, simple linear 3,
     * complex linear 4, non-linear 5. They are created selected and are set back to selected
     * whenever a new regression starts, so the filter never starts out hiding a type.
     */
    private JCheckBoxMenuItem chbxPolyexponential;
    private JCheckBoxMenuItem chbxPolylogarithmic;
    private JCheckBoxMenuItem chbxSimpleLinear;
    private JCheckBoxMenuItem chbxComplexLinear;
    private JCheckBoxMenuItem chbxNonLinear;
    
    /**
     * Archivo del mundo presentado
     */
    private File archivo;
    
    /**
     * Indica si el idioma es español
     */
    private boolean es = Idioma.isEs( );
    
    /**
     * Panel de histograma normalizado
     */
    private PanelHistogramaNormalizado phn;
    
    /**
     * Panel de histograma acumulado
     */
    private PanelHistogramaAcumulado pha;
    
    /**
     * Panel de resultados
     */
    private PanelResultados pr;
    
    /**
     * Panel de regresiones
     */
    private PanelRegresiones preg;
    
    /**
     * Panel de correlación
     */
    private PanelCorrelacion pcorr;
    
    /**
     * Panel de PCA
     */
    private PanelPCA ppca;
    
    /**
     * Tabbed pane
     */
    private JTabbedPane tabbedPane;
    
    /**
     * Menu filters
     */
    private JMenu menuFilters;
    
    /**
     * Scroll pane to put the regression panel in
     */
    private JScrollPane scrollReg;
    
    /**
     * Scroll pane to put the PCA panel in
     */
    private JScrollPane scrollPCA;
    
    /**
     * Ultimas series analizadas
     */
    private ArrayList<Serie> ultimasSeriesAnalizadas;
    
    /**
     * Dialogo para trees (for clustering)
     */
    private JDialog dialogoTree;
    
    /**
     * Tree del dialogo
     */
    private JTree tree;
    
    /**
     * Botón para graficar un nodo del tree
     */
    private JButton butGraphTree1;
    
    /**
     * Botón para graficar un nodo del tree
     */
    private JButton butGraphTree2;
    
    /**
     * Botón para analizar un nodo del tree
     */
    private JButton butAnalyzeTree1;
    
    /**
     * Botón para analizar un nodo del tree
     */
    private JButton butAnalyzeTree2;
    
    /**
     * Nombres de los atributos usados en el clustering
     */
    private String[] nombresClustering;
    
    /**
     * Constructor de la clase principal
     */
    public InterfazSpreadsheet( )
    {
        // Frame set-up comes first, then the menus, then the model, the table and the result
        // panels. The panels must exist before any menu action can fire, and that holds because
        // nothing is visible until main calls setVisible.
        super( );
        
        // With no file attached, Save takes the Save As branch and asks for a path. The field is
        // set only after a successful save or open.
        archivo = null;
        
        // The list is created once and is afterwards only cleared and refilled, never replaced. So
        // a reference obtained from getUltimasSeriesAnalizadas keeps showing the latest analysis's
        // series.
        ultimasSeriesAnalizadas = new ArrayList<Serie>( );
        
        // Crea la ventana principal
        setIconImage( new ImageIcon( getClass( ).getResource( "/data/icon.png" ) ).getImage( ) );  
        // DISPOSE_ON_CLOSE makes the close button call dispose. The override below asks about
        // saving and calls super.dispose only on No or after a successful save, so Cancel keeps
        // the window open.
        setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
        // The frame has a fixed 600x600 size with a FlowLayout. The tabbed pane's preferred size
        // of 600x550, set further down, is sized to fit inside it under the menu bar.
        setResizable( false );
        setTitle( es ? "2R Data" : "2R Data" );
        setSize( new Dimension( 600, 600 ) );
        setLayout( new FlowLayout( ) );
        // A null argument centres the frame on the screen.
        setLocationRelativeTo( null );
        
        // Crea el menu bar
        JMenuBar menuBar = new JMenuBar( );
        
        // Crea el menu Archivo
        JMenu menuArchivo = new JMenu( es ? "Archivo" : "File" );
        // The file items do no work of their own. Their actions live in actionPerformed, where
        // Save with no attached file falls through to the same branch as Save As.
        itemCargar = new JMenuItem( es ? "Abrir" : "Open" );
        itemNuevo = new JMenuItem( es ? "Nuevo" : "New" );
        itemGuardar = new JMenuItem( es ? "Guardar" : "Save" );
        itemGuardarComo = new JMenuItem( es ? "Guardar Como..." : "Save As...");
        itemCerrar = new JMenuItem( es ? "Cerrar" : "Close" );
        itemNuevo.addActionListener( this );
        itemCargar.addActionListener( this );
        itemGuardar.addActionListener( this );
        itemGuardarComo.addActionListener( this );
        itemCerrar.addActionListener( this );
        menuArchivo.add( itemNuevo );
        menuArchivo.add( itemCargar );
        menuArchivo.add( itemGuardar );
        menuArchivo.add( itemGuardarComo );
        menuArchivo.add( itemCerrar );
        
        // Crea el menu Editar
        JMenu menuEditar = new JMenu( es ? "Editar" : "Edit" );
        // The paste item forwards a synthetic "Paste" command to excelAdapter, so choosing it from
        // the menu runs the same adapter code that the label ties to ctrl+v.
        itemPegarExcel = new JMenuItem( es ? "Pegar Datos de Excel (ctrl+v)" : "Paste Excel Data (ctrl+v)" );
        itemPegarExcel.addActionListener( this );
        menuEditar.add( itemPegarExcel );
        
        // Menu Series
        JMenu menuSeries = new JMenu( "Series" );
        
        // Menú de Analyze
        JMenu menuAnalyze = new JMenu( es ? "Analizar" : "Analysis" );
        
        // Sub-menu data analysis
        JMenu menuDataAnalysis = new JMenu( es ? "An\ufffdlisis de Datos" : "Data Analysis" );
        
        // Sub-menu data manipulation
        JMenu menuDataManipulation = new JMenu( es ? "Manipulaci\ufffdn de Datos" : "Data Manipulation" );
        
        // Sub-menu ANOVA
        JMenu menuANOVA = new JMenu( es ? "ANOVA" : "ANOVA" );
        
        // Sub-menu time series
        JMenu menuTimeSeries = new JMenu( es ? "Series de Tiempo" : "Time Series" );
        
        // Menú de exportar
        JMenu menuExport = new JMenu( es ? "Exportar" : "Export" );
        
        // Crea items del menu Series
        itemAgregarSerie = new JMenuItem( es ? "Agregar Serie" : "Add Series" );
        // The menu item and the button on the Main tab both lead into one branch of
        // actionPerformed, which asks for a name and calls agregarSerie.
        itemAgregarSerie.addActionListener( this );
        butAgregarSerie = new JButton( es ? "Agregar Serie" : "Add Series" );
        butAgregarSerie.addActionListener( this );
        itemEliminarSerie = new JMenuItem( es ? "Eliminar Serie" : "Delete Series" );
        itemEliminarSerie.addActionListener( this );
        
        // Crea items del menu Editar
        itemLeerArchivo = new JMenuItem( es ? "Importar Datos de Archivo" : "Import Data from file" );
        // This item only opens DialogoImportarDatos. The actual readers are the public methods
        // leerArchivoDelimitado and leerArchivoExcel further down.
        itemLeerArchivo.addActionListener( this );
        
        // Crea items de menu Analyze
        itemAnalizar = new JMenuItem( es ? "Una Serie" : "Single Series" );
        // Each analysis item is checked in actionPerformed against how many series the model holds
        // before any dialog or computation starts.
        itemAnalizar.addActionListener( this );
        itemBootstrap = new JMenuItem( es ? "Bootstrap" : "Bootstrap" );
        itemBootstrap.addActionListener( this );
        itemCorrelacion = new JMenuItem( es ? "Correlaci\ufffdn" : "Correlation" );
        itemCorrelacion.addActionListener( this );
        itemRegresion = new JMenuItem( es ? "Regresion" : "Regression" );
        itemRegresion.addActionListener( this );
        itemPCA = new JMenuItem( es ? "PCA" : "PCA" );
        itemPCA.addActionListener( this );
        itemCrossCorrelation = new JMenuItem( es ? "Correlaci\ufffdn Cruzada" : "Cross-Correlation" );
        itemCrossCorrelation.addActionListener( this );
        itemAutoCorrelation = new JMenuItem( es ? "Auto Correlaci\ufffdn" : "Auto-Correlation" );
        itemAutoCorrelation.addActionListener( this );
        itemMovingAverage = new JMenuItem( es ? "Promedio M\ufffdvil" : "Moving Average" );
        itemMovingAverage.addActionListener( this );
        itemFourier = new JMenuItem( es ? "Transformada de Fourier" : "Fourier Transform" );
        itemFourier.addActionListener( this );
        itemClustering = new JMenuItem( "Clustering" );
        itemClustering.addActionListener( this );
        itemOneWayANOVA = new JMenuItem( es ? "ANOVA de un Factor" : "One-Way ANOVA" );
        itemOneWayANOVA.addActionListener( this );
        itemTwoWayANOVA = new JMenuItem( es ? "ANOVA de Dos Factores" : "Two-Way ANOVA" );
        itemTwoWayANOVA.addActionListener( this );
        
        // Crea items de menu de exportar
        itemGenerarReporte = new JMenuItem( es ? "Generar Reporte" : "Generate Report" );
        itemGenerarReporte.addActionListener( this );
        // Report generation starts disabled. The single-series, bootstrap, correlation, regression
        // and PCA paths enable it once results are on screen. New, open, example loading, adding
        // or deleting a series, pasting and importing disable it again, so those changes ask for a
        // fresh analysis before a report.
        itemGenerarReporte.setEnabled( false );
        itemExportarExcel = new JMenuItem( es ? "Exportar datos a Excel" : "Export data to Excel" );
        itemExportarExcel.addActionListener( this );
        
        // Agrega los menu items
        menuSeries.add( itemAgregarSerie );
        // Items are placed into submenus here, after all of them have been created and wired, so
        // the order of these calls fixes the order shown in each menu.
        menuSeries.add( itemEliminarSerie );
        menuEditar.add( itemLeerArchivo );
        menuDataAnalysis.add( itemAnalizar );
        menuDataManipulation.add( itemBootstrap );
        menuDataManipulation.add( itemClustering );
        menuDataAnalysis.add( itemCorrelacion );
        menuANOVA.add( itemOneWayANOVA );
        menuANOVA.add( itemTwoWayANOVA );
        menuDataManipulation.add( itemPCA );
        menuDataAnalysis.add( itemRegresion );
        menuExport.add( itemGenerarReporte );
        menuExport.add( itemExportarExcel );
        menuTimeSeries.add( itemAutoCorrelation );
        menuTimeSeries.add( itemCrossCorrelation );
        menuTimeSeries.add( itemFourier );
        menuTimeSeries.add( itemMovingAverage );
        menuAnalyze.add( menuANOVA );
        menuAnalyze.add( menuDataAnalysis );
        menuAnalyze.add( menuDataManipulation );
        menuAnalyze.add( menuTimeSeries );
        
        // menu de filtros
        menuFilters = new JMenu( es ? "Ver" : "View" );
        // The six regression-type boxes start checked. A toggle of any of them reaches the shared
        // filter branch, which rebuilds the allowed list from all six states.
        chbxComplexLinear = new JCheckBoxMenuItem( es ? "Lineales Complejas" : "Complex Linear", true );
        chbxNonLinear = new JCheckBoxMenuItem( es ? "No-Lineales" : "Non-Linear", true );
        chbxPolyexponential = new JCheckBoxMenuItem( es ? "Poliexponenciales" : "Polyexponential", true );
        chbxPolylogarithmic = new JCheckBoxMenuItem( es ? "Polilogar\ufffdtmicas" : "Polylogarithmic", true );
        chbxPolynomial = new JCheckBoxMenuItem( es ? "Polinomiales" : "Polynomial", true );
        chbxSimpleLinear = new JCheckBoxMenuItem( es ? "Lineales Simples" : "Simple Linear", true );
        chbxComplexLinear.addActionListener( this );
        chbxNonLinear.addActionListener( this );
        chbxPolyexponential.addActionListener( this );
        chbxPolylogarithmic.addActionListener( this );
        chbxPolynomial.addActionListener( this );
        chbxSimpleLinear.addActionListener( this );
        menuFilters.add( chbxComplexLinear );
        menuFilters.add( chbxNonLinear );
        menuFilters.add( chbxPolyexponential );
        menuFilters.add( chbxPolylogarithmic );
        menuFilters.add( chbxPolynomial );
        menuFilters.add( chbxSimpleLinear );
        
        // Crea el menu Ayuda
        JMenu menuAyuda = new JMenu( es ? "Ayuda" : "Help" );
        // Help holds the example loaders, the documentation opener and the about dialog. Every one
        // of them is dispatched through actionPerformed.
        itemDocumentacion = new JMenuItem( es ? "Documentaci\ufffdn" : "Documentation" );
        itemDocumentacion.addActionListener( this );
        itemAbout = new JMenuItem( "About" );
        itemAbout.addActionListener( this );
        JMenu menuEjemplos = new JMenu( es ? "Ejemplos" : "Examples" );
        itemEjemplo1 = new JMenuItem( es ? "Ejemplo 1" : "Example 1" );
        itemEjemplo1.addActionListener( this );
        itemEjemplo2 = new JMenuItem( es ? "Ejemplo 2" : "Example 2" );
        itemEjemplo2.addActionListener( this );
        itemEjemplo3 = new JMenuItem( es ? "Ejemplo 3" : "Example 3" );
        itemEjemplo3.addActionListener( this );
        itemEjemplo4 = new JMenuItem( es ? "Ejemplo 4" : "Example 4" );
        itemEjemplo4.addActionListener( this );
        itemEjemplo5 = new JMenuItem( es ? "Ejemplo 5" : "Example 5" );
        itemEjemplo5.addActionListener( this );
        menuEjemplos.add( itemEjemplo1 );
        menuEjemplos.add( itemEjemplo2 );
        menuEjemplos.add( itemEjemplo3 );
        menuEjemplos.add( itemEjemplo4 );
        menuEjemplos.add( itemEjemplo5 );
        menuAyuda.add( menuEjemplos );
        menuAyuda.add( itemDocumentacion );
        menuAyuda.add( itemAbout );
        
        // Modulos 2R
        JMenu menu2RSoft = new JMenu( "2R Soft" );
        // Each module item opens a separate frame of its own class. Nothing from this window's
        // model is passed to it.
        item2RRel = new JMenuItem( "2R Rel" );
        item2RSim = new JMenuItem( "2R Sim" );
        item2RLCA = new JMenuItem( "2R LCA" );
        item2RNet = new JMenuItem( "2R Net" );
        item2RLCA.addActionListener( this );
        item2RRel.addActionListener( this );
        item2RSim.addActionListener( this );
        item2RNet.addActionListener( this );
        menu2RSoft.add( item2RLCA );
        menu2RSoft.add( item2RNet );
        menu2RSoft.add( item2RRel );
        menu2RSoft.add( item2RSim );
        
        // Completa el menu bar
        menuBar.add( menuArchivo );
        // The order of these add calls is the left-to-right order of the menus in the bar.
        menuBar.add( menuEditar );
        menuBar.add( menuExport );
        menuBar.add( menuSeries );
        menuBar.add( menuAnalyze );
        menuBar.add( menuFilters );
        menuBar.add( menuAyuda );
        menuBar.add( menu2RSoft );
        // The menu bar is installed here. Right after it the filter menu is switched off, because
        // it applies only to the regression panel, and only the regression branch turns it back
        // on.
        setJMenuBar( menuBar );

        // Apaga el menu de filtros
        menuFilters.setEnabled( false );
        
        // Crea el mundo
        mundo = new ModeloTabla( );
        
        // Crea la tabla
        tabla = new simulacion.interfaz.JTableCustom( mundo );
        // The adapter is tied to this table instance. Later setModel calls swap the table's model
        // but keep the same table, so the adapter goes on working after a file is opened or a new
        // file is started.
        excelAdapter = new ExcelAdapter( tabla );
        // Single selection matters here: the key listener below acts on the one cell given by
        // getSelectedRow and getSelectedColumn.
        tabla.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        // With auto-resize off, the columns keep their widths and the always-visible horizontal
        // scroll bar handles wide tables with many series.
        tabla.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
        
        // Crea un scroll pane para la tabla
        JScrollPane scrollTabla = new JScrollPane( tabla );
        scrollTabla.setPreferredSize( new Dimension( 600, 470 ) );
        scrollTabla.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
        scrollTabla.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS );
        
        // Coloca key listener
        tabla.addKeyListener( new KeyAdapter( ) 
        {
            // Turns typing on a selected cell into editing it. Delete empties the cell through
            // setValueAt. Any other plain key opens the cell editor and selects its whole text, so
            // the typed key replaces the old value instead of being appended.
            public void keyPressed( KeyEvent e ) 
            {
                // Si está editando o se presionó una tecla especial no hace nada
                if( tabla.isEditing( ) || e.isActionKey( ) || e.isControlDown( ) || e.isAltDown( ) || e.getKeyCode( ) == KeyEvent.VK_SHIFT )
                {
                    // Keys are passed over while a cell is already being edited, because the
                    // editor receives them itself. Action keys such as arrows and function keys,
                    // control or alt combinations such as ctrl+v, and a bare Shift press also fall
                    // through to the table's own key bindings.
                    return;
                }
                
                // Coge la celda seleccionada
                int rowIndexStart = tabla.getSelectedRow( );
                int colIndexStart = tabla.getSelectedColumn( );
                // A value of -1 means nothing is selected in that direction, so there is no cell
                // to clear or edit.
                if( rowIndexStart == -1 || colIndexStart == -1 )
                {
                    return;
                }
                
                // Si presionó delete borra el contenido de la celda seleccionada
                if( e.getKeyCode( ) == KeyEvent.VK_DELETE )
                {
                    // An empty string is written through the table. It is then up to the model's
                    // setValueAt to treat it as a cleared cell.
                    tabla.setValueAt( "", rowIndexStart, colIndexStart );
                }
                // De lo contrario pone a editar la celda
                else
                {
                    // editCellAt starts the editor first. The editor component asked for next
                    // exists only after that call, which is why the order matters.
                    tabla.editCellAt( rowIndexStart, colIndexStart );
                    Component c = tabla.getEditorComponent( );
                    // The instanceof check covers editors that are not text fields. For those the
                    // key still starts editing but no text is selected.
                    if( c instanceof JTextComponent ) 
                    {
                        JTextComponent textComponent = ( JTextComponent ) c;
                        textComponent.selectAll( );
                    }
                }
            }
        } );
        
        // Crea el panel principal
        JPanel panelPrincipal = new JPanel( );
        // The Main tab holds the table's scroll pane and the add-series button. It is tab 0 and is
        // never removed, so result tabs are always inserted from index 1.
        panelPrincipal.setPreferredSize( new Dimension( 600, 470 ) );
        panelPrincipal.setLayout( new FlowLayout( ) );
        panelPrincipal.add( scrollTabla );
        panelPrincipal.add( butAgregarSerie );
        
        // Crea panel de histograma normalizado
        pha = new PanelHistogramaAcumulado( );
        phn = new PanelHistogramaNormalizado( pha );
        pha.setPhn( phn );
        
        // Crea panel de resultados
        pr = new PanelResultados( );
        
        // Panel de regresiones
        preg = new PanelRegresiones( );
        
        // Panel de correlación
        pcorr = new PanelCorrelacion( );
        
        // Panel PCA
        ppca = new PanelPCA( );
        
        // Crea el TabbedPane
        tabbedPane = new JTabbedPane( JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT );
        // SCROLL_TAB_LAYOUT keeps the tabs on one scrolling row, because the single-series view
        // adds three result tabs beside Main.
        tabbedPane.setPreferredSize( new Dimension( 600, 550 ) );
        tabbedPane.add( panelPrincipal, es ? "Principal" : "Main", 0 );
        // Only the tabbed pane is added to the frame. Every view change afterwards is done by
        // inserting or removing tabs inside it.
        add( tabbedPane );
    }
    
    /**
     * Método principal
     * @param args No se usan
     */
    public static void main(String[] args) 
    {
        try 
        {
            // If the Metal look and feel cannot be set, the empty catch leaves Swing's default
            // look and feel in place and startup goes on.
            UIManager.setLookAndFeel( "javax.swing.plaf.metal.MetalLookAndFeel" );   
        }
        catch( Exception e )
        {}
        
        // The frame is built and shown from the calling thread. The constructor creates all
        // components, so the frame is complete before it becomes visible.
        InterfazSpreadsheet is = new InterfazSpreadsheet( );
        is.setVisible( true );
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @SuppressWarnings("resource") public void actionPerformed( final ActionEvent event )
    {
        // Every branch compares the source by reference against a field. The tree-dialog buttons
        // are null until the first clustering result, and no event source can be null, so those
        // branches cannot match before then.
        Object source = event.getSource( );
        
        // Opening first offers to save. Yes saves the current model and then empties it, asking
        // for a path when no file is attached. No skips the save. Cancel, a cancelled save dialog
        // or a failed save set ok to false and stop before the open dialog. Closing the prompt
        // gives CLOSED_OPTION, which matches neither branch, so ok stays true and the open dialog
        // follows.
        if( source == itemCargar )
        {
            boolean ok = true;
            int r = JOptionPane.showConfirmDialog( this, es ? "\ufffdDesea guardar el archivo actual antes de abrir el otro?" : "Do you want to save the current file before opening the other one?", es ? "Guardar Antes" : "Save Before", JOptionPane.YES_NO_CANCEL_OPTION );
            // OK_OPTION and YES_OPTION are the same value in JOptionPane, so this branch is the
            // Yes answer of the YES_NO_CANCEL prompt.
            if( r == JOptionPane.OK_OPTION )
            {
                if( archivo == null )
                {
                    JFileChooser fc = new JFileChooser( );
                    // Turning off the accept-all filter leaves this .2rd filter as the only choice
                    // in the chooser's type list.
                    fc.setAcceptAllFileFilterUsed( false );
                    fc.setFileFilter( new FileFilter( ) 
                    {
                        public boolean accept( File path ) 
                        {
                            // Directories are accepted so the user can move through folders. Plain
                            // files are shown only when their absolute path ends in .2rd.
                            if( !path.isDirectory( ) && !path.getAbsolutePath( ).endsWith( ".2rd" ) )
                            {
                                return false;
                            }
                            return true;
                        }

                        public String getDescription( ) 
                        {
                            return "2R files (*.2rd)";
                        }
                    } );
                    // A save dialog is used here, not an open dialog, because this step picks
                    // where the current data will be written before something else is opened.
                    int resp = fc.showSaveDialog( this );
                    
                    // Escogio un archivo
                    if( resp == JFileChooser.APPROVE_OPTION )
                    {
                        File archivo = fc.getSelectedFile( );
                        String name = archivo.getName( );
                        // The extension is added only when the name has no dot at all. "data"
                        // becomes "data.2rd", while "data.v1" is kept as it is, so a name with
                        // another extension is saved under that name.
                        if( name.indexOf( '.' ) == -1 )
                        {
                            name += ".2rd";
                            archivo = new File( archivo.getParentFile( ), name );
                        }
                        
                        // An existing path that is not a plain file, such as a folder the user
                        // typed, is refused with a message before any stream is opened. Opening an
                        // output stream on it would fail anyway.
                        if( archivo.exists( ) && !archivo.isFile( ) )
                        {
                            ok = false;
                            JOptionPane.showMessageDialog( this, es ? "No se puede sobre-escribir un directorio como si fuera un archivo" : "Cannot overwrite a directory as if it were file", "Error", JOptionPane.ERROR_MESSAGE );
                        }
                        else
                        {
                            // Guarda el archivo
                            try
                            {
                                // The inner try-with-resources closes the object stream, and the
                                // file under it, even if write throws. The outer catch then turns
                                // any failure into the error message and ok = false.
                                try( ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( archivo ) ) )
                                {
                                    mundo.write( oos );
                                }
                                JOptionPane.showMessageDialog( this, es ? "Se ha guardado el archivo sin problemas" : "The filel has been successfully saved", es ?"Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE );
                                // After a successful save the window starts over with an empty
                                // ModeloTabla bound to the table. That is also the state the open
                                // step below reads into.
                                mundo = new ModeloTabla( );
                                tabla.setModel( mundo );
                                itemGenerarReporte.setEnabled( false );
                                archivo = null;
                                setTitle( es ? "2R Data" : "2R Data" );
                            }
                            catch( Exception e )
                            {
                                ok = false;
                                JOptionPane.showMessageDialog( this, es ? "Error al guardar el archivo" : "Error saving the file", "Error", JOptionPane.ERROR_MESSAGE );
                            }
                        }
                    }
                    else
                    {
                        // Cancelling the save dialog also cancels the open, so nothing is lost
                        // without the user choosing No.
                        ok = false;
                    }
                }
                else
                {
                    try
                    {
                        // With a file already attached, the current data overwrites that file
                        // without a chooser.
                        try( ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( this.archivo ) ) )
                        {
                            mundo.write( oos );
                        }
                        JOptionPane.showMessageDialog( this, es ? "Se ha guardado el archivo sin problemas" : "The file has been successfully saved", es ? "Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE );
                        mundo = new ModeloTabla( );
                        tabla.setModel( mundo );
                        itemGenerarReporte.setEnabled( false );
                        this.archivo = null;
                        setTitle( es ? "2R Data" : "2R Data" );
                    }
                    catch( Exception e )
                    {
                        ok = false;
                        JOptionPane.showMessageDialog( this, es ? "Error al guardar el archivo" : "Error saving the file", "Error", JOptionPane.ERROR_MESSAGE );
                    }
                }
            }
            else if( r == JOptionPane.CANCEL_OPTION )
            {
                // Cancel on the first prompt leaves the data and the attached file as they were.
                ok = false;
            }
            
            // Carga un nuevo archivo
            if( ok )
            {
                JFileChooser fc = new JFileChooser( );
                fc.setAcceptAllFileFilterUsed( false );
                fc.setFileFilter( new FileFilter( ) 
                {
                    public boolean accept( File path ) 
                    {
                        if( !path.isDirectory( ) && !path.getAbsolutePath( ).endsWith( ".2rd" ) )
                        {
                            return false;
                        }
                        return true;
                    }

                    public String getDescription( ) 
                    {
                        return "2R files (*.2rd)";
                    }
                } );
                // Only .2rd files and directories are listed, because of the filter set above.
                int resp = fc.showOpenDialog( this );
                
                // Escogio un archivo
                if( resp == JFileChooser.APPROVE_OPTION )
                {
                    File archivo = fc.getSelectedFile( );
                    
                    FileInputStream fis = null;
                    try
                    {
                        // The open stream is wrapped in an object stream and handed to the
                        // existing model's read. The same model object is reused, and setModel
                        // afterwards makes the table pick up whatever columns the read produced.
                        fis = new FileInputStream( archivo );
                        ObjectInputStream ois = new ObjectInputStream( fis );
                        mundo.read( ois );
                        ois.close( );
                        tabla.setModel( mundo );
                        JOptionPane.showMessageDialog( this, es ? "Se ha cargado el archivo sin problemas" : "The file has been successfully loaded", es ? "Cargado" : "Loaded", JOptionPane.INFORMATION_MESSAGE );
                        itemGenerarReporte.setEnabled( false );
                        // The field is set only after a read without errors, so a file with the
                        // wrong format never becomes the target of a later Save.
                        this.archivo = archivo;
                        setTitle( ( es ? "2R Data" : "2R Data" ) + " - " + this.archivo.getName( ) );
                    }
                    catch( Exception e )
                    {
                        // Every exception, input errors included, is reported as a format problem.
                        // The title and the attached file keep their earlier values.
                        JOptionPane.showMessageDialog( this, es ? "El archivo no tiene el formato apropiado" : "The file doesn't have the appropriate format", "Error", JOptionPane.ERROR_MESSAGE );
                    }
                    finally
                    {
                        try
                        {
                            // On success ois.close has already closed fis, and closing it again
                            // has no effect. On failure this close is what releases the file.
                            if( fis != null )
                            {
                                fis.close( );
                            }
                        }
                        catch( Exception e )
                        {}
                    }
                }
            }
        }
        else if( source == itemNuevo )
        {
            // New works like Open's first step. Yes saves the data and then empties it, No empties
            // it without saving, and Cancel or closing the prompt leaves everything as it is. A
            // failed save or a cancelled chooser also leaves the data in place, because the
            // clearing happens only inside the successful save.
            int r = JOptionPane.showConfirmDialog( this, es ? "\ufffdDesea guardar el archivo actual antes de crear uno nuevo?" : "Do you want to save the current file before creating a new one?", es ? "Guardar Antes" : "Save Before", JOptionPane.YES_NO_CANCEL_OPTION );
            if( r == JOptionPane.OK_OPTION )
            {
                if( archivo == null )
                {
                    JFileChooser fc = new JFileChooser( );
                    fc.setAcceptAllFileFilterUsed( false );
                    fc.setFileFilter( new FileFilter( ) 
                    {
                        public boolean accept( File path ) 
                        {
                            if( !path.isDirectory( ) && !path.getAbsolutePath( ).endsWith( ".2rd" ) )
                            {
                                return false;
                            }
                            return true;
                        }

                        public String getDescription( ) 
                        {
                            return "2R files (*.2rd)";
                        }
                    } );
                    int resp = fc.showSaveDialog( this );
                    
                    // Escogio un archivo
                    if( resp == JFileChooser.APPROVE_OPTION )
                    {
                        // The extension and directory checks match the Open branch: ".2rd" is
                        // added only to a name with no dot, and an existing non-file path is
                        // refused.
                        File archivo = fc.getSelectedFile( );
                        String name = archivo.getName( );
                        if( name.indexOf( '.' ) == -1 )
                        {
                            name += ".2rd";
                            archivo = new File( archivo.getParentFile( ), name );
                        }
                        
                        if( archivo.exists( ) && !archivo.isFile( ) )
                        {
                            JOptionPane.showMessageDialog( this, es ? "No se puede sobre-escribir un directorio como si fuera un archivo" : "Cannot overwrite a directory as if it were file", "Error", JOptionPane.ERROR_MESSAGE );
                        }
                        else
                        {
                            // Guarda el archivo
                            try
                            {
                                try( ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( archivo ) ) )
                                {
                                    mundo.write( oos );
                                }
                                // Clearing happens only after the write succeeds, so a save error
                                // never throws away the user's data.
                                JOptionPane.showMessageDialog( this, es ? "Se ha guardado el archivo sin problemas" : "The filel has been successfully saved", es ? "Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE );
                                mundo = new ModeloTabla( );
                                tabla.setModel( mundo );
                                itemGenerarReporte.setEnabled( false );
                                archivo = null;
                                setTitle( es ? "2R Data" : "2R Data" );
                            }
                            catch( Exception e )
                            {
                                JOptionPane.showMessageDialog( this, es ? "Error al guardar el archivo" : "Error saving the file", "Error", JOptionPane.ERROR_MESSAGE );
                            }
                        }
                    }
                }
                else
                {
                    try
                    {
                        // With a known file the data is written there straight away before the
                        // model is emptied.
                        try( ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( this.archivo ) ) )
                        {
                            mundo.write( oos );
                        }
                        JOptionPane.showMessageDialog( this, es ? "Se ha guardado el archivo sin problemas" : "The file has been successfully saved", es ? "Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE );
                        mundo = new ModeloTabla( );
                        tabla.setModel( mundo );
                        itemGenerarReporte.setEnabled( false );
                        this.archivo = null;
                        setTitle( es ? "2R Data" : "2R Data" );
                    }
                    catch( Exception e )
                    {
                        JOptionPane.showMessageDialog( this, es ? "Error al guardar el archivo" : "Error saving the file", "Error", JOptionPane.ERROR_MESSAGE );
                    }
                }
            }
            else if( r == JOptionPane.NO_OPTION )
            {
                // No replaces the model with an empty one without saving, and drops the attached
                // file so the next Save asks for a path.
                mundo = new ModeloTabla( );
                tabla.setModel( mundo );
                itemGenerarReporte.setEnabled( false );
                this.archivo = null;
                setTitle( es ? "2R Data" : "2R Data" );
            }
        }
        else if( source == itemGuardarComo || ( source == itemGuardar && this.archivo == null ) )
        {
            JFileChooser fc = new JFileChooser( );
            fc.setAcceptAllFileFilterUsed( false );
            fc.setFileFilter( new FileFilter( ) 
            {
                public boolean accept( File path ) 
                {
                    if( !path.isDirectory( ) && !path.getAbsolutePath( ).endsWith( ".2rd" ) )
                    {
                        return false;
                    }
                    return true;
                }

                public String getDescription( ) 
                {
                    return "2R files (*.2rd)";
                }
            } );
            int resp = fc.showSaveDialog( this );
            
            // Escogio un archivo
            if( resp == JFileChooser.APPROVE_OPTION )
            {
                // The chosen name gets ".2rd" only when it contains no dot, so the extension test
                // in the filter above will match the saved file next time.
                File archivo = fc.getSelectedFile( );
                String name = archivo.getName( );
                if( name.indexOf( '.' ) == -1 )
                {
                    name += ".2rd";
                    archivo = new File( archivo.getParentFile( ), name );
                }
                
                if( archivo.exists( ) && !archivo.isFile( ) )
                {
                    JOptionPane.showMessageDialog( this, es ? "No se puede sobre-escribir un directorio como si fuera un archivo" : "Cannot overwrite a directory as if it were file", "Error", JOptionPane.ERROR_MESSAGE );
                }
                else
                {
                    // Guarda el archivo
                    try
                    {
                        // Unlike New and Open, this branch keeps the model after saving; only the
                        // file binding and the title change.
                        try( ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( archivo ) ) )
                        {
                            mundo.write( oos );
                        }
                        JOptionPane.showMessageDialog( this, es ? "Se ha guardado el archivo sin problemas" : "The file has been successfully saved", es ? "Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE );
                        // The field changes only after the write has succeeded, so a failed Save
                        // As leaves the earlier file, if any, as the Save target.
                        this.archivo = archivo;
                        setTitle( ( es ? "2R Data" : "2R Data" ) + " - " + this.archivo.getName( ) );
                    }
                    catch( Exception e )
                    {
                        JOptionPane.showMessageDialog( this, es ? "Error al guardar el archivo" : "Error saving the file", "Error", JOptionPane.ERROR_MESSAGE );
                    }
                }
            }
        }
        else if( source == itemGuardar && this.archivo != null )
        {
            // Save with an attached file overwrites it. The title already shows that name, so it
            // is left alone.
            try
            {
                try( ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( this.archivo ) ) )
                {
                    mundo.write( oos );
                }
                JOptionPane.showMessageDialog( this, es ? "Se ha guardado el archivo sin problemas" : "The file has been successfully saved", es ? "Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE );
            }
            catch( Exception e )
            {
                JOptionPane.showMessageDialog( this, es ? "Error al guardar el archivo" : "Error saving the file", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else if( source == itemCerrar )
        {
            // dispose here is the override below, so closing from the menu goes through the same
            // save prompt as the window's close button.
            dispose( );
        }
        else if( source == itemAbout )
        {
            DialogoCopyright dc = new DialogoCopyright( this );
            dc.setVisible( true );
        }
        else if( source == itemDocumentacion )
        {
            // The help PDF is bundled as a class-path resource. To open it with the desktop's
            // default viewer it is first copied to a file named 2r_data.pdf in the user's home
            // folder. If the desktop cannot open files, or any step of the copy or open fails,
            // PdfHelpDialog is shown instead.
            if( Desktop.isDesktopSupported( ) )
            {
                Desktop desktop = Desktop.getDesktop( );
                if( desktop.isSupported( Desktop.Action.OPEN ) ) 
                {
                    InputStream inputStream = null;
                    OutputStream out = null;
                    try
                    {
                        // A copy written earlier in the home folder is overwritten each time, so
                        // the opened file always matches the bundled resource.
                        String home = System.getProperty( "user.home" );
                        File f = new File( home, "2r_data.pdf" );
                        inputStream = getClass( ).getResourceAsStream("/data/2r_data.pdf");
                        out = new FileOutputStream( f );
                        // The copy goes in 1024-byte chunks. read returns -1 at the end of the
                        // stream, which ends the loop; a chunk of 0 bytes cannot occur with a
                        // non-empty buffer.
                        byte buf[] = new byte[1024];
                        int len;
                        while( ( len = inputStream.read( buf ) ) > 0 )
                            out.write( buf, 0, len );
                        out.close( );
                        inputStream.close( );
                        // open is called only after both streams are closed, so the viewer gets
                        // the complete file.
                        desktop.open( f );
                    }
                    catch( Exception e )
                    {
                        PdfHelpDialog diag = new PdfHelpDialog( );
                        diag.setVisible( true );
                        // The return skips nothing that matters, because the finally block below
                        // still runs before the method leaves.
                        return;
                    }
                    finally
                    {
                        try
                        {
                            // Both closes are repeated here so the streams are released even when
                            // the copy stops early; closing an already-closed stream has no
                            // effect.
                            if( out != null )
                            {
                                out.close( );
                            }
                            if( inputStream != null )
                            {
                                inputStream.close( );
                            }
                        }
                        catch( Exception e )
                        {}
                    }
                }
                else
                {
                    PdfHelpDialog diag = new PdfHelpDialog( );
                    diag.setVisible( true );
                }
            }
            else
            {
                PdfHelpDialog diag = new PdfHelpDialog( );
                diag.setVisible( true );
            }
        }
        else if( ( source == itemAgregarSerie ) || ( source == butAgregarSerie ) )
        {
            // A null answer means the user cancelled, so nothing happens. Any other text, even an
            // empty one, is passed to the model, whose exception message is shown as is when it
            // refuses the name.
            String n = JOptionPane.showInputDialog( es ? "Nombre de la serie nueva" : "Name of the new series" );
            if( n != null )
            {
                try
                {
                    mundo.agregarSerie( n );
                    itemGenerarReporte.setEnabled( false );
                }
                catch( Exception e )
                {
                    JOptionPane.showMessageDialog( this, e.getMessage( ), "Error", JOptionPane.ERROR_MESSAGE );
                }
            }
        }
        else if( source == itemEliminarSerie )
        {
            // Deletion is by typed name, not by the selected column. Whatever the model throws for
            // an unknown name is shown to the user.
            String n = JOptionPane.showInputDialog( es ? "Nombre de la serie a eliminar" : "Name of the series to be deleted" );
            if( n != null )
            {
                try
                {
                    mundo.eliminarSerie( n );
                    itemGenerarReporte.setEnabled( false );
                }
                catch( Exception e )
                {
                    JOptionPane.showMessageDialog( this, e.getMessage( ), "Error", JOptionPane.ERROR_MESSAGE );
                }
            }
        }
        else if( source == itemLeerArchivo )
        {
            DialogoImportarDatos diag = new DialogoImportarDatos( this );
            diag.setVisible( true );
        }
        else if( source == itemAnalizar )
        {
            // A single-series analysis fills the two histogram panels and the statistics panel
            // from one chosen series and shows the statistics tab.
            ArrayList<Serie> series = mundo.darSeries( );
            if( series.size( ) > 0 )
            {
                Object[] possibilities = series.toArray( );
                // The choice list holds the Serie objects themselves, so the dialog shows their
                // toString and returns the chosen object, or null on cancel.
                Serie s = ( Serie )JOptionPane.showInputDialog( this, !es ? "Series to analyze" : "Serie para analizar", es ? "Analizar Serie" : "Analyze Series", JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[0] );
                
                // getDatos holds one more entry than the values used, since the loop below stops
                // before the last entry. size() > 2 therefore means at least two values. A shorter
                // series is passed over without a message.
                if( s != null && ( s.getDatos( ).size( ) > 2 ) )
                {
                	ArrayList<Double> datos = new ArrayList<Double>( );
                	// Each entry is turned into a double through its string form. A series whose
                	// getDatos has 5 entries gives 4 doubles. An entry that does not parse throws
                	// NumberFormatException out of this handler.
                	for( int i = 0; i < s.getDatos( ).size( ) - 1; i++ )
                	{
                		datos.add( Double.parseDouble( "" + s.getDatos( ).get( i ) ) );
                	}
                	// Removing a component that is not in the pane does nothing, and that includes
                	// the scroll panes that stay null before the first regression or PCA. So every
                	// earlier layout of result tabs can be cleared the same way.
                	tabbedPane.remove( pcorr );
                	tabbedPane.remove( scrollReg );
                	tabbedPane.remove( scrollPCA );
                	// Inserting a component that is already in the pane first removes its old tab,
                	// so running this analysis twice in a row does not duplicate the histogram and
                	// statistics tabs.
                	tabbedPane.add( phn, es ? "Hist. Normalizado" : "Normalized Hist.", 1 );
                	tabbedPane.add( pha, es ? "Hist. Acumulado" : "Cumulative Hist.", 2 );
                	tabbedPane.add( pr, es ? "Estad\ufffdsticas" : "Statistics", 3 );
                	phn.actualizar( datos );
                	pha.actualizar( datos );
                	// The mean is worked out once and passed both to the kurtosis and to the
                	// skewness calculation, so both use the same value.
                	BigDecimal media = CalculadorEstadisticas.calcularMedia( datos );
                	// The count passed is size() - 1, the number of values actually parsed, not
                	// the raw length of getDatos.
                	pr.actualizar( s.getNombre( ), "" + ( s.getDatos( ).size( ) - 1 ), "" + media, "" + CalculadorEstadisticas.calcularVarianza( datos ), "" + CalculadorEstadisticas.calcularDesvEst( datos ), "" + CalculadorEstadisticas.calcularKurtosis( datos, media ), "" + CalculadorEstadisticas.calcularSkewness( datos, media ), datos );
                	// Index 3 is the statistics tab that was just inserted after Main and the two
                	// histograms.
                	tabbedPane.setSelectedIndex( 3 );
                	itemGenerarReporte.setEnabled( true );
                	menuFilters.setEnabled( false );
                	ultimoAnalisis = SINGLE_SERIES;
                	// The list is cleared and refilled, not replaced, so holders of the reference
                	// from getUltimasSeriesAnalizadas see this series.
                	ultimasSeriesAnalizadas.clear( );
                	ultimasSeriesAnalizadas.add( s );
                }
            }
            else
            {
                JOptionPane.showMessageDialog( this, es ? "No existe ninguna serie para analizar" : "There is no series that can be analyzed", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else if( source == itemRegresion )
        {
            // A regression needs at least two series. The user picks an ordered pair written as
            // "first vs second"; the second name becomes x and the first becomes y.
            ArrayList<Serie> series = mundo.darSeries( );
            if( series.size( ) > 1 )
            {
                // The list holds every ordered pair of different series, n*(n-1) entries. Three
                // series A, B, C give six entries: "A vs B", "A vs C", "B vs A", "B vs C", "C vs
                // A", "C vs B".
                Object[] possibilities = new Object[series.size( ) * ( series.size( ) - 1 )];
                int k = 0;
                for( int i = 0; i < series.size( ); i++ )
                {
                    for( int j = 0; j < series.size( ); j++ )
                    {
                        if( i != j )
                        {
                            possibilities[k++] = series.get( i ).getNombre( ) + " vs " + series.get( j ).getNombre( );
                        }
                    }
                }
                String s = ( String )JOptionPane.showInputDialog( this, es ? "Regresi\ufffdn" : "Regression", es ? "Ejecutar" : "Run", JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[0] );
                
                if( s != null )
                {
                    Serie x = null;
                    Serie y = null;
                    // For the choice "Sales vs Time", nom1 is "Time", which becomes x, and nom2 is
                    // "Sales", which becomes y.
                    String nom1 = s.split( " vs " )[1];
                    String nom2 = s.split( " vs " )[0];
                    boolean encontrado1 = false, encontrado2 = false;
                    // The scan compares each series name against both names and assigns x or y on
                    // every match.
                    for( int i = 0; i < series.size( ) && !encontrado1 && !encontrado2; i++ )
                    {
                        if( series.get( i ).getNombre( ).equals( nom1 ) )
                        {
                            x = series.get( i );
                        }
                        if( series.get( i ).getNombre( ).equals( nom2 ) )
                        {
                            y = series.get( i );
                        }
                    }
                    // Both series must be found, x must have more than 3 entries, and the two must
                    // have the same number of entries, so the paired values line up index by
                    // index.
                    if( x != null && y != null && x.getDatos( ).size( ) > 3 && x.getDatos( ).size( ) == y.getDatos( ).size( ) )
                    {
                    	ArrayList<Double> datosX = new ArrayList<Double>( );
                    	ArrayList<Double> datosY = new ArrayList<Double>( );
                    	// Both lists drop the last entry of getDatos, the same way as in the
                    	// single-series analysis, so equal getDatos sizes give equal value counts.
                    	for( int i = 0; i < x.getDatos( ).size( ) - 1; i++ )
                    	{
                    		datosX.add( Double.parseDouble( "" + x.getDatos( ).get( i ) ) );
                    	}
                    	for( int i = 0; i < y.getDatos( ).size( ) - 1; i++ )
                    	{
                    		datosY.add( Double.parseDouble( "" + y.getDatos( ).get( i ) ) );
                    	}
	                	// All result tabs are cleared, because the regression view shows only one
	                	// tab after Main.
	                	tabbedPane.remove( pcorr );
	                	tabbedPane.remove( phn );
	                	tabbedPane.remove( pha );
	                	tabbedPane.remove( pr );
	                	tabbedPane.remove( scrollReg );
	                	tabbedPane.remove( scrollPCA );
	                	// A fresh scroll pane wraps the regression panel on every run. The old one
	                	// has just been removed, and the field must point at the pane that is now
	                	// in the tabs so the next analysis can remove it.
	                	scrollReg = new JScrollPane( preg );
	                	scrollReg.setSize( new Dimension( 500, 100 ) );
	                	scrollReg.setPreferredSize( new Dimension( 500, 100 ) );
	                	scrollReg.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
                    	tabbedPane.add( scrollReg, es ? "Regresi\ufffdn" : "Regression", 1 );
                    	// The regression runs in a separate thread started here, so this handler
                    	// returns at once. The tab change and the filter reset below happen while
                    	// the panel may still be filling in.
                    	ThreadEjecutarRegresion thread = new ThreadEjecutarRegresion( this, preg, datosX, datosY, x.getNombre( ), y.getNombre( ) );
	                	thread.start( );
	                	tabbedPane.setSelectedIndex( 1 );
	                	// The view filters apply only to the regression panel, so they are enabled
	                	// here and disabled by every other analysis. Resetting all six boxes to
	                	// checked matches a freshly filled panel that shows every type.
	                	menuFilters.setEnabled( true );
	                	chbxComplexLinear.setSelected( true );
	                	chbxNonLinear.setSelected( true );
	                	chbxPolyexponential.setSelected( true );
	                	chbxPolylogarithmic.setSelected( true );
	                	chbxPolynomial.setSelected( true );
	                	chbxSimpleLinear.setSelected( true );
	                	itemGenerarReporte.setEnabled( true );
	                	ultimoAnalisis = REGRESSION;
	                	ultimasSeriesAnalizadas.clear( );
	                	// The order is y then x, the same order as correlation uses, so readers of
	                	// the list find the dependent series first.
	                	ultimasSeriesAnalizadas.add( y );
	                	ultimasSeriesAnalizadas.add( x );
                    }
                    else
                    {
                        JOptionPane.showMessageDialog( this, es ? "Las series de la regresi\ufffdn deben tener 4 o m\ufffds datos cada una, y ambas deben tener el mismo n\ufffdmero de datos" : "The series involved in a regression must each contain 4 values or more, and both must have the same number of values", "Error", JOptionPane.ERROR_MESSAGE );
                    }
                }
            }
            else
            {
                JOptionPane.showMessageDialog( this, es ? "Se necesitan 2 series o m\ufffds para llevar a cabo una regresi\ufffdn" : "You need 2 or more series to perform a regression", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else if( source == chbxComplexLinear || source == chbxNonLinear || source == chbxPolyexponential || source == chbxPolylogarithmic || source == chbxPolynomial || source == chbxSimpleLinear )
        {
            // Códigos de los tipos de regresión que se dejan ver
            ArrayList<Byte> allowedTypes = new ArrayList<Byte>( );
            // The allowed list is rebuilt from all six boxes on every toggle. With Polynomial and
            // Simple Linear unchecked, for example, it holds 4, 5, 1 and 2, and the panel receives
            // that full set.
            if( chbxComplexLinear.isSelected( ) )
            {
                allowedTypes.add( ( byte )4 );
            }
            if( chbxNonLinear.isSelected( ) )
            {
                allowedTypes.add( ( byte )5 );
            }
            if( chbxPolyexponential.isSelected( ) )
            {
                allowedTypes.add( ( byte )1 );
            }
            if( chbxPolylogarithmic.isSelected( ) )
            {
                allowedTypes.add( ( byte )2 );
            }
            if( chbxPolynomial.isSelected( ) )
            {
                allowedTypes.add( ( byte )0 );
            }
            if( chbxSimpleLinear.isSelected( ) )
            {
                allowedTypes.add( ( byte )3 );
            }
            // preg.filtrar receives the complete set of allowed codes each time, not a change, so
            // calling it twice with the same boxes gives the same view.
            preg.filtrar( allowedTypes );
        }
        else if( source == itemPegarExcel )
        {
            // A synthetic event with command "Paste" and this frame as source is sent to the
            // adapter. The report item is then disabled because the table data may have changed.
            excelAdapter.actionPerformed( new ActionEvent( this, 0, "Paste" ) );
            itemGenerarReporte.setEnabled( false );
        }
        else if( source == itemCorrelacion )
        {
            // Correlation uses the same ordered-pair choice as regression: the second name is x
            // and the first is y.
            ArrayList<Serie> series = mundo.darSeries( );
            if( series.size( ) > 1 )
            {
                Object[] possibilities = new Object[series.size( ) * ( series.size( ) - 1 )];
                int k = 0;
                for( int i = 0; i < series.size( ); i++ )
                {
                    for( int j = 0; j < series.size( ); j++ )
                    {
                        if( i != j )
                        {
                            possibilities[k++] = series.get( i ).getNombre( ) + " vs " + series.get( j ).getNombre( );
                        }
                    }
                }
                String s = ( String )JOptionPane.showInputDialog( this, es ? "Correlaci\ufffdn" : "Correlation", es ? "Ejecutar" : "Run", JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[0] );
                
                if( s != null )
                {
                    Serie x = null;
                    Serie y = null;
                    String nom1 = s.split( " vs " )[1];
                    String nom2 = s.split( " vs " )[0];
                    boolean encontrado1 = false, encontrado2 = false;
                    for( int i = 0; i < series.size( ) && !encontrado1 && !encontrado2; i++ )
                    {
                        if( series.get( i ).getNombre( ).equals( nom1 ) )
                        {
                            x = series.get( i );
                        }
                        if( series.get( i ).getNombre( ).equals( nom2 ) )
                        {
                            y = series.get( i );
                        }
                    }
                    // Correlation is looser than regression: more than 2 entries, meaning at least
                    // two values after the last entry is dropped, plus equal sizes for both
                    // series.
                    if( x != null && y != null && x.getDatos( ).size( ) > 2 && x.getDatos( ).size( ) == y.getDatos( ).size( ) )
                    {
                    	ArrayList<Double> datosX = new ArrayList<Double>( );
                    	ArrayList<Double> datosY = new ArrayList<Double>( );
                    	for( int i = 0; i < x.getDatos( ).size( ) - 1; i++ )
                    	{
                    		datosX.add( Double.parseDouble( "" + x.getDatos( ).get( i ) ) );
                    	}
                    	for( int i = 0; i < y.getDatos( ).size( ) - 1; i++ )
                    	{
                    		datosY.add( Double.parseDouble( "" + y.getDatos( ).get( i ) ) );
                    	}
	                	tabbedPane.remove( phn );
	                	tabbedPane.remove( pha );
	                	tabbedPane.remove( pr );
	                	tabbedPane.remove( scrollReg );
	                	tabbedPane.remove( scrollPCA );
	                	// pcorr is removed before being inserted at index 1, so the correlation
	                	// tab always sits right after Main whatever layout came before.
	                	tabbedPane.remove( pcorr );
	                	tabbedPane.add( pcorr, es ? "Correlaci\ufffdn" : "Correlation", 1 );
	                	// The panel receives x values, y values, then the x name and the y name,
	                	// in that order.
	                	pcorr.actualizar( datosX, datosY, x.getNombre( ), y.getNombre( ) );
	                	tabbedPane.setSelectedIndex( 1 );
	                	menuFilters.setEnabled( false );
	                	itemGenerarReporte.setEnabled( true );
	                	ultimoAnalisis = CORRELATION;
	                	ultimasSeriesAnalizadas.clear( );
	                	ultimasSeriesAnalizadas.add( y );
	                	ultimasSeriesAnalizadas.add( x );
                    }
                    else
                    {
                        JOptionPane.showMessageDialog( this, es ? "Las series del an\ufffdlisis de correlaci\ufffdn deben tener 2 o m\ufffds datos cada una, y ambas deben tener el mismo n\ufffdmero de datos" : "The series involved in a correlation analysis must each contain 2 values or more, and both must have the same number of values", "Error", JOptionPane.ERROR_MESSAGE );
                    }
                }
            }
            else
            {
                JOptionPane.showMessageDialog( this, es ? "Se necesitan 2 series o m\ufffds para llevar a cabo un an\ufffdlisis de correlaci\ufffdn" : "You need 2 or more series to perform a correlation analysis", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else if( source == itemBootstrap )
        {
        	// The filter menu is switched off before any prompt, so it stays off even when the
        	// user cancels the choice of series.
        	menuFilters.setEnabled( false );
            ArrayList<Serie> series = mundo.darSeries( );
            if( series.size( ) > 0 )
            {
                Object[] possibilities = series.toArray( );
                Serie s = ( Serie )JOptionPane.showInputDialog( this, !es ? "Series to analyze" : "Serie para analizar", es ? "Analizar Serie" : "Analyze Series", JOptionPane.PLAIN_MESSAGE, null, possibilities, possibilities[0] );
                
                // N is asked for after the series choice, and it is asked for even when that
                // choice was cancelled. The check below needs both a chosen series and a valid N.
                String n = JOptionPane.showInputDialog( es ? "N" : "N" );
                int num = 0;
                boolean ok = false;
                if( n != null )
                {
                	try
                	{
                		// N must be a whole number of at least 1. Text that is not a number, or a
                		// value such as 0, ends in the catch, which shows the error and leaves ok
                		// false.
                		num = Integer.parseInt( n );
                		if( num < 1 )
                		{
                			throw new Exception( );
                		}
                		ok = true;
                	}
                	catch( Exception e )
                	{
                		JOptionPane.showMessageDialog( this, es ? "N\ufffdmero N no es v\ufffdlido" : "The number N is invalid", "Error", JOptionPane.ERROR_MESSAGE );
                	}
                }
                // The analysis runs only with a chosen series, a valid N and at least two values.
                // Otherwise, apart from the N error already shown, it stops without a message.
                if( s != null && ok && ( s.getDatos( ).size( ) > 2 ) )
                {
                	ArrayList<Double> datos = new ArrayList<Double>( );
                	for( int i = 0; i < s.getDatos( ).size( ) - 1; i++ )
                	{
                		datos.add( Double.parseDouble( "" + s.getDatos( ).get( i ) ) );
                	}
                	tabbedPane.remove( pcorr );
                	tabbedPane.remove( scrollReg );
                	tabbedPane.remove( scrollPCA );
                	// The same three tabs as the single-series view are inserted at indexes 1 to
                	// 3. Bootstrap results are shown in those panels, which are passed to the
                	// thread.
                	tabbedPane.add( phn, es ? "Hist. Normalizado" : "Normalized Hist.", 1 );
                	tabbedPane.add( pha, es ? "Hist. Acumulado" : "Cumulative Hist.", 2 );
                	tabbedPane.add( pr, es ? "Estad\ufffdsticas" : "Statistics", 3 );
                	// ThreadBootstrap receives the parsed values, the three panels, the series and
                	// N, and runs on its own thread. The statistics tab is selected while its
                	// results are still being worked out.
                	ThreadBootstrap thread = new ThreadBootstrap( this, datos, pha, phn, pr, s, num );
                	thread.start( );
                	tabbedPane.setSelectedIndex( 3 );
                	itemGenerarReporte.setEnabled( true );
                	menuFilters.setEnabled( false );
                	ultimoAnalisis = BOOTSTRAP;
                	ultimasSeriesAnalizadas.clear( );
                	ultimasSeriesAnalizadas.add( s );
                }
            }
            else
            {
                JOptionPane.showMessageDialog( this, es ? "No existe ninguna serie para analizar" : "There is no series that can be analyzed", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else if( source == itemGenerarReporte )
        {
            // The report goes to a PDF path that defaults to report.pdf. The frame, the model and
            // every result panel are passed on, so the reporter can reach ultimoAnalisis and
            // ultimasSeriesAnalizadas through the public getters.
            JFileChooser fc = new JFileChooser( );
            fc.setAcceptAllFileFilterUsed( false );
            fc.setFileFilter( new FileFilter( ) 
            {
                public boolean accept( File path ) 
                {
                    if( !path.isDirectory( ) && !path.getAbsolutePath( ).endsWith( ".pdf" ) )
                    {
                        return false;
                    }
                    return true;
                }

                public String getDescription( ) 
                {
                    return "PDF files (*.pdf)";
                }
            } );
            fc.setSelectedFile( new File( "report.pdf" ) );
            int resp = fc.showSaveDialog( this );
            
            // Escogio un archivo
            if( resp == JFileChooser.APPROVE_OPTION )
            {
                try
                {
                	File file = fc.getSelectedFile( );
                	String name = file.getName( );
                	// As with the data files, ".pdf" is added only when the chosen name has no dot
                	// at all.
                	if( name.indexOf( '.' ) == -1 )
                	{
                		name += ".pdf";
                		file = new File( file.getParentFile( ), name );
                	}
                	
                    PDFReporter.generarReporte( this, file.getAbsolutePath( ), mundo, pha, phn, pr, preg, pcorr, ppca );
                    JOptionPane.showMessageDialog( this, es ? "El reporte fue generado con \ufffdxito." : "The report was successfully generated.", es ? "Reporte Generado" : "Report Generated", JOptionPane.INFORMATION_MESSAGE );
                }
                catch( Exception e )
                {
                	// The stack trace goes to standard error while the user sees only a generic
                	// failure message.
                	e.printStackTrace( );
                    JOptionPane.showMessageDialog( this, es ? "No se pudo completar la generaci\ufffdn del reporte." : "The report generation process failed.", "Error", JOptionPane.ERROR_MESSAGE );
                }
            }
        }
        else if( source == itemExportarExcel )
        {
            // Export writes a new .xlsx workbook with one sheet named "2Rdata". Row 0 holds the
            // column names and the model's rows follow from row 1.
            JFileChooser fc = new JFileChooser( );
            fc.setAcceptAllFileFilterUsed( false );
            fc.setFileFilter( new FileFilter( ) 
            {
                public boolean accept( File path ) 
                {
                    if( !path.isDirectory( ) && !path.getAbsolutePath( ).endsWith( ".xlsx" ) )
                    {
                        return false;
                    }
                    return true;
                }

                public String getDescription( ) 
                {
                    return "Excel files (*.xlsx)";
                }
            } );
            int resp = fc.showSaveDialog( this );
            
            // Escogio un archivo
            if( resp == JFileChooser.APPROVE_OPTION )
            {
                File archivo = fc.getSelectedFile( );
                String name = archivo.getName( );
                if( name.indexOf( '.' ) == -1 )
                {
                    name += ".xlsx";
                    archivo = new File( archivo.getParentFile( ), name );
                }
                
                if( archivo.exists( ) && !archivo.isFile( ) )
                {
                    JOptionPane.showMessageDialog( this, es ? "No se puede sobre-escribir un directorio como si fuera un archivo" : "Cannot overwrite a directory as if it were file", "Error", JOptionPane.ERROR_MESSAGE );
                }
                else
                {
                    // Guarda el archivo
                    try
                    {
                        // XSSFWorkbook produces the .xlsx format, which matches the filter above.
                        Workbook wb = new XSSFWorkbook( );
                        Sheet sheet = wb.createSheet( "2Rdata" );
                        Row primeraFila = sheet.createRow( 0 );
                        
                        // Nombres de las columnas
                        for( int i = 0; i < mundo.getColumnCount( ); i++ )
                        {
                            Cell celdaActual = primeraFila.createCell( i );
                            celdaActual.setCellValue( mundo.getColumnName( i ) );
                        }
                        
                        // Llena los datos
                        for( int i = 0; i < mundo.getRowCount( ); i++ )
                        {
                            // Sheet rows are shifted by one because of the header. A model with 10
                            // rows fills sheet rows 1 to 10 under the names in row 0.
                            Row filaActual = sheet.createRow( i + 1 );
                            
                            for( int j = 0; j < mundo.getColumnCount( ); j++ )
                            {
                                // Double values are written as numeric cells. Anything else is
                                // written as text through string concatenation, and a null value
                                // becomes the text "null".
                                if( mundo.getValueAt( i, j ) instanceof Double )
                                {
                                    Cell celdaActual = filaActual.createCell( j );
                                    celdaActual.setCellValue( ( Double )mundo.getValueAt( i, j ) );
                                }
                                else
                                {
                                    Cell celdaActual = filaActual.createCell( j );
                                    celdaActual.setCellValue( mundo.getValueAt( i, j ) + "" );
                                }
                            }
                        }
                        
                        // The workbook is written only after the whole sheet is built, and the
                        // finally block closes the file even if write throws.
                        FileOutputStream fileOut = new FileOutputStream( archivo );
                        try
                        {
                            wb.write( fileOut );
                        }
                        finally
                        {
                            fileOut.close( );
                        }
                        
                        JOptionPane.showMessageDialog( this, es ? "Se han exportado los datos sin problemas" : "The data was successfully exported", es ? "Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE );
                    }
                    catch( Exception e )
                    {
                        JOptionPane.showMessageDialog( this, es ? "Error al exportar los datos" : "Error while exporting data", "Error", JOptionPane.ERROR_MESSAGE );
                    }
                }
            }
        }
        else if( source == itemPCA )
        {
        	// PCA needs at least two series. DialogoIniciarPCA receives this frame and the model,
        	// and the pca method below is this frame's entry point for running the analysis with
        	// the chosen settings.
        	if( mundo.darSeries( ).size( ) > 1 )
            {
	        	DialogoIniciarPCA diag = new DialogoIniciarPCA( this, mundo );
	        	diag.setVisible( true );
            }
            else
            {
            	JOptionPane.showMessageDialog( this, es ? "Se deben tener por lo menos 2 series distintas para realizar un an\ufffdlisis PCA" : "You need at least 2 different series to carry out a PCA analysis", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else if( source == itemCrossCorrelation )
        {
        	// Cross-correlation compares series, so at least two must exist before its dialog
        	// opens.
        	if( mundo.darSeries( ).size( ) > 1 )
            {
	        	DialogoCrossCorrelation dcc = new DialogoCrossCorrelation( this );
	        	dcc.setVisible( true );
            }
            else
            {
            	JOptionPane.showMessageDialog( this, es ? "Se deben tener por lo menos 2 series distintas para realizar un an\ufffdlisis de correlaci\ufffdn cruzada" : "You need at least 2 different series to carry out a cross-correlation analysis", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else if( source == itemAutoCorrelation )
        {
        	// Auto-correlation, moving average and Fourier each work on one series, so one
        	// existing series is enough to open their dialogs.
        	if( mundo.darSeries( ).size( ) > 0 )
            {
	        	DialogoAutoCorrelation dac = new DialogoAutoCorrelation( this );
	        	dac.setVisible( true );
            }
            else
            {
            	JOptionPane.showMessageDialog( this, es ? "Se debe tener por lo menos una serie para realizar un an\ufffdlisis de auto correlaci\ufffdn" : "You need at least one series to carry out an auto-correlation analysis", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else if( source == itemMovingAverage )
        {
        	if( mundo.darSeries( ).size( ) > 0 )
            {
	        	DialogoMovingAverage dma = new DialogoMovingAverage( this );
	        	dma.setVisible( true );
            }
            else
            {
            	JOptionPane.showMessageDialog( this, es ? "Se debe tener por lo menos una serie para realizar un an\ufffdlisis de promedio m\ufffdvil" : "You need at least one series to carry out a moving average analysis", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else if( source == itemFourier )
        {
        	if( mundo.darSeries( ).size( ) > 0 )
            {
	        	DialogoFourierTransform dft = new DialogoFourierTransform( this );
	        	dft.setVisible( true );
            }
            else
            {
            	JOptionPane.showMessageDialog( this, es ? "Se debe tener por lo menos una serie para realizar un an\ufffdlisis de transformada de Fourier" : "You need at least one series to carry out a Fourier transform analysis", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else if( source == itemClustering )
        {
        	// Clustering opens its dialog with one series or more. The kMeans, kMedoids and
        	// spectral methods below take the prepared Dataset and the attribute names.
        	if( mundo.darSeries( ).size( ) > 0 )
            {
	        	ClusteringDialog diag = new ClusteringDialog( this );
	        	diag.setVisible( true );
            }
            else
            {
            	JOptionPane.showMessageDialog( this, es ? "Se debe tener por lo menos 1 serie para realizar clustering" : "You need at least 1 series to carry out clustering", "Error", JOptionPane.ERROR_MESSAGE );
            }
        }
        else if( source == itemOneWayANOVA )
        {
        	// The branch opens the dialog when at least one series exists, while the message shown
        	// otherwise mentions two.
        	if( mundo.darSeries( ).size( ) > 0 )
        	{
        		OneWayANOVADialog diag = new OneWayANOVADialog( this );
        		diag.setVisible( true );
        	}
        	else
        	{
        		JOptionPane.showMessageDialog( this, es ? "Se debe tener por lo menos 2 series para realizar ANOVA" : "You need at least 2 series to carry out ANOVA", "Error", JOptionPane.ERROR_MESSAGE );
        	}
        }
        else if( source == itemTwoWayANOVA )
        {
        	// Two-way ANOVA opens its dialog with no check on the number of series.
        	TwoWayANOVADialog diag = new TwoWayANOVADialog( this );
    		diag.setVisible( true );
        }
        else if( source == itemEjemplo1 || source == itemEjemplo2 || source == itemEjemplo3 || source == itemEjemplo4 || source == itemEjemplo5 )
        {
        	// Loading an example first goes through the same save prompt as Open. Cancel, a
        	// cancelled chooser or a failed save leave the current data untouched, while Yes after
        	// saving and No both go on to replace the model.
        	boolean ok = true;
        	int r = JOptionPane.showConfirmDialog( this, es ? "\ufffdDesea guardar el archivo actual antes de cargar el ejemplo?" : "Do you want to save the current file before loading the example?", es ? "Guardar Antes" : "Save Before", JOptionPane.YES_NO_CANCEL_OPTION );
            if( r == JOptionPane.OK_OPTION )
            {
                if( archivo == null )
                {
                    JFileChooser fc = new JFileChooser( );
                    fc.setAcceptAllFileFilterUsed( false );
                    fc.setFileFilter( new FileFilter( ) 
                    {
                        public boolean accept( File path ) 
                        {
                            if( !path.isDirectory( ) && !path.getAbsolutePath( ).endsWith( ".2rd" ) )
                            {
                                return false;
                            }
                            return true;
                        }

                        public String getDescription( ) 
                        {
                            return "2R files (*.2rd)";
                        }
                    } );
                    int resp = fc.showSaveDialog( this );
                    
                    // Escogio un archivo
                    if( resp == JFileChooser.APPROVE_OPTION )
                    {
                        // The same ".2rd" completion and directory refusal as the other save paths
                        // apply before writing.
                        File archivo = fc.getSelectedFile( );
                        String name = archivo.getName( );
                        if( name.indexOf( '.' ) == -1 )
                        {
                            name += ".2rd";
                            archivo = new File( archivo.getParentFile( ), name );
                        }
                        
                        if( archivo.exists( ) && !archivo.isFile( ) )
                        {
                            ok = false;
                            JOptionPane.showMessageDialog( this, es ? "No se puede sobre-escribir un directorio como si fuera un archivo" : "Cannot overwrite a directory as if it were file", "Error", JOptionPane.ERROR_MESSAGE );
                        }
                        else
                        {
                            // Guarda el archivo
                            try
                            {
                                try( ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( archivo ) ) )
                                {
                                    mundo.write( oos );
                                }
                                JOptionPane.showMessageDialog( this, es ? "Se ha guardado el archivo sin problemas" : "The filel has been successfully saved", es ?"Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE );
                                mundo = new ModeloTabla( );
                                tabla.setModel( mundo );
                                itemGenerarReporte.setEnabled( false );
                                archivo = null;
                                setTitle( es ? "2R Data" : "2R Data" );
                            }
                            catch( Exception e )
                            {
                                ok = false;
                                JOptionPane.showMessageDialog( this, es ? "Error al guardar el archivo" : "Error saving the file", "Error", JOptionPane.ERROR_MESSAGE );
                            }
                        }
                    }
                    else
                    {
                        ok = false;
                    }
                }
                else
                {
                    try
                    {
                        // The attached file is overwritten, and the model is emptied only after
                        // the write succeeds.
                        try( ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( this.archivo ) ) )
                        {
                            mundo.write( oos );
                        }
                        JOptionPane.showMessageDialog( this, es ? "Se ha guardado el archivo sin problemas" : "The file has been successfully saved", es ? "Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE );
                        mundo = new ModeloTabla( );
                        tabla.setModel( mundo );
                        itemGenerarReporte.setEnabled( false );
                        this.archivo = null;
                        setTitle( es ? "2R Data" : "2R Data" );
                    }
                    catch( Exception e )
                    {
                        ok = false;
                        JOptionPane.showMessageDialog( this, es ? "Error al guardar el archivo" : "Error saving the file", "Error", JOptionPane.ERROR_MESSAGE );
                    }
                }
            }
            else if( r == JOptionPane.CANCEL_OPTION )
            {
                ok = false;
            }
            
            // Carga el nuevo ejemplo
            if( ok )
            {
                // Each example builds a fresh model, adds its named columns, fills rows from a
                // bundled text resource and only then replaces the shown model. Errors while
                // reading are swallowed, so a partial load, or one with no rows at all, still
                // replaces the data.
                if( source == itemEjemplo1 )
                {
                	ModeloTabla temp = new ModeloTabla( );
                	try
                	{
                		// Adding a series to a new empty model should not fail. If it does, the
                		// empty catch leaves the model without that column.
                		temp.agregarSerie( "x" );
                	}
                	catch( Exception e )
                	{}
                	
		        	try
		        	{
		        		// If the resource is missing, getResourceAsStream returns null and
		        		// building the reader throws. The catch then leaves temp with its column
		        		// and no rows.
		        		BufferedReader br = new BufferedReader( new InputStreamReader( getClass( ).getResourceAsStream( "/data/2rdata_example1.txt" ) ) );
			            String linea = br.readLine( );
			            int row = 0;
			            while( linea != null )
			            {
			            	// Each line of the file goes as a whole into column 0 of the next row,
			            	// starting at row 0.
			            	temp.setValueAt( linea, row++, 0 );
			            	linea = br.readLine( );
			            }
			            br.close( );
		        	}
		        	catch( Exception e )
		        	{}
		        	mundo = temp;
		        	tabla.setModel( mundo );
			    	JOptionPane.showMessageDialog( this, es ? "Se ha cargado el ejemplo sin problemas" : "The example has been successfully loaded", es ? "Cargado" : "Loaded", JOptionPane.INFORMATION_MESSAGE );
			    	itemGenerarReporte.setEnabled( false );
		            this.archivo = null;
		            setTitle( es ? "2R Data" : "2R Data" );
                }
                else if( source == itemEjemplo2 )
                {
                	ModeloTabla temp = new ModeloTabla( );
                	try
                	{
                		temp.agregarSerie( "x" );
                	}
                	catch( Exception e )
                	{}
		        	try
		        	{
		        		BufferedReader br = new BufferedReader( new InputStreamReader( getClass( ).getResourceAsStream( "/data/2rdata_example2.txt" ) ) );
			            String linea = br.readLine( );
			            int row = 0;
			            while( linea != null )
			            {
			            	temp.setValueAt( linea, row++, 0 );
			            	linea = br.readLine( );
			            }
			            br.close( );
		        	}
		        	catch( Exception e )
		        	{}
		        	mundo = temp;
		        	tabla.setModel( mundo );
			    	JOptionPane.showMessageDialog( this, es ? "Se ha cargado el ejemplo sin problemas" : "The example has been successfully loaded", es ? "Cargado" : "Loaded", JOptionPane.INFORMATION_MESSAGE );
			    	itemGenerarReporte.setEnabled( false );
		            this.archivo = null;
		            setTitle( es ? "2R Data" : "2R Data" );
                }
                else if( source == itemEjemplo3 )
                {
                	ModeloTabla temp = new ModeloTabla( );
                	try
                	{
                		temp.agregarSerie( "YYYYMM" );
                		temp.agregarSerie( "INFLATION R." );
                		temp.agregarSerie( "UNEMPLOYMENT R." );
                	}
                	catch( Exception e )
                	{}
		        	try
		        	{
		        		BufferedReader br = new BufferedReader( new InputStreamReader( getClass( ).getResourceAsStream( "/data/2rdata_example3.txt" ) ) );
			            String linea = br.readLine( );
			            int row = 0;
			            while( linea != null )
			            {
			            	// Each line is split on commas and its first three fields fill the
			            	// three columns of one row. A line with fewer fields throws
			            	// ArrayIndexOutOfBoundsException, which the catch swallows, so loading
			            	// stops at that line.
			            	String[] s = linea.split( "," );
			            	temp.setValueAt( s[0], row, 0 );
			            	temp.setValueAt( s[1], row, 1 );
			            	temp.setValueAt( s[2], row++, 2 );
			            	linea = br.readLine( );
			            }
			            br.close( );
		        	}
		        	catch( Exception e )
		        	{}
		        	mundo = temp;
		        	tabla.setModel( mundo );
			    	JOptionPane.showMessageDialog( this, es ? "Se ha cargado el ejemplo sin problemas" : "The example has been successfully loaded", es ? "Cargado" : "Loaded", JOptionPane.INFORMATION_MESSAGE );
			    	itemGenerarReporte.setEnabled( false );
		            this.archivo = null;
		            setTitle( es ? "2R Data" : "2R Data" );
                }
                else if( source == itemEjemplo4 )
                {
                	ModeloTabla temp = new ModeloTabla( );
                	try
                	{
                		temp.agregarSerie( "YYYY" );
                		temp.agregarSerie( "GLOBAL POP." );
                	}
                	catch( Exception e )
                	{}
		        	try
		        	{
		        		BufferedReader br = new BufferedReader( new InputStreamReader( getClass( ).getResourceAsStream( "/data/2rdata_example4.txt" ) ) );
			            String linea = br.readLine( );
			            int row = 0;
			            while( linea != null )
			            {
			            	String[] s = linea.split( "," );
			            	// This example has two comma-separated fields per line; row advances
			            	// only on the last column, so both values land on the same row.
			            	temp.setValueAt( s[0], row, 0 );
			            	temp.setValueAt( s[1], row++, 1 );
			            	linea = br.readLine( );
			            }
			            br.close( );
		        	}
		        	catch( Exception e )
		        	{}
		        	mundo = temp;
		        	tabla.setModel( mundo );
			    	JOptionPane.showMessageDialog( this, es ? "Se ha cargado el ejemplo sin problemas" : "The example has been successfully loaded", es ? "Cargado" : "Loaded", JOptionPane.INFORMATION_MESSAGE );
			    	itemGenerarReporte.setEnabled( false );
		            this.archivo = null;
		            setTitle( es ? "2R Data" : "2R Data" );
                }
                else if( source == itemEjemplo5 )
                {
                	ModeloTabla temp = new ModeloTabla( );
                	try
                	{
                		temp.agregarSerie( "S1" );
                		temp.agregarSerie( "S2" );
                		temp.agregarSerie( "S3" );
                		temp.agregarSerie( "S4" );
                	}
                	catch( Exception e )
                	{}
		        	try
		        	{
		        		BufferedReader br = new BufferedReader( new InputStreamReader( getClass( ).getResourceAsStream( "/data/2rdata_example5.txt" ) ) );
			            String linea = br.readLine( );
			            int row = 0;
			            while( linea != null )
			            {
			            	String[] s = linea.split( "," );
			            	// Four fields per line fill S1 to S4 of one row. As above, the row
			            	// counter advances only after the last column is written.
			            	temp.setValueAt( s[0], row, 0 );
			            	temp.setValueAt( s[1], row, 1 );
			            	temp.setValueAt( s[2], row, 2 );
			            	temp.setValueAt( s[3], row++, 3 );
			            	linea = br.readLine( );
			            }
			            br.close( );
		        	}
		        	catch( Exception e )
		        	{}
		        	mundo = temp;
		        	tabla.setModel( mundo );
		        	JOptionPane.showMessageDialog( this, es ? "Se ha cargado el ejemplo sin problemas" : "The example has been successfully loaded", es ? "Cargado" : "Loaded", JOptionPane.INFORMATION_MESSAGE );
			    	itemGenerarReporte.setEnabled( false );
		            this.archivo = null;
		            setTitle( es ? "2R Data" : "2R Data" );
                }
            }
        }
        else if( source == item2RRel )
        {
        	// Each module frame is created on demand and is independent of this window. Closing it
        	// does not affect this frame.
        	InterfazRel ir = new InterfazRel( );
        	ir.setVisible( true );
        }
        else if( source == item2RSim )
        {
        	InterfazSimulacion is = new InterfazSimulacion( );
        	is.setVisible( true );
        }
        else if( source == item2RLCA )
        {
        	InterfazLCA il = new InterfazLCA( );
        	il.setVisible( true );
        }
        else if( source == item2RNet )
        {
        	InterfazNet in = new InterfazNet( );
        	in.setVisible( true );
        }
        else if( source == butGraphTree1 )
		{
			// true means the real attribute values of the selected tree nodes; false takes the
			// attribute names from the instance and converts each instance with asReal.
			graphTree( true );
		}
		else if( source == butGraphTree2 )
		{
			graphTree( false );
		}
		else if( source == butAnalyzeTree1 )
		{
			// Same node selection as graphing, but the collected values go to the analysis window
			// instead of the chart window.
			analyzeTree( true );
		}
		else if( source == butAnalyzeTree2 )
		{
			analyzeTree( false );
		}
    }
    
    /**
     * Retorna el ultimo analisis hecho
     * @return
     */
    public byte getUltimoAnalisis( )
    {
    	// Returns -1 until the first analysis has been shown, otherwise one of the five codes
    	// declared at the top of the class.
    	return ultimoAnalisis;
    }
    
    /**
     * Retorna las ultimas series analizadas
     * @return
     */
    public ArrayList<Serie> getUltimasSeriesAnalizadas( )
    {
    	// The list itself is returned, not a copy, and later analyses clear and refill it. A
    	// caller that keeps it sees the series of the latest analysis, in the order each branch
    	// added them.
    	return ultimasSeriesAnalizadas;
    }
    
    /**
     * Lee un archivo delimitado
     * @param sep separación entre los datos de cada fila
     * @param nombresEnPrimeraFila nombres están en primera fila
     */
    public void leerArchivoDelimitado( String sep, boolean nombresEnPrimeraFila )
    {
        // The chooser has no file filter, so any file can be picked. The separator and the header
        // option come from the caller.
        JFileChooser fc = new JFileChooser( );
        int resp = fc.showOpenDialog( this );
        
        // Escogio un archivo
        if( resp == JFileChooser.APPROVE_OPTION )
        {
            File archivo = fc.getSelectedFile( );
            
            BufferedReader br = null;
            try
            {
                br = new BufferedReader( new FileReader( archivo ) );
                
                // Obtiene nombres y datos y los coloca en matrices temporales
                String[] nombres;
                String linea;
                ArrayList<ArrayList<String>> datos;
                // With a header row, its fields become the series names, and an empty name
                // anywhere ends the import with the format error. Without one, the user names each
                // column, and the first line stays in linea so it is read as data.
                if( nombresEnPrimeraFila )
                {
                    // String.split treats sep as a regular expression, so a separator such as "."
                    // or "|" keeps its regex meaning. An empty file makes readLine return null,
                    // and the resulting exception ends as the format error.
                    nombres = br.readLine( ).split( sep );
                    datos = new ArrayList<ArrayList<String>>( nombres.length );
                    for( int i = 0; i < nombres.length; i++ )
                    {
                        if( nombres[i].trim( ).equals( "" ) )
                        {
                            throw new Exception( );
                        }
                        else
                        {
                            nombres[i] = nombres[i].trim( );
                            datos.add( new ArrayList<String>( ) );
                        }
                    }
                    linea = br.readLine( );
                } 
                else
                {
                    linea = br.readLine( );
                    // Without a header, the number of columns comes from how many fields the first
                    // line splits into. Later lines with more fields have their extra fields
                    // ignored.
                    nombres = new String[linea.split( sep ).length];
                    datos = new ArrayList<ArrayList<String>>( nombres.length );
                    int i = 0;
                    int k = 0;
                    // k counts cancelled or blank answers in a row, and a duplicate name is asked
                    // again without counting. After two empty answers in a row the user is asked
                    // whether to cancel; No sets k back to 0 and asks for the same column again.
                    while( i < nombres.length )
                    {
                        String n = JOptionPane.showInputDialog( es ? "Nombre de la serie en la columna " + ( i + 1 ) : "Name of the series in column " + ( i + 1 ) );
                        boolean ok = true;
                        for( int j = 0; j < i && n != null && !n.trim( ).equals( "" ); j++ )
                        {
                            if( n.trim( ).equals( nombres[j] ) )
                            {
                                ok = false;
                            }
                        }
                        if( n != null && ok && !n.trim( ).equals( "" ) )
                        {
                            nombres[i] = n.trim( );
                            datos.add( new ArrayList<String>( ) );
                            i++;
                            k = 0;
                        }
                        else if( n == null || n.trim( ).equals( "" ) )
                        {
                            k++;
                        }
                        if( k == 2 )
                        {
                            int c = JOptionPane.showConfirmDialog( this, es ? "\ufffdDesea cancelar la operaci\ufffdn?" : "Do you want to cancel the current operation?", es ? "Cancelar Operaci\ufffdn" : "Cancel Operation", JOptionPane.YES_NO_OPTION );
                            if( c == JOptionPane.OK_OPTION )
                            {
                                // The message "Cancel" marks a cancellation wished by the user, so
                                // the catch below can skip the format error dialog.
                                throw new Exception( "Cancel" );
                            }
                            k = 0;
                        }
                    }
                }
                
                // Each field is stored only when it is non-blank and parses as a double, so
                // skipped fields move the later values of that column up. For lines "1,2", ",5"
                // and "3,x", column 0 gets [1, 3] and column 1 gets [2, 5], and rows no longer
                // line up across columns.
                while( linea != null )
                {
                    String[] temp = linea.split( sep );
                    for( int i = 0; i < nombres.length && i < temp.length; i++ )
                    {
                    	if( !temp[i].trim( ).equals( "" ) )
                    	{
                    		try
                    		{
                    			Double.parseDouble( temp[i].trim( ) );
                    			// The trimmed text, not the parsed double, is kept, because it is
                    			// handed to the model as a string through setValueAt below.
                    			datos.get( i ).add( temp[i].trim( ) );
                    		}
                    		catch( Exception e )
                    		{}
                    	}
                    }
                    linea = br.readLine( );
                }
                
                // Carga los datos en el mundo
                for( int i = 0; i < nombres.length; i++ )
                {
                    int row = 0, col = 0;
                    
                    try
                    {
                    	// When agregarSerie throws, the fallback deletes the series of that name
                    	// and adds it again. The import then replaces an existing column instead
                    	// of merging into it.
                    	mundo.agregarSerie( nombres[i] );
                    }
                    catch( Exception e )
                    {
                    	mundo.eliminarSerie( nombres[i] );
                    	mundo.agregarSerie( nombres[i] );
                    }
                    
                    // The column index is found by name after the add. The scan assumes the name
                    // is present among the model's column names.
                    while( !mundo.getColumnName( col ).equals( nombres[i].trim( ) ) )
                    { 
                    	col++; 
                    }
                    for( String temp : datos.get( i ) )
                    {
                        // Values go in from row 0 down, in the order they were kept, so a column
                        // with fewer numeric fields ends up shorter than the others.
                        mundo.setValueAt( temp, row++, col );
                    }
                }
                
                itemGenerarReporte.setEnabled( false );
                JOptionPane.showMessageDialog( this, es ? "Datos importados sin problemas" : "Data imported was successfully imported", es ? "Importados" : "Imported", JOptionPane.INFORMATION_MESSAGE );
            }
            catch( Exception e )
            {
            	// Anything but a deliberate cancel shows the same format message, including input
            	// errors and parse failures in the header.
            	if( !"Cancel".equals( e.getMessage( ) ) )
            	{
            		JOptionPane.showMessageDialog( this, "El archivo no tiene el formato apropiado", "Error", JOptionPane.ERROR_MESSAGE );
            	}
            }
            finally
            {
                try
                {
                    // br stays null when the reader could not be opened, hence the check before
                    // closing.
                    if( br != null )
                    {
                        br.close( );
                    }
                }
                catch( Exception e )
                {}
            }
        }
    }
    
    /**
     * Lee un archivo de Excel
     * @param nombresEnPrimeraFila true si los nombres están en la primera fila
     * @param xlsx formato Excel 2007 (.xlsx) - De lo contrario formato Excel .xls
     */
    @SuppressWarnings("resource") public void leerArchivoExcel( final boolean nombresEnPrimeraFila, final boolean xlsx )
    {
        // Works the same way as the delimited reader, but takes cells from the first sheet of a
        // workbook read with Apache POI. xlsx chooses both the file filter and the workbook class.
        JFileChooser fc = new JFileChooser( );
        fc.setAcceptAllFileFilterUsed( false );
        fc.setFileFilter( new FileFilter( ) 
        {
            public boolean accept( File path ) 
            {
                if( !path.isDirectory( ) && !path.getAbsolutePath( ).endsWith( xlsx ? ".xlsx" : ".xls" ) )
                {
                    return false;
                }
                return true;
            }

            public String getDescription( ) 
            {
                return xlsx ? "Excel 2007 Files (*.xlsx)" : "Excel 2003 Files (*.xls)";
            }
        } );
        int resp = fc.showOpenDialog( this );
        
        // Escogio un archivo
        if( resp == JFileChooser.APPROVE_OPTION )
        {
            File archivo = fc.getSelectedFile( );
            
            FileInputStream fis = null;
            try
            {
                // Obtiene el sheet (asume que solo hay 1 sheet)
                fis = new FileInputStream( archivo );
                Workbook wb; // HSSF - Excel 97-2003
                if( !xlsx )
                {
                    // HSSFWorkbook reads the older binary .xls format and XSSFWorkbook reads
                    // .xlsx. Opening a file with the wrong class throws, and that ends as the
                    // format error.
                    wb = new HSSFWorkbook( fis );
                }
                else // XSSF - Excel 2007
                {
                    wb = new XSSFWorkbook( fis );
                }
                // Only the sheet at index 0 is read; other sheets in the workbook are ignored.
                Sheet sheet = wb.getSheetAt( 0 );
                
                // Obtiene nombres y datos y los coloca en matrices temporales
                String[] nombres;
                ArrayList<ArrayList<String>> datos;
                if( nombresEnPrimeraFila )
                {
                    // getRow returns null for an empty first row, and the iterator call then
                    // throws, giving the format error.
                    Row primeraFila = sheet.getRow( 0 );
                    int num = 0;
                    // The row iterator visits only cells that exist in the file. The count is
                    // therefore the number of present cells, not the index of the last column:
                    // header cells in A and C only give 2 names, but data is read from columns 0
                    // and 1.
                    for( Iterator<Cell> iterator = primeraFila.iterator( ); iterator.hasNext( ); )
                    {
                        iterator.next( );
                        num++;
                    }

                    nombres = new String[num];
                    num = 0;
                    for( Iterator<Cell> iterator = primeraFila.iterator( ); iterator.hasNext( ); )
                    {
                        Cell celda = iterator.next( );
                        String txt = "";
                        // Cells become text by type: booleans as "true" or "false", date-formatted
                        // numbers as Date.toString, other numbers through double to string (so 3
                        // becomes "3.0"), strings as they are, and formulas as their formula text,
                        // not their result. A blank header cell stays "" and fails the name check
                        // below.
                        switch( celda.getCellType( ) )
                        {
                           case Cell.CELL_TYPE_BOOLEAN:
                               txt = celda.getBooleanCellValue( ) + "";
                               break;
                           case Cell.CELL_TYPE_NUMERIC:
                               if( DateUtil.isCellDateFormatted( celda ) )
                               {
                                   txt = celda.getDateCellValue( ) + "";
                               }
                               else
                               {
                                   txt = celda.getNumericCellValue( ) + "";
                               }
                               break;
                           case Cell.CELL_TYPE_STRING:
                               txt = celda.getRichStringCellValue( ).getString( );
                               break;
                           case Cell.CELL_TYPE_FORMULA:
                               txt = celda.getCellFormula( );
                               break;
                           default:
                               break;
                        }
                        nombres[num++] = txt.trim( );
                    }
                    datos = new ArrayList<ArrayList<String>>( nombres.length );
                    for( int i = 0; i < nombres.length; i++ )
                    {
                        if( nombres[i].trim( ).equals( "" ) )
                        {
                            throw new Exception( );
                        }
                        else
                        {
                            nombres[i] = nombres[i].trim( );
                            datos.add( new ArrayList<String>( ) );
                        }
                    }
                }
                else
                {
                    Row primeraFila = sheet.getRow( 0 );
                    int num = 0;
                    for( Iterator<Cell> iterator = primeraFila.iterator( ); iterator.hasNext( ); )
                    {
                        iterator.next( );
                        num++;
                    }
                    nombres = new String[num];
                    datos = new ArrayList<ArrayList<String>>( nombres.length );
                    int i = 0;
                    int k = 0;
                    while( i < nombres.length )
                    {
                        // The prompt labels columns with letters starting from 'A', matching the
                        // workbook's column headings for the first columns.
                        String n = JOptionPane.showInputDialog( es ? "Nombre de la serie en la columna " + (char )( 'A' + i ) : "Name of the series in column " + (char )( 'A' + i ) );
                        boolean ok = true;
                        for( int j = 0; j < i && n != null && !n.trim( ).equals( "" ); j++ )
                        {
                            if( n.trim( ).equals( nombres[j] ) )
                            {
                                ok = false;
                            }
                        }
                        if( n != null && ok && !n.trim( ).equals( "" ) )
                        {
                            nombres[i] = n.trim( );
                            datos.add( new ArrayList<String>( ) );
                            i++;
                            k = 0;
                        }
                        else if( n == null || n.trim( ).equals( "" ) )
                        {
                            k++;
                        }
                        if( k == 2 )
                        {
                            int c = JOptionPane.showConfirmDialog( this, es ? "\ufffdDesea cancelar la operaci\ufffdn?" : "Do you want to cancel the current operation?", es ? "Cancelar Operaci\ufffdn" : "Cancel Operation", JOptionPane.YES_NO_OPTION );
                            if( c == JOptionPane.OK_OPTION )
                            {
                                throw new Exception( "Cancel" );
                            }
                            k = 0;
                        }
                    }
                }
                // first makes the loop skip exactly one row, the header, when names come from it.
                // The sheet iterator yields only rows that exist, so blank rows produce nothing.
                boolean first = true;
                for( Iterator<Row> iterator = sheet.iterator( ); iterator.hasNext( ); )
                {
                    Row fila = iterator.next( );
                    
                    // Salta la fila de nombres
                    if( nombresEnPrimeraFila && first )
                    {
                        first = false;
                        continue;
                    }
                    for( int i = 0; i < nombres.length; i++ )
                    { 
                        // getCell returns null for a cell missing from the file, so such a column
                        // just gets no value from this row.
                        if( fila.getCell( i ) != null )
                        {
                            Cell celda = fila.getCell( i );
                            String txt = "";
                            switch( celda.getCellType( ) )
                            {
                               case Cell.CELL_TYPE_BOOLEAN:
                                   txt = celda.getBooleanCellValue( ) + "";
                                   break;
                               case Cell.CELL_TYPE_NUMERIC:
                                   if( DateUtil.isCellDateFormatted( celda ) )
                                   {
                                       txt = celda.getDateCellValue( ) + "";
                                   }
                                   else
                                   {
                                       txt = celda.getNumericCellValue( ) + "";
                                   }
                                   break;
                               case Cell.CELL_TYPE_STRING:
                                   txt = celda.getRichStringCellValue( ).getString( );
                                   break;
                               case Cell.CELL_TYPE_FORMULA:
                                   txt = celda.getCellFormula( );
                                   break;
                               default:
                                   break;
                            }
                            // Only text that parses as a double is kept. Formula text such as
                            // "A1+B1", booleans and date strings are therefore dropped, while a
                            // numeric cell's "3.0" is kept.
                            if( !txt.trim( ).equals( "" ) )
                            {
                            	try
                        		{
                        			Double.parseDouble( txt.trim( ) );
                        			datos.get( i ).add( txt.trim( ) );
                        		}
                        		catch( Exception e )
                        		{}
                            }
                        }
                    }
                }
                
                // Carga los datos en el mundo
                for( int i = 0; i < nombres.length; i++ )
                {
                    // The data is loaded into the model the same way as in the delimited reader:
                    // an existing series of the same name is replaced, and values fill the column
                    // from row 0.
                    int row = 0, col = 0;
                    
                    try
                    {
                    	mundo.agregarSerie( nombres[i] );
                    }
                    catch( Exception e )
                    {
                    	mundo.eliminarSerie( nombres[i] );
                    	mundo.agregarSerie( nombres[i] );
                    }
                    
                    while( !mundo.getColumnName( col ).equals( nombres[i].trim( ) ) )
                    { 
                    	col++; 
                    }
                    for( String temp : datos.get( i ) )
                    {
                        mundo.setValueAt( temp, row++, col );
                    }
                }
                
                itemGenerarReporte.setEnabled( false );
                JOptionPane.showMessageDialog( this, es ? "Datos importados sin problemas" : "Data imported was successfully imported", es ? "Importados" : "Imported", JOptionPane.INFORMATION_MESSAGE );
            }
            catch( Exception e )
            {
            	if( !"Cancel".equals( e.getMessage( ) ) )
            	{
            		JOptionPane.showMessageDialog( this, "El archivo no tiene el formato apropiado", "Error", JOptionPane.ERROR_MESSAGE );
            	}
            }
            finally
            {
                try
                {
                    // fis is null only when opening the file itself failed; otherwise it is closed
                    // whether parsing succeeded or not.
                    if( fis != null )
                    {
                        fis.close( );
                    }
                }
                catch( Exception e )
                {}
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see java.awt.Window#dispose()
     */
    public void dispose( )
    {
        // Closing asks whether to save. Yes calls super.dispose only after a successful save, so a
        // failed save or a cancelled chooser keeps the window open. No closes without saving, and
        // Cancel or closing the prompt does nothing.
        int r = JOptionPane.showConfirmDialog( this, es ? "\ufffdDesea guardar el archivo actual antes de cerrar el programa?" : "Do you want to save the current file before closing?", es ? "Guardar Antes de Cerrar" : "Save Before Closing", JOptionPane.YES_NO_CANCEL_OPTION );
        if( r == JOptionPane.OK_OPTION )
        {
            if( archivo == null )
            {
                JFileChooser fc = new JFileChooser( );
                fc.setAcceptAllFileFilterUsed( false );
                fc.setFileFilter( new FileFilter( ) 
                {
                    public boolean accept( File path ) 
                    {
                        if( !path.isDirectory( ) && !path.getAbsolutePath( ).endsWith( ".2rd" ) )
                        {
                            return false;
                        }
                        return true;
                    }

                    public String getDescription( ) 
                    {
                        return "2R files (*.2rd)";
                    }
                } );
                int resp = fc.showSaveDialog( this );
                
                // Escogio un archivo
                if( resp == JFileChooser.APPROVE_OPTION )
                {
                    // The chosen path gets the same ".2rd" completion and directory check as every
                    // other save path.
                    File archivo = fc.getSelectedFile( );
                    String name = archivo.getName( );
                    if( name.indexOf( '.' ) == -1 )
                    {
                        name += ".2rd";
                        archivo = new File( archivo.getParentFile( ), name );
                    }
                    
                    if( archivo.exists( ) && !archivo.isFile( ) )
                    {
                        JOptionPane.showMessageDialog( this, es ? "No se puede sobre-escribir un directorio como si fuera un archivo" : "Cannot overwrite a directory as if it were file", "Error", JOptionPane.ERROR_MESSAGE );
                    }
                    else
                    {
                        // Guarda el archivo
                        try
                        {
                            try( ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( archivo ) ) )
                            {
                                mundo.write( oos );
                            }
                            JOptionPane.showMessageDialog( this, es ? "Se ha guardado el archivo sin problemas" : "The filel has been successfully saved", es ? "Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE );
                            // The frame is released only here, after the data is safely written,
                            // so an exception above keeps the window and its data.
                            super.dispose( );
                        }
                        catch( Exception e )
                        {
                            JOptionPane.showMessageDialog( this, es ? "Error al guardar el archivo" : "Error saving the file", "Error", JOptionPane.ERROR_MESSAGE );
                        }
                    }
                }
            }
            else
            {
                try
                {
                    try( ObjectOutputStream oos = new ObjectOutputStream( new FileOutputStream( this.archivo ) ) )
                    {
                        mundo.write( oos );
                    }
                    JOptionPane.showMessageDialog( this, es ? "Se ha guardado el archivo sin problemas" : "The file has been successfully saved", es ? "Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE );
                    super.dispose( );
                }
                catch( Exception e )
                {
                    JOptionPane.showMessageDialog( this, es ? "Error al guardar el archivo" : "Error saving the file", "Error", JOptionPane.ERROR_MESSAGE );
                }
            }
        }
        else if( r == JOptionPane.NO_OPTION )
        {
            // No closes the window at once and discards unsaved changes.
            super.dispose( );
        }
    }
    
    /**
     * Hace un Principal Component Analysis de las series especificadas
     * @param seriesSeleccionadas series seleccionadas
     * @param matrizCovarianzas true si se usa matriz de covarianzas - de lo contrario se usa matriz de correlaciones
     * @param criterioEigenvalores 0 si el criterio es tomar autovalores mayores a 1, 1 si el criterio es el porcentaje de covarianzas, 2 si el criterio es el número de autovalores escogido
     * @param criterio el criterio escogido
     * @throws Exception si ocurre algún error
     */
    public void pca( ArrayList<Integer> seriesSeleccionadas, boolean matrizCovarianzas, byte criterioEigenvalores, String criterio ) throws Exception
    {
    	// The indexes refer to positions in the model's series list, which the caller must take
    	// from that same list. The order of selection becomes the order of rows and names given to
    	// the PCA.
    	ArrayList<Serie> series = new ArrayList<Serie>( );
    	for( Integer i : seriesSeleccionadas )
    	{
    		series.add( mundo.darSeries( ).get( i ) );
    	}
    	
    	// n is the number of values per series, one less than the size of getDatos, as in the
    	// other analyses. At least two values are needed, and an empty selection makes get(0)
    	// throw out of this method.
    	int n = series.get( 0 ).getDatos( ).size( ) - 1;
		if( n <= 1 ) // menos de 2 datos no puede realizar el análisis
		{
			throw new Exception( es ? "Las series involucradas en el an\ufffdlisis PCA deben contar con por lo menos 2 datos" : "The series involved in a PCA analysis must contain at least two values" );
		}
		String[] nombres = new String[series.size( )];
		nombres[0] = series.get( 0 ).getNombre( );
		for( int i = 1; i < series.size( ); i++ )
		{
			nombres[i] = series.get( i ).getNombre( );
			// Every selected series must have the same n as the first. The first mismatch throws
			// with a message the caller can show.
			if( series.get( i ).getDatos( ).size( ) - 1 != n )
			{
				throw new Exception( es ? "Todas las series involucradas en el an\ufffdlisis PCA deben contar con la misma cantidad de datos" : "All the series involved in a PCA analysis ust contain the same amount of data" );
			}
		}
		// data holds one row per series and one column per value. Three series of 10 values make a
		// 3x10 array, entered row per item below.
		double[][] data = new double[series.size( )][n];
		for( int i = 0; i < series.size( ); i++ )
		{
	        for( int j = 0; j < n; j++ )
	        {
	        	data[i][j] = Double.parseDouble( "" + series.get( i ).getDatos( ).get( j ) );
	        }
		}
		
		// Realiza el análisis PCA
		CustomPCA pca = new CustomPCA( );
		
		// Ingresa los datos
		pca.enterScoresAsRowPerItem( data );
		
		// Usa matriz de covarianzas si es necesario
		if( matrizCovarianzas )
		{
			pca.useCovarianceMatrix( );
		}
		
		// De lo contrario matriz de correlación
		else
		{
			pca.useCorrelationMatrix( );
		}
		
		// Nombres
		pca.enterItemNames( nombres );
        
		// Realiza el PCA
		pca.pca( );
		
		// Obtiene cant
		int numExtraer = 0;
		
		// Autovalores mayores a 1
		if( criterioEigenvalores == 0 )
		{
			// Eigenvalues are counted from the start of the ordered array while they are above 1,
			// and the count stops at the first one that is not. For [2.3, 1.4, 0.2] it gives 2.
			while( 
					numExtraer < pca.getOrderedEigenValues( ).length &&
					pca.getOrderedEigenValues( )[numExtraer] > 1
				 )
			{
				++numExtraer;
			}
		}
		
		// Número de autovalores
		else if( criterioEigenvalores == 2 )
		{
			// The number is taken from the text as it is; text that is not an integer throws
			// NumberFormatException to the caller.
			numExtraer = Integer.parseInt( criterio );
		}
		
		// Porcentaje de covarianzas
		else if( criterioEigenvalores == 1 )
		{
			// numExtraer goes up for every cumulative value compared, including the first that
			// reaches the threshold. For cumulative [60, 85, 100] and 80 it gives 2. If no value
			// reaches the threshold, the index runs past the array and the exception goes to the
			// caller.
			double porcentaje = Double.parseDouble( criterio );
			while( pca.getCumulativePercentage( )[numExtraer++] < porcentaje );
		}
    	
		// Grafica los resultados
    	tabbedPane.remove( pcorr );
    	tabbedPane.remove( phn );
    	tabbedPane.remove( pha );
    	tabbedPane.remove( pr );
    	tabbedPane.remove( scrollReg );
    	tabbedPane.remove( scrollPCA );
    	// The panel is updated before it is wrapped, and a new scroll pane is made each time
    	// because the previous one was just removed and the field must point at the one now in the
    	// tabs.
    	ppca.actualizar( pca, numExtraer );
    	scrollPCA = new JScrollPane( ppca );
    	scrollPCA.setSize( new Dimension( 500, 100 ) );
    	scrollPCA.setPreferredSize( new Dimension( 500, 100 ) );
    	scrollPCA.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_ALWAYS );
    	tabbedPane.add( scrollPCA, es ? "PCA" : "PCA", 1 );
    	tabbedPane.setSelectedIndex( 1 );
    	menuFilters.setEnabled( false );
    	itemGenerarReporte.setEnabled( true );
    	// Code and series are recorded last, so a failed PCA never changes what the report reads.
    	ultimoAnalisis = PCA;
    	ultimasSeriesAnalizadas.clear( );
    	ultimasSeriesAnalizadas.addAll( series );
    }
    
    /**
     * Return the model structure
     * @return
     */
    public ModeloTabla getMundo( )
    {
    	// The returned object is replaced by New, by a save-and-clear, by Open and by example
    	// loading, so a reference taken earlier may no longer be the table's model.
    	return mundo;
    }
    
    /**
     * Runs KMedoids
     * @param n # of clusters
     * @param data
     * @param nombres
     * @param root for results
     * @param levels
     */
    public void kMedoidsClustering( int n, Dataset data, String[] nombres, DefaultMutableTreeNode root, int levels )
	{
		// The names are kept in a field because graphTree and analyzeTree use them later, when a
		// dialog button is pressed.
		nombresClustering = nombres;
		
		// A null root marks the top call. Only that call creates the tree's root node and the
		// dialog; the recursive calls attach to the node they are given.
		boolean createDialog = ( root == null );
		
		ArrayList<Cluster> clusters = new ArrayList<Cluster>( );
		// KMedoids is built with n clusters, 1000 and Euclidean distance. Each resulting Dataset
		// is matched by index to a medoid, which the Cluster keeps.
		KMedoids clusterer = new KMedoids( n, 1000, new EuclideanDistance( ) );
		Dataset[] res = clusterer.cluster( data );
		int i = 1;
		for( Dataset cluster : res )
		{
			if( root == null )
			{
				clusters.add( new Cluster( "Cluster " + i, nombres, clusterer.getMedoids( )[i-1], cluster ) );
			}
			else
			{
				// Nested clusters are named after their parent cluster plus an index, so the
				// second child of "Cluster 1" is "Cluster 1_2".
				clusters.add( new Cluster( ( ( Cluster )root.getUserObject( ) ).getName( ) + "_" + i, nombres, clusterer.getMedoids( )[i-1], cluster ) );
			}
			i++;
		}
		if( root == null )
		{
			root = new DefaultMutableTreeNode( "Clusters" );
		}
		
		for( Cluster cluster : clusters )
		{
			if( cluster.getMembers( ).size( ) > 0 )
			{
				DefaultMutableTreeNode clusterNode = new DefaultMutableTreeNode( cluster );
				// A cluster that holds every point of its input brings no split, so its node is
				// not attached to the parent. It is still built, but it never shows in the tree.
				if( cluster.getMembers( ).size( ) != data.size( ) )
				{
					root.add( clusterNode );
				}
				// Members are placed under their own "Members" node as Instance user objects.
				// graphTree and analyzeTree collect exactly those objects.
				DefaultMutableTreeNode elementsNode = new DefaultMutableTreeNode( es ? "Miembros" : "Members" );
				clusterNode.add( elementsNode );
				for( int j = 0; j < cluster.getMembers( ).size( ); j++ )
				{
					DefaultMutableTreeNode node = new DefaultMutableTreeNode( cluster.getMembers( ).get( j ) );
					elementsNode.add( node );
				}
				// A cluster is split again only while levels remain, when it has at least n
				// members, and when it is smaller than its input. With levels 2 and n 3, a top
				// cluster of 5 is split once more, while a cluster of 2 stays a leaf.
				if( levels > 1 && cluster.getMembers( ).size( ) >= n && cluster.getMembers( ).size( ) != data.size( ) )
				{
					// The cluster's node becomes the new root, so its sub-clusters hang beside its
					// Members node, one tree level deeper.
					kMedoidsClustering( n, cluster.getMembers( ), nombres, clusterNode, levels - 1 );
				}
			}
		}
		
		if( createDialog )
		{
			createTreeDialog( root );
		}
	}
    
    /**
     * Runs KMeans
     * @param n# of clusters
     * @param data
     * @param nombres
     * @param root
     * @param levels
     */
    public void kMeansClustering( int n, Dataset data, String[] nombres, DefaultMutableTreeNode root, int levels )
    {
    	// Same tree building as the k-medoids method, with KMeans as the clusterer. KMeans also
    	// receives the attribute names, and its getMedoids supplies each cluster's centre.
    	nombresClustering = nombres;
		
		boolean createDialog = ( root == null );
		
		ArrayList<Cluster> clusters = new ArrayList<Cluster>( );
		// The parameters are n clusters, 1000, Euclidean distance and the attribute names, in the
		// order this constructor takes them.
		KMeans clusterer = new KMeans( n, 1000, new EuclideanDistance( ), nombres  );
		Dataset[] res = clusterer.cluster( data );
		int i = 1;
		for( Dataset cluster : res )
		{
			if( root == null )
			{
				clusters.add( new Cluster( "Cluster " + i, nombres, clusterer.getMedoids( )[i-1], cluster ) );
			}
			else
			{
				clusters.add( new Cluster( ( ( Cluster )root.getUserObject( ) ).getName( ) + "_" + i, nombres, clusterer.getMedoids( )[i-1], cluster ) );
			}
			i++;
		}
		if( root == null )
		{
			root = new DefaultMutableTreeNode( "Clusters" );
		}
		
		for( Cluster cluster : clusters )
		{
			if( cluster.getMembers( ).size( ) > 0 )
			{
				DefaultMutableTreeNode clusterNode = new DefaultMutableTreeNode( cluster );
				// Just as in k-medoids, a cluster equal to its whole input is kept out of the tree
				// and is not recursed into.
				if( cluster.getMembers( ).size( ) != data.size( ) )
				{
					root.add( clusterNode );
				}
				DefaultMutableTreeNode elementsNode = new DefaultMutableTreeNode( es ? "Miembros" : "Members" );
				clusterNode.add( elementsNode );
				for( int j = 0; j < cluster.getMembers( ).size( ); j++ )
				{
					DefaultMutableTreeNode node = new DefaultMutableTreeNode( cluster.getMembers( ).get( j ) );
					elementsNode.add( node );
				}
				if( levels > 1 && cluster.getMembers( ).size( ) >= n && cluster.getMembers( ).size( ) != data.size( ) )
				{
					kMeansClustering( n, cluster.getMembers( ), nombres, clusterNode, levels - 1 );
				}
			}
		}
		
		if( createDialog )
		{
			createTreeDialog( root );
		}
    }
    
    /**
     * Creates a dialog to show the tree
     * @param root
     */
    private void createTreeDialog( DefaultMutableTreeNode root )
	{
		// Only one result dialog exists at a time. The previous one is closed, and the tree and
		// button fields are replaced, so actionPerformed's identity checks match the new buttons.
		if( dialogoTree != null )
		{
			dialogoTree.dispose( );
		}
		
		tree = new JTree( root );
		tree.getSelectionModel( ).setSelectionMode( TreeSelectionModel.SINGLE_TREE_SELECTION );
		dialogoTree = new JDialog( );
		
		dialogoTree.setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		dialogoTree.setLayout( new GridBagLayout( ) );
		GridBagConstraints c = new GridBagConstraints( );
		// The tree's scroll pane sits in column 0 spanning four rows, and the four buttons stack
		// in column 1, rows 0 to 3.
		c.gridx = 0; c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER; 
		c.gridheight = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		dialogoTree.setTitle( es ? "Resultado" : "Result" );
		dialogoTree.setSize( 620, 600 );
		JScrollPane scroll = new JScrollPane( tree );
		scroll.setSize( 450, 550 );
		scroll.setPreferredSize( new Dimension( 450, 550 ) );
		dialogoTree.getContentPane( ).add( scroll, c );
		
		butGraphTree1 = new JButton( es ? "Graficar Real" : "Graph Real" );
		butGraphTree1.addActionListener( this );
		c.gridheight = 1;
		c.gridx++;
		// PAGE_END for the first button and NORTH for the next three pull the button column
		// together near the middle of the tall row span.
		c.anchor = GridBagConstraints.PAGE_END;
		dialogoTree.getContentPane( ).add( butGraphTree1, c );
		
		butGraphTree2 = new JButton( es ? "Graficar Ficticio" : "Graph Fictitious" );
		butGraphTree2.addActionListener( this );
		c.gridheight = 1;
		c.gridy++;
		c.anchor = GridBagConstraints.NORTH;
		dialogoTree.getContentPane( ).add( butGraphTree2, c );
		
		butAnalyzeTree1 = new JButton( es ? "Analizar Real" : "Analyze Real" );
		butAnalyzeTree1.addActionListener( this );
		// Both analyze buttons are created before either is added, and the shared constraints
		// object is advanced one row before each add.
		butAnalyzeTree2 = new JButton( es ? "Analizar Ficticio" : "Analyze Fictitious" );
		butAnalyzeTree2.addActionListener( this );
		c.gridheight = 1;
		c.gridy++;
		c.anchor = GridBagConstraints.NORTH;
		dialogoTree.getContentPane( ).add( butAnalyzeTree1, c );
		
		c.gridheight = 1;
		c.gridy++;
		c.anchor = GridBagConstraints.NORTH;
		dialogoTree.getContentPane( ).add( butAnalyzeTree2, c );
		
		dialogoTree.setVisible( true );
		// Always-on-top is set after the dialog is shown, so it stays above the main frame while
		// the user picks nodes.
		dialogoTree.setAlwaysOnTop( true );
	}
    
    /**
     * Graphs selected nodes
     * @param real real or fictitious
     */
    private void graphTree( boolean real )
	{
		// Without a selected node there is nothing to graph, so the method returns quietly.
		if( tree.getSelectionPath( ) == null )
		{
			return;
		}
		// The subtree of the selected node is walked breadth first and Instance objects are kept
		// only from the first level where one shows up. With the top cluster selected, members at
		// depth 3 are kept and the copies under its sub-clusters, at depth 4, are skipped, so no
		// point is counted twice.
		Enumeration<?> tn = ( ( DefaultMutableTreeNode )tree.getSelectionPath( ).getLastPathComponent( ) ).breadthFirstEnumeration( );
		ArrayList<Instance> instances = new ArrayList<Instance>( );
		int nivel = -1;
		while( tn.hasMoreElements( ) )
		{
			DefaultMutableTreeNode dmtn = ( DefaultMutableTreeNode )tn.nextElement( );
			// Sub-clusters (multi-level) repeat the members one level deeper
			if( dmtn.getUserObject( ) instanceof Instance && ( nivel == -1 || dmtn.getLevel( ) == nivel ) )
			{
				nivel = dmtn.getLevel( );
				instances.add( ( Instance )dmtn.getUserObject( ) );
			}
		}
		// Real mode uses the attribute names saved by the last clustering call. The other mode
		// uses the names carried by the first collected instance, as a CustomDenseInstance.
		String[] nombres = ( real ) ? nombresClustering : ( ( CustomDenseInstance )instances.get( 0 ) ).getAttributes( );
		// The array is transposed: one row per attribute and one column per instance. Three
		// attributes and 10 instances give a 3x10 array.
		double[][] datos = new double[nombres.length][instances.size( )];
		for( int i = 0; i < instances.size( ); i++ )
		{
			Instance ins;
			if( real )
			{
				ins = instances.get( i );
			}
			else
			{
				// In this mode each instance is first turned, with the saved clustering names,
				// into the instance whose values are read.
				ins = ( ( CustomDenseInstance )instances.get( i ) ).asReal( nombresClustering );
			}
			for( int j = 0; j < nombres.length; j++ )
			{
				String s = ins.value( j ) + "";
				// Each value goes through its string form before being stored as a double.
				datos[j][i] = Double.parseDouble( s );
			}
		}
		// InterfazGraficadora receives this frame, the attribute names and the transposed values.
		InterfazGraficadora ig = new InterfazGraficadora( this, nombres, datos );
		ig.setVisible( true );
	}
    
    /**
     * Analyzes selected nodes
     * @param real
     */
    private void analyzeTree( boolean real )
	{
		if( tree.getSelectionPath( ) == null )
		{
			return;
		}
		// Instances are collected the same way as in graphTree: breadth first from the selected
		// node, keeping only the shallowest level of Instance nodes.
		Enumeration<?> tn = ( ( DefaultMutableTreeNode )tree.getSelectionPath( ).getLastPathComponent( ) ).breadthFirstEnumeration( );
		ArrayList<Instance> instances = new ArrayList<Instance>( );
		int nivel = -1;
		while( tn.hasMoreElements( ) )
		{
			DefaultMutableTreeNode dmtn = ( DefaultMutableTreeNode )tn.nextElement( );
			// Sub-clusters (multi-level) repeat the members one level deeper
			if( dmtn.getUserObject( ) instanceof Instance && ( nivel == -1 || dmtn.getLevel( ) == nivel ) )
			{
				nivel = dmtn.getLevel( );
				instances.add( ( Instance )dmtn.getUserObject( ) );
			}
		}
		String[] nombres = ( real ) ? nombresClustering : ( ( CustomDenseInstance )instances.get( 0 ) ).getAttributes( );
		// As for graphing, the values are transposed to one row per attribute before being passed
		// on.
		double[][] datos = new double[nombres.length][instances.size( )];
		for( int i = 0; i < instances.size( ); i++ )
		{
			Instance ins;
			if( real )
			{
				ins = instances.get( i );
			}
			else
			{
				ins = ( ( CustomDenseInstance )instances.get( i ) ).asReal( nombresClustering );
			}
			for( int j = 0; j < nombres.length; j++ )
			{
				String s = ins.value( j ) + "";
				datos[j][i] = Double.parseDouble( s );
			}
		}
		// The analysis window receives the same names and values that the graph window would.
		InterfazAnalizadora ia = new InterfazAnalizadora( this, nombres, datos );
		ia.setVisible( true );
	}
    
    /**
     * Spectral clustering builds the same kind of cluster tree as k-means and k-medoids. The
     * clusterer takes the data, n, the kernel type, c and sigma at construction. It gives no
     * centres, so calculateClusterCenter averages each cluster's members instead.
     */
    public void spectralClustering( int n, Dataset data, String[] nombres, DefaultMutableTreeNode root, int levels, int kernelType, double c, double sigma )
	{
		nombresClustering = nombres;
		
		boolean createDialog = ( root == null );
		
		ArrayList<Cluster> clusters = new ArrayList<Cluster>( );
		SpectralClusterer clusterer = new SpectralClusterer( data, n, kernelType, c, sigma  );
		// The clusters returned are copied into an array of length n, which the loop below walks
		// in order.
		Dataset[] res = clusterer.cluster( ).toArray( new Dataset[n] );
		int i = 1;
		for( Dataset cluster : res )
		{
			if( root == null )
			{
				// Here the centre comes from averaging the members, not from the clusterer, so
				// each Cluster still gets a representative point.
				clusters.add( new Cluster( "Cluster " + i, nombres, calculateClusterCenter( cluster, nombres ), cluster ) );
			}
			else
			{
				clusters.add( new Cluster( ( ( Cluster )root.getUserObject( ) ).getName( ) + "_" + i, nombres, calculateClusterCenter( cluster, nombres ), cluster ) );
			}
			i++;
		}
		if( root == null )
		{
			root = new DefaultMutableTreeNode( "Clusters" );
		}

		for( Cluster cluster : clusters )
		{
			if( cluster.getMembers( ).size( ) > 0 )
			{
				DefaultMutableTreeNode clusterNode = new DefaultMutableTreeNode( cluster );
				if( cluster.getMembers( ).size( ) != data.size( ) )
				{
					root.add( clusterNode );
				}
				DefaultMutableTreeNode elementsNode = new DefaultMutableTreeNode( es ? "Miembros" : "Members" );
				clusterNode.add( elementsNode );
				
				for( int j = 0; j < cluster.getMembers( ).size( ); j++ )
				{
					DefaultMutableTreeNode node = new DefaultMutableTreeNode( cluster.getMembers( ).get( j ) );
					elementsNode.add( node );
				}
				
				// The recursion rule matches the other clusterers: levels remaining, at least n
				// members, and smaller than the input. The kernel settings are passed down
				// unchanged.
				if( levels > 1 && cluster.getMembers( ).size( ) >= n && cluster.getMembers( ).size( ) != data.size( ) )
				{
					spectralClustering( n, cluster.getMembers( ), nombres, clusterNode, levels - 1, kernelType, c, sigma );
				}
			}
		}
		
		if( createDialog )
		{
			createTreeDialog( root );
		}
	}
    
    /**
     * Averages each attribute over the cluster's members and returns the result as a
     * CustomDenseInstance carrying the attribute names. An empty cluster gives all zeros.
     */
    private Instance calculateClusterCenter( Dataset cluster, String[] nombres )
    {
        BigDecimal[] bdSum = new BigDecimal[nombres.length];
        for( int i = 0; i < bdSum.length; i++ )
        {
            // Sums are kept as BigDecimal, so adding many values loses no precision before the
            // division.
            bdSum[i] = new BigDecimal( "0" );
        }
        for( int i = 0; i < cluster.size( ); i++ )
        {
            Instance actual = cluster.get( i );
            for( int j = 0; j < bdSum.length; j++ )
            {
                // Each double goes through its string form, so 0.1 adds as exactly 0.1 and not as
                // the longer binary value of that double.
                bdSum[j] = bdSum[j].add( new BigDecimal( actual.value( j ) + "" ) );
            }
        }
        double[] avg = new double[bdSum.length];
        if( cluster.size( ) > 0 )
        {
            for( int i = 0; i < bdSum.length; i++ )
            {
                // The sum is divided with 34-digit precision and rounded half-up to 5 decimals.
                // Members 1, 2 and 2 give 5/3, which becomes 1.66667.
                avg[i] = bdSum[i].divide( new BigDecimal( cluster.size( ) + "" ), MathContext.DECIMAL128 ).setScale( 5, RoundingMode.HALF_UP ).doubleValue( );
            }
        }
        else
        {
            // An empty cluster would otherwise mean dividing by zero, so its centre is set to 0.0
            // in every attribute.
            for( int i = 0; i < bdSum.length; i++ )
            {
                avg[i] = 0.0;
            }
        }
        
        return new CustomDenseInstance( avg, nombres );
    }
}
