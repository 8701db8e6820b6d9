/*
 * Lets the user choose a maintenance policy and its parameters and writes every change straight
 * into the shared MundoLCA. Three radio buttons store policy code 0, 1 or 2 in the model and show
 * either the fixed-time subpanel or the exponential-lambda subpanel, each together with the shared
 * delta R and delta cost subpanel. Every key event in a text field parses that field and, if the
 * value is accepted, stores it in the model; otherwise it shows an error and restores the model's
 * value. reiniciar swaps in a new model and reloads all fields and visibility from it.
 */
package lca.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import lca.mundo.MundoLCA;

import simulacion.interfaz.Idioma;

/**
 * Panel para que el usuario defina la politica de mantenimiento que quiere
 * simular.
 * 
 */
public class PanelMaintenancePolicy extends JPanel implements ActionListener,
		KeyListener {

	private static final long serialVersionUID = 1L;

	private JTextField txtFixedTime;

	private JTextField txtRandomTime;

	private JRadioButton radioNoPolicy;

	private JRadioButton radioFixedTime;

	private JRadioButton radioRandomTime;

	private JTextField txtDeltaR;

	private JLabel labDeltaR;

	private JTextField txtDeltaCost;

	private JLabel labDeltaCost;

	private JPanel panelFixedTime;

	private JPanel panelRandomTime;

	private JPanel panelDeltas;

	private MundoLCA mundo;

	/**
	 * Chosen once per instance; it selects between the Spanish and English captions.
	 */
	private boolean es = Idioma.isEs();

	/**
	 * Builds the widgets, registers this panel as their listener and lays them out. It calls
	 * reiniciar last, so the model's stored policy overrides the default selection made here.
	 */
	public PanelMaintenancePolicy(MundoLCA mundo) {

		this.mundo = mundo;

		txtDeltaCost = new JTextField(7);
		txtDeltaCost.setHorizontalAlignment(JTextField.CENTER);

		txtDeltaR = new JTextField(7);
		txtDeltaR.setHorizontalAlignment(JTextField.CENTER);

		labDeltaR = new JLabel("Delta R = ");
		labDeltaCost = new JLabel("Delta Cost (%Co) = ");

		txtFixedTime = new JTextField(7);
		txtFixedTime.setHorizontalAlignment(JTextField.CENTER);

		txtRandomTime = new JTextField(7);
		txtRandomTime.setHorizontalAlignment(JTextField.CENTER);

		radioNoPolicy = new JRadioButton(es ? "Ninguna" : "None");
		radioFixedTime = new JRadioButton(es ? "Tiempos Fijos" : "Fixed Time");
		radioRandomTime = new JRadioButton(es ? "Tiempos Aleatorios"
				: "Random Time");

		// The group lets at most one policy be selected at a time; "none" is only a default until
		// reiniciar runs.
		ButtonGroup g = new ButtonGroup();
		g.add(radioNoPolicy);
		g.add(radioFixedTime);
		g.add(radioRandomTime);
		radioNoPolicy.setSelected(true);

		radioNoPolicy.addActionListener(this);
		radioFixedTime.addActionListener(this);
		radioRandomTime.addActionListener(this);

		// Every text field reports to keyPressed, keyReleased and keyTyped, which all share one
		// handler.
		txtRandomTime.addKeyListener(this);
		txtFixedTime.addKeyListener(this);
		txtDeltaCost.addKeyListener(this);
		txtDeltaR.addKeyListener(this);

		GridBagConstraints c;

		panelFixedTime = new JPanel();
		panelFixedTime.setLayout(new GridBagLayout());

		panelRandomTime = new JPanel();
		panelRandomTime.setLayout(new GridBagLayout());

		panelDeltas = new JPanel();
		panelDeltas.setLayout(new GridBagLayout());

		c = new GridBagConstraints();
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panelFixedTime.add(new JLabel("t = "), c);
		c.gridx++;
		panelFixedTime.add(txtFixedTime, c);

		c = new GridBagConstraints();
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panelDeltas.add(labDeltaR, c);
		c.gridx++;
		panelDeltas.add(txtDeltaR, c);
		c.gridy++;
		c.gridx = 0;
		panelDeltas.add(labDeltaCost, c);
		c.gridx++;
		panelDeltas.add(txtDeltaCost, c);

		c = new GridBagConstraints();
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panelRandomTime.add(new JLabel(es ? "lambda (dist. exponencial) = "
				: "lambda (exp. dist.) = "), c);
		c.gridx++;
		panelRandomTime.add(txtRandomTime, c);

		// One column: radio buttons in rows 0 to 2, then the fixed-time, random-time and delta
		// subpanels in rows 3 to 5. GridBagLayout skips invisible components, so hidden subpanels
		// leave no gap.
		this.setLayout(new GridBagLayout());

		c = new GridBagConstraints();
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		this.add(radioNoPolicy, c);

		c.gridy++;
		this.add(radioFixedTime, c);
		c.gridy++;
		this.add(radioRandomTime, c);
		c.gridwidth = 1;
		c.gridy++;
		this.add(panelFixedTime, c);
		c.gridy++;
		this.add(panelRandomTime, c);
		c.gridy++;
		this.add(panelDeltas, c);

		// All subpanels start hidden; reiniciar decides which ones to show.
		panelRandomTime.setVisible(false);
		panelFixedTime.setVisible(false);
		panelDeltas.setVisible(false);

		panelRandomTime.setBorder(BorderFactory.createTitledBorder(""));
		panelFixedTime.setBorder(BorderFactory.createTitledBorder(""));
		panelDeltas.setBorder(BorderFactory.createTitledBorder(""));

		this.setBorder(BorderFactory.createTitledBorder(es ? "Pol\ufffdtica Mant."
				: "Maint. Policy"));

		reiniciar(mundo);
	}

	/**
	 * Replaces the model reference, so all later edits go to the new model. Numbers are shown
	 * through string concatenation, so 5.0 appears as "5.0".
	 */
	public void reiniciar(MundoLCA mundo) {
		this.mundo = mundo;

		txtFixedTime.setText(mundo.getFixedTimeMaintenancePolicy() + "");
		txtRandomTime.setText(mundo.getLambdaMaintenancePolicy() + "");
		txtDeltaCost.setText(mundo.getDeltaCostPerMaintenance() + "");
		txtDeltaR.setText(mundo.getDeltaRperMaintenance() + "");

		// 0 = sin politica, 1 = tiempos fijos, 2 = tiempos aleatorios
		if (mundo.getMaintenancePolicy() == 0) {
			radioNoPolicy.setSelected(true);
			panelRandomTime.setVisible(false);
			panelFixedTime.setVisible(false);
			panelDeltas.setVisible(false);
		} else {

			panelRandomTime.setVisible(false);
			panelFixedTime.setVisible(false);
			panelDeltas.setVisible(true);

			if (mundo.getMaintenancePolicy() == 1) {
				radioFixedTime.setSelected(true);
				panelFixedTime.setVisible(true);
			} else {
				radioRandomTime.setSelected(true);
				panelRandomTime.setVisible(true);
			}
		}
	}

	/**
	 * Hides every subpanel and then shows the ones for the selected button. It changes only the
	 * policy code; field values were already stored as they were typed.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {

		Object source = ev.getSource();

		if (source == radioNoPolicy || source == radioFixedTime
				|| source == radioRandomTime) {

			panelFixedTime.setVisible(false);
			panelRandomTime.setVisible(false);
			panelDeltas.setVisible(false);

			if (radioFixedTime.isSelected()) {
				panelDeltas.setVisible(true);
				panelFixedTime.setVisible(true);
				mundo.setMaintenancePolicy(1);
				panelFixedTime.setVisible(true);
			} else if (radioRandomTime.isSelected()) {
				panelDeltas.setVisible(true);
				panelRandomTime.setVisible(true);
				mundo.setMaintenancePolicy(2);
				panelRandomTime.setVisible(true);
			} else {
				mundo.setMaintenancePolicy(0);
			}
		}
	}

	/**
	 * Each branch applies the same rule to its own field. Empty text is ignored so the field can
	 * be cleared while typing. Text that does not parse, or a negative value, brings up an error
	 * dialog and restores the model's value.
	 */
	@Override
	public void keyPressed(KeyEvent event) {

		Object source = event.getSource();

		if (txtFixedTime == source) {

			if (txtFixedTime.getText().equals(""))
				return;

			try {
				double nuevo = Double.parseDouble(txtFixedTime.getText());

				// Negative values go to the catch block, so they take the same error path as
				// unparsable text.
				if (nuevo < 0)
					throw new Exception();
				// Zero is accepted silently but not stored, so the model keeps its previous
				// positive time; for example, "2.5" is stored and "0" leaves it unchanged.
				if (nuevo > 0) {
					mundo.setFixedTimeMaintenancePolicy(nuevo);
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, es ? "El valor ingresado no es v\ufffdlido"
						: "The value entered is invalid", "Error",
						JOptionPane.ERROR_MESSAGE);
				// Restoring the text from the model keeps the field and the model in agreement
				// after a rejected entry.
				txtFixedTime.setText(mundo.getFixedTimeMaintenancePolicy()
						+ "");
			}
		} else if (txtRandomTime == source) {

			if (txtRandomTime.getText().equals(""))
				return;

			try {
				double nuevo = Double.parseDouble(txtRandomTime.getText());

				if (nuevo < 0)
					throw new Exception();
				// As with fixed time, a lambda of zero is not stored, so the model keeps its
				// previous rate.
				if (nuevo > 0) {
					mundo.setLambdaMaintenancePolicy(nuevo);
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, es ? "El valor ingresado no es v\ufffdlido"
						: "The value entered is invalid", "Error",
						JOptionPane.ERROR_MESSAGE);
				txtRandomTime.setText(mundo.getLambdaMaintenancePolicy() + "");
			}
		} else if (txtDeltaCost == source) {

			if (txtDeltaCost.getText().equals(""))
				return;

			try {
				double nuevo = Double.parseDouble(txtDeltaCost.getText());

				if (nuevo < 0)
					throw new Exception();
				// Unlike the time and lambda fields, the delta fields store zero as well as
				// positive values.
				if (nuevo >= 0) {
					mundo.setDeltaCostPerMaintenance(nuevo);
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, es ? "El valor ingresado no es v\ufffdlido"
						: "The value entered is invalid", "Error",
						JOptionPane.ERROR_MESSAGE);
				txtDeltaCost.setText(mundo.getDeltaCostPerMaintenance() + "");
			}
		} else if (txtDeltaR == source) {

			if (txtDeltaR.getText().equals(""))
				return;

			try {
				double nuevo = Double.parseDouble(txtDeltaR.getText());

				if (nuevo < 0)
					throw new Exception();
				if (nuevo >= 0) {
					mundo.setDeltaRperMaintenance(nuevo);
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, es ? "El valor ingresado no es v\ufffdlido"
						: "The value entered is invalid", "Error",
						JOptionPane.ERROR_MESSAGE);
				txtDeltaR.setText(mundo.getDeltaRperMaintenance() + "");
			}
		}

	}

	@Override
	public void keyReleased(KeyEvent event) {
		// The same validation runs on every key event, so one keystroke can trigger it more than
		// once.
		keyPressed(event);

	}

	@Override
	public void keyTyped(KeyEvent event) {
		keyPressed(event);

	}
}
