/*
 * Exercises WorkQueue with a single worker. The first test checks that a task which throws does
 * not stop the worker, that later tasks run in the order they were submitted and that the worker
 * thread is a daemon. The second checks that kill interrupts the task in progress right away and
 * that a queued task never starts.
 */
package simulacion.mundo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class WorkQueueTest {

	@Test
	void oneDaemonWorkerOutlivesAThrowingTaskAndRunsTheRestInOrder() throws Exception {
		WorkQueue pool = new WorkQueue(1);
		List<Integer> orden = new ArrayList<Integer>();
		List<Boolean> daemon = new ArrayList<Boolean>();
		CountDownLatch fin = new CountDownLatch(100);
		// This task throws before the hundred counted tasks run, so the latch reaching zero proves
		// the worker survived it.
		pool.execute(new Runnable() {
			public void run() {
				throw new IllegalStateException("expected by the test");
			}
		});
		for (int i = 0; i < 100; i++) {
			final int k = i;
			pool.execute(new Runnable() {
				public void run() {
					orden.add(k);
					daemon.add(Thread.currentThread().isDaemon());
					fin.countDown();
				}
			});
		}
		assertTrue(fin.await(10, TimeUnit.SECONDS));
		for (int i = 0; i < 100; i++)
			assertEquals(i, orden.get(i));
		assertFalse(daemon.contains(false));
		pool.kill();
	}

	@Test
	void killInterruptsTheRunningTaskAndDropsTheQueuedOnes() throws Exception {
		WorkQueue pool = new WorkQueue(1);
		CountDownLatch empezo = new CountDownLatch(1);
		CountDownLatch interrumpida = new CountDownLatch(1);
		boolean[] corrio = new boolean[1];
		pool.execute(new Runnable() {
			public void run() {
				empezo.countDown();
				try {
					Thread.sleep(20000);
				} catch (InterruptedException e) {
					interrumpida.countDown();
				}
			}
		});
		// Queued behind the sleeping task, this one can run only if kill fails to drop it.
		pool.execute(new Runnable() {
			public void run() {
				corrio[0] = true;
			}
		});
		assertTrue(empezo.await(10, TimeUnit.SECONDS));
		long t = System.currentTimeMillis();
		pool.kill();
		// The first task sleeps for 20 seconds, so returning within one second shows kill does not
		// wait for it.
		assertTrue(System.currentTimeMillis() - t < 1000, "kill does not wait for the running task");
		assertTrue(interrumpida.await(10, TimeUnit.SECONDS));
		// The pause gives a dropped task time to run if it were still queued.
		Thread.sleep(300);
		assertFalse(corrio[0]);
	}
}
