package lca.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import simulacion.interfaz.Idioma;

/**
 * Este dialogo se abre cuando se pide realizar un analisis de optimizacion.
 * Permite escoger al usuario el numero de simulaciones por valor presente neto 
 * que se quiere calcular y el número de valores presentes netos.
 */
public class DialogoOptimizacion extends JDialog implements ActionListener
{
	/**
	 * Identificador único de esta clase
	 */
	private static final long serialVersionUID = 1L;

	//-----------------------------------------------------
	// Atributos
	//-----------------------------------------------------
	
	/**
	 * Indica si el idioma seleccionado es español
	 */
	private boolean es = Idioma.isEs( );
	
	/**
	 * Botón de ejecutar
	 */
	private JButton butRun;
	
	/**
	 * Botón de Cancel
	 */
	private JButton butCancel;
	
	/**
	 * Interfaz principal
	 */
	private InterfazLCA principal;
	
	/**
	 * Caja de texto con el numero de iteraciones por VPN
	 */
	private JTextField txtItPerVPN;
	
	/**
	 * Caja de texto con el numero de valores presentes netos (VPNs) a calcular
	 */
	private JTextField txtNumVPNs;
	
	/**
	 * Caja para especificar R_max
	 */
	private JTextField txtRmax;
	
	/**
	 * Label de R_max
	 */
	private JLabel labRmax;
	
	/**
	 * Label para la caja de texto de iteraciones por VPN
	 */
	private JLabel labItPerVPN;
	
	/**
	 * Label para la caja de texto de # de VPNs
	 */
	private JLabel labNumVPNs;
	
	//-----------------------------------------------------
	// Constructores
	//-----------------------------------------------------
	
	/**
	 * Constructor de la clase
	 * @param principal, interfaz principal
	 */
	public DialogoOptimizacion(InterfazLCA principal) 
	{
		//Asigna a la ventana principal
		this.principal = principal;
		
		//Conficuraciones generales
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		setTitle(es ? "Optimizaci\ufffdn" : "Optimization");
		setModal(true);
		
		//Instancias
		labItPerVPN = new JLabel( es ? "# Sims por VPN" : "# Sims per NPV" );
		labNumVPNs = new JLabel( es ? "# VPNs" : "# NPVs" );
		labRmax = new JLabel( "R_max" );
		txtItPerVPN = new JTextField( 5 );
		txtNumVPNs = new JTextField( 5 );
		txtRmax = new JTextField( 5 );
		butRun = new JButton( es ? "Ejecutar" : "Run" );
		butRun.addActionListener(this);
		butCancel = new JButton( es ? "Cancelar" : "Cancel" );
		butCancel.addActionListener(this);
		
		//Layout
		setLayout( new GridBagLayout( ) );
		GridBagConstraints c = new GridBagConstraints( );
		c.insets = new Insets( 5, 5, 5, 5 );
		c.anchor = GridBagConstraints.CENTER;
		// Rows 0 to 2 hold label and field pairs in columns 0 and 1. Rows 3 and 4 give each button
		// gridwidth 2, centered across both columns.
		c.gridy = 0; c.gridx = 0; c.gridwidth = 1;
		
		add( labItPerVPN, c );
		c.gridx++;
		add( txtItPerVPN, c );
		c.gridx--; c.gridy++;
		add( labNumVPNs, c );
		c.gridx++;
		add( txtNumVPNs, c );
		c.gridx--; c.gridy++;
		add( labRmax, c );
		c.gridx++;
		add( txtRmax, c );
		c.gridx--; c.gridy++;
		c.gridwidth = 2;
		add( butRun, c );
		c.gridy++;
		add( butCancel, c );
		pack( );
		
		//Location
		setLocationRelativeTo(principal);
	}
	
	//-----------------------------------------------------
	// Métodos
	//-----------------------------------------------------
	
	/**
	 * Captura las acciones de usuario
	 * @param event, evento
	 */
	public void actionPerformed(ActionEvent event) 
	{
		Object source = event.getSource( );
		
		if ( source == butRun )
		{
			boolean ok = true;
			int itPerVPN = 0;
			int numVPNs = 0;
			double rMax = 0;
			
			//comprueba numeros enteros
			try
			{
				// parseInt throws on empty text, decimals or values beyond the int range, which
				// the catch below turns into the error message.
				itPerVPN = Integer.parseInt( txtItPerVPN.getText( ).trim( ) );
				numVPNs = Integer.parseInt( txtNumVPNs.getText( ).trim( ) );
				// R_max may be a decimal and goes through parseDouble instead of parseInt.
				rMax = Double.parseDouble( txtRmax.getText( ).trim( ) );
				
				// R_max below S_min is rejected together with non-positive counts. S_min is read
				// from the world at the moment of the click. Every invalid entry shows one message
				// and keeps the dialog open.
				if ( itPerVPN <= 0 || numVPNs <= 0 || rMax < principal.getMundo( ).getS_min( )) throw new Exception( );
			}
			catch( Exception e )
			{
				JOptionPane.showMessageDialog( this, es ? "Los valores num\ufffdricos no son v\ufffdlidos" : "The numeric values aren't valid", "Error", JOptionPane.ERROR_MESSAGE );
				ok = false;
			}
			
			//inicia analisis
			if ( ok )
			{
				// Hidden before the run so the modal dialog is not shown during it. It is disposed
				// afterwards even if the call threw.
				setVisible( false );
				try
				{
					// The last argument false selects plain optimization.
					// DialogoOptimizacionUtilidad passes true here.
					principal.iniciarAnalisisOptimizacion(itPerVPN, numVPNs, rMax, false);
				}
				catch( Exception e )
				{
					JOptionPane.showMessageDialog( this, e.getMessage( ), "Error", JOptionPane.ERROR_MESSAGE );
				}
				
				dispose( );
			}
		}
		else if ( source == butCancel )
		{
			dispose( );
		}
	}
}
