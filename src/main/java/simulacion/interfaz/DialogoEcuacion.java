package simulacion.interfaz;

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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import simulacion.mundo.Equation;
import simulacion.mundo.Variable;

/**
 * Ventana que muestra los componentes necesarios para definir una ecuación
 */
public class DialogoEcuacion extends JDialog implements ActionListener,
		DocumentListener, ListSelectionListener, ListDataListener
{
	/**
	 * Constante de serialización
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Texto donde se digita la ecuación
	 */
	private JTextField txtEcuacion;
	
	/**
	 * Lista que muestra las variables definidas
	 */
	private JList listaVariables;
	
	/**
	 * Modelo de la lista de variables
	 */
	private DefaultListModel modeloVariables;

	/**
	 * Menú desplegable con los tipos de distribución
	 */
	private JComboBox comboDistribuciones;
	
	/**
	 * Modelo del menú desplegable con los tipos de distribución
	 */
	private DefaultComboBoxModel modeloDistribuciones;
	
	/**
	 * Etiqueta que indica el menú de distribuciones
	 */
	private JLabel labDistribucion;
	
	/**
	 * Etiqueta que indica el parámetro 1 de la variable actuamente seleccionada
	 */
	private JLabel labParam1;
	
	/**
	 * Etiqueta que indica el parámetro 2 de la variable actuamente seleccionada
	 */
	private JLabel labParam2;
	
	/**
	 * Etiqueta que indica el parámetro 3 de la variable actuamente seleccionada
	 */
	private JLabel labParam3;
	
	/**
	 * Etiqueta que indica el parámetro 4 de la variable actuamente seleccionada
	 */
	private JLabel labParam4;
	
	/**
	 * Campo donde se digita el parámetro 1 de la variable actuamente seleccionada
	 */
	private JTextField txtParam1;
	
	/**
	 * Campo donde se digita el parámetro 2 de la variable actuamente seleccionada
	 */
	private JTextField txtParam2;
	
	/**
	 * Campo donde se digita el parámetro 3 de la variable actuamente seleccionada
	 */
	private JTextField txtParam3;
	
	/**
	 * Campo donde se digita el parámetro 4 de la variable actuamente seleccionada
	 */
	private JTextField txtParam4;
	
	/**
	 * Botón que agrega una nueva variable definida por el usuario
	 */
	private JButton butAgregarVariable;
	
	/**
	 * Botón que elimina la variable seleccionada
	 */
	private JButton butEliminarVariable;
	
	/**
	 * Botón que muestra la distribución gráficamente
	 */
	private JButton butGraficar;
	
	/**
	 * Botón OK de la ventana
	 */
	private JButton butOK;
	
	/**
	 * Ecuación que se está editando
	 */
	private Equation mundo;
	
	/**
	 * Boolean que indica si se está cambiando el valor del combo
	 */
	private boolean actualizandoCombo;
	
	/**
	 * Boolean que indica si se está cambiando el valor de la lista
	 */
	private boolean actualizandoLista;
	
	/**
	 * Clase asistente para manejar el combo de tipos de distribuciones
	 */
	private class TipoDistribucion implements Comparable<TipoDistribucion>
	{
		/**
		 * Identificador del tipo de distribución
		 */
		private int id;
		
		/**
		 * Nombre del tipo de distribución
		 */
		private String nombre;
		
		/**
		 * Constructor del tipo de distribución
		 */
		public TipoDistribucion(int id, String nombre)
		{
			this.id = id;
			this.nombre = nombre;
		}
		
		/**
		 * Retorna el nombre de la distribución
		 * @return El nombre de la distribución
		 */
		@Override
		public String toString()
		{
			// The combo shows this text, so the displayed name is the name in the current
			// language.
			return nombre;
		}
		
		/**
		 * Retorna el id de la distribución
		 * @return El id de la distribución
		 */
		public int getId()
		{
			return id;
		}
		
		/**
		 * Retorna el nombre del tipo de distribución
		 * @return El nombre de la distribución
		 */
		public String getNombre()
		{
			return nombre;
		}
		
		/**
		 * Determina si dos objetos son iguales
		 * @param o Objeto a ser comparado
		 * @return Verdadero si son iguales y falso en caso contrario
		 */
		@Override
		public boolean equals(Object o)
		{
			// Equality is by id alone, so a probe built with any name, even an empty one, finds
			// the entry for that id. Lookups in the combo rely on this.
			if(o instanceof TipoDistribucion)
			{
				if(((TipoDistribucion)o).getId()==id)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		
		/**
		 * Compara el tipo de distribucion con otro de su misma clase
		 * @param o La otra distribución con la cual comparar
		 * @return El número 'negativo', si el nombre de esta variable se encuentra antes en el diccionario, 0 si son iguales o un número positivo si el parametro se encuentra antes en el orden alfabético.
		 */
		@Override
		public int compareTo(TipoDistribucion o)
		{
			// Orders by the name in the current language, so the combo order changes with the
			// language while the ids stay fixed.
			return nombre.compareTo(o.getNombre());
		}
	}
	
	/**
	 * Determina si las etiquetas se van a mostrar en español o en inglés
	 */
	private boolean es=Idioma.isEs();
	
	/**
	 * Construye el diálogo para editar la ecuación y sus variables
	 * @param mundo Ecuación que se edita
	 * @param principal Diálogo sobre el cual se centra la ventana
	 * @param functionName Nombre de la función que se muestra junto a la ecuación
	 */
	public DialogoEcuacion(Equation mundo, JDialog principal, String functionName)
	{
		this.mundo=mundo;
		// The dialog is modal, so the parent window cannot be used while the equation is being
		// edited.
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(es?"Asignar Ecuaci\ufffdn":"Set Equation");
		// Parte superior: ecuación
		txtEcuacion=new JTextField(25);
		txtEcuacion.setText(mundo.getEquation());
		txtEcuacion.getDocument().addDocumentListener(this);
		txtEcuacion.setToolTipText("<html>"+(es?"Funciones soportadas":"Supported functions")+":<br>+, -, *, /, ^, %, cos, sin, tan, acos, asin, atan,<br>sqrt, sqr, ln, min, max, ceil, floor, abs, neg, rnd, exp, log</html>");
		// Parte izquierda: variables
		modeloVariables=new DefaultListModel();
		modeloVariables.addListDataListener(this);
		listaVariables=new JList(modeloVariables);
		// Single selection matches the listeners and buttons, which act only on getSelectedValue.
		listaVariables.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listaVariables.addListSelectionListener(this);
		// Parte derecha: propiedades de la variable seleccionada
		// --Crear
		modeloDistribuciones=new DefaultComboBoxModel();
		comboDistribuciones=new JComboBox(modeloDistribuciones);
		comboDistribuciones.addActionListener(this);
		comboDistribuciones.setEditable(false);
		comboDistribuciones.setEnabled(false);
		// The type combo and its label stay hidden until a variable is selected.
		comboDistribuciones.setVisible(false);
		// -- Etiquetas
		labParam1=new JLabel("        "); // Se le ponen espacios blancos para que quede del tamaño adecuado
		labParam2=new JLabel("        "); // Se le ponen espacios blancos para que quede del tamaño adecuado
		labParam3=new JLabel("        "); // Se le ponen espacios blancos para que quede del tamaño adecuado
		labParam4=new JLabel("        "); // Se le ponen espacios blancos para que quede del tamaño adecuado
		labDistribucion=new JLabel(es?"Distribuci\ufffdn":"Distribution");
		labDistribucion.setVisible(false);
		// -- Campos de texto
		txtParam1=new JTextField(8);
		// Parameter fields start read-only and without a border. They only become editable once a
		// type that uses them is shown.
		txtParam1.setEditable(false);
		txtParam1.setBorder(BorderFactory.createEmptyBorder());
		txtParam2=new JTextField(8);
		txtParam2.setEditable(false);
		txtParam2.setBorder(BorderFactory.createEmptyBorder());
		txtParam3=new JTextField(8);
		txtParam3.setEditable(false);
		txtParam3.setBorder(BorderFactory.createEmptyBorder());
		txtParam4=new JTextField(8);
		txtParam4.setEditable(false);
		txtParam4.setBorder(BorderFactory.createEmptyBorder());
		// Asignar el listener a los campos de texto
		txtParam1.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e)
		    {
				Object variable=listaVariables.getSelectedValue();
				if(variable!=null)
				{
					Variable v=(Variable) variable;
					// T de Student, hipergeométrica, uniforme discreta, chi cuadrada y F usan un entero
					if(v.getTipo()==7 || v.getTipo()==17 || v.getTipo()==20 || v.getTipo()==1 || v.getTipo()==3)
					{
						try
						{
							int i=Integer.parseInt(txtParam1.getText().trim());
							v.setParam1(i);
						}
						catch(Exception ex)
						{
							// An empty field or a lone "-" is treated as unfinished input, not as
							// an error. This lets the user clear the field or start a negative
							// number without a dialog on every key. The variable keeps its
							// previous value.
							if(!(txtParam1.getText().trim().equals("") || txtParam1.getText().trim().equals("-")))
							{
								// On bad input the field is reset to the stored value. It is cast
								// to int so it matches the format that actualizarInfoVariable
								// shows for integer parameters.
								txtParam1.setText(""+(int)v.getParam1());
								JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)", "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else
					{
						try
						{
							double d=Double.parseDouble(txtParam1.getText().trim());
							v.setParam1(d);
						}
						catch(Exception ex)
						{
							if(!(txtParam1.getText().trim().equals("") || txtParam1.getText().trim().equals("-")))
							{
								txtParam1.setText(""+v.getParam1());
								JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid", "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
				// Recarga la lista sin actualizar los campos de la variable
				actualizandoLista=true;
				// removeAllElements drops the selection, so it is saved here and restored by value
				// after the reload.
				Object varSeleccionada=listaVariables.getSelectedValue();
				actualizarVariables();
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista=false;
		    }
		});
		txtParam2.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e)
		    {
				Object variable=listaVariables.getSelectedValue();
				if(variable!=null)
				{
					Variable v=(Variable) variable;
					// Binomial, F, hipergeométrica y uniforme discreta usan un entero
					if(v.getTipo()==0 || v.getTipo()==17 || v.getTipo()==20 || v.getTipo()==3)
					{
						try
						{
							int i=Integer.parseInt(txtParam2.getText().trim());
							v.setParam2(i);
						}
						catch(Exception ex)
						{
							if(!(txtParam2.getText().trim().equals("") || txtParam2.getText().trim().equals("-")))
							{
								txtParam2.setText(""+(int)v.getParam2());
								JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)", "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else
					{
						try
						{
							double d=Double.parseDouble(txtParam2.getText().trim());
							v.setParam2(d);
						}
						catch(Exception ex)
						{
							if(!(txtParam2.getText().trim().equals("") || txtParam2.getText().trim().equals("-")))
							{
								txtParam2.setText(""+v.getParam2());
								JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid", "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
				// Recarga la lista sin actualizar los campos de la variable
				actualizandoLista=true;
				Object varSeleccionada=listaVariables.getSelectedValue();
				actualizarVariables();
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista=false;
		    }
		});
		txtParam3.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e)
		    {
				Object variable=listaVariables.getSelectedValue();
				if(variable!=null)
				{
					Variable v=(Variable) variable;
					// La hipergeométrica usa un entero
					if(v.getTipo()==17)
					{
						try
						{
							int i=Integer.parseInt(txtParam3.getText().trim());
							v.setParam3(i);
						}
						catch(Exception ex)
						{
							if(!(txtParam3.getText().trim().equals("") || txtParam3.getText().trim().equals("-")))
							{
								txtParam3.setText(""+(int)v.getParam3());
								JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)", "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else
					{
						try
						{
							double d=Double.parseDouble(txtParam3.getText().trim());
							v.setParam3(d);
						}
						catch(Exception ex)
						{
							if(!(txtParam3.getText().trim().equals("") || txtParam3.getText().trim().equals("-")))
							{
								txtParam3.setText(""+v.getParam3());
								JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid", "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
				// Recarga la lista sin actualizar los campos de la variable
				actualizandoLista=true;
				Object varSeleccionada=listaVariables.getSelectedValue();
				actualizarVariables();
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista=false;
		    }
		});
		txtParam4.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e)
		    {
				Object variable=listaVariables.getSelectedValue();
				if(variable!=null)
				{
					Variable v=(Variable) variable;
					// Parameter 4 is only ever parsed as a double. No type shows it as an integer.
					try
					{
						double d=Double.parseDouble(txtParam4.getText().trim());
						v.setParam4(d);
					}
					catch(Exception ex)
					{
						if(!(txtParam4.getText().trim().equals("") || txtParam4.getText().trim().equals("-")))
						{
							txtParam4.setText(""+v.getParam4());
							JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				// Recarga la lista sin actualizar los campos de la variable
				actualizandoLista=true;
				Object varSeleccionada=listaVariables.getSelectedValue();
				actualizarVariables();
				listaVariables.setSelectedValue(varSeleccionada, true);
				actualizandoLista=false;
		    }
		});
		// Botones
		butAgregarVariable=new JButton(" + ");
		butAgregarVariable.addActionListener(this);
		butEliminarVariable=new JButton(" - ");
		butEliminarVariable.addActionListener(this);
		butGraficar=new JButton(es?"Graficar":"Graph");
		butGraficar.addActionListener(this);
		// Panel de variables
		JPanel panelVariables=new JPanel();
		panelVariables.setLayout(new FlowLayout());
		panelVariables.setPreferredSize(new Dimension(220,220));
		// -- Scroll
		JScrollPane scroll=new JScrollPane(listaVariables);
		scroll.setPreferredSize(new Dimension(200,150));
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// -- Agregar todo al panel
		panelVariables.add(scroll);
		panelVariables.add(butAgregarVariable);
		panelVariables.add(butEliminarVariable);
		panelVariables.add(butGraficar);
		panelVariables.setBorder(BorderFactory.createTitledBorder("Variables"));
		// Panel de detalles de la variable
		JPanel panelDetallesVariables=new JPanel();
		panelDetallesVariables.setBorder(BorderFactory.createTitledBorder(es?"Info. Variable":"Variable Info."));
		panelDetallesVariables.setLayout(new GridBagLayout());
		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.insets=new Insets(10,10,10,10);
		panelDetallesVariables.setPreferredSize(new Dimension(300,220));
		// -- Agregar componentes
		panelDetallesVariables.add(labDistribucion,c);
		c.gridx=1;
		panelDetallesVariables.add(comboDistribuciones,c);
		c.gridx=0;
		c.gridy=1;
		panelDetallesVariables.add(labParam1,c);
		c.gridx=1;
		panelDetallesVariables.add(txtParam1,c);
		c.gridx=0;
		c.gridy=2;
		panelDetallesVariables.add(labParam2,c);
		c.gridx=1;
		panelDetallesVariables.add(txtParam2,c);
		c.gridx=0;
		c.gridy=3;
		panelDetallesVariables.add(labParam3,c);
		c.gridx=1;
		panelDetallesVariables.add(txtParam3,c);
		c.gridx=0;
		c.gridy=4;
		panelDetallesVariables.add(labParam4,c);
		c.gridx=1;
		panelDetallesVariables.add(txtParam4,c);
		// OK
		butOK=new JButton("OK");
		butOK.addActionListener(this);
		
		// JFRAME setup
		setLayout(new GridBagLayout());
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.EAST;
		add(new JLabel(functionName),c);
		c.anchor=GridBagConstraints.CENTER;
		c.gridx++;
		add(txtEcuacion,c);
		c.gridx--;
		c.gridy++;
		c.gridwidth=3;
		c.anchor=GridBagConstraints.WEST;
		c.gridwidth=1;
		c.anchor=GridBagConstraints.CENTER;
		c.gridy++;
		add(panelVariables,c);
		c.gridx++;
		add(panelDetallesVariables,c);
		c.gridwidth=2;
		c.gridx--;
		c.gridy++;
		add(butOK,c);
		
		// The combo is filled before the list so that list events raised by actualizarVariables
		// find the combo ready. The dialog is packed last so the preferred sizes include the
		// loaded content.
		inicializarComboDistribuciones();
		// No variable is selected after this, so the list listeners leave the detail panel
		// disabled.
		actualizarVariables();
		pack();
		setLocationRelativeTo(principal);
	}
	
	/**
	 * Actualiza el listbox de las variables
	 */
	private void actualizarVariables()
	{
		// The list is rebuilt from the equation's current variables each time, so any change to
		// the equation shows up here. The selection is lost.
		modeloVariables.removeAllElements();
		for(Variable var:mundo.getVariables())
		{
			modeloVariables.addElement(var);
		}
	}
	
	/**
	 * Inicializa el combo box con todos los tipos de distribución que maneja la aplicación
	 */
	private void inicializarComboDistribuciones()
	{
		// Rebuilding the model fires action events on the combo. While the flag is set,
		// actionPerformed ignores them, so the rebuild does not reset the selected variable's type
		// and parameters.
		actualizandoCombo=true;
		modeloDistribuciones.removeAllElements();
		ArrayList<TipoDistribucion> elementos=new ArrayList<TipoDistribucion>();
		elementos.add(new TipoDistribucion(0, "Binomial"));
		elementos.add(new TipoDistribucion(1, es?"Chi Cuadrada":"Chi Square"));
		elementos.add(new TipoDistribucion(2, es?"Exponencial":"Exponential"));
		elementos.add(new TipoDistribucion(3, es?"Distribuci\ufffdn F":"F-Distribution"));
		elementos.add(new TipoDistribucion(4, "Gamma"));
		elementos.add(new TipoDistribucion(5, "Normal"));
		elementos.add(new TipoDistribucion(6, "Poisson"));
		elementos.add(new TipoDistribucion(7, es?"T de Student":"Student's T"));
		elementos.add(new TipoDistribucion(8, es?"Uniforme":"Uniform"));
		elementos.add(new TipoDistribucion(9, es?"Determin\ufffdstica":"Deterministic"));
		elementos.add(new TipoDistribucion(10, "Lognormal"));
		elementos.add(new TipoDistribucion(11, "Triangular"));
		elementos.add(new TipoDistribucion(12, "Beta"));
		elementos.add(new TipoDistribucion(13, "Weibull"));
		elementos.add(new TipoDistribucion(14, "Gumbel"));
		elementos.add(new TipoDistribucion(15, "Logistic"));
		elementos.add(new TipoDistribucion(16, "Pareto"));
		elementos.add(new TipoDistribucion(17, es?"Hipergeom\ufffdtrica":"Hypergeometric"));
		elementos.add(new TipoDistribucion(18, es?"Binomial Negativa":"Negative Binomial"));
		elementos.add(new TipoDistribucion(19, es?"Geom\ufffdtrica":"Geometric"));
		elementos.add(new TipoDistribucion(20, es?"Uniforme Discreta":"Discrete Uniform"));
		// Sorted by localized name, so the menu order differs between Spanish and English.
		Collections.sort(elementos);
		for(TipoDistribucion td:elementos)
		{
			modeloDistribuciones.addElement(td);
		}
		actualizandoCombo=false;
	}

	/**
	 * Pasa el texto de la ecuación al mundo cuando cambia
	 * @param arg0 Evento del documento
	 */
	public void changedUpdate(DocumentEvent arg0)
	{
		// Every change to the equation text is written to the equation at once. Insertions and
		// removals are routed here too, so the equation always matches the text field.
		Object source=arg0.getDocument();
		if(txtEcuacion.getDocument()==source)
		{
			mundo.setEquation(txtEcuacion.getText());
		}
	}

	/**
	 * Pasa el texto de la ecuación al mundo cuando se inserta texto
	 * @param arg0 Evento del documento
	 */
	public void insertUpdate(DocumentEvent arg0)
	{
		changedUpdate(arg0);
	}

	/**
	 * Pasa el texto de la ecuación al mundo cuando se borra texto
	 * @param arg0 Evento del documento
	 */
	public void removeUpdate(DocumentEvent arg0)
	{
		changedUpdate(arg0);
	}
	
	/**
	 * Muestra la información de la variable seleccionada
	 * @param e Evento de selección
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Skipped while a key listener or a type change reloads the list, so the fields being
		// edited are not overwritten.
		if(!actualizandoLista)
		{
			Object obj=listaVariables.getSelectedValue();
			if(obj!=null)
			{
				actualizarInfoVariable((Variable)obj);
			}
			else
			{
				deshabilitarInfoVariable();
			}
		}
	}
	
	/**
	 * Muestra la información de la variable seleccionada cuando cambia la lista
	 * @param arg0 Evento de la lista
	 */
	public void contentsChanged(ListDataEvent arg0)
	{
		// Fires for every element added or removed while the list is refilled. With the flag off
		// and nothing selected, the detail panel is disabled.
		if(!actualizandoLista)
		{
			Object obj=listaVariables.getSelectedValue();
			if(obj!=null)
			{
				actualizarInfoVariable((Variable)obj);
			}
			else
			{
				deshabilitarInfoVariable();
			}
		}
	}
	
	/**
	 * Atiende la adición de elementos a la lista
	 * @param arg0 Evento de la lista
	 */
	public void intervalAdded(ListDataEvent arg0)
	{
		contentsChanged(arg0);
	}
	
	/**
	 * Atiende la eliminación de elementos de la lista
	 * @param arg0 Evento de la lista
	 */
	public void intervalRemoved(ListDataEvent arg0)
	{
		contentsChanged(arg0);
	}
	
	/**
	 * Actualiza los cuadros donde se editan las propiedades de la variable
	 * @param var La variable
	 */
	private void actualizarInfoVariable(Variable var)
	{
		// Clearing everything first means labels and fields that the new type does not use end up
		// blank and read-only instead of keeping values from the previously shown type.
		deshabilitarInfoVariable();
		// The combo is rebuilt under its guard before a new type is selected below, so the rebuild
		// cannot change the variable.
		inicializarComboDistribuciones();
		if(var!=null)
		{
			comboDistribuciones.setEnabled(true);
			comboDistribuciones.setVisible(true);
			labDistribucion.setVisible(true);
			// The combo is sorted by name, so a type's index is not its id. The lookup works with
			// an empty name because equals compares ids only. Type 21 is not in the combo, so
			// getIndexOf returns -1 and the combo is left with no selection.
			comboDistribuciones.setSelectedIndex(modeloDistribuciones.getIndexOf(new TipoDistribucion(var.getTipo(), "")));
			switch(var.getTipo())
			{
				case 0: // Binomial
					labParam1.setText("p");
					labParam2.setText("n");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+(int)var.getParam2());
					txtParam2.setEditable(true);
					break;
				case 1: // Chi cuadrada
					labParam1.setText(es?"Grados Lib.":"D.O.F");
					txtParam1.setText(""+(int)var.getParam1());
					txtParam1.setEditable(true);
					break;
				case 2: // Exponencial
					labParam1.setText("Lambda");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					break;
				case 3: // Distribución F
					labParam1.setText(es?"Grados Lib. 1":"D.O.F 1");
					labParam2.setText(es?"Grados Lib. 2":"D.O.F 2");
					txtParam1.setText(""+(int)var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+(int)var.getParam2());
					txtParam2.setEditable(true);
					break;
				case 4: // Gamma
					labParam1.setText(es?"Alfa":"Alpha");
					labParam2.setText("Lambda");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					break;
				case 5: // Normal
					labParam1.setText(es?"Media":"Mean");
					labParam2.setText(es?"Desv. Est.":"Std. Dev.");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					break;
				case 6: // Poisson
					labParam1.setText("Lambda");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					break;
				case 7: // T de Student
					labParam1.setText(es?"Grados Lib.":"D.O.F");
					txtParam1.setText(""+(int)var.getParam1());
					txtParam1.setEditable(true);
					break;
				case 8: // Uniforme
					labParam1.setText("Min.");
					labParam2.setText("Max.");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					break;
				case 9: // Determinística
					labParam1.setText(es?"Valor":"Value");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					break;
				case 10: // Lognormal
					labParam1.setText(es?"media":"mean");
					labParam2.setText(es?"desv.std.":"std.dev.");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					break;
				case 11: // Triangular
					labParam1.setText("a");
					labParam2.setText("b");
					labParam3.setText(es?"Moda":"Mode");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					txtParam3.setText(""+var.getParam3());
					txtParam3.setEditable(true);
					break;
				case 12: // Beta
					labParam1.setText(es?"Alfa":"Alpha");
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
				case 13: // Weibull
					labParam1.setText(es?"Alfa":"Alpha");
					labParam2.setText("Lambda");
					labParam3.setText("Delta");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					txtParam3.setText(""+var.getParam3());
					txtParam3.setEditable(true);
					break;
				case 14: // Gumbel
					labParam1.setText("Beta");
					labParam2.setText("Delta");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					break;
				case 15: // Logistic
					labParam1.setText(es?"Alfa":"Alpha");
					labParam2.setText("Lambda");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					break;
				case 16: // Pareto
					labParam1.setText(es?"Alfa":"Alpha");
					labParam2.setText("Beta");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					break;
				case 17: // Hipergeométrica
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
				case 18: // Binomial negativa
					labParam1.setText("Gamma");
					labParam2.setText("p");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					break;
				case 19: // Geométrica
					labParam1.setText("p");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					break;
				case 20: // Uniforme discreta
					labParam1.setText("Min.");
					labParam2.setText("Max.");
					txtParam1.setText(""+(int)var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+(int)var.getParam2());
					txtParam2.setEditable(true);
					break;
				// Type 21 has no entry in the combo, but its mean and standard deviation can still
				// be edited here.
				case 21:
					labParam1.setText(es?"Media":"Mean");
					labParam2.setText(es?"Desv. Est.":"Std. Dev.");
					txtParam1.setText(""+var.getParam1());
					txtParam1.setEditable(true);
					txtParam2.setText(""+var.getParam2());
					txtParam2.setEditable(true);
					break;
			}
		}
	}
	
	/**
	 * Vacia el contenido de los cuadros donde se editan las propiedades de la variables y las deshabilita
	 */
	private void deshabilitarInfoVariable()
	{
		comboDistribuciones.setEnabled(false);
		labParam1.setText("        "); // Se le ponen espacios blancos para que quede del tamaño adecuado
		labParam2.setText("        "); // Se le ponen espacios blancos para que quede del tamaño adecuado
		labParam3.setText("        "); // Se le ponen espacios blancos para que quede del tamaño adecuado
		labParam4.setText("        "); // Se le ponen espacios blancos para que quede del tamaño adecuado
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

	/**
	 * Atiende los botones y el cambio de distribución en el combo
	 * @param event Evento de la acción
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source=event.getSource();
		if(source==butAgregarVariable)
		{
			String nombre=JOptionPane.showInputDialog(es?"Nombre de la variable nueva:":"Name of the new variable:");
			// A null name means the input dialog was cancelled. Blank names are ignored without a
			// message.
			if(nombre!=null && !nombre.trim().equals(""))
			{
				try
				{
					mundo.agregarVariable(nombre);
					actualizarVariables();
				}
				catch(Exception e)
				{
					// Any exception thrown while adding the variable is shown using its message,
					// and the list is left as it was.
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else
			if(source==butEliminarVariable)
			{
				Object seleccionada=listaVariables.getSelectedValue();
				// With no variable selected, the button does nothing.
				if(seleccionada!=null)
				{
					Variable borrar=(Variable)seleccionada;
					mundo.eliminarVariable(borrar);
					actualizarVariables();
				}
			}
			else
				if(source==butGraficar)
				{
					Object seleccionada=listaVariables.getSelectedValue();
					if(seleccionada!=null)
					{
						Variable v=(Variable)seleccionada;
						// Types 9 and 21 are refused before darDistribucion is called. Any other
						// failure while building the distribution is reported with the variable's
						// name.
						if(v.getTipo()==9 || v.getTipo()==21)
						{
							JOptionPane.showMessageDialog(this, es?"No se pueden graficar variables determin\ufffdsticas o con distribuci\ufffdn desconocida":"Variables with deterministic or unknown distributions cannot be graphed","Error",JOptionPane.ERROR_MESSAGE);
						}
						else
						{
							try
							{
								DialogoGraficaVariable dgv=new DialogoGraficaVariable(v.darDistribucion(),v.getNombre(),this);
								dgv.setVisible(true);
							}
							catch(Exception e)
							{
								JOptionPane.showMessageDialog(this, es?"Error en la declaraci\ufffdn de la variable '"+v.getNombre()+"': "+e.getMessage():"Error in the declaration of '"+v.getNombre()+"': "+e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
				else
					if(source==comboDistribuciones)
					{
						if(!actualizandoCombo)
						{
							// The selection can be null after setSelectedIndex(-1), which happens
							// for a type that is not in the combo, such as 21.
							if(comboDistribuciones.getSelectedItem()!=null)
							{
								int dist=((TipoDistribucion)comboDistribuciones.getSelectedItem()).getId();
								Object var=listaVariables.getSelectedValue();
								if(var!=null)
								{
									Variable v=(Variable)var;
									// The combo also fires when setSelectedIndex in
									// actualizarInfoVariable selects the variable's current type.
									// This check turns that event into a no-op, so parameters are
									// only reset when the user actually picks a different type.
									if(dist!=v.getTipo())
									{
										v.setTipo(dist);
										// Each parameter means something different for each type,
										// so all four are zeroed rather than carried over to the
										// new distribution.
										v.setParam1(0);
										v.setParam2(0);
										v.setParam3(0);
										v.setParam4(0);
										// The fields are refreshed before the guarded list reload,
										// because the reload itself will not refresh them.
										actualizarInfoVariable(v);
										// Recarga la lista sin actualizar los campos de la variable
										actualizandoLista=true;
										Object varSeleccionada=listaVariables.getSelectedValue();
										actualizarVariables();
										listaVariables.setSelectedValue(varSeleccionada, true);
										actualizandoLista=false;
									}
								}
							}
						}
					}
					else
						if(source==butOK)
						{
							// Equation text, variables and parameters have already been written to
							// the equation as they were edited. OK only closes the dialog, and
							// closing the window keeps the same edits.
							this.dispose();
						}
	}
}
