package simulacion.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;

import net.sf.xframe.swing.JXTable;
import net.sf.xframe.swing.table.KTable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.statistics.HistogramDataset;
import org.jfree.data.statistics.HistogramType;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import simulacion.mundo.ExcelExportJX;

import umontreal.iro.lecuyer.probdist.ContinuousDistribution;
import umontreal.iro.lecuyer.probdist.DiscreteDistributionInt;
import umontreal.iro.lecuyer.probdist.Distribution;

/**
 * <p>Panel que dibuja el histograma normalizado</p>
 */
public class PanelHistogramaNormalizado extends JPanel implements ListSelectionListener, MouseListener
{
	
	// -----------------------------------------------------------------
	// Constantes
	// -----------------------------------------------------------------
	
	/**
	 * Constante para la serializaci?n
	 */
	private static final long serialVersionUID = 1L;
	
	// -----------------------------------------------------------------
	// Atributos
	// -----------------------------------------------------------------
	
	/**
	 * Panel que dibuja el Histograma Normalizado
	 */
	private ChartPanel chartPanel;
	
	/**
	 * Referencia al panel que contiene el histograma acumulado
	 */
	private PanelHistogramaAcumulado pha;
	
	/**
	 * min de los datos, max de los datos
	 */
	private double min, max;
	
	/**
	 * Tabla que contiene el resumen de los resultados
	 */
	private JXTable tabla;
	
	/**
	 * Acceder a las series del grafico del panel
	 */
	private XYPlot plot;
	
	/**
	 * ?ndice de la columna por la c?al se ordena
	 */
	private int colSort;
	
	/**
	 * <b>true</b> si el idioma seleccionado es espa?ol<p>
	 * <b>false</b> si es ingles
	 */
	private boolean es = Idioma.isEs( );

	/**
	 * Label con informacion adicional
	 */
	private JLabel labDobleClick;
	
	/**
	 * Panel que evalua la densidad de la distribucion seleccionada
	 */
	private PanelInverse pi;
	
	/**
	 * Boton para la invocaci?n del m@todo export
	 */
	private JButton butExcelExport = new JButton( es ? "Exportar a Excel" : "Export to Excel" );
	
	// -----------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------
	
	/**
	 * Constructor de la clase
	 */
	public PanelHistogramaNormalizado(PanelHistogramaAcumulado pha)
	{
		
		// Define el tama?o preferido del panel
		this.setPreferredSize( new Dimension( 500, 270 ) );
		
		// -1 means no column is armed for sorting. The first click on a header only arms that
		// column, and a later click on the same column sorts it.
		colSort = -1;
		
		// Asigna el panel con el histograma acumulado
		this.pha = pha;
		
		// false selects the pdf form, in which the answer field is read-only and only the value
		// field can be typed into.
		pi = new PanelInverse( false );
		
		// Construye la tabla
		tabla = new JXTable( pha.getModelo( ) );
		// With auto-resize off, the widths set by resizeColumn below are kept and the table
		// scrolls horizontally.
		tabla.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		
		// Congela por ajuste la colummna 0
		tabla.setFrozenColumns( 1 );
		tabla.setRowSelectionAllowed(true);
		tabla.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		
		// define el tama?o en pixeles
		tabla.setPreferredSize( new Dimension( 420, 160 ) );
		
		// define el tama?o en pixeles
		tabla.setSize( new Dimension( 420, 160 ) );
		
		// The listener is registered on the selection model, so valueChanged compares its source
		// with that model.
		tabla.getSelectionModel().addListSelectionListener( this );
		
		// The frozen column lives in a separate locked table with its own header, so both headers
		// need the listener.
		tabla.getLockedTable( ).getTableHeader( ).addMouseListener( this );
		tabla.getScrollTable( ).getTableHeader( ).addMouseListener( this );
		
		for( int i = 0; i < tabla.getFrozenColumns( ); i++ )
		{
			((KTable)tabla.getLockedTable( )).resizeColumn( i );
		}
		
		// The scroll table numbers its columns from 0, so this covers the remaining columns, not
		// model indices.
		for( int i = 0; i < ( tabla.getColumnCount( ) - tabla.getFrozenColumns( ) ); i++ )
		{
			((KTable)tabla.getScrollTable( )).resizeColumn( i );
		}
		
		// This is final so the anonymous export listener can capture it.
		final ArrayList<JXTable> tables = new ArrayList<JXTable>( );
		tables.add( tabla );
		
		 // This clears any previous listener so each click runs exactly one export.
		 for ( ActionListener al : butExcelExport.getActionListeners( ) )
		 {
             butExcelExport.removeActionListener( al );
		 }
		
		butExcelExport.addActionListener( new ActionListener( )
		{
			public void actionPerformed(ActionEvent e)
			{
				ExcelExportJX temp =new ExcelExportJX(tables);
				temp.write();
			}
		} );
		
		labDobleClick = es ? new JLabel( "Haga doble-click sobre el t\ufffdtulo de la columna que desee ordenar" ) : new JLabel( "Double-click over the title of the column that you wish to order" );
	}
	
	// -----------------------------------------------------------------
	// M@todos
	// -----------------------------------------------------------------
	
	/**
	 * Reinicia el panel
	 */
	public void reiniciar( )
	{
		try
		{
			// With null, actualizar only removes the components; any exception is ignored.
			actualizar( null );
		}
		catch( Exception e )
		{}
	}
	
	/**
	 * Actualiza los datos
	 * @param datosCrudos Datos actuales de la simulaci?n con los que se construye el Histograma Normalizado
	 */
	public void actualizar( ArrayList<Double> datosCrudos )
	{
		
		if( datosCrudos != null )
		{
			// chartPanel is null until the first update with data.
			if(chartPanel!=null)
			{
				this.remove(chartPanel)	;
			}
			this.remove(tabla)	;
			this.remove(labDobleClick);
			this.remove(pi);
			this.remove(butExcelExport);
			
			int i = 0;
			
			// These sentinels let the first value set both bounds. If no finite value remains,
			// they keep these values.
			min = Double.MAX_VALUE;
			max = -Double.MAX_VALUE;	
			
			// This removes infinite and NaN values in place, changing the caller's list. The index
			// advances only when a value is kept, so adjacent bad values are all removed.
			while(i < datosCrudos.size( ))
			{
				if(Double.isInfinite(datosCrudos.get(i) ) || Double.isNaN( datosCrudos.get(i) ))
				{
					datosCrudos.remove( i );
				}
				else
				{
					i++;
				}
			}
			
			final double[] v = new double[ datosCrudos.size( ) ];
			for( i = 0; i < datosCrudos.size( ); i++ )
			{
				v[ i ] = datosCrudos.get( i );
				
				if( v[ i ] <= min )
				{
					min = v[ i ];
				}
				
				if( v[ i ] >= max )
				{
					max = v[ i ];
				}
				
			}

			plot = new XYPlot( );
			
			HistogramDataset datasetHist = new HistogramDataset( );
			// Area-scaled bars give a probability density, on the same scale as the fitted curve
			// overlaid in valueChanged.
			datasetHist.setType( HistogramType.SCALE_AREA_TO_1 );
			// The bin count is ceil(sqrt(n)) capped at 40. For example, 50 values give 8 bins, and
			// 2000 values give 45, capped to 40.
			datasetHist.addSeries("data", v, Math.min( (new BigDecimal( Math.sqrt( datosCrudos.size( ) ) + "" ).setScale( 0,
					RoundingMode.CEILING ).intValue( ) ), 40 ) );
			XYBarRenderer renderer1 = new XYBarRenderer( );
			
			NumberAxis domain1 = new NumberAxis( es ? "Valor" : "Value" );
			domain1.setAutoRange( true );
			domain1.setAutoRangeIncludesZero( false );
			
			NumberAxis range1 = new NumberAxis( es ? "Densidad de Prob." : "Prob. Density" );
			range1.setAutoRange( true );
			
			renderer1.setShadowVisible( false );
			renderer1.setSeriesPaint( 0, Color.GRAY );
			renderer1.setSeriesFillPaint( 0, Color.GRAY );
			
			plot.setDataset( 0, datasetHist );
			plot.setRenderer( 0, renderer1 );
			plot.setDomainAxis( 0, domain1 );
			plot.setRangeAxis( 0, range1 );
			plot.mapDatasetToDomainAxis( 0, 0 );
			plot.mapDatasetToRangeAxis( 0, 0 );
			// The histogram is drawn first, so the fit line in dataset 1 is drawn over the bars.
			plot.setDatasetRenderingOrder( DatasetRenderingOrder.FORWARD );
			
			// Define el panel del grafico con la informacion relacionada a la simulaci?n
			JFreeChart chart = new JFreeChart( es ? "Histograma Normalizado" : "Normalized Histogram", JFreeChart.DEFAULT_TITLE_FONT, plot,
					false );
			chartPanel = new ChartPanel( chart, false );
            
            // Define el tama?o preferido del panel de dibujo
			chartPanel.setPreferredSize( new Dimension( 500, 270 ) );
			
			// Adding order sets the on-screen order. revalidate makes the panel lay out the new
			// components.
			this.add(chartPanel);
			this.add(pi);
			this.add(tabla);
			this.add(butExcelExport);
			this.add(labDobleClick);
			this.revalidate( );
		}
		else
		{
			if(chartPanel!=null)
			{
				this.remove(chartPanel)	;
			}
			this.remove(tabla)	;
			this.remove(labDobleClick);
			this.remove(pi);
			this.remove(butExcelExport);
		}
		
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		
		final Object source = e.getSource();
		
		// This reacts only to this table's own selection, and only while a row is selected.
		if(source == tabla.getSelectionModel() && tabla.getSelectedRow( )!=-1)
		{
			// Se crea el objeto que posee los datos de la serie
			final XYSeriesCollection datasetFit = new XYSeriesCollection( );
			final XYSeries serie = new XYSeries( "Fit" );
			
			// The row index is used directly as an index into the model's result list.
			final ResultadoGOF res = (ResultadoGOF)( pha.getModelo( ).getResultados( ) ).get(tabla.getSelectedRow( ));
			final Distribution dist=res.getDist( );
			
			// This takes 1000 points from min upward. For min 0 and max 10, delta is 0.01 and the
			// last x is 9.99.
			double delta = ( max - min ) / 1000.0;
			for( int i = 0; i < 1000; i++ )
			{
				
				// Continuous distributions plot the density. Integer discrete ones round x half-up
				// and plot prob at that integer, so nearby points share one value. Any other type
				// adds no point.
				if(dist instanceof ContinuousDistribution)
					serie.add( min + delta * i, ((ContinuousDistribution)dist).density( min + delta * i ) );
				else
					if(dist instanceof DiscreteDistributionInt)
						serie.add( (new BigDecimal( ( min + delta * i ) + "" )).setScale( 0, RoundingMode.HALF_UP ).intValue( ), ((DiscreteDistributionInt)dist).prob( (new BigDecimal( ( min + delta * i ) + "" )).setScale( 0, RoundingMode.HALF_UP ).intValue( ) ));
			}
			
			datasetFit.addSeries( serie );
			
			// Define el renderer que dibuja la serie del grafico
			final XYItemRenderer renderer2 = new XYLineAndShapeRenderer( true, false );
			renderer2.setSeriesPaint( 0, Color.RED );
			
			// Define los ejes de coordenadas del grafico
			plot.setDataset( 1, datasetFit );
			plot.setRenderer( 1, renderer2 );
			plot.mapDatasetToDomainAxis( 1, 0 );
			plot.mapDatasetToRangeAxis( 1, 0 );
			
			// This panel is passed as the source so the accumulated panel can tell where the event
			// came from.
			pha.valueChanged(new ListSelectionEvent(this,0,0,false));
			
			pi.setDist( dist );
		}
		else
		{
			if(source == pha && pha.getTabla( ).getSelectedRow( )!=-1)
			{
				// Selecting the same row here fires this listener again through the selection
				// model, which redraws the fit.
				tabla.getSelectionModel( ).setSelectionInterval( pha.getTabla( ).getSelectedRow( ), pha.getTabla( ).getSelectedRow( ) );
			}
		}
	}
	
	@Override
	public void mouseClicked( MouseEvent e )
	{
		
		// The selected result is captured before sorting so the selection can follow it to its new
		// row.
		ResultadoGOF seleccionado = null;
		
		if( tabla.getSelectedRow( ) != -1 )
		{
			seleccionado = ( (ResultadoGOF)pha.getModelo( ).getResultados( ).get( tabla.getSelectedRow( ) ) );
		}
		
		if( e.getSource( ) == tabla.getLockedTable( ).getTableHeader( ) )
		{
			final TableColumnModel colModel = tabla.getLockedTable( ).getColumnModel( );
			
			final int columnModelIndex = colModel.getColumnIndexAtX( e.getX( ) );
			
			final int modelIndex = colModel.getColumn( columnModelIndex ).getModelIndex( );
			
			// A double-click delivers two clicks: the first arms the column and the second sorts
			// it.
			if( modelIndex == colSort )
			{
				pha.getModelo( ).sort( modelIndex );
			}
			else
			{
				colSort = modelIndex;
			}
		}
		else
		{
			if( e.getSource( ) == tabla.getScrollTable( ).getTableHeader( ) )
			{
				final TableColumnModel colModel = tabla.getScrollTable( ).getColumnModel( );
				
				final int columnModelIndex = colModel.getColumnIndexAtX( e.getX( ) );
				
				final int modelIndex = colModel.getColumn( columnModelIndex ).getModelIndex( );
				
				if( modelIndex == colSort )
				{
					pha.getModelo( ).sort( modelIndex );
				}
				else
				{
					colSort = modelIndex;
				}
			}
		}
		
		if( seleccionado != null )
		{
			// darFila gives the result's row after sorting.
			final int i = pha.getModelo( ).darFila( seleccionado );
			tabla.getSelectionModel( ).setSelectionInterval( i, i );
		}
		
	}
	
	@Override
	public void mouseEntered( MouseEvent e )
	{}
	
	@Override
	public void mouseExited( MouseEvent e )
	{}
	
	@Override
	public void mousePressed( MouseEvent e )
	{}
	
	@Override
	public void mouseReleased( MouseEvent e )
	{}
	
	/**
	 * @return La tabla que se display al panel
	 */
	public JXTable getTabla()
	{
		return tabla;
	}
	
	/**
	 * Crea el gr@fico con la informacion del panel
	 * @param rutaArchivo Ruta donde se debe guardar el gr@fico
	 */
	public void crearImagen( String rutaArchivo ) throws IOException
	{
		// The image is always 400x300. This needs a chart, so actualizar must first have run with
		// data.
		final BufferedImage bi = chartPanel.getChart( ).createBufferedImage( 400, 300 );
		ImageIO.write( bi, "png", new File( rutaArchivo ) );
	}
}
