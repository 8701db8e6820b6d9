/*
 * Thread base with volatile stop flag and two abstract getters.
 */
package simulacion.mundo;

public abstract class AbstractThreadEjecutar extends Thread {
	
	public volatile boolean parar;
	public abstract int getI();
	public abstract int getK();
	
}
