/*
 * Builds a modal, bilingual notice that the PDF manual could not be opened, that a PDF reader is
 * needed, and that the file lies in the user's home folder; the OK button or closing the window
 * disposes it.
 */
package simulacion.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * Aviso que se muestra cuando el manual en PDF no se pudo abrir con el visor del sistema.
 */
public class PdfHelpDialog extends JDialog implements ActionListener{

	private static final long serialVersionUID = 1L;

	private JButton butOk;

	/**
	 * Read once at construction, so a language change after that does not alter this dialog's
	 * texts.
	 */
	private boolean es=Idioma.isEs();

	public PdfHelpDialog()
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(es?"Documentación":"Documentation");
		setLayout(new GridBagLayout());
		// Being modal, showing the dialog blocks the caller until it is dismissed.
		setModal(true);

		butOk=new JButton("OK");
		butOk.addActionListener(this);

		GridBagConstraints c=new GridBagConstraints();
		// Single column; each component gets the next gridy row.
		c.gridx=0;
		c.gridy=0;
		c.insets=new Insets(10,10,10,10);
		c.anchor=GridBagConstraints.CENTER;

		add(new JLabel(es?"No se pudo abrir la documentación automáticamente.":"The documentation could not be opened automatically."),c);
		c.gridy=1;
		add(new JLabel(es?"Es un archivo PDF: se necesita un lector de PDF instalado.":"It is a PDF file: a PDF reader must be installed."),c);
		c.gridy=2;
		add(new JLabel((es?"El archivo está en la carpeta: ":"The file is in the folder: ")+System.getProperty("user.home")),c);
		c.gridy=3;
		add(butOk,c);

		// pack must come first, so centering on screen uses the final size.
		pack();
		setLocationRelativeTo(null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==butOk)
		{
			dispose();
		}
	}
}
