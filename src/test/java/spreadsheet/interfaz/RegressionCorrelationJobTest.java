package spreadsheet.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import net.sf.xframe.swing.JXTable;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import spreadsheet.mundo.ModeloTabla;
import testsupport.Componentes;
import testsupport.Dialogos;

/**
 * Analysis > Data Analysis > Regression and Correlation, run from the menu of InterfazSpreadsheet.
 */
class RegressionCorrelationJobTest {

	/**
	 * Set anew by abrir in each test and then read by item and by the assertions.
	 */
	private InterfazSpreadsheet is;

	@AfterEach
	void cerrar() throws Exception {
		Componentes.cerrarVentanas();
	}

	@Test
	void regressionRanksTheExactQuinticFirstAndDrawsIt() throws Exception {
		// y = 1+2x-3x^2+0.5x^3+0.25x^4-0.02x^5: only the degree-5 polynomial fits 8 points exactly
		double[] coef = {1, 2, -3, 0.5, 0.25, -0.02};
		// Each y is poly(coef, x), so eight points lie exactly on a degree-5 curve, which no fit
		// of lower degree can match.
		double[] x = {1, 2, 3, 4, 5, 6, 7, 8}, y = new double[8];
		for (int j = 0; j < 8; j++)
			y[j] = poly(coef, x[j]);
		abrir("IN R.", x, "OUT R.", y);
		Dialogos.escribir("OUT R. vs IN R.");
		SwingUtilities.invokeAndWait(() -> item("Regression").doClick());
		PanelRegresiones preg = todos(is, PanelRegresiones.class).get(0);
		// the worker thread adds the chart and then both tables when every fit is done
		Dialogos.esperar(() -> todos(preg, JXTable.class).size() == 2, 60000);

		// t1 ranks the fits; its first row must be the quintic, with "1.00000" in column 1 for the
		// exact fit.
		JXTable t1 = todos(preg, JXTable.class).get(0), t2 = todos(preg, JXTable.class).get(1);
		assertEquals("OUT R. = a+b*IN R.+c*IN R.^2+d*IN R.^3+e*IN R.^4+f*IN R.^5", t1.getValueAt(0, 2));
		assertEquals("1.00000", t1.getValueAt(0, 1));
		// Selecting row 0 fills t2 with that fit's parameters, a to f, which must equal coef[0..5]
		// to within 1e-4.
		SwingUtilities.invokeAndWait(() -> t1.getSelectionModel().setSelectionInterval(0, 0));
		assertEquals(6, t2.getRowCount());
		for (int i = 0; i < 6; i++)
			assertEquals(coef[i], Double.parseDouble("" + t2.getValueAt(i, 1)), 1e-4, "param " + i);
		// the fitted curve, evaluated on the series names with spaces and dots
		XYDataset fit = todos(preg, ChartPanel.class).get(0).getChart().getXYPlot().getDataset(1);
		assertEquals(100, fit.getItemCount(0));
		// The steps of 11 check rows 0, 11, ..., 99, ten of the 100 samples, against poly.
		for (int i = 0; i < 100; i += 11)
			assertEquals(poly(coef, fit.getXValue(0, i)), fit.getYValue(0, i), 1e-6);

		// View: Polynomial alone leaves the five polynomials
		SwingUtilities.invokeAndWait(() -> {
			for (String f : new String[] {"Complex Linear", "Non-Linear", "Polyexponential", "Polylogarithmic", "Simple Linear"})
				item(f).doClick();
		});
		assertEquals(5, t1.getRowCount());
		assertEquals("OUT R. = a+b*IN R.", t1.getValueAt(4, 2));
		// Only "Regression" is recorded, so no error message was raised along the way.
		assertEquals(List.of("Regression"), Dialogos.mensajes());
	}

	@Test
	void correlationShowsTheExactLineAndItsStatistics() throws Exception {
		// y = 4-2.5x
		double[] x = {1, 2, 3, 4, 5}, y = {1.5, -1, -3.5, -6, -8.5};
		abrir("X", x, "Y", y);
		Dialogos.escribir("Y vs X");
		SwingUtilities.invokeAndWait(() -> item("Correlation").doClick());
		PanelCorrelacion pc = todos(is, PanelCorrelacion.class).get(0);

		assertEquals("Y = 4.0-2.5*X", pc.getLabEcuacion().getText());
		// An exact line gives R^2 exactly 1.0.
		assertEquals("R^2 = 1.0", pc.getLabR2().getText());
		// sample covariance -2.5*var(x) = -6.25
		assertEquals(-6.25, Double.parseDouble(pc.getLabCovarianza().getText().split(": ")[1]), 1e-9);
		// The label text after ": " is parsed; a falling exact line has correlation -1.
		assertEquals(-1, Double.parseDouble(pc.getLabCorrelacion().getText().split(": ")[1]), 1e-9);
		XYDataset linea = todos(pc, ChartPanel.class).get(0).getChart().getXYPlot().getDataset(1);
		assertEquals(100, linea.getItemCount(0));
		// Sample 60 of the line must lie on y = 4 - 2.5x.
		assertEquals(4 - 2.5 * linea.getXValue(0, 60), linea.getYValue(0, 60), 1e-9);
		assertEquals(List.of("Correlation"), Dialogos.mensajes());
	}

	@Test
	void correlationOfASingleValueAsksForTwo() throws Exception {
		// One value per series is below the two the correlation needs, so the second recorded
		// message is the error text.
		abrir("X", new double[] {1}, "Y", new double[] {2});
		Dialogos.escribir("Y vs X");
		SwingUtilities.invokeAndWait(() -> item("Correlation").doClick());
		assertEquals(List.of("Correlation", "The series involved in a correlation analysis must each contain 2 values or more, and both must have the same number of values"),
				Dialogos.mensajes());
	}

	/**
	 * Horner evaluation, with c[k] as the coefficient of x^k. For c = {1, 2} and x = 3: v = 2,
	 * then 2*3 + 1 = 7.
	 */
	private static double poly(double[] c, double x) {
		double v = 0;
		for (int k = c.length - 1; k >= 0; k--)
			v = v * x + c[k];
		return v;
	}

	/** A new frame holding the two series. */
	private void abrir(String nx, double[] x, String ny, double[] y) throws Exception {
		Dialogos.iniciar();
		SwingUtilities.invokeAndWait(() -> {
			is = new InterfazSpreadsheet();
			ModeloTabla mundo = is.getMundo();
			try {
				mundo.agregarSerie(nx);
				mundo.agregarSerie(ny);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// x and y are indexed together, so y needs at least x.length values; value j goes to
			// row j, x in column 0 and y in column 1.
			for (int j = 0; j < x.length; j++) {
				mundo.setValueAt("" + x[j], j, 0);
				mundo.setValueAt("" + y[j], j, 1);
			}
		});
	}

	private JMenuItem item(String texto) {
		// Breadth-first search: the list grows while it is scanned, since each JMenu appends its
		// own items, so nested submenus are reached too. A JMenu is itself a JMenuItem, so a menu
		// title can match as well.
		List<Component> menus = new ArrayList<Component>(List.of(is.getJMenuBar().getComponents()));
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i) instanceof JMenu)
				menus.addAll(List.of(((JMenu) menus.get(i)).getMenuComponents()));
			if (menus.get(i) instanceof JMenuItem && texto.equals(((JMenuItem) menus.get(i)).getText()))
				return (JMenuItem) menus.get(i);
		}
		// No item with that text anywhere in the menu bar.
		throw new AssertionError(texto);
	}

	private static <T> List<T> todos(Container c, Class<T> t) {
		List<T> res = new ArrayList<T>();
		for (Component h : c.getComponents()) {
			if (t.isInstance(h))
				res.add(t.cast(h));
			if (h instanceof Container)
				res.addAll(todos((Container) h, t));
		}
		return res;
	}
}
