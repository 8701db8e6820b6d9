/*
 * Builds a modal credits dialog whose texts are chosen in Spanish or English from Idioma.isEs(),
 * stacking three labels and an OK button in one centered grid column, and disposes itself when OK
 * is pressed.
 */
package simulacion.interfaz;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class DialogoCopyright extends JDialog implements ActionListener{
	
	private static final long serialVersionUID = 1L;
	
	private JButton butOk;
	
	/**
	 * Read once when the field is initialized, so every text built in the constructor uses the
	 * same language choice.
	 */
	private boolean es=Idioma.isEs();
	
	public DialogoCopyright(JFrame principal)
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(es?"Información":"Information");
		setLayout(new GridBagLayout());
		setModal(true);
		
		butOk=new JButton("OK");
		butOk.addActionListener(this);
		
		GridBagConstraints c=new GridBagConstraints();
		
		c.gridx=0;
		c.gridy=0;
		c.insets=new Insets(10,10,10,10);
		c.anchor=GridBagConstraints.CENTER;
		
		add(new JLabel((es?"Desarrollado Por: ":"Developed By: ")+"Ana Gómez Ruiz "+(es?"y":"and")+" Luis Torres Vega"),c);
		c.gridy=1;
		add(new JLabel((es?"Registrado en la DNDA de Colombia":"Registered in the DNDA of Colombia")),c);
		c.gridy=2;
		add(new JLabel(es?"(Libro 13, Tomo 26, Partida 158) (01 de Julio de 2010))":"(Book 13, Tome 26, Item 158) (July 01 of 2010)"),c);
		
		c.gridy=3;
		add(butOk,c);
		
		pack();
		// Called after pack() so the final size is known when the dialog is centered over the
		// owner frame.
		setLocationRelativeTo(principal);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object o=e.getSource();
		
		if(o==butOk)
		{
			dispose();
		}
	}
}
