/*
 * Shows a borderless, always-on-top splash window holding one bordered image, centred on the
 * screen. The main method in InterfazPrincipal shows it, waits five seconds, then disposes it.
 */
package principal.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogoInicio extends JDialog {

	private static final long serialVersionUID = 1L;

	public DialogoInicio() {
		super();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setUndecorated(true);
		setLayout(new GridBagLayout());
		setAlwaysOnTop(true);
		setBackground(Color.WHITE);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		JPanel temp = new JPanel();
		temp.setBorder(BorderFactory.createLineBorder(Color.BLACK));
		temp.setBackground(Color.WHITE);
		temp.add(new JLabel(new ImageIcon(getClass().getResource("/data/inicio_2r.jpg"))));
		this.add(temp, c);
		this.pack();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		// Centring needs the packed size, so pack() must run first; for example, a 1920-pixel-wide
		// screen and a 400-pixel-wide dialog give x = (1920 - 400) / 2 = 760.
		int x = (screenSize.width - this.getWidth()) / 2;
		int y = (screenSize.height - this.getHeight()) / 2;
		this.setLocation(x, y);
	}

	/**
	 * Has the same effect as dispose(); the launch code in InterfazPrincipal calls dispose()
	 * directly instead.
	 */
	public void borrar() {
		this.dispose();
	}

}
