package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Answers every modal dialog the program opens during a test, so that none stays open: an option
 * pane gets the chosen answer (input panes the chosen text), a file chooser the chosen file (see
 * elegir), any other modal dialog is disposed.
 * The message of each option pane is kept for assertions.
 */
public final class Dialogos {

	private static final List<String> mensajes = Collections.synchronizedList(new ArrayList<String>());

	private static volatile int respuesta = JOptionPane.NO_OPTION;

	private static volatile String texto = null;

	private static volatile File archivo = null;

	private static Timer timer;

	/** Dialogs seen showing at an earlier tick. */
	private static final Set<Window> vistos = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());

	private Dialogos() {
	}

	/** Starts the watcher (once) and clears the messages seen so far. */
	public static synchronized void iniciar() {
		mensajes.clear();
		respuesta = JOptionPane.NO_OPTION;
		texto = null;
		archivo = null;
		if (timer == null) {
			SwingUtilities.invokeLater(() -> {
				timer = new Timer(100, e -> revisar());
				timer.start();
			});
		}
	}

	/** Answer given to confirm dialogs from now on (JOptionPane.YES_OPTION, NO_OPTION...). */
	public static void responder(int opcion) {
		respuesta = opcion;
	}

	/** Text given to input dialogs from now on (a list gets the option shown so; null cancels them). */
	public static void escribir(String s) {
		texto = s;
	}

	/** File approved in file choosers from now on (null cancels them). */
	public static void elegir(File f) {
		archivo = f;
	}

	public static List<String> mensajes() {
		synchronized (mensajes) {
			return new ArrayList<String>(mensajes);
		}
	}

	/** Waits until the condition holds, failing after the given milliseconds. */
	public static void esperar(BooleanSupplier condicion, long ms) throws InterruptedException {
		long fin = System.currentTimeMillis() + ms;
		while (!condicion.getAsBoolean()) {
			if (System.currentTimeMillis() > fin)
				throw new AssertionError("timed out; dialogs seen: " + mensajes());
			Thread.sleep(50);
		}
	}

	private static void revisar() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing() || !((JDialog) w).isModal())
				continue;
			// A dialog shown by a worker thread is answered one tick later: closed before that
			// thread starts waiting on it, it would leave the thread waiting for good.
			if (vistos.add(w))
				continue;
			JFileChooser fc = buscar(w, JFileChooser.class);
			if (fc != null && archivo != null) {
				mensajes.add(((JDialog) w).getTitle());
				fc.setSelectedFile(archivo);
				fc.approveSelection();
				continue;
			}
			JOptionPane pane = buscar(w, JOptionPane.class);
			if (pane == null) {
				mensajes.add(((JDialog) w).getTitle());
				w.dispose();
				continue;
			}
			mensajes.add(String.valueOf(pane.getMessage()));
			if (pane.getWantsInput()) {
				Object valor = texto;
				// From a list, the option shown as that text
				if (pane.getSelectionValues() != null)
					for (Object o : pane.getSelectionValues())
						if (String.valueOf(o).equals(texto))
							valor = o;
				pane.setInputValue(texto == null ? JOptionPane.UNINITIALIZED_VALUE : valor);
				pane.setValue(texto == null ? JOptionPane.CANCEL_OPTION : JOptionPane.OK_OPTION);
			} else if (pane.getOptions() != null) {
				pane.setValue(pane.getOptions()[0]);
			} else if (pane.getOptionType() == JOptionPane.DEFAULT_OPTION) {
				pane.setValue(JOptionPane.OK_OPTION);
			} else {
				pane.setValue(respuesta);
			}
			w.dispose();
		}
	}

	private static <T> T buscar(Component c, Class<T> tipo) {
		if (tipo.isInstance(c))
			return tipo.cast(c);
		if (c instanceof Container)
			for (Component h : ((Container) c).getComponents()) {
				T p = buscar(h, tipo);
				if (p != null)
					return p;
			}
		return null;
	}
}
