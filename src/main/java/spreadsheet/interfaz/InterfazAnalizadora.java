package spreadsheet.interfaz;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.PanelHistogramaAcumulado;
import simulacion.interfaz.PanelHistogramaNormalizado;
import simulacion.mundo.CalculadorEstadisticas;

/**
 * Ventana que analiza los datos de un nodo del árbol de clustering: el análisis de una serie
 * (histogramas y estadísticas) del atributo escogido.
 */
public class InterfazAnalizadora extends JFrame implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private boolean es = Idioma.isEs( );

	/**
	 * Nombres de los atributos
	 */
	private String[] nombres;

	/**
	 * Datos, datos[atributo][instancia]
	 */
	private double[][] datos;

	/**
	 * Selección del atributo a analizar
	 */
	private JComboBox<String> comboAtributo;

	private PanelHistogramaNormalizado phn;

	private PanelHistogramaAcumulado pha;

	private PanelResultados pr;

	/**
	 * Crea la ventana y analiza el primer atributo
	 * @param owner ventana principal
	 * @param nombres nombres de los atributos
	 * @param datos datos[atributo j][instancia i]
	 */
	public InterfazAnalizadora( InterfazSpreadsheet owner, String[] nombres, double[][] datos )
	{
		this.nombres = nombres;
		this.datos = datos;
		setIconImage( new ImageIcon( getClass( ).getResource( "/data/icon.png" ) ).getImage( ) );
		setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
		setTitle( es ? "Analizadora" : "Analyzer" );
		setLayout( new BorderLayout( ) );

		comboAtributo = new JComboBox<String>( nombres );
		comboAtributo.addActionListener( this );
		JPanel panelAtributo = new JPanel( new FlowLayout( ) );
		panelAtributo.add( new JLabel( es ? "Atributo:" : "Attribute:" ) );
		panelAtributo.add( comboAtributo );
		add( panelAtributo, BorderLayout.NORTH );

		// Los mismos paneles del análisis de una serie de InterfazSpreadsheet
		pha = new PanelHistogramaAcumulado( );
		phn = new PanelHistogramaNormalizado( pha );
		pha.setPhn( phn );
		pr = new PanelResultados( );
		JTabbedPane tabbedPane = new JTabbedPane( JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT );
		tabbedPane.setPreferredSize( new Dimension( 600, 550 ) );
		tabbedPane.add( phn, es ? "Hist. Normalizado" : "Normalized Hist." );
		tabbedPane.add( pha, es ? "Hist. Acumulado" : "Cumulative Hist." );
		tabbedPane.add( pr, es ? "Estad\u00edsticas" : "Statistics" );
		add( tabbedPane, BorderLayout.CENTER );

		analizar( 0 );
		tabbedPane.setSelectedIndex( 2 );
		pack( );
		setLocationRelativeTo( owner );
	}

	/**
	 * Llena los paneles con el atributo j
	 */
	private void analizar( int j )
	{
		// Como en el análisis de una serie, se necesitan por lo menos dos datos (un cluster de un
		// solo miembro deja los paneles vacíos)
		if( datos[ j ].length < 2 )
		{
			return;
		}
		ArrayList<Double> vals = new ArrayList<Double>( );
		for( double d : datos[ j ] )
		{
			vals.add( d );
		}
		phn.actualizar( vals );
		pha.actualizar( vals );
		BigDecimal media = CalculadorEstadisticas.calcularMedia( vals );
		pr.actualizar( nombres[ j ], "" + vals.size( ), "" + media, "" + CalculadorEstadisticas.calcularVarianza( vals ), "" + CalculadorEstadisticas.calcularDesvEst( vals ), "" + CalculadorEstadisticas.calcularKurtosis( vals, media ), "" + CalculadorEstadisticas.calcularSkewness( vals, media ), vals );
	}

	/**
	 * Cambio de atributo
	 */
	public void actionPerformed( ActionEvent e )
	{
		analizar( comboAtributo.getSelectedIndex( ) );
	}
}
