package net.quavera;

/**
 * Excepción lanzada cuando el grafo está desconectado
 *
 */
public class GraphDisconnectedException extends Exception {

	/**
	 * Checked exception carrying no message or cause; callers must catch or declare it.
	 */
	private static final long serialVersionUID = 1L;
}
