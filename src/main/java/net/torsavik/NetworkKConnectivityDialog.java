/*
 * Lets the user pick vertex or edge k-connectivity and a weak, normal or strong connectivity type,
 * then runs the whole-network search on a separate KConnectivityThread. The dialog and the thread
 * share state through the InterfazNet instance. The thread receives principal and this dialog. A
 * Swing Timer copies principal.progress into the progress bar text every 50 ms, and Cancel or
 * closing the window sets principal.stop to true. While a search runs, Run is hidden and Cancel is
 * shown; Cancel and stopped() both restore the idle layout.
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
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.Timer;

import simulacion.interfaz.Idioma;

/**
 * Ventana del menu de conectividad en k de la red entera. Tiene la posibilidad de cancelar la búsqueda (al correrse en un hilo independiente) en caso de que tarde demasiado.
 *
 */
public class NetworkKConnectivityDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Read once at construction, so the language of every label stays fixed for this dialog's
	 * lifetime.
	 */
	private boolean es = Idioma.isEs();

	/**
	 * Owner window, used for centering and as the holder of the progress counter and stop flag
	 * this dialog reads and writes.
	 */
	private InterfazNet principal;

	/**
	 * Algorithm choice; both buttons share a ButtonGroup, so exactly one is selected, with vertex
	 * connectivity as the default.
	 */
	private JRadioButton radioVertexConnectivity;
	private JRadioButton radioEdgeConnectivity;

	/**
	 * Connectivity type, in its own ButtonGroup with weak as the default; these buttons have no
	 * listener because they are read only when Run is pressed.
	 */
	private JRadioButton radioWeakConnectivity;
	private JRadioButton radioNormalConnectivity;
	private JRadioButton radioStrongConnectivity;

	/**
	 * Run and Cancel sit in consecutive rows, and the handlers below keep exactly one of them
	 * visible.
	 */
	private JButton butRun;
	private JButton butCancel;
	private JProgressBar progressBar;

	/**
	 * Holds the polling timer of the latest run; each Run press creates a new one.
	 */
	private Timer activityMonitor;

	public NetworkKConnectivityDialog(InterfazNet principal) {

		this.principal = principal;

		setTitle(es?"K-Conectividad de la Red":"Network K-Connectivity");
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		radioVertexConnectivity = new JRadioButton(es?"K-Conectividad de V\ufffdrtices":"K-Vertex Connectivity");
		radioVertexConnectivity.setSelected(true);
		radioVertexConnectivity.addActionListener(this);
		radioEdgeConnectivity = new JRadioButton(es?"K-Conectividad de Arcos":"K-Edge Connectivity");
		radioEdgeConnectivity.addActionListener(this);
		ButtonGroup g = new ButtonGroup();
		g.add(radioVertexConnectivity);
		g.add(radioEdgeConnectivity);

		radioWeakConnectivity = new JRadioButton(es?"Conectividad D\ufffdbil":"Weak Connectivity");
		radioNormalConnectivity = new JRadioButton(es?"Conectividad Normal":"Normal Connectivity");
		radioWeakConnectivity.setSelected(true);
		radioStrongConnectivity = new JRadioButton(es?"Conectividad Fuerte":"Strong Connectivity");
		ButtonGroup gr = new ButtonGroup();
		gr.add(radioWeakConnectivity);
		gr.add(radioNormalConnectivity);
		gr.add(radioStrongConnectivity);

		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(false);
		progressBar.setString(es?"Sets intentados: 0":"Sets tried: 0");

		butRun = new JButton(es?"Ejecutar":"Run");
		butRun.addActionListener(this);
		butCancel = new JButton(es?"Cancelar":"Cancel");
		butCancel.addActionListener(this);
		// Hidden at start so the dialog opens in its idle state with only Run shown.
		butCancel.setVisible(false);

		setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// One constraints object serves three containers, so its fields are reset before each
		// container and rows in every panel start at 0.
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);

		JPanel panelAlgorithm = new JPanel();
		panelAlgorithm.setLayout(new GridBagLayout());
		panelAlgorithm.add(radioVertexConnectivity, c);
		c.gridy++;
		panelAlgorithm.add(radioEdgeConnectivity, c);
		c.gridy++;
		panelAlgorithm.setBorder(BorderFactory.createTitledBorder(es?"Encontrar":"Find"));

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 2, 2, 2);

		JPanel panelType = new JPanel();
		panelType.setLayout(new GridBagLayout());
		panelType.add(radioWeakConnectivity, c);
		c.gridy++;
		panelType.add(radioNormalConnectivity, c);
		c.gridy++;
		panelType.add(radioStrongConnectivity, c);
		c.gridy++;
		panelType.setBorder(BorderFactory.createTitledBorder(es?"Tipo de Conectividad":"Connectivity Type"));

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);

		// Top-level components are stacked in column 0, one per row: algorithm panel, type panel,
		// Run, Cancel, progress bar, warning label.
		add(panelAlgorithm, c);
		c.gridy++;
		add(panelType, c);
		c.gridy++;
		add(butRun, c);
		c.gridy++;
		add(butCancel, c);
		c.gridy++;		
		add(progressBar, c);
		c.gridy++;
		add(new JLabel(es?"<html><div align=\"center\">La ejecuci\ufffdn de estos algoritmos puede tomar<br>varios minutos u horas dependiendo de la complejidad de la red.<br>Advertencia: El algoritmo de conectividad normal es el m\ufffds lento.</div></html>":"<html><div align=\"center\">Running these algorithms can take several minutes<br> or even hours depending on the complexity of the network.<br>Warning: The normal connectivity algorithm is the slowest one.</div></html>"), c);

		// pack sizes the window to its content, then the width grows by 40 pixels and that size is
		// recorded as the preferred size.
		pack();
		setSize(getWidth() + 40, getHeight());
		setPreferredSize(new Dimension(getWidth(), getHeight()));
		setLocationRelativeTo(principal);	
	}

	public void actionPerformed(ActionEvent event) {

		Object source = event.getSource();

		// The two branches below differ only in the last constructor argument: true for vertex
		// connectivity, false for edge connectivity.
		if (source == butRun) {

			if (radioVertexConnectivity.isSelected()) {

				butRun.setVisible(false);
				butCancel.setVisible(true);
				progressBar.setIndeterminate(true);
				final KConnectivityThread t;
				// Type code passed to the thread: weak is 0, strong is 2, and normal, the
				// remaining case, is 1.
				if (radioWeakConnectivity.isSelected()) {
					t = new KConnectivityThread(principal, 0, this, true);
				} else {
					if (radioStrongConnectivity.isSelected()) {
						t = new KConnectivityThread(principal, 2, this, true);
					} else {
						t = new KConnectivityThread(principal, 1, this, true);
					}
				}
				t.start();
				// Fires on the event thread every 50 ms and writes the shared counter into the
				// bar, e.g. "Sets tried: 12". It stops itself on the first tick after the thread
				// has ended, which still writes a final value.
				activityMonitor = new Timer(50, new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						progressBar.setString(es?"Sets intentados: " + principal.progress:"Sets tried: " + principal.progress);
						if (!t.isAlive()) {
							((Timer) event.getSource()).stop();
						}
					}
				});
				activityMonitor.start();

			} else if (radioEdgeConnectivity.isSelected()) {

				butRun.setVisible(false);
				butCancel.setVisible(true);
				progressBar.setIndeterminate(true);
				final KConnectivityThread t;
				if (radioWeakConnectivity.isSelected()) {
					t = new KConnectivityThread(principal, 0, this, false);
				} else {
					if (radioStrongConnectivity.isSelected()) {
						t = new KConnectivityThread(principal, 2, this, false);
					} else {
						t = new KConnectivityThread(principal, 1, this, false);
					}
				}
				t.start();
				activityMonitor = new Timer(50, new ActionListener() {
					public void actionPerformed(ActionEvent event) {
						progressBar.setString(es?"Sets intentados: " + principal.progress:"Sets tried: " + principal.progress);
						if (!t.isAlive()) {
							((Timer) event.getSource()).stop();
						}
					}
				});
				activityMonitor.start();

			}

		} else if (source == butCancel) {
			
			// Only raises the shared flag: the thread is not joined or interrupted here, and its
			// polling timer keeps running until the thread ends.
			principal.stop = true;
			butRun.setVisible(true);
			butCancel.setVisible(false);
			progressBar.setIndeterminate(false);
			
		}
		
	}

	/**
	 * Restores the idle layout the same way Cancel does, but leaves principal.stop untouched. It
	 * is public so that code holding a reference to this dialog can reset it.
	 */
	public void stopped() {
		
		butCancel.setVisible(false);
		butRun.setVisible(true);
		progressBar.setIndeterminate(false);
		
	}
	
	/**
	 * Overridden so that closing the window, which DISPOSE_ON_CLOSE routes here, also raises the
	 * shared stop flag before the window is released.
	 */
	public void dispose() {
		
		principal.stop = true;
		
		super.dispose();
		
	}

}
