package spreadsheet.interfaz;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import simulacion.interfaz.Idioma;

/**
 * Ventana que grafica los puntos de un nodo del árbol de clustering: valor contra índice (un
 * atributo), X contra Y (dos atributos) o los dos atributos que el usuario escoja (más).
 */
public class InterfazGraficadora extends JFrame implements ActionListener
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
	 * Selección de los atributos de los ejes (solo con más de dos atributos)
	 */
	private JComboBox<String> comboX, comboY;

	private ChartPanel chartPanel;

	/**
	 * Crea la ventana
	 * @param owner ventana principal
	 * @param nombres nombres de los atributos
	 * @param datos datos[atributo j][instancia i]
	 */
	public InterfazGraficadora( InterfazSpreadsheet owner, String[] nombres, double[][] datos )
	{
		this.nombres = nombres;
		this.datos = datos;
		setIconImage( new ImageIcon( getClass( ).getResource( "/data/icon.png" ) ).getImage( ) );
		setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
		setTitle( es ? "Graficadora" : "Grapher" );
		setLayout( new BorderLayout( ) );

		chartPanel = new ChartPanel( null, false );
		chartPanel.setPreferredSize( new Dimension( 500, 400 ) );
		add( chartPanel, BorderLayout.CENTER );

		if( nombres.length > 2 )
		{
			comboX = new JComboBox<String>( nombres );
			comboY = new JComboBox<String>( nombres );
			comboY.setSelectedIndex( 1 );
			comboX.addActionListener( this );
			comboY.addActionListener( this );
			JPanel panelEjes = new JPanel( new FlowLayout( ) );
			panelEjes.add( new JLabel( "X:" ) );
			panelEjes.add( comboX );
			panelEjes.add( new JLabel( "Y:" ) );
			panelEjes.add( comboY );
			add( panelEjes, BorderLayout.NORTH );
		}
		// Un solo atributo se grafica contra el índice (-1)
		graficar( nombres.length == 1 ? -1 : 0, nombres.length == 1 ? 0 : 1 );

		pack( );
		setLocationRelativeTo( owner );
	}

	/**
	 * Grafica el atributo y contra el atributo x, o contra el índice si x es -1
	 */
	private void graficar( int x, int y )
	{
		String nombreX = ( x < 0 ) ? ( es ? "Indice" : "Index" ) : nombres[ x ];
		XYSeries serie = new XYSeries( "Serie" );
		for( int i = 0; i < datos[ y ].length; i++ )
		{
			serie.add( ( x < 0 ) ? i + 1 : datos[ x ][ i ], datos[ y ][ i ] );
		}

		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer( false, true );
		renderer.setSeriesPaint( 0, Color.GRAY );
		NumberAxis domain = new NumberAxis( nombreX );
		domain.setAutoRangeIncludesZero( false );
		NumberAxis range = new NumberAxis( nombres[ y ] );
		range.setAutoRangeIncludesZero( false );

		XYPlot plot = new XYPlot( new XYSeriesCollection( serie ), domain, range, renderer );
		chartPanel.setChart( new JFreeChart( nombres[ y ] + " vs " + nombreX, JFreeChart.DEFAULT_TITLE_FONT, plot, false ) );
	}

	/**
	 * Cambio de atributo en un eje
	 */
	public void actionPerformed( ActionEvent e )
	{
		graficar( comboX.getSelectedIndex( ), comboY.getSelectedIndex( ) );
	}
}
