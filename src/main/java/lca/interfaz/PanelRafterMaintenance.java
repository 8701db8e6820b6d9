/*
 * Lets the user choose how R is obtained after reconstruction and writes each choice straight into
 * the shared MundoLCA model. Three mutually exclusive modes ('Good As New', COV-based, random
 * mu/sigma) each show or hide a sub-panel. The COV-based and random sub-panels each hold their own
 * group of distribution radio buttons, but both groups write the same distribution code in the
 * model. reiniciar copies the model into the controls. actionPerformed and the key listener copy
 * control changes back into the model as they happen.
 */
package lca.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import lca.mundo.MundoLCA;

import simulacion.interfaz.Idioma;

/**
 * Panel used to configure how R is obtained after reconstruction
 */
public class PanelRafterMaintenance extends JPanel implements ActionListener, KeyListener{
	
	// -----------------------------------------------------------------
	// Attributes
	// -----------------------------------------------------------------
	
	/**
	 * Constant to control serialization
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Check box that specifies if reconstructed R can be greater than 100%
	 */
	private JCheckBox chbxR_GreaterThan100;
	
	/**
	 * Text field where the defined value of the COV is entered
	 */
	private JTextField txtCOV;
	
	/**
	 * Radio buttons for choosing the type of distribution to obtain R for COV-Based
	 */
	private JRadioButton radioNormalCOV, radioUniformCOV, radioLognormalCOV;
	
	/**
	 * Radio buttons for choosing the type of distribution to obtain R for Random Mu Sigma
	 */
	private JRadioButton radioNormalRand, radioUniformRand, radioLognormalRand;
	
	/**
	 * Buttons for defining the equations for the standard deviation and the mean of Random R
	 */
	private JButton butSetStdDevR, butSetMeanR;
	
	/**
	 * Radio buttons for the type of distribution for obtaining R after reconstruction
	 */
	private JRadioButton radioGoodAsNew, radioCOVbased, radioRandomMuSigma;
	
	/**
	 * Panels for grouping the components used by the parameters of each distribution type
	 */
	private JPanel panelCOV, panelRandom;
	
	/**
	 * Current state of the application
	 */
	private MundoLCA mundo;
	
	/**
	 * Language of the work environment
	 */
	private boolean es;
	
	/**
	 * Builds and lays out every control with Spanish or English labels, then ends with reiniciar
	 * so the on-screen state reflects the given model rather than the defaults chosen here.
	 */
	public PanelRafterMaintenance(MundoLCA pMundo)
	{
		es = Idioma.isEs();
		mundo = pMundo;
		
		chbxR_GreaterThan100 = new JCheckBox(es?"R puede ser mayor a 100%":"R can be greater than 100%");		
		
		txtCOV = new JTextField(7);
		txtCOV.setHorizontalAlignment(JTextField.CENTER);
		
		radioNormalCOV = new JRadioButton(es?"Dist.Normal":"Normal Dist.");
		radioLognormalCOV = new JRadioButton(es?"Dist.Lognormal":"Lognormal Dist.");
		radioUniformCOV = new JRadioButton(es?"Dist.Uniforme":"Uniform Dist.");
		
		// Each set of radio buttons has its own ButtonGroup, so one choice per row stays exclusive
		// without affecting the other rows.
		ButtonGroup bcov = new ButtonGroup();
		bcov.add(radioNormalCOV);
		bcov.add(radioLognormalCOV);
		bcov.add(radioUniformCOV);
		radioNormalCOV.setSelected(true);
		
		radioNormalRand = new JRadioButton(es?"Dist.Normal":"Normal Dist.");
		radioLognormalRand = new JRadioButton(es?"Dist.Lognormal":"Lognormal Dist.");
		radioUniformRand = new JRadioButton(es?"Dist.Uniforme":"Uniform Dist.");
		
		ButtonGroup brand = new ButtonGroup();
		brand.add(radioNormalRand);
		brand.add(radioUniformRand);
		brand.add(radioLognormalRand);
		radioNormalRand.setSelected(true);
		
		// The Spanish labels for these buttons are "..." while the English ones are "Set".
		butSetStdDevR = new JButton(es?"...":"Set");
		butSetMeanR = new JButton(es?"...":"Set");
		
		radioGoodAsNew = new JRadioButton(es?"'Como Nuevo'":"'Good As New'");
		radioCOVbased = new JRadioButton(es?"Basado en COV":"COV-Based Random");
		radioRandomMuSigma= new JRadioButton(es?"Mu/Sigma Aleatorios":"Random Mu/Sigma");
		
		ButtonGroup bRecon = new ButtonGroup();
		bRecon.add(radioGoodAsNew);
		bRecon.add(radioCOVbased);
		bRecon.add(radioRandomMuSigma);
		radioGoodAsNew.setSelected(true);
		
		// Every button, radio and the check box route to actionPerformed; the COV text field uses
		// the key listener instead, so its value is stored while typing rather than on Enter.
		chbxR_GreaterThan100.addActionListener(this);
		radioCOVbased.addActionListener(this);
		radioGoodAsNew.addActionListener(this);
		radioNormalCOV.addActionListener(this);
		radioNormalRand.addActionListener(this);
		radioLognormalCOV.addActionListener(this);
		radioLognormalRand.addActionListener(this);
		radioRandomMuSigma.addActionListener(this);
		radioUniformCOV.addActionListener(this);
		radioUniformRand.addActionListener(this);				
		butSetMeanR.addActionListener(this);
		butSetStdDevR.addActionListener(this);
		txtCOV.addKeyListener(this);
		
		
		//-----------------------------------------
		// Panels
		//-----------------------------------------
		
		panelCOV = new JPanel();
		panelCOV.setLayout(new GridBagLayout());
		
		panelRandom = new JPanel();
		panelRandom.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();	
				
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panelRandom.add(radioNormalRand, c);		
		c.gridx ++;
		panelRandom.add(radioLognormalRand, c);
		c.gridx ++;
		panelRandom.add(radioUniformRand, c);
		
		c.gridy ++;
		c.gridx = 0;
		panelRandom.add(new JLabel(es?"Desv. Std.":"Std. Dev."), c);
		c.gridx ++;
		c.gridwidth = 1;
		panelRandom.add(butSetStdDevR, c);
		
		c.gridy ++;
		c.gridx = 0;
		panelRandom.add(new JLabel(es?"Media":"Mean"), c);
		c.gridx ++;
		c.gridwidth = 1;
		panelRandom.add(butSetMeanR, c);		
		
		c = new GridBagConstraints();
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panelCOV.add(radioNormalCOV, c);		
		c.gridx ++;
		panelCOV.add(radioLognormalCOV, c);
		c.gridx ++;
		panelCOV.add(radioUniformCOV, c);
				
		c.gridy ++;
		c.gridx = 0;
		panelCOV.add(new JLabel(es?"COV=desv.std./media=":"COV=std.dev./mean="), c);
		c.gridx ++;
		c.gridwidth = 1;
		panelCOV.add(txtCOV, c);
		
		// The check box spans the three radio columns above it so its long label fits on its own
		// row.
		c.gridx = 0;
		c.gridwidth = 3;
		c.gridy ++;
		panelCOV.add(chbxR_GreaterThan100, c);
		
		this.setLayout(new GridBagLayout());
		c = new GridBagConstraints();	
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		add(radioGoodAsNew, c);
		c.gridy ++;
		add(radioCOVbased, c);
		c.gridy ++;
		add(radioRandomMuSigma, c);
		c.gridwidth = 1;
		c.gridy ++;
		add(panelCOV, c);
		c.gridy ++;
		add(panelRandom, c);
		
		// Both sub-panels start hidden; reiniciar then reveals at most one of them according to
		// the model.
		panelRandom.setVisible(false);
		panelCOV.setVisible(false);
		
		panelRandom.setBorder(BorderFactory.createTitledBorder(""));
		panelCOV.setBorder(BorderFactory.createTitledBorder(""));
		this.setBorder(BorderFactory.createTitledBorder(es?"R Tras Reconstrucci\ufffdn":"R After Reconstruction"));
		
		reiniciar(mundo);
	}
	
	/**
	 * Updates the panel configuration based on the current state of the application
	 * @param pMundo Current state of the application
	 */
	public void reiniciar(MundoLCA pMundo)
	{
		// The field is replaced, so every later event writes into this new model.
		mundo = pMundo;
		
		chbxR_GreaterThan100.setSelected(mundo.isR_greaterThan100());
		
		txtCOV.setText(""+mundo.getCOV());
		
		// Distribution types: 0 normal, 1 uniform, 2 good as new, 3 lognormal
		if (mundo.getTipoDistribR()==0 || mundo.getTipoDistribR()==2)
		{
			// Code 2 has no distribution of its own, so normal is preselected in both groups and
			// is already showing if the user later leaves 'Good As New'.
			radioNormalCOV.setSelected(true);
			radioNormalRand.setSelected(true);
		}
		else if(mundo.getTipoDistribR() == 1)
		{
			radioUniformCOV.setSelected(true);
			radioUniformRand.setSelected(true);
		}
		else if (mundo.getTipoDistribR() == 3)
		{
			radioLognormalCOV.setSelected(true);
			radioLognormalRand.setSelected(true);
		}	
		
		// The mode is derived from two model values: code 2 means 'Good As New' regardless of
		// isCOVbased, and any other code picks its mode from isCOVbased.
		if(mundo.getTipoDistribR() == 2)
		{
			radioGoodAsNew.setSelected(true);
			panelCOV.setVisible(false);
			panelRandom.setVisible(false);
		}
		else
		{
			// Both panels are hidden first so that exactly one is shown, even when switching from
			// the other mode.
			panelCOV.setVisible(false);
			panelRandom.setVisible(false);
			if (mundo.isCOVbased())
			{
				radioCOVbased.setSelected(true);
				panelCOV.setVisible(true);
			}
			else
			{
				radioRandomMuSigma.setSelected(true);
				panelRandom.setVisible(true);
			}
		}		
	}
	
	/**
	 * Manages events associated to the components
	 * of the panel
	 */
	public void actionPerformed(ActionEvent ev)
	{
		Object component = ev.getSource();
		
		// Only a mode radio reaches this branch; because the buttons share a group, isSelected
		// below reflects the button just clicked.
		if(component==radioCOVbased||component==radioGoodAsNew||component==radioRandomMuSigma)
		{
			panelCOV.setVisible(false);
			panelRandom.setVisible(false);
			
			if(radioCOVbased.isSelected())
			{
				panelCOV.setVisible(true);
				mundo.setCOVbased(true);
				// Entering a random mode always resets the code to 0 and reselects normal, so the
				// model and the visible radio agree even if uniform or lognormal was chosen
				// before.
				mundo.setTipoDistribR(0);
				radioNormalCOV.setSelected(true);
			}
			else if(radioRandomMuSigma.isSelected())
			{
				panelRandom.setVisible(true);
				mundo.setCOVbased(false);
				mundo.setTipoDistribR(0);
				radioNormalRand.setSelected(true);
			}
			else // Good as New
			{
				mundo.setCOVbased(false);
				// 'Good As New' is stored as distribution code 2 with isCOVbased false, the same
				// pair reiniciar reads back to restore this mode.
				mundo.setTipoDistribR(2);
			}
		}
		else if(component==radioNormalCOV||component==radioNormalRand||
				component==radioUniformCOV||component==radioUniformRand||
				component==radioLognormalCOV||component==radioLognormalRand)
		{
			// Both radio groups feed the same code, and the isCOVbased test makes only the group
			// of the active mode count. For example, in COV mode with uniform selected the code
			// becomes 1, whatever the hidden random group still shows.
			if(radioNormalCOV.isSelected() && mundo.isCOVbased())
				mundo.setTipoDistribR(0);
			else if(radioUniformCOV.isSelected() && mundo.isCOVbased())
				mundo.setTipoDistribR(1);
			else if(radioLognormalCOV.isSelected() && mundo.isCOVbased())
				mundo.setTipoDistribR(3);
			else if(radioNormalRand.isSelected() && !mundo.isCOVbased())
				mundo.setTipoDistribR(0);
			else if(radioUniformRand.isSelected() && !mundo.isCOVbased())
				mundo.setTipoDistribR(1);
			else if(radioLognormalRand.isSelected() && !mundo.isCOVbased())
				mundo.setTipoDistribR(3);
		}
		else if(component == chbxR_GreaterThan100)
			mundo.setR_greaterThan100(chbxR_GreaterThan100.isSelected());
		else if (component==butSetMeanR )
		{
			// Both equation dialogs receive this panel, a label, the current equation from the
			// model and the model itself; the two calls differ only in label, equation and the
			// final flag (true here for the mean, false below for the standard deviation).
			DialogoEcuacion diag = new DialogoEcuacion(this,es?"media (t) = ":"mean (t) = ",mundo.getEcuacionMeanR(),false,mundo,true);
			diag.setVisible(true);
		}
		else if (component==butSetStdDevR)
		{
			DialogoEcuacion diag = new DialogoEcuacion(this,es?"desv.std. (t) = ":"std.dev. (t) = ",mundo.getEcuacionSigmaR(),false,mundo,false);
			diag.setVisible(true);
		}
	}

	/**
	 * Validates the COV text and stores it when it is a non-negative number
	 */
	public void keyPressed(KeyEvent ev) 
	{
		Object component = ev.getSource();
		// An empty field is skipped, so clearing the text to retype it raises no error and keeps
		// the last stored COV.
		if(txtCOV==component && !txtCOV.getText().equals(""))
		{
			try
			{
				double nuevo = Double.parseDouble(txtCOV.getText());
				// A negative value is thrown into the same handler as a parse failure, so both
				// give one error message. For example, "0.15" is stored as 0.15, while "-1" or a
				// lone "." is rejected.
				if(nuevo<0)
					throw new Exception();
				mundo.setCOV(nuevo);
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(this, es?"El valor ingresado no es v\ufffdlido":"The value entered is invalid", "Error",JOptionPane.ERROR_MESSAGE);
				// After a rejected entry the field is reset to the model's current COV, so the
				// text never stays out of step with the stored value.
				txtCOV.setText(""+mundo.getCOV());
			}				
		}
	}

	public void keyReleased(KeyEvent ev) 
	{
		// Pressed, released and typed events all run the same check, so one keystroke can be
		// validated up to three times; the released event sees the text after the key has taken
		// effect.
		keyPressed(ev);
	}

	public void keyTyped(KeyEvent ev) 
	{
		// Typed events repeat the same validation as pressed and released.
		keyPressed(ev);
	}	
}
