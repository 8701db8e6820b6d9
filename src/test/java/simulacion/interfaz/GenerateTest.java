/*
 * Tests open each Generate option dialog, fill its private fields and models through campo and
 * press its Start button. A toolkit-wide hierarchy listener collects every window titled "Result"
 * as it appears, so iniciar can return the new one. The result tables, chart series counts,
 * random-walk paths, the exported workbook and field images are then checked against the ranges,
 * sums and correlations the chosen inputs imply.
 */
package simulacion.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static simulacion.interfaz.InterfazSimulacionTest.abrir;
import static simulacion.interfaz.InterfazSimulacionTest.campo;
import static simulacion.interfaz.InterfazSimulacionTest.cerrar;
import static simulacion.interfaz.InterfazSimulacionTest.clic;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.torsavik.DialogoHistogramas;
import simulacion.mundo.DataPoint;
import simulacion.mundo.RandomEventsInSpace;
import simulacion.mundo.RandomEventsInTime1;
import simulacion.mundo.RandomEventsInTime2;
import simulacion.mundo.Variable;
import testsupport.Dialogos;

/**
 * The Generate menu of InterfazSimulacion: each item opens its options dialog, whose Start button
 * builds the result window (kept here as it opens, since Dialogos closes the modal ones).
 */
class GenerateTest {

	/**
	 * A fresh main window is opened before each test and closed after it.
	 */
	private InterfazSimulacion w;

	/**
	 * Result dialogs in the order they appeared. iniciar uses the list's size before Start to find
	 * the one Start adds.
	 */
	private final List<JDialog> resultados = new ArrayList<JDialog>();

	/** Result windows as they are shown (the hierarchy event comes before the modal loop). */
	private final AWTEventListener captura = e -> {
		// The event may come from a component inside the window, so the window is taken from the
		// source or its ancestor.
		Component c = (Component) e.getSource();
		Window v = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
		// A window raises several hierarchy events while it is shown, so the contains check stops
		// it from being listed twice.
		if (v instanceof JDialog && "Result".equals(((JDialog) v).getTitle()) && !resultados.contains(v))
			resultados.add((JDialog) v);
	};

	@BeforeEach
	void abrirVentana() throws Exception {
		Dialogos.iniciar();
		w = abrir();
		// The listener is added after the main window opens, so only dialogs opened by the test
		// are seen.
		Toolkit.getDefaultToolkit().addAWTEventListener(captura, AWTEvent.HIERARCHY_EVENT_MASK);
	}

	@AfterEach
	void cerrarVentanas() throws Exception {
		// The listener is removed first so it does not carry over into the next test's windows.
		Toolkit.getDefaultToolkit().removeAWTEventListener(captura);
		// Disposes every dialog, the non-modal option dialogs included, on the event dispatch
		// thread before the main window closes.
		SwingUtilities.invokeAndWait(() -> {
			for (Window v : Window.getWindows())
				if (v instanceof JDialog)
					v.dispose();
		});
		cerrar(w);
	}

	@Test
	void randomShocksAccumulateTheirMagnitudes() throws Exception {
		DialogoRandomEventsTime1 d = opciones("itemRandomEventsInTime1", DialogoRandomEventsTime1.class);
		RandomEventsInTime1 m = campo(d, "mundo");
		// A constant gap of 0.5 places event i at time 0.5 * (i + 1). The magnitude 2*m with m ~
		// U(1, 3) stays within [2, 6].
		m.getTimeBetweenEvents().setEquation("0.5");
		m.getMagnitudes().setEquation("2*m");
		m.getMagnitudes().agregarVariable("m");
		uniforme(m.getMagnitudes().getVariables().get(0), 1, 3);
		SwingUtilities.invokeAndWait(() -> {
			((JRadioButton) campo(d, "radioNumEvents")).setSelected(true);
			((JTextField) campo(d, "txtField1")).setText("10");
		});
		JTable t = tabla(iniciar(d));
		assertEquals(10, t.getRowCount());
		double acumulada = 0;
		for (int i = 0; i < 10; i++) {
			double mag = (Double) t.getValueAt(i, 2);
			acumulada += mag;
			assertEquals(0.5 * (i + 1), (Double) t.getValueAt(i, 1), 1e-9);
			assertTrue(mag >= 2 && mag <= 6);
			// Column 3 must be the running sum of column 2. For example, magnitudes 3 and 5 give 3
			// then 8.
			assertEquals(acumulada, (Double) t.getValueAt(i, 3), 1e-9);
		}
		// t_max 2.2 keeps the events at 0.5, 1, 1.5 and 2
		SwingUtilities.invokeAndWait(() -> {
			((JRadioButton) campo(d, "radioTmax")).setSelected(true);
			((JTextField) campo(d, "txtField1")).setText("2.2");
		});
		assertEquals(4, tabla(iniciar(d)).getRowCount());
	}

	@Test
	void scatteredNonPositiveGapsDoNotStopATimedRun() throws Exception {
		// a quarter of the gaps g ~ U(-1, 3) are skipped, about 200 of them in all, never 100 in a row
		DialogoRandomEventsTime1 d = opciones("itemRandomEventsInTime1", DialogoRandomEventsTime1.class);
		RandomEventsInTime1 m = campo(d, "mundo");
		m.getTimeBetweenEvents().setEquation("g");
		m.getTimeBetweenEvents().agregarVariable("g");
		uniforme(m.getTimeBetweenEvents().getVariables().get(0), -1, 3);
		SwingUtilities.invokeAndWait(() -> {
			((JRadioButton) campo(d, "radioTmax")).setSelected(true);
			((JTextField) campo(d, "txtField1")).setText("1000");
		});
		JTable t = tabla(iniciar(d));
		// Three quarters of U(-1, 3) are positive gaps with mean 1.5, so a run to 1000 keeps about
		// 1000 / 1.5 ≈ 667 events, well above 500.
		assertTrue(t.getRowCount() > 500);
		// The last kept event stays before t_max.
		assertTrue((Double) t.getValueAt(t.getRowCount() - 1, 1) < 1000);
	}

	@Test
	void uncorrelatedTimeSeriesAddANormalDeltaToMu() throws Exception {
		DialogoRandomEventsTime2 d = opciones("itemRandomEventsInTime2", DialogoRandomEventsTime2.class);
		RandomEventsInTime2 m = campo(d, "mundo");
		m.getMu().setEquation("10+2*t");
		m.getSigma().setEquation("s");
		m.getSigma().agregarVariable("s");
		uniforme(m.getSigma().getVariables().get(0), 0.5, 1.5);
		SwingUtilities.invokeAndWait(() -> ((JTextField) campo(d, "txtNumEvents")).setText("30"));
		JTable t = tabla(iniciar(d));
		assertEquals(30, t.getRowCount());
		double suma = 0;
		for (int i = 0; i < 30; i++) {
			double mu = (Double) t.getValueAt(i, 1), delta = (Double) t.getValueAt(i, 2);
			// Column 0 holds the step index t, so mu in column 1 must equal 10 + 2t.
			assertEquals((double) i, (Double) t.getValueAt(i, 0));
			assertEquals(10 + 2 * i, mu, 1e-9);
			assertEquals(mu + delta, (Double) t.getValueAt(i, 3), 1e-9);
			suma += Math.abs(delta);
		}
		// At least one nonzero delta shows that sigma, drawn from U(0.5, 1.5), actually adds
		// noise.
		assertTrue(suma > 0);
	}

	@Test
	void spatialEventsStayInsideTheirBoundaries() throws Exception {
		// circle of radius 3 around (1, 2), exponential distances between events
		DialogoRandomEventsSpace d = espacio(null);
		List<DataPoint> puntos = puntos(tabla(iniciar(d)));
		assertEquals(200, puntos.size());
		for (DataPoint p : puntos) {
			assertTrue(Math.hypot(p.getX() - 1, p.getY() - 2) <= 3);
			// Magnitudes come from the U(1, 5) set in espacio.
			assertTrue(p.getMag() >= 1 && p.getMag() <= 5);
		}
		// The 201 series are the 200 events plus the circle, so the chart draws each event as a
		// series of its own.
		assertEquals(201, series(resultados.get(0)), "points plus the circle");
		// rectangle -1 <= x <= 5, 0 <= y <= 4, 1 to 4 events in each direction
		JDialog r = iniciar(espacio(new String[] { "5", "4", "-1", "0" }));
		for (DataPoint p : puntos(tabla(r)))
			assertTrue(p.getX() >= -1 && p.getX() <= 5 && p.getY() >= 0 && p.getY() <= 4);
		assertEquals(204, series(r), "points plus four boundaries");
		// band 0 <= y <= 4
		r = iniciar(espacio(new String[] { "", "4", "", "0" }));
		for (DataPoint p : puntos(tabla(r)))
			assertTrue(p.getY() >= 0 && p.getY() <= 4);
		assertEquals(202, series(r), "points plus two boundaries");
	}

	@Test
	void boundedRandomWalksEndOnTheBoundaryAndShowTheStepsHistogram() throws Exception {
		DialogoRandomWalk d = opciones("itemRandomWalk", DialogoRandomWalk.class);
		SwingUtilities.invokeAndWait(() -> {
			((JRadioButton) campo(d, "radioCircle")).doClick();
			((JTextField) campo(d, "txtRadio")).setText("5");
			((JTextField) campo(d, "txtPright")).setText("0.5");
			((JTextField) campo(d, "txtN")).setText("30");
			((javax.swing.AbstractButton) campo(d, "butIniciar")).doClick();
		});
		List<ArrayList<DataPoint>> caminos = campo(d, "results");
		assertEquals(30, caminos.size());
		double[] pasos = new double[30];
		for (int k = 0; k < 30; k++) {
			ArrayList<DataPoint> c = caminos.get(k);
			// Every point before the last must lie within radius 5, and the last exactly on the
			// circle, within 1e-9.
			for (int i = 0; i < c.size() - 1; i++)
				assertTrue(Math.hypot(c.get(i).getX(), c.get(i).getY()) <= 5);
			DataPoint fin = c.get(c.size() - 1);
			assertEquals(5, Math.hypot(fin.getX(), fin.getY()), 1e-9);
			// The step count is the path length minus its starting point.
			pasos[k] = c.size() - 1;
		}
		DialogoHistogramas h = null;
		// The showing histogram dialog is taken from the open windows; if several match, the last
		// one listed wins.
		for (Window v : Window.getWindows())
			if (v instanceof DialogoHistogramas && v.isShowing())
				h = (DialogoHistogramas) v;
		assertEquals(pasos.length, buscar(h, PanelHistogramaAcumulado.class).getV().length);
		double[] v = buscar(h, PanelHistogramaAcumulado.class).getV().clone();
		java.util.Arrays.sort(v);
		java.util.Arrays.sort(pasos);
		// Both arrays are compared after sorting, so the histogram may hold the step counts in any
		// order.
		assertEquals(java.util.Arrays.toString(pasos), java.util.Arrays.toString(v));
	}

	@Test
	void randomWalkStartsWithItsDefaults() throws Exception {
		DialogoRandomWalk d = opciones("itemRandomWalk", DialogoRandomWalk.class);
		SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) campo(d, "butIniciar"))::doClick);
		List<ArrayList<DataPoint>> caminos = campo(d, "results");
		assertTrue(caminos != null && caminos.size() == 1, "" + Dialogos.mensajes());
		// Default inputs produce one walk of two points: the start and one step.
		assertEquals(2, caminos.get(0).size(), "the start and one step");
	}

	@Test
	void randomFieldsWriteAWorkbookAndAnImagePerField(@TempDir Path dir) throws Exception {
		DialogoRandomFields d = opciones("itemRandomFields", DialogoRandomFields.class);
		Dialogos.elegir(dir.toFile());
		String[][] valores = { { "txtNumSims", "10" }, { "txtVerticalDivs", "20" }, { "txtHorizontalDivs", "30" },
				{ "txtHeight", "10" }, { "txtWidth", "15" }, { "txtMu", "10" }, { "txtSigma", "2" },
				{ "txtVerticalAutocorrLength", "2" }, { "txtHorizontalAutocorrLength", "3" } };
		SwingUtilities.invokeAndWait(() -> {
			for (String[] v : valores)
				((JTextField) campo(d, v[0])).setText(v[1]);
			((javax.swing.AbstractButton) campo(d, "butIniciar")).doClick();
		});
		// The run reports completion only through this message, so the test polls for it for up to
		// 60 s.
		Dialogos.esperar(() -> Dialogos.mensajes().contains("Simulation complete!"), 60000);
		// each cell N(10, 2); cells 0.5 apart correlate exp(-0.5/3) = 0.85 across, exp(-0.5/2) = 0.78 down
		double cuadrados = 0, across = 0, down = 0;
		try (Workbook wb = new XSSFWorkbook(new FileInputStream(dir.resolve("res.xlsx").toFile()))) {
			assertEquals(10, wb.getNumberOfSheets());
			Sheet hoja = wb.getSheet("2");
			// Row 0 and column 0 are headers holding the column numbers 1–30 and the row numbers
			// 1–20; data cells start at (1, 1).
			assertEquals("row\\col", hoja.getRow(0).getCell(0).getStringCellValue());
			assertEquals(20, hoja.getLastRowNum());
			assertEquals(30.0, hoja.getRow(0).getCell(30).getNumericCellValue());
			assertEquals(20.0, hoja.getRow(20).getCell(0).getNumericCellValue());
			for (int k = 0; k < 10; k++)
				for (int i = 1; i <= 20; i++)
					for (int j = 1; j <= 30; j++) {
						double x = wb.getSheetAt(k).getRow(i).getCell(j).getNumericCellValue() - 10;
						// The divisors count cells and neighbour pairs over 10 fields: 10 * 20 *
						// 30 = 6000 cells, 10 * 20 * 29 = 5800 horizontal pairs and 10 * 19 * 30 =
						// 5700 vertical pairs. Cells are 15 / 30 = 0.5 wide and 10 / 20 = 0.5
						// high.
						cuadrados += x * x / 6000;
						if (j < 30)
							across += x * (wb.getSheetAt(k).getRow(i).getCell(j + 1).getNumericCellValue() - 10) / 5800;
						if (i < 20)
							down += x * (wb.getSheetAt(k).getRow(i + 1).getCell(j).getNumericCellValue() - 10) / 5700;
					}
		}
		assertEquals(2, Math.sqrt(cuadrados), 0.4);
		assertEquals(0.85, across / cuadrados, 0.15);
		assertEquals(0.78, down / cuadrados, 0.15);
		for (String png : new String[] { "1.png", "2.png" }) {
			BufferedImage img = ImageIO.read(dir.resolve(png).toFile());
			assertEquals(600, img.getWidth());
			int min = 255, max = 0;
			for (int y = 0; y < img.getHeight(); y += 10)
				for (int x = 0; x < img.getWidth(); x += 10) {
					// Only the low byte (blue) of every tenth pixel in each direction is sampled,
					// enough to find the darkest and brightest cells.
					min = Math.min(min, img.getRGB(x, y) & 0xff);
					max = Math.max(max, img.getRGB(x, y) & 0xff);
				}
			// lowest cell black, highest white (255 or a rounding below)
			assertEquals(0, min);
			assertTrue(max >= 254);
		}
		// Ten simulations write images 1 to 10 only, so no 11.png may exist.
		assertFalse(new File(dir.toFile(), "11.png").exists());
	}

	@Test
	void randomFieldsRefuseAMuThatIsNotANumber() throws Exception {
		DialogoRandomFields d = opciones("itemRandomFields", DialogoRandomFields.class);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) campo(d, "txtMu")).setText("1O");
			((javax.swing.AbstractButton) campo(d, "butIniciar")).doClick();
		});
		assertEquals("[Mu must be a number]", Dialogos.mensajes().toString());
	}

	// -----------------------------------------------------------------

	/** Opens the options dialog from its Generate item (it is not modal); the newest one is returned. */
	private <T extends JDialog> T opciones(String item, Class<T> clase) throws Exception {
		clic(w, item);
		T d = null;
		// A showing dialog of the class is kept; if several exist, the last one listed is
		// returned, and null if there is none.
		for (Window v : Window.getWindows())
			if (clase.isInstance(v) && v.isShowing())
				d = clase.cast(v);
		return d;
	}

	/** Presses Start and returns the result dialog it opened. */
	private JDialog iniciar(JDialog d) throws Exception {
		int antes = resultados.size();
		SwingUtilities.invokeAndWait(((javax.swing.AbstractButton) campo(d, "butIniciar"))::doClick);
		// Exactly one new result dialog must appear. Otherwise the recorded messages explain why.
		assertEquals(antes + 1, resultados.size(), "" + Dialogos.mensajes());
		return resultados.get(antes);
	}

	/** Spatial events around (1, 2): circle of radius 3, or the given max x, max y, min x, min y. */
	private DialogoRandomEventsSpace espacio(String[] limites) throws Exception {
		DialogoRandomEventsSpace d = opciones("itemRandomEventsInSpace", DialogoRandomEventsSpace.class);
		RandomEventsInSpace m = campo(d, "mundo");
		uniforme(m.getMagDistrib(), 1, 5);
		m.getEventDistrib().setTipo(Variable.DIST_EXPONENCIAL);
		m.getEventDistrib().setParam1(3);
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) campo(d, "txtNumEvents")).setText("200");
			((JTextField) campo(d, "txtCenterX")).setText("1");
			((JTextField) campo(d, "txtCenterY")).setText("2");
			((JTextField) campo(d, "txtRadio")).setText("3");
			// Giving limits switches the region from the circle to the rectangle; empty limits
			// leave that side open.
			if (limites != null) {
				((JRadioButton) campo(d, "radioRectangle")).setSelected(true);
				String[] campos = { "txtMaxX", "txtMaxY", "txtMinX", "txtMinY" };
				for (int i = 0; i < 4; i++)
					((JTextField) campo(d, campos[i])).setText(limites[i]);
			}
			// When max x is given, events are placed by count per direction, drawn from a discrete
			// uniform on 1 to 4, instead of by exponential distance.
			if (limites != null && !limites[0].isEmpty()) {
				((JRadioButton) campo(d, "radioNum")).setSelected(true);
				m.getEventDistrib().setTipo(Variable.DIST_UNIFORME_DISCRETA);
				m.getEventDistrib().setParam1(1);
				m.getEventDistrib().setParam2(4);
			}
		});
		return d;
	}

	private static void uniforme(Variable v, double min, double max) {
		// param1 is the lower bound and param2 the upper bound.
		v.setTipo(Variable.DIST_UNIFORME);
		v.setParam1(min);
		v.setParam2(max);
	}

	private static List<DataPoint> puntos(JTable t) {
		List<DataPoint> l = new ArrayList<DataPoint>();
		for (int i = 0; i < t.getRowCount(); i++)
			l.add(new DataPoint((Double) t.getValueAt(i, 1), (Double) t.getValueAt(i, 2), (Double) t.getValueAt(i, 3)));
		return l;
	}

	private static int series(JDialog d) {
		return buscar(d, ChartPanel.class).getChart().getXYPlot().getDataset().getSeriesCount();
	}

	private static JTable tabla(JDialog d) {
		return buscar(d, JTable.class);
	}

	private static <T> T buscar(Component c, Class<T> clase) {
		// Depth-first, c itself included: the first match in component order is returned, or null
		// if none.
		if (clase.isInstance(c))
			return clase.cast(c);
		if (c instanceof Container)
			for (Component h : ((Container) c).getComponents()) {
				T t = buscar(h, clase);
				if (t != null)
					return t;
			}
		return null;
	}
}
