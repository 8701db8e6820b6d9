/*
 * Collects the user's clustering choices in a modal dialog and runs the chosen algorithm on the
 * selected spreadsheet series. The constructor builds one check box per series, the algorithm and
 * parameter panels, and a Run button, and registers the dialog as the listener for all of them.
 * actionPerformed either toggles which panels are visible or, on Run, validates the inputs. It
 * then builds a ClusteringInput through getData and hands it to the main window's k-medoids,
 * k-means or spectral method. For the dendrogram it instead writes pairwise distances to a
 * temporary file for Dendrograma. Check box positions must match the order of the main window's
 * series list, because getData looks series up by those indices.
 */
package spreadsheet.interfaz;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.PrintWriter;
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

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;
import net.sf.javaml.distance.EuclideanDistance;

import simulacion.interfaz.Idioma;

import spreadsheet.mundo.ClusteringInput;
import spreadsheet.mundo.Serie;

/**
 * Create a dialog windows with options for clustering
 */
public class ClusteringDialog extends JDialog implements ActionListener{

	/**
	 * serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Idioma
	 */
	private boolean es = Idioma.isEs();
	
	/**
	 * Main window
	 */
	private InterfazSpreadsheet principal;
	
	/**
	 * Radio button for k-medoids algorithm
	 */
    private JRadioButton radioKMedoids;

    /**
     * Radio button for k-means algorithm
     */
    private JRadioButton radioKMeans;

    /**
     * Radio button for spectral clustering
     */
    private JRadioButton radioSpectral;

    /**
     * Radio button for dendrogram
     */
    private JRadioButton radioDendrogram;
    
    /**
     * Labels of the first panel fields
     */
    private JLabel labField1;
    
    /**
     * First field of the first panel
     */
    private JTextField txtField1;
    
    /**
     * First panel
     */
    private JPanel panelFields;
    
    /**
     * Panel for the kernel of the spectral clustering
     */
    private JPanel panelFieldsKernel;
    
    /**
     * Button to execute the clustering
     */
    private JButton butRun;

    /**
     * First parameter of the spectral clustering
     */
    private JTextField txtC;
    
    /**
     * Second parameter of the spectral clustering
     */
    private JTextField txtSigma;
    
    /**
     * Number of clusters
     */
    private JTextField txtNumClusters;
    
    /**
     * Second parameter label of the spectral clustering
     */
    private JLabel labParamSpectralSigma;
    
    /**
     * First parameter label of the spectral clustering
     */
    private JLabel labParamSpectralC;
    
    /**
     * Gaussian kernel
     */
    private JRadioButton radioGaussianKernel;
    
    /**
     * Inverse Quadratic Kernel
     */
    private JRadioButton radioInverseQuadKernel;
    
    /**
     * Multi-level clustering selection check box
     */
    private JCheckBox chbxMultiLevelClustering;
    
    /**
     * Hierarchical clustering panel
     */
    private JPanel panelMultiLevelClustering;
    
    /**
     * Text field to determine the number of hierarchical levels for the clustering
     */
    private JTextField txtNumLevels;
    
    /**
     * Unlimited levels selection radio button
     */
    private JRadioButton radioUnlimitedLevels;
    
    /**
     * Limited levels selection radio button
     */
    private JRadioButton radioNumLevels;
    
    /**
     * Series selection check box
     */
    private ArrayList<JCheckBox> chbxSeries;
    
    /**
     * Creates a clustering dialog
     * @param principal Main window for this dialog
     */
    public ClusteringDialog(InterfazSpreadsheet principal)
    {
    	// The stored main window is used twice: here to read the series names for the check boxes,
    	// and later in actionPerformed to fetch series data and to start the clustering runs.
    	this.principal = principal;
    	setTitle(es ? "Clustering" : "Clustering");
    	// Being modal, the dialog blocks input to the main window while it is shown. It is
    	// disposed on close and after every successful run, so each clustering needs a new
    	// instance.
    	setModal(true);
    	setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    	
    	radioKMedoids = new JRadioButton("K-Medoids");
    	radioKMedoids.setToolTipText("<html>K-medoids is a clustering algorithm that is very much like k-means.<br> The main difference between the two algorithms is the cluster center they use.<br> K-means uses the average of all instances in a cluster, while k-medoids uses the instance that is the closest to the mean,<br> i.e. the most 'central' point of the cluster.</html>");
    	radioKMeans = new JRadioButton("K-Means");
    	radioKMeans.setToolTipText("<html>Similar to the expectation-maximization algorithm for mixtures of Gaussians<br> in that they both attempt to find the centers of natural clusters in the data<br> as well as in the iterative refinement approach employed by both algorithms.</html>");
    	radioSpectral = new JRadioButton("Spectral");
    	radioSpectral.setToolTipText("NJW Clustering Method");
    	radioDendrogram = new JRadioButton("Dendrogram/Hierarchical");
    	
    	// The group keeps exactly one algorithm selected. K-Medoids is preselected, which matches
    	// the panel visibility set at the end of the constructor.
    	ButtonGroup g = new ButtonGroup();
    	g.add(radioDendrogram);
    	g.add(radioKMedoids);
    	g.add(radioKMeans);
    	g.add(radioSpectral);
    	radioKMedoids.setSelected(true);
    	// All four algorithm buttons report to this dialog. Because the source is not butRun, they
    	// land in the final else branch of actionPerformed, which recomputes which panels are
    	// visible.
    	radioKMedoids.addActionListener(this);
    	radioSpectral.addActionListener(this);
    	radioKMeans.addActionListener(this);
    	radioDendrogram.addActionListener(this);
    	
    	JPanel panelAlgorithm = new JPanel();
    	panelAlgorithm.setLayout(new GridBagLayout());
    	GridBagConstraints c = new GridBagConstraints();
    	c.anchor = GridBagConstraints.WEST;
    	c.gridy = 0;
    	c.gridx = 0;
    	panelAlgorithm.add(radioDendrogram,c);
    	c.gridy++;
    	panelAlgorithm.add(radioKMeans,c);
    	c.gridy++;
    	panelAlgorithm.add(radioKMedoids,c);
    	c.gridy++;
    	panelAlgorithm.add(radioSpectral,c);
    	panelAlgorithm.setBorder(BorderFactory.createTitledBorder(es ? "Algoritmo" : "Algorithm"));
    	
    	labField1 = new JLabel(es ? "# Clusters" : "# Clusters");
    	txtField1 = new JTextField(7);
    	txtField1.setHorizontalAlignment(JTextField.CENTER);
    	
    	chbxMultiLevelClustering = new JCheckBox(es ? "Clustering Multi-Nivel" : "Multi-Level Clustering");
    	// Toggling this box also goes through the visibility branch, which shows the multi-level
    	// panel only while the box is ticked and a k-means, k-medoids or spectral algorithm is
    	// selected.
    	chbxMultiLevelClustering.addActionListener(this);
    	
    	panelFields = new JPanel();
    	panelFields.setLayout(new GridBagLayout());
    	GridBagConstraints c2 = new GridBagConstraints();
    	c2.gridx = 0;
    	c2.gridy = 0;
    	c2.anchor = GridBagConstraints.WEST;
    	c2.gridwidth = 1;
    	c2.insets = new Insets(2, 2, 2, 2);
    	panelFields.add(labField1,c2);
    	c2.gridx++;
    	panelFields.add(txtField1,c2);
    	c2.gridx = 0;
    	c2.gridy++;
    	c2.gridwidth = 2;
    	panelFields.add(chbxMultiLevelClustering,c2);
    	panelFields.setBorder(BorderFactory.createTitledBorder(es ? "Par\ufffdmetros" : "Parameters"));
    	
    	
    	txtC = new JTextField(7);
    	txtC.setHorizontalAlignment(JTextField.CENTER);
    	txtC.setText("1");
    	
    	txtSigma = new JTextField(7);
    	txtSigma.setHorizontalAlignment(JTextField.CENTER);
    	txtSigma.setText("1");
    	
    	txtNumClusters = new JTextField(7);
    	txtNumClusters.setText("1");
    	txtNumClusters.setHorizontalAlignment(JTextField.CENTER);
    	
    	
    	labParamSpectralSigma = new JLabel("sigma");
    	labParamSpectralC = new JLabel("c");
    	
    	radioGaussianKernel = new JRadioButton(es ? "Kernel Gaussiano" : "Gaussian Kernel");
    	radioGaussianKernel.setToolTipText("k(a,b) = exp((-1*(a-b)^2)/(2*sigma^2))");
    	radioGaussianKernel.setSelected(true);
    	radioInverseQuadKernel = new JRadioButton(es ? "Kernel Cuad. Inv." : "Gaussian Inv. Quad.");
    	radioInverseQuadKernel.setToolTipText("k(a,b) = 1 / sqrt((a-b)^2+c)");
    	// Only one kernel can be active. actionPerformed reads only the parameter of the selected
    	// kernel (sigma for Gaussian, c for inverse quadratic) and leaves the other at its default
    	// of 1.
    	ButtonGroup gr3 = new ButtonGroup();
    	gr3.add(radioGaussianKernel);
    	gr3.add(radioInverseQuadKernel);
    	
    	radioGaussianKernel.addActionListener(this);
    	radioInverseQuadKernel.addActionListener(this);
    	
    	panelFieldsKernel = new JPanel();
    	panelFieldsKernel.setLayout(new GridBagLayout());
    	c2 = new GridBagConstraints();
    	c2.gridx = 0;
    	c2.gridy = 0;
    	c2.anchor = GridBagConstraints.WEST;
    	c2.gridwidth = 1;
    	c2.insets = new Insets(2, 2, 2, 2);
    	c2.gridx = 0;
    	c2.gridy++;
    	c2.gridwidth = 2;
    	panelFieldsKernel.add(radioGaussianKernel,c2);
    	c2.gridy++;
    	panelFieldsKernel.add(radioInverseQuadKernel,c2);
    	c2.gridx = 0;
    	c2.gridy++;
    	c2.gridwidth = 1;
    	panelFieldsKernel.add(labParamSpectralSigma,c2);
    	c2.gridx++;
    	panelFieldsKernel.add(txtSigma,c2);
    	c2.gridx = 0;
    	c2.gridy++;
    	panelFieldsKernel.add(labParamSpectralC,c2);
    	c2.gridx++;
    	panelFieldsKernel.add(txtC,c2);
    	panelFieldsKernel.setBorder(BorderFactory.createTitledBorder(es ? "Kernel" : "Kernel"));
    	// With the Gaussian kernel preselected, only sigma and its label start out visible. The
    	// same four calls are repeated in actionPerformed whenever a kernel button is clicked.
    	labParamSpectralSigma.setVisible(radioGaussianKernel.isSelected());
    	txtSigma.setVisible(radioGaussianKernel.isSelected());
    	labParamSpectralC.setVisible(!radioGaussianKernel.isSelected());
    	txtC.setVisible(!radioGaussianKernel.isSelected());
    	
    	butRun = new JButton(es ? "Ejecutar" : "Run");
    	butRun.addActionListener(this);
    	
    	txtNumLevels = new JTextField(7);
    	txtNumLevels.setHorizontalAlignment(JTextField.CENTER);
    	txtNumLevels.setText("1");
    	radioUnlimitedLevels = new JRadioButton(es ? "Multi-Nivel sin supervisi\ufffdn" : "Unsupervised Multi-Level");
    	radioNumLevels = new JRadioButton(es ? "# de Niveles Predefinido" : "Predefined # of Levels");
    	// Unsupervised is the default, and in that mode actionPerformed passes Integer.MAX_VALUE
    	// as the level count. txtNumLevels is read only when the predefined radio and the
    	// multi-level box are both selected.
    	radioUnlimitedLevels.setSelected(true);
    	radioUnlimitedLevels.addActionListener(this);
    	radioNumLevels.addActionListener(this);
    	
    	ButtonGroup group4 = new ButtonGroup();
    	group4.add(radioNumLevels);
    	group4.add(radioUnlimitedLevels);
    	
    	panelMultiLevelClustering = new JPanel();
    	panelMultiLevelClustering.setLayout(new GridBagLayout());
    	GridBagConstraints c4 = new GridBagConstraints();
    	c4.anchor = GridBagConstraints.CENTER;
    	c4.gridx = 0;
    	c4.gridy = 0;
    	panelMultiLevelClustering.add(radioUnlimitedLevels,c4);
    	c4.gridy++;
    	panelMultiLevelClustering.add(radioNumLevels,c4);
    	c4.gridy++;
    	panelMultiLevelClustering.add(txtNumLevels,c4);
    	panelMultiLevelClustering.setBorder(BorderFactory.createTitledBorder("Multi-Level"));
    	
    	// The i-th check box corresponds to the i-th series returned by darSeries at this moment.
    	// actionPerformed collects the indices of ticked boxes, and getData resolves those same
    	// indices against the series list.
    	chbxSeries = new ArrayList<JCheckBox>();
    	for(Serie s : principal.getMundo().darSeries())
    	{
    		chbxSeries.add(new JCheckBox(s.getNombre()));
    	}
    	// The constraints object from the algorithm panel is reused, so every field it set earlier
    	// is overwritten before the new panel is filled.
    	c.gridx = 0;
    	c.gridy = 0;
    	c.gridwidth = 2;
    	c.anchor = GridBagConstraints.CENTER;
    	JPanel temp = new JPanel();
    	temp.setLayout(new GridBagLayout());
    	temp.setBorder(BorderFactory.createTitledBorder(""));
    	c.gridx = 0;
    	c.gridy = 0;
    	c.gridwidth = 2;
    	temp.add(new JLabel(es ? "Dimensiones de Clustering" : "Clustering Dimensions"),c);
    	
    	c.gridx = 0;
    	c.gridy++;
    	c.gridwidth = 1;
    	c.anchor = GridBagConstraints.WEST;
    	// The boxes are laid out in two columns starting at row 1, under the title label. gridx
    	// alternates between 0 and 1, and gridy advances only after column 1 is filled. For three
    	// series this gives cells (0,1), (1,1) and (0,2).
    	for(JCheckBox chbx : chbxSeries)
    	{
    		temp.add(chbx,c);
    		if(c.gridx == 1)
    		{
    			c.gridy++;
    		}
    		c.gridx = (c.gridx+1)%2;
    	}
    	
    	setLayout(new GridBagLayout());
    	GridBagConstraints c3 = new GridBagConstraints();
    	c3.anchor = GridBagConstraints.CENTER;
    	c3.gridx = 0;
    	c3.gridy = 0;
    	c3.insets = new Insets(5, 5, 5, 5);
    	add(temp,c3);
    	c3.gridy++;
    	add(panelAlgorithm,c3);
    	c3.gridy++;
    	add(panelFields,c3);
    	c3.gridy++;
    	add(panelFieldsKernel,c3);
    	c3.gridy++;
    	add(panelMultiLevelClustering,c3);
    	c3.gridy++;
    	add(butRun,c3);
    	
    	// Packing happens while the kernel and multi-level panels are still visible, so the
    	// computed size already has room for them. They are hidden only afterwards, so showing
    	// them later does not require resizing. The extra 60 pixels widen the packed width.
    	pack();
    	setSize(getWidth()+60,getHeight());
    	setPreferredSize(new Dimension(getWidth(), getHeight()));
    	
    	// This initial state matches K-Medoids being selected: parameter panel shown, kernel and
    	// multi-level panels hidden.
    	panelFieldsKernel.setVisible(false);
    	panelMultiLevelClustering.setVisible(false);
    	txtNumLevels.setVisible(false);
    	chbxMultiLevelClustering.setVisible(true);
    	
    	setLocationRelativeTo(principal);
	}
	
    /**
     * Manages actions performed for this dialog
     */
	public void actionPerformed(ActionEvent event)
	{
		// Run is handled by one of three branches chosen by the selected algorithm. Any other
		// source falls through to the visibility logic at the end.
		Object source = event.getSource();
		if(source == butRun && (radioKMedoids.isSelected() || radioKMeans.isSelected()))
		{
			// ok becomes true only when the cluster count parses as a positive integer. An empty
			// field, text such as "abc" (NumberFormatException) or a value like "0" all reach the
			// same error message.
			int field1 = 0;
			boolean ok = false;
			
			try
			{
				if(txtField1.getText().trim().equals(""))
				{
					throw new Exception();
				}
				field1 = Integer.parseInt(txtField1.getText().trim());
				if(field1 <= 0)
				{
					throw new Exception();
				}
				ok = true;
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(this, es ? "Par\ufffdmetros inv\ufffdlidos. Todos deben ser mayores a 0." : "Invalid parameters. All must be greater than 0.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
			// The loop condition includes ok, so no series are collected after an invalid count,
			// and the later checks are skipped.
			ArrayList<Integer> seriesSeleccionadas = new ArrayList<Integer>();
			for(int i = 0; i < chbxSeries.size() && ok; i++)
			{
				if(chbxSeries.get(i).isSelected())
				{
					seriesSeleccionadas.add(i);
				}
			}
			if(seriesSeleccionadas.size() < 1 && ok)
			{
				ok = false;
				JOptionPane.showMessageDialog(this, es ? "Debe seleccionar una o m\ufffds series para el an\ufffdlisis" : "You need to select one or more series for the analysis", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
			// Verificación del número de niveles
			if(ok)
			{
				// Integer.MAX_VALUE stands for an unbounded number of levels. It is replaced only
				// when a predefined level count is requested and parses to at least 1.
				int numNiveles = Integer.MAX_VALUE;
				boolean okiez = true;
				if(radioNumLevels.isSelected() && chbxMultiLevelClustering.isSelected())
				{
					try
					{
						numNiveles = Integer.parseInt(txtNumLevels.getText().trim());
						if(numNiveles < 1)
							throw new Exception();
					}
					catch(Exception e)
					{
						okiez = false;
						JOptionPane.showMessageDialog(this, es ? "N\ufffdmero inv\ufffdlido de niveles" : "Invalid number of levels", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(okiez)
				{
					try {
						ClusteringInput ci = getData(seriesSeleccionadas);
						// The cluster count is checked against the length of the first row of the
						// input's data array. A count above it aborts with the "too many" message
						// before any algorithm runs.
						if(field1 > ci.getData()[0].length)
						{
							throw new Exception(es ? "N\ufffdmero inv\ufffdlido de clusters (demasiados)" : "Invalid number of clusters (too many)");
						}
						// When multi-level clustering is off, the level argument is 1. When it is
						// on, the argument is either the parsed count or Integer.MAX_VALUE.
						if(radioKMedoids.isSelected())
							principal.kMedoidsClustering(field1, ci.getDataset(), ci.getNombres(), null, chbxMultiLevelClustering.isSelected() ? numNiveles : 1);
						else if(radioKMeans.isSelected())
							principal.kMeansClustering(field1, ci.getDataset(), ci.getNombres(), null, chbxMultiLevelClustering.isSelected() ? numNiveles : 1);
						// The dialog closes only after the algorithm call returns normally. On any
						// exception it stays open so the user can correct the inputs.
						dispose();
					} catch (Exception e) 
					{
						// The message comes from getData, from the cluster-count check, or from
						// whatever the algorithm call throws. A NumberFormatException from
						// unparsable series data shows its own message here.
						JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		else if(source == butRun && radioSpectral.isSelected())
		{
			boolean ok = false;
			// Both kernel parameters start at 1. The parameter of the unselected kernel keeps this
			// value, so it always passes the greater-than-zero check below.
			double c = 1;
			double sigma = 1;
			
			int field1 = 0;
			try
			{
				if(txtField1.getText().trim().equals(""))
				{
					throw new Exception();
				}
				field1 = Integer.parseInt(txtField1.getText().trim());
				if(field1 <= 0)
				{
					throw new Exception();
				}
				
				// Only the field of the selected kernel is parsed. Text left in the hidden field
				// is ignored.
				if(radioInverseQuadKernel.isSelected())
				{
					c = Double.parseDouble(txtC.getText().trim());
				}
				
				if(radioGaussianKernel.isSelected())
				{
					sigma = Double.parseDouble(txtSigma.getText().trim());
				}
				
				// A sigma of 0 or negative, or a c of 0 or negative, fails here and is caught with
				// the same message as a bad cluster count.
				if(sigma <= 0 || c <= 0)
				{
					throw new Exception();
				}
				
				ok = true;
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(this, es ? "Par\ufffdmetros inv\ufffdlidos.\n1. El n\ufffdmero de clusters debe ser mayor a cero.\n2. Sigma y c deben ser mayores a cero (si usa un kernel)." : "Invalid parameters.\n1. The number of clusters must be greater than zero.\n2. Sigma and c must be greater than zero (when using a kernel).", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
			ArrayList<Integer> seriesSeleccionadas = new ArrayList<Integer>();
			for(int i = 0; i < chbxSeries.size() && ok; i++)
			{
				if(chbxSeries.get(i).isSelected())
				{
					seriesSeleccionadas.add(i);
				}
			}
			if(seriesSeleccionadas.size() < 1 && ok)
			{
				ok = false;
				JOptionPane.showMessageDialog(this, es ? "Debe seleccionar una o m\ufffds series para el an\ufffdlisis" : "You need to select one or more series for the analysis", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
			// Verificación del número de niveles
			if(ok)
			{
				// The level handling repeats the k-means/k-medoids branch exactly: MAX_VALUE for
				// unsupervised mode, a parsed value of at least 1 for predefined mode.
				int numNiveles = Integer.MAX_VALUE;
				boolean okiez = true;
				if(radioNumLevels.isSelected() && chbxMultiLevelClustering.isSelected())
				{
					try
					{
						numNiveles = Integer.parseInt(txtNumLevels.getText().trim());
						if(numNiveles < 1)
							throw new Exception();
					}
					catch(Exception e)
					{
						okiez = false;
						JOptionPane.showMessageDialog(this, es ? "N\ufffdmero inv\ufffdlido de niveles" : "Invalid number of levels", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
				
				if(okiez)
				{
					try {
						ClusteringInput ci = getData(seriesSeleccionadas);
						if(field1 > ci.getData()[0].length)
						{
							throw new Exception(es ? "N\ufffdmero inv\ufffdlido de clusters (demasiados)" : "Invalid number of clusters (too many)");
						}
						
						// The kernel is passed as an integer code, 1 for inverse quadratic and 0
						// for Gaussian, followed by both c and sigma regardless of which kernel
						// uses them.
						principal.spectralClustering(field1, ci.getDataset(), ci.getNombres(), null, chbxMultiLevelClustering.isSelected() ? numNiveles : 1,radioInverseQuadKernel.isSelected() ? 1 : 0,c,sigma);
						dispose();
					} catch (Exception e) 
					{
						JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		else if(source == butRun && radioDendrogram.isSelected())
		{
			// The dendrogram takes no numeric parameters, so the series selection is its only
			// validation.
			ArrayList<Integer> seriesSeleccionadas = new ArrayList<Integer>();
			for(int i = 0; i < chbxSeries.size(); i++)
			{
				if(chbxSeries.get(i).isSelected())
				{
					seriesSeleccionadas.add(i);
				}
			}
			boolean ok = true;
			if(seriesSeleccionadas.size() < 1 && ok)
			{
				ok = false;
				JOptionPane.showMessageDialog(this, es ? "Debe seleccionar una o m\ufffds series para el an\ufffdlisis" : "You need to select one or more series for the analysis", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
			if(ok)
			{
				try {
					ClusteringInput ci = getData(seriesSeleccionadas);
					Dataset data = ci.getDataset();
					EuclideanDistance ed = new EuclideanDistance();
					String nombres[] = ci.getNombres();
					
					// A new temporary file is created on every run, so no existing file is
					// touched.
					File f = File.createTempFile("temp", null);
					PrintWriter pw = new PrintWriter(f);
					
					// Later duplicates of each instance are removed from the dataset using
					// Instance.equals. The j-- re-examines the position that the following element
					// shifts into. Example: [a,b,a,a] loses index 2, then the new index 2, leaving
					// [a,b].
					for(int i = 0; i < data.size(); i++)
					{
						for(int j = i+1; j < data.size(); j++)
						{
							if(data.get(i).equals(data.get(j)))
							{
								data.remove(j);
								j--;
							}
						}
					}
					// Every unordered pair is written once with its Euclidean distance. For m
					// remaining instances this gives m(m-1)/2 lines, so 4 instances produce 6
					// lines, and a single instance produces none.
					for(int i = 0; i < data.size(); i++)
					{
						for(int j = i+1; j < data.size(); j++)
						{
							double d = ed.calculateDistance(data.get(i), data.get(j));
							// Each item is labelled with attribute k under series name k, for
							// example "(A=1.0:B=2.0)". This assumes every instance has one
							// attribute per selected series.
							String item1 = "("+nombres[0]+"="+((Instance) data.get(i)).value(0);
							String item2 = "("+nombres[0]+"="+((Instance) data.get(j)).value(0);
							for(int k = 1; k < nombres.length; k++)
							{
								item1+= ":"+nombres[k]+"="+((Instance) data.get(i)).value(k);
								item2+= ":"+nombres[k]+"="+((Instance) data.get(j)).value(k);
							}
							item1 += ")";
							item2 += ")";
							// Y además, se imprime el archivo
							if(i == 0 && j == 1)
							{
								pw.print(item1+" "+item2+" "+d);
							}
							else
							{
								pw.print("\n"+item1+" "+item2+" "+d);
							}
						}
					}
					pw.close();
					
					// The writer is closed before the file is handed to Dendrograma, so all lines
					// are flushed. The file is scheduled for deletion only when the JVM exits, not
					// immediately.
					Dendrograma.run(f);
					f.deleteOnExit();
					dispose();
				}
				catch(Exception e)
				{
					e.printStackTrace();
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		else
		{
			// Switching kernels only swaps the visible parameter (sigma or c). It leaves the other
			// panels unchanged.
			if(source == radioGaussianKernel || source == radioInverseQuadKernel)
			{
				labParamSpectralSigma.setVisible(radioGaussianKernel.isSelected());
		    	txtSigma.setVisible(radioGaussianKernel.isSelected());
		    	labParamSpectralC.setVisible(!radioGaussianKernel.isSelected());
		    	txtC.setVisible(!radioGaussianKernel.isSelected());
			}
			else
			{
				// Every other non-Run event first resets to a baseline (parameter panel shown,
				// kernel and multi-level panels hidden) and then re-enables what the selected
				// algorithm needs. This way no panel stays visible from a previously selected
				// algorithm.
				chbxMultiLevelClustering.setVisible(true);
				panelFields.setVisible(true);
				panelFieldsKernel.setVisible(false);
				panelMultiLevelClustering.setVisible(false);
				if(radioKMedoids.isSelected() || radioKMeans.isSelected())
				{
					labField1.setText(es ? "# Clusters" : "# Clusters");
					panelMultiLevelClustering.setVisible(chbxMultiLevelClustering.isSelected());
					txtNumLevels.setVisible(radioNumLevels.isSelected());
				}
				else if(radioSpectral.isSelected())
				{
					labField1.setText(es ? "# Clusters" : "# Clusters");
					panelFieldsKernel.setVisible(true);
					panelMultiLevelClustering.setVisible(chbxMultiLevelClustering.isSelected());
					txtNumLevels.setVisible(radioNumLevels.isSelected());
				}
				else if(radioDendrogram.isSelected())
				{
					// The dendrogram uses neither the cluster count nor multi-level options, so
					// the whole parameter panel is hidden. The multi-level panel stays hidden from
					// the baseline.
					panelFields.setVisible(false);
				}
			}
		}
	}
	
	/**
	 * Returns data to be used by the clustering algorithms
	 * @param seriesSeleccionadas Series selected
	 * @return Data to be used by the clustering algorithms
	 * @throws Exception If data is not available or it does not match
	 */
	private ClusteringInput getData(ArrayList<Integer> seriesSeleccionadas) throws Exception
	{
		// Callers guarantee at least one index. With an empty list, series.get(0) below would
		// throw IndexOutOfBoundsException, which the callers' catch would then display.
		ArrayList<Serie> series = new ArrayList<Serie>();
		for(Integer i : seriesSeleccionadas)
		{
			series.add(principal.getMundo().darSeries().get(i));
		}
		// The last element of each series is left out. A series with 5 entries gives n = 4 values
		// read from indices 0 to 3. Since n must exceed 1, a series needs at least 3 entries.
		int n = series.get(0).getDatos().size()-1;
		if(n <= 1)
		{
			throw new Exception(es ? "Las series involucradas en el clustering deben contar con por lo menos 2 datos" : "The series involved in the clustering process must contain at least two values");
		}
		String nombres[] = new String[series.size()];
		nombres[0] = series.get(0).getNombre();
		for(int i = 1; i < series.size(); i++)
		{
			nombres[i] = series.get(i).getNombre();
			// Every selected series must have the same entry count as the first. Any mismatch
			// aborts before any values are parsed.
			if(series.get(i).getDatos().size()-1 != n)
				throw new Exception(es ? "Todas las series involucradas en el clustering deben contar con la misma cantidad de datos" : "All the series involved in the clustering process must contain the same amount of data points");
		}
		// Rows are series and columns are data points: with 2 series and n = 4 the array is 2 by
		// 4.
		double data[][] = new double[series.size()][n];
		for(int i = 0; i < series.size(); i++)
		{
			for(int j = 0; j < n; j++)
			{
				// Each value is converted through its string form. Any entry whose text is not a
				// number throws NumberFormatException, which the callers report in an error
				// dialog.
				data[i][j] = Double.parseDouble(series.get(i).getDatos().get(j)+"");
			}
		}
		return new ClusteringInput(nombres, data);
	}
}
