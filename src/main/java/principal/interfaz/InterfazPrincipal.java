/*
 * Program entry point and module chooser. main first runs an install4j update check and may start
 * a launcher, sets the Metal look and feel, shows the splash for five seconds, then opens this
 * frame. The frame offers five modules as radio buttons in one group. Launch records the chosen
 * module's label in aceptado and calls dispose, which is overridden to open the matching module
 * window before closing this frame. Modules are told apart by string equality on those labels, so
 * the five constants must stay distinct.
 */
package principal.interfaz;

import com.install4j.api.launcher.ApplicationLauncher;
import com.install4j.api.update.UpdateScheduleRegistry;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

import lca.interfaz.InterfazLCA;

import net.torsavik.InterfazNet;

import rel.interfaz.InterfazRel;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.InterfazSimulacion;

import spreadsheet.interfaz.InterfazSpreadsheet;

public class InterfazPrincipal extends JFrame implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so the language is fixed once when the class loads, and all label constants below
	 * follow it.
	 */
	private static final boolean es = Idioma.isEs();

	/**
	 * Each label is both shown on screen and used as the identifier of its module in aceptado and
	 * dispose.
	 */
	private static final String MODULO_SIMULACION = es ? "(Herramienta de Simulaci\uFFFDn)"
			: "(Simulation Tool)";

	private static final String MODULO_DATOS = es ? "(An\uFFFDlisis de Datos)"
			: "(Data Analysis)";

	private static final String MODULO_REL = es ? "(Confiabilidad de Componentes)"
			: "(Reliability of Components)";
	
	private static final String MODULO_LCA = es ? "(An\uFFFDlisis de Ciclo de Vida)"
			: "(Life Cycle Analysis)";

	private static final String MODULO_NET = es ? "(An\uFFFDlisis de Redes)"
			: "(Network Analysis)";
	
	private JRadioButton radioSim;

	private JRadioButton radioData;

	private JRadioButton radioRel;
	
	private JRadioButton radioLCA;
	
	private JRadioButton radioNet;

	private JButton butAceptar;

	/**
	 * Empty until Launch is pressed with a selection; while empty, dispose opens no module and
	 * just closes the frame.
	 */
	private String aceptado;

	public InterfazPrincipal() {
		super();
		setIconImage(new ImageIcon(getClass().getResource("/data/icon.png"))
				.getImage());
		this.aceptado = "";
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setResizable(false);
		this.setTitle(es ? "2R Soft" : "2R Soft");
		// The size is fixed and the frame is never packed, so the centring below uses 600 x 600.
		this.setSize(new Dimension(600, 600));
		setAlwaysOnTop(true);
		this.radioSim = new JRadioButton();
		this.radioData = new JRadioButton();
		this.radioRel = new JRadioButton();
		this.radioLCA = new JRadioButton();
		this.radioNet = new JRadioButton();
		// The group allows at most one selection. None is selected at first, so Launch with
		// nothing chosen does nothing.
		ButtonGroup group = new ButtonGroup();
		group.add(this.radioData);
		group.add(this.radioRel);
		group.add(this.radioSim);
		group.add(this.radioLCA);
		group.add(this.radioNet);
		this.butAceptar = new JButton(es ? "Iniciar" : "Launch");
		this.butAceptar.addActionListener(this);
		this.setLayout(new GridBagLayout());
		JPanel temp = new JPanel();
		temp.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.WEST;
		// Rows run Data, LCA, Net, Rel, Sim. Each row holds a radio button, an image and a label
		// whose font keeps its name and style at size 16.
		temp.add(this.radioData, c);
		c.gridx++;
		temp.add(
				new JLabel(new ImageIcon(getClass().getResource(
						"/data/2r_data_inicio.jpg"))), c);
		c.gridx++;
		JLabel lab = new JLabel(MODULO_DATOS);
		Font actual = lab.getFont();
		lab.setFont(new Font(actual.getFontName(), actual.getStyle(), 16));
		temp.add(lab, c);
		c.gridx--;
		c.gridx--;
		c.gridy++;
		temp.add(this.radioLCA, c);
		c.gridx++;
		temp.add(
				new JLabel(new ImageIcon(getClass().getResource(
						"/data/2r_lca_inicio.jpg"))), c);
		c.gridx++;
		lab = new JLabel(MODULO_LCA);
		actual = lab.getFont();
		lab.setFont(new Font(actual.getFontName(), actual.getStyle(), 16));
		temp.add(lab, c);
		c.gridx--;
		c.gridx--;
		c.gridy++;
		temp.add(this.radioNet, c);
		c.gridx++;
		temp.add(
				new JLabel(new ImageIcon(getClass().getResource(
						"/data/2r_net_inicio.jpg"))), c);
		c.gridx++;
		lab = new JLabel(MODULO_NET);
		actual = lab.getFont();
		lab.setFont(new Font(actual.getFontName(), actual.getStyle(), 16));
		temp.add(lab, c);
		c.gridx--;
		c.gridx--;
		c.gridy++;
		temp.add(this.radioRel, c);
		c.gridx++;
		temp.add(
				new JLabel(new ImageIcon(getClass().getResource(
						"/data/2r_rel_inicio.jpg"))), c);
		c.gridx++;
		lab = new JLabel(MODULO_REL);
		actual = lab.getFont();
		lab.setFont(new Font(actual.getFontName(), actual.getStyle(), 16));
		temp.add(lab, c);
		c.gridx--;
		c.gridx--;
		c.gridy++;
		temp.add(this.radioSim, c);
		c.gridx++;
		temp.add(
				new JLabel(new ImageIcon(getClass().getResource(
						"/data/2r_sim_inicio.jpg"))), c);
		c.gridx++;
		lab = new JLabel(MODULO_SIMULACION);
		actual = lab.getFont();
		lab.setFont(new Font(actual.getFontName(), actual.getStyle(), 16));
		temp.add(lab, c);
		c.gridx--;
		c.gridx--;
		temp.setBorder(BorderFactory.createTitledBorder(""));
		// The module panel sits at row 0 across two columns. The two registration notes take rows
		// 1 and 2 of column 0, and the button spans those two rows in column 1.
		c.gridy=0;
		c.anchor = GridBagConstraints.CENTER;
		c.gridwidth = 2;
		this.add(temp, c);
		c.gridwidth = 1;
		c.gridy++;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(0,0,0,0);
		this.add(new JLabel(es ? "Registrado en la DNDA de Colombia" : "Registered in the DNDA of Colombia"), c);
		c.gridy++;
		this.add(new JLabel(es ? "(Libro 13, Tomo 26, Partida 158) (01 de Julio de 2010))" : "(Book 13, Tome 26, Item 158) (July 01 of 2010)"), c);
		c.insets = new Insets(5, 5, 5, 5);
		c.gridy--;
		c.gridx++;
		c.gridheight = 2;
		c.anchor = GridBagConstraints.EAST;
		this.add(this.butAceptar, c);
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		// For example, a 1366 x 768 screen gives x = (1366 - 600) / 2 = 383 and y = (768 - 600) /
		// 2 = 84.
		int x = (screenSize.width - this.getWidth()) / 2;
		int y = (screenSize.height - this.getHeight()) / 2;
		this.setLocation(x, y);
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == this.butAceptar) {
			if (this.radioSim.isSelected())
				this.aceptado = MODULO_SIMULACION;
			else if (this.radioData.isSelected())
				this.aceptado = MODULO_DATOS;
			else if (this.radioRel.isSelected())
				this.aceptado = MODULO_REL;
			else if (this.radioLCA.isSelected())
				this.aceptado = MODULO_LCA;
			else if (this.radioNet.isSelected())
				this.aceptado = MODULO_NET;
			// Closes the frame only when a module was chosen, which also opens that module through
			// the dispose override.
			if (!this.aceptado.equals(""))
				this.dispose();
		}
	}

	/**
	 * Also runs when the user closes the window, because of DISPOSE_ON_CLOSE; aceptado is still
	 * empty then, so no module opens.
	 */
	public void dispose() {
		if (this.aceptado.equals(MODULO_DATOS)) {
			InterfazSpreadsheet is = new InterfazSpreadsheet();
			is.setVisible(true);
		} else if (this.aceptado.equals(MODULO_SIMULACION)) {
			InterfazSimulacion is = new InterfazSimulacion();
			is.setVisible(true);
		} else if (this.aceptado.equals(MODULO_REL)) {
			InterfazRel ir = new InterfazRel();
			ir.setVisible(true);
		} else if (this.aceptado.equals(MODULO_LCA)) {
			InterfazLCA il = new InterfazLCA();
			il.setVisible(true);
		} else if (this.aceptado.equals(MODULO_NET)) {
			InterfazNet in = new InterfazNet();
			in.setVisible(true);
		}
		super.dispose();
	}
	
	public static void main(String[] args) {
		try {
			// When the update schedule reports a check is due, the given launcher is started. Any
			// exception is ignored so that startup continues.
			if(UpdateScheduleRegistry.checkAndReset()) {
				ApplicationLauncher.launchApplication("22", null, true, null);
			}
		} catch(Exception e) {
		}
		try {
			// If setting the look and feel fails, the default one stays in use.
			UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
		} catch (Exception e) {
		}
		DialogoInicio di = new DialogoInicio();
		di.setVisible(true);
		try {
			// Sleeping on the calling thread keeps the splash visible for five seconds before the
			// chooser appears.
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		di.dispose();
		InterfazPrincipal principal = new InterfazPrincipal();
		principal.setVisible(true);
	}

}
