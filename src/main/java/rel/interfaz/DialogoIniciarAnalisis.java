package rel.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import simulacion.interfaz.Idioma;

/**
 * Esta clase modela un dialogo para escoger el tipo de análisis que se va a realizar
 */
public class DialogoIniciarAnalisis extends JDialog 
implements ActionListener, ChangeListener
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Ventana principal
	 */
	private InterfazRel principal;
	
	/**
	 * Botón de "Iniciar"
	 */
	private JButton butIniciar;
	
	/**
	 * Botón de "Cancelar"
	 */
	private JButton butCancelar;
	
	/**
	 * Campo de texto para el número de iteraciones
	 */
	private JTextField txtN;
	
	/**
	 * Campo de texto para la probabilidad 'p'
	 */
	private JTextField txtP;
	
	/**
	 * Botón de opción para el tipo de análisis Monte Carlo
	 */
	private JRadioButton radioMonteCarlo;
	
	/**
	 * Botón de opción para el tipo de análisis Latin Hypercube
	 */
	private JRadioButton radioLatin;
	
	/**
	 * Botón de opción para el tipo de análisis Orthogonal Latin Hypercube
	 */
	private JRadioButton radioLatinOrtogonal;
	
	/**
	 * Botón de opción para el tipo de análisis FORM
	 */
	private JRadioButton radioFORM;
	
	/**
	 * Botón de opción para el tipo de análisis Importance Sampling
	 */
	private JRadioButton radioImportanceSampling;
	/**
	 * Botón de opción para el tipo de análisis Subset Simulation
	 */
	
	private JRadioButton radioSubsetSimulation;
	
	/**
	 * Read once when the dialog is built. Every label and error message picks Spanish or English
	 * from this flag.
	 */
	private boolean es = Idioma.isEs();
	
	/**
	 * Constructor del dialogo
	 * @param principal Ventana principal
	 */
	public DialogoIniciarAnalisis( InterfazRel principal )
	{
		this.principal = principal;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(es ? "Opciones de Análisis" 
					  : "Analysis Options");
		setLayout( new GridBagLayout() );
		
		// The dialog is modal, so it keeps input until dispose() runs after a valid start or a
		// cancel.
		setModal( true );
		
		radioMonteCarlo = new JRadioButton("Monte Carlo");
		// Monte Carlo is preselected so that one button of the group is always selected. The
		// dispatch in actionPerformed therefore always reaches one of its branches.
		radioMonteCarlo.setSelected(true);
		radioLatin = new JRadioButton("Latin Hypercube");
		radioLatinOrtogonal = new JRadioButton( es ? "Latin Hypercube Ortogonal"
												   : "Orthogonal Latin Hypercube");
		radioFORM = new JRadioButton( "FORM" );
		// Only FORM and Subset Simulation change which fields are enabled. Their change events
		// also fire when they are deselected, so the fields are reset when the user leaves either
		// choice.
		radioFORM.addChangeListener( this );
		radioImportanceSampling = new JRadioButton( "Importance Sampling" );
		radioSubsetSimulation = new JRadioButton( "Subset Simulation" );
		radioSubsetSimulation.addChangeListener( this );
		
		ButtonGroup group = new ButtonGroup();
		group.add(radioLatin);
		group.add(radioLatinOrtogonal);
		group.add(radioMonteCarlo);
		group.add(radioFORM);
		group.add(radioImportanceSampling);
		group.add(radioSubsetSimulation);
		
		txtN = new JTextField(10);
		txtN.setHorizontalAlignment(JTextField.CENTER);
		
		txtP = new JTextField(10);
		txtP.setHorizontalAlignment(JTextField.CENTER);
		// p is used only by Subset Simulation, so the field starts disabled until stateChanged
		// enables it.
		txtP.setEnabled( false );
		
		butIniciar = new JButton(es ? "Iniciar" 
										: "Start");
		butIniciar.addActionListener( this );
		
		butCancelar = new JButton(es ? "Cancelar" 
											: "Cancel");
		butCancelar.addActionListener( this );
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		
		c.anchor = GridBagConstraints.WEST;
		JPanel temp = new JPanel();
		temp.setLayout( new GridBagLayout() );
		
		temp.setBorder( BorderFactory.createTitledBorder( es ? "Tipo de Análisis"
				  			   								 : "Analysis Type" ) );
		c.gridy = 1;
		temp.add( radioMonteCarlo , c );
		c.gridy = 2;
		temp.add( radioLatin , c );
		c.gridy = 3;
		temp.add( radioLatinOrtogonal , c );
		c.gridy = 4;
		temp.add( radioFORM , c );
		c.gridy = 5;
		temp.add( radioImportanceSampling , c );
		c.gridy = 6;
		temp.add( radioSubsetSimulation , c );
		// Insets and centering are set after the radio buttons are added, so they apply only to
		// the panels and buttons placed on the dialog itself.
		c.insets = new Insets( 2 , 2 , 2 , 2 );
		c.anchor = GridBagConstraints.CENTER;
		
		// The radio panel goes in with gridy still at 6 from the last radio button. GridBagLayout
		// only uses the relative order of rows, so rows 7 to 9 still fall below it.
		add( temp , c );
		
		JPanel temp2 = new JPanel();
		temp2.setLayout( new GridBagLayout() );
		
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 0;
		temp2.add( new JLabel("N: ") , c2 );
		c2.gridx = 1;
		temp2.add( txtN , c2 );
		c2.gridx = 0;
		c2.gridy = 1;
		temp2.add( new JLabel("p: ") , c2 );
		c2.gridx = 1;
		temp2.add( txtP , c2 );
		
		temp2.setBorder( BorderFactory.createTitledBorder( es ? "Opciones" 
				  			   								 : "Options" ) );
		
		c.gridy = 7;
		add( temp2 , c );
		
		c.gridy = 8;
		c.gridx = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		add( butIniciar , c );
		
		c.gridy = 9;
		add( butCancelar , c );
		
		// pack() must run first so that setLocationRelativeTo centers the dialog using its final
		// size.
		pack();
		setLocationRelativeTo( principal );
	}

	//*************************************************************************************************
	//eventos
	//*************************************************************************************************
	
	@Override
	/**
	 * Funcion que maneja los eventos de los botones "Iniciar" y "Cancelar"
	 * @param event Evento de los botones "Iniciar" y "Cancelar"
	 */
	public void actionPerformed(ActionEvent event) 
	{
		// Validates N and p, then starts the chosen analysis. Any exception's message is shown in
		// an error box, and the dialog stays open for correction.
		Object source = event.getSource();
		
		if( source == butIniciar )
		{
			try
			{
				try
				{
					// N is checked only while its field is enabled, which means never for FORM.
					// When checked, N must parse as an int of at least 2: "1" is rejected and
					// "2.5" fails to parse.
					if(txtN.isEnabled() && Integer.parseInt(txtN.getText().trim())<2)
					{
						throw new Exception(es ? "El número de simulaciones debe ser un entero mayor o igual a 2" 
												  : "The number of simulations must be an integer greater than or equal to 2");
					}
				}
				catch(Exception e)
				{
					// A message starting with "El" is rethrown unchanged. Any other exception,
					// such as a NumberFormatException from parsing, is replaced by the generic
					// invalid-number message.
					if(!e.getMessage().startsWith("El"))
					{
						throw new Exception(es ? "El número de simulaciones ingresado no es válido" 
												  : "The number of simulations that was entered isn't valid");
					}
					else
					{
						throw e;
					}
				}
				
				try
				{
					// p must lie strictly between 0 and 1, so 0 and 1 are both rejected.
					if(txtP.isEnabled() && (Double.parseDouble(txtP.getText().trim())<=0 || Double.parseDouble(txtP.getText().trim())>=1))
					{
						throw new Exception( es ? "La probabilidad 'p' debe ser un número real entre 0 y 1" 
												  : "The probability 'p' must be a real number between 0 and 1" );
					}
				}
				catch(Exception e)
				{
					if(!e.getMessage().startsWith("El"))
					{
						throw new Exception( es ? "La probabilidad 'p' ingresada no es válida" 
												  : "The probability 'p' that was entered isn't valid");
					}
					else
					{
						throw e;
					}
				}
				
				// Type codes passed on: 0 Monte Carlo, 1 Latin Hypercube, 2 orthogonal, 3
				// Importance Sampling, 4 Subset Simulation, 5 FORM. Only Subset Simulation passes
				// p; the others pass an empty string.
				if( radioMonteCarlo.isSelected() )
				{
					principal.iniciarSimulacion( txtN.getText().trim() , "" , 0 );
				}
				else if( radioLatin.isSelected() )
				{
					principal.iniciarSimulacion( txtN.getText().trim() , "" , 1 );
				}
				else if( radioLatinOrtogonal.isSelected() )
				{
					principal.iniciarSimulacion( txtN.getText().trim() , "" , 2 );
				}
				else if( radioFORM.isSelected() )
				{
					principal.iniciarSimulacion( txtN.getText().trim() , "" , 5 );
				}
				else if( radioImportanceSampling.isSelected() )
				{
					principal.iniciarSimulacion( txtN.getText().trim() , "" , 3 );
				}
				else if( radioSubsetSimulation.isSelected() )
				{
					// Rejects a product of N and p below 1. For example, N=5 with p=0.1 gives 0.5
					// and is rejected, while N=100 with p=0.1 gives 10 and passes.
					if( Double.parseDouble(txtP.getText().trim())*Double.parseDouble(txtN.getText().trim()) < 1 )
						throw new Exception( es ? "n*p debe ser mayor a 1" 
												  : "n*p must be greater than 1" );
					principal.iniciarSimulacion( txtN.getText().trim() , txtP.getText().trim() , 4 );
				}
				// Reached only when nothing above threw.
				dispose();
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error",JOptionPane.ERROR_MESSAGE);
			}
		}
		else if( source == butCancelar )
		{
			dispose();
		}
	}

	//=================================================================================================
	
	@Override
	/**
	 * Habilita o deshabilita el campo de ingreso de parametros de acuerdo al tipo de analisis escogido
	 */
	public void stateChanged(ChangeEvent event) 
	{
		// Runs on every state change of the FORM or Subset Simulation buttons, mouse rollover
		// included. Choosing Subset Simulation fills p with 0.1 (only when p was disabled, so a
		// typed p is kept), and leaving it clears p so that the p check is skipped.
		if( radioFORM.isSelected() )
		{
			txtN.setEnabled( false );
		}
		else
		{
			txtN.setEnabled( true );
		}
		
		if( radioSubsetSimulation.isSelected() )
		{
			if( !txtP.isEnabled() )
				txtP.setText("0.1");
			txtP.setEnabled(true);
		}
		else
		{
			txtP.setEnabled(false);
			txtP.setText("");
		}
	}
}
