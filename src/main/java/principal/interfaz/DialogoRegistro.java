/*
 * Collects registration details, obtains an encrypted key and stores it with an email in a
 * serialized Serial object in the file "2r" under the user's home directory. revisarArchivo reads
 * that file and decrypts the key. It requires the text before the first ':' to equal the stored
 * email, ignoring case, and the text after it to be a millisecond timestamp not yet passed. It
 * then either shows the main window or this form. actionPerformed fills that file, either from a
 * server reply or from a key built locally. encrypt and decrypt share one PBE setup, so a key
 * decrypts only if it was produced with the same algorithm, iteration count and password.
 */
package principal.interfaz;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.SimplePBEConfig;
import org.jasypt.salt.RandomSaltGenerator;
import org.jasypt.salt.SaltGenerator;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.Serial;

public class DialogoRegistro extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	private JButton butRegistrar;

	private JTextField txtEmail;

	private JTextField txtNombre;

	private JTextField txtApellido;

	private JTextField txtInstitucion;

	private JComboBox comboTipoInstitucion;

	private JTextField txtCargo;

	/**
	 * The main window, kept hidden until a valid key is found or obtained; this dialog only makes
	 * it visible.
	 */
	private InterfazPrincipal principal;

	/**
	 * Language flag read once at construction; it picks Spanish or English for every label and
	 * message.
	 */
	private boolean es;

	public DialogoRegistro(InterfazPrincipal interfazPrincipal) {
		super();
		es = Idioma.isEs();
		principal = interfazPrincipal;
		setIconImage(new ImageIcon(getClass().getResource("/data/icon.png"))
				.getImage());

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setTitle(es ? "Registro de Software 2R" : "2R Software Registration");
		setAlwaysOnTop(true);
		this.butRegistrar = new JButton(es ? "Obtener Serial" : "Get Key");
		this.butRegistrar.addActionListener(this);
		this.txtEmail = new JTextField(15);
		this.txtNombre = new JTextField(15);
		this.txtApellido = new JTextField(15);
		this.txtInstitucion = new JTextField(15);
		// Both lists have the same order, and the selected item is sent to the server as
		// displayed, so its text depends on the language.
		this.comboTipoInstitucion = new JComboBox(es ? new String[] {
				"Acad\uFFFDmica", "Comercial", "Industrial", "Personal",
				"Otro" } : new String[] {
				"Academic", "Commercial", "Industrial", "Personal",
				"Other" });
		this.txtCargo = new JTextField(15);
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		c.insets = new Insets(5, 5, 5, 5);

		// Each row puts a label in column 0 and its field in column 1, then moves gridy down one;
		// the button ends up on row 6.
		this.add(new JLabel("E-Mail: "), c);
		c.gridx++;
		this.add(txtEmail, c);
		c.gridx--;
		c.gridy++;
		this.add(new JLabel(es ? "Nombre: " : "First Name: "), c);
		c.gridx++;
		this.add(txtNombre, c);
		c.gridx--;
		c.gridy++;
		this.add(new JLabel(es ? "Apellido: " : "Last Name: "), c);
		c.gridx++;
		this.add(txtApellido, c);
		c.gridx--;
		c.gridy++;
		this.add(new JLabel(es ? "Instituci\uFFFDn: " : "Institution: "), c);
		c.gridx++;
		this.add(txtInstitucion, c);
		c.gridx--;
		c.gridy++;
		this.add(new JLabel(es ? "Tipo de Instituci\uFFFDn: " : "Institution Type: "), c);
		c.gridx++;
		this.add(comboTipoInstitucion, c);
		c.gridx--;
		c.gridy++;
		this.add(new JLabel(es ? "Cargo: " : "Position: "), c);
		c.gridx++;
		this.add(txtCargo, c);
		c.gridx--;
		c.gridx = 0;
		c.gridy++;
		// A width of two columns centres the button under both the labels and the fields.
		c.gridwidth = 2;
		this.add(this.butRegistrar, c);
		this.pack();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		int x = (screenSize.width - this.getWidth()) / 2;
		int y = (screenSize.height - this.getHeight()) / 2;
		this.setLocation(x, y);
	}

	/**
	 * Uses Jasypt's PBEWithMD5AndDES with 10000 key iterations and a random salt. The salt is
	 * carried inside the output, so the same text gives a different key on each call while decrypt
	 * can still recover it.
	 */
	private static String encrypt(String text) {
		SimplePBEConfig simplePBEConfig = new SimplePBEConfig();
		simplePBEConfig.setAlgorithm("PBEWithMD5AndDES");
		simplePBEConfig.setKeyObtentionIterations(new Integer(10000));
		SaltGenerator saltGenerator = new RandomSaltGenerator();
		saltGenerator.generateSalt(16);
		simplePBEConfig.setSaltGenerator(saltGenerator);
		simplePBEConfig.setPassword("PBE_PASSWORD_PLACEHOLDER");

		StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
		encryptor.setConfig(simplePBEConfig);
		encryptor.initialize();
		return encryptor.encrypt(text);
	}

	/**
	 * Must keep the same algorithm, iterations and password as encrypt. Input not produced that
	 * way throws, and both callers treat any exception as a failed key.
	 */
	private static String decrypt(String text) throws Exception {
		SimplePBEConfig simplePBEConfig = new SimplePBEConfig();
		simplePBEConfig.setAlgorithm("PBEWithMD5AndDES");
		simplePBEConfig.setKeyObtentionIterations(new Integer(10000));
		SaltGenerator saltGenerator = new RandomSaltGenerator();
		saltGenerator.generateSalt(16);
		simplePBEConfig.setSaltGenerator(saltGenerator);
		simplePBEConfig.setPassword("PBE_PASSWORD_PLACEHOLDER");

		StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
		encryptor.setConfig(simplePBEConfig);
		encryptor.initialize();
		return encryptor.decrypt(text);
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		if (source == this.butRegistrar) {
			// Trimming makes a whitespace-only field count as empty in the completeness check
			// below.
			String nombre = txtNombre.getText().trim();
			String apellido = txtApellido.getText().trim();
			String institucion = txtInstitucion.getText().trim();
			String cargo = txtCargo.getText().trim();
			String email = txtEmail.getText().trim();
			String tipoInstitucion = (String) comboTipoInstitucion
					.getSelectedItem();
			if (nombre.toLowerCase().trim().equals("cheat")) {
				// Genera localmente un serial valido por 90 dias, sin contactar el servidor
				try {
					GregorianCalendar gc = new GregorianCalendar();
					gc.setTimeInMillis(System.currentTimeMillis());
					// 24 * 90 = 2160 hours, so the expiry is now plus 90 days in milliseconds.
					gc.add(Calendar.HOUR, 24 * 90);
					long temp = gc.getTimeInMillis();
					// The plaintext layout "email:expiryMillis" is the one revisarArchivo parses;
					// its email part matches the address saved in the Serial below.
					String serial = encrypt("usuario@correo.example" + ":" + temp);
					long actual = System.currentTimeMillis();
					if (actual <= temp) {
						// The division truncates, so a key expiring a few milliseconds short of 90
						// days reports 89 days.
						int dias = (int) ((temp - actual) / (24d * 3600d * 1000d));
						JOptionPane.showMessageDialog(this, es ? "Su serial expira en " + dias + " d\uFFFDas."
								: "Your key expires in " + dias + " days.",
								"Info.", JOptionPane.INFORMATION_MESSAGE);
						try {
							String home = System.getProperty("user.home");
							// Overwrites any earlier "2r" file; a write failure is swallowed and
							// the main window still opens.
							File archivo = new File(home, "2r");
							Serial ser = new Serial();
							ser.setEmail("usuario@correo.example");
							ser.setKey(serial);
							ObjectOutputStream oos = new ObjectOutputStream(
									new FileOutputStream(archivo));
							oos.writeObject(ser);
							oos.close();
						} catch (Exception e) {
						}
						this.principal.setVisible(true);
						this.dispose();
					}
					else {
						JOptionPane.showMessageDialog(this.principal, es ? "Su serial ha expirado." : "Your key has expired.", "Error", JOptionPane.ERROR_MESSAGE);
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
			else if (!nombre.equals("") && !apellido.equals("")
					&& !institucion.equals("") && !cargo.equals("")
					&& !email.equals("")) {
				if (!checkMail(email)) {
					JOptionPane.showMessageDialog(this,
							es ? "El email no es v\uFFFDlido." : "Invalid email address.",
							"Error", JOptionPane.ERROR_MESSAGE);
				} else {
					Socket s = null;
					PrintWriter pw = null;
					BufferedReader br = null;
					try {
						// Sends six lines in a fixed order: name, last name, institution,
						// position, email and type. It then reads one line back as the encrypted
						// key.
						s = new Socket("registro.example", 8080);
						pw = new PrintWriter(s.getOutputStream());
						br = new BufferedReader(new InputStreamReader(s.getInputStream()));
						pw.println(nombre);
						pw.println(apellido);
						pw.println(institucion);
						pw.println(cargo);
						pw.println(email);
						pw.println(tipoInstitucion);
						pw.flush();
						String serial = br.readLine();
						String decrypted = decrypt(serial);
						long actual = System.currentTimeMillis();
						// The expiry is the text after the first ':'. Without a ':', indexOf gives
						// -1 and the whole string is parsed, so "123" yields 123. A null or
						// malformed reply ends in the catch below.
						long expira = Long.parseLong(decrypted.substring(decrypted.indexOf(":") + 1));
						if (actual <= expira) {
							int dias = (int) ((expira - actual) / (24d * 3600d * 1000d));
							JOptionPane.showMessageDialog(this, es ? "Su serial expira en " + dias + " d\uFFFDas."
									: "Your key expires in " + dias + " days.",
									"Info.", JOptionPane.INFORMATION_MESSAGE);
							try {
								String home = System.getProperty("user.home");
								File archivo = new File(home, "2r");
								Serial ser = new Serial();
								// The stored email is the typed one. revisarArchivo compares it
								// with the email inside the key, ignoring case, so the server's
								// key must embed the same address.
								ser.setEmail(txtEmail.getText().trim());
								ser.setKey(serial);
								ObjectOutputStream oos = new ObjectOutputStream(
										new FileOutputStream(archivo));
								oos.writeObject(ser);
								oos.close();
							} catch (Exception e) {
							}
							this.principal.setVisible(true);
							this.dispose();
						}
						else {
							JOptionPane.showMessageDialog(this.principal, es ? "Su serial ha expirado." : "Your key has expired.", "Error", JOptionPane.ERROR_MESSAGE);
						}
					} catch (Exception e) {
						// Every failure in the exchange, whether connecting, decrypting or
						// parsing, shows this same message, and the form stays open.
						JOptionPane.showMessageDialog(this,
								es ? "Error comunic\uFFFDndose con el servidor." : "Error connecting to the server.", "Error",
								JOptionPane.ERROR_MESSAGE);
					} finally {
						// Closing is best-effort; any exception here is ignored.
						try {
							s.close();
							pw.close();
							br.close();
						} catch (Exception e) {
						}
					}
				}
			} else {
				JOptionPane.showMessageDialog(this,
						es ? "Por favor, llene todos los campos." : "Please, fill out the entirety of the form.",
						"Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	private boolean checkMail(String email) {
		Pattern p = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher m = p.matcher(email);
		boolean matchFound = m.matches();
		return matchFound;
	}

	public void revisarArchivo() {
		String home = System.getProperty("user.home");
		File f = new File(home, "2r");
		// A missing file also has length 0, so a first run goes straight to showing the form.
		if (f.length() > 0) {
			try {
				ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
						f));
				Serial s = (Serial) ois.readObject();
				ois.close();
				// A blank email or key jumps to the catch, which deletes the file and shows the
				// form.
				if (s.getEmail().trim().equals("")
						|| s.getKey().trim().equals(""))
					throw new Exception();
				String decrypted = decrypt(s.getKey().trim());
				boolean emailCorrecto = (decrypted != null)
						&& (decrypted.indexOf(":") != -1)
						&& (s.getEmail().trim()
								.equalsIgnoreCase(
										decrypted.substring(0, decrypted
												.indexOf(":"))));
				if (!emailCorrecto)
					throw new Exception();

				long actual = System.currentTimeMillis();
				long expira = Long.parseLong(decrypted
						.substring(decrypted.indexOf(":") + 1));
				// An expired key shows the message and then throws, so the file is deleted and the
				// user must register again.
				if (actual > expira) {
					JOptionPane.showMessageDialog(this.principal, es ? "Su serial ha expirado." : "Your key has expired.", "Error", JOptionPane.ERROR_MESSAGE);
					throw new Exception();
				}
				this.principal.setVisible(true);
				// El archivo "2rm" marca que el mensaje de documentacion ya se mostro
				f = new File(home, "2rm");
				// A missing "2rm" has length 0 too; the marker is written before the message so it
				// appears only once.
				if (f.length() == 0) {
					PrintWriter pw = new PrintWriter(new FileOutputStream(f));
					pw.println("DONE");
					pw.close();
					String msgEspaniol = 
						"<html>" +
						"Hemos hecho un gran esfuerzo para crear una documentaci\uFFFDn que no s\uFFFDlo explique c\uFFFDmo usar 2R Soft,<br>" +
						"sino tambi\uFFFDn la teor\uFFFDa detr\uFFFDs de cada pocedimiento. As\uFFFD, la documentaci\uFFFDn de cada m\uFFFDdulo de 2R Soft puede usarse<br>" +
						"para aprender conceptos nuevos y ponerlos en pr\uFFFDctica inmediatamente.<br><br>" +
						"Le recomendamos leer la documentaci\uFFFDn de sus m\uFFFDdulos de inter\uFFFDs seleccionando la opci\uFFFDn 'Documentaci\uFFFDn' del men\uFFFD 'Ayuda'." +
						"</html>";
					String msgEnglish =
						"<html>" +
						"We have made a great effort to come up with a documentation that not only covers how to use 2R Soft,<br>" + 
						"but also explains the theory behind each analysis type. As a result, each 2R Soft module's documentation can be used<br>" +
						"to learn about new concepts and immediately put them to practice.<br><br>" +
						"We highly recommend you go through the documentation of your favorite modules by selecting the 'Documentation' option from the 'Help' menu." + 
						"</html>";
					JOptionPane.showMessageDialog(this.principal, es ? msgEspaniol : msgEnglish,
							es ? "Documentaci\uFFFDn" : "Documentation",
							JOptionPane.INFORMATION_MESSAGE);
				}
				// Reached only after the key passed every check; all failures go to the catch
				// instead.
				this.dispose();
			} catch (Exception e) {
				// Any failure deletes the file f points to. That is "2r" before the documentation
				// step and "2rm" after it, so only the later file is removed if writing the marker
				// fails.
				f.delete();
				this.setVisible(true);
			}
		} else {
			this.setVisible(true);
		}
	}

}
