package spreadsheet.mundo;

import simulacion.interfaz.Idioma;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

import umontreal.iro.lecuyer.probdist.FisherFDist;

public class OneWayANOVAModel extends AbstractTableModel
{
	// -----------------------------------------------------------------
	// Constantes
	// -----------------------------------------------------------------
	
	/**
	 * Para la serialización
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Columna de fuente de variación
	 */
	private static final int COL_SOURCE = 0;
	
	/**
	 * Columna de grados de libertad
	 */
	private static final int COL_FREEDOM_DEGREES = 1;
	
	/**
	 * Columna de suma de cuadrados
	 */
	private static final int COL_SUM_SQUARES = 2;
	
	/**
	 * Columna de media de cuadrados
	 */
	private static final int COL_MEAN_SQUARE = 3;

	/**
	 * Columna de valor F calculado
	 */
	private static final int COL_F_VAL = 4;
	
	/**
	 * Columna de valor F máximo
	 */
	private static final int COL_F_MAX = 5;
	
	
	// -----------------------------------------------------------------
	// Atributos
	// -----------------------------------------------------------------
	
	/**
	 * Determina el idioma en el que se muestran los textos de la simulación
	 */
	private boolean es = Idioma.isEs( );

	/**
	 * Los datos usados para generar este modelo
	 */
	private ArrayList<ArrayList<Double>> data;
	
	/**
	 * Nivel de significancia usado para el calculo del F máximo
	 */
	private double alfa;
	
	/**
	 * Sumatoria total al cuadrado
	 */
	private BigDecimal SST;
	
	/**
	 * Sumatoria de cuadrados entre grupos
	 */
	private BigDecimal SSTr;
	
	/**
	 * Sumatoria de cuadrados del error
	 */
	private BigDecimal SSE;
	
	/**
	 * Media de cuadrados entre grupos
	 */
	private BigDecimal MSTr;
	
	/**
	 * Media de cuadrados del error
	 */
	private BigDecimal MSE;
	
	/**
	 * Grados de libertad
	 */
	private int[ ] df;
	
	/**
	 * Valor F calculado
	 */
	private double f;
	
	/**
	 * Valor F máximo
	 */
	private double F_max;
	
	/**
	 * Formateador numérico para la salida del objeto
	 */
	private NumberFormat formatter = new DecimalFormat( "0.#####E0" );

	// -----------------------------------------------------------------
	// Constructores
	// -----------------------------------------------------------------

	/**
	 * Construye un nuevo modelo de ANOVA de un factor a partir de los datos pasados por parámetro
	 * @param data Datos usados en el modelo. data != null
	 */
	public OneWayANOVAModel( ArrayList<ArrayList<Double>> data, double alfa )
	{
		this.data = data;
		this.alfa = alfa;
		// All statistics are computed once here. Later changes to data are not reflected.
		calculate( );
	}

	// -----------------------------------------------------------------
	// Métodos
	// -----------------------------------------------------------------

	/**
	 * Calcula todos los valores necesarios para mostrar el resultado del modelo
	 */
	private void calculate( )
	{
		int n = 0;
		for ( int i = 0; i < data.size( ); i++ )
		{
			n += data.get( i ).size( );
		}

		int I1 = data.size( );

		// Row 0 holds treatments (I-1), row 1 error (n-I), and row 2 total (n-1). For example, 3
		// groups of 4 values give 2, 9, 11.
		df = new int[3];
		df[0] = I1 - 1;
		df[1] = n - I1;
		df[2] = n - 1;

		BigDecimal xpp = new BigDecimal( "0" );

		this.SST = new BigDecimal( "0" );
		this.SSTr = new BigDecimal( "0" );

		// This uses the shortcut formulas. SST starts as the sum of raw squares, and SSTr as the
		// sum of each group total squared over its size. Both then subtract the grand total
		// squared over n.
		for ( ArrayList<Double> temp : data )
		{
			double xip = 0;

			for ( Double d : temp )
			{
				xpp = xpp.add( new BigDecimal( d + "" ) );
				SST = SST.add( new BigDecimal( ( d * d ) + "" ) );
				xip += d;
			}

			// An empty group gives 0/0 = NaN, and the BigDecimal constructor throws
			// NumberFormatException for it.
			SSTr = SSTr.add( new BigDecimal( ( ( xip * xip ) / temp.size( ) ) + "" ) );
		}

		// Example: groups {1,2,3} and {4,5,6} give xpp=21 and n=6, so xpp²/n = 73.5. Then SST =
		// 91-73.5 = 17.5, SSTr = 87-73.5 = 13.5, SSE = 4, MSTr = 13.5, MSE = 1 and f = 13.5.
		BigDecimal xpp2n = xpp.pow( 2, MathContext.DECIMAL128 );
		xpp2n = xpp2n.divide( new BigDecimal( n + "" ), MathContext.DECIMAL128 );

		SST = SST.subtract( xpp2n );
		SSTr = SSTr.subtract( xpp2n );

		SSE = SST.subtract( SSTr );

		// BigDecimal division by zero throws ArithmeticException. This needs at least two groups
		// and more observations than groups.
		MSTr = SSTr.divide( new BigDecimal( ( I1 - 1 ) + "" ), MathContext.DECIMAL128 );
		MSE = SSE.divide( new BigDecimal( ( n - I1 ) + "" ), MathContext.DECIMAL128 );

		// If every group has zero spread, MSE is zero and F is infinite (NaN if MSTr is also zero).
		f = MSTr.doubleValue( ) / MSE.doubleValue( );

		FisherFDist fDist = new FisherFDist( I1 - 1, n - I1 );

		// The critical value is the F(I-1, n-I) quantile at 1-alfa, so alfa must lie in (0,1).
		F_max = fDist.inverseF( 1 - alfa );
	}

	/**
	 * @return Entero con el número de columnas de la tabla. col != null
	 */
	@Override
	public int getColumnCount( )
	{
		return 6;
	}

	/**
	 * Retorna el número de filas de la tabla
	 * @return Entero con el número de filas de la tabla. row != null
	 */
	@Override
	public int getRowCount( )
	{
		return 3;
	}

	/**
	 * Retorna el valor de la celda que corresponde a la fila y la columna dadas
	 * @param row la fila de la celda que se desea obtener. row != null
	 * @param col la columna de la celda que se desea obtener. col != null
	 * @return Valor de la celda. Object.
	 */
	@Override
	public Object getValueAt( int row, int col )
	{
		// Only the treatments row carries F and F_max. The other rows show "".
		if ( col == COL_F_MAX )
		{
			if ( row == 0 )
			{
				return formatter.format( F_max );
			}

			return "";
		}

		if ( col == COL_F_VAL )
		{
			if ( row == 0 )
			{
				return formatter.format( f );
			}

			return "";
		}

		if ( col == COL_FREEDOM_DEGREES )
		{
			// row must be 0..2, matching the df layout.
			return df[row];
		}

		if ( col == COL_MEAN_SQUARE )
		{
			if ( row == 0 )
			{
				return formatter.format( MSTr.doubleValue( ) );
			}
			else if ( row == 1 )
			{
				return formatter.format( MSE.doubleValue( ) );
			}

			// The total row has no mean square.
			return "";
		}

		if ( col == COL_SOURCE )
		{
			if ( row == 0 )
			{
				return ( es ? "Tratamientos" : "Model" );
			}

			if ( row == 1 )
			{
				return "Error";
			}

			return "Total";
		}

		if ( col == COL_SUM_SQUARES )
		{
			if ( row == 0 )
			{
				return formatter.format( SSTr.doubleValue( ) );
			}

			if ( row == 1 )
			{
				return formatter.format( SSE.doubleValue( ) );
			}

			return formatter.format( SST.doubleValue( ) );
		}

		return "";
	}

	/**
	 * Retorna el nombre de la columna indicada
	 * @param col la columna cuyo nombre se desea obtener. col != null
	 * @return el nombre de la columna. String
	 */
	@Override
	public String getColumnName( int col )
	{
		if ( col == COL_F_MAX )
		{
			return ( es ? "F_max (alfa)" : "F_max (alpha)" );
		}

		if ( col == COL_F_VAL )
		{
			return ( es ? "Valor F" : "F Value" );
		}

		if ( col == COL_FREEDOM_DEGREES )
		{
			return ( es ? "Grados de Libertad" : "Degrees of Freedom" );
		}

		if ( col == COL_MEAN_SQUARE )
		{
			return ( es ? "Cuadrado Medio" : "Mean Square" );
		}

		if ( col == COL_SOURCE )
		{
			return ( es ? "Fuente de Var." : "Var. Source" );
		}

		if ( col == COL_SUM_SQUARES )
		{
			return ( es ? "Suma de Cuadrados" : "Sum of Squares" );
		}

		return "";
	}

	/**
	 * Indica si una celda es editable, siempre devuelve false porque se tiene que modificar el modelo para que sea verdadero
	 * @param row la fila de la celda. row != null
	 * @param col la columna de la celda. col != null
	 * @return boolean
	 */
	@Override
	public boolean isCellEditable( int row, int col )
	{
		return false;
	}

	/**
	 * @return f
	 */
	public double getF()
	{
		return f;
	}

	/**
	 * @return F_max
	 */
	public double getF_max()
	{
		return F_max;
	}
	
	/**
	 * @return MSE
	 */
	public BigDecimal getMSE()
	{
		return MSE;
	}
}
