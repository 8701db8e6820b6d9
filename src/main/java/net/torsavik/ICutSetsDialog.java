package net.torsavik;

import javax.swing.JDialog;

/**
 * Clase abstracta utilizada como base para los diálogos que calculan los conjuntos de corte de la red
 */
public abstract class ICutSetsDialog extends JDialog {
	/**
	 * Fixed serialization version for this serializable Swing dialog.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Método invocado cuando se para la ejecución de la simulación actual
	 */
	public abstract void stopped();
}
