/*
 * Checks the launcher and the cross-tool menus across five tool frames. The launch test starts the
 * program through main(), then for each radio button selects it, clicks launch, and waits for the
 * matching tool frame while the launcher disposes itself. A second test shows that launching with
 * no radio selected keeps the launcher open. A third test builds each tool and clicks every item
 * of its 2R Soft menu, collecting the new frames that appear. Helpers poll for a showing frame,
 * build frames on the event thread, and search component trees.
 */
package principal.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import lca.interfaz.InterfazLCA;
import net.torsavik.InterfazNet;
import rel.interfaz.InterfazRel;
import simulacion.interfaz.InterfazSimulacion;
import spreadsheet.interfaz.InterfazSpreadsheet;
import testsupport.Dialogos;

class InterfazPrincipalTest {

	private static final List<Class<? extends JFrame>> TOOLS = Arrays.asList(InterfazSpreadsheet.class,
			InterfazSimulacion.class, InterfazRel.class, InterfazLCA.class, InterfazNet.class);

	@AfterEach
	void cerrar() throws Exception {
		// Every frame left by a test, including tools opened by the launcher, is disposed on the
		// event thread.
		SwingUtilities.invokeAndWait(() -> {
			for (Frame f : Frame.getFrames())
				f.dispose();
		});
	}

	@Test
	void launchOpensTheChosenTool() throws Exception {
		Dialogos.iniciar();
		// As the program starts: no update scheduled, the splash for 5 s, then the launcher.
		InterfazPrincipal.main(new String[0]);
		String[] radios = { "radioData", "radioSim", "radioRel", "radioLCA", "radioNet" };
		for (int i = 0; i < radios.length; i++) {
			// The first pass uses the launcher that main() shows, and later passes build a new one
			// because each launch disposes the previous launcher. radios and TOOLS share one
			// order, so index i pairs a radio with the frame it should open.
			InterfazPrincipal launcher = i == 0 ? (InterfazPrincipal) showing(InterfazPrincipal.class)
					: onEdt(InterfazPrincipal::new);
			// The radio buttons are private fields, so they are read by reflection.
			java.lang.reflect.Field f = InterfazPrincipal.class.getDeclaredField(radios[i]);
			f.setAccessible(true);
			JRadioButton radio = (JRadioButton) f.get(launcher);
			// The first JButton in depth-first order is taken as the launch button.
			JButton launch = (JButton) find(launcher, JButton.class).get(0);
			SwingUtilities.invokeAndWait(() -> {
				launcher.setVisible(true);
				radio.setSelected(true);
				launch.doClick();
			});
			JFrame tool = (JFrame) showing(TOOLS.get(i));
			assertFalse(launcher.isDisplayable(), "the launcher closes");
			SwingUtilities.invokeAndWait(tool::dispose);
		}
	}

	@Test
	void launchWithNoToolChosenKeepsTheLauncherOpen() throws Exception {
		Dialogos.iniciar();
		InterfazPrincipal launcher = onEdt(InterfazPrincipal::new);
		JButton launch = (JButton) find(launcher, JButton.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			launcher.setVisible(true);
			launch.doClick();
		});
		// With no radio selected, the launch click must leave the launcher displayable.
		assertTrue(launcher.isDisplayable(), "the launcher stays open");
	}

	@Test
	void theMenuOfEachToolOpensTheOtherFour() throws Exception {
		Dialogos.iniciar();
		for (Class<? extends JFrame> c : TOOLS) {
			JFrame tool = onEdt(() -> c.getDeclaredConstructor().newInstance());
			JMenu menu = null;
			// If several menus are titled 2R Soft, the last one is used. If there is none, menu
			// stays null and the loop below fails.
			for (int m = 0; m < tool.getJMenuBar().getMenuCount(); m++)
				if ("2R Soft".equals(tool.getJMenuBar().getMenu(m).getText()))
					menu = tool.getJMenuBar().getMenu(m);
			Set<Class<?>> opened = new HashSet<Class<?>>();
			for (Component item : menu.getMenuComponents()) {
				// The frames are recorded before each click, so only frames that this item newly
				// opens and shows are counted. Each is disposed at once, so no frame is counted
				// twice.
				Set<Frame> before = new HashSet<Frame>(Arrays.asList(Frame.getFrames()));
				SwingUtilities.invokeAndWait(((JMenuItem) item)::doClick);
				for (Frame f : Frame.getFrames())
					if (!before.contains(f) && f.isShowing()) {
						opened.add(f.getClass());
						SwingUtilities.invokeAndWait(f::dispose);
					}
			}
			// The expected set is every tool except the one whose menu is under test.
			Set<Class<?>> others = new HashSet<Class<?>>(TOOLS);
			others.remove(c);
			assertEquals(others, opened, "2R Soft menu of " + c.getSimpleName());
			SwingUtilities.invokeAndWait(tool::dispose);
		}
	}

	private static Frame showing(Class<?> c) throws InterruptedException {
		Frame[] found = new Frame[1];
		// Polls, with the 20000 limit passed to Dialogos.esperar, until a showing frame of class c
		// exists. If several match, the last one in getFrames order is kept.
		Dialogos.esperar(() -> {
			for (Frame f : Frame.getFrames())
				if (c.isInstance(f) && f.isShowing())
					found[0] = f;
			return found[0] != null;
		}, 20000);
		return found[0];
	}

	private static <T> T onEdt(java.util.concurrent.Callable<T> c) throws Exception {
		List<T> r = new ArrayList<T>();
		// The list and the array carry the result and any exception out of the event-thread
		// lambda. The exception is then rethrown on the calling thread, so a failing constructor
		// fails the test.
		Exception[] e = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.add(c.call());
			} catch (Exception ex) {
				e[0] = ex;
			}
		});
		if (e[0] != null)
			throw e[0];
		return r.get(0);
	}

	private static List<Component> find(java.awt.Container c, Class<?> type) {
		List<Component> r = new ArrayList<Component>();
		// Searches depth first, a parent before its children, so components nested in panels are
		// found in order.
		for (Component h : c.getComponents()) {
			if (type.isInstance(h))
				r.add(h);
			if (h instanceof java.awt.Container)
				r.addAll(find((java.awt.Container) h, type));
		}
		return r;
	}
}
