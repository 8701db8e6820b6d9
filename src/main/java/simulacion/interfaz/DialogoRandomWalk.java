/*
 * Collects the settings for a two-dimensional random walk in a dialog, runs a RandomWalk and shows
 * each resulting path in a separate result window with a step table, an Excel export button and a
 * chart. The constructor builds the input form. actionPerformed checks the fields, configures the
 * RandomWalk, stores its list of walks in results and renders the walk at index simNum. The
 * prev/next buttons change simNum and rebuild the result window from the same results, so results,
 * simNum, mundo and temp2 are shared between clicks, and Start must have run before navigation
 * works. With boundaries and more than one walk, a histogram of steps to the boundary opens beside
 * the result.
 */
package simulacion.interfaz;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import net.torsavik.DialogoHistogramas;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import simulacion.mundo.DataPoint;
import simulacion.mundo.Direction;
import simulacion.mundo.ExcelExport;
import simulacion.mundo.RandomWalk;
import simulacion.mundo.Variable;

public class DialogoRandomWalk extends JDialog implements ActionListener {
	// Atributos
	private static final long serialVersionUID = 1L;
	private JButton butIniciar,butCancelar,butExcelExport,butSetStepSize;
	private JRadioButton radioN, radioS, radioW, radioE, radioNone, radioCircle, radioRectangle;
	private JTextField txtN,txtPright,txtCenterX,txtCenterY,txtRadio,txtMaxX,txtMaxY,txtMinX,txtMinY;
	/**
	 * Walks returned by the last RandomWalk.calculate call, one list of points per simulation;
	 * point 0 of each list is the starting position.
	 */
	private ArrayList<ArrayList<DataPoint>> results;
	/**
	 * Index into results of the walk currently shown; only the prev/next buttons and Start change
	 * it.
	 */
	private int simNum;
	/**
	 * Result window currently open; it is disposed and replaced each time prev/next rebuilds the
	 * view.
	 */
	private JDialog temp2;
	private JLabel labSimNum;
	private JButton butNext,butPrev;
	/**
	 * Simulation from the last Start, kept so that navigation and the chart can read its boundary
	 * settings.
	 */
	private RandomWalk mundo;
	private JLabel labN;
	/**
	 * Step-size setting shared with DialogoVariable, which edits this same object, so the next
	 * Start passes the edited value through darDistribucion.
	 */
	private Variable stepSize;
	/**
	 * Language flag read once at construction; every label and message picks its Spanish or
	 * English text from it.
	 */
	private boolean es=Idioma.isEs();
	// Métodos
	/**
	 * Constructor de la interfaz
	 */
	public DialogoRandomWalk(JFrame principal)
	{
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setTitle(es ? "Opciones de Simulaci\ufffdn":"Simulation Options");
		setLayout(new GridBagLayout());
		
		// The navigation buttons are created once and moved into each rebuilt result panel, so
		// their listeners and enabled state carry over between windows.
		butNext=new JButton(">>");
		butNext.addActionListener(this);
		butPrev=new JButton("<<");
		butPrev.addActionListener(this);
		
		stepSize=new Variable();stepSize.setParam1(1);
		// No listener is added here; a new export handler bound to the table on display is
		// attached each time a result is shown.
		butExcelExport=new JButton(es ? "Exportar a Excel":"Export to Excel");
		butIniciar=new JButton(es ? "Iniciar":"Start");
		butIniciar.addActionListener(this);
		butCancelar=new JButton(es ? "Cancelar":"Cancel");
		butCancelar.addActionListener(this);
		txtN=new JTextField(7);
		txtN.setHorizontalAlignment(JTextField.CENTER);
		txtN.setText("1");
		txtPright=new JTextField(7);
		txtPright.setHorizontalAlignment(JTextField.CENTER);
		txtPright.setText("0.5");
		radioN=new JRadioButton("N");
		radioS=new JRadioButton("S");
		radioE=new JRadioButton("E");
		radioW=new JRadioButton(es ? "O":"W");
		// The group keeps exactly one initial direction selected, with N selected by default.
		ButtonGroup g=new ButtonGroup();
		g.add(radioN);g.add(radioS);g.add(radioE);g.add(radioW);
		radioN.setSelected(true);
		JPanel panelTemp=new JPanel();
		panelTemp.setLayout(new FlowLayout());
		panelTemp.add(radioN);panelTemp.add(radioS);panelTemp.add(radioE);panelTemp.add(radioW);
		panelTemp.setBorder(BorderFactory.createTitledBorder(es ? "Direcci\ufffdn inicial":"Initial direction"));
		radioNone=new JRadioButton(es ? "Ninguna":"None");
		radioCircle=new JRadioButton(es ? "C\ufffdrculo":"Circle");
		radioRectangle=new JRadioButton(es ? "Rect./Banda (Dejar en blanco = +/- infinito)":"Rect./Band (Blank = +/- infinity)");
		radioNone.setSelected(true);
		ButtonGroup g2=new ButtonGroup();
		// Boundary choice group; its listeners only relabel the count field between steps and
		// simulations.
		g2.add(radioCircle);g2.add(radioRectangle);g2.add(radioNone);
		radioNone.addActionListener(this);
		radioRectangle.addActionListener(this);
		radioCircle.addActionListener(this);
		txtCenterX=new JTextField(7);
		txtCenterX.setHorizontalAlignment(JTextField.CENTER);
		txtCenterX.setText("0.0");
		txtCenterY=new JTextField(7);
		txtCenterY.setHorizontalAlignment(JTextField.CENTER);
		txtCenterY.setText("0.0");
		txtRadio=new JTextField(7);
		txtRadio.setHorizontalAlignment(JTextField.CENTER);
		txtRadio.setText("1.0");
		txtMaxX=new JTextField(7);
		txtMaxX.setHorizontalAlignment(JTextField.CENTER);
		txtMaxY=new JTextField(7);
		txtMaxY.setHorizontalAlignment(JTextField.CENTER);
		txtMinX=new JTextField(7);
		txtMinX.setHorizontalAlignment(JTextField.CENTER);
		txtMinY=new JTextField(7);
		txtMinY.setHorizontalAlignment(JTextField.CENTER);
		//Panel fronteras
		JPanel panelShape=new JPanel();
		panelShape.setLayout(new GridBagLayout());
		// The boundary panel uses a four-column grid: the radio buttons span all four, the radius
		// row uses two pairs of columns, and each rectangle row holds two label/field pairs.
		GridBagConstraints c2=new GridBagConstraints();c2.gridx=0;c2.gridy=0;c2.gridwidth=4;
		c2.anchor=GridBagConstraints.WEST;c2.insets=new Insets(2, 2, 2, 2);
		panelShape.add(radioNone,c2);
		c2.gridy++;
		panelShape.add(radioCircle,c2);
		c2.gridy++;
		c2.gridwidth=2;c2.anchor=GridBagConstraints.CENTER;panelShape.add(new JLabel("r = "),c2);
		c2.gridx++;c2.gridx++;panelShape.add(txtRadio,c2);
		c2.gridx=0;c2.gridwidth=4;c2.gridy++;c2.anchor=GridBagConstraints.WEST;panelShape.add(radioRectangle,c2);
		c2.gridwidth=1;c2.anchor=GridBagConstraints.CENTER;
		c2.gridy++;panelShape.add(new JLabel("X Max."),c2);c2.gridx++;panelShape.add(txtMaxX,c2);c2.gridx++;panelShape.add(new JLabel("Y Max."),c2);c2.gridx++;panelShape.add(txtMaxY,c2);c2.gridx=0;
		c2.gridy++;panelShape.add(new JLabel("X Min."),c2);c2.gridx++;panelShape.add(txtMinX,c2);c2.gridx++;panelShape.add(new JLabel("Y Min."),c2);c2.gridx++;panelShape.add(txtMinY,c2);
		panelShape.setBorder(BorderFactory.createTitledBorder(es ? "Fronteras":"Boundaries"));
		butSetStepSize=new JButton(es ? "...":"Set");butSetStepSize.addActionListener(this);
		//Panel datos basicos
		JPanel panelBasicInput=new JPanel();
		panelBasicInput.setLayout(new GridBagLayout());
		c2=new GridBagConstraints();c2.gridx=0;c2.gridy=0;c2.gridwidth=1;
		c2.anchor=GridBagConstraints.WEST;c2.insets=new Insets(2, 2, 2, 2);
		c2.gridy++;c2.gridx=0;panelBasicInput.add(new JLabel(es ? "p(der)":"p(right)"),c2);c2.gridx++;panelBasicInput.add(txtPright,c2);
		c2.gridx=0;c2.gridy++;panelBasicInput.add(new JLabel(es ? "Centro X":"Center X"),c2);c2.gridx++;panelBasicInput.add(txtCenterX,c2);
		c2.gridx=0;c2.gridy++;panelBasicInput.add(new JLabel(es ? "Centro Y":"Center Y"),c2);c2.gridx++;panelBasicInput.add(txtCenterY,c2);
		c2.gridx=0;c2.gridy++;labN=new JLabel(es ? "#Pasos":"#Steps");panelBasicInput.add(labN,c2);c2.gridx++;panelBasicInput.add(txtN,c2);
		c2.gridx=0;c2.gridy++;panelBasicInput.add(new JLabel(es ? "Tama\ufffdo Paso":"Step Size"),c2);c2.gridx++;panelBasicInput.add(butSetStepSize,c2);
		panelBasicInput.setBorder(BorderFactory.createTitledBorder(es ? "Datos B\ufffdsicos":"Basic Input"));
		GridBagConstraints c=new GridBagConstraints();
		c.gridx=0;c.gridy=0;c.gridwidth=2;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=new Insets(5, 5, 5, 5);//top,left,bottom,right
		// Rows start at gridy 1 because gridy is incremented before each add.
		c.gridy++;c.gridx=0;add(panelShape,c);
		c.gridy++;add(panelBasicInput,c);
		c.gridy++;add(butIniciar,c);
		c.gridy++;add(butCancelar,c);
		pack();
		setLocationRelativeTo(principal);
	}
	/**
	 * Método para atender a las acciones generadas por el usuario en la ventana.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source=event.getSource();
		// Start: every field is checked in turn, and each failure throws an Exception whose
		// message is shown by the handler at the end of this branch.
		if(source==butIniciar){
			try{
				double pRight=0;
				// Any parse error or value outside the open interval (0,1) becomes one localized
				// message; for example "1" and "0" are both rejected, while "0.3" passes.
				try{pRight=Double.parseDouble(txtPright.getText().trim());if(pRight<=0 || pRight>=1){throw new Exception();}}catch(Exception e){throw new Exception(es ? "p(der) debe estar entre 0 y 1":"p(right) must be greater than zero and smaller than 1");}
				int n=0;
				// n must be a positive integer; it is read as the number of steps without
				// boundaries and as the number of simulations with them, matching the label switch
				// further down.
				try{n=Integer.parseInt(txtN.getText().trim());if(n<=0){throw new Exception();}}catch(Exception e){throw new Exception(es ? "N debe ser mayor a 0":"N must be greater than 0");}
				Direction dir=null;
				if(radioN.isSelected()){dir=new Direction("N");}else if(radioS.isSelected()){dir=new Direction("S");}else if(radioE.isSelected()){dir=new Direction("E");}else if(radioW.isSelected()){dir=new Direction("W");}
				String s[]={"N","S","E","W"};
				dir=new Direction(s[new Random(System.currentTimeMillis()).nextInt(s.length)]);
				// Boundaries apply when either the circle or the rectangle option is chosen; None
				// disables them.
				boolean boundaries=radioCircle.isSelected() || radioRectangle.isSelected();
				// Se crea el objeto que realiza el cálculo
				mundo=new RandomWalk(pRight, dir, n, boundaries,stepSize.darDistribucion());
				double centerX=0,centerY=0;
				try{
					// Both centre coordinates are parsed before either is set, so a bad value in Y
					// leaves neither applied and reports the centre message.
					centerX=Double.parseDouble(txtCenterX.getText());
					centerY=Double.parseDouble(txtCenterY.getText());
					mundo.setCenterX(centerX);
					mundo.setCenterY(centerY);
				}catch(Exception e){throw new Exception(es ? "Revise que el centro sea v\ufffdlido":"Please verify that the center is valid");}
				if(boundaries){
					try{
						// Only the circle uses a radius; for the rectangle r stays 0.
						double r=radioCircle.isSelected() ? Double.parseDouble(txtRadio.getText()):0;
						if(!radioCircle.isSelected()){
							// A blank edge field becomes Integer.MAX_VALUE or Integer.MIN_VALUE;
							// generateRandomWalkGraph compares against these same values to decide
							// which edges to draw.
							double maxX=(txtMaxX.getText().equals("") ? Integer.MAX_VALUE : Double.parseDouble(txtMaxX.getText())), maxY=(txtMaxY.getText().equals("") ? Integer.MAX_VALUE : Double.parseDouble(txtMaxY.getText()));
							double minX=(txtMinX.getText().equals("") ? Integer.MIN_VALUE : Double.parseDouble(txtMinX.getText())), minY=(txtMinY.getText().equals("") ? Integer.MIN_VALUE : Double.parseDouble(txtMinY.getText()));
							mundo.setMaxX(maxX);
							mundo.setMaxY(maxY);
							mundo.setMinX(minX);
							mundo.setMinY(minY);
							// The centre must lie inside the rectangle on each bounded side; for
							// example maxX=2 with centerX=3 throws here and is reported as a
							// boundaries error.
							if(maxX<centerX){throw new Exception();}
							if(minX>centerX){throw new Exception();}
							if(maxY<centerY){throw new Exception();}
							if(minY>centerY){throw new Exception();}
						}
						mundo.setCircle(radioCircle.isSelected());
						mundo.setR(r);
					}catch(Exception e){throw new Exception(es ? "Revise que todos los n\ufffdmero ingresados en la secci\ufffdn de 'fronteras' sean v\ufffdlidos y que sus relaciones tengan sentido":"Please verify that all of the numbers entered in the 'boundaries' section are valid and that their relations are coherent");}
				}
				// Only calculate produces results; the first walk is rendered below, and the
				// others become reachable through the navigation buttons.
				results=mundo.calculate();
				ArrayList<DataPoint> res=results.get(0);
				double x[]=new double[res.size()],y[]=new double[res.size()];
				for(int i=0;i<res.size();i++){x[i]=res.get(i).getX();y[i]=res.get(i).getY();}
				// Each table row holds the step index followed by that point's x and y, so row 0
				// is the starting point.
				Object[][] data=new Object[res.size()][3];
				for(int i=0;i<res.size();i++){
					data[i][0]=i;
					data[i][1]=x[i];
					data[i][2]=y[i];
				}
				TableModel model=new DefaultTableModel(data,new String[] {(es ? "Paso":"Step"),"x","y"});
				final JTableCustom tabla=new JTableCustom(model);
				tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
				JScrollPane scrollTabla=new JScrollPane(tabla);
				scrollTabla.setPreferredSize(new Dimension(350,200));
				scrollTabla.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
				scrollTabla.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
				final ArrayList<JTable> tables=new ArrayList<JTable>();
				tables.add(tabla);
				//REMOVE ALL WRITE EVENTS
				for(ActionListener al : butExcelExport.getActionListeners()){
					butExcelExport.removeActionListener(al);
				}
				butExcelExport.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evento){
						ExcelExport temp=new ExcelExport(tables);
						temp.write();
			        }});
				// Enabling follows from simNum and the number of walks: with 3 walks, index 0
				// disables << and enables >>, and a single walk disables both.
				simNum=0;
				labSimNum=new JLabel("Sim. # "+(simNum+1));
				butPrev.setEnabled(simNum>0);
				butNext.setEnabled(simNum<results.size()-1);
				// The content panel is taller than the 650x600 window, so the scroll pane around
				// it provides vertical scrolling to reach the chart.
				JPanel temp=new JPanel();temp.setSize(610, 900);temp.setPreferredSize(new Dimension(610,900));
				temp.setLayout(new FlowLayout());
				temp.add(butPrev);
				temp.add(labSimNum);
				temp.add(butNext);
				temp.add(scrollTabla);
				temp.add(butExcelExport);
				temp.add(generateRandomWalkGraph(es ? "Random Walk" : "Random Walk",x, y));
				temp2=new JDialog();
				temp2.setSize(650, 600);
				temp2.setPreferredSize(new Dimension(650,600));
				temp2.add(new JScrollPane(temp));
				temp2.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
				temp2.setLocationRelativeTo(DialogoRandomWalk.this);
				temp2.setTitle(es ? "Resultado":"Result");
				temp2.setVisible(true);
				// Only with boundaries and several runs is the per-run step count meaningful as a
				// distribution.
				if(boundaries && results.size()>1){
					ArrayList<Double> list=new ArrayList<Double>();
					// A walk stored as 5 points therefore counts as 4 steps to the boundary.
					for(ArrayList<DataPoint> t : results){list.add((double)(t.size()-1));}//Starting step is zero
					DialogoHistogramas dh=new DialogoHistogramas(list,es ? "# Pasos Hasta Frontera":"# Steps To Boundary",DialogoRandomWalk.this);
					dh.setModal(false);dh.setVisible(true);
					// The histogram is pushed to the right edge of the screen and the result
					// window to the left, so the two do not overlap.
					positionRight(dh);
					positionLeft(temp2);
				}
			}catch(Exception e){
				e.printStackTrace();
				// The message is the localized text thrown by the validation steps above.
				JOptionPane.showMessageDialog(this,e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
			}
		}else if(source==butCancelar){
			dispose();
		}else if(source==butSetStepSize){
			DialogoVariable dv=new DialogoVariable(DialogoRandomWalk.this,stepSize);
			dv.setVisible(true);
		}else if(source==radioCircle || source==radioRectangle || source==radioNone){
			// Relabels the count field to match how n is used by the selected boundary mode.
			if(radioNone.isSelected()){
				labN.setText(es ? "#Pasos":"#Steps");
			}else{
				labN.setText(es ? "#Simulaciones":"#Simulations");
			}
		}else if(source==butNext || source==butPrev){
			// Pre-increment or pre-decrement moves simNum before the lookup; the enabled state set
			// below keeps << and >> from moving it past either end of results.
			ArrayList<DataPoint> res=results.get(source==butNext ? ++simNum:--simNum);
			double x[]=new double[res.size()],y[]=new double[res.size()];
			for(int i=0;i<res.size();i++){x[i]=res.get(i).getX();y[i]=res.get(i).getY();}
			Object[][] data=new Object[res.size()][3];
			for(int i=0;i<res.size();i++){
				data[i][0]=i;
				data[i][1]=x[i];
				data[i][2]=y[i];
			}
			// Same table, export and panel construction as for Start, applied to the walk at the
			// new simNum.
			TableModel model=new DefaultTableModel(data,new String[] {(es ? "Paso":"Step"),"x","y"});
			final JTableCustom tabla=new JTableCustom(model);
			tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			JScrollPane scrollTabla=new JScrollPane(tabla);
			scrollTabla.setPreferredSize(new Dimension(350,200));
			scrollTabla.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			scrollTabla.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			final ArrayList<JTable> tables=new ArrayList<JTable>();
			tables.add(tabla);
			//REMOVE ALL WRITE EVENTS
			for(ActionListener al : butExcelExport.getActionListeners()){
				butExcelExport.removeActionListener(al);
			}
			butExcelExport.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent evento){
					ExcelExport temp=new ExcelExport(tables);
					temp.write();
		        }});
			labSimNum=new JLabel("Sim. # "+(simNum+1));
			butPrev.setEnabled(simNum>0);
			butNext.setEnabled(simNum<results.size()-1);
			JPanel temp=new JPanel();temp.setSize(610, 900);temp.setPreferredSize(new Dimension(610,900));
			temp.setLayout(new FlowLayout());
			temp.add(butPrev);
			temp.add(labSimNum);
			temp.add(butNext);
			temp.add(scrollTabla);
			temp.add(butExcelExport);
			temp.add(generateRandomWalkGraph(es ? "Random Walk" : "Random Walk",x, y));
			// The previous window is disposed and a new one built; adding the reused buttons to
			// the new panel removes them from the old one, since a Swing component has a single
			// parent.
			temp2.dispose();
			temp2=new JDialog();
			temp2.setSize(650, 600);
			temp2.setPreferredSize(new Dimension(650,600));
			temp2.add(new JScrollPane(temp));
			temp2.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			temp2.setLocationRelativeTo(DialogoRandomWalk.this);
			temp2.setTitle(es ? "Resultado":"Result");
			// Positioned before it is shown so that, in the histogram case, it keeps the left-hand
			// placement used on Start.
			if(mundo.isBoundaries() && results.size()>1){positionLeft(temp2);}
			temp2.setVisible(true);
		}
	}
	/**
	 * Places the dialog against the right screen edge, vertically centred: a 650x600 dialog on a
	 * 1920x1080 screen lands at (1270, 240).
	 */
	private void positionRight(JDialog diag){
		Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();
		int w=diag.getSize().width, h=diag.getSize().height;
		int posx=dim.width-w,posy=(dim.height-h)/2;
		diag.setLocation(posx, posy);
	}
	/**
	 * Places the dialog against the left screen edge, vertically centred by the same height
	 * calculation as positionRight.
	 */
	private void positionLeft(JDialog diag){
		Dimension dim=Toolkit.getDefaultToolkit().getScreenSize();
		int h=diag.getSize().height;
		int posx=0,posy=(dim.height-h)/2;
		diag.setLocation(posx, posy);
	}
	/**
	 * Genera el gráfico de la simulación
	 * @param title titulo del gráfico
	 * @param x x
	 * @param y y
	 */
	private ChartPanel generateRandomWalkGraph(String title, double[] x,double[] y){
		XYSeriesCollection dataset = new XYSeriesCollection();
		// Extremes start at opposite integer limits so the first point replaces them; they later
		// stand in for any unbounded rectangle side.
		double minX=Integer.MAX_VALUE,maxX=Integer.MIN_VALUE,minY=Integer.MAX_VALUE,maxY=Integer.MIN_VALUE;
		for(int i=0;i<x.length;i++){
			if(i<x.length-1){
				XYSeries series=new XYSeries(i+"");
				series.add(x[i],y[i]);
				series.add(x[i+1],y[i+1]);
				dataset.addSeries(series);
			}
			if(x[i]<minX){minX=x[i];}
			if(y[i]<minY){minY=y[i];}
			if(x[i]>maxX){maxX=x[i];}
			if(y[i]>maxY){maxY=y[i];}
		}
		if(mundo.isBoundaries() && mundo.isCircle()){
			XYSeries series=new XYSeries(x.length-1);
			// The circle is sampled at 100 points spaced 2π/100 apart around the centre, using sin
			// for x and cos for y.
			for(int i=0;i<100;i++){
				double tempx=mundo.getCenterX()+mundo.getR()*Math.sin(i*2*Math.PI/100),tempy=mundo.getCenterY()+mundo.getR()*Math.cos(i*2*Math.PI/100);
				series.add(tempx,tempy);
			}
			dataset.addSeries(series);
		}else if(mundo.isBoundaries() && !mundo.isCircle()){
			// Each bounded edge is drawn as a segment; an open end uses the walk's own extent. For
			// example, with maxX=5, minY=-3 and maxY blank, the right edge runs from (5,-3) to (5,
			// highest y reached by the walk).
			if(mundo.getMaxX()!=Integer.MAX_VALUE){
				XYSeries series=new XYSeries(x.length-1);
				series.add(mundo.getMaxX(),mundo.getMinY()!=Integer.MIN_VALUE ? mundo.getMinY() : minY);series.add(mundo.getMaxX(),mundo.getMaxY()!=Integer.MAX_VALUE ? mundo.getMaxY() : maxY);
				dataset.addSeries(series);
			}
			if(mundo.getMaxY()!=Integer.MAX_VALUE){
				XYSeries series=new XYSeries(x.length-1);
				series.add(mundo.getMinX()!=Integer.MIN_VALUE ? mundo.getMinX() : minX,mundo.getMaxY());series.add(mundo.getMaxX()!=Integer.MAX_VALUE ? mundo.getMaxX() : maxX,mundo.getMaxY());
				dataset.addSeries(series);
			}
			if(mundo.getMinX()!=Integer.MIN_VALUE){
				XYSeries series=new XYSeries(x.length-1);
				series.add(mundo.getMinX(),mundo.getMinY()!=Integer.MIN_VALUE ? mundo.getMinY() : minY);series.add(mundo.getMinX(),mundo.getMaxY()!=Integer.MAX_VALUE ? mundo.getMaxY() : maxY);
				dataset.addSeries(series);
			}
			if(mundo.getMinY()!=Integer.MIN_VALUE){
				XYSeries series=new XYSeries(x.length-1);
				series.add(mundo.getMinX()!=Integer.MIN_VALUE ? mundo.getMinX() : minX,mundo.getMinY());series.add(mundo.getMaxX()!=Integer.MAX_VALUE ? mundo.getMaxX() : maxX,mundo.getMinY());
				dataset.addSeries(series);
			}
		}
	    // The chart has no legend and no URLs but does show tooltips, going by the last three
	    // flags.
	    JFreeChart chart = ChartFactory.createXYLineChart(title,"x", "y", dataset,PlotOrientation.VERTICAL,false,true,false);
		// Lines off and shapes on by default; the two loops below override both settings per
		// series.
		final XYLineAndShapeRenderer renderer=new XYLineAndShapeRenderer(false,true);//lines,shapes
	    // Walk segments are drawn as solid red lines without point markers.
	    for(int i=0;i<x.length-1;i++){
	    	renderer.setSeriesShapesVisible(i,false);
	    	renderer.setSeriesLinesVisible(i,true);
	    	renderer.setSeriesPaint(i,Color.RED);
	    	renderer.setSeriesFillPaint(i,Color.RED);
	    	renderer.setSeriesStroke(i,new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
	    }
	    XYPlot plot=chart.getXYPlot();
	    // Boundary series are black: circle samples appear as markers only, and rectangle edges as
	    // dashed lines with a long 50-unit dash and a 3-unit gap.
	    for(int i=x.length-1;i<plot.getSeriesCount();i++){
	    	renderer.setSeriesLinesVisible(i,!mundo.isCircle());
	    	renderer.setSeriesShapesVisible(i,mundo.isCircle());
	    	renderer.setSeriesPaint(i,Color.BLACK);
	    	renderer.setSeriesFillPaint(i,Color.BLACK);
	    	renderer.setSeriesStroke(i,new BasicStroke(2,BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND,1,(new float[]{50,3}),0));
	    }
	    plot.setRenderer(renderer);
	    ChartPanel chartPanel=new ChartPanel(chart);
	    chartPanel.setPreferredSize(new Dimension(500,500));
	    return chartPanel;
	}	
}
