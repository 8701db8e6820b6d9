package spreadsheet.interfaz;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.HierarchyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Finds the parts of the Data Analysis windows, and keeps every dialog opened during a test so
 * that its results can be read after Dialogos has closed it.
 */
final class Ventanas {

	private static final List<JDialog> abiertos = Collections.synchronizedList(new ArrayList<JDialog>());

	static {
		// Hierarchy events are sent while the dialog is being shown, before Dialogos can close it
		Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
			if (e.getSource() instanceof JDialog && ((JDialog) e.getSource()).isShowing()
					&& (((HierarchyEvent) e).getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0)
				abiertos.add((JDialog) e.getSource());
		}, AWTEvent.HIERARCHY_EVENT_MASK);
	}

	private Ventanas() {
	}

	/** The last dialog opened with that title. */
	static JDialog ultimo(String titulo) {
		synchronized (abiertos) {
			for (int i = abiertos.size() - 1; i >= 0; i--)
				if (titulo.equals(abiertos.get(i).getTitle()))
					return abiertos.get(i);
		}
		throw new AssertionError("no dialog " + titulo);
	}

	/** The menu item with that text, in any menu of the bar. */
	static JMenuItem item(JMenuBar barra, String texto) {
		for (int i = 0; i < barra.getMenuCount(); i++) {
			JMenuItem r = item(barra.getMenu(i), texto);
			if (r != null)
				return r;
		}
		throw new AssertionError("no menu item " + texto);
	}

	private static JMenuItem item(JMenu menu, String texto) {
		for (Component c : menu.getMenuComponents()) {
			JMenuItem r = c instanceof JMenu ? item((JMenu) c, texto) : c instanceof JMenuItem ? (JMenuItem) c : null;
			if (r != null && texto.equals(r.getText()))
				return r;
		}
		return null;
	}

	/** The components of that class, in the order of the component tree. */
	static <T> List<T> todos(Component c, Class<T> tipo) {
		List<T> l = new ArrayList<T>();
		if (tipo.isInstance(c))
			l.add(tipo.cast(c));
		if (c instanceof Container)
			for (Component h : ((Container) c).getComponents())
				l.addAll(todos(h, tipo));
		return l;
	}

	/** The button, radio or check box with that text. */
	static <T extends AbstractButton> T boton(Component c, Class<T> tipo, String texto) {
		for (T b : todos(c, tipo))
			if (texto.equals(b.getText()))
				return b;
		throw new AssertionError("no button " + texto);
	}
}
