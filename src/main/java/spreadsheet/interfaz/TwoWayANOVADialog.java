/*
 * Shows a modal dialog where the user types a two-factor data grid and an alpha percentage, runs a
 * two-way analysis of variance on it, and sees the results in a second modal window. The grid
 * lives in a TwoWayANOVAInputModel shown through an editable table. Run passes its numbers to
 * TwoWayANOVAModel, compares each factor's F statistic with its critical value, and builds a
 * TukeyModelTwoWay table for each factor whose null hypothesis is rejected. The Save and Load menu
 * items serialize and restore that same input model, and all three actions go through the one
 * actionPerformed, dispatched by event source.
 */
package spreadsheet.interfaz;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.JTableCustom;
import simulacion.mundo.ExcelExport;

import spreadsheet.mundo.TukeyModelTwoWay;
import spreadsheet.mundo.TwoWayANOVAInputModel;
import spreadsheet.mundo.TwoWayANOVAModel;

public class TwoWayANOVADialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Read once when the dialog is built, so every label and message in this instance stays in the
	 * language chosen at that moment.
	 */
	private boolean es = Idioma.isEs();
	
	/**
	 * Owner window, used here only to centre this dialog and the results dialog on it.
	 */
	private InterfazSpreadsheet principal;;
	
	private JLabel labField1;
	private JTextField txtField1;
	private JPanel panelFields;
	private JButton butRun;
	
	private JMenuItem butSave, butLoad;
	
	/**
	 * Not final because Load replaces it; Run and Save always read whichever model this field
	 * holds at that moment.
	 */
	private TwoWayANOVAInputModel tableModel;
	/**
	 * Final: Load keeps this same table and only swaps its model.
	 */
	private final JTableCustom tablaTemp;
	
	/**
	 * Kept as a field and reused on every run, so its listener has to be replaced each time
	 * results are built.
	 */
	private JButton butExcelExport;
	
	public TwoWayANOVADialog(InterfazSpreadsheet principal)
	{
		this.principal = principal;
		
		butExcelExport = new JButton(es?"Exportar a Excel":"Export to Excel");
		
		setTitle(es?"ANOVA de Dos Factores":"Two-Way ANOVA");
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		labField1 = new JLabel(es?"Alfa (%)":"Alpha (%)");
		txtField1 = new JTextField(7);
		txtField1.setHorizontalAlignment(JTextField.CENTER);
		// Default alpha is 5 percent, which Run divides by 100 to get 0.05.
		txtField1.setText("5.0");
		
		panelFields = new JPanel();
		panelFields.setLayout(new GridBagLayout());
		GridBagConstraints temp = new GridBagConstraints();
		temp.gridx=0;temp.gridy=0;temp.anchor=GridBagConstraints.WEST;temp.gridwidth=1;temp.insets=new Insets(2,2,2,2);
		panelFields.add(labField1, temp);temp.gridx++;
		panelFields.add(txtField1, temp);
		panelFields.setBorder(BorderFactory.createTitledBorder(es?"Par\ufffdmetros":"Parameters"));
		
		butRun = new JButton(es?"Ejecutar":"Run");
		butRun.addActionListener(this);
		
		butSave = new JMenuItem(es?"Guardar":"Save");
		butLoad = new JMenuItem(es?"Cargar":"Load");
		
		butSave.addActionListener(this);
		butLoad.addActionListener(this);
		
		JMenu temp3 = new JMenu(es?"Archivo":"File");
		temp3.add(butSave);
		temp3.add(butLoad);
		JMenuBar temp4 = new JMenuBar();
		temp4.add(temp3);
		setJMenuBar(temp4);
		
		tableModel = new TwoWayANOVAInputModel();
		tablaTemp = new JTableCustom(tableModel);
		// The input grid is shown without column headers.
		tablaTemp.setTableHeader(null);
		tablaTemp.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		tablaTemp.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollTabla2 = new JScrollPane(tablaTemp);
		scrollTabla2.setColumnHeaderView(null);
		scrollTabla2.setPreferredSize(new Dimension(600,300));
		scrollTabla2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollTabla2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
		// Lets the user type straight into a selected cell without double-clicking it first.
		tablaTemp.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				// Arrow and function keys (action keys), Ctrl/Alt shortcuts and a lone Shift press
				// are left to the table so navigation and shortcuts keep working; the cell is also
				// skipped if an editor is already open.
				if(!tablaTemp.isEditing() && !e.isActionKey() && !e.isControlDown() && !e.isAltDown() && e.getKeyCode()!=KeyEvent.VK_SHIFT)
				{
					int rowIndexStart = tablaTemp.getSelectedRow();
					int colIndexStart = tablaTemp.getSelectedColumn();
					
					// With no selected cell there is nothing to edit or clear.
					if(rowIndexStart == -1 || colIndexStart == -1)
						return;
					
					// Delete blanks the cell without opening an editor.
					if(e.getKeyCode() == KeyEvent.VK_DELETE)
					{
						tablaTemp.setValueAt("", rowIndexStart, colIndexStart);
						return;
					}
					
					// Opening the editor and selecting all of its text makes the typed key
					// overwrite the old value rather than append to it.
					tablaTemp.editCellAt(rowIndexStart, colIndexStart);
					Component f = tablaTemp.getEditorComponent();
					if(f instanceof JTextComponent)
					{
						((JTextComponent)f).selectAll();
					}
				}
			}
		});
		
		GridBagConstraints ppal = new GridBagConstraints();
		ppal.gridx=0; ppal.gridy=0; ppal.gridwidth=2; ppal.anchor=GridBagConstraints.CENTER;
		
		setLayout(new FlowLayout());
		add(panelFields);
		add(butRun);
		add(scrollTabla2);
		
		setSize(610, 400);
		setLocationRelativeTo(principal);
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		
		if(source == butRun)
		{
			// Holds the alpha percentage; it is read below only when ok is true, that is, after
			// validation succeeded.
			double field1 = 0;
			
			boolean ok = false;
			// An empty field, text that Double.parseDouble rejects, and a value outside the open
			// range 0 to 100 all end in the same catch and message; for example "0" and "100" fail
			// while "99.9" passes.
			try
			{
				if(txtField1.getText().trim().equals(""))
					throw new Exception();

				field1 = Double.parseDouble(txtField1.getText().trim());

				if(field1 <= 0 || field1 >= 100)
					throw new Exception();

				ok = true;
			}
			catch(Exception ex)
			{
				JOptionPane.showMessageDialog(this, es?"Alfa debe estar ser mayor a 0 y menor a 100.":"Alfa must be greater than 0 and less than 100."
						,"Error", JOptionPane.ERROR_MESSAGE);
			}
			
			if(ok)
			{
				try
				{
					// Alpha goes in as a fraction, so 5.0 becomes 0.05; any exception thrown from
					// here to the end of this block is caught below and its message shown.
					TwoWayANOVAModel model = new TwoWayANOVAModel(tableModel.getData(), field1/100);
					
					final JTableCustom tabla = new JTableCustom(model);
					tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					JScrollPane scrollTabla = new JScrollPane(tabla);
					scrollTabla.setPreferredSize(new Dimension(600,125));
					scrollTabla.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
					scrollTabla.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
					
					// Final so the export listener can capture it; the Tukey tables are appended
					// further down, still before any click, so an export includes them.
					final ArrayList<JTable> tables = new ArrayList<JTable>();
					tables.add(tabla);
					
					// Drops the listener left from an earlier run, so one click exports only the
					// latest results and not every earlier result set as well.
					for(ActionListener o:butExcelExport.getActionListeners())
						butExcelExport.removeActionListener(o);
					butExcelExport.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent arg0) 
						{
							ExcelExport temp = new ExcelExport(tables);
							temp.write();
						}
					});
					
					JPanel temp = new JPanel();
					temp.setSize(new Dimension(630,800));
					temp.setPreferredSize(new Dimension(630,800));
					temp.setLayout(new FlowLayout());
					
					if(es)
					{
						temp.add(new JLabel("<html><div align=\"center\">Modelo: X_ij = mu + alfa_i + beta_j + eps_ij</div><br></html>"));	
					}
					else
					{
						temp.add(new JLabel("<html><div align=\"center\">Model: X_ij = mu + alpha_i + beta_j + eps_ij</div><br></html>"));
					}
					
					// The factor-A null hypothesis is rejected when the statistic reaches or
					// exceeds the critical value for the chosen alpha; equality counts as
					// rejection.
					if(model.getFa() >= model.getF_max_a())
					{
						temp.add(new JLabel(es?"<html>f_a &gt= F_max(alfa)_a, entonces H_0A es rechazada al nivel de significancia alfa="+field1+"%, donde<br>"
								+"H_0A: alfa_1=alfa_2=...=alfa_I=0<br></html>":
								"<html>f_a &gt= F_max(alpha)_a, so H_0A is rejected with significance alpha="+field1+"%, where<br>"
								+"H_0A: alpha_1=alpha_2=...=alpha_I=0<br></html>"));
					}
					else
					{
						temp.add(new JLabel(es?"<html>f_a &lt F_max(alfa)_a, entonces H_0A no puede ser rechazada al nivel de significancia alfa="+field1+"%, donde<br>"
								+"H_0A: alfa_1=alfa_2=...=alfa_I=0<br></html>":
								"<html>f_a &lt F_max(alpha)_a, so H_0A cannot be rejected with significance alpha="+field1+"%, where<br>"
								+"H_0A: alpha_1=alpha_2=...=alpha_I=0<br></html>"));
					}
					
					if(model.getFb() >= model.getF_max_b())
					{
						temp.add(new JLabel(es?"<html>f_b &gt= F_max(alfa)_b, entonces H_0B es rechazada al nivel de significancia alfa="+field1+"%, donde<br>"
								+"H_0B: beta_1=beta_2=...=beta_I=0</html>":
								"<html>f_b &gt= F_max(alpha)_b, so H_0B is rejected with significance alpha="+field1+"%, where<br>"
								+"H_0B: beta_1=beta_2=...=beta_I=0</html>"));
					}
					else
					{
						temp.add(new JLabel(es?"<html>f_b &lt F_max(alfa)_b, entonces H_0B no puede ser rechazada al nivel de significancia alfa="+field1+"%, donde<br>"
								+"H_0B: beta_1=beta_2=...=beta_I=0</html>":
								"<html>f_b &lt F_max(alpha)_b, so H_0B cannot be rejected with significance alpha="+field1+"%, where<br>"
								+"H_0B: beta_1=beta_2=...=beta_I=0</html>"));
					}
					
					temp.add(scrollTabla);
					
					
					// The Tukey comparison for factor A is only built when its null hypothesis was
					// rejected above.
					if(model.getFa() >= model.getF_max_a())
					{
						int I = tableModel.getData().length;
						int J = tableModel.getData()[0].length;
						
						ArrayList<ArrayList<Double>> data = new ArrayList<ArrayList<Double>>();
						double[][] original = tableModel.getData();
						// Each grid row becomes one group for factor A: a 3 by 4 grid yields 3
						// lists of 4 values.
						for(int i=0; i<original.length; i++)
						{
							ArrayList<Double> d = new ArrayList<Double>();
							for(int j=0; j<original[0].length; j++)
							{
								d.add(original[i][j]);
							}
							data.add(d);
						}
						// Passes the error mean square from the ANOVA, the factor-A level names,
						// the grouped values, alpha as a fraction and the grid size; the true flag
						// here and false for factor B separate the two calls.
						TukeyModelTwoWay tukeyModel = new TukeyModelTwoWay(model.getMSE(), tableModel.getFactorA().toArray(
								new String[tableModel.getFactorA().size()]), data, field1/100, I, J, true);
						
						JTableCustom tablaTukey = new JTableCustom(tukeyModel);
						tablaTukey.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						tablaTukey.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
						JScrollPane scrollTabla2 = new JScrollPane(tablaTukey);
						scrollTabla2.setPreferredSize(new Dimension(600,200));
						scrollTabla2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
						scrollTabla2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
						
						tables.add(tablaTukey);
						
						temp.add(new JLabel(es?"<html><div align=\"center\">Resultados de Procedimiento Tukey - Factor A<br>"
								+"Medias con la misma letra no son significativamente diferentes con alfa="+field1+"%</div></html>":
								"<html><div align=\"center\">Tukey Procedure Results - Factor A<br>"
								+"Means with the same letter are not significantly different with alpha="+field1+"%</div></html>"));
						temp.add(new JLabel(es?"Valor cr\ufffdtico de rango estudentizado="+tukeyModel.getQ():"Critical value of studentized range="+tukeyModel.getQ()));
						temp.add(new JLabel(es?"Diferencia m\ufffdnima significante="+tukeyModel.getMin_sig_dif():"Minimum significant difference="+tukeyModel.getMin_sig_dif()));
						
						temp.add(scrollTabla2);
					}
					
					// Same procedure for factor B, run independently of whether factor A was
					// rejected.
					if(model.getFb() >= model.getF_max_b())
					{
						int I = tableModel.getData().length;
						int J = tableModel.getData()[0].length;
						
						ArrayList<ArrayList<Double>> data = new ArrayList<ArrayList<Double>>();
						double[][] original = tableModel.getData();
						// Transposes the grid so that each column becomes one group: a 3 by 4 grid
						// yields 4 lists of 3 values.
						for(int j=0; j<original[0].length; j++)
						{
							ArrayList<Double> d = new ArrayList<Double>();
							for(int i=0; i<original.length; i++)
							{
								d.add(original[i][j]);
							}
							data.add(d);
						}
						TukeyModelTwoWay tukeyModel = new TukeyModelTwoWay(model.getMSE(), tableModel.getFactorB().toArray(
								new String[tableModel.getFactorB().size()]), data, field1/100, I, J, false);
						
						JTableCustom tablaTukey = new JTableCustom(tukeyModel);
						tablaTukey.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						tablaTukey.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
						JScrollPane scrollTabla2 = new JScrollPane(tablaTukey);
						scrollTabla2.setPreferredSize(new Dimension(600,200));
						scrollTabla2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
						scrollTabla2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
						
						tables.add(tablaTukey);
						
						temp.add(new JLabel(es?"<html><div align=\"center\">Resultados de Procedimiento Tukey - Factor B<br>"
								+"Medias con la misma letra no son significativamente diferentes con alfa="+field1+"%</div></html>":
								"<html><div align=\"center\">Tukey Procedure Results - Factor B<br>"
								+"Means with the same letter are not significantly different with alpha="+field1+"%</div></html>"));
						temp.add(new JLabel(es?"Valor cr\ufffdtico de rango estudentizado="+tukeyModel.getQ():"Critical value of studentized range="+tukeyModel.getQ()));
						temp.add(new JLabel(es?"Diferencia m\ufffdnima significante="+tukeyModel.getMin_sig_dif():"Minimum significant difference="+tukeyModel.getMin_sig_dif()));
						
						temp.add(scrollTabla2);
					}
					
					temp.add(butExcelExport);
					
					// Modal, so this call to actionPerformed waits at setVisible until the user
					// closes the results window.
					JDialog temp2 = new JDialog();
					temp2.setModal(true);
					temp2.setSize(new Dimension(670,600));
					temp2.setTitle(es?"Resultado ANOVA":"ANOVA Result");
					temp2.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					temp2.setLocationRelativeTo(principal);
					// The panel's preferred height is fixed at 800 while the window is 600 high,
					// so the results scroll inside it.
					temp2.add(new JScrollPane(temp));
					temp2.setVisible(true);
				}
				catch(Exception ex)
				{
					JOptionPane.showMessageDialog(this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else if(source == butSave)
		{
			// Save and Load set up identical chooser filters; directories are accepted so the user
			// can browse into them.
			JFileChooser fc = new JFileChooser();
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileFilter(new FileFilter() 
			{
				public boolean accept(File path)
				{
					// The extension check is case-sensitive, so a file ending in ".2RA" is not
					// listed.
					if(path.isDirectory() || path.getAbsolutePath().endsWith(".2ra"))
						return true;
					else
						return false;
				}

				public String getDescription()
				{
					return "2R ANOVA files (*.2ra)";
				}
			});
			int resp = fc.showSaveDialog(this);

			if(resp == JFileChooser.APPROVE_OPTION)
			{
				File archivo = fc.getSelectedFile();

				String name = archivo.getName();

				// The extension is appended only when the name has no dot at all: "data" becomes
				// "data.2ra", while "data.txt" and "my.data" stay as typed.
				if(name.indexOf('.') == -1)
				{
					name = name+".2ra";
					archivo = new File(archivo.getParentFile(),name);
				}

				// A chosen path that already exists as a directory is refused before any stream is
				// opened.
				if(archivo.exists() && !archivo.isFile())
				{
					JOptionPane.showMessageDialog(this, es?"No se puede sobre-escribir un directorio como si fuera un archivo"
							:"Cannot overwrite a directory as if it were file", "Error", JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					try
					{
						// Java serialization of the whole input model; the try-with-resources
						// closes the stream before the success message is shown.
						try(ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(archivo)))
						{
							oos.writeObject(tableModel);
						}

						JOptionPane.showMessageDialog(this, es?"Se ha guardado el modelo sin problemas":"The model has been successfully saved"
								, es?"Guardado":"Saved", JOptionPane.INFORMATION_MESSAGE);
					}
					catch(Exception ex)
					{
						JOptionPane.showMessageDialog(this, es?"Error al guardar el modelo":"Error saving the model"
								, "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		else if(source == butLoad)
		{
			JFileChooser fc = new JFileChooser();
			fc.setAcceptAllFileFilterUsed(false);
			fc.setFileFilter(new FileFilter()
			{
				public boolean accept(File path)
				{
					if(path.isDirectory() || path.getAbsolutePath().endsWith(".2ra"))
						return true;
					else
						return false;
				}

				public String getDescription()
				{
					return "2R ANOVA files (*.2ra)";
				}
			});
			int resp = fc.showOpenDialog(this);

			if(resp == JFileChooser.APPROVE_OPTION)
			{
				File archivo = fc.getSelectedFile();

				// Any read failure, including a class that is not found or an object that is not a
				// TwoWayANOVAInputModel, ends in the same format message, and the current grid is
				// then left unchanged.
				try(FileInputStream fis = new FileInputStream(archivo);
					ObjectInputStream ois = new ObjectInputStream(fis))
				{
					TwoWayANOVAInputModel temp = (TwoWayANOVAInputModel) ois.readObject();
					ois.close();

					JOptionPane.showMessageDialog(this, es?"Se ha cargado el modelo sin problemas":"The model has been successfully loaded"
							, es?"Cargado":"Loaded", JOptionPane.INFORMATION_MESSAGE);

					// Both the field and the visible table must point at the loaded model, or Run
					// and Save would keep using the old grid while the new one is displayed.
					tableModel = temp;
					tablaTemp.setModel(temp);
				}
				catch(Exception e1)
				{
					JOptionPane.showMessageDialog(this, es?"El archivo no tiene el formato apropiado":"The file doesn't have the appropriate format",
							"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
