/*
 * Tests drive the reliability window as a user would, through real Swing components on the event
 * dispatch thread. The modelo helpers fill in variables, distributions, the equation and the R–S
 * correlation. correr starts an analysis and polls the recorded dialog messages until the
 * completion text appears. It then reads the Info box into a map keyed by label. Each sampling
 * method, FORM, subset-level navigation, input checks, save/open/close prompts and the PDF report
 * are then checked against the closed-form Pf and beta of g = R - S.
 */
package rel.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.Componentes.boton;
import static testsupport.Componentes.lista;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import rel.reports.PDFReporter;
import simulacion.mundo.MundoSimulacion;
import testsupport.Componentes;
import testsupport.Dialogos;

/**
 * Limit state g = R - S with R ~ N(7, 1) and S ~ N(5, 1): beta = 2/sqrt(2), Pf = 0.0786; with a
 * correlation of 0.5 between R and S, beta = 2 and Pf = 0.02275. With lognormal R and S of the same
 * means and deviations, beta = 1.4193.
 */
class InterfazRelTest {

	/**
	 * Worked from the class comment: uncorrelated, Var(R-S) = 1 + 1 = 2, so beta = 2/sqrt(2) =
	 * 1.41421 and PF = Phi(-1.41421). With rho = 0.5, Var(R-S) = 1 + 1 - 2*0.5*1*1 = 1, so beta =
	 * 2 and PF_CORR = Phi(-2).
	 */
	static final double PF = 0.0786496, PF_CORR = 0.0227501;

	/**
	 * correr waits for this exact message among the recorded dialogs, so a completed analysis must
	 * show it verbatim.
	 */
	static final String FIN = "The analysis has been successfully completed";

	@AfterEach
	void cerrar() throws Exception {
		Dialogos.iniciar();
		Componentes.cerrarVentanas();
	}

	/**
	 * Searches only the direct children of each menu of the menu bar and matches the text exactly.
	 * A missing item fails the test with the text it was looking for.
	 */
	static JMenuItem item(InterfazRel f, String texto) {
		for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++)
			for (Component c : f.getJMenuBar().getMenu(i).getMenuComponents())
				if (c instanceof JMenuItem && texto.equals(((JMenuItem) c).getText()))
					return (JMenuItem) c;
		throw new AssertionError(texto);
	}

	/**
	 * The first tab holds the model editor: its first JList is the variables, its first JTextField
	 * the equation and its first JTable the correlation matrix.
	 */
	static Container principal(InterfazRel f) {
		return (Container) lista(f, JTabbedPane.class).get(0).getComponentAt(0);
	}

	static PanelResultados resultados(InterfazRel f) {
		return lista(f, PanelResultados.class).get(0);
	}

	/** The Info box of the Results tab: "Simulation", "N: ", "Pf: " and, for FORM, "Beta: ". */
	static Map<String, String> info(InterfazRel f) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		// Each row is a { label, value } pair. The LinkedHashMap keeps display order, and a
		// repeated label would keep only its last value.
		for (String[] fila : resultados(f).darEstadisticas())
			m.put(fila[0], fila[1]);
		return m;
	}

	/**
	 * setText raises no key events, so each key listener is called with a release event by hand,
	 * as if the value had been typed.
	 */
	static void teclear(JTextField t, String s) {
		t.setText(s);
		for (KeyListener k : t.getKeyListeners())
			k.keyReleased(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
	}

	/** R and S of the given distribution ("Normal" or "Lognormal"), g = R-S, entered as a user does. */
	static InterfazRel modelo(String distribucion, double rho) throws Exception {
		return modelo(distribucion, rho, "R", "S");
	}

	/** g = resistencia - carga, the resistance of mean 7 and the load of mean 5. */
	static InterfazRel modelo(String distribucion, double rho, String resistencia, String carga) throws Exception {
		// The equation is built from the two names, e.g. "B" and "A" give "B-A". The resistance
		// always gets mean 7 and the load mean 5, both with deviation 1.
		InterfazRel f = modelo(resistencia + "-" + carga, new String[] { resistencia, distribucion, "7", "1" },
				new String[] { carga, distribucion, "5", "1" });
		// Cell (1, 2) of the correlation table is set as a string, the way a cell edit arrives. It
		// is read back later as the Double 0.5.
		SwingUtilities.invokeAndWait(() -> lista(principal(f), JTable.class).get(0).getModel().setValueAt("" + rho, 1, 2));
		return f;
	}

	/** The equation and each variable as { name, distribution, mean, deviation }, entered as a user does. */
	static InterfazRel modelo(String ecuacion, String[]... vars) throws Exception {
		Dialogos.iniciar();
		// A one-element array carries the frame out of the lambdas, since a captured local must be
		// effectively final.
		InterfazRel[] f = new InterfazRel[1];
		SwingUtilities.invokeAndWait(() -> f[0] = new InterfazRel());
		for (String[] v : vars) {
			// Queues the name for the input dialog that the " + " button opens, so the button adds
			// a variable of that name.
			Dialogos.escribir(v[0]);
			SwingUtilities.invokeAndWait(() -> {
				Container p = principal(f[0]);
				boton(p, " + ").doClick();
				JList<?> l = lista(p, JList.class).get(0);
				// The entry must begin with the name and a space, so "R" picks "R (Normal: ...)"
				// and not a longer name that starts with R.
				for (int i = 0; i < l.getModel().getSize(); i++)
					if (l.getModel().getElementAt(i).toString().startsWith(v[0] + " "))
						l.setSelectedIndex(i);
				JComboBox<?> cb = lista(p, JComboBox.class).get(0);
				for (int i = 0; i < cb.getItemCount(); i++)
					if (cb.getItemAt(i).toString().equals(v[1]))
						cb.setSelectedIndex(i);
				// Fields 1 and 2 are mean and deviation. Field 0 is the equation, set only after
				// every variable exists.
				List<JTextField> t = lista(p, JTextField.class);
				teclear(t.get(1), v[2]);
				teclear(t.get(2), v[3]);
			});
		}
		SwingUtilities.invokeAndWait(() -> lista(principal(f[0]), JTextField.class).get(0).setText(ecuacion));
		return f[0];
	}

	/** Starts the analysis as the Start button of the Analysis Options dialog does and waits for it. */
	static Map<String, String> correr(InterfazRel f, String n, String p, int tipo) throws Exception {
		// Clears earlier messages so the wait below cannot be satisfied by the completion text of
		// a previous run.
		Dialogos.iniciar();
		SwingUtilities.invokeAndWait(() -> f.iniciarSimulacion(n, p, tipo));
		// The result is awaited through the completion message, for up to 30 s, rather than
		// through the return of iniciarSimulacion.
		Dialogos.esperar(() -> Dialogos.mensajes().contains(FIN), 30000);
		return info(f);
	}

	static double pf(Map<String, String> info) {
		// A missing "Pf: " label makes parseDouble throw rather than return a value.
		return Double.parseDouble(info.get("Pf: "));
	}

	static JTable tabla(InterfazRel f) {
		return lista(resultados(f), JTable.class).get(0);
	}

	@Test
	void monteCarloWithAndWithoutCorrelation() throws Exception {
		InterfazRel f = modelo("Normal", 0);
		Map<String, String> info = correr(f, "20000", "", InterfazRel.SIMULACION_MONTE_CARLO);
		assertEquals("Monte Carlo", info.get("Simulation"));
		assertEquals("20000", info.get("N: "));
		assertEquals(PF, pf(info), 0.008);
		// one row per run, and Pf is the share of negative results in the table
		JTable t = tabla(f);
		assertEquals(20000, t.getRowCount());
		assertEquals("res.", t.getColumnName(3));
		// Counts rows whose "res." column is negative. For example, 1573 negatives out of 20000
		// give 0.07865, which must equal the reported Pf within 1e-4.
		int fallas = 0;
		for (int i = 0; i < t.getRowCount(); i++)
			if (Double.parseDouble((String) t.getValueAt(i, 3)) < 0)
				fallas++;
		assertEquals(fallas / 20000.0, pf(info), 1e-4);
		assertTrue(lista(resultados(f), AbstractButton.class).stream().anyMatch(b -> b.getText().equals("Export to Excel")));

		// The second run reuses the same frame. Its table still has 20000 rows, so a rerun
		// replaces the results rather than appending to them.
		SwingUtilities.invokeAndWait(() -> lista(principal(f), JTable.class).get(0).getModel().setValueAt("0.5", 1, 2));
		info = correr(f, "20000", "", InterfazRel.SIMULACION_MONTE_CARLO);
		assertEquals(PF_CORR, pf(info), 0.0045);
		assertEquals(20000, tabla(f).getRowCount());
	}

	@Test
	void latinHypercubeWithAndWithoutCorrelation() throws Exception {
		Map<String, String> info = correr(modelo("Normal", 0), "10000", "", InterfazRel.SIMULACION_LATIN_HYPERCUBE);
		assertEquals("Latin Hypercube", info.get("Simulation"));
		assertEquals("10000", info.get("N: "));
		assertEquals(PF, pf(info), 0.011);
		info = correr(modelo("Normal", 0.5), "10000", "", InterfazRel.SIMULACION_LATIN_HYPERCUBE);
		assertEquals(PF_CORR, pf(info), 0.006);
	}

	@Test
	void orthogonalLatinHypercubeRoundsNUpToAMultipleOfTwoToTheVariables() throws Exception {
		InterfazRel f = modelo("Normal", 0);
		// With two variables N is rounded up to a multiple of 2^2 = 4. 9998 / 4 = 2499.5, so N
		// becomes 2500 * 4 = 10000.
		Map<String, String> info = correr(f, "9998", "", InterfazRel.SIMULACION_LATIN_HYPERCUBE_ORTOGONAL);
		assertEquals("Orthogonal Latin Hypercube", info.get("Simulation"));
		assertEquals("10000", info.get("N: "));
		assertEquals(10000, tabla(f).getRowCount());
		assertEquals(PF, pf(info), 0.011);
		info = correr(modelo("Normal", 0.5), "10000", "", InterfazRel.SIMULACION_LATIN_HYPERCUBE_ORTOGONAL);
		assertEquals(PF_CORR, pf(info), 0.006);
	}

	@Test
	void importanceSampling() throws Exception {
		// g = B-A: the load A comes first (variables are kept by name); the design point is near
		// (6, 6).
		InterfazRel f = modelo("Normal", 0, "B", "A");
		Map<String, String> info = correr(f, "2000", "", InterfazRel.SIMULACION_IMPORTANCE_SAMPLING);
		assertEquals("Importance Sampling", info.get("Simulation"));
		assertEquals("2000", info.get("N: "));
		assertEquals(PF, pf(info), 0.012);
		// the design point first, then one row per sample
		JTable t = tabla(f);
		// 2000 samples plus the design-point row labelled "x*" on top.
		assertEquals(2001, t.getRowCount());
		assertEquals("x*", t.getValueAt(0, 0));
		assertEquals("pfi", t.getColumnName(6));
	}

	@Test
	void importanceSamplingFindsTheDesignPoint() throws Exception {
		// g = R-S: the design point is (6, 6), above the 9th percentile of R and of S
		InterfazRel f = modelo("Normal", 0);
		correr(f, "100", "", InterfazRel.SIMULACION_IMPORTANCE_SAMPLING);
		JTable t = tabla(f);
		// Columns 1 and 2 of the first row hold x* for R and S. Equal deviations split the mean
		// gap 7 - 5 evenly: R = 7 - 1 and S = 5 + 1, giving (6, 6).
		assertEquals(6, Double.parseDouble((String) t.getValueAt(0, 1)), 0.05);
		assertEquals(6, Double.parseDouble((String) t.getValueAt(0, 2)), 0.05);
	}

	@Test
	void subsetSimulationWithItsLevelNavigator() throws Exception {
		InterfazRel f = modelo("Normal", 0);
		Map<String, String> info = correr(f, "2000", "0.1", InterfazRel.SIMULACION_SUBSET_SIMULATION);
		assertEquals("Subset Simulation", info.get("Simulation"));
		assertEquals(PF, pf(info), 0.02);
		// For Subset Simulation the "N: " entry holds the number of levels rather than the sample
		// count.
		int niveles = Integer.parseInt(info.get("N: "));
		assertTrue(niveles >= 2, "levels " + niveles);
		PanelResultados pr = resultados(f);
		AbstractButton siguiente = boton(pr, ">>"), anterior = boton(pr, "<<");
		// The navigator starts on level 1, so niveles - 1 presses of ">>" reach the last level.
		// There ">>" must be disabled and "<<" enabled.
		for (int k = 1; k < niveles; k++) {
			assertTrue(siguiente.isEnabled());
			SwingUtilities.invokeAndWait(siguiente::doClick);
		}
		assertFalse(siguiente.isEnabled());
		assertTrue(anterior.isEnabled());
		assertTrue(lista(pr, javax.swing.JLabel.class).stream().anyMatch(l -> l.getText().startsWith("  #" + niveles + " (ci=")));
		// Each level keeps N = 2000 rows, and column 4 carries the final limit-state value.
		assertEquals(2000, tabla(f).getRowCount());
		assertEquals("G_final", tabla(f).getColumnName(4));
	}

	@Test
	void subsetSimulationOfAStateThatCannotFailEndsWithAZeroPf() throws Exception {
		// R*R+S*S+1 never reaches 0: the levels stop once the threshold no longer falls
		Map<String, String> info = correr(modelo("R*R+S*S+1", new String[] { "R", "Normal", "7", "1" },
				new String[] { "S", "Normal", "5", "1" }), "1000", "0.1", InterfazRel.SIMULACION_SUBSET_SIMULATION);
		// The reported Pf must be exactly zero, not merely small.
		assertEquals(0, pf(info));
	}

	@Test
	void subsetSimulationWithALargePKeepsNStatesPerLevel() throws Exception {
		// p = 0.7: 1/p rounds to one step per seed, yet every level must hold N states
		Map<String, String> info = correr(modelo("Normal", 0), "2000", "0.7", InterfazRel.SIMULACION_SUBSET_SIMULATION);
		assertEquals(PF, pf(info), 0.02);
	}

	@Test
	void formFromTheAnalysisOptionsDialogGivesTheExactBeta() throws Exception {
		InterfazRel f = modelo("Normal", 0);
		Dialogos.iniciar();
		SwingUtilities.invokeAndWait(() -> {
			DialogoIniciarAnalisis d = new DialogoIniciarAnalisis(f);
			boton(d, "FORM").doClick();
			// Choosing FORM disables the N field, since FORM draws no samples. Start must also
			// dispose the dialog.
			assertFalse(lista(d, JTextField.class).get(0).isEnabled());
			boton(d, "Start").doClick();
			assertFalse(d.isDisplayable());
		});
		Dialogos.esperar(() -> Dialogos.mensajes().contains(FIN), 30000);
		Map<String, String> info = info(f);
		assertEquals("FORM", info.get("Simulation"));
		// Beta is shown in this scientific format, so the comparison is textual. Pf =
		// Phi(-1.41421) must match PF within 1e-6.
		assertEquals("1.41421E0", info.get("Beta: "));
		assertEquals(PF, pf(info), 1e-6);
		assertEquals(3, lista(resultados(f), ChartPanel.class).size());

		// lognormal R and S: equivalent normals at the design point
		info = correr(modelo("Lognormal", 0), "", "", InterfazRel.SIMULACION_FORM);
		assertEquals("1.4193E0", info.get("Beta: "));

		// a lognormal W beside normal R and P: u* follows x* after each move back onto g = 0
		info = correr(modelo("R-P-W", new String[] { "R", "Normal", "15", "2" }, new String[] { "P", "Normal", "6", "1" },
				new String[] { "W", "Lognormal", "5", "1.5" }), "", "", InterfazRel.SIMULACION_FORM);
		assertEquals(1.52560, Double.parseDouble(info.get("Beta: ")), 1e-3);

		// here the search cycles between two betas, and it fails instead of running forever
		InterfazRel cubica = modelo("R^3+S^3-18", new String[] { "R", "Normal", "10", "5" }, new String[] { "S", "Normal", "10", "5" });
		Dialogos.iniciar();
		SwingUtilities.invokeAndWait(() -> cubica.iniciarSimulacion("", "", InterfazRel.SIMULACION_FORM));
		Dialogos.esperar(() -> !Dialogos.mensajes().isEmpty(), 30000);
		// A failing search still ends the wait, through a first message that starts with "The
		// analysis failed.".
		assertTrue(Dialogos.mensajes().get(0).startsWith("The analysis failed."), Dialogos.mensajes().toString());
	}

	@Test
	void runRefusesAnEmptyEquationAndTheDialogABadNOrP() throws Exception {
		InterfazRel f = modelo("Normal", 0);
		SwingUtilities.invokeAndWait(() -> lista(principal(f), JTextField.class).get(0).setText(""));
		Dialogos.iniciar();
		// With an empty equation Run shows only this message and starts nothing.
		SwingUtilities.invokeAndWait(() -> item(f, "Run").doClick());
		assertEquals(List.of("You have to write an equation"), Dialogos.mensajes());

		SwingUtilities.invokeAndWait(() -> lista(principal(f), JTextField.class).get(0).setText("R-S"));
		SwingUtilities.invokeAndWait(() -> {
			DialogoIniciarAnalisis d = new DialogoIniciarAnalisis(f);
			List<JTextField> t = lista(d, JTextField.class);
			t.get(0).setText("1");
			boton(d, "Start").doClick();
			// Messages are not cleared after the Run check, so the N = 1 refusal is the second
			// entry.
			assertTrue(Dialogos.mensajes().get(1).startsWith("The number of simulations"), Dialogos.mensajes().toString());

			// Subset Simulation: p = 0.1 is offered, N*p must reach 1, and a typed p stays put
			// when the mouse passes over the option
			AbstractButton subset = boton(d, "Subset Simulation");
			subset.doClick();
			assertEquals("0.1", t.get(1).getText());
			t.get(0).setText("5");
			boton(d, "Start").doClick();
			// N = 5 with the offered p = 0.1 gives n*p = 0.5, below 1, so Start refuses.
			assertEquals("n*p must be greater than 1", Dialogos.mensajes().get(2));
			t.get(1).setText("0.3");
			// A rollover on the Subset option must not put 0.1 back over the typed 0.3. The dialog
			// stays open until Cancel.
			subset.getModel().setRollover(true);
			assertEquals("0.3", t.get(1).getText());
			assertTrue(d.isDisplayable());
			boton(d, "Cancel").doClick();
			assertFalse(d.isDisplayable());
		});
		// No analysis ran, so the Info box still shows an empty Simulation entry.
		assertEquals("", info(f).get("Simulation"));
	}

	@Test
	void saveAsNewOpenAndCloseRoundTripTheModel(@TempDir File dir) throws Exception {
		InterfazRel f = modelo("Lognormal", 0.5);
		// The chooser answers with a name without extension, and the saved file gets ".2rr"
		// appended.
		Dialogos.elegir(new File(dir, "modelo"));
		SwingUtilities.invokeAndWait(() -> item(f, "Save As...").doClick());
		File archivo = new File(dir, "modelo.2rr");
		assertTrue(archivo.isFile());
		assertEquals("2R Rel - modelo.2rr", f.getTitle());

		Dialogos.iniciar();
		SwingUtilities.invokeAndWait(() -> item(f, "New").doClick());
		Container p = principal(f);
		assertEquals(0, lista(p, JList.class).get(0).getModel().getSize());
		assertEquals("", lista(p, JTextField.class).get(0).getText());
		assertEquals("2R Rel", f.getTitle());

		Dialogos.elegir(archivo);
		SwingUtilities.invokeAndWait(() -> item(f, "Open").doClick());
		assertTrue(Dialogos.mensajes().contains("The model has been successfully loaded"), Dialogos.mensajes().toString());
		JList<?> l = lista(p, JList.class).get(0);
		assertEquals("R (Lognormal: mean=7.0, std.dev.=1.0)", l.getModel().getElementAt(0).toString());
		assertEquals("S (Lognormal: mean=5.0, std.dev.=1.0)", l.getModel().getElementAt(1).toString());
		assertEquals("R-S", lista(p, JTextField.class).get(0).getText());
		// The correlation comes back from the file as a Double, not as the string it was entered
		// as.
		assertEquals(0.5, lista(p, JTable.class).get(0).getValueAt(1, 2));
		assertEquals("2R Rel - modelo.2rr", f.getTitle());

		Dialogos.iniciar();
		// Cancel on the save question keeps the window open. No closes it without saving.
		Dialogos.responder(JOptionPane.CANCEL_OPTION);
		SwingUtilities.invokeAndWait(() -> item(f, "Close").doClick());
		assertEquals(List.of("Do you want to save the current model before closing?"), Dialogos.mensajes());
		assertTrue(f.isDisplayable());
		Dialogos.responder(JOptionPane.NO_OPTION);
		SwingUtilities.invokeAndWait(() -> item(f, "Close").doClick());
		assertFalse(f.isDisplayable());
	}

	/** Yes to saving first, then cancelling the save chooser, keeps the model on New and Open. */
	@Test
	void newAndOpenKeepTheModelWhenItsSaveIsCancelled() throws Exception {
		InterfazRel f = modelo("Normal", 0);
		Dialogos.iniciar();
		Dialogos.responder(JOptionPane.YES_OPTION);
		// Yes to saving, then a chooser that returns null, must abort both New and Open. Each
		// records its question and then "Save", and the equation stays "R-S".
		Dialogos.elegir(null);
		SwingUtilities.invokeAndWait(() -> item(f, "New").doClick());
		SwingUtilities.invokeAndWait(() -> item(f, "Open").doClick());
		assertEquals("R-S", lista(principal(f), JTextField.class).get(0).getText());
		assertEquals(List.of("Do you want to save the current model before starting the new one?", "Save",
				"Do you want to save the current model before opening the other one?", "Save"), Dialogos.mensajes());
	}

	@Test
	void reportWritesAPdfWithTheFormResults(@TempDir File dir) throws Exception {
		InterfazRel f = modelo("Normal", 0);
		correr(f, "", "", InterfazRel.SIMULACION_FORM);
		File pdf = new File(dir, "report.pdf");
		// The correlation table's model is the MundoSimulacion holding the whole model, and the
		// reporter reads it directly.
		MundoSimulacion mundo = (MundoSimulacion) lista(principal(f), JTable.class).get(0).getModel();
		PDFReporter.generarReporte(f, pdf.getPath(), mundo, resultados(f));
		PdfReader r = new PdfReader(pdf.getPath());
		String texto = PdfTextExtractor.getTextFromPage(r, 1);
		assertTrue(texto.contains("Equation: R-S"), texto);
		assertTrue(texto.contains("R (Normal: mu=7.0, sigma=1.0)"), texto);
		assertTrue(texto.contains("1.41421E0"), texto);
		// the three FORM charts follow the results
		assertTrue(r.getNumberOfPages() >= 2);
		r.close();
		// Writing the report must leave no chart image in the user's home directory.
		assertFalse(new File(System.getProperty("user.home"), "1.png").exists());
	}
}
