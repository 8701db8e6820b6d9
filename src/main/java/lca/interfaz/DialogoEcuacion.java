/*
 * A modal Swing dialog that edits an Equation and its variables directly on the objects passed in.
 * Each change to the equation text is written into the Equation as it is typed. The variable list
 * is rebuilt from ecuacion.getVariables(). Selecting a variable fills a distribution combo and up
 * to four parameter fields, and each key release in those fields writes the parsed value back into
 * that Variable. Two flags, actualizandoCombo and actualizandoLista, mute the listeners while the
 * code refills the combo or the list itself. A PanelGraficaFuncion plots the equation over a time
 * horizon taken from the MundoLCA. It is redrawn only when the user asks for it.
 */
package lca.interfaz;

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
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import lca.mundo.MundoLCA;

import simulacion.interfaz.DialogoGraficaVariable;
import simulacion.interfaz.Idioma;
import simulacion.mundo.Equation;
import simulacion.mundo.Variable;

/**
 * The dialog is its own listener for buttons, the combo, the equation document, list selection and
 * list data, and each handler branches on the event source.
 */
public class DialogoEcuacion extends JDialog implements ActionListener, DocumentListener, ListSelectionListener, ListDataListener {
	
	/**
	 * ID Generado para el serializable
	 */
	private static final long serialVersionUID = 1L;
	
	private JTextField txtEcuacion;
	private JList listaVariables;
	private DefaultListModel modeloVariables;
	private JComboBox comboDistribuciones;
	private DefaultComboBoxModel modeloDistribuciones;
	private JLabel labDistribucion;
	private JLabel labParam1;
	private JLabel labParam2;
	private JLabel labParam3;
	private JLabel labParam4;
	private JTextField txtParam1;
	private JTextField txtParam2;
	private JTextField txtParam3;
	private JTextField txtParam4;
	private JButton butAgregarVariable;
	private JButton butEliminarVariable;
	private JButton butGraficar, butUpdateGrafica;
	private JButton butOK;
	
	/**
	 * True while inicializarComboDistribuciones empties and refills the combo model; filling an
	 * empty DefaultComboBoxModel selects its first item and fires actionPerformed, which must not
	 * be taken as a user choice.
	 */
	private boolean actualizandoCombo;
	/**
	 * True while the code itself rebuilds the variable list, so the list-data and selection events
	 * it causes do not call actualizarInfoVariable, which would overwrite the parameter field
	 * being typed in.
	 */
	private boolean actualizandoLista;
	
	/**
	 * Pairs a numeric distribution id, the same number Variable.getTipo returns, with its display
	 * name; the combo shows the name and the code reads the id.
	 */
	private class TipoDistribucion implements Comparable<TipoDistribucion> {
		
		private int id;
		private String nombre;
		
		public TipoDistribucion(int id, String nombre) {
			this.id=id;
			this.nombre=nombre;
		}
		
		public String toString() {
			
			return nombre;
		}
		
		public int getId() {
			return id;
		}
		
		public String getNombre() {
			return nombre;
		}
		
		/**
		 * Equality uses only the id, so a probe such as new TipoDistribucion(5,"") matches the
		 * combo's entry with id 5 in getIndexOf.
		 */
		public boolean equals(Object o) {
			
			if(o instanceof TipoDistribucion) {
				if(((TipoDistribucion)o).getId()==id) {
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;	
			}
		}

		/**
		 * Orders by display name with String.compareTo, so the combo order depends on the chosen
		 * language while ids stay fixed.
		 */
		public int compareTo(TipoDistribucion o) {
			return nombre.compareTo(o.getNombre());
		}
		
	}
	
	/**
	 * Read once at construction; every label keeps this language for the dialog's lifetime.
	 */
	private boolean es = Idioma.isEs();
	private Equation ecuacion;
	private PanelGraficaFuncion pgf;
	private JCheckBox chbxShowKminSmin;
	private MundoLCA mundo;

	/**
	 * LHS is the text shown left of the equation field, increasing both adds the warning label and
	 * is passed to the graph panel, and showKminSmin sets the checkbox's initial state.
	 */
	public DialogoEcuacion(Component principal,String LHS,Equation ecuacion,boolean increasing,MundoLCA mundo,boolean showKminSmin) {

		this.mundo = mundo;
		this.ecuacion=ecuacion;
		
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle((es)?"Asignar Ecuaci\ufffdn":"Set Equation");
		
		txtEcuacion = new JTextField(25);
		txtEcuacion.setText(ecuacion.getEquation());
		// The listener is added after the initial setText, so loading the existing equation does
		// not call setEquation back.
		txtEcuacion.getDocument().addDocumentListener(this);
		txtEcuacion.setToolTipText(
				"<html>" +
					((es)?"Funciones soportadas":"Supported functions")+":<br>" +
					"+, -, *, /, ^, %, cos, sin, tan, acos, asin, atan,<br>sqrt, sqr, ln, min, max, ceil, floor, abs, neg, rnd, exp, log" +
				"</html>");
		
		modeloVariables = new DefaultListModel();
		modeloVariables.addListDataListener(this);
		listaVariables = new JList(modeloVariables);
		listaVariables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listaVariables.addListSelectionListener(this);
		
		modeloDistribuciones = new DefaultComboBoxModel();
		comboDistribuciones = new JComboBox(modeloDistribuciones);
		comboDistribuciones.addActionListener(this);
		comboDistribuciones.setEditable(false);
		// The combo stays disabled and hidden until a variable is selected.
		comboDistribuciones.setEnabled(false);
		comboDistribuciones.setVisible(false);
		
		// Blank space-filled labels hold some width in the detail grid while no parameter name is
		// shown.
		labParam1 = new JLabel("        ");
		labParam2 = new JLabel("        ");
		labParam3 = new JLabel("        ");
		labParam4 = new JLabel("        ");
		
		labDistribucion = new JLabel((es)?"Distribuci\ufffdn":"Distribution");
		labDistribucion.setVisible(false);
		
		// Parameter fields start read-only and borderless; actualizarInfoVariable makes only the
		// fields of the selected distribution editable.
		txtParam1 = new JTextField(8);
		txtParam1.setEditable(false);
		txtParam1.setBorder(BorderFactory.createEmptyBorder());
		txtParam2 = new JTextField(8);
		txtParam2.setEditable(false);
		txtParam2.setBorder(BorderFactory.createEmptyBorder());
		txtParam3 = new JTextField(8);
		txtParam3.setEditable(false);
		txtParam3.setBorder(BorderFactory.createEmptyBorder());
		txtParam4 = new JTextField(8);
		txtParam4.setEditable(false);
		txtParam4.setBorder(BorderFactory.createEmptyBorder());
		
		// Re-parses the whole field on every key release. An empty field or a lone "-" is
		// tolerated silently so the user can clear it or start a negative number, and the variable
		// keeps its previous value. For type 1, typing "2" stores 2; the next key "2." fails
		// Integer.parseInt, so the field is reset to "2" and an error is shown.
		txtParam1.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {

				Object variable = listaVariables.getSelectedValue();
				if(variable!=null) {
					Variable v = (Variable)variable;
					// Distribuciones cuyo primer parametro es entero
					if(v.getTipo()==17 || v.getTipo()==20 || v.getTipo()==1 || v.getTipo()==3 || v.getTipo()==7) {
												
						try {
							int i = Integer.parseInt(txtParam1.getText().trim());							
							v.setParam1(i);
						}
						catch(Exception ex) {
							if(!txtParam1.getText().trim().equals("") && !txtParam1.getText().trim().equals("-")) {
								// Shows the stored value truncated to an integer, matching how
								// integer parameters are displayed elsewhere.
								txtParam1.setText(""+(int)v.getParam1());
								JOptionPane.showMessageDialog(getParent(),(es)?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)","Error",JOptionPane.ERROR_MESSAGE);
							}
						}						
					}										
					else {
						try {
							double d = Double.parseDouble(txtParam1.getText().trim());
							v.setParam1(d);
						}
						catch(Exception ex) {
							if(!txtParam1.getText().trim().equals("") && !txtParam1.getText().trim().equals("-")) {								
								txtParam1.setText(""+v.getParam1());
								JOptionPane.showMessageDialog(getParent(),(es)?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid","Error",JOptionPane.ERROR_MESSAGE);
							}
						}						
					}
				}
				
				// The list is rebuilt from the equation so it reflects the edit. removeAllElements
				// drops the selection, so it is saved and restored by value. The flag keeps the
				// events from this rebuild from resetting the field being typed in.
				actualizandoLista = true;
				Object varSeleccionada = listaVariables.getSelectedValue();
				
				actualizarVariables();
				
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista = false;
			}
			
		});
		
		// Same scheme as the first field; types 0, 17, 3 and 20 take an integer second parameter.
		txtParam2.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {

				Object variable = listaVariables.getSelectedValue();
				if(variable!=null) {
					Variable v = (Variable)variable;
					// Distribuciones cuyo segundo parametro es entero
					if(v.getTipo()==0 || v.getTipo()==17 || v.getTipo()==3 || v.getTipo()==20) {
												
						try {
							int i = Integer.parseInt(txtParam2.getText().trim());
							v.setParam2(i);
						}
						catch(Exception ex) {
							if(!txtParam2.getText().trim().equals("") && !txtParam2.getText().trim().equals("-")) {								
								txtParam2.setText(""+(int)v.getParam2());
								JOptionPane.showMessageDialog(getParent(),(es)?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)","Error",JOptionPane.ERROR_MESSAGE);
							}
						}
					}					
					else {
						try {
							double d = Double.parseDouble(txtParam2.getText().trim());
							v.setParam2(d);
						}
						catch(Exception ex) {
							if(!txtParam2.getText().trim().equals("") && !txtParam2.getText().trim().equals("-")) {								
								txtParam2.setText(""+v.getParam2());
								JOptionPane.showMessageDialog(getParent(),(es)?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid","Error",JOptionPane.ERROR_MESSAGE);
							}
						}						
					}
				}
				
				actualizandoLista = true;
				Object varSeleccionada = listaVariables.getSelectedValue();
				
				actualizarVariables();
				
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista = false;
			}
			
		});
		
		txtParam3.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent e) {
	
				Object variable = listaVariables.getSelectedValue();
				if(variable!=null) {
					Variable v = (Variable)variable;
					// Only type 17 takes an integer third parameter; all other types parse it as a
					// double.
					if(v.getTipo()==17) {
												
						try {
							int i = Integer.parseInt(txtParam3.getText().trim());
							v.setParam3(i);
						}
						catch(Exception ex) {
							if(!txtParam3.getText().trim().equals("") && !txtParam3.getText().trim().equals("-")) {								
								txtParam3.setText(""+(int)v.getParam3());
								JOptionPane.showMessageDialog(getParent(),(es)?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)","Error",JOptionPane.ERROR_MESSAGE);
							}
						}
					}					
					else {
						try {
							double d = Double.parseDouble(txtParam3.getText().trim());
							v.setParam3(d);
						}
						catch(Exception ex) {
							if(!txtParam3.getText().trim().equals("") && !txtParam3.getText().trim().equals("-")) {								
								txtParam3.setText(""+v.getParam3());
								JOptionPane.showMessageDialog(getParent(),(es)?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid","Error",JOptionPane.ERROR_MESSAGE);
							}
						}						
					}
				}
				
				actualizandoLista = true;
				Object varSeleccionada = listaVariables.getSelectedValue();
				
				actualizarVariables();
				
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista = false;
			}
			
		});
		
		txtParam4.addKeyListener(new KeyAdapter() {

			// The fourth parameter is always parsed as a double.
			public void keyReleased(KeyEvent e) {

				Object variable = listaVariables.getSelectedValue();
				if(variable!=null) {
					Variable v = (Variable)variable;			
					try {
						double d = Double.parseDouble(txtParam4.getText().trim());
						v.setParam4(d);
					}
					catch(Exception ex) {
						if(!txtParam4.getText().trim().equals("") && !txtParam4.getText().trim().equals("-")) {							
							txtParam4.setText(""+v.getParam4());
							JOptionPane.showMessageDialog(getParent(),(es)?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid","Error",JOptionPane.ERROR_MESSAGE);
						}
					}					
				}
				
				actualizandoLista = true;
				Object varSeleccionada = listaVariables.getSelectedValue();
				
				actualizarVariables();
				
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista = false;
			}
			
		});
		
		butAgregarVariable = new JButton(" + ");
		butAgregarVariable.addActionListener(this);
		butEliminarVariable = new JButton(" - ");
		butEliminarVariable.addActionListener(this);
		butGraficar = new JButton((es)?"Graficar":"Graph");
		butGraficar.addActionListener(this);
		
		// Left panel: the variable list with add, remove and graph buttons.
		JPanel panelVariables = new JPanel();
		panelVariables.setLayout(new FlowLayout());
		panelVariables.setPreferredSize(new Dimension(220,220));
		
		JScrollPane scroll = new JScrollPane(listaVariables);
		scroll.setPreferredSize(new Dimension(200,150));
		scroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		panelVariables.add(scroll);
		panelVariables.add(butAgregarVariable);
		panelVariables.add(butEliminarVariable);		
		panelVariables.add(butGraficar);
		
		panelVariables.setBorder(BorderFactory.createTitledBorder("Variables"));
		
		// Detail grid: row 0 holds the distribution label and combo, and rows 1 to 4 hold one
		// parameter label and field each.
		JPanel panelDetallesVariables = new JPanel();		
		panelDetallesVariables.setBorder(BorderFactory.createTitledBorder((es)?"Info. Variable":"Variable Info."));
		panelDetallesVariables.setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		// These constraints, insets included, are reused later for the dialog's own layout.
		c.insets = new Insets(10,10,10,10);
		
		panelDetallesVariables.setPreferredSize(new Dimension(300,220));
		
		panelDetallesVariables.add(labDistribucion, c);
		c.gridx++;
		panelDetallesVariables.add(comboDistribuciones, c);
		c.gridx = 0;
		c.gridy++;
		panelDetallesVariables.add(labParam1, c);
		c.gridx++;
		panelDetallesVariables.add(txtParam1, c);
		c.gridx = 0;
		c.gridy++;
		panelDetallesVariables.add(labParam2, c);
		c.gridx++;
		panelDetallesVariables.add(txtParam2, c);
		c.gridx = 0;
		c.gridy++;
		panelDetallesVariables.add(labParam3, c);
		c.gridx++;
		panelDetallesVariables.add(txtParam3, c);
		c.gridx = 0;
		c.gridy++;
		panelDetallesVariables.add(labParam4, c);
		c.gridx++;
		panelDetallesVariables.add(txtParam4, c);
		
		butOK = new JButton("OK");
		butOK.addActionListener(this);		
		butUpdateGrafica = new JButton((es)?"Actualizar Gr\ufffdfica":"Update Graph");
		butUpdateGrafica.addActionListener(this);		
		
		JPanel jp = new JPanel();
		jp.setLayout(new FlowLayout());
		jp.add(butOK);
		
		// Dialog grid: row 0 has the LHS label and equation field, row 1 the optional warning, row
		// 2 the variable and detail panels, and row 3 the OK button; the graph panel sits in
		// column 2 from row 0, spanning four rows.
		setLayout(new GridBagLayout());
		
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.EAST;
		add(new JLabel(LHS),c);
				
		c.anchor = GridBagConstraints.WEST;
		c.gridx++;
		c.gridwidth = 1;
		add(txtEcuacion,c);
		c.gridx--;
		c.gridy++;
		c.gridwidth = 3;
		c.anchor = GridBagConstraints.WEST;
		if(increasing) {
			add(new JLabel((es)?"Advertencia: La funci\ufffdn de deterioro debe ser continua, mon\ufffdtona y creciente.":"Warning: the deterioration function must be increasing, monotonous and continuous."),c);
		}
		
		pgf = new PanelGraficaFuncion(increasing,mundo);
		
		chbxShowKminSmin = new JCheckBox((es)?"Mostrar K_min/S_min":"Show K_min/S_min");
		chbxShowKminSmin.setSelected(showKminSmin);
		
		try {
			// The initial horizon is a fixed 10 when the world abandons after the first failure,
			// otherwise its time window. Exceptions are only printed, so the dialog still opens
			// when the stored equation cannot be plotted.
			pgf.actualizar(txtEcuacion.getText(), ecuacion.getVariables(),((mundo.isAbandonAfterFirstFailure())?10:mundo.getTimeWindow()),chbxShowKminSmin.isSelected());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		JPanel panelTemp = new JPanel();
		panelTemp.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 2;
		panelTemp.add(pgf,gbc);
		gbc.gridy++;
		gbc.gridwidth = 1;
		panelTemp.add(chbxShowKminSmin, gbc);
		gbc.gridx++;
		panelTemp.add(butUpdateGrafica,gbc);
		
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.NORTH;
		c.gridx = 0;
		c.gridy++;
		add(panelVariables,c);
		c.gridx++;		
		add(panelDetallesVariables,c);
		c.gridx++;
		c.gridheight = 4;
		c.gridy--;
		c.gridy--;
		add(panelTemp,c);
		
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridheight = 1;
		c.gridy++;
		c.gridy++;
		c.gridy++;
		add(jp,c);
		
		// With nothing selected yet, each intervalAdded fired while the list fills only runs
		// deshabilitarInfoVariable, leaving the detail panel blank.
		inicializarComboDistribuciones();
		
		actualizarVariables();
		
		pack();
		setLocationRelativeTo(principal);
	}
		
	/**
	 * Clears and refills the list model from the equation. Each add fires intervalAdded and the
	 * clear drops the selection. Callers that must keep the selection save it first, set
	 * actualizandoLista and restore it afterwards; the add and remove buttons do not, so the
	 * detail panel is cleared after them.
	 */
	private void actualizarVariables() {
		
		modeloVariables.removeAllElements();
		for(Variable var : ecuacion.getVariables()) {
			modeloVariables.addElement(var);
		}		
	}
	
	/**
	 * Rebuilds the 21 entries with ids 0 to 20 under actualizandoCombo, so the selection events
	 * from refilling are ignored by actionPerformed.
	 */
	private void inicializarComboDistribuciones() {
		
		actualizandoCombo=true;
		modeloDistribuciones.removeAllElements();
		
		ArrayList<TipoDistribucion> elementos = new ArrayList<TipoDistribucion>();
		
		elementos.add(new TipoDistribucion(0,"Binomial"));
		elementos.add(new TipoDistribucion(1,(es)?"Chi Cuadrada":"Chi Square"));
		elementos.add(new TipoDistribucion(2,(es)?"Exponencial":"Exponential"));
		elementos.add(new TipoDistribucion(3,(es)?"Distribuci\ufffdn F":"F-Distribution"));
		elementos.add(new TipoDistribucion(4,"Gamma"));
		elementos.add(new TipoDistribucion(5,"Normal"));
		elementos.add(new TipoDistribucion(6,"Poisson"));
		elementos.add(new TipoDistribucion(7,(es)?"T de Student":"Student's T"));
		elementos.add(new TipoDistribucion(8,(es)?"Uniforme":"Uniform"));
		elementos.add(new TipoDistribucion(9,(es)?"Determin\ufffdstica":"Deterministic"));
		elementos.add(new TipoDistribucion(10,"Lognormal"));
		elementos.add(new TipoDistribucion(11,"Triangular"));
		elementos.add(new TipoDistribucion(12,"Beta"));
		elementos.add(new TipoDistribucion(13,"Weibull"));
		elementos.add(new TipoDistribucion(14,"Gumbel"));
		elementos.add(new TipoDistribucion(15,"Logistic"));
		elementos.add(new TipoDistribucion(16,"Pareto"));
		elementos.add(new TipoDistribucion(17,(es)?"Hipergeom\ufffdtrica":"Hypergeometric"));
		elementos.add(new TipoDistribucion(18,(es)?"Binomial Negativa":"Negative Binomial"));
		elementos.add(new TipoDistribucion(19,(es)?"Geom\ufffdtrica":"Geometric"));
		elementos.add(new TipoDistribucion(20,(es)?"Uniforme Discreta":"Discrete Uniform"));
		
		// Sorted by localized name, so positions differ between languages; selection is always
		// done through the id, never a fixed index.
		Collections.sort(elementos); 
		
		for(TipoDistribucion td : elementos) {
			modeloDistribuciones.addElement(td);
		}
		
		actualizandoCombo=false;
	}

	
	/**
	 * Copies the full text into the equation on every document change; insertUpdate and
	 * removeUpdate delegate here, so the Equation already holds the edit before OK is pressed.
	 */
	public void changedUpdate(DocumentEvent arg0) {
		
		Object source = arg0.getDocument();
		if(txtEcuacion.getDocument() == source) {			
			ecuacion.setEquation(txtEcuacion.getText());			
		}					
	}

	public void insertUpdate(DocumentEvent arg0) {
		changedUpdate(arg0);
	}

	public void removeUpdate(DocumentEvent arg0) {
		changedUpdate(arg0);
	}

	/**
	 * Shows the selected variable's details or clears the panel, except during an internal list
	 * rebuild.
	 */
	public void valueChanged(ListSelectionEvent e) {
		
		if(!actualizandoLista) {			
			Object obj = listaVariables.getSelectedValue();
			if(obj!=null) {
				actualizarInfoVariable((Variable)obj);
			}
			else {
				deshabilitarInfoVariable();
			}
		}
	}

	/**
	 * Same logic as valueChanged, so adding or removing variables also refreshes or clears the
	 * detail panel; intervalAdded and intervalRemoved both route here.
	 */
	public void contentsChanged(ListDataEvent arg0) {

		if(!actualizandoLista) {
			Object obj = listaVariables.getSelectedValue();
			if(obj!=null) {
				actualizarInfoVariable((Variable)obj);
			}
			else {
				deshabilitarInfoVariable();
			}			
		}
	}

	public void intervalAdded(ListDataEvent arg0) {
		contentsChanged(arg0);
	}

	public void intervalRemoved(ListDataEvent arg0) {
		contentsChanged(arg0);
	}
	
	/**
	 * Starts from the cleared state and a freshly filled combo, then enables only the fields the
	 * variable's type uses. Integer parameters are shown cast to int, matching the integer checks
	 * in the key listeners. A type with no case leaves every parameter field blank and read-only.
	 */
	private void actualizarInfoVariable(Variable var) {
		
		deshabilitarInfoVariable();
		inicializarComboDistribuciones();
		if(var!=null) {
			comboDistribuciones.setEnabled(true);
			comboDistribuciones.setVisible(true);
			labDistribucion.setVisible(true);
			// Finds the entry by id through TipoDistribucion.equals. This runs outside
			// actualizandoCombo, so it fires actionPerformed, and that handler returns without
			// changes because the id equals the variable's type. Type 21 has no entry: getIndexOf
			// gives -1, so nothing is selected.
			comboDistribuciones.setSelectedIndex(modeloDistribuciones.getIndexOf(new TipoDistribucion(var.getTipo(),"")));
			switch(var.getTipo()) {
				case 9:
					labParam1.setText((es)?"Valor":"Value");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
				break;
				case 5:
					labParam1.setText((es)?"Media":"Mean");
					labParam2.setText((es)?"Desv. Est.":"Std. Dev.");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
				break;
				case 8:
					labParam1.setText((es)?"Min.":"Min.");
					labParam2.setText((es)?"Max.":"Max.");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
				break;
				case 10:
					labParam1.setText((es)?"media":"mean");
					labParam2.setText((es)?"desv.std.":"std.dev.");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
				break;
				case 11:
					labParam1.setText("a");
					labParam2.setText("b");
					labParam3.setText((es)?"Moda":"Mode");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					txtParam3.setText(""+var.getParam3());
					txtParam3.setEditable(true);
				break;
				case 12:
					labParam1.setText((es)?"Alfa":"Alpha");
					labParam2.setText("Beta");
					labParam3.setText("a");
					labParam4.setText("b");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					txtParam3.setText(""+var.getParam3());
					txtParam3.setEditable(true);
					txtParam4.setText(""+var.getParam4());
					txtParam4.setEditable(true);
				break;
				case 2:
					labParam1.setText("Lambda");					
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);										
				break;
				case 13:
					labParam1.setText((es)?"Alfa":"Alpha");
					labParam2.setText("Lambda");
					labParam3.setText("Delta");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					txtParam3.setText(""+var.getParam3());
					txtParam3.setEditable(true);
				break;
				case 14:
					labParam1.setText("Beta");
					labParam2.setText("Delta");					
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);					
				break;
				case 15:
					labParam1.setText((es)?"Alfa":"Alpha");
					labParam2.setText("Lambda");					
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);										
				break;
				case 16:
					labParam1.setText((es)?"Alfa":"Alpha");
					labParam2.setText("Beta");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);										
				break;
				case 6:
					labParam1.setText("Lambda");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);										
				break;
				case 0:
					labParam1.setText("p");
					labParam2.setText("n");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);										
					txtParam2.setText(""+(int)var.getParam2());
					txtParam2.setEditable(true);
				break;
				case 17:
					labParam1.setText("m");
					labParam2.setText("l");
					labParam3.setText("k");
					txtParam1.setText(""+(int)var.getParam1());
					txtParam1.setEditable(true);										
					txtParam2.setText(""+(int)var.getParam2());
					txtParam2.setEditable(true);
					txtParam3.setText(""+(int)var.getParam3());
					txtParam3.setEditable(true);
				break;
				case 18:
					labParam1.setText("Gamma");
					labParam2.setText("p");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);										
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
				break;
				case 19:
					labParam1.setText("p");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);										
				break;
				case 20:
					labParam1.setText((es)?"Min.":"Min.");
					labParam2.setText((es)?"Max.":"Max.");
					txtParam1.setText(""+(int)var.getParam1());
					txtParam1.setEditable(true);										
					txtParam2.setText(""+(int)var.getParam2());
					txtParam2.setEditable(true);
				break;
				case 1:
					labParam1.setText((es)?"Grados Lib.":"D.O.F");
					txtParam1.setText(""+(int)var.getParam1());
					txtParam1.setEditable(true);
				break;
				case 7:
					labParam1.setText((es)?"Grados Lib.":"D.O.F");
					txtParam1.setText(""+(int)var.getParam1());
					txtParam1.setEditable(true);
				break;
				case 3:
					labParam1.setText((es)?"Grados Lib. 1":"D.O.F 1");
					labParam2.setText((es)?"Grados Lib. 2":"D.O.F 2");
					txtParam1.setText(""+(int)var.getParam1());
					txtParam1.setEditable(true);										
					txtParam2.setText(""+(int)var.getParam2());
					txtParam2.setEditable(true);
				break;
				case 4:
					labParam1.setText((es)?"Alfa":"Alpha");
					labParam2.setText("Lambda");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
				break;
				// Type 21 uses the same mean and standard deviation fields as type 5, though the
				// combo cannot select it.
				case 21:
					labParam1.setText((es)?"Media":"Mean");
					labParam2.setText((es)?"Desv. Est.":"Std. Dev.");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
				break;
			}
		}
	}
	
	/**
	 * Blanks all labels and fields, makes them read-only and hides the combo and its label;
	 * actualizarInfoVariable calls this first so no field from a previous type stays enabled.
	 */
	private void deshabilitarInfoVariable() {
				
		comboDistribuciones.setEnabled(false);
		
		labParam1.setText("        ");
		labParam2.setText("        ");
		labParam3.setText("        ");
		labParam4.setText("        ");		
		
		txtParam1.setText("");
		txtParam1.setEditable(false);
		txtParam2.setText("");
		txtParam2.setEditable(false);
		txtParam3.setText("");
		txtParam3.setEditable(false);
		txtParam4.setText("");
		txtParam4.setEditable(false);
		
		comboDistribuciones.setVisible(false);
		labDistribucion.setVisible(false);
	}

	public void actionPerformed(ActionEvent event) {
				
		Object source = event.getSource();
		if(source == butAgregarVariable) {			
			// A cancelled (null) or blank name is ignored; errors raised by agregarVariable are
			// shown with their message.
			String nombre = JOptionPane.showInputDialog((es)?"Nombre de la variable nueva:":"Name of the new variable:");
			if(nombre!=null && !nombre.trim().equals("")) {
				try {
					ecuacion.agregarVariable(nombre);
					actualizarVariables();
				}
				catch(Exception e) {
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}						
		}
		else if(source == butEliminarVariable) {			
			Object seleccionada = listaVariables.getSelectedValue();
			if(seleccionada!=null) {
				Variable borrar = (Variable)seleccionada;
				// The variable is removed from the equation, and the rebuilt list has no selection
				// afterwards.
				ecuacion.eliminarVariable(borrar);
				actualizarVariables();
			}			
		}
		else if(source == butGraficar) {
			Object seleccionada = listaVariables.getSelectedValue();
			if(seleccionada!=null) {
				Variable v = (Variable)seleccionada;
				// Types 9 and 21 are refused. For the others, darDistribucion or the graph dialog
				// may throw, for example on invalid parameters, and the message is shown with the
				// variable's name.
				if(v.getTipo() == 9 || v.getTipo() == 21) {
					JOptionPane.showMessageDialog(this, (es)?"No se pueden graficar variables determin\ufffdsticas o con distribuci\ufffdn desconocida":"Variables with deterministic or unknown distributions cannot be graphed", "Error", JOptionPane.ERROR_MESSAGE);
				}
				else {
					try {						
						DialogoGraficaVariable dgv = new DialogoGraficaVariable(v.darDistribucion(),v.getNombre(), this);
						dgv.setVisible(true);
					}
					catch(Exception e) {
						JOptionPane.showMessageDialog(this, (es)?
								("Error en la declaraci\ufffdn de la variable '"+v.getNombre()+"': "+e.getMessage())
								:("Error in the declaration of '"+v.getNombre()+"': "+e.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}						
		}
		else if(source == butUpdateGrafica) {
			try {
								
				// In this mode the user is asked for t_max instead of using the fixed 10 from the
				// constructor. Cancelling does nothing. Input such as "abc" or "0" is turned into
				// one "must be greater than zero" exception, which the outer catch displays.
				if(mundo.isAbandonAfterFirstFailure()) {
					{
						String maxT = JOptionPane.showInputDialog((es)?"t_max":"t_max");
						if(maxT!=null) {
							double max_t = 0;
							try {
								max_t = Double.parseDouble(maxT);
								if(max_t<=0) throw new Exception();
							}
							catch(Exception e) {
								throw new Exception((es)?"t_max debe ser mayor a 0":"t_max must be greater than zero");
							}
							pgf.actualizar(txtEcuacion.getText(), ecuacion.getVariables(),max_t,chbxShowKminSmin.isSelected());
							// The graph uses the text field's current content and the equation's
							// variables, so unsaved edits to either show up.
							repaint();
							validate();
						}
					}
				}
				else {
					pgf.actualizar(txtEcuacion.getText(), ecuacion.getVariables(),mundo.getTimeWindow(),chbxShowKminSmin.isSelected());
					repaint();
					validate();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this, (es)?("Error: "+e.getMessage()):("Error: "+e.getMessage()), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		else if(source == comboDistribuciones && !actualizandoCombo) {
			if(comboDistribuciones.getSelectedItem()!=null) {
				int dist = ((TipoDistribucion)comboDistribuciones.getSelectedItem()).getId();
				Object var = listaVariables.getSelectedValue();
				if(var!=null) {
					Variable v = (Variable)var;
					// Changing the type resets all four parameters to 0, so switching Normal (5)
					// to Uniform (8) shows Min 0.0 and Max 0.0. The panel is refilled first, then
					// the list is rebuilt under the flag with the selection restored, so the panel
					// is not refilled twice.
					if(dist!=v.getTipo()) {
						v.setTipo(dist);
						v.setParam1(0);
						v.setParam2(0);
						v.setParam3(0);
						v.setParam4(0);
						actualizarInfoVariable(v);
						actualizandoLista = true;
						Object varSeleccionada = listaVariables.getSelectedValue();
						
						actualizarVariables();
						
						listaVariables.setSelectedValue(varSeleccionada, true);
						actualizandoLista = false;
					}
				}
			}
		}
		else if(source == butOK) {
			// OK only closes the dialog; every edit was already written into the Equation and its
			// Variables as it was made.
			dispose();
		}		
	}
	
}
