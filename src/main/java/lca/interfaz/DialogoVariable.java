/*
 * Modal dialog that shows and edits the distribution of one of two variables of the world reached
 * through the main window: the time between shocks or the shock size, picked once by the
 * constructor flag. The combo box is filled with the distribution types, sorted by display name,
 * and actualizarVariable selects the variable's current type and labels, fills and unlocks only
 * the parameter fields that type uses. Each key release in a field parses its text and writes the
 * number straight into the Variable, so there is no cancel step and OK only closes. Choosing
 * another type in the combo resets all four parameters to zero and rebuilds the fields. The graph
 * button passes the variable's distribution to DialogoGraficaVariable.
 */
package lca.interfaz;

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

import simulacion.interfaz.DialogoGraficaVariable;
import simulacion.interfaz.Idioma;
import simulacion.mundo.Variable;

/**
 *Di√°logo utilizado para mostrar y modificar datos de las variables del modelo
 *
 */
public class DialogoVariable extends JDialog implements ActionListener{

	//-----------------------------------------------------
	//atributos
	//-----------------------------------------------------
	/**
	 * C√≥digo de serializaci√≥n
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Lista desplegable con las distribuciones a elegir
	 */
	private JComboBox comboDistribuciones;

	/**
	 * Model behind comboDistribuciones, holding one TipoDistribucion per type; actualizarVariable
	 * looks up the selected entry in it by id through getIndexOf.
	 */
	private DefaultComboBoxModel modeloDistribuciones;

	/**
	 * Etiquetas descriptoras
	 */
	private JLabel labDistribucion, labParam1, labParam2, labParam3, labParam4;

	/**
	 * Cajas de texto para modificar los par√°metros de las variables del modelo
	 */
	private JTextField txtParam1, txtParam2, txtParam3, txtParam4;

	/**
	 * Bot√≥n para cerrar la ventana
	 */
	private JButton butOK;

	/**
	 * Bot√≥n para graficar la variable
	 */
	private JButton butGraficar;

	/**
	 * Referencia a la interfaz principal para poder acceder a la informaci√≥n del mundo
	 */
	private InterfazLCA principal;

	/**
	 * Variable de apoyo: especifica si se est√° modificando el tiempo entre impactos o el tama√±o de los impactos
	 */
	private boolean timeDistribution;

	/**
	 * Combo entry pairing a numeric type code with its display name; equality follows the code and
	 * ordering follows the name, so the list can be sorted alphabetically yet searched by code.
	 */
	private class TipoDistribucion implements Comparable<TipoDistribucion>{
		
		/**
		 * Type code, compared with Variable.getTipo and used as the case value in
		 * actualizarVariable's switch.
		 */
		private int id;
		
		/**
		 * Text shown in the combo box, already in the dialog's language, and the key that
		 * compareTo sorts on.
		 */
		private String nombre;
		
		public TipoDistribucion(int pId, String pNombre){
			id = pId;
			nombre = pNombre;
		}
		
		public String toString(){
			return nombre;
		}
		
		public int getId(){ return id; }
		
		public String getNombre(){ return nombre; }

		/**
		 * Only the id is compared, so new TipoDistribucion(3, "") equals the stored entry with id
		 * 3 whatever its name; actualizarVariable relies on this to find the index.
		 */
		public boolean equals(Object o){
			if(o instanceof TipoDistribucion){
				if(((TipoDistribucion)o).getId()==id) return true;
				else return false;
			}
			else return false;
		}

		/**
		 * Plain String order on the names, so the sorted list depends on the language chosen by
		 * es.
		 */
		public int compareTo(TipoDistribucion o) {
			return nombre.compareTo(o.getNombre());
		}
		
	}

	//-----------------------------------------------------
	//otros
	//-----------------------------------------------------
	private boolean es = Idioma.isEs();
	/**
	 * True while inicializar adds entries to the model; adding the first entry makes the combo
	 * select it and fire an action event, and without this flag actionPerformed would switch the
	 * variable to that entry's type and zero its parameters.
	 */
	private boolean inicializandoCombo;

	//-----------------------------------------------------
	//constructores
	//-----------------------------------------------------
	/**
	 * Construye el di√°logo. <br>
	 * @param principal Referencia a la interfaz principal del modelo
	 */
	public DialogoVariable(InterfazLCA principal, boolean pTimeDistribution){
		
		// Closing by the window button disposes the dialog just like OK, and any edits already
		// typed stay in the Variable.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(es?"Asignar Distribuci\ufffdn":"Set Distribution");
		setModal(true);

		inicializandoCombo = false;

		this.principal = principal;
		timeDistribution = pTimeDistribution;

		// The model is created empty here and filled by inicializar, which runs after all fields
		// and listeners exist because it calls actualizarVariable.
		modeloDistribuciones = new DefaultComboBoxModel();
		comboDistribuciones = new JComboBox(modeloDistribuciones);
		comboDistribuciones.addActionListener(this);

		labParam1 = new JLabel("        ");
		labParam2 = new JLabel("        ");
		labParam3 = new JLabel("        ");
		labParam4 = new JLabel("        ");

		labDistribucion = new JLabel(es?"Distribuci\ufffdn":"Distribution");

		// All four fields start blank and read-only; actualizarVariable unlocks only those the
		// current type needs.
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
		
		butOK = new JButton("OK");
		butOK.addActionListener(this);
		
		butGraficar = new JButton(es?"Graficar":"Graph");
		butGraficar.addActionListener(this);
		
		// Each key release reparses the whole text of the field. The Variable is fetched again
		// from the world at each event rather than kept in a field.
		txtParam1.addKeyListener(new KeyAdapter(){
			public void keyReleased(KeyEvent e) {
					Variable v = timeDistribution?principal.getMundo().getTiempoEntreShocks():principal.getMundo().getTamanioShocks();

					// T de Student, Hipergeom√©trica, Uniforme Discreta, Chi Cuadrada y F usan un primer par√°metro entero
					if(v.getTipo()==7 || v.getTipo()==17 || v.getTipo()==20 
							|| v.getTipo()==1 || v.getTipo()==3){
						// For the integer types a text such as "2.5" fails parseInt, while "4"
						// stores 4 into param1.
						try{
							int i = Integer.parseInt(txtParam1.getText().trim());
							v.setParam1(i);
						}catch(Exception f){
							// An empty text or a lone minus sign is treated as input still being
							// typed: no message is shown and the Variable keeps its previous value
							// while the field shows the partial text.
							if(!txtParam1.getText().trim().equals("") && !txtParam1.getText().trim().equals("-")){
								// Any other unparseable text is replaced with the value the
								// Variable still holds, cast to int, so typing "7x" after "7" puts
								// "7" back and shows the integer error.
								txtParam1.setText(""+(int)v.getParam1());
								JOptionPane.showMessageDialog(getParent(),es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)","Error",JOptionPane.ERROR_MESSAGE);
							}
						}
					}
					else{
						// For the other types any text Double.parseDouble accepts is stored,
						// including forms such as "1e3".
						try{
							double d = Double.parseDouble(txtParam1.getText().trim());
							v.setParam1(d);
						}catch(Exception f){
							if(!txtParam1.getText().trim().equals("") && !txtParam1.getText().trim().equals("-")){
								txtParam1.setText(""+v.getParam1());
								JOptionPane.showMessageDialog(getParent(),es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid","Error",JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
		});

		// Same parse, tolerate and restore scheme as the first field, but here the types with an
		// integer second parameter are the listed codes 0, 17, 20 and 3.
		txtParam2.addKeyListener(new KeyAdapter(){
			
			public void keyReleased(KeyEvent e) {
				Variable v = timeDistribution?principal.getMundo().getTiempoEntreShocks():principal.getMundo().getTamanioShocks();

				// Binomial, Hipergeom√©trica, Uniforme Discreta y F usan un segundo par√°metro entero
				if(v.getTipo()==0 || v.getTipo()==17 || v.getTipo()==20
						|| v.getTipo()==3){
					// For these types the field shows the parameter cast to int, so a failed parse
					// restores that truncated form.
					try{
						int i = Integer.parseInt(txtParam2.getText().trim());
						v.setParam2(i);
					}catch(Exception f){
						if(!txtParam2.getText().trim().equals("") && !txtParam2.getText().trim().equals("-")){
							txtParam2.setText(""+(int)v.getParam2());
							JOptionPane.showMessageDialog(getParent(),es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)","Error",JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				else{
					try{
						double d = Double.parseDouble(txtParam2.getText().trim());
						v.setParam2(d);
					}catch(Exception f){
						if(!txtParam2.getText().trim().equals("") && !txtParam2.getText().trim().equals("-")){
							txtParam2.setText(""+v.getParam2());
							JOptionPane.showMessageDialog(getParent(),es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid","Error",JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		});
		
		// Only type 17 reads the third parameter as an integer; every other type parses it as a
		// double.
		txtParam3.addKeyListener(new KeyAdapter(){
			
			public void keyReleased(KeyEvent e) {
				Variable v = timeDistribution?principal.getMundo().getTiempoEntreShocks():principal.getMundo().getTamanioShocks();

				// Hipergeom√©trica
				if(v.getTipo()==17){
					try{
						int i = Integer.parseInt(txtParam3.getText().trim());
						v.setParam3(i);
					}catch(Exception f){
						if(!txtParam3.getText().trim().equals("") && !txtParam3.getText().trim().equals("-")){
							txtParam3.setText(""+(int)v.getParam3());
							JOptionPane.showMessageDialog(getParent(),es?"El valor num\ufffdrico no es v\ufffdlido (debe ser un entero)":"The numerical value is invalid (it has to be an integer)","Error",JOptionPane.ERROR_MESSAGE);
						}
					}
				}
				else{
					try{
						double d = Double.parseDouble(txtParam3.getText().trim());
						v.setParam3(d);
					}catch(Exception f){
						if(!txtParam3.getText().trim().equals("") && !txtParam3.getText().trim().equals("-")){
							txtParam3.setText(""+v.getParam3());
							JOptionPane.showMessageDialog(getParent(),es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid","Error",JOptionPane.ERROR_MESSAGE);
						}
					}
				}
			}
		});
		
		// The fourth parameter is always parsed as a double, whatever the type.
		txtParam4.addKeyListener(new KeyAdapter(){
			
			public void keyReleased(KeyEvent e) {
				Variable v = timeDistribution?principal.getMundo().getTiempoEntreShocks():principal.getMundo().getTamanioShocks();

				try{
					double d = Double.parseDouble(txtParam4.getText().trim());
					v.setParam4(d);
				}catch(Exception f){
					if(!txtParam4.getText().trim().equals("") && !txtParam4.getText().trim().equals("-")){
						txtParam4.setText(""+v.getParam4());
						JOptionPane.showMessageDialog(getParent(),es?"El valor num\ufffdrico no es v\ufffdlido":"The numerical value is invalid","Error",JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		
		// Must run before the layout code and pack so the combo and the parameter rows already
		// hold their contents when sizes are computed.
		inicializar();

		JPanel panelDetallesVariables = new JPanel();
		panelDetallesVariables.setBorder(BorderFactory.createTitledBorder(es?"Info. Variable":"Variable Info."));
		panelDetallesVariables.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;		
		c.insets = new Insets(10, 10, 10, 10);
		
		// Fixed preferred size for the detail panel, so its size does not change as
		// actualizarVariable changes the labels.
		panelDetallesVariables.setPreferredSize(new Dimension(300, 220));
		panelDetallesVariables.add(labDistribucion, c);
		c.gridx = 1;
		panelDetallesVariables.add(comboDistribuciones, c);

		// Rows 1 to 4 each pair a parameter label in column 0 with its field in column 1, in the
		// same order as param1 to param4.
		c.gridx = 0;
		c.gridy = 1;
		panelDetallesVariables.add(labParam1, c);
		c.gridx = 1;
		panelDetallesVariables.add(txtParam1, c);		

		c.gridx = 0;
		c.gridy = 2;
		panelDetallesVariables.add(labParam2, c);
		c.gridx = 1;
		panelDetallesVariables.add(txtParam2, c);
		
		c.gridx = 0;
		c.gridy = 3;
		panelDetallesVariables.add(labParam3, c);
		c.gridx = 1;
		panelDetallesVariables.add(txtParam3, c);
		
		c.gridx = 0;
		c.gridy = 4;
		panelDetallesVariables.add(labParam4, c);
		c.gridx = 1;
		panelDetallesVariables.add(txtParam4, c);

		// The constraints object is reused for the dialog's own grid; the detail panel takes cell
		// (0,0).
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		
		setLayout(new GridBagLayout());
		add(panelDetallesVariables, c);
		
		// Both buttons go into the same cell (0,1); the WEST and EAST anchors place the graph
		// button at the left and OK at the right of that cell.
		c.gridy++;
		c.anchor = GridBagConstraints.WEST;		
		add(butGraficar, c);
		c.anchor = GridBagConstraints.EAST;
		add(butOK, c);

		// pack sizes the window from the components' preferred sizes before it is centred on the
		// main window.
		pack();

		setLocationRelativeTo(principal);
		
	}

	//-----------------------------------------------------
	//metodos
	//-----------------------------------------------------
	/*
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent event){
		Object source = event.getSource();
		// Combo events are ignored while inicializar fills the model; actualizarVariable's own
		// setSelectedIndex also fires an event here.
		if(source==comboDistribuciones && !inicializandoCombo){
			int dist = ((TipoDistribucion)comboDistribuciones.getSelectedItem()).getId();
			Variable v = timeDistribution?principal.getMundo().getTiempoEntreShocks():principal.getMundo().getTamanioShocks();

			// The comparison makes the event that actualizarVariable triggers by selecting the
			// current type a no-op; only a real change of type resets the parameters.
			if(dist!=v.getTipo()){
				v.setTipo(dist);
				// All parameters go to zero before the fields are rebuilt, so the new type starts
				// from zeros, for example choosing Normal shows mean 0.0 and standard deviation
				// 0.0.
				v.setParam1(0);
				v.setParam2(0);
				v.setParam3(0);
				v.setParam4(0);
				// Rebuilding calls setSelectedIndex again, which re-enters this method, but by
				// then the type already matches and nothing more happens.
				actualizarVariable();
			}
		}
		else if(source==butOK) dispose();

		else if(source == butGraficar){

			// The graph uses whatever parameters the Variable holds now, as last written by the
			// key listeners.
			Variable v = timeDistribution ? principal.getMundo().getTiempoEntreShocks() : principal.getMundo().getTamanioShocks();

			// Determin√≠stica
			if(v.getTipo()!=9){
				try {
					// Any exception from building the distribution or the graph dialog is shown to
					// the user with its message instead of propagating.
					DialogoGraficaVariable dgv = new DialogoGraficaVariable(v.darDistribucion(),v.getNombre(),this);					
					dgv.setVisible(true);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this,es?"Error en la declaraci\ufffdn de la variable '"+v.getNombre() + "': " + e.getMessage() :"Error in the declaration of '"+v.getNombre()+"': "+e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
				}
			}else
				JOptionPane.showMessageDialog(this,es?"No se pueden graficar variables determin\ufffdsticas":"Variables with deterministic distributions cannot be graphed","Error",JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Inicializa la ventana de di√°logo
	 */
	private void inicializar(){
		// Twenty-one entries with codes 0 to 20; the code, not the list position, ties each entry
		// to a case in actualizarVariable.
		ArrayList<TipoDistribucion> elementos = new ArrayList<TipoDistribucion>();
		
		elementos.add(new TipoDistribucion(0, "Binomial"));
		elementos.add(new TipoDistribucion(1, es?"Chi Cuadrada":"Chi Square"));
		elementos.add(new TipoDistribucion(2, es?"Exponencial":"Exponential"));
		elementos.add(new TipoDistribucion(3, es? "Distribuci\ufffdn F" :"F-Distribution"));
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
		
		// Sorting by name means the combo index does not equal the type code, which is why
		// selection goes through getIndexOf.
		Collections.sort(elementos);
		
		// Raised before adding elements and lowered afterwards so only the selection events of the
		// filling step are skipped.
		inicializandoCombo = true;
		
		for(TipoDistribucion td : elementos)
			modeloDistribuciones.addElement(td);
		
		inicializandoCombo = false;
		
		// Shows the variable's current type and parameters; this is the first time the combo gets
		// its real selection.
		actualizarVariable();
	}

	/**
	 * Actualiza la informaci√≥n de la variable
	 */
	private void actualizarVariable(){
		// Every row is reset to a blank, read-only state first, so parameters used by the previous
		// type do not remain visible or editable.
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
		
		Variable var = timeDistribution?principal.getMundo().getTiempoEntreShocks():principal.getMundo().getTamanioShocks();
	
		// Finds the combo entry by type code; if no entry has that code, getIndexOf gives -1 and
		// the combo is left with no selection.
		comboDistribuciones.setSelectedIndex(modeloDistribuciones.getIndexOf(new TipoDistribucion(var.getTipo(), "")));	
	
		// Each case sets the labels and fills and unlocks only the fields its type uses. Integer
		// parameters are shown cast to int, so a stored 10.0 appears as "10", matching what the
		// key listeners accept.
		switch(var.getTipo()){

		// p is shown as a double and n as an integer, matching the second-field listener's integer
		// check for code 0.
		case 0: // Binomial
			labParam1.setText("p");
			labParam2.setText("n");
			txtParam1.setText(""+var.getParam1());
			txtParam1.setEditable(true);
			txtParam2.setText(""+(int)var.getParam2());
			txtParam2.setEditable(true);
			break;

		case 1: // Chi Cuadrada
			labParam1.setText(es?"Grados Lib.":"D.O.F");
			txtParam1.setText(""+(int)var.getParam1());
			txtParam1.setEditable(true);
			break;

		case 2: // Exponencial
			labParam1.setText("Lambda");
			txtParam1.setText(""+var.getParam1());
			txtParam1.setEditable(true);
			break;

		case 3: // F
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

		// Code 9 is also the type that actionPerformed refuses to graph.
		case 9: // Determin√≠stica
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

		// All three parameters of code 17 are integers, matching the three key listeners.
		case 17: // Hipergeom√©trica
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
			
		case 18: // Binomial Negativa
			labParam1.setText("Gamma");
			labParam2.setText("p");
			txtParam1.setText(""+var.getParam1());
			txtParam1.setEditable(true);
			txtParam2.setText(""+var.getParam2());
			txtParam2.setEditable(true);
			break;

		case 19: // Geom√©trica
			labParam1.setText("p");
			txtParam1.setText(""+var.getParam1());
			txtParam1.setEditable(true);
			break;

		case 20: // Uniforme Discreta
			labParam1.setText("Min.");
			labParam2.setText("Max.");
			txtParam1.setText(""+(int)var.getParam1());
			txtParam1.setEditable(true);
			txtParam2.setText(""+(int)var.getParam2());
			txtParam2.setEditable(true);
			break;

		// Code 21 has no entry in the combo list, yet if the variable already holds it, its two
		// fields are still shown and editable.
		case 21:
				labParam1.setText(es?"Media":"Mean");
				labParam2.setText(es?"Desv. Est.":"Std. Dev.");
				txtParam1.setText(""+var.getParam1());
				txtParam1.setEditable(true);
				txtParam2.setText(""+var.getParam2());
				txtParam2.setEditable(true);
				break;

		// Any other code leaves all four rows blank and read-only.
		default:
			break; }
	}
}
