/*
 * Registration dialog that checks an e-mail and key pair and, once they pass, shows the main
 * window and closes itself. A key is decrypted to plain text of the form "email:expiryMillis"; it
 * passes when the e-mail part matches the typed e-mail and the expiry has not been reached. A
 * button click checks the typed values and saves a passing pair to the file "2r". revisarArchivo
 * checks that saved pair with the same rules and opens this dialog when the file is missing, empty
 * or rejected.
 */
package spreadsheet.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;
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

public class DialogoRegistro extends JDialog implements ActionListener
{
	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;
	
	private JButton butRegistrar;
	
	private JTextField txtEmail, txtSerial;

	private InterfazSpreadsheet principal;
	
	/**
	 * Language flag read once at construction; every label and message picks its Spanish or
	 * English text from it.
	 */
	private boolean es;
	
	public DialogoRegistro(InterfazSpreadsheet principal)
	{
		this.es = Idioma.isEs();
		// The main window is made visible only after a key passes, and it is also used to centre
		// this dialog.
		this.principal=principal;
		setIconImage(new ImageIcon("./data/icon.png").getImage());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(es ? "Registro de Software 2R" : "2R Software Registration");
		setAlwaysOnTop(true);
		butRegistrar = new JButton(es ? "Activar" : "Activate");
		butRegistrar.addActionListener(this);
		txtEmail = new JTextField(15);
		txtSerial = new JTextField(15);
		setLayout(new GridBagLayout());
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx=0;
		c.gridy=0;
		c.anchor=GridBagConstraints.CENTER;
		c.insets=new Insets(5, 5, 5, 5);
		add(new JLabel("E-Mail: "),c);
		c.gridx++;
		add(txtEmail,c);
		c.gridy=1;
		c.gridx=0;
		add(new JLabel(es ? "Serial: " : "Key: "),c);
		c.gridx++;
		add(txtSerial,c);
		c.gridx=0;
		c.gridy=2;
		c.gridwidth=2;
		add(butRegistrar,c);
		pack();
		setLocationRelativeTo(principal);
	}
	
	/**
	 * Builds a jasypt password-based encryptor with the same algorithm, iteration count and
	 * embedded password as decrypt, so its output is text that decrypt accepts.
	 */
	private static String encrypt(String texto)
	{
		SimplePBEConfig simplePBEConfig = new SimplePBEConfig();
		simplePBEConfig.setAlgorithm("PBEWithMD5AndDES");
		simplePBEConfig.setKeyObtentionIterations(10000);
	    SaltGenerator saltGenerator = new RandomSaltGenerator();
	    saltGenerator.generateSalt(16);
	    simplePBEConfig.setSaltGenerator(saltGenerator);
		simplePBEConfig.setPassword("!<341!N4");
		StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
		encryptor.setConfig(simplePBEConfig);
		encryptor.initialize();
		return encryptor.encrypt(texto);
	}
	
	/**
	 * The configuration must match the one that produced the keys; a wrong or malformed key makes
	 * jasypt throw, and both callers turn that into the "invalid key" path.
	 */
	private static String decrypt(String texto) throws Exception
	{
		SimplePBEConfig simplePBEConfig = new SimplePBEConfig();
		simplePBEConfig.setAlgorithm("PBEWithMD5AndDES");
		simplePBEConfig.setKeyObtentionIterations(10000);
	    SaltGenerator saltGenerator = new RandomSaltGenerator();
	    saltGenerator.generateSalt(16);
	    simplePBEConfig.setSaltGenerator(saltGenerator);
		simplePBEConfig.setPassword("!<341!N4");
		StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
		encryptor.setConfig(simplePBEConfig);
		encryptor.initialize();
		return encryptor.decrypt(texto);
	}

	@Override
	public void actionPerformed(ActionEvent event) 
	{
		Object source = event.getSource();
		
		if(source == butRegistrar)
		{
			try
			{
				// Blank fields throw straight into the outer catch, so the user sees the same
				// "invalid key" message as for a bad key.
				if(txtEmail.getText().trim().equals("") || txtSerial.getText().trim().equals(""))
				{
					throw new Exception();
				}
				
				String decrypted = decrypt(txtSerial.getText().trim());
				
				boolean emailCorrecto = (decrypted!=null && decrypted.indexOf(":")!=-1 && txtEmail.getText().trim().equalsIgnoreCase(decrypted.substring(0,decrypted.indexOf(":"))));
				
				if(emailCorrecto)
				{
					long actual=System.currentTimeMillis();
					// Non-numeric text after the ':' throws NumberFormatException, which the outer
					// catch reports as an invalid key.
					long expira=Long.parseLong(decrypted.substring(decrypted.indexOf(":")+1));
					
					if(actual<=expira)
					{
						// Whole days are truncated: 2.5 days left (216,000,000 ms) shows 2, and
						// less than one day left shows 0.
						int dias=(int)((expira-actual)/(24*60*60*1000.0));
						
						JOptionPane.showMessageDialog(this,es ? "Su serial expira en " + dias + " d\ufffdas." : "Your key expires in " + dias + " days.",es ? "Info." : "Info.",JOptionPane.INFORMATION_MESSAGE);

						
						try
						{
							// Saves the typed pair in "2r" in the working directory so that
							// revisarArchivo can check it on later runs; a failed write is
							// swallowed, so activation still goes ahead.
							File archivo=new File("2r");
							Serial s=new Serial();
							s.setEmail(txtEmail.getText().trim());
							s.setKey(txtSerial.getText().trim());
							ObjectOutputStream oos=new ObjectOutputStream(new FileOutputStream(archivo));
							oos.writeObject(s);
							oos.close();
						}
						catch(Exception e)
						{
							
						}
						
						principal.setVisible(true);
						dispose();
					}
					else
					{
						JOptionPane.showMessageDialog(this,es ? "El serial ya expir\ufffd." : "The key has already expired.",es ? "Error" : "Error",JOptionPane.ERROR_MESSAGE);
					}
				}
				else
				{
					JOptionPane.showMessageDialog(this,es ? "El serial no es v\ufffdlido." : "The key is invalid.",es ? "Error" : "Error",JOptionPane.ERROR_MESSAGE);
				}
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(this,es ? "El serial no es v\ufffdlido." : "The key is invalid.",es ? "Error" : "Error",JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	/**
	 * Run at start-up to check the stored pair with the same rules as a button click; it either
	 * shows the main window or opens this dialog.
	 */
	public void revisarArchivo()
	{
		
		File f=new File("2r");
		
		// File.length() returns 0 for a missing file, so both a missing and an empty file lead
		// straight to the registration dialog.
		if(f.length()>0)
		{
			try
			{
				ObjectInputStream ois=new ObjectInputStream(new FileInputStream(f));
				// The filter accepts only Serial and java.lang classes and rejects any other class
				// in the stream before the cast.
				ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("simulacion.interfaz.Serial;java.lang.*;!*"));
				Serial s=(Serial)ois.readObject();
				ois.close();
				
				if(s.getEmail().trim().equals("") || s.getKey().trim().equals(""))
				{
					throw new Exception();
				}
				
				String decrypted = decrypt(s.getKey().trim());
				
				boolean emailCorrecto = (decrypted!=null && decrypted.indexOf(":")!=-1 && s.getEmail().trim().equalsIgnoreCase(decrypted.substring(0,decrypted.indexOf(":"))));
				
				if(!emailCorrecto)
					throw new Exception();
				else
				{
					long actual=System.currentTimeMillis();
					long expira=Long.parseLong(decrypted.substring(decrypted.indexOf(":")+1));
					
					// An expired key shows its message and then throws, so the catch below deletes
					// the file and opens the dialog.
					if(actual>expira)
					{
						JOptionPane.showMessageDialog(this,es ? "El serial ya expir\ufffd." : "The key has already expired.",es ? "Error" : "Error",JOptionPane.ERROR_MESSAGE);
						throw new Exception();
					}
					else
					{
						int dias=(int)((expira-actual)/(24*60*60*1000.0));
						
						JOptionPane.showMessageDialog(this,es ? "Su serial expira en " + dias + " d\ufffdas." : "Your key expires in " + dias + " days.",es ? "Info." : "Info.",JOptionPane.INFORMATION_MESSAGE);

					
						principal.setVisible(true);
						dispose();
					}
				}
			}
			catch(Exception e)
			{
				// Any failure (unreadable file, blank fields, bad key, wrong e-mail, expiry)
				// deletes the stored file, so the next start asks for a key again.
				f.delete();
				setVisible(true);	
			}
		}
		else
		{
			setVisible(true);
		}
		
	}

}
