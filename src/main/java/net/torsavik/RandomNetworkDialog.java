/*
 * Collects parameters for building a network and hands them to the main window. It offers ten
 * topology types, one or two count fields, maximum X/Y coordinates, maximum capacity and demand, a
 * failure probability per unit distance, and a bidirectional flag. Choosing a type relabels the
 * count fields, hides the second field unless it is needed, and shows the bidirectional box only
 * for Random. Generate validates every field, maps the selected type to an index from 0 to 9, and
 * calls principal.generateGraph. On success the dialog closes; on failure it shows the error and
 * stays open for correction.
 */
package net.torsavik;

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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import simulacion.interfaz.Idioma;

/**
 * Ventana de generación de grafos aleatorios
 */
public class RandomNetworkDialog extends JDialog implements ActionListener{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Read once, at construction. It chooses Spanish or English for every label and message in the
	 * dialog, including those rebuilt when the type changes.
	 */
	private boolean es=Idioma.isEs();
	
	/**
	 * Referencia a la ventana principal
	 */
	private InterfazNet principal;
	
	/**
	 * Botones para seleccionar los tipos de grafos
	 */
	private JRadioButton radioCompleteBipartite, radioComplete, radioEmpty, radioHypercube, radioLinear, radioRandom;
	private JRadioButton radioRing, radioScaleFree, radioStar, radioWheel;
	
	/**
	 * Indica si el grafo es bidireccional
	 */
	private JCheckBox chbxBidirectional;
	
	/**
	 * Labels para los diversos campos editables
	 */
	private JLabel labField1, labField2, labMaxX, labMaxY, labMaxCapacity, labMaxDemand, labFailureProbUnitFactor;
	
	/**
	 * Textfields para ingresar información en los diversos campos
	 */
	private JTextField txtField1, txtField2, txtMaxX, txtMaxY, txtMaxCapacity, txtMaxDemand, txtFailureProbUnitFactor;
	
	/**
	 * Botón para ejecutar la generación de un grafo aleatorio
	 */
	private JButton butRun;
	
	/**
	 * Construye la ventana con los parámetros iniciales para la generación aleatoria de grafos
	 * @param principal Ventana principal del programa
	 */
	public RandomNetworkDialog(InterfazNet principal){
		this.principal=principal;
		
		chbxBidirectional=new JCheckBox(es?"Bidireccional":"Bidirectional");
		// Starts checked. Its state is passed to generateGraph even while the box is hidden for
		// non-Random types.
		chbxBidirectional.setSelected(true);
		
		setTitle(es?"Red Aleatoria":"Random Network");
		// Modal, so the main window takes no input until this dialog is disposed, either after a
		// successful generation or when it is closed.
		setModal(true);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		radioCompleteBipartite=new JRadioButton("Complete Bipartite");
		radioCompleteBipartite.setToolTipText("<html>This is a graph with two partitions; two vertices will contain<br> an edge if and only if they belong to different partitions.</html>");
		
		radioComplete=new JRadioButton("Complete");
		radioComplete.setToolTipText("<html>A complete graph is a graph where every vertex shares an edge with every other vertex.<br> If it is a directed graph, then edges must always exist in both directions.</html>");
		
		radioEmpty=new JRadioButton("Empty");
		radioEmpty.setToolTipText("<html>An empty graph is a graph that has no edges.");
		
		radioHypercube=new JRadioButton("Hypercube");
		radioHypercube.setToolTipText("<html>This is a graph that can be represented by bit strings,<br> so for an n-dimensial hypercube each vertex resembles an n-length bit string.<br> Then, two vertices are adjacent if and only if their bitstring differ by exactly one element.</html>");
		
		radioLinear=new JRadioButton("Linear");
		radioLinear.setToolTipText("<html>Edges connect one vertex to the next in order.</html>");
		
		radioRandom=new JRadioButton("Random");
		radioRandom.setToolTipText("<html>A random-topology graph of a specified number of vertexes and edges.</html>");
		
		radioRing=new JRadioButton("Ring");
		radioRing.setToolTipText("<html>A ring graph is a graph that contains a single cycle that passes through all its vertices exactly once.<br> For a directed graph, the generated edges are oriented consistently around the ring.</html>");
		
		radioScaleFree=new JRadioButton("Scale Free");
		radioScaleFree.setToolTipText("<html>Scale-free network is a connected graph, where degrees of vertices are distributed in unusual way.<br> There are many vertices with small degrees and only small amount of vertices with big degrees.</html>");
		
		radioStar=new JRadioButton("Star");
		radioStar.setToolTipText("<html>This is a graph where every vertex has exactly one edge with a center vertex.</html>");
		
		radioWheel=new JRadioButton("Wheel");
		radioWheel.setToolTipText("<html>Reminding a bicycle wheel, a wheel graph has a hub vertex in the center<br> and a rim of vertices around it that are connected to each other (as a ring).</html>");
		
		// All ten buttons share one group, so exactly one type is selected at a time. The index
		// chain in actionPerformed relies on this.
		ButtonGroup group=new ButtonGroup();
		group.add(radioComplete);
		group.add(radioCompleteBipartite);
		group.add(radioEmpty);
		group.add(radioHypercube);
		group.add(radioLinear);
		group.add(radioRandom);
		group.add(radioRing);
		group.add(radioScaleFree);
		group.add(radioStar);
		group.add(radioWheel);
		
		// Random is the default, which matches the initial layout: the edge-count field and the
		// bidirectional box are visible before any type is clicked.
		radioRandom.setSelected(true);
		
		//Asignación de Listeners
		radioComplete.addActionListener(this);
		radioCompleteBipartite.addActionListener(this);
		radioEmpty.addActionListener(this);
		radioHypercube.addActionListener(this);
		radioLinear.addActionListener(this);
		radioRandom.addActionListener(this);
		radioRing.addActionListener(this);
		radioScaleFree.addActionListener(this);
		radioStar.addActionListener(this);
		radioWheel.addActionListener(this);
		
		//Construcción del panel de tipos de grafos
		JPanel panelType=new JPanel();
		// Type buttons fill two columns of five rows each: Complete through Linear in column 0,
		// and Random through Wheel in column 1 after gridy is reset.
		panelType.setLayout(new GridBagLayout());
		GridBagConstraints constraintsType=new GridBagConstraints();
		constraintsType.anchor=GridBagConstraints.WEST;
		
		constraintsType.gridy=0;
		constraintsType.gridx=0;
		panelType.add(radioComplete, constraintsType);
		constraintsType.gridy++;
		panelType.add(radioCompleteBipartite, constraintsType);
		constraintsType.gridy++;
		panelType.add(radioEmpty, constraintsType);
		constraintsType.gridy++;
		panelType.add(radioHypercube, constraintsType);
		constraintsType.gridy++;
		panelType.add(radioLinear, constraintsType);
		constraintsType.gridy=0;
		constraintsType.gridx++;
		panelType.add(radioRandom, constraintsType);
		constraintsType.gridy++;
		panelType.add(radioRing, constraintsType);
		constraintsType.gridy++;
		panelType.add(radioScaleFree, constraintsType);
		constraintsType.gridy++;
		panelType.add(radioStar, constraintsType);
		constraintsType.gridy++;
		panelType.add(radioWheel, constraintsType);
		
		panelType.setBorder(BorderFactory.createTitledBorder(es?"Tipo":"Type"));
		
		//Construcción del panel de ingreso de parámetros
		this.labField1=new JLabel(es?"# V\ufffdrtices":"Vertex #");
		labField2=new JLabel(es?"# Arcos":"Edge #");
		labMaxX=new JLabel(es?"X/LON Max.":"Max. X/LON");
		labMaxY=new JLabel(es?"Y/LAT Max.":"Max. Y/LAT");
		labMaxCapacity=new JLabel(es?"Capacidad Max.":"Max. Capacity");
		labMaxDemand=new JLabel(es?"Demanda Max.":"Max. Demand");
		labFailureProbUnitFactor=new JLabel(es?"Prob. falla/distancia unitaria":"Failure prob./unit distance");
		
		// The count fields start blank so the user must enter them. The bounds, capacity, demand
		// and failure factor fields get the defaults set below.
		txtField1=new JTextField(7);
		txtField1.setHorizontalAlignment(JTextField.CENTER);
		txtField2=new JTextField(7);
		txtField2.setHorizontalAlignment(JTextField.CENTER);
		txtMaxX=new JTextField(7);
		txtMaxX.setHorizontalAlignment(JTextField.CENTER);
		txtMaxX.setText("100");
		txtMaxY=new JTextField(7);
		txtMaxY.setHorizontalAlignment(JTextField.CENTER);
		txtMaxY.setText("100");
		txtMaxCapacity=new JTextField(7);
		txtMaxCapacity.setHorizontalAlignment(JTextField.CENTER);
		txtMaxCapacity.setText("0");
		txtMaxDemand=new JTextField(7);
		txtMaxDemand.setHorizontalAlignment(JTextField.CENTER);
		txtMaxDemand.setText("0");
		txtFailureProbUnitFactor=new JTextField(7);
		txtFailureProbUnitFactor.setHorizontalAlignment(JTextField.CENTER);
		txtFailureProbUnitFactor.setText("0.01");
		
		JPanel panelFields=new JPanel();
		panelFields.setLayout(new GridBagLayout());
		GridBagConstraints constraintsFields=new GridBagConstraints();
		constraintsFields.gridx=0;
		constraintsFields.gridy=0;
		constraintsFields.anchor=GridBagConstraints.WEST;
		constraintsFields.insets=new Insets(2, 2, 2, 2);
		panelFields.add(labField1, constraintsFields);
		constraintsFields.gridx++;
		panelFields.add(txtField1, constraintsFields);
		constraintsFields.gridx=0;
		constraintsFields.gridy++;
		panelFields.add(labField2, constraintsFields);
		constraintsFields.gridx++;
		panelFields.add(txtField2, constraintsFields);
		constraintsFields.gridx=0;
		constraintsFields.gridy++;
			panelFields.add(labMaxX, constraintsFields);
			constraintsFields.gridx++;
			panelFields.add(txtMaxX, constraintsFields);
			constraintsFields.gridx=0;
			constraintsFields.gridy++;
			panelFields.add(labMaxY, constraintsFields);
			constraintsFields.gridx++;
			panelFields.add(txtMaxY, constraintsFields);
			constraintsFields.gridx=0;
			constraintsFields.gridy++;
			panelFields.add(labMaxCapacity, constraintsFields);
			constraintsFields.gridx++;
			panelFields.add(txtMaxCapacity, constraintsFields);
			constraintsFields.gridx=0;
			constraintsFields.gridy++;
			panelFields.add(labMaxDemand, constraintsFields);
			constraintsFields.gridx++;
			panelFields.add(txtMaxDemand, constraintsFields);
			constraintsFields.gridx=0;
			constraintsFields.gridy++;
			panelFields.add(labFailureProbUnitFactor, constraintsFields);
			constraintsFields.gridx++;
			panelFields.add(txtFailureProbUnitFactor, constraintsFields);
			// Set only after the last label-field pair, so earlier pairs each use one column. The
			// checkbox spans both columns and is centered beneath them.
			constraintsFields.gridwidth=2;
			constraintsFields.gridx=0;
			constraintsFields.gridy++;
			constraintsFields.anchor=GridBagConstraints.CENTER;
			panelFields.add(chbxBidirectional, constraintsFields);
		
		panelFields.setBorder(BorderFactory.createTitledBorder(es?"Par\ufffdmetros":"Parameters"));
		
		//Construcción del botón de ejecución 
		butRun=new JButton(es?"Generar":"Generate");
		// The Generate button shares actionPerformed with the radio buttons. There, its source is
		// checked first, and every other source is treated as a type change.
		butRun.addActionListener(this);
		
		//Construcción principal de la ventana
		setLayout(new GridBagLayout());
		GridBagConstraints constraintsMain=new GridBagConstraints();
		constraintsMain.anchor=GridBagConstraints.CENTER;
		constraintsMain.gridx=0;
		constraintsMain.gridy=0;
		constraintsMain.insets=new Insets(5, 5, 5, 5);
		add(panelType, constraintsMain);
		constraintsMain.gridy++;
		add(panelFields, constraintsMain);
		constraintsMain.gridy++;
		add(butRun, constraintsMain);
		
		// Packing first gives the dialog its final size, so centering it over the main window uses
		// real dimensions.
		pack();
		setLocationRelativeTo(principal);
	}
	
	/**
	 * Ejecuta la acción del botón apretado
	 * @param e Objeto ActionEvent
	 */
	public void actionPerformed(ActionEvent e){		
		Object source=e.getSource();
		
		//Acción correspondiente al botón de ejecución
		if(source==butRun){
			// These defaults are replaced during validation. field2 stays 0 for types other than
			// Random and Complete Bipartite, and is passed as 0.
			int field1=0, field2=0;
			double maxX=0.0, maxY=0.0, maxCapacity=0.0, maxDemand=0.0, pfUnitFactor=0.0;
			
			//Chequear que todos los campos contengan información adecuada
			try{
				
				//Los textfields básicos no deben contener cadenas vacías
				if(txtField1.getText().trim().equals("") || txtMaxX.getText().trim().equals("") || txtMaxY.getText().trim().equals("")
						|| txtMaxCapacity.getText().trim().equals("") || txtMaxDemand.getText().trim().equals("")
						|| txtFailureProbUnitFactor.getText().trim().equals(""))
					throw new Exception();
				
				//En caso de tipos de grafo random y bipartito el segundo campo no debe estar vacío
				if((radioRandom.isSelected() || radioCompleteBipartite.isSelected()) && txtField2.getText().trim().equals(""))
					throw new Exception();
				
				//Leer parámetros básicos 
				field1=Integer.parseInt(txtField1.getText().trim());
				// Any parse failure throws NumberFormatException, which lands in the same catch as
				// the explicit checks. For example, "abc" or "3.5" in the vertex field both end in
				// the error dialog.
				maxX=Double.parseDouble(txtMaxX.getText().trim());
				maxY=Double.parseDouble(txtMaxY.getText().trim());
				maxCapacity=Double.parseDouble(txtMaxCapacity.getText().trim());
				maxDemand=Double.parseDouble(txtMaxDemand.getText().trim());
				pfUnitFactor=Double.parseDouble(txtFailureProbUnitFactor.getText().trim());
				
				//Leer parámetros adicionales de ser necesario
				if(radioRandom.isSelected() || radioCompleteBipartite.isSelected())
					field2=Integer.parseInt(txtField2.getText().trim());
				
				//Excepciones para valores inadecuados
				if(field1<=0 || maxX<=0 || maxY<=0 || maxCapacity<0 || maxDemand<0 || pfUnitFactor<0)
					throw new Exception();
				// Only the two types that use the second field require it to be positive. For
				// example, Random with 10 vertices and 0 edges is rejected.
				if((radioRandom.isSelected() || radioCompleteBipartite.isSelected()) && field2<=0)
					throw new Exception();
			}catch(Exception exc){
				// One message covers blank fields, unparsable text and out-of-range values alike.
				// Returning here leaves the dialog open with the user's input intact.
				JOptionPane.showMessageDialog(this, (es?"Par\ufffdmetros inv\ufffdlidos.\n1. Las capacidades y demandas m\ufffdximas deben ser mayores o iguales a 0, al igual que la prob. falla/distancia unitaria.\n2. El resto de los par\ufffdmetros deben ser mayores a 0.":"Invalid parameters.\n1. Maximum demands and capacities must be greater than or equal to 0, as well as the failure prob./unit distance.\n2. The other parameters must be greater than 0."), "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			
			// The order of this chain defines the type index that generateGraph receives (Complete
			// = 0 through Wheel = 9). Changing it means changing the receiver to match.
			int index=0;
			
			//Leer el índice del tipo de grafo aleatorio a generar
			if(radioComplete.isSelected())
				index=0;
			else if(radioCompleteBipartite.isSelected())
				index=1;
			else if(radioEmpty.isSelected())
				index=2;
			else if(radioHypercube.isSelected())
				index=3;
			else if(radioLinear.isSelected())
				index=4;
			else if(radioRandom.isSelected())
				index=5;
			else if(radioRing.isSelected())
				index=6;
			else if(radioScaleFree.isSelected())
				index=7;
			else if(radioStar.isSelected())
				index=8;
			else if(radioWheel.isSelected())
				index=9;
			
			try{
				// Argument order matters: demand is passed before capacity, unlike the field order
				// on screen.
				principal.generateGraph(index, field1, field2, maxX, maxY, maxDemand, maxCapacity, pfUnitFactor, chbxBidirectional.isSelected());

				JOptionPane.showMessageDialog(this, es?"Se ha generado la red en forma exitosa.":"The network was generated successfully.", es?"Resultado":"Result", JOptionPane.INFORMATION_MESSAGE);
				
				// Reached only if generation and the success message both complete, so a failed
				// attempt keeps the dialog open.
				this.dispose();	
			}catch(Exception exc){
				// Any exception from generation shows its own message text in the error dialog.
				JOptionPane.showMessageDialog(this, exc.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}else{
			// Reached for a click on any type button. It resets both count fields to the single
			// vertex-count layout and clears their text, so values typed for the previous type are
			// discarded.
			labField1.setText(es?"# V\ufffdrtices":"Vertex #");
			labField2.setText("");
			labField2.setVisible(false);
			txtField2.setVisible(false);
			txtField2.setText("");
			txtField1.setText("");
			
			// The bidirectional option is offered only for Random.
			chbxBidirectional.setVisible(radioRandom.isSelected());
			
			// For Complete Bipartite, the two fields hold the vertex counts of the two partitions.
			if(radioCompleteBipartite.isSelected()){
				labField1.setText(es?"# V\ufffdrtices,P1":"Vertex #,P1");
				labField2.setText(es?"# V\ufffdrtices,P2":"Vertex #,P2");
				labField2.setVisible(true);
				txtField2.setVisible(true);
			}
			else if(radioHypercube.isSelected()){
				// For Hypercube, the first field is the number of dimensions rather than vertices.
				labField1.setText(es?"# Dimensiones":"Dimension #");
			}
			else if(radioRandom.isSelected()){
				// For Random, the second field is shown again as the edge count.
				labField2.setText(es?"# Arcos":"Edge #");
				labField2.setVisible(true);
				txtField2.setVisible(true);
			}
		}
	}
}
