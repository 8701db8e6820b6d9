/*
 * Opens a modal dialog that shows one distribution as two plots side by side, density on the left
 * and cumulative on the right. Each panel is filled through actualizar with the same distribution
 * and name before it is laid out.
 */
package simulacion.interfaz;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;

import umontreal.iro.lecuyer.probdist.Distribution;

public class DialogoGraficaVariable extends JDialog {
	
	private static final long serialVersionUID = 1L;

	private boolean es=Idioma.isEs();
	
	public DialogoGraficaVariable(Distribution dist, String nombre, Component principal)
	{
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(es?"Variable "+nombre:nombre+" variable");
		setLayout(new GridBagLayout());
		setModal(true);
		
		GridBagConstraints c=new GridBagConstraints();
		
		c.gridx=0;
		c.gridy=0;
		c.insets=new Insets(10,10,10,10);
		
		PanelGraficaPdfVariable panelFdp=new PanelGraficaPdfVariable();
		panelFdp.actualizar(dist, nombre);
		
		PanelGraficaCdfVariable panelFpa=new PanelGraficaCdfVariable();
		panelFpa.actualizar(dist, nombre);
		
		add(panelFdp,c);
		// Only gridx changes, so the cumulative panel lands to the right of the density panel in
		// the same row and with the same insets.
		c.gridx=1;
		add(panelFpa,c);
		
		pack();
		setLocationRelativeTo(principal);
	}
}
