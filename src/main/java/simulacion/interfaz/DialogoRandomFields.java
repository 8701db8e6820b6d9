/*
 * Shows a dialog that gathers the settings for generating random fields, checks them, asks for an
 * output folder and then runs a RandomFields job while showing how many fields it has made. The
 * constructor lays out one label and text field per row. On Start, actionPerformed reads the
 * fields through parseInt and parseDouble, which turn bad text into -1 so the range checks reject
 * it. It then builds the job, starts a Timer that polls the job's counter, points Stop at the job,
 * and finally calls start().
 */
package simulacion.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.Timer;

import simulacion.mundo.RandomFields;

public class DialogoRandomFields extends JDialog implements ActionListener
{
	private static final long serialVersionUID = 1L;
	private JButton butIniciar, butCancelar;
	private JTextField txtVerticalDivs, txtHorizontalDivs, txtWidth, txtHeight, txtMu, txtSigma, txtVerticalAutocorrLength, txtHorizontalAutocorrLength, txtNumSims;
	private JProgressBar progressBar;
	private Timer activityMonitor;
	/**
	 * Language flag read once from Idioma; every label, title and message picks its Spanish or
	 * English text from it.
	 */
	private boolean es;

	public DialogoRandomFields(JFrame principal)
	{
		es = Idioma.isEs();
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle(es?"Opciones de Simulaci\uFFFDn":"Simulation Options");
		setLayout(new GridBagLayout());

		//Controles principales
		butIniciar = new JButton(es?"Iniciar":"Start");
		butIniciar.addActionListener(this);
		// No listener is attached here, so Stop does nothing until a run begins and
		// actionPerformed wires it to that run.
		butCancelar = new JButton(es?"Detener":"Stop");
		txtVerticalDivs = initializeTxtField("10");
		txtHorizontalDivs  = initializeTxtField("10");
		txtWidth = initializeTxtField("1.0");
		txtHeight = initializeTxtField("1.0");
		txtMu = initializeTxtField("0.0");
		txtSigma = initializeTxtField("1.0");
		txtVerticalAutocorrLength = initializeTxtField("1.0");
		txtHorizontalAutocorrLength = initializeTxtField("1.0");
		txtNumSims = initializeTxtField("1");
		progressBar = new JProgressBar();
		progressBar.setStringPainted(true);
		progressBar.setIndeterminate(false);
		progressBar.setString(es?"Campos generados: 0":"Fields generated: 0");

		//Agregar controles principales a la ventana
		GridBagConstraints c = new GridBagConstraints();
		// Each row puts its label in column 0 and its field in column 1, and gridy moves down one
		// row per setting.
		c.gridx = 0; c.gridy = 0; c.gridwidth = 1;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5,5,5,5);
		add(new JLabel(es?"#Divs Verticales":"#Vertical Divs"), c);
		c.gridx ++;
		add(txtVerticalDivs, c);
		c.gridx = 0; c.gridy++;
		add(new JLabel(es?"#Divs Horizontales":"#Horizontal Divs"), c);
		c.gridx ++;
		add(txtHorizontalDivs , c);
		c.gridx = 0; c.gridy++;
		add(new JLabel(es?"Altura del Espacio":"Space Height"), c);
		c.gridx ++;
		add(txtHeight, c);
		c.gridx = 0; c.gridy++;
		add(new JLabel(es?"Ancho del Espacio":"Space Width"), c);
		c.gridx ++;
		add(txtWidth, c);
		c.gridx = 0; c.gridy++;
		add(new JLabel("Mu"), c);
		c.gridx ++;
		add(txtMu, c);
		c.gridx = 0; c.gridy++;
		add(new JLabel("Sigma"), c);
		c.gridx ++;
		add(txtSigma, c);
		c.gridx = 0; c.gridy++;
		add(new JLabel(es?"L Autocorr. Vertical":"Vertical Autocorr. L"), c);
		c.gridx ++;
		add(txtVerticalAutocorrLength, c);
		c.gridx = 0; c.gridy++;
		add(new JLabel(es?"L Autocorr. Horizontal":"Horizontal Autocorr. L"), c);
		c.gridx ++;
		add(txtHorizontalAutocorrLength, c);
		c.gridx = 0; c.gridy++;
		add(new JLabel(es?"# Simulaciones":"# of Simulations"), c);
		c.gridx ++;
		add(txtNumSims, c);
		// A gridwidth of 2 makes the buttons, progress bar and note span both columns below the
		// fields.
		c.gridy++; c.gridx = 0; c.gridwidth = 2;
		add(butIniciar, c);
		c.gridy++;
		add(butCancelar, c);
		c.gridy++;
		add(progressBar, c);
		c.gridy++;
		add(new JLabel(es?"<html>Nota: Se supone funci\uFFFDn exponencial de autocorrelaci\uFFFDn<br>y distribuci\uFFFDn normal del par\uFFFDmetro</html>":"<html>Note: Exponential autocorrelation function and<br>normal distribution of the parameter are assumed</html>"), c);

		pack();
		setLocationRelativeTo(principal);
	}

	/**
	 * Builds a centred text field seven columns wide that starts with the given default value.
	 */
	private JTextField initializeTxtField(String initialVal)
	{
		JTextField field = new JTextField(7);
		field.setHorizontalAlignment(JTextField.CENTER);
		field.setText(initialVal);
		return field;
	}

	/**
	 * Only Start is handled here; Stop gets its own listener each time a run begins.
	 */
	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		if(source == butIniciar)
		{
			//Validar datos
			int n=0, m=0, numSims=0;
			double height=0, width=0, mu=0, sigma=0, Lv=0, Lh=0;
			// The first failed check throws, and its message is shown as the error, so the order
			// of the checks sets which problem the user sees.
			boolean ok = true;
			try
			{
				n = parseInt(txtVerticalDivs.getText());
				m = parseInt(txtHorizontalDivs.getText());
				height = parseDouble(txtHeight.getText());
				width = parseDouble(txtWidth.getText());
				// Mu is parsed directly because it has no range check, so the -1 fallback would be
				// accepted silently as a valid mean.
				try { mu = Double.parseDouble(txtMu.getText()); }
				catch(NumberFormatException nfe) { throw new Exception(es?"Mu debe ser un n\u00famero":"Mu must be a number"); }
				sigma = parseDouble(txtSigma.getText());
				Lv = parseDouble(txtVerticalAutocorrLength.getText());
				Lh = parseDouble(txtHorizontalAutocorrLength.getText());
				numSims = parseInt(txtNumSims.getText());
				// Bad text reaches these checks as -1, so for example "abc" in the vertical
				// divisions becomes -1 and fails n < 1.
				if(n < 1) throw new Exception(es?"#Divs Verticales debe ser un entero mayor o igual a 1":"# Vertical Divs must be an integer greater than or equal to 1");
				if(m < 1) throw new Exception(es?"#Divs Horizontales debe ser un entero mayor o igual a 1":"# Horizontal Divs must be an integer greater than or equal to 1");
				if(height <= 0) throw new Exception(es?"La altura del espacio debe ser mayor a cero":"The space height must be greater than 0");
				if(width <= 0) throw new Exception(es?"El ancho del espacio debe ser mayor a cero":"The space width must be greater than 0");
				if(sigma <= 0) throw new Exception(es?"Sigma debe ser mayor a 0":"Sigma must be greater than 0");
				if(Lv <= 0 || Lh <= 0) throw new Exception(es?"Las longitudes de autocorrelaci\uFFFDn deben ser mayores a 0":"The autocorrelation lengths must be greater than 0");
				if(numSims < 1) throw new Exception(es?"# Simulaciones debe ser un entero mayor o igual a 1":"# of Simulations must be an integer greater than or equal to 1");
			}
			catch(Exception e)
			{
				ok = false;
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
			if(ok)
			{
				//Elegir directorio de salida
				JOptionPane.showMessageDialog(null, es?"Seleccione la carpeta de salida":"Select the output folder", es?"Carpeta de Salida":"Output Folder", JOptionPane.INFORMATION_MESSAGE);
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				int resp = fc.showSaveDialog(this);
				if(resp == JFileChooser.APPROVE_OPTION)
				{
					File archivo = fc.getSelectedFile();
					// A path that does not exist yet, or an existing directory, is accepted, and
					// an existing plain file is refused.
					if(!archivo.exists() || archivo.isDirectory())
					{
						//Iniciar simulaci\ufffdn
						progressBar.setIndeterminate(true);
						final RandomFields rf = new RandomFields(n, m, height, width, mu, sigma, Lv, Lh, numSims, archivo);
						// Every 50 ms this shows the job's counter rf.k, and it stops itself and
						// clears the busy state once isAlive() is false.
						activityMonitor = new Timer(50, new ActionListener()
						{
							public void actionPerformed(ActionEvent event)
							{
								progressBar.setString(es?"Campos Generados: "+rf.k:"Fields Generated: "+rf.k);
								if(!rf.isAlive())
								{
									((Timer) event.getSource()).stop();
									progressBar.setIndeterminate(false);
								}
							}
						});
						activityMonitor.start();
						// Removing the old listeners makes Stop act only on the newest run, not on
						// jobs from earlier clicks.
						for(ActionListener al : butCancelar.getActionListeners()) butCancelar.removeActionListener(al);
						butCancelar.addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								// Stopping only sets the job's stop flag, so the run ends whenever
								// RandomFields next checks it.
								rf.stop = true;
							}
						});
						// The job is started last, after the monitor and Stop are in place, so its
						// progress and its stop flag are covered from the start.
						rf.start();
					}
					else
					{
						JOptionPane.showMessageDialog(this, es?"No se puede sobre-escribir un archivo como si fuera un directorio":"Cannot overwrite a file as if it were a directory", "Error", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	}

	/**
	 * Any parse failure, such as "2.5", empty text or null, returns -1, which every integer check
	 * here rejects.
	 */
	private int parseInt(String txt)
	{
		try
		{
			return Integer.parseInt(txt);
		}
		catch(Exception e)
		{
			return -1;
		}
	}

	/**
	 * Returns -1 on failure; a typed "-1" gives the same value, and all checks that use this
	 * method reject values of zero or less.
	 */
	private double parseDouble(String txt)
	{
		try
		{
			return Double.parseDouble(txt);
		}
		catch(Exception e)
		{
			return -1d;
		}
	}


}
