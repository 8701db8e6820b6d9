/*
 * Checked exception whose message the cost-optimization thread shows directly in its error dialog,
 * instead of the generic checklist.
 */
package lca.mundo;

public class R_Exception extends Exception {
	
	/**
	 * Requerido para Serializacion
	 */
	private static final long serialVersionUID = 1L;

	public R_Exception(String msg){
		// Only the message is stored; no cause is attached.
		super(msg);
	}
	
}
