/*
 * Shows a modal dialog that edits a Variable's distribution type and up to four numeric parameters
 * in place. The constructor builds the widgets and attaches a key listener to each parameter
 * field. It then calls inicializar, which fills the combo with the distributions sorted by display
 * name, and inicializar calls actualizarVariable to show the labels, values and editable fields
 * for the variable's current type. Choosing another entry in the combo sets the new type and
 * zeroes all four parameters before refreshing. Each keystroke writes the parsed value straight
 * into the Variable, so there is nothing to apply or cancel. The graph button charts the
 * distribution, and OK only closes the dialog.
 */
package simulacion.interfaz;

import java.awt.Component;
import java.awt.Dimension;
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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import simulacion.mundo.Variable;

/**
 * Listens to its own combo and to both buttons; the caller sees every edit through the Variable it
 * passed in, not through any value read back from the dialog.
 */
public class DialogoVariable extends JDialog implements ActionListener
{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Its items are TipoDistribucion objects whose id is the same number that Variable.getTipo
	 * returns.
	 */
	private JComboBox comboDistribuciones;
	
	private DefaultComboBoxModel modeloDistribuciones;
	
	/**
	 * The parameter labels hold eight spaces when unused, so a blank row still keeps some width in
	 * the grid.
	 */
	private JLabel labDistribucion;
	
	private JLabel labParam1;
	
	private JLabel labParam2;
	
	private JLabel labParam3;
	
	private JLabel labParam4;
	
	/**
	 * The parameter fields are editable only when the current type uses that parameter;
	 * actualizarVariable decides this on every refresh.
	 */
	private JTextField txtParam1;
	
	private JTextField txtParam2;
	
	private JTextField txtParam3;
	
	private JTextField txtParam4;
	
	private JButton butOK;
	
	private JButton butGraficar;
	
	/**
	 * Used only to centre the dialog once it has been packed.
	 */
	private Component principal;

	/**
	 * Pairs a type id with its display name; toString gives the combo its text, equality goes by
	 * id and ordering goes by name.
	 */
	private  class TipoDistribucion implements Comparable<TipoDistribucion>
	{
		private int id;
		private String nombre;
		public TipoDistribucion( int id, String nombre )
		{
			this.id = id;
			this.nombre = nombre;
		}
		public String toString()
		{
			return nombre;
		}
		public int getId()
		{
			return id;
		}
		public String getNombre()
		{
			return nombre;
		}

		/**
		 * Only the id is compared, so the probe new TipoDistribucion(tipo, "") in
		 * actualizarVariable matches the listed item whatever its name.
		 */
		public boolean equals(Object o)
		{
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
		 * Sorts alphabetically by the name in the chosen language, so the combo order differs
		 * between Spanish and English, for example "Beta" before "Binomial".
		 */
		@Override
		public int compareTo( TipoDistribucion o )
		{
			return nombre.compareTo( o.getNombre() );
		}
	}
	
	/**
	 * Field initialisers run before the constructor body, so the language is known before the
	 * title and labels are set; Idioma.isEs may show its own prompt here.
	 */
	private boolean es = Idioma.isEs();
	
	/**
	 * Set while the combo is being filled. Adding the first item to the empty model selects it and
	 * fires an action event, which would otherwise overwrite the variable's type with the first
	 * sorted entry and zero its parameters.
	 */
	private boolean inicializandoCombo;

	private Variable v;

	/**
	 * The variable is stored first because the key listeners and inicializar read it. The widgets
	 * must exist before inicializar runs, since actualizarVariable writes into them.
	 */
	public DialogoVariable( Component ventanaPrincipal, Variable v )
	{
		this.v = v;
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(es?"Asignar Distribuci\ufffdn":"Set Distribution");
		setModal(true);
		
		inicializandoCombo = false;
		
		principal = ventanaPrincipal;
		
		modeloDistribuciones = new DefaultComboBoxModel();
		comboDistribuciones = new JComboBox(modeloDistribuciones);
		
		// The listener is registered before the model is filled, which is why inicializar needs
		// the inicializandoCombo guard.
		comboDistribuciones.addActionListener(this);
		
		labParam1 = new JLabel("        ");
		labParam2 = new JLabel("        ");
		labParam3 = new JLabel("        ");
		labParam4 = new JLabel("        ");
		labDistribucion = new JLabel(es?"Distribuci\ufffdn":"Distribution");
		
		// Each field starts read-only and borderless; actualizarVariable later makes the ones the
		// type uses editable.
		txtParam1 = new JTextField(8);
		txtParam1.setEditable(false);
		txtParam1.setBorder( BorderFactory.createEmptyBorder() );
		txtParam2 = new JTextField(8);
		txtParam2.setEditable(false);
		txtParam2.setBorder( BorderFactory.createEmptyBorder() );
		txtParam3 = new JTextField(8);
		txtParam3.setEditable(false);
		txtParam3.setBorder( BorderFactory.createEmptyBorder() );
		txtParam4 = new JTextField(8);
		txtParam4.setEditable(false);
		txtParam4.setBorder( BorderFactory.createEmptyBorder() );
		
		butOK = new JButton("OK");
		butOK.addActionListener(this);
		
		butGraficar = new JButton(es?"Graficar":"Graph");
		butGraficar.addActionListener( this );
		
		// Re-parses the whole text after every key. Types 7, 17, 20, 1 and 3 take an integer here,
		// and all other types take a double. Empty text or a lone "-" is accepted silently as
		// partial input, and the variable keeps its previous value. Any other unparsable text is
		// replaced by the variable's current value, and an error is shown. For example, typing
		// "2." for type 1 first stores 2, then fails on "2.", resets the field to "2" and warns.
		txtParam1.addKeyListener(new KeyAdapter(){
			
			public void keyReleased(KeyEvent e)
			{
				// T de Student, hipergeometrica, uniforme discreta, chi cuadrada y F
				if(v.getTipo()== 7||
					v.getTipo()== 17||
					v.getTipo()== 20||
					v.getTipo()== 1 ||
					v.getTipo()== 3)
				{
					try
					{
						int i = Integer.parseInt( txtParam1.getText( ).trim( ) );
						v.setParam1( i );
					}
					catch (Exception ex)
					{
						if(!txtParam1.getText().trim().equals("") && !txtParam1.getText().trim().equals("-"))
						{
							txtParam1.setText( ""+((int)v.getParam1())  );
							JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				else
				{
					try
					{
						double d = Double.parseDouble( txtParam1.getText( ).trim( ) );
						v.setParam1( d );
					}
					catch (Exception ex)
					{
						if(!txtParam1.getText().trim().equals("") && !txtParam1.getText().trim().equals("-"))
						{
							txtParam1.setText( ""+v.getParam1()  );
							JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		});
		
		// Same scheme as the first field. The second parameter is an integer for types 0, 17, 20
		// and 3, so a binomial takes a decimal p in the first field but an integer n here.
		txtParam2.addKeyListener(new KeyAdapter(){
			
			public void keyReleased(KeyEvent e)
			{
				// binomial, hipergeometrica, uniforme discreta y F
				if(v.getTipo()== 0||
					v.getTipo() == 17||
					v.getTipo() == 20||
					v.getTipo() == 3)
				{
					try
					{
						int i = Integer.parseInt( txtParam2.getText( ).trim( ) );
						v.setParam2( i );
					}
					catch (Exception ex)
					{
						if(!txtParam2.getText().trim().equals("") && !txtParam2.getText().trim().equals("-"))
						{
							txtParam2.setText( ""+((int)v.getParam2())  );
							JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				else
				{
					try
					{
						double d = Double.parseDouble( txtParam2.getText( ).trim( ) );
						v.setParam2( d );
					}
					catch (Exception ex)
					{
						if(!txtParam2.getText().trim().equals("") && !txtParam2.getText().trim().equals("-"))
						{
							txtParam2.setText( ""+v.getParam2()  );
							JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		});
		
		// Only type 17 parses its third parameter as an integer; every other type takes a double.
		txtParam3.addKeyListener(new KeyAdapter(){
			
			public void keyReleased(KeyEvent e)
			{
				if(v.getTipo()==17) // hipergeometrico
				{
					try
					{
						int i = Integer.parseInt( txtParam3.getText( ).trim( ) );
						v.setParam3( i );
					}
					catch (Exception ex)
					{
						if(!txtParam3.getText().trim().equals("") && !txtParam3.getText().trim().equals("-"))
						{
							txtParam3.setText( ""+((int)v.getParam3())  );
							JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				else
				{
					try
					{
						double d = Double.parseDouble( txtParam3.getText( ).trim( ) );
						v.setParam3( d );
					}
					catch (Exception ex)
					{
						if(!txtParam3.getText().trim().equals("") && !txtParam3.getText().trim().equals("-"))
						{
							txtParam3.setText( ""+v.getParam3()  );
							JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid", "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		});
		
		// The fourth parameter is always parsed as a double, so no integer branch is needed.
		txtParam4.addKeyListener(new KeyAdapter(){
			
			public void keyReleased(KeyEvent e)
			{
				try
				{
					double d = Double.parseDouble( txtParam4.getText( ).trim( ) );
					v.setParam4( d );
				}
				catch (Exception ex)
				{
					if(!txtParam4.getText().trim().equals("") && !txtParam4.getText().trim().equals("-"))
					{
						txtParam4.setText( ""+v.getParam4()  );
						JOptionPane.showMessageDialog(getParent(), es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		
		// Runs before the layout is built, so the combo and fields already hold the variable's
		// data when pack measures them.
		inicializar();
		
		JPanel panelPrincipal = new JPanel();
		panelPrincipal.setBorder(BorderFactory.createTitledBorder(es?"Info. Variable":"Variable Info."));
		panelPrincipal.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.insets = new Insets(10, 10, 10, 10);
		// Fixing the panel size keeps the dialog from resizing when labels change between types.
		panelPrincipal.setPreferredSize(new Dimension(300, 220));
		panelPrincipal.add(labDistribucion, c);
		c.gridx=1;
		panelPrincipal.add(comboDistribuciones, c);
		c.gridx=0;
		c.gridy=1;
		panelPrincipal.add(labParam1, c);
		c.gridx=1;
		panelPrincipal.add(txtParam1, c);
		c.gridx=0;
		c.gridy=2;
		panelPrincipal.add(labParam2, c);
		c.gridx=1;
		panelPrincipal.add(txtParam2, c);
		c.gridx=0;
		c.gridy=3;
		panelPrincipal.add(labParam3, c);
		c.gridx=1;
		panelPrincipal.add(txtParam3, c);
		c.gridx=0;
		c.gridy=4;
		panelPrincipal.add(labParam4, c);
		c.gridx=1;
		panelPrincipal.add(txtParam4, c);
		
		// Reuses the same constraints object, so the 10-pixel insets carry over to the outer
		// layout.
		c.gridx=0;
		c.gridy=0;
		c.gridwidth=1;
		c.anchor = GridBagConstraints.CENTER;
		setLayout(new GridBagLayout());
		
		add(panelPrincipal, c);
		
		// Both buttons go into the same cell, row 1 and column 0. The WEST and EAST anchors place
		// them at opposite edges of that cell.
		c.gridy++;
		c.anchor = GridBagConstraints.WEST;
		add(butGraficar, c);
		
		c.anchor = GridBagConstraints.EAST;
		add(butOK, c);
		
		// Packs before centring, so the dialog's size is known when it is positioned relative to
		// the main window.
		pack();
		setLocationRelativeTo(principal);
	}
	
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		// Events fired while the combo is being filled are ignored; see inicializandoCombo.
		if(source==comboDistribuciones && !inicializandoCombo)
		{
			int dist = ((TipoDistribucion)comboDistribuciones.getSelectedItem()).getId();
			// Only a real change resets anything. Picking the same type again keeps its
			// parameters, and the event raised by actualizarVariable's own setSelectedIndex finds
			// the same id and does nothing.
			if(dist!=v.getTipo())
			{
				// All parameters are zeroed because the old values belong to another distribution;
				// the refresh then shows the zeros in the fields for the new type.
				v.setTipo( dist );
				v.setParam1(0);
				v.setParam2(0);
				v.setParam3(0);
				v.setParam4(0);
				
				actualizarVariable();
			}
		}
		else if(source==butOK)
		{
			// Nothing needs saving here, because every valid keystroke has already been written to
			// the variable.
			dispose();
		}
		
		else if ( source == butGraficar )
		{
			// 9: deterministica
			if ( v.getTipo( ) != 9 )
			{
				// An exception from building the distribution or the chart dialog is shown with
				// the variable's name and the exception message rather than passed on.
				try
				{
					DialogoGraficaVariable dgv = new DialogoGraficaVariable( v.darDistribucion( ), v.getNombre( ), this );
					dgv.setVisible( true );
				}
				catch ( Exception e )
				{
					JOptionPane.showMessageDialog( this, es?"Error en la declaraci\ufffdn de la variable '" + v.getNombre( ) + "': " + e.getMessage( ):"Error in the declaration of '" + v.getNombre( ) + "': " + e.getMessage( ), "Error", JOptionPane.ERROR_MESSAGE );
				}
			}
			else
			{
				// Type 9 is refused before any distribution is built.
				JOptionPane.showMessageDialog( this, es?"No se pueden graficar variables determin\ufffdsticas":"Variables with deterministic distributions cannot be graphed" , "Error", JOptionPane.ERROR_MESSAGE );
			}
		}
	}

	/**
	 * Builds the entries with ids 0 to 20. The combo index is not the id once the list is sorted,
	 * so the entries are found by equality and never by position.
	 */
	private void inicializar()
	{
		ArrayList<TipoDistribucion> elementos = new ArrayList<TipoDistribucion>();
		elementos.add( new TipoDistribucion(0,"Binomial") );
		elementos.add( new TipoDistribucion(1,es?"Chi Cuadrada":"Chi Square") );
		elementos.add( new TipoDistribucion(2,es?"Exponencial":"Exponential") );
		elementos.add( new TipoDistribucion(3,es?"Distribuci\ufffdn F":"F-Distribution") );
		elementos.add( new TipoDistribucion(4,"Gamma") );
		elementos.add( new TipoDistribucion(5,"Normal") );
		elementos.add( new TipoDistribucion(6,"Poisson") );
		elementos.add( new TipoDistribucion(7, es?"T de Student":"Student's T") );
		elementos.add( new TipoDistribucion(8,es?"Uniforme":"Uniform") );
		elementos.add( new TipoDistribucion(9,es?"Determin\ufffdstica":"Deterministic") );
		elementos.add( new TipoDistribucion(10,"Lognormal") );
		elementos.add( new TipoDistribucion(11,"Triangular") );
		elementos.add( new TipoDistribucion(12,"Beta") );
		elementos.add( new TipoDistribucion(13,"Weibull") );
		elementos.add( new TipoDistribucion(14,"Gumbel") );
		elementos.add( new TipoDistribucion(15,"Logistic") );
		elementos.add( new TipoDistribucion(16,"Pareto") );
		elementos.add( new TipoDistribucion(17, es?"Hipergeom\ufffdtrica":"Hypergeometric") );
		elementos.add( new TipoDistribucion(18, es?"Binomial Negativa":"Negative Binomial") );
		elementos.add( new TipoDistribucion(19, es?"Geom\ufffdtrica":"Geometric") );
		elementos.add( new TipoDistribucion(20, es?"Uniforme Discreta":"Discrete Uniform") );
		// Sorting by display name happens before any element reaches the model.
		Collections.sort(elementos);
		// Raised around the additions so that the first addElement, which selects the item and
		// fires an event, does not reach actionPerformed's reset branch.
		inicializandoCombo = true;
		for(TipoDistribucion td : elementos )
		{
			modeloDistribuciones.addElement( td );
		}
		inicializandoCombo = false;
		
		// Selects the variable's current type in the combo and fills the fields to match.
		actualizarVariable();
	}
	
	/**
	 * Clears all four rows and makes them read-only, then the switch labels, fills and enables
	 * only the rows the current type uses. Parameters that the key listeners treat as integers are
	 * shown through an int cast, which truncates a stored 3.7 to "3".
	 */
	private void actualizarVariable()
	{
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
		
		Variable var = v;
		// Finds the combo entry by id through TipoDistribucion.equals; selecting it raises an
		// action event that actionPerformed ignores, because the type is unchanged.
		comboDistribuciones.setSelectedIndex(modeloDistribuciones.getIndexOf(new TipoDistribucion(var.getTipo(), "")));
		
		switch(var.getTipo())
		{
			
			case 0: // binomial
			{
				labParam1.setText("p");
				labParam2.setText("n");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+((int)var.getParam2()));
				txtParam2.setEditable(true);
			}break;
			
			case 1: // chi cuadrada
			{
				labParam1.setText(es?"Grados Lib.":"D.O.F");
				txtParam1.setText(""+((int)var.getParam1()));
				txtParam1.setEditable(true);
			}break;
			
			case 2: // exponencial
			{
				labParam1.setText("Lambda");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
			}break;
			
			case 3: // F
			{
				labParam1.setText(es?"Grados Lib. 1":"D.O.F 1");
				labParam2.setText(es?"Grados Lib. 2":"D.O.F 2");
				txtParam1.setText(""+((int)var.getParam1()));
				txtParam1.setEditable(true);
				txtParam2.setText(""+((int)var.getParam2()));
				txtParam2.setEditable(true);
			}break;
			
			case 4: // gamma
			{
				labParam1.setText(es?"Alfa":"Alpha");
				labParam2.setText("Lambda");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
			}break;
			
			case 5: // normal
			{
				labParam1.setText(es?"Media":"Mean");
				labParam2.setText(es?"Desv. Est.":"Std. Dev.");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
			}break;
			
			case 6: // poisson
			{
				labParam1.setText("Lambda");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
			}break;
			
			case 7: // T de Student
			{
				labParam1.setText(es?"Grados Lib.":"D.O.F");
				txtParam1.setText(""+((int)var.getParam1()));
				txtParam1.setEditable(true);
			}break;
			
			case 8: // uniforme
			{
				labParam1.setText("Min.");
				labParam2.setText("Max.");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
			}break;
			
			case 9: // deterministica
			{
				labParam1.setText( es?"Valor":"Value" );
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
			}break;
			
			case 10: // lognormal
			{
				labParam1.setText(es?"media":"mean");
				labParam2.setText(es?"desv.std.":"std.dev.");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
			}break;
			
			case 11: // triangular
			{
				labParam1.setText("a");
				labParam2.setText("b");
				labParam3.setText(es?"Moda":"Mode");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
				txtParam3.setText(""+var.getParam3());
				txtParam3.setEditable(true);
			}break;
			
			case 12: // beta
			{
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
			}break;
			
			case 13: // weibull
			{
				labParam1.setText(es?"Alfa":"Alpha");
				labParam2.setText("Lambda");
				labParam3.setText("Delta");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
				txtParam3.setText(""+var.getParam3());
				txtParam3.setEditable(true);
			}break;
			
			case 14: // gumbel
			{
				labParam1.setText("Beta");
				labParam2.setText("Delta");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
			}break;
			
			case 15: // logistic
			{
				labParam1.setText(es?"Alfa":"Alpha");
				labParam2.setText("Lambda");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
			}break;
			
			case 16: // pareto
			{
				labParam1.setText(es?"Alfa":"Alpha");
				labParam2.setText("Beta");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
			}break;
			
			case 17: // hipergeometrica
			{
				labParam1.setText("m");
				labParam2.setText("l");
				labParam3.setText("k");
				txtParam1.setText(""+((int)var.getParam1()));
				txtParam1.setEditable(true);
				txtParam2.setText(""+((int)var.getParam2()));
				txtParam2.setEditable(true);
				txtParam3.setText(""+((int)var.getParam3()));
				txtParam3.setEditable(true);
			}break;
			
			case 18: // binomial negativa
			{
				labParam1.setText("Gamma");
				labParam2.setText("p");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
			}break;
			
			case 19: // geometrica
			{
				labParam1.setText("p");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
			}break;
			
			case 20: // uniforme discreta
			{
				labParam1.setText("Min.");
				labParam2.setText("Max.");
				txtParam1.setText(""+((int)var.getParam1()));
				txtParam1.setEditable(true);
				txtParam2.setText(""+((int)var.getParam2()));
				txtParam2.setEditable(true);
			}break;
			
			// Shown with the same mean and standard-deviation rows as case 5, but inicializar
			// creates no combo entry with id 21.
			case 21:
			{
				labParam1.setText(es?"Media":"Mean");
				labParam2.setText(es?"Desv. Est.":"Std. Dev.");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
			}break;
			
			// An unrecognised type leaves all four rows blank and read-only.
			default:
				break;
		}
	}
}
