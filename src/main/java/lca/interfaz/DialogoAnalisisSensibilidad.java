package lca.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import simulacion.interfaz.Idioma;

/**
 * Este dialogo se abre cuando se pide realizar un analisis de sensibilidad.
 * Permite escoger al usuario el numero de simulaciones por valor presente neto 
 * que se quiere calcular y el número de valores presentes netos.
 */
public class DialogoAnalisisSensibilidad extends JDialog implements ActionListener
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
	 * Radio button para K_min
	 */
	private JRadioButton radioK;
	
	/**
	 * Radio button para S_min
	 */
	private JRadioButton radioS;
	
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
	public DialogoAnalisisSensibilidad(InterfazLCA principal) 
	{
		//Asigna a la ventana principal
		this.principal = principal;
		
		//Conficuraciones generales
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );
		// The title and every label depend on the language chosen when the dialog is built, so a
		// later language change does not affect an open dialog.
		setTitle(es ? "Sensibilidad" : "Sensitivity");
		setModal(true);
		
		//Instancias
		labItPerVPN = new JLabel( es ? "# Sims por VPN" : "# Sims per NPV" );
		labNumVPNs = new JLabel( es ? "# VPNs" : "# NPVs" );
		txtItPerVPN = new JTextField( 5 );
		txtNumVPNs = new JTextField( 5 );
		radioK = new JRadioButton("K_min");
		radioS = new JRadioButton("S_min");
		// The group keeps K_min and S_min mutually exclusive, and K_min starts selected, so
		// exactly one is on and radioK.isSelected() alone tells which was chosen.
		ButtonGroup g = new ButtonGroup( );
		g.add( radioK );
		g.add( radioS );
		radioK.setSelected( true );
		butRun = new JButton( es ? "Ejecutar" : "Run" );
		butRun.addActionListener(this);
		butCancel = new JButton( es ? "Cancelar" : "Cancel" );
		butCancel.addActionListener(this);
		
		//Layout
		setLayout( new GridBagLayout( ) );
		GridBagConstraints c = new GridBagConstraints( );
		c.insets = new Insets( 5, 5, 5, 5 );
		c.anchor = GridBagConstraints.CENTER;
		// Rows 0 and 1 hold label and field pairs in columns 0 and 1. From row 2 on, gridwidth 2
		// centers the radios and buttons across both columns.
		c.gridy = 0; c.gridx = 0; c.gridwidth = 1;
		
		add( labItPerVPN, c );
		c.gridx++;
		add( txtItPerVPN, c );
		c.gridx--; c.gridy++;
		add( labNumVPNs, c );
		c.gridx++;
		add( txtNumVPNs, c );
		c.gridx--; c.gridy++;
		c.gridwidth = 2;
		add( radioK, c );
		c.gridy++;
		add( radioS, c );
		c.gridy++;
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
			
			//comprueba numeros enteros
			try
			{
				// parseInt throws on empty text, decimals or values beyond the int range. trim
				// only removes surrounding spaces.
				itPerVPN = Integer.parseInt( txtItPerVPN.getText( ).trim( ) );
				numVPNs = Integer.parseInt( txtNumVPNs.getText( ).trim( ) );
				
				// Zero or negative counts go to the same catch, so every invalid entry shows one
				// message and leaves the dialog open for correction.
				if ( itPerVPN <= 0 || numVPNs <= 0 ) throw new Exception( );
			}
			catch( Exception e )
			{
				JOptionPane.showMessageDialog( this, es ? "Los valores num\ufffdricos no son v\ufffdlidos" : "The numeric values aren't valid", "Error", JOptionPane.ERROR_MESSAGE );
				ok = false;
			}
			
			//inicia analisis
			if ( ok )
			{
				// Hidden before the analysis starts so the modal dialog is not shown while it
				// runs. It is disposed afterwards whether or not the call failed.
				setVisible( false );
				try
				{
					// true runs the analysis for K_min, false for S_min.
					principal.iniciarAnalisisSensibilidad(radioK.isSelected( ), itPerVPN, numVPNs);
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
