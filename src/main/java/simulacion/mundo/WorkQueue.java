package simulacion.mundo;

import java.util.LinkedList;

/**
 * Pool fijo de hilos con una cola FIFO sin limite. execute nunca bloquea; los resultados no
 * vuelven por el pool, cada tarea llena las listas de quien la envio.
 */
public class WorkQueue {

	private final LinkedList<Runnable> cola = new LinkedList<Runnable>();

	private final Thread[] hilos;

	private volatile boolean muerto;

	/**
	 * Arranca nThreads hilos daemon, de modo que un pool nunca detenido no mantiene viva la JVM.
	 */
	public WorkQueue(int nThreads) {
		hilos = new Thread[nThreads];
		for (int i = 0; i < nThreads; i++) {
			hilos[i] = new Thread(new Runnable() {
				public void run() {
					trabajar();
				}
			});
			hilos[i].setDaemon(true);
			hilos[i].start();
		}
	}

	/**
	 * Agrega la tarea al final de la cola y despierta un hilo.
	 */
	public void execute(Runnable r) {
		synchronized (cola) {
			cola.addLast(r);
			cola.notify();
		}
	}

	/**
	 * Descarta las tareas en cola, avisa a los hilos (bandera e interrupcion) y retorna de inmediato.
	 */
	public void kill() {
		muerto = true;
		synchronized (cola) {
			cola.clear();
			cola.notifyAll();
		}
		for (Thread t : hilos)
			t.interrupt();
	}

	private void trabajar() {
		while (true) {
			Runnable r;
			synchronized (cola) {
				while (cola.isEmpty() && !muerto) {
					try {
						cola.wait();
					} catch (InterruptedException e) {
					}
				}
				if (muerto)
					return;
				r = cola.removeFirst();
			}
			// Una tarea que falla no detiene al hilo.
			try {
				r.run();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
}
