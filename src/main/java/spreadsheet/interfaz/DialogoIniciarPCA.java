/*
 * Modal dialog that collects the inputs for a principal component analysis. The inputs are which
 * of the model's series to include, whether to work on the covariance or the correlation matrix,
 * and a rule for how many eigenvalues to keep. The constructor builds one checkbox per series from
 * the model it receives and lays out three bordered panels plus the two buttons. On Start,
 * actionPerformed validates the choices in order (series count, then the criterion's text) and
 * hands them to principal.pca. The dialog stays hidden during that call and is shown again if the
 * call throws.
 */
package spreadsheet.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import simulacion.interfaz.Idioma;

import spreadsheet.mundo.ModeloTabla;
import spreadsheet.mundo.Serie;

public class DialogoIniciarPCA extends JDialog implements ActionListener{


	/**
	 * Criterion codes passed to principal.pca; 0 also equals the initial value of criterio in
	 * actionPerformed, so it is what gets sent when the first radio button is chosen.
	 */
	public final static byte MAYORES_A_UNO = 0;
	public final static byte PORCENTAJE_ACUMULADO = 1;
	public final static byte NUMERO_PREDEFINIDO = 2;


	private static final long serialVersionUID = 1L;
	private InterfazSpreadsheet principal;
	private JButton butIniciar;
	private JButton butCancelar;
	private JTextField txtN;
	private JTextField txtPorcentaje;
	private JRadioButton radioMayoresUno;
	private JRadioButton radioPorcentajeAcumulado;
	private JRadioButton radioNumeroPredefinido;
	private JRadioButton radioMatrizCorrelacion;
	private JRadioButton radioMatrizCovarianza;
	private ArrayList<JCheckBox> chbxSeries;
	private boolean es = Idioma.isEs();
	
	public DialogoIniciarPCA(InterfazSpreadsheet principal, ModeloTabla mundo)
	{
		this.principal=principal;
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(es?"Opciones de PCA":"PCA Options");
		setLayout(new GridBagLayout());
		setModal(true);
		
		radioMayoresUno = new JRadioButton(es?"Eigenvalores mayores a 1":"Eigenvalues greater than 1");
		// Starts with the "greater than 1" rule selected, so a criterion is always chosen.
		radioMayoresUno.setSelected(true);
		radioPorcentajeAcumulado = new JRadioButton(es?"Porcentaje Acumulado:":"Cumulative Percentage:");
		radioNumeroPredefinido = new JRadioButton(es?"# Predefinido de Eigenvalores:":"Predefined number of eigenvalues:");
		ButtonGroup group1 = new ButtonGroup();
		group1.add(radioMayoresUno);
		group1.add(radioPorcentajeAcumulado);
		group1.add(radioNumeroPredefinido);
		
		radioMatrizCorrelacion = new JRadioButton(es?"Matriz de Correlaciones":"Correlation Matrix");
		radioMatrizCovarianza = new JRadioButton(es?"Matriz de Covarianzas":"Covariance Matrix");
		// Covariance is the default; pca receives true for covariance and false for correlation.
		radioMatrizCovarianza.setSelected(true);	
		ButtonGroup group2 = new ButtonGroup();
		group2.add(radioMatrizCorrelacion);
		group2.add(radioMatrizCovarianza);
		
		
		
		txtN=new JTextField(5);
		txtN.setHorizontalAlignment(JTextField.CENTER);
		txtPorcentaje=new JTextField(5);
		txtPorcentaje.setHorizontalAlignment(JTextField.CENTER);
		butIniciar=new JButton(es?"Iniciar":"Start");
		butIniciar.addActionListener(this);
		butCancelar=new JButton(es?"Cancelar":"Cancel");
		butCancelar.addActionListener(this);
		
		// Checkboxes keep the order returned by darSeries, so a checkbox's list index is the
		// series index later passed to pca.
		chbxSeries = new ArrayList<JCheckBox>();
		for (Serie s: mundo.darSeries())
			chbxSeries.add(new JCheckBox(s.getNombre()));
		
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=2;
		c.anchor=GridBagConstraints.CENTER;
		JPanel temp=new JPanel();
		temp.setLayout(new GridBagLayout());
		temp.setBorder(BorderFactory.createTitledBorder(""));
		temp.add(new JLabel(es?"Series a analizar":"Series to analize"),c);
		c.gridy=1;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.WEST;
		// Places checkboxes two per row: gridx alternates 0,1,0,1 and gridy advances after column
		// 1, so 5 series fill row 1 (two), row 2 (two) and row 3 column 0.
		for (JCheckBox chbx: chbxSeries)
		{
			temp.add(chbx,c);
			if (c.gridx == 1)c.gridy++;
			c.gridx=(c.gridx+1)%2;
		}
		
		// The same constraints object is reused for every add; GridBagLayout copies it at add
		// time, so each field that matters is reset before the next add.
		c.gridx=0;
		c.gridy=0;
		c.insets = new Insets(2,2,2,2);
		c.anchor=GridBagConstraints.CENTER;
		add(temp,c);
		JPanel temp2=new JPanel();
		temp2.setLayout(new GridBagLayout());
		temp2.setBorder(BorderFactory.createTitledBorder(es?"Matriz de an\ufffdlisis":"Analysis matrix"));
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.WEST;
		c.insets = new Insets(0,0,0,0);
		temp2.add(radioMatrizCovarianza,c);
		c.gridy=1;
		temp2.add(radioMatrizCorrelacion,c);

		c.gridx=0;
		c.gridy=1;
		c.insets = new Insets(2,2,2,2);
		c.anchor=GridBagConstraints.CENTER;
		add(temp2,c);
		
		
		JPanel temp3=new JPanel();
		temp3.setLayout(new GridBagLayout());
		temp3.setBorder(BorderFactory.createTitledBorder(es?"Criterio para Eigenvalores":"Eigenvalue Criteria"));
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=2;
		c.anchor=GridBagConstraints.WEST;
		c.insets = new Insets(0,0,0,0);
		temp3.add(radioMayoresUno,c);
		c.gridwidth=1;
		c.gridy=1;
		temp3.add(radioPorcentajeAcumulado,c);
		c.gridx=1;
		temp3.add(txtPorcentaje,c);
		c.gridy=2;
		c.gridx=0;
		temp3.add(radioNumeroPredefinido,c);
		c.gridx=1;
		temp3.add(txtN,c);

		c.gridx=0;
		c.gridy=2;
		c.insets = new Insets(2,2,2,2);
		c.anchor=GridBagConstraints.CENTER;
		add(temp3,c);
		
		
		
		c.gridy=3;
		add(butIniciar,c);
		c.gridy=4;
		add(butCancelar,c);
		
		pack();
		setLocationRelativeTo(principal);
		
		
	}
	
	
	
	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		
		if(source == butIniciar)
		{
			boolean ok = true;
			
			ArrayList<Integer> seriesSeleccionadas = new ArrayList<Integer>();
			for (int i = 0; i < chbxSeries.size(); i++)
				if (chbxSeries.get(i).isSelected())	
					seriesSeleccionadas.add(i);
			
			// PCA needs at least two series; with zero or one checked, an error is shown and
			// nothing else runs.
			if (seriesSeleccionadas.size() < 2)
			{
				ok = false;
				JOptionPane.showMessageDialog(this, (es?"Debe seleccionar dos o m\ufffds series para el an\ufffdlisis":"You need to select 2 or more series for the analysis"), "Error", JOptionPane.ERROR_MESSAGE);
			}
			if (ok)
			{
				// Left at 0 (the first code) with an empty string when neither of the other two
				// criteria is selected.
				byte criterio = 0;
				String stringCriterio = "";
				if (radioPorcentajeAcumulado.isSelected())
				{
					criterio = PORCENTAJE_ACUMULADO;
					stringCriterio = txtPorcentaje.getText().trim();
					try
					{
						double porcentaje = Double.parseDouble(stringCriterio);
						// Accepts 0 through 100 inclusive; a non-number throws
						// NumberFormatException into the same catch, so both cases give one
						// message.
						if (porcentaje < 0 || porcentaje > 100)
							throw new Exception();
					} 
					catch(Exception e)
					{
						ok = false;
						JOptionPane.showMessageDialog(this, (es?"Porcentaje inv\ufffdlido":"Invalid percentage"), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
				else if (radioNumeroPredefinido.isSelected())
				{
					criterio = NUMERO_PREDEFINIDO;
					stringCriterio = txtN.getText().trim();
					try
					{
						int num = Integer.parseInt(stringCriterio);
						// The number kept must lie between 1 and the count of selected series,
						// e.g. with 3 series checked only 1, 2 or 3 pass.
						if (num < 1 || num > seriesSeleccionadas.size())
							throw new Exception();
					}
					catch(Exception e)
					{
						ok = false;
						JOptionPane.showMessageDialog(this, (es?"N\ufffdmero inv\ufffdlido de eigenvalores":"Invalid number of eigenvalues"), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
				if (ok)
				{
					try 
					{
						// Hidden while pca runs; disposed on success, or made visible again with
						// the exception's message on failure so the options can be changed and
						// retried.
						setVisible(false);
						// The criterion goes as its trimmed text, already checked above, not as
						// the parsed number.
						principal.pca(seriesSeleccionadas, radioMatrizCovarianza.isSelected(),criterio, stringCriterio);
						dispose();
					}
					catch(Exception e) 
					{
						e.printStackTrace();
						setVisible(true);
						JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		else if(source == butCancelar)
		{
			dispose();
		}
	}

}
