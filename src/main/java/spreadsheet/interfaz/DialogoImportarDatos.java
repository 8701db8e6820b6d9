/*
 * Collects import settings in a modal dialog (file format, delimiter, and whether the first row
 * holds series names) and passes them to the main window's Excel or delimited-file reader when
 * Start is pressed. The five format buttons share one group with CSV preselected, and the
 * first-row box starts checked. After a successful read the dialog is disposed; after a failed one
 * it is shown again with its settings kept; Cancel just disposes it.
 */
package spreadsheet.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import simulacion.interfaz.Idioma;

public class DialogoImportarDatos extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1L;
	private InterfazSpreadsheet principal;
	private JButton butIniciar, butCancelar;
	private JTextField txtSep;
	/**
	 * All five share one ButtonGroup, so exactly one format is selected at any time.
	 */
	private JRadioButton radioCSV, radioTabDelimited, radioOtherDelimiter, radioExcel2003, radioExcel2007;
	private JCheckBox chbxFirstLine;
	private boolean es = Idioma.isEs();
	public DialogoImportarDatos(InterfazSpreadsheet principal){
		this.principal = principal;
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setTitle(es?"Importar Datos":"Import Data");
		this.setLayout(new GridBagLayout());
		this.setModal(true);
	
		chbxFirstLine = new JCheckBox(es?"Primera fila contiene nombres de las series":"First row contains series name");
		chbxFirstLine.setSelected(true);
		radioCSV = new JRadioButton(es?"Separados por Coma (CSV)":"Comma-Separated (CSV)");
		radioCSV.setSelected(true);
		radioTabDelimited = new JRadioButton(es?"Separados por TAB":"TAB-Delimited");
		radioExcel2003 = new JRadioButton(es?"Archivo de Excel 2003 (xls)":"Excel 2003 File (xls)");
		radioExcel2007 = new JRadioButton(es?"Archivo de Excel 2007 (xlsx)":"Excel 2007 File (xlsx)");
		radioOtherDelimiter = new JRadioButton(es?"Otro Delimitador:":"Other Delimiter:");
		// The group controls selection only; the on-screen order is set by the panel layout
		// further down.
		ButtonGroup group = new ButtonGroup();
		group.add(radioCSV);
		group.add(radioExcel2003);
		group.add(radioExcel2007);
		group.add(radioTabDelimited);
		group.add(radioOtherDelimiter);
		txtSep = new JTextField(5);
		txtSep.setHorizontalAlignment(JTextField.CENTER);
		
		butIniciar = new JButton(es?"Iniciar":"Start");
		butIniciar.addActionListener(this );
		
		butCancelar = new JButton(es?"Cancelar":"Cancel");
		butCancelar.addActionListener(this);
		
		GridBagConstraints c = new GridBagConstraints();
		
		JPanel temp = new JPanel();
		temp.setLayout(new GridBagLayout());
		temp.setBorder(BorderFactory.createTitledBorder(es?"Tipo de Archivo":"File Type"));
		c.gridx = 0; c.gridy = 0; c.gridwidth = 2; c.anchor=GridBagConstraints.WEST;
		temp.add(radioExcel2003,c); c.gridy++;
		temp.add(radioExcel2007,c); c.gridy++;
		temp.add(radioCSV,c); c.gridy++;
		temp.add(radioTabDelimited,c); c.gridy++;
		// The custom-delimiter button and its text field share the last row, each one column wide.
		c.gridwidth = 1;
		temp.add(radioOtherDelimiter,c);
		c.gridx++;
		temp.add(txtSep,c);
		// Resets the constraints so the checkbox sits at the origin of its own panel.
		c.gridx = 0; c.gridy = 0; c.gridwidth = 1;
		
		JPanel temp2 = new JPanel();
		temp2.setLayout(new GridBagLayout());
		temp2.setBorder(BorderFactory.createTitledBorder(es?"Info.":"Info."));
		temp2.add(chbxFirstLine,c);
		
		
		
		// Both panels and both buttons span two columns and stack one per row down the dialog.
		c.gridx = 0; c.gridy = 0; c.gridwidth=2; c.insets = new Insets(2,2,2,2);c.anchor=GridBagConstraints.CENTER;
		this.add(temp,c);		
		c.gridy++;
		this.add(temp2,c);
		c.gridy++; c.gridx=0; c.gridwidth=2;
		this.add(butIniciar,c);
		c.gridy++;
		this.add(butCancelar,c);
		this.pack();
		this.setLocationRelativeTo(principal);
			
	}
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == butIniciar){
			try {
				if (radioExcel2003.isSelected()||radioExcel2007.isSelected()){
					// The dialog is hidden before reading. If the read throws, the error is
					// shown and the dialog is shown again so the settings can be changed.
					this.setVisible(false);
					// The second argument is true only for the xlsx format and false for xls.
					principal.leerArchivoExcel(chbxFirstLine.isSelected(),radioExcel2007.isSelected());
					this.dispose();				
				}
				else if (radioCSV.isSelected()||radioTabDelimited.isSelected()||radioOtherDelimiter.isSelected()&&txtSep.getText().length()>0){
					this.setVisible(false);
					// The custom text is passed as typed, while the CSV and TAB buttons map to a
					// comma and a tab character.
					if (radioOtherDelimiter.isSelected()){
						principal.leerArchivoDelimitado(txtSep.getText(), chbxFirstLine.isSelected());
					}
					else if (radioCSV.isSelected()){
						principal.leerArchivoDelimitado(",", chbxFirstLine.isSelected());
					}
					else if (radioTabDelimited.isSelected()){
						principal.leerArchivoDelimitado("\t", chbxFirstLine.isSelected());
					}
					this.dispose();					
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				// Shows the dialog again after the error so the user can change settings and
				// retry.
				this.setVisible(true);
			}			
		}
		else if (source == butCancelar){
			this.dispose();
		}
		
	}

}
