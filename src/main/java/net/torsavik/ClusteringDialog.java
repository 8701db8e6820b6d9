/*
 * Builds a modal dialog where the user picks one of four graph clustering algorithms, fills in
 * that algorithm's parameters, and starts the run on the owning InterfazNet window. The
 * constructor creates every panel at once and sizes the dialog once. It then leaves visible only
 * the panels for the default K-Medoids choice. actionPerformed is the single listener for the
 * radio buttons, checkboxes and Run button. Selection clicks show or hide panels, and kernel
 * clicks swap the sigma and c fields. Run parses the selected algorithm's fields and either shows
 * an error and keeps the dialog open, or calls the matching InterfazNet method and disposes.
 */
package net.torsavik;

import java.awt.Dimension;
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
 * Registers itself as the listener of its own controls, so every click arrives in actionPerformed,
 * which tells the controls apart by comparing the event source by reference.
 */
public class ClusteringDialog extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * Read once at construction; every label below picks its Spanish or English text from this
	 * flag through an es? ternary.
	 */
	private boolean es = Idioma.isEs();
	/**
	 * Owning window: receives the clustering calls, supplies the graph used to bound the K-Medoids
	 * cluster count, and is the anchor for centering the dialog.
	 */
	private InterfazNet principal;
	private JRadioButton radioKMedoids;
	private JRadioButton radioEdgeBetweenness;
	private JRadioButton radioWeakComponent;
	private JRadioButton radioMCL;
	/**
	 * Shared by K-Medoids and Edge Betweenness; actionPerformed relabels it for the selected
	 * algorithm and Run parses it as a positive integer.
	 */
	private JLabel labField1;
	private JTextField txtField1;
	private JPanel panelFields;
	private JPanel panelFieldsMCL;
	private JPanel panelFieldsKernel;
	private JButton butRun;
	private JTextField txtMaxResidual;
	private JTextField txtGamma;
	private JTextField txtLoopGain;
	private JTextField txtMaxZero;
	private JRadioButton radioConnectivity;
	private JRadioButton radioSimilarities;
	private JTextField txtC;
	private JTextField txtSigma;
	private JTextField txtNumClusters;
	/**
	 * Exactly one of the sigma and c label/field pairs is visible, following the selected kernel
	 * radio.
	 */
	private JLabel labParamSpectralSigma;
	private JLabel labParamSpectralC;
	private JRadioButton radioGaussianKernel;
	private JRadioButton radioInverseQuadKernel;
	private JRadioButton radioConnectivitySpectral;
	private JRadioButton radioSimilaritiesSpectral;
	private JCheckBox chbxUseKernel;
	/**
	 * Multi-level option for K-Medoids only; chbxMultiLevelClustering2 is the separate MCL copy,
	 * and both share panelMultiLevelClustering and txtNumLevels.
	 */
	private JCheckBox chbxMultiLevelClustering;
	private JPanel panelMultiLevelClustering;
	private JTextField txtNumLevels;
	private JRadioButton radioUnlimitedLevels;
	private JRadioButton radioNumLevels;
	private JCheckBox chbxMultiLevelClustering2;

	/**
	 * Create the dialog
	 */
	public ClusteringDialog( InterfazNet principal )
	{
		this.principal = principal;
		setTitle( es?"Clustering":"Clustering" );
		// Because the dialog is modal, showing it blocks input to other windows until it is
		// disposed after a successful Run or closed.
		setModal( true );
		// Closing the window without pressing Run discards the dialog and makes no clustering
		// call.
		setDefaultCloseOperation( JDialog.DISPOSE_ON_CLOSE );

		radioKMedoids = new JRadioButton( "K-Medoids" );
		radioKMedoids.setToolTipText( "<html>"+
				"K-medoids is a clustering algorithm that is very much like k-means."+"<br> "+
				"The main difference between the two algorithms is the cluster center they use."+"<br> "+
				"K-means uses the average of all instances in a cluster, while k-medoids uses the instance that is the closest to the mean,"+"<br> "+
				"i.e. the most 'central' point of the cluster." +
				"</html>" );
		
		radioEdgeBetweenness = new JRadioButton( "Edge Betweenness" );
		radioEdgeBetweenness.setToolTipText( "<html>"+
				"The betweenness of an edge is defined as the extent to which that edge lies along shortest paths between all pairs of nodes."+"<br> "+
				"This algorithm works by iteratively following the 2 step process:"+"<br>"+
				"* Compute edge betweenness for all edges in current graph"+"<br>"+
				"* Remove edge with highest betweenness" +
				"</html>" );

		radioWeakComponent = new JRadioButton( "Weak Component" );
		radioWeakComponent.setToolTipText( "<html>"+
				"A weak component is defined as a maximal subgraph in which all pairs of vertices"+"<br> "+
				"in the subgraph are reachable from one another in the underlying undirected subgraph. " +
				"</html>" );
		
		radioMCL = new JRadioButton( "MCL" );
		radioMCL.setToolTipText( "<html>"+
				"The Markov clustering (MCL) algorithm for graphs, using a HashMap-based sparse representation of a Markov matrix,"+"<br> "+
				"i.e., an adjacency matrix m that is normalised to one." +
				"</html>" );
		
		
		
		// Add them to a button group
		ButtonGroup g = new ButtonGroup();
		// The group keeps the four algorithms mutually exclusive; each one also reports to this
		// listener so the parameter panels follow the selection.
		g.add( radioEdgeBetweenness );
		g.add( radioKMedoids );
		g.add( radioWeakComponent );
		g.add( radioMCL );
		// This default must agree with the visibility set at the end of the constructor, which
		// assumes K-Medoids is selected.
		radioKMedoids.setSelected( true );
		radioEdgeBetweenness.addActionListener( this );
		radioKMedoids.addActionListener( this );
		radioWeakComponent.addActionListener( this );
		radioMCL.addActionListener( this );
		
		// Panel de algoritmos
		JPanel panelAlgorithm = new JPanel();
		panelAlgorithm.setLayout( new GridBagLayout() );

		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		c.gridx = 0;
		
		// Display order (Edge Betweenness, K-Medoids, MCL, Weak Component) is set by gridy here,
		// independent of the order they were added to the group.
		panelAlgorithm.add( radioEdgeBetweenness, c );
		c.gridy++;
		panelAlgorithm.add( radioKMedoids, c );
		c.gridy++;
		panelAlgorithm.add( radioMCL, c );
		c.gridy++;
		panelAlgorithm.add( radioWeakComponent, c );
			
		panelAlgorithm.setBorder( BorderFactory.createTitledBorder( es?"Algoritmo":"Algorithm" ) );

		// Text fields
		labField1 = new JLabel( es?"# Clusters":"# Clusters" );
		// Starts empty, so pressing Run without typing a count fails validation.
		txtField1 = new JTextField( 7 );
		txtField1.setHorizontalAlignment( JTextField.CENTER );
		txtGamma = new JTextField( 7 );
		txtGamma.setHorizontalAlignment( JTextField.CENTER );
		txtLoopGain = new JTextField( 7 );
		txtLoopGain.setHorizontalAlignment( JTextField.CENTER );
		txtMaxResidual = new JTextField( 7 );
		txtMaxResidual.setHorizontalAlignment( JTextField.CENTER );
		txtMaxZero = new JTextField( 7 );
		txtMaxZero.setHorizontalAlignment( JTextField.CENTER );

		// Default MCL parameters; Run accepts any non-negative number in these four fields.
		txtGamma.setText( "2.0" );
		txtGamma.setToolTipText("inflation exponent for Gamma operator" );
		
		txtLoopGain.setText( "0" );
		txtLoopGain.setToolTipText("value added to the diagonal during the initial loops" );
		
		txtMaxResidual.setText("0.001" );
		txtMaxResidual.setToolTipText("maximum difference between row elements and row square sum (measure of idempotence)" );
		
		txtMaxZero.setText( "0.001" );
		txtMaxZero.setToolTipText("maximum value considered zero for pruning operations" );

		
		// Only radioConnectivity.isSelected() is sent to MCL, so the default Similarities choice
		// passes false.
		radioConnectivity = new JRadioButton( es?"Usar Conectividad":"Use Connectivity" );
		radioSimilarities = new JRadioButton( es?"Usar Similaridades":"Use Similarities" );
		radioSimilarities.setSelected( true );
		
		// Add them to a button group
		ButtonGroup gr = new ButtonGroup();
		gr.add( radioConnectivity );
		gr.add( radioSimilarities );
		
		chbxMultiLevelClustering = new JCheckBox( es?"Clustering Multi-Nivel":"Multi-Level Clustering" );
		// Toggling this checkbox reaches the final branch of actionPerformed, which shows or hides
		// the multi-level panel.
		chbxMultiLevelClustering.addActionListener( this );
		
		
		// Panel de parámetros
		panelFields = new JPanel();
		panelFields.setLayout( new GridBagLayout() );
		GridBagConstraints c2 = new GridBagConstraints();
		
		c2.gridx = 0;
		c2.gridy = 0;
		c2.anchor = GridBagConstraints.WEST;
		c2.gridwidth = 1;
		c2.insets = new Insets( 2, 2, 2, 2 );
		
		// Row 0 holds the label and count field; row 1 spans both columns for the multi-level
		// checkbox.
		panelFields.add( labField1, c2 );
		c2.gridx++;
		panelFields.add( txtField1, c2 );
		c2.gridx = 0;
		c2.gridy++;
		c2.gridwidth = 2;
		panelFields.add( chbxMultiLevelClustering, c2 );
		panelFields.setBorder( BorderFactory.createTitledBorder( es?"Par\ufffdmetros":"Parameters" ) );
		
		// Shown in the MCL panel; its state decides both whether the kernel panel is visible and
		// whether the kernel parameters are parsed at Run.
		chbxUseKernel= new JCheckBox( es?"Usar Kernel":"Use Kernel" );
		chbxMultiLevelClustering2 = new JCheckBox( es?"Clustering Multi-Nivel":"Multi-Level Clustering" );
		chbxMultiLevelClustering2.addActionListener( this );
		
		
		panelFieldsMCL = new JPanel();
		panelFieldsMCL.setLayout( new GridBagLayout() );
		c2 = new GridBagConstraints();
		
		c2.gridx = 0;
		c2.gridy = 0;
		c2.anchor = GridBagConstraints.WEST;
		c2.gridwidth = 1;
		c2.insets = new Insets( 2, 2, 2, 2 );
		
		// Each row pairs a label with its field in columns 0 and 1; the radio buttons and
		// checkboxes below span both columns.
		panelFieldsMCL.add( new JLabel( "Gamma" ), c2 );
		c2.gridx++;
		panelFieldsMCL.add( txtGamma, c2 );
		c2.gridx = 0;
		c2.gridy++;
		panelFieldsMCL.add( new JLabel( "Loop Gain" ), c2 );
		c2.gridx++;
		panelFieldsMCL.add( txtLoopGain, c2 );
		c2.gridx = 0;
		c2.gridy++;
		panelFieldsMCL.add( new JLabel( "Max Residual" ), c2 );
		c2.gridx++;
		panelFieldsMCL.add( txtMaxResidual, c2 );
		c2.gridx = 0;
		c2.gridy++;
		panelFieldsMCL.add( new JLabel( "Max Zero" ), c2 );
		c2.gridx++;
		panelFieldsMCL.add( txtMaxZero, c2 );
		c2.gridx = 0;
		c2.gridy++;
		c2.gridwidth = 2;
		panelFieldsMCL.add( radioConnectivity, c2 );
		c2.gridx = 0;
		c2.gridy++;
		c2.gridwidth = 2;
		panelFieldsMCL.add( radioSimilarities, c2 );
		c2.gridx = 0;
		c2.gridy++;
		c2.gridwidth = 2;
		panelFieldsMCL.add( chbxUseKernel, c2 );
		c2.gridx = 0;
		c2.gridy++;
		c2.gridwidth = 2;
		panelFieldsMCL.add( chbxMultiLevelClustering2, c2 );

		panelFieldsMCL.setBorder( BorderFactory.createTitledBorder( es?"Par\ufffdmetros":"Parameters" ) );

		// Parámetros del kernel
		chbxUseKernel.addActionListener( this );
		
		txtC = new JTextField( 7 );
		txtC.setHorizontalAlignment( JTextField.CENTER );
		// Default 1 for both kernel parameters; these must stay above zero to pass the kernel
		// check at Run.
		txtC.setText( "1" );
		txtSigma = new JTextField( 7 );
		txtSigma.setHorizontalAlignment( JTextField.CENTER );
		txtSigma.setText( "1" );
		txtNumClusters = new JTextField( 7 );
		txtNumClusters.setText( "1" );
		txtNumClusters.setHorizontalAlignment( JTextField.CENTER );
		
		labParamSpectralSigma = new JLabel( "sigma" );
		labParamSpectralC = new JLabel( "c" );
		
		radioGaussianKernel = new JRadioButton( es?"Kernel Gaussiano":"Gaussian Kernel" );
		// The tooltip gives the Gaussian form that sigma parameterises; the inverse quadratic form
		// below uses c instead.
		radioGaussianKernel.setToolTipText( "k(a,b) = exp((-1*(a-b)^2)/(2*sigma^2))" );
		radioGaussianKernel.setSelected( true );
		
		radioInverseQuadKernel = new JRadioButton( es?"Kernel Cuad. Inv.":"Gaussian Inv. Quad." );
		radioInverseQuadKernel.setToolTipText( "k(a,b) = 1 / sqrt((a-b)^2+c)" );

		radioConnectivitySpectral = new JRadioButton( es?"Usar Conectividad":"Use Connectivity" );
		radioSimilaritiesSpectral = new JRadioButton( es?"Usar Similaridades":"Use Similarities" );
		radioSimilaritiesSpectral.setSelected( true );
		
		// Add them to a button group
		ButtonGroup gr2 = new ButtonGroup();
		gr2.add( radioConnectivity );
		gr2.add( radioSimilarities );
		
		// Add them to a button group
		ButtonGroup gr3 = new ButtonGroup();
		// Keeps the two kernels mutually exclusive, with Gaussian the default.
		gr3.add( radioGaussianKernel );
		gr3.add( radioInverseQuadKernel );
				
		// Add them to a button group
		ButtonGroup gr4 = new ButtonGroup();
		gr4.add( radioConnectivitySpectral );
		gr4.add( radioSimilaritiesSpectral );
		
		// Kernel radio clicks go to the branch that swaps the sigma and c fields.
		radioGaussianKernel.addActionListener( this );
		radioInverseQuadKernel.addActionListener( this );
		
		
		panelFieldsKernel = new JPanel();
		panelFieldsKernel.setLayout( new GridBagLayout() );
		c2 = new GridBagConstraints();
		
		c2.gridx = 0;
		c2.gridy = 0;
		c2.anchor = GridBagConstraints.WEST;
		c2.gridwidth = 1;
		c2.insets = new Insets( 2, 2, 2, 2 );
		
		c2.gridx = 0;
		c2.gridy++;
		c2.gridwidth = 2;
		panelFieldsKernel.add( radioGaussianKernel, c2 );
		c2.gridy++;
		panelFieldsKernel.add( radioInverseQuadKernel, c2 );
		
		c2.gridx = 0;
		c2.gridy++;
		c2.gridwidth = 1;
		panelFieldsKernel.add( labParamSpectralSigma, c2 );
		c2.gridx++;
		panelFieldsKernel.add( txtSigma, c2 );
		c2.gridx = 0;
		c2.gridy++;
		panelFieldsKernel.add( labParamSpectralC, c2 );
		c2.gridx++;
		panelFieldsKernel.add( txtC, c2 );
		
		panelFieldsKernel.setBorder( BorderFactory.createTitledBorder( es?"Kernel":"Kernel" ) );
		
		// Initial state for the default Gaussian kernel: sigma shown and c hidden; the same four
		// lines in actionPerformed must stay consistent with these.
		labParamSpectralSigma.setVisible( radioGaussianKernel.isSelected() );
		txtSigma.setVisible( radioGaussianKernel.isSelected() );
		labParamSpectralC.setVisible( !radioGaussianKernel.isSelected() );
		txtC.setVisible( !radioGaussianKernel.isSelected() );
		
		// Boton ejecutar
		butRun = new JButton( es?"Ejecutar":"Run" );
		butRun.addActionListener( this );
		
		
		// Multi-level panel
		txtNumLevels = new JTextField( 7 );
		txtNumLevels.setHorizontalAlignment( JTextField.CENTER );
		txtNumLevels.setText( "1" );
		
		// The default Unsupervised choice leaves the level count at Integer.MAX_VALUE at Run; only
		// Predefined reads txtNumLevels.
		radioUnlimitedLevels = new JRadioButton( es?"Multi-Nivel sin supervisi\ufffdn":"Unsupervised Multi-Level" );
		radioNumLevels = new JRadioButton( es?"# de Niveles Predefinido":"Predefined # of Levels" );
		radioUnlimitedLevels.setSelected( true );
		radioUnlimitedLevels.addActionListener( this );
		radioNumLevels.addActionListener( this );
		
		ButtonGroup group4 = new ButtonGroup();
		group4.add( radioNumLevels );
		group4.add( radioUnlimitedLevels );
		
		panelMultiLevelClustering = new JPanel();
		panelMultiLevelClustering.setLayout( new GridBagLayout() );
		GridBagConstraints c4 = new GridBagConstraints();
		c4.anchor = GridBagConstraints.CENTER;
		c4.gridx = 0;
		c4.gridy = 0;
		panelMultiLevelClustering.add( radioUnlimitedLevels, c4 );
		c4.gridy++;
		panelMultiLevelClustering.add( radioNumLevels, c4 );
		c4.gridy++;
		// The level field sits under the two radios and is shown only while Predefined is
		// selected.
		panelMultiLevelClustering.add( txtNumLevels, c4 );
		
		panelMultiLevelClustering.setBorder( BorderFactory.createTitledBorder( "Multi-Level" ) );

		// Organizar diálogo
		setLayout( new GridBagLayout() );
		GridBagConstraints c3 = new GridBagConstraints();
		c3.anchor = GridBagConstraints.CENTER;
		c3.gridx = 0;
		c3.gridy = 0;
		c3.insets = new Insets( 5, 5, 5, 5 );
		
		add( panelAlgorithm, c3 );
		c3.gridy++;
		add( panelFields, c3 );
		c3.gridy++;
		add( panelFieldsMCL, c3 );
		c3.gridy++;
		add( panelFieldsKernel, c3 );
		c3.gridy++;
		add( panelMultiLevelClustering, c3 );
		c3.gridy++;
		add( butRun, c3 );
		
		// Packing with panelFields hidden but the MCL, kernel and multi-level panels visible gives
		// the dialog their combined size. The width is then widened by 60 pixels and fixed as the
		// preferred size. actionPerformed never repacks, so this size holds while panels are
		// swapped.
		panelFields.setVisible( false );
		pack();
		
		setSize( getWidth() + 60, getHeight() );
		setPreferredSize( new Dimension( getWidth(), getHeight() ) );
		
		// Swaps to the K-Medoids layout: count field and multi-level checkbox visible, and all
		// MCL, kernel and level panels hidden until their options are chosen.
		panelFields.setVisible( true );
		panelFieldsMCL.setVisible( false );
		panelFieldsKernel.setVisible( false );
		panelMultiLevelClustering.setVisible( false );
		txtNumLevels.setVisible( false );
		chbxMultiLevelClustering.setVisible( radioKMedoids.isSelected() );
		
		// Centers the dialog over the owning window.
		setLocationRelativeTo( principal );
	}

	@Override
	public void actionPerformed( ActionEvent event )
	{
		// Controls are identified by reference comparison, so each branch below matches specific
		// component fields.
		Object source = event.getSource();
		
		// Run for Edge Betweenness, K-Medoids or Weak Component.
		if( source == butRun && !radioMCL.isSelected( ) )
		{
			// Stays 0 for Weak Component, which does not use the field.
			int field1 = 0;
	
			boolean ok = false;
			
			// Weak Component needs no parameter, so only the other two parse txtField1.
			if( !radioWeakComponent.isSelected( ) )
			{
				try
				{
					// Edge betweeness y K-medoids
					if( txtField1.getText( ).trim( ).equals( "" ) )
						throw new Exception( );
					// Leading and trailing spaces are trimmed, so " 5 " gives 5. Text such as
					// "abc" or "3.5" throws NumberFormatException, and "0" or "-2" is rejected
					// below. All of these fall into the same catch.
					field1 = Integer.parseInt( txtField1.getText( ).trim( ) );
					if( field1 <= 0 )
						throw new Exception( );
					ok = true;
				}
				catch( Exception e )
				{
					// On error ok stays false, no algorithm runs, and the dialog stays open for
					// correction.
					JOptionPane.showMessageDialog( this, es?"Par\ufffdmetros inv\ufffdlidos. Todos deben ser mayores a 0.":"Invalid parameters. All must be greater than 0.", "Error", JOptionPane.ERROR_MESSAGE );
				}
			}
			else
			{
				ok = true;
			}
			
			if( ok && radioEdgeBetweenness.isSelected() )
			{
				// The same count field is read as the number of edges to remove, matching the
				// label set when this algorithm is selected.
				principal.edgeBetweennessClustering( field1 );
				dispose();
			}
			else if( ok && radioWeakComponent.isSelected() )
			{
				principal.weakComponentClustering();
				dispose();
			}
			else if( ok && radioKMedoids.isSelected() )
			{
				// Integer.MAX_VALUE stands for unsupervised depth; it is replaced only when a
				// predefined level count is both requested and valid.
				int numNiveles = Integer.MAX_VALUE;
				boolean okiez = true;
				// Levels are parsed only for Predefined with the K-Medoids checkbox ticked. For
				// example, "3" gives 3, while "0" or "x" shows an error and skips the run.
				if( radioNumLevels.isSelected() && chbxMultiLevelClustering.isSelected() )
				{
					try
					{
						numNiveles = Integer.parseInt( txtNumLevels.getText( ).trim( ) );
						if( numNiveles < 1 )
							throw new Exception( );
					}
					catch( Exception e )
					{
						okiez = false;
						JOptionPane.showMessageDialog( this, es?"N\ufffdmero inv\ufffdlido de niveles":"Invalid number of levels", "Error", JOptionPane.ERROR_MESSAGE );
					}
				}
				
				if( okiez )
				{
					boolean tooMany = false;
					try
					{
						// The cluster count may not exceed the number of vertices in the graph
						// returned by getGrafo(true). For example, 12 clusters on a 10-vertex
						// graph is rejected. Any other exception, such as one from the
						// kMedoidsClustering call, is reported with its own description.
						if( field1 > principal.getMundo().getGrafo( true ).vertexSet().size() )
						{
							// The flag lets the catch tell this rejection apart from exceptions
							// thrown by the graph lookup or the clustering call.
							tooMany = true;
							throw new Exception();
						}
						
						// Level argument: checkbox off gives 1. Checkbox on with Predefined "4"
						// gives 4, and with Unsupervised it gives Integer.MAX_VALUE.
						principal.kMedoidsClustering( field1, null, null, chbxMultiLevelClustering.isSelected() ? numNiveles : 1 );
						dispose();
					}
					catch( Exception e )
					{
						if( tooMany )
							JOptionPane.showMessageDialog( this, es?"N\ufffdmero inv\ufffdlido de clusters (demasiados)":"Invalid number of clusters (too many)", "Error", JOptionPane.ERROR_MESSAGE );
						else
						{
							// Any other failure is printed and shown by its toString, and the
							// dialog stays open.
							e.printStackTrace();
							JOptionPane.showMessageDialog( this, e.toString(), "Error", JOptionPane.ERROR_MESSAGE );
						}
					}
				}
			}
		}
		else if( source == butRun && radioMCL.isSelected( ) )
		{
			// c and sigma start at 1 and keep that value unless the matching kernel is in use, so
			// the unused one passes the positivity check.
			double gamma = 0;
			double loopGain = 0;
			double maxZero = 0;
			double maxResidual = 0;
			boolean ok = false;
			double c = 1;
			double sigma = 1;
			
			try
			{
				// Empty fields are rejected explicitly; non-numeric text is rejected through
				// parseDouble's exception in the same catch.
				if( txtGamma.getText( ).trim( ).equals( "" )  || 
					txtLoopGain.getText( ).trim( ).equals( "" ) ||
					txtMaxResidual.getText( ).trim( ).equals( "" ) ||
					txtMaxZero.getText( ).trim( ).equals( "" ) )
					throw new Exception( );
				
				gamma = Double.parseDouble( txtGamma.getText( ).trim( ) );
				loopGain = Double.parseDouble( txtLoopGain.getText( ).trim( ) );
				maxResidual = Double.parseDouble( txtMaxResidual.getText( ).trim( ) );
				maxZero = Double.parseDouble( txtMaxZero.getText( ).trim( ) );
				
				// Zero is allowed for these four, so a loop gain of 0 passes while a gamma of -1
				// fails.
				if( gamma < 0 || loopGain < 0 || maxZero < 0 || maxResidual < 0 )
					throw new Exception( );
				
				// Only the chosen kernel's parameter is parsed. With Gaussian selected and sigma
				// "0", sigma becomes 0 and the check below fails, while c stays 1.
				if( radioInverseQuadKernel.isSelected( ) && chbxUseKernel.isSelected( ) )
					c = Double.parseDouble( txtC.getText( ).trim( ) );
				
				if( radioGaussianKernel.isSelected( ) && chbxUseKernel.isSelected( ) )
					sigma = Double.parseDouble( txtSigma.getText( ).trim( ) );
				
				// Both values are tested, which is sound only because the unparsed one keeps its
				// default of 1.
				if( chbxUseKernel.isSelected( ) && (sigma <= 0 || c <= 0) )
					throw new Exception( );
				
				ok = true;
				
			}
			catch( Exception e )
			{
				JOptionPane.showMessageDialog( this, es?"Par\ufffdmetros inv\ufffdlidos.\n" +
						"1. Sigma y c deben ser mayores a cero (si usa un kernel).\n" +
						"2.Todos los otros deben ser mayores o iguales a 0.":"Invalid parameters.\n"+
						"1. Sigma and c must be greater than zero (when using a kernel).\n"+
						"2. All the other ones must be greater or equal to 0.", "Error", JOptionPane.ERROR_MESSAGE );
			}
			
			if( ok )
			{
				boolean okiez = true;
				int numNiveles = Integer.MAX_VALUE;
				// Same level rule as for K-Medoids, but it is gated by the MCL copy of the
				// multi-level checkbox.
				if( radioNumLevels.isSelected() && chbxMultiLevelClustering2.isSelected() )
				{
					try
					{
						numNiveles = Integer.parseInt( txtNumLevels.getText( ).trim( ) );
						if( numNiveles < 1 )
							throw new Exception( );
					}
					catch( Exception e )
					{
						okiez = false;
						JOptionPane.showMessageDialog( this, es?"N\ufffdmero inv\ufffdlido de niveles":"Invalid number of levels", "Error", JOptionPane.ERROR_MESSAGE );
					}
				}
				
				if( okiez )
				{
					// Kernel type is passed as 0 for Gaussian and 1 for inverse quadratic; c and
					// sigma are both passed whichever kernel is chosen.
					principal.MCL(
							null,
							null,
							null, 
							chbxMultiLevelClustering2.isSelected() ? numNiveles : 1, /* # niveles */
							radioConnectivity.isSelected(), /* usar conectividad */
							maxResidual, /* maxResidual */
							gamma, /* gamma */
							loopGain, /* loopGain */
							maxZero, /* maxZero */
							chbxUseKernel.isSelected( ), /* usar kernel */
							radioGaussianKernel.isSelected( ) ? 0 : 1, /* kernel gaussiano vs kernel cuadr. inv. */
							c,
							sigma
					);
					dispose();
				}
			}			
		}
		else if( source == radioGaussianKernel || source == radioInverseQuadKernel )
		{
			// Keeps only the parameter of the selected kernel visible, mirroring the constructor's
			// initial state.
			labParamSpectralSigma.setVisible( radioGaussianKernel.isSelected() );
			txtSigma.setVisible( radioGaussianKernel.isSelected() );
			labParamSpectralC.setVisible( !radioGaussianKernel.isSelected() );
			txtC.setVisible( !radioGaussianKernel.isSelected() );
		}
		else
		{
			// Every other event comes from an algorithm radio, a multi-level checkbox, the kernel
			// checkbox or a level radio. Visibility is first reset to the base layout and then
			// opened up for the selected algorithm.
			chbxMultiLevelClustering.setVisible( radioKMedoids.isSelected() );
			panelFieldsMCL.setVisible( false );
			panelFields.setVisible( true );
			panelFieldsKernel.setVisible( false );
			panelMultiLevelClustering.setVisible( false );
			
			if( radioKMedoids.isSelected() )
			{
				labField1.setText( es?"# Clusters":"# Clusters" );
				
				// The multi-level panel appears only when its checkbox is ticked, and the level
				// field only under Predefined.
				panelMultiLevelClustering.setVisible( chbxMultiLevelClustering.isSelected() );
				txtNumLevels.setVisible( radioNumLevels.isSelected() );
			}
			else if( radioEdgeBetweenness.isSelected() )
			{
				// Edge Betweenness reuses the count field, relabelled as edges to remove.
				labField1.setText( es?"# Arcos a eliminar":"# Edges to remove" );
			}
			else if( radioWeakComponent.isSelected() )
			{
				// Weak Component has no parameters, so no parameter panel is shown.
				panelFields.setVisible( false );
			}
			else if( radioMCL.isSelected() )
			{
				panelFields.setVisible( false );
				panelFieldsMCL.setVisible( true );
				// The kernel and multi-level panels follow the MCL checkboxes, so switching back
				// to MCL restores the earlier choices.
				panelFieldsKernel.setVisible( chbxUseKernel.isSelected() );
				panelMultiLevelClustering.setVisible( chbxMultiLevelClustering2.isSelected() );
				txtNumLevels.setVisible( radioNumLevels.isSelected() );
			}
		}
	}
}
