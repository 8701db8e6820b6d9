/*
 * Drives the InterfazSimulacion frame the way a user would, but on the Swing event thread: buttons
 * and menu items are pressed with doClick, and private fields are reached by reflection through
 * campo. Dialogos is reset with iniciar and primed with the file, text or answer the next dialog
 * should get; its mensajes list is what most assertions read. A typical test opens a frame with
 * abrir, loads an example or adds variables, runs a method with correr, reads the Statistics table
 * through estadisticas, and closes with cerrar. The frame built once in correrEjemplo1 is shared
 * by the result and export tests, which read it and never rerun it.
 */
package simulacion.interfaz;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import simulacion.mundo.AbstractThreadEjecutar;
import simulacion.mundo.MundoSimulacion;
import simulacion.mundo.Variable;
import testsupport.Dialogos;

/**
 * Jobs of 2R Sim driven as InterfazSimulacion joins them: its menu items and buttons, its model and
 * the Start button of DialogoIniciarSimulacion (built, not shown, so that it stays non-modal).
 */
class InterfazSimulacionTest {

	/** Example 1 after a Monte Carlo run of 2000 simulations, shared by the result tests. */
	private static InterfazSimulacion ejemplo1;

	/**
	 * Runs once for the class, so the five tests that read ejemplo1 share a single 2000-run Monte
	 * Carlo result instead of each paying for a run.
	 */
	@BeforeAll
	static void correrEjemplo1() throws Exception {
		Dialogos.iniciar();
		ejemplo1 = abrir();
		clic(ejemplo1, "itemEjemplo1");
		correr(ejemplo1, "radioMonteCarlo", "2000");
	}

	@AfterAll
	static void cerrarEjemplo1() throws Exception {
		cerrar(ejemplo1);
	}

	@Test
	void monteCarloOfExample1FillsTheResultTabs() throws Exception {
		// L*R*P-(K+L*C): E = 1500*0.03*(47+60+50)/3 - (800+1500*0.5) = 805, sd about 860
		Map<String, String> e = estadisticas(ejemplo1);
		// The tolerance of 80 is about four standard errors of the mean: 860 / sqrt(2000) is about
		// 19.2.
		assertEquals("Monte Carlo", e.get("Simulation"));
		assertEquals("2000", e.get("N:"));
		assertEquals(805, Double.parseDouble(e.get("Mean:")), 80);
		assertEquals(860, Double.parseDouble(e.get("Std. Dev.:")), 80);
		// pcm holds one point per simulation, while pcde holds one point fewer than the run count.
		assertEquals(2000, serie(campo(ejemplo1, "pcm")).getItemCount());
		assertEquals(1999, serie(campo(ejemplo1, "pcde")).getItemCount());
		PanelHistogramaAcumulado pha = campo(ejemplo1, "pha");
		PanelHistogramaNormalizado phn = campo(ejemplo1, "phn");
		assertEquals(2000, pha.getV().length);
		// The goodness-of-fit table must list several fitted distributions, and the normalized
		// panel's table must list the same number of rows.
		assertTrue(pha.getModelo().getRowCount() >= 8, "fits in the GOF table");
		assertEquals(pha.getModelo().getRowCount(), phn.getTabla().getRowCount());
		assertTrue(((AbstractButton) campo(ejemplo1, "itemGenerarReporte")).isEnabled());
		assertTrue(((AbstractButton) campo(ejemplo1, "itemExportarExcel")).isEnabled());
	}

	@Test
	void selectingAFitOverlaysIt() throws Exception {
		PanelHistogramaAcumulado pha = campo(ejemplo1, "pha");
		PanelHistogramaNormalizado phn = campo(ejemplo1, "phn");
		// fila keeps the last row whose first column reads Normal, and stays -1 if no row does.
		int fila = -1;
		for (int i = 0; i < pha.getModelo().getRowCount(); i++)
			if ("Normal".equals(pha.getModelo().getValueAt(i, 0)))
				fila = i;
		// Copied into a final local so that the lambda below can use it.
		int normal = fila;
		// Selecting the row on the event thread fires the table's listener, which puts the fitted
		// curve into dataset 1 of each plot.
		SwingUtilities.invokeAndWait(() -> pha.getTabla().getSelectionModel().setSelectionInterval(normal, normal));
		XYDataset cdf = ((XYPlot) campo(pha, "plot")).getDataset(1);
		assertEquals(1000, cdf.getItemCount(0));
		// the fitted normal cdf climbs from near 0 to near 1 across the sample
		assertTrue(cdf.getYValue(0, 0) < 0.01 && cdf.getYValue(0, 999) > 0.99);
		assertNotNull(((XYPlot) campo(phn, "plot")).getDataset(1), "the pdf overlays the normalized histogram");
	}

	@Test
	void generateReportWritesAPdf(@TempDir Path dir) throws Exception {
		Dialogos.iniciar();
		// The chosen file has no extension; the report must be written as informe.pdf.
		Dialogos.elegir(dir.resolve("informe").toFile());
		clic(ejemplo1, "itemGenerarReporte");
		byte[] pdf = Files.readAllBytes(dir.resolve("informe.pdf"));
		// ISO-8859-1 maps each byte to one character, so the first four bytes compare directly
		// with the PDF signature.
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
		assertTrue(Dialogos.mensajes().contains("The report was successfully generated."));
		// The histogram image written to user.home while building the report must be gone
		// afterwards.
		assertFalse(new File(System.getProperty("user.home"), "histacum.png").exists(), "temporary images removed");
	}

	@Test
	void exportSimulationDataWritesTheValues(@TempDir Path dir) throws Exception {
		Dialogos.iniciar();
		Dialogos.elegir(dir.resolve("datos").toFile());
		clic(ejemplo1, "itemExportarExcel");
		double[] v = ((PanelHistogramaAcumulado) campo(ejemplo1, "pha")).getV();
		try (Workbook wb = new XSSFWorkbook(new FileInputStream(dir.resolve("datos.xlsx").toFile()))) {
			Sheet hoja = wb.getSheet("2Rsim");
			// getLastRowNum is zero-based, so a sheet with 2000 rows gives 1999 and the array
			// needs one more slot.
			double[] leidos = new double[hoja.getLastRowNum() + 1];
			for (int i = 0; i < leidos.length; i++)
				leidos[i] = hoja.getRow(i).getCell(0).getNumericCellValue();
			// Every value of the run must come back exactly, in the same order, from column 0 of
			// the 2Rsim sheet.
			assertArrayEquals(v, leidos);
		}
	}

	@Test
	void theTablesExportToExcel(@TempDir Path dir) throws Exception {
		Dialogos.iniciar();
		String[] paneles = { "pha", "phn", "pr" };
		for (String p : paneles) {
			// Each panel's Export button opens its own chooser, so a file is primed before every
			// click.
			Dialogos.elegir(dir.resolve(p).toFile());
			Object panel = campo(ejemplo1, p);
			SwingUtilities.invokeAndWait(((AbstractButton) campo(panel, "butExcelExport"))::doClick);
		}
		int fits = ((PanelHistogramaAcumulado) campo(ejemplo1, "pha")).getModelo().getRowCount();
		for (String p : new String[] { "pha", "phn" })
			try (Workbook wb = new XSSFWorkbook(new FileInputStream(dir.resolve(p + ".xlsx").toFile()))) {
				assertEquals("Distribution", wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
				// A header row followed by one row per fit makes the last zero-based row index
				// equal the fit count.
				assertEquals(fits, wb.getSheetAt(0).getLastRowNum());
			}
		try (Workbook wb = new XSSFWorkbook(new FileInputStream(dir.resolve("pr.xlsx").toFile()))) {
			assertEquals("Percentile", wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
			// The percentile sheet starts with its header and the first percentile, 5.
			assertEquals(5.0, wb.getSheetAt(0).getRow(0).getCell(1).getNumericCellValue());
		}
	}

	@Test
	void latinHypercubeMethodsWithoutCorrelation() throws Exception {
		Dialogos.iniciar();
		InterfazSimulacion w = abrir();
		clic(w, "itemEjemplo1");
		// Plain Latin hypercube keeps the requested count of 1000 exactly.
		correr(w, "radioLatin", "1000");
		assertEquals("1000", estadisticas(w).get("N:"));
		// The wider tolerance of 110 leaves room for the smaller 1000-run sample.
		assertEquals(805, Double.parseDouble(estadisticas(w).get("Mean:")), 110);
		correr(w, "radioLatinOrtogonal", "1000");
		// five variables: the count goes up to a multiple of 2^5
		assertEquals("1024", estadisticas(w).get("N:"));
		assertEquals(805, Double.parseDouble(estadisticas(w).get("Mean:")), 110);
		cerrar(w);
	}

	@Test
	void correlatedRunsKeepTheEnteredCorrelation() throws Exception {
		// a, b ~ N(0, 1) with rho = 0.7: the mean of a*b is their sample correlation
		Dialogos.iniciar();
		InterfazSimulacion w = abrir();
		MundoSimulacion m = campo(w, "mundo");
		for (String n : new String[] { "a", "b" }) {
			Dialogos.escribir(n);
			clic(w, "butAgregarVariable");
		}
		// Every variable is switched to a normal with deviation 1, so that a*b has a known
		// expected value.
		for (Variable v : m.darVariables()) {
			v.setTipo(Variable.DIST_NORMAL);
			v.setParam2(1);
		}
		SwingUtilities.invokeAndWait(() -> {
			((JTextField) campo(w, "txtEcuacion")).setText("a*b");
			((JTable) campo(w, "tablaCorrelaciones")).setValueAt("0.7", 1, 2);
		});
		for (String metodo : new String[] { "radioMonteCarlo", "radioLatin", "radioLatinOrtogonal" }) {
			correr(w, metodo, "2048");
			// var(a*b) = 1 + 0.7^2 = 1.49, so the standard error over 2048 runs is about 0.027 and
			// 0.12 is roughly four and a half of them.
			assertEquals(0.7, Double.parseDouble(estadisticas(w).get("Mean:")), 0.12, metodo);
		}
		cerrar(w);
	}

	@Test
	void invalidValuesAreLeftOutOfTheMean() throws Exception {
		// a ~ U(-1, 3): sqrt(a) is NaN a quarter of the time; over the rest E = 2/sqrt(3), sd = sqrt(1/6)
		Dialogos.iniciar();
		InterfazSimulacion w = abrir();
		MundoSimulacion m = campo(w, "mundo");
		Dialogos.escribir("a");
		clic(w, "butAgregarVariable");
		m.darVariables().get(0).setTipo(Variable.DIST_UNIFORME);
		m.darVariables().get(0).setParam1(-1);
		m.darVariables().get(0).setParam2(3);
		SwingUtilities.invokeAndWait(() -> ((JTextField) campo(w, "txtEcuacion")).setText("sqrt(a)"));
		for (String metodo : new String[] { "radioMonteCarlo", "radioLatin", "radioLatinOrtogonal" }) {
			correr(w, metodo, "1024");
			// About 768 of the 1024 draws are valid, so the mean's standard error is about 0.408 /
			// sqrt(768) ≈ 0.015 and 0.05 is over three of them.
			assertEquals(1.1547, Double.parseDouble(estadisticas(w).get("Mean:")), 0.05, metodo);
			assertEquals(0.4082, Double.parseDouble(estadisticas(w).get("Std. Dev.:")), 0.05, metodo);
		}
		cerrar(w);
	}

	/** Runs Rosenblueth on unknown variables a, b, ... given as mean, deviation pairs. */
	static InterfazSimulacion rosenblueth(String ecuacion, double... mediasYDesviaciones) throws Exception {
		Dialogos.iniciar();
		InterfazSimulacion w = abrir();
		MundoSimulacion m = campo(w, "mundo");
		// The unknown-distribution mode is chosen before any variable exists, so every variable
		// added below is described by param1 and param2 alone.
		clic(w, "radioDesconocidas");
		for (int i = 0; i < mediasYDesviaciones.length / 2; i++) {
			// i = 0 gives the name a and i = 1 gives b, matching the order of the pairs.
			Dialogos.escribir("" + (char) ('a' + i));
			clic(w, "butAgregarVariable");
			m.darVariables().get(i).setParam1(mediasYDesviaciones[2 * i]);
			m.darVariables().get(i).setParam2(mediasYDesviaciones[2 * i + 1]);
		}
		SwingUtilities.invokeAndWait(() -> ((JTextField) campo(w, "txtEcuacion")).setText(ecuacion));
		// Rosenblueth takes no simulation count, so txtN is left as it is.
		correr(w, "radioRosenblueth", null);
		return w;
	}

	@Test
	void rosenbluethEvaluatesTheTwoPointCombinations() throws Exception {
		InterfazSimulacion w = rosenblueth("a*b", 2, 1, 3, 0.5);
		// (2 +/- 1) * (3 +/- 0.5) = 2.5, 3.5, 7.5, 10.5
		Map<String, String> e = estadisticas(w);
		// Two variables with two points each give 2^2 = 4 evaluations.
		assertEquals("4", e.get("N:"));
		assertEquals("6.00000", e.get("Mean:"));
		// each point weighs 1/4: (3.5² + 2.5² + 1.5² + 4.5²) / 4
		assertEquals("10.25000", e.get("Variance:"));
		// sqrt(10.25) = 3.20156.
		assertEquals("3.20156", e.get("Std. Dev.:"));
		JTabbedPane tabs = campo(w, "tabbedPane");
		// An unknown-distribution run shows only two tabs; the histogram and convergence tabs are
		// absent.
		assertEquals(2, tabs.getTabCount());
		assertEquals("Statistics", tabs.getTitleAt(1));
		cerrar(w);
	}

	@Test
	void rosenbluethWithEqualPointsHasZeroKurtosis() throws Exception {
		// a = 0 +/- 1, so a^2 is 1 at both points: no spread
		InterfazSimulacion w = rosenblueth("a^2", 0, 1);
		Map<String, String> e = estadisticas(w);
		assertEquals("1.00000", e.get("Mean:"));
		assertEquals("0.00000", e.get("Variance:"));
		// With zero variance the kurtosis ratio would be 0/0, and the table is expected to show 0
		// instead.
		assertEquals("0.00000", e.get("Kurtosis:"));
		cerrar(w);
	}

	@Test
	void rosenbluethLeavesInvalidPointsOutOfTheMean() throws Exception {
		InterfazSimulacion w = rosenblueth("sqrt(a)*b", 0, 1, 3, 0.5);
		// a = -1 gives NaN; the valid points are 1 * (3 +/- 0.5) = 2.5, 3.5, each weighing 1/2
		Map<String, String> e = estadisticas(w);
		assertEquals("3.00000", e.get("Mean:"));
		assertEquals("0.25000", e.get("Variance:"));
		cerrar(w);
	}

	@Test
	void realTimeDrawsTheMeanWhileRunning() throws Exception {
		Dialogos.iniciar();
		InterfazSimulacion w = abrir();
		clic(w, "itemEjemplo1");
		clic(w, "chbxTiempoReal");
		// Yes is primed for the convergence prompt the run raises.
		Dialogos.responder(JOptionPane.YES_OPTION);
		PanelConvergenciaMedia pcm = campo(w, "pcm");
		// Called directly, instead of through the Start dialog, so that the test can watch te
		// while it is still running.
		SwingUtilities.invokeAndWait(() -> w.iniciarSimulacion("3000", InterfazSimulacion.SIMULACION_MONTE_CARLO));
		AbstractThreadEjecutar te = campo(w, "te");
		int parcial = 0;
		// the run waits at the convergence prompt with part of the points drawn
		while (te.isAlive() && parcial == 0) {
			XYSeries s = serie(pcm);
			// The count is read only while it is strictly between 0 and 3000 and the thread is
			// alive, which proves that points appeared before the run finished.
			if (s != null && s.getItemCount() > 0 && s.getItemCount() < 3000 && te.isAlive())
				parcial = s.getItemCount();
			// The loop also stops if the thread ends first; in that case parcial stays 0 and the
			// assertion below fails.
			Thread.sleep(5);
		}
		te.join();
		assertTrue(parcial > 0, "points drawn during the run");
		assertEquals(3000, serie(pcm).getItemCount());
		cerrar(w);
	}

	@Test
	void runChecksTheEquationBeforeOfferingTheMethods() throws Exception {
		Dialogos.iniciar();
		InterfazSimulacion w = abrir();
		clic(w, "itemEjecutar");
		assertTrue(Dialogos.mensajes().contains("You have to write an equation"));
		clic(w, "itemEjemplo1");
		// K*2 triggers the warning that the equation is constant, while K*L passes the check and
		// reaches the options dialog.
		SwingUtilities.invokeAndWait(() -> ((JTextField) campo(w, "txtEcuacion")).setText("K*2"));
		clic(w, "itemEjecutar");
		assertTrue(Dialogos.mensajes().contains("The equation always evaluates to the same value"));
		SwingUtilities.invokeAndWait(() -> ((JTextField) campo(w, "txtEcuacion")).setText("K*L"));
		clic(w, "itemEjecutar");
		// ultimo holds the last message or title recorded by Dialogos, here the options dialog.
		assertEquals("Simulation Options", ultimo());
		cerrar(w);
	}

	@Test
	void saveNewOpenAndSaveRoundTripTheModel(@TempDir Path dir) throws Exception {
		Dialogos.iniciar();
		InterfazSimulacion w = abrir();
		clic(w, "itemEjemplo2");
		Dialogos.escribir("z");
		clic(w, "butAgregarVariable");
		MundoSimulacion m = campo(w, "mundo");
		// Example 2 holds four variables, so the newly added z sits at index 4.
		m.darVariables().get(4).setTipo(Variable.DIST_NORMAL);
		m.darVariables().get(4).setParam2(2);
		// The value is typed as the string "0.5", but it must come back from the reloaded model as
		// the number 0.5.
		SwingUtilities.invokeAndWait(() -> ((JTable) campo(w, "tablaCorrelaciones")).setValueAt("0.5", 3, 5));
		// toString of the variable list captures every name, type and parameter, so one string
		// comparison checks the whole list after reloading.
		String variables = m.darVariables().toString();
		// Save with no file yet asks for one and adds the extension
		Dialogos.elegir(dir.resolve("modelo").toFile());
		clic(w, "itemGuardar");
		assertEquals("2R Sim - modelo.2r", w.getTitle());
		clic(w, "itemNuevo");
		assertEquals("2R Sim", w.getTitle());
		assertEquals(0, ((JList<?>) campo(w, "listaVariables")).getModel().getSize());
		Dialogos.elegir(dir.resolve("modelo.2r").toFile());
		clic(w, "itemCargar");
		MundoSimulacion leido = campo(w, "mundo");
		assertEquals(variables, leido.darVariables().toString());
		assertEquals(5, ((JList<?>) campo(w, "listaVariables")).getModel().getSize());
		assertEquals(0.5, ((JTable) campo(w, "tablaCorrelaciones")).getValueAt(3, 5));
		assertEquals("2R Sim - modelo.2r", w.getTitle());
		// Save writes to the opened file; an unknown-distributions model keeps its mode
		SwingUtilities.invokeAndWait(() -> ((JTextField) campo(w, "txtEcuacion")).setText("z*2"));
		clic(w, "radioDesconocidas");
		// No file is primed, so this save can succeed only by writing to the file already opened,
		// without asking.
		Dialogos.elegir(null);
		clic(w, "itemGuardar");
		clic(w, "itemNuevo");
		Dialogos.elegir(dir.resolve("modelo.2r").toFile());
		clic(w, "itemCargar");
		assertEquals("z*2", ((JTextField) campo(w, "txtEcuacion")).getText());
		assertFalse(((JRadioButton) campo(w, "radioConocidas")).isSelected());
		// Reloading in unknown-distribution mode must bring back the two-tab layout.
		assertEquals(2, ((JTabbedPane) campo(w, "tabbedPane")).getTabCount());
		cerrar(w);
	}

	@Test
	void newKeepsTheModelWhenItsSaveIsCancelled() throws Exception {
		Dialogos.iniciar();
		InterfazSimulacion w = abrir();
		clic(w, "itemEjemplo1");
		// Yes to saving first, then the file chooser cancelled
		Dialogos.responder(JOptionPane.YES_OPTION);
		clic(w, "itemNuevo");
		// With the save chooser cancelled, the equation and all five variables stay.
		assertEquals("L*R*P-(K+L*C)", ((JTextField) campo(w, "txtEcuacion")).getText());
		assertEquals(5, ((JList<?>) campo(w, "listaVariables")).getModel().getSize());
		cerrar(w);
	}

	@Test
	void examplesLoadTheirModels() throws Exception {
		Dialogos.iniciar();
		InterfazSimulacion w = abrir();
		clic(w, "itemEjemplo2");
		assertEquals("((-1*w*b)/(8*L^2))*(12*(e^2)*L-4*e^3+(b^2)*(L-e)-8*e*L^2)",
				((JTextField) campo(w, "txtEcuacion")).getText());
		assertEquals("[L (Deterministic: x=20.0), b (Beta: alpha=5.0, beta=3.0, a=5.0 b=20.0), "
				+ "e (Normal: mu=10.0, sigma=1.0), w (Uniform: min=10.0, max=18.0)]",
				((MundoSimulacion) campo(w, "mundo")).darVariables().toString());
		clic(w, "itemEjemplo1");
		assertEquals("L*R*P-(K+L*C)", ((JTextField) campo(w, "txtEcuacion")).getText());
		assertEquals(5, ((JList<?>) campo(w, "listaVariables")).getModel().getSize());
		assertTrue(Dialogos.mensajes().contains("The example has been successfully loaded"));
		cerrar(w);
	}

	@Test
	void documentationAndAboutOpenTheirDialogs(@TempDir Path home) throws Exception {
		Dialogos.iniciar();
		InterfazSimulacion w = abrir();
		String antes = System.getProperty("user.home");
		Files.copy(new File(antes, "2r_lan").toPath(), home.resolve("2r_lan"));
		System.setProperty("user.home", home.toString());
		try {
			clic(w, "itemDocumentacion");
		} finally {
			System.setProperty("user.home", antes);
		}
		// The extracted manual must match the bundled resource byte for byte.
		assertArrayEquals(getClass().getResourceAsStream("/data/2r_sim.pdf").readAllBytes(),
				Files.readAllBytes(home.resolve("2r_sim.pdf")));
		// no PDF viewer here, so the help dialog says where the manual is
		assertEquals("Documentation", ultimo());
		clic(w, "itemAbout");
		assertEquals("Information", ultimo());
		cerrar(w);
	}

	@Test
	void graphButtonDrawsThePdfAndCdf() throws Exception {
		Dialogos.iniciar();
		InterfazSimulacion w = abrir();
		clic(w, "itemEjemplo1");
		JList<?> lista = campo(w, "listaVariables");
		SwingUtilities.invokeAndWait(() -> lista.setSelectedIndex(1));
		// The variable at index 1 cannot be graphed, so the button only shows a message.
		clic(w, "butGraficar");
		assertEquals("Variables with deterministic or unknown distributions cannot be graphed", ultimo());
		SwingUtilities.invokeAndWait(() -> lista.setSelectedIndex(3));
		clic(w, "butGraficar");
		assertEquals("P variable", ultimo());
		// the dialog the button opens, for P ~ Triangular(a=47, b=60, mode=50)
		Variable p = (Variable) lista.getSelectedValue();
		// The dialog is built directly on the event thread, without showing it modally, so that
		// its charts can be read.
		DialogoGraficaVariable d = enEdt(() -> new DialogoGraficaVariable(p.darDistribucion(), "P", w));
		XYDataset pdf = ((ChartPanel) campo(d.getContentPane().getComponent(0), "chartPanel")).getChart().getXYPlot()
				.getDataset();
		XYDataset cdf = ((ChartPanel) campo(d.getContentPane().getComponent(1), "chartPanel")).getChart().getXYPlot()
				.getDataset();
		int pico = 0;
		for (int i = 0; i < pdf.getItemCount(0); i++)
			if (pdf.getYValue(0, i) > pdf.getYValue(0, pico))
				pico = i;
		// A triangular pdf peaks at the mode, 50, with height 2 / (60 - 47) = 2/13.
		assertEquals(50, pdf.getXValue(0, pico), 0.5);
		assertEquals(2.0 / 13, pdf.getYValue(0, pico), 0.01);
		assertEquals(1, cdf.getYValue(0, cdf.getItemCount(0) - 1), 0.01);
		// drawn again while on screen, the new charts are laid out
		var dp = p.darDistribucion();
		SwingUtilities.invokeAndWait(() -> {
			d.setModal(false);
			d.setVisible(true);
			((PanelGraficaPdfVariable) d.getContentPane().getComponent(0)).actualizar(dp, "P");
			((PanelGraficaCdfVariable) d.getContentPane().getComponent(1)).actualizar(dp, "P");
		});
		// The empty task runs after the layout that the updates above queued, so the widths read
		// below are final.
		SwingUtilities.invokeAndWait(() -> {});
		for (int k = 0; k < 2; k++)
			assertTrue(((ChartPanel) campo(d.getContentPane().getComponent(k), "chartPanel")).getWidth() > 0);
		SwingUtilities.invokeAndWait(d::dispose);
		cerrar(w);
	}

	// -----------------------------------------------------------------
	// Helpers, also used by GenerateTest
	// -----------------------------------------------------------------

	static InterfazSimulacion abrir() throws Exception {
		// The frame is built on the event thread through enEdt, then shown in a second
		// event-thread task.
		InterfazSimulacion w = enEdt(InterfazSimulacion::new);
		SwingUtilities.invokeAndWait(() -> w.setVisible(true));
		return w;
	}

	/** Answers the save prompt No and closes the frame. */
	static void cerrar(InterfazSimulacion w) throws Exception {
		// No is primed first, because closing the frame can ask whether to save the model.
		Dialogos.responder(JOptionPane.NO_OPTION);
		SwingUtilities.invokeAndWait(w::dispose);
	}

	/** Clicks the menu item or button held in the named field of the frame. */
	static void clic(Object ventana, String nombre) throws Exception {
		AbstractButton b = campo(ventana, nombre);
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/**
	 * Chooses the method and count in the Start dialog, presses Start and waits for the run (the
	 * convergence prompt answered Yes, so every simulation runs).
	 */
	static void correr(InterfazSimulacion w, String metodo, String n) throws Exception {
		// Clearing the messages here means the success check below sees only this run.
		Dialogos.iniciar();
		Dialogos.responder(JOptionPane.YES_OPTION);
		SwingUtilities.invokeAndWait(() -> {
			// The dialog receives the model's known/unknown mode, which decides the methods it
			// offers.
			DialogoIniciarSimulacion d = new DialogoIniciarSimulacion(w, ((MundoSimulacion) campo(w, "mundo")).getConocidas());
			((JRadioButton) campo(d, metodo)).setSelected(true);
			if (n != null)
				((JTextField) campo(d, "txtN")).setText(n);
			((AbstractButton) campo(d, "butIniciar")).doClick();
		});
		((AbstractThreadEjecutar) campo(w, "te")).join(60000);
		Dialogos.responder(JOptionPane.NO_OPTION);
		// The whole message list is put in the failure text so that an error dialog shows up in
		// the report.
		assertTrue(Dialogos.mensajes().contains("The simulation has been successfully completed"), "" + Dialogos.mensajes());
	}

	static Map<String, String> estadisticas(InterfazSimulacion w) {
		Map<String, String> m = new HashMap<String, String>();
		for (String[] fila : ((PanelResultados) campo(w, "pr")).darEstadisticas())
			m.put(fila[0].trim(), fila[1]);
		return m;
	}

	static XYSeries serie(Object panel) {
		// Each convergence panel keeps its plotted series in a private field named puntos.
		return campo(panel, "puntos");
	}

	static String ultimo() {
		return Dialogos.mensajes().get(Dialogos.mensajes().size() - 1);
	}

	static <T> T enEdt(Callable<T> c) throws Exception {
		// One-element arrays carry the result and the exception out of the lambda, which cannot
		// assign to locals.
		Object[] r = new Object[1];
		Exception[] e = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				r[0] = c.call();
			} catch (Exception ex) {
				e[0] = ex;
			}
		});
		if (e[0] != null)
			throw e[0];
		@SuppressWarnings("unchecked")
		T t = (T) r[0];
		return t;
	}

	@SuppressWarnings("unchecked")
	static <T> T campo(Object o, String nombre) {
		// getDeclaredField sees only the fields of one class, so the search climbs the superclass
		// chain until it ends at null.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(nombre);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				// buscar en la superclase
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		// Reached only when no class in the chain declares the field; the message is the name that
		// was asked for.
		throw new IllegalArgumentException(nombre);
	}
}
