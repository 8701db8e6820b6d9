package testsupport;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Finds the parts of a window as a user sees them, and closes every window when a test ends.
 */
public final class Componentes {

	private Componentes() {
	}

	/** Components of the given type inside c, in the order they were added. */
	@SuppressWarnings("unchecked")
	public static <T extends Component> List<T> lista(Container c, Class<T> tipo) {
		List<T> r = new ArrayList<T>();
		for (Component h : c.getComponents()) {
			if (tipo.isInstance(h))
				r.add((T) h);
			if (h instanceof Container)
				r.addAll(lista((Container) h, tipo));
		}
		return r;
	}

	/** The first of them that meets condicion, or null. */
	public static <T extends Component> T buscar(Container c, Class<T> tipo, Predicate<T> condicion) {
		return lista(c, tipo).stream().filter(condicion).findFirst().orElse(null);
	}

	/** The button, radio or check box with that text, or null. */
	public static AbstractButton boton(Container c, String texto) {
		return buscar(c, AbstractButton.class, b -> texto.equals(b.getText()));
	}

	/** Disposes every window the test left open (those already disposed are not asked again). */
	public static void cerrarVentanas() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				if (w.isDisplayable())
					w.dispose();
		});
	}
}
