/*
 * Builds a modal dialog where the user picks how a simulation runs and, on Start, checks the
 * sample count and passes the choice to InterfazSimulacion.iniciarSimulacion as a count text plus
 * a method code. The conocidas flag decides what appears: when true, three sampling methods and a
 * count field; when false, only the Rosenblueth option with no count. An error from the check or
 * from the start call is shown in an error box and leaves the dialog open, while a successful
 * start or Cancel disposes it.
 */
package simulacion.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class DialogoIniciarSimulacion extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	private InterfazSimulacion principal;
	
	private JButton butIniciar, butCancelar;
	private JTextField txtN;
	private JRadioButton radioMonteCarlo, radioLatin, radioLatinOrtogonal, radioRosenblueth;
	
	/**
	 * When true, one of the three sampling methods is used and a count is required; when false,
	 * Rosenblueth is used and started with a null count.
	 */
	private boolean conocidas;
	
	private boolean es=Idioma.isEs();
	
	public DialogoIniciarSimulacion(InterfazSimulacion principal, boolean conocidas)
	{
		this.conocidas=conocidas;
		this.principal=principal;
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(es?"Opciones de Simulación":"Simulation Options");
		setLayout(new GridBagLayout());
		setModal(true);
		
		radioMonteCarlo=new JRadioButton("Monte Carlo");
		radioMonteCarlo.setSelected(true);
		
		radioLatin=new JRadioButton("Latin Hypercube");
		radioLatinOrtogonal=new JRadioButton((es?"Latin Hypercube Ortogonal":"Orthogonal Latin Hypercube"));
		
		// Rosenblueth stays out of the group, so preselecting it does not clear Monte Carlo; each
		// layout shows only one of the two sets.
		ButtonGroup group=new ButtonGroup();
		group.add(radioLatin);
		group.add(radioLatinOrtogonal);
		group.add(radioMonteCarlo);
		
		radioRosenblueth=new JRadioButton("Rosenblueth 2^(k+1)");
		radioRosenblueth.setSelected(true);
		
		txtN=new JTextField(10);
		txtN.setHorizontalAlignment(SwingConstants.CENTER);
		
		butIniciar=new JButton(es?"Iniciar":"Start");
		butIniciar.addActionListener(this);
		
		butCancelar=new JButton(es?"Cancelar":"Cancel");
		butCancelar.addActionListener(this);
		
		GridBagConstraints c=new GridBagConstraints();
		
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=2;
		c.anchor=GridBagConstraints.WEST;
		
		JPanel panelTipo=new JPanel();
		panelTipo.setLayout(new GridBagLayout());
		
		panelTipo.setBorder(BorderFactory.createTitledBorder((es?"Tipo de Simulación":"Simulation Type")));
		
		if(conocidas)
		{
			c.gridy=1;
			panelTipo.add(radioMonteCarlo,c);
			c.gridy=2;
			panelTipo.add(radioLatin,c);
			c.gridy=3;
			panelTipo.add(radioLatinOrtogonal,c);
		}
		else
		{
			c.gridy=1;
			panelTipo.add(radioRosenblueth,c);
		}
		
		c.insets=new Insets(2,2,2,2);
		c.anchor=GridBagConstraints.CENTER;
		add(panelTipo,c);
		
		JPanel panelSimulaciones=new JPanel();
		
		panelSimulaciones.add(txtN);
		panelSimulaciones.setBorder(BorderFactory.createTitledBorder((es?"# de Simulaciones":"# of Simulations")));
		if(conocidas)
		{
			c.gridy=4;
			add(panelSimulaciones,c);
		}
		// Rows 5 to 7 are never filled, and GridBagLayout gives empty rows no height, so the
		// buttons sit directly below the content above them.
		c.gridy=8;
		c.gridx=0;
		c.gridwidth=2;
		c.anchor=GridBagConstraints.CENTER;
		
		add(butIniciar,c);
		c.gridy=9;
		add(butCancelar,c);
		
		pack();
		setLocationRelativeTo(principal);
	}

	@Override
	public void actionPerformed(ActionEvent event)
	{
		Object o=event.getSource();
		
		if(o==butIniciar)
		{
			try
			{
				try
				{
					// For example, "1" parses but fails the < 2 test and gives the range message,
					// while "abc" or "" throws NumberFormatException, which becomes the
					// invalid-input message below; with conocidas false the text is never parsed.
					if(conocidas && Integer.parseInt(txtN.getText().trim())<2)
					{
						throw new Exception(es?"El número de simulaciones debe ser un entero mayor o igual a 2":"The number of simulations must be an integer greater than or equal to 2");
					}
				}
				catch(Exception e)
				{
					// Only a text that is not an integer gets the generic message
					if(!(e instanceof NumberFormatException))
					{
						throw e;
					}
					else
					{
						throw new Exception(es?"El número de simulaciones ingresado no es válido":"The number of simulations that was entered isn't valid");
					}
				}
				
				// Method codes are 0 Monte Carlo, 1 Latin Hypercube, 2 orthogonal Latin Hypercube
				// and 3 Rosenblueth, and the count is trimmed again here, as in the check above.
				if(conocidas && radioMonteCarlo.isSelected())
				{
					principal.iniciarSimulacion(txtN.getText().trim(), 0);
				}
				else if(conocidas && radioLatin.isSelected())
				{
					principal.iniciarSimulacion(txtN.getText().trim(), 1);
				}
				else if(conocidas && radioLatinOrtogonal.isSelected())
				{
					principal.iniciarSimulacion(txtN.getText().trim(), 2);
				}
				else if(!conocidas && radioRosenblueth.isSelected())
				{
					principal.iniciarSimulacion(null, 3);
				}

				// Reached only if nothing above threw, so a failed start keeps the dialog open for
				// another try.
				dispose();
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if(o==butCancelar)
		{
			dispose();
		}
	}
}
