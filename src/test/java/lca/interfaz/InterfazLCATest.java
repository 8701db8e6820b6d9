/*
 * Drives the LCA main window through its menus, radio buttons, text fields and dialogs, and checks
 * both the model behind it and what it shows: tabs, result labels, chart datasets and the messages
 * Dialogos records. Each test builds a new frame on the Swing event thread after Dialogos.iniciar
 * and closes every window afterwards. Long runs finish off the event thread, so tests count how
 * often FIN has been recorded before starting and wait for a new copy. Small helpers find fields
 * by the label before them, menu items by text, and simulate typing so key listeners update the
 * model.
 */
package lca.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.Componentes.boton;
import static testsupport.Componentes.buscar;
import static testsupport.Componentes.lista;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import lca.mundo.MundoLCA;

import org.jfree.chart.ChartPanel;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import simulacion.mundo.Variable;
import testsupport.Componentes;
import testsupport.Dialogos;

class InterfazLCATest {

	/**
	 * Message recorded when a run ends; correr, analisis and the optimization test wait for one
	 * more copy of it than they saw before starting.
	 */
	static final String FIN = "The simulation has been successfully completed";

	/**
	 * Formats expected values as the result labels do: 9 gives "9E0" and 142 gives "1.42E2", with
	 * up to five decimals in the mantissa.
	 */
	static final DecimalFormat F = new DecimalFormat("0.#####E0");

	InterfazLCA f;

	/**
	 * Dialogos is set up before the frame is built. The frame is then created inside
	 * invokeAndWait, so f is assigned before any test code reads it.
	 */
	@BeforeEach
	void abrir() throws Exception {
		Dialogos.iniciar();
		SwingUtilities.invokeAndWait(() -> f = new InterfazLCA());
	}

	/**
	 * A NO answer is queued first, so any save prompt raised while the windows close does not
	 * start a save.
	 */
	@AfterEach
	void cerrar() throws Exception {
		Dialogos.responder(JOptionPane.NO_OPTION);
		Componentes.cerrarVentanas();
	}

	@Test
	void analysisItemsFollowTheCostsAndScaleSettings() throws Exception {
		// The whole sequence runs in one event-thread task. Menu states are read right after each
		// click.
		SwingUtilities.invokeAndWait(() -> {
			// Sensitivity Analysis starts disabled because no cost function has been calculated
			// yet.
			assertFalse(item("Sensitivity Analysis").isEnabled());
			boton(f, "Absolute").doClick();
			// Switching to the absolute scale alone leaves both optimizations disabled until costs
			// are turned on.
			assertFalse(item("Cost Optimization").isEnabled());
			assertFalse(item("Profit Optimization").isEnabled());

			// Calculate Costs adds the Cost Function tab at index 1 and enables all three analysis
			// items.
			item("Calculate Costs").doClick();
			assertEquals("Cost Function", pestanas().getTitleAt(1));
			assertTrue(item("Sensitivity Analysis").isEnabled());
			assertTrue(item("Cost Optimization").isEnabled());
			assertTrue(item("Profit Optimization").isEnabled());

			// Going back to the normalized scale disables Cost Optimization only; Sensitivity
			// Analysis stays enabled.
			boton(f, "Normalized").doClick();
			assertFalse(item("Cost Optimization").isEnabled());
			assertTrue(item("Sensitivity Analysis").isEnabled());

			// A second Calculate Costs turns costs off again: the tab goes away, leaving only
			// Main, and Sensitivity is disabled again.
			item("Calculate Costs").doClick();
			assertEquals(1, pestanas().getTabCount());
			assertFalse(item("Sensitivity Analysis").isEnabled());
		});
	}

	/** R = 1 - 0.01 t^2 reaches K_min = 0.19 at t = 9, in every run. */
	@Test
	void runInAbandonModeGivesTheRootOfTheDeterioration() throws Exception {
		deterioroCuadratico();
		correr("20");
		// Without costs the Results tab sits at index 1, and no histogram tabs follow because
		// every run gives the same value.
		assertEquals("Results", pestanas().getTitleAt(1));
		assertEquals(2, pestanas().getTabCount());
		// All runs are identical, so both standard deviations are 0. Only three labels appear
		// because no cost lines are shown when costs are off.
		assertEquals(List.of("MTTF: 9E0 , std.dev.: 0E0", "<# of Repairs>: 0E0 , std.dev.: 0E0", "# of simulations to graph:"), etiquetas());
	}

	/**
	 * Same deterioration, rebuilt 'good as new' after each failure with a repair time of 1, over 30
	 * time units: failures at 9, 19 and 29. The run charges the repairs before the second and third
	 * steps, at t = 9 and t = 19, each 1.2 * 110 + 10 = 142; downtime is 2 (the last repair falls
	 * out of the loop).
	 */
	@Test
	void runWithSuccessiveReconstructionAndCostsChargesEachRepair() throws Exception {
		deterioroCuadratico();
		SwingUtilities.invokeAndWait(() -> {
			boton(f, "Successive Reconstruction").doClick();
			teclear(campo(f, "Time Window"), "30");
			teclear(campo(f, "S_min"), "0.19");
			// Opening the variable dialog on the model's repair-time variable and typing 1 in
			// Value sets the repair time through the dialog's own listener.
			simulacion.interfaz.DialogoVariable d = new simulacion.interfaz.DialogoVariable(f, f.getMundo().getTiempoReparacion());
			teclear(campo(d, "Value"), "1");
			item("Calculate Costs").doClick();
			teclear(campo(f, "Base Cost (Co)($)"), "100");
			teclear(campo(f, "Punishment (P) $"), "10");
			teclear(campo(f, "Repair Cost Factor (%)"), "20");
		});
		correr("20");
		// The Cost Function tab takes index 1, so Results moves to index 2.
		assertEquals("Results", pestanas().getTitleAt(2));
		// Discount factor per time unit used in the expected NPV: a repair charged at time t is
		// weighted by c^t.
		double c = 1.03 / 1.05;
		List<String> e = etiquetas();
		assertEquals("MTTF: 9E0 , std.dev.: 0E0", e.get(0));
		// 110 is the initial cost, 100 + 10 * 1^1.2 on the normalized scale. The two repairs of
		// 142 are discounted from t = 9 and t = 19.
		assertEquals("<NPV>_Costs: $" + F.format(110 + 142 * (Math.pow(c, 9) + Math.pow(c, 19))) + " , std.dev.: $0E0", e.get(1));
		assertEquals("<Repair Cost>: $1.42E2 , std.dev.: $0E0", e.get(2));
		assertEquals("<# of Repairs>: 2E0 , std.dev.: 0E0", e.get(3));
		// The window is 30 and the downtime is 2, so availability is (30 - 2) / 30 = 93.333%.
		assertEquals("<Availability>: 93.333%, std.dev.: 0.0%", e.get(4));
	}

	/**
	 * Random shocks and a fixed-time maintenance set through the panel: the values differ between
	 * runs, so every histogram pair is shown, and Refresh draws as many paths as chosen.
	 */
	@Test
	void runWithShocksShowsTheHistogramsAndRefreshDrawsTheChosenPaths() throws Exception {
		// The distributions are set directly on the model. The clicks that follow only choose
		// which of them the simulation uses.
		MundoLCA m = f.getMundo();
		m.getEcuacionDeterioro().setEquation("0.01*t^2");
		Variable tiempo = m.getTiempoEntreShocks();
		tiempo.setTipo(Variable.DIST_EXPONENCIAL);
		tiempo.setParam1(0.5);
		Variable tamanio = m.getTamanioShocks();
		tamanio.setTipo(Variable.DIST_UNIFORME);
		tamanio.setParam1(0.1);
		tamanio.setParam2(0.3);
		// The first parameter of the repair time is set to 0.5 so repairs take time in this run.
		m.getTiempoReparacion().setParam1(0.5);
		SwingUtilities.invokeAndWait(() -> {
			for (String s : new String[] { "Progressive Deterioration Function", "Time Distribution Between Shocks", "Shock Size Distribution", "Successive Reconstruction", "Fixed Time" })
				boton(f, s).doClick();
			teclear(campo(f, "Time Window"), "30");
			teclear(campo(f, "K_min"), "0.2");
			teclear(campo(f, "S_min"), "0.2");
			teclear(campo(f, "t ="), "3");
			item("Calculate Costs").doClick();
			teclear(campo(f, "Base Cost (Co)($)"), "100");
		});
		// Typing 3 into the "t =" field after choosing Fixed Time stores the maintenance interval
		// as 3.
		assertEquals(MundoLCA.FIXED_TIME_MAINTENANCE, m.getMaintenancePolicy());
		assertEquals(3, m.getFixedTimeMaintenancePolicy());
		correr("40");
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < pestanas().getTabCount(); i++)
			t.add(pestanas().getTitleAt(i));
		// Because the values vary from run to run, each of the five results gets a normalized and
		// a cumulative histogram tab after Main, Cost Function and Results.
		assertEquals(List.of("Main", "Cost Function", "Results", "TTF - Norm.", "TTF - Cum.", "NPV_Costs - Norm.", "NPV_Costs - Cum.", "Repair Cost - Norm.", "Repair Cost - Cum.",
				"# Repairs - Norm.", "# Repairs - Cum.", "Availability (%) - Norm.", "Availability (%) - Cum."), t);
		PanelResultados pr = buscar(f, PanelResultados.class, x -> true);
		SwingUtilities.invokeAndWait(() -> {
			// The combo index picks how many paths Refresh draws: index 4 gives 5 series.
			buscar(pr, JComboBox.class, x -> true).setSelectedIndex(4);
			boton(pr, "Refresh").doClick();
		});
		assertEquals(5, buscar(pr, ChartPanel.class, x -> true).getChart().getXYPlot().getDataset(0).getSeriesCount());
	}

	@Test
	void runRejectsWhatTheModelCannotSimulate() throws Exception {
		// Each expected message is added just before the menuRun that should raise it, so the
		// final comparison also checks their order.
		List<String> esperados = new ArrayList<String>();
		esperados.add("A simulation can't be run without declaring either a time distribution between shocks or a deterioration function");
		// No deterioration function and no shock distribution are active yet, so the first Run is
		// rejected.
		menuRun();
		SwingUtilities.invokeAndWait(() -> {
			boton(f, "Progressive Deterioration Function").doClick();
			boton(f, "Successive Reconstruction").doClick();
			// K_min 0.3 above S_min 0.2 breaks the rule S_min >= K_min.
			teclear(campo(f, "K_min"), "0.3");
			teclear(campo(f, "S_min"), "0.2");
		});
		esperados.add("S_min >= K_min must be satisfied");
		menuRun();
		// S_min 1 reaches the normalized maximum and is rejected.
		SwingUtilities.invokeAndWait(() -> teclear(campo(f, "S_min"), "1"));
		esperados.add("K_min and S_min must be less than 1 when the simulation is normalized");
		menuRun();
		SwingUtilities.invokeAndWait(() -> {
			boton(f, "Absolute").doClick();
			// On the absolute scale the limit is the maximum of 100, so S_min 100 is rejected.
			teclear(campo(f, "S_min"), "100");
		});
		esperados.add("K_min and S_min must be less than the absolute maximum (R=100%) when the simulation is not normalized");
		menuRun();
		SwingUtilities.invokeAndWait(() -> {
			teclear(campo(f, "S_min"), "50");
			teclear(campo(f, "K_min"), "0");
			// K_min 0 together with the power transition is rejected. The transition is set on the
			// model directly, not through the panel.
			f.getMundo().setTipoTransicion(MundoLCA.TRANSICION_POTENCIAL);
		});
		esperados.add("The power transition is not applicable when K_min=0 or S_min=0");
		menuRun();
		// the t of a declared variable's name does not count
		f.getMundo().setTipoTransicion(MundoLCA.TRANSICION_RECTA);
		f.getMundo().getEcuacionDeterioro().setEquation("rate*2");
		f.getMundo().getEcuacionDeterioro().agregarVariable("rate");
		esperados.add("The deterioration equation must be a function of time (t)");
		menuRun();
		f.getMundo().getEcuacionDeterioro().setEquation("rate*t");
		// A valid model reaches the prompt for the number of simulations, whose text is recorded.
		// An answer of 0 then gives an error.
		Dialogos.escribir("0");
		esperados.add("# of Simulations");
		esperados.add("Invalid # of simulations");
		menuRun();
		// A null answer cancels at the prompt: only the prompt is recorded, with no error.
		Dialogos.escribir(null);
		esperados.add("# of Simulations");
		menuRun();
		assertEquals(esperados, Dialogos.mensajes());
		// None of the rejected runs added a tab.
		assertEquals(1, pestanas().getTabCount());
	}

	/** Save (no file yet, so Save As), New, then Open brings the saved model back. */
	@Test
	void fileSaveNewAndOpenRoundTripTheModel(@TempDir File dir) throws Exception {
		MundoLCA m = f.getMundo();
		m.getEcuacionDeterioro().setEquation("a*t^2");
		m.getEcuacionDeterioro().agregarVariable("a");
		m.getEcuacionDeterioro().getVariables().get(0).setParam1(0.01);
		SwingUtilities.invokeAndWait(() -> {
			boton(f, "Progressive Deterioration Function").doClick();
			boton(f, "Successive Reconstruction").doClick();
			teclear(campo(f, "K_min"), "0.25");
			item("Calculate Costs").doClick();
		});
		// The chooser returns a name without an extension, and the saved file gets ".2rl" added.
		Dialogos.elegir(new File(dir, "modelo"));
		SwingUtilities.invokeAndWait(() -> item("Save").doClick());
		File archivo = new File(dir, "modelo.2rl");
		assertTrue(archivo.isFile());
		// The window title shows the file name once a model has a file.
		assertEquals("2R LCA - modelo.2rl", f.getTitle());

		// New replaces the model with a new instance, resets the title and fields, and drops the
		// Cost Function tab.
		SwingUtilities.invokeAndWait(() -> item("New").doClick());
		assertNotSame(m, f.getMundo());
		assertEquals("2R LCA", f.getTitle());
		assertEquals("0.0", campo(f, "K_min").getText());
		assertEquals(1, pestanas().getTabCount());

		// Opening the saved file brings back the equation, its variable, K_min, both radio buttons
		// and the cost tab.
		Dialogos.elegir(archivo);
		SwingUtilities.invokeAndWait(() -> item("Open").doClick());
		MundoLCA abierto = f.getMundo();
		assertEquals("a*t^2", abierto.getEcuacionDeterioro().getEquation());
		assertEquals(0.01, abierto.getEcuacionDeterioro().getVariables().get(0).getParam1());
		assertEquals("0.25", campo(f, "K_min").getText());
		assertTrue(boton(f, "Successive Reconstruction").isSelected());
		assertTrue(boton(f, "Progressive Deterioration Function").isSelected());
		assertEquals("Cost Function", pestanas().getTitleAt(1));
		assertEquals("2R LCA - modelo.2rl", f.getTitle());

		// A file with the right extension but content that is not a model.
		File malo = new File(dir, "malo.2rl");
		try (FileOutputStream out = new FileOutputStream(malo)) {
			out.write("no model".getBytes());
		}
		Dialogos.elegir(malo);
		SwingUtilities.invokeAndWait(() -> item("Open").doClick());
		// The failed load keeps the same model instance.
		assertSame(abierto, f.getMundo());
		// A directory named like a model file; Save As to it must refuse.
		File carpeta = new File(dir, "carpeta.2rl");
		carpeta.mkdir();
		Dialogos.elegir(carpeta);
		SwingUtilities.invokeAndWait(() -> item("Save As...").doClick());
		// Chooser titles are removed, leaving the save prompts and results in the order they were
		// raised.
		assertEquals(List.of("The model has been successfully saved", "Do you want to save the current model before starting the new one?",
				"Do you want to save the current model before opening the other one?", "The model has been successfully loaded",
				"Do you want to save the current model before opening the other one?", "The file doesn't have the appropriate format",
				"Cannot overwrite a directory as if it were file"), sinTitulos(Dialogos.mensajes()));
	}

	/** Yes to saving first, then cancelling the save chooser, keeps the current model. */
	@Test
	void newAndOpenKeepTheModelWhenItsSaveIsCancelled() throws Exception {
		MundoLCA m = f.getMundo();
		// Yes to "save first", then a cancelled chooser (null), must abort both New and Open.
		Dialogos.responder(JOptionPane.YES_OPTION);
		Dialogos.elegir(null);
		SwingUtilities.invokeAndWait(() -> item("New").doClick());
		assertSame(m, f.getMundo());
		SwingUtilities.invokeAndWait(() -> item("Open").doClick());
		assertSame(m, f.getMundo());
		// "Save" here is the chooser title recorded each time the save chooser opens.
		assertEquals(List.of("Do you want to save the current model before starting the new one?", "Save",
				"Do you want to save the current model before opening the other one?", "Save"), Dialogos.mensajes());
	}

	@Test
	void closeAsksToSaveFirst() throws Exception {
		// The frame is shown so that whether it is displayable shows whether Close disposed of it.
		SwingUtilities.invokeAndWait(() -> f.setVisible(true));
		// Cancel at the save prompt keeps the window.
		Dialogos.responder(JOptionPane.CANCEL_OPTION);
		SwingUtilities.invokeAndWait(() -> item("Close").doClick());
		assertTrue(f.isDisplayable());
		// No at the save prompt closes without saving, and the window is disposed.
		Dialogos.responder(JOptionPane.NO_OPTION);
		SwingUtilities.invokeAndWait(() -> item("Close").doClick());
		assertFalse(f.isDisplayable());
		assertEquals(List.of("Do you want to save the current model before closing?", "Do you want to save the current model before closing?"), Dialogos.mensajes());
	}

	@Test
	void distributionDialogsEditTheTimeBetweenShocksAndTheShockSize() throws Exception {
		MundoLCA m = f.getMundo();
		SwingUtilities.invokeAndWait(() -> {
			// The boolean picks the variable: true edits the time between shocks, false the shock
			// size, as the assertions below confirm.
			DialogoVariable d = new DialogoVariable(f, true);
			elegir(buscar(d, JComboBox.class, x -> true), "Exponential");
			// Exponential has one parameter, Lambda, stored as param1; Uniform stores Min. and
			// Max. as param1 and param2.
			teclear(campo(d, "Lambda"), "0.5");
			boton(d, "Graph").doClick();
			DialogoVariable d2 = new DialogoVariable(f, false);
			elegir(buscar(d2, JComboBox.class, x -> true), "Uniform");
			teclear(campo(d2, "Min."), "0.1");
			teclear(campo(d2, "Max."), "0.3");
		});
		assertEquals(Variable.DIST_EXPONENCIAL, m.getTiempoEntreShocks().getTipo());
		assertEquals(0.5, m.getTiempoEntreShocks().getParam1());
		assertEquals(Variable.DIST_UNIFORME, m.getTamanioShocks().getTipo());
		assertEquals(0.3, m.getTamanioShocks().getParam2());
		// The one recorded message is the one Graph raised; typing in the fields adds none.
		assertEquals(List.of(" variable"), Dialogos.mensajes());
	}

	/**
	 * delta(t) = a t^2 with a ~ N(0.01, 0.001), drawn once per curve: Update Graph (asking t_max in
	 * abandon mode) plots five different curves of 1 - delta, and warns when delta decreases.
	 */
	@Test
	void deteriorationDialogDeclaresVariablesAndGraphsFiveDrawnCurves() throws Exception {
		MundoLCA m = f.getMundo();
		// A one-element array lets the event-thread lambda hand the dialog back to the test
		// thread.
		DialogoEcuacion[] d = new DialogoEcuacion[1];
		// Queued answer to the name prompt that " + " opens, so the new variable is named "a".
		Dialogos.escribir("a");
		SwingUtilities.invokeAndWait(() -> {
			d[0] = new DialogoEcuacion(f, "delta (t) = ", m.getEcuacionDeterioro(), true, m, true);
			buscar(d[0], JTextField.class, x -> true).setText("a*t^2");
			boton(d[0], " + ").doClick();
			// Selecting the variable in the list makes the combo and the Mean and Std. Dev. fields
			// edit it.
			buscar(d[0], JList.class, x -> true).setSelectedIndex(0);
			elegir(buscar(d[0], JComboBox.class, x -> true), "Normal");
			teclear(campo(d[0], "Mean"), "0.01");
			teclear(campo(d[0], "Std. Dev."), "0.001");
		});
		assertEquals("a*t^2", m.getEcuacionDeterioro().getEquation());
		Variable a = m.getEcuacionDeterioro().getVariables().get(0);
		assertEquals("a", a.getNombre());
		assertEquals(Variable.DIST_NORMAL, a.getTipo());
		assertEquals(0.001, a.getParam2());

		// Queued answer to the t_max prompt that Update Graph opens in abandon mode.
		Dialogos.escribir("8");
		SwingUtilities.invokeAndWait(() -> boton(d[0], "Update Graph").doClick());
		XYDataset curvas = buscar(d[0], ChartPanel.class, x -> true).getChart().getXYPlot().getDataset(0);
		assertEquals(5, curvas.getSeriesCount());
		// The last x of the first curve is t_max, 8.
		assertEquals(8, curvas.getXValue(0, curvas.getItemCount(0) - 1), 1e-9);
		for (int i = 1; i < 5; i++)
			assertNotEquals(curvas.getYValue(0, 1000), curvas.getYValue(i, 1000));
		// The warning label is looked up once and kept, so later checks see whether the same label
		// is visible.
		JLabel aviso = buscar(d[0], JLabel.class, x -> x.getText().startsWith("The current function isn't always increasing"));
		assertFalse(aviso.isVisible());
		SwingUtilities.invokeAndWait(() -> {
			// The derivative 2at - 0.1 is negative for t < 0.1 / (2a), about 5 when a = 0.01, so
			// this delta decreases at first and the warning must show.
			buscar(d[0], JTextField.class, x -> true).setText("a*t^2-0.1*t");
			boton(d[0], "Update Graph").doClick();
		});
		assertTrue(aviso.isVisible());
	}

	/** Each reconstruction mode of the panel sets how calculateNextR draws the rebuilt R. */
	@Test
	void reconstructionModesSetHowTheRebuiltRIsDrawn() throws Exception {
		MundoLCA m = f.getMundo();
		PanelRafterMaintenance p = buscar(f, PanelRafterMaintenance.class, x -> true);
		// A fixed seed makes the draws repeatable from run to run.
		java.util.Random r = new java.util.Random(3);
		SwingUtilities.invokeAndWait(() -> boton(f, "Successive Reconstruction").doClick());
		assertTrue(p.isVisible());
		// The default 'good as new' mode rebuilds to exactly 1 at any t, here t = 5.
		assertEquals(1, m.calculateNextR(5, r));

		SwingUtilities.invokeAndWait(() -> {
			boton(p, "Random Mu/Sigma").doClick();
			// "Uniform Dist." appears more than once in the panel; index 1 is the one under Random
			// Mu/Sigma.
			botones(p, "Uniform Dist.").get(1).doClick();
		});
		assertEquals(MundoLCA.R_uniforme, m.getTipoDistribR());
		m.getEcuacionMeanR().setEquation("0.9-0.01*t");
		m.getEcuacionSigmaR().setEquation("0");
		// With sigma 0 the draw equals the mean: 0.9 - 0.01 * 5 = 0.85.
		assertEquals(0.85, m.calculateNextR(5, r), 1e-12);
		m.getEcuacionSigmaR().setEquation("0.02");
		double u = m.calculateNextR(5, r);
		// A uniform distribution with standard deviation 0.02 has half-width sqrt(3) * 0.02, about
		// 0.0346, so u lies in [0.8154, 0.8846] and, with sigma above 0, is not exactly the mean.
		assertTrue(Math.abs(u - 0.85) <= Math.sqrt(3) * 0.02 && u != 0.85);

		SwingUtilities.invokeAndWait(() -> {
			boton(p, "COV-Based Random").doClick();
			botones(p, "Lognormal Dist.").get(0).doClick();
			teclear(campo(p, "COV=std.dev./mean="), "0.05");
			// After this check box is clicked, 50 draws at t = 5 all stay below 1.
			boton(p, "R can be greater than 100%").doClick();
		});
		assertTrue(m.isCOVbased());
		assertEquals(MundoLCA.R_lognormal, m.getTipoDistribR());
		assertEquals(0.05, m.getCOV());
		for (int i = 0; i < 50; i++)
			assertTrue(m.calculateNextR(5, r) < 1);

		// Choosing 'good as new' again switches the model back to the point distribution.
		SwingUtilities.invokeAndWait(() -> boton(p, "'Good As New'").doClick());
		assertEquals(MundoLCA.R_puntual, m.getTipoDistribR());
	}

	/** A negative cost projection rate is typed key by key: the lone "-" is not rejected. */
	@Test
	void costProjectionRateTakesANegativeRate() throws Exception {
		String[] texto = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			item("Calculate Costs").doClick();
			// A lone "-" is an incomplete number: the field keeps it and no message is raised, so
			// "-2" can then be typed.
			teclear(campo(f, "Cost Projection Rate (%)"), "-");
			texto[0] = campo(f, "Cost Projection Rate (%)").getText();
			teclear(campo(f, "Cost Projection Rate (%)"), "-2");
		});
		assertEquals("-", texto[0]);
		// The complete text sets the model's rate to -2.
		assertEquals(-2, f.getMundo().getTasaProyeccion());
		assertEquals(List.of(), Dialogos.mensajes());
	}

	/**
	 * Absolute scale (100 %), K_min 20, S_min 40, Co 100, P 10, alpha 20 %: the initial cost is
	 * c0 = 100 + 10 * 100^1.2 and the red point is the repair at K_min, 1.2 c0 + 10. With the
	 * exponential transition the cost at R between K_min and S_min is 1.2 c0 * (0.625)^((R-20)/20).
	 */
	@Test
	void costFunctionTabAndBenefitDialogDrawFromTheModel() throws Exception {
		MundoLCA m = f.getMundo();
		SwingUtilities.invokeAndWait(() -> {
			boton(f, "Successive Reconstruction").doClick();
			boton(f, "Absolute").doClick();
			teclear(campo(f, "K_min"), "20");
			teclear(campo(f, "S_min"), "40");
			item("Calculate Costs").doClick();
			teclear(campo(f, "Base Cost (Co)($)"), "100");
			teclear(campo(f, "Punishment (P) $"), "10");
			teclear(campo(f, "Repair Cost Factor (%)"), "20");
			boton(f, "Exponential (cost=a*e^[b*R])").doClick();
		});
		// 100^1.2 = 10^2.4, about 251.19, so c0 is about 2611.9 and the red point is at about
		// 3144.3.
		double c0 = 100 + 10 * Math.pow(100, 1.2);
		assertEquals(MundoLCA.TRANSICION_EXPONENCIAL, m.getTipoTransicion());
		PanelFuncionCostos pfc = buscar(f, PanelFuncionCostos.class, x -> true);
		org.jfree.chart.plot.XYPlot plot = buscar(pfc, ChartPanel.class, x -> true).getChart().getXYPlot();
		// Dataset 3 holds the red point. Its x is a cost, because the chart puts cost on x and R
		// on y.
		assertEquals(1.2 * c0 + 10, plot.getDataset(3).getXValue(0, 0), 1e-6);
		XYDataset curva = plot.getDataset(0);
		// Point 874 is taken as one sample on the curve. Its R is read back from y to compute the
		// expected cost.
		double r = curva.getYValue(0, 874);
		assertEquals(1.2 * c0 * Math.pow(0.625, (r - 20) / 20), curva.getXValue(0, 874), 1e-6);

		DialogoEcuacionBeneficio[] d = new DialogoEcuacionBeneficio[1];
		SwingUtilities.invokeAndWait(() -> {
			d[0] = new DialogoEcuacionBeneficio(pfc, m);
			// zz is not a declared variable. The text is still stored, and the absolute maximum is
			// left at 100.
			buscar(d[0], JTextField.class, x -> true).setText("50*R+zz");
			boton(d[0], "Update Graph").doClick();
		});
		assertEquals("50*R+zz", m.getEcuacionBeneficio());
		assertEquals(100, m.getAbsoluteMax());
		SwingUtilities.invokeAndWait(() -> {
			buscar(d[0], JTextField.class, x -> true).setText("50*R");
			boton(d[0], "Update Graph").doClick();
		});
		org.jfree.chart.plot.XYPlot b = buscar(d[0], ChartPanel.class, x -> true).getChart().getXYPlot();
		// 7500 / 50 = 150, so the benefit chart's last point, index 99, is at R = 150.
		assertEquals(7500, b.getDataset(0).getYValue(0, 99), 1e-9);
		// Dataset 3 at that point is the initial cost at R = 150, 100 + 10 * 150^1.2.
		assertEquals(100 + 10 * Math.pow(150, 1.2), b.getDataset(3).getYValue(0, 99), 1e-6);
		// Drawing past 100 does not change the model's absolute maximum.
		assertEquals(100, m.getAbsoluteMax());
		// Only one message is recorded over both graph updates.
		assertEquals(1, Dialogos.mensajes().size());
	}

	/**
	 * Successive reconstruction over 25 time units, R = 1 - 0.01 t^2, no repair time: with K_min = k
	 * each failure takes T = sqrt(100 (1 - k)), three of them fit, and the mean NPV is
	 * 110 + 142 (c^T + c^2T). The K_min sweep tries k = 0, 0.1, 0.2, 0.3 below S_min = 0.4; the
	 * S_min sweep tries S_min = 0.2, 0.4, 0.6, 0.8 above K_min = 0.2.
	 */
	@Test
	void sensitivityAnalysisSweepsKminAndSmin() throws Exception {
		deterioroCuadratico();
		SwingUtilities.invokeAndWait(() -> {
			boton(f, "Successive Reconstruction").doClick();
			teclear(campo(f, "Time Window"), "25");
			teclear(campo(f, "K_min"), "0.2");
			teclear(campo(f, "S_min"), "0.4");
			item("Calculate Costs").doClick();
			teclear(campo(f, "Base Cost (Co)($)"), "100");
			teclear(campo(f, "Punishment (P) $"), "10");
			teclear(campo(f, "Repair Cost Factor (%)"), "20");
		});
		XYDataset k = analisis("K_min");
		assertEquals("Sensitivity", pestanas().getTitleAt(2));
		double c = 1.03 / 1.05;
		for (int i = 0; i < 4; i++) {
			double t = Math.sqrt(100 * (1 - 0.1 * i));
			assertEquals(0.1 * i, k.getXValue(0, i), 1e-12);
			assertEquals(110 + 142 * (Math.pow(c, t) + Math.pow(c, 2 * t)), k.getYValue(0, i), 1e-6);
		}
		XYDataset s = analisis("S_min");
		for (int i = 0; i < 4; i++)
			assertEquals(0.2 + 0.2 * i, s.getXValue(0, i), 1e-12);
		assertEquals(0.2, f.getMundo().getK_min());
		assertEquals(0.4, f.getMundo().getS_min());
	}

	/**
	 * Abandon mode, absolute scale, K_min = S_min = 10, delta = t^2: no run has a repair, so the NPV
	 * of each R_max is its initial cost 100 + 10 R^1.2, cheapest at the first point, R = 20; with
	 * B(R) = 40 R the profit 40 R - NPV is highest at the last, R = 50.
	 */
	@Test
	void costAndProfitOptimizationChartTheNpvAgainstRmax() throws Exception {
		MundoLCA m = f.getMundo();
		m.getEcuacionDeterioro().setEquation("t^2");
		m.setEcuacionBeneficio("40*R");
		SwingUtilities.invokeAndWait(() -> {
			boton(f, "Progressive Deterioration Function").doClick();
			boton(f, "Absolute").doClick();
			teclear(campo(f, "K_min"), "10");
			item("Calculate Costs").doClick();
			teclear(campo(f, "Base Cost (Co)($)"), "100");
		});
		// The same setup is run first as cost and then as profit optimization. The FIN count is
		// taken anew before each run.
		for (boolean utilidad : new boolean[] { false, true }) {
			int antes = veces(FIN);
			SwingUtilities.invokeAndWait(() -> {
				javax.swing.JDialog d = utilidad ? new DialogoOptimizacionUtilidad(f) : new DialogoOptimizacion(f);
				campo(d, "# Sims per NPV").setText("3");
				campo(d, "# NPVs").setText("4");
				campo(d, "R_max").setText("50");
				boton(d, "Run").doClick();
			});
			Dialogos.esperar(() -> veces(FIN) > antes, 20000);
			assertEquals("Optimization", pestanas().getTitleAt(2));
			PanelOptimizacion po = buscar(f, PanelOptimizacion.class, x -> true);
			XYDataset v = buscar(po, ChartPanel.class, x -> true).getChart().getXYPlot().getDataset(0);
			for (int i = 0; i < 4; i++) {
				// With 4 NPVs and R_max 50 the points fall at R = 20, 30, 40, 50. For example, R =
				// 20 gives c0 = 100 + 10 * 20^1.2, about 464.1.
				double r = 20 + 10 * i, c0 = 100 + 10 * Math.pow(r, 1.2);
				assertEquals(r, v.getXValue(0, i), 1e-9);
				assertEquals(utilidad ? 40 * r - c0 : c0, v.getYValue(0, i), 1e-6);
			}
			String e = buscar(po, JLabel.class, x -> true).getText();
			// Profit at R = 50 is 40 * 50 - c0 = 2000 - 100 - 10 * 50^1.2, about 807.
			assertEquals(utilidad ? "NPV, Max. Profit: $" + F.format(2000 - 100 - 10 * Math.pow(50, 1.2)) + " with R=50.0"
					: "NPV, Min. Costs: $" + F.format(100 + 10 * Math.pow(20, 1.2)) + " with R=20.0", e);
		}
		// The optimization sweep leaves the absolute maximum at 100.
		assertEquals(100, m.getAbsoluteMax());
	}

	@Test
	void aboutShowsTheCopyright() throws Exception {
		SwingUtilities.invokeAndWait(() -> item("About").doClick());
		// The About item records just one entry, "Information".
		assertEquals(List.of("Information"), Dialogos.mensajes());
	}

	// -----------------------------------------------------------------
	// Helpers
	// -----------------------------------------------------------------

	/** Abandon mode, delta(t) = 0.01 t^2 and K_min = 0.19 (so S_min follows). */
	void deterioroCuadratico() throws Exception {
		f.getMundo().getEcuacionDeterioro().setEquation("0.01*t^2");
		SwingUtilities.invokeAndWait(() -> {
			boton(f, "Progressive Deterioration Function").doClick();
			// The value is typed, not set, so the key listener stores it in the model.
			teclear(campo(f, "K_min"), "0.19");
		});
	}

	void menuRun() throws Exception {
		SwingUtilities.invokeAndWait(() -> item("Run").doClick());
	}

	/** Simulation > Run with n simulations, until the run reports its end. */
	void correr(String n) throws Exception {
		// Earlier runs in the same test leave FIN in the list, so the wait is for one more copy
		// than there was before.
		int antes = veces(FIN);
		// The count is queued before Run opens its prompt for the number of simulations.
		Dialogos.escribir(n);
		menuRun();
		Dialogos.esperar(() -> veces(FIN) > antes, 20000);
	}

	/** Sensitivity Analysis on K_min or S_min, 2 runs for each of 4 values; the NPV chart data. */
	XYDataset analisis(String radio) throws Exception {
		int antes = veces(FIN);
		SwingUtilities.invokeAndWait(() -> {
			// The dialog is built, filled and started inside one event-thread task. Results arrive
			// later, so the wait happens outside it.
			DialogoAnalisisSensibilidad d = new DialogoAnalisisSensibilidad(f);
			campo(d, "# Sims per NPV").setText("2");
			campo(d, "# NPVs").setText("4");
			boton(d, radio).doClick();
			boton(d, "Run").doClick();
		});
		Dialogos.esperar(() -> veces(FIN) > antes, 20000);
		// the progress timer stops once every run is done
		Dialogos.esperar(() -> {
			try {
				// activityMonitor is private, so reflection reads it. Any failure to read it
				// becomes an AssertionError that fails the test.
				java.lang.reflect.Field t = InterfazLCA.class.getDeclaredField("activityMonitor");
				t.setAccessible(true);
				return !((Timer) t.get(f)).isRunning();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}, 2000);
		// The first sensitivity panel found is read; its first dataset holds the NPV against the
		// swept value.
		PanelAnalisisSensibilidad p = buscar(f, PanelAnalisisSensibilidad.class, x -> true);
		return buscar(p, ChartPanel.class, x -> true).getChart().getXYPlot().getDataset(0);
	}

	/**
	 * Counts exact matches only, so a message that merely contains m is not counted.
	 */
	static int veces(String m) {
		int n = 0;
		for (String s : Dialogos.mensajes())
			if (s.equals(m))
				n++;
		return n;
	}

	/** Messages without the titles of the file choosers. */
	static List<String> sinTitulos(List<String> m) {
		List<String> r = new ArrayList<String>(m);
		// removeAll drops every copy of each title, and so also any message whose whole text is
		// "Save" or "Open".
		r.removeAll(List.of("Save", "Open"));
		return r;
	}

	JTabbedPane pestanas() {
		// The first tabbed pane found in the frame is taken as the main one.
		return buscar(f, JTabbedPane.class, x -> true);
	}

	List<String> etiquetas() {
		List<String> r = new ArrayList<String>();
		// Label texts in the order the component search returns them, which the tests compare by
		// index.
		for (JLabel l : lista(buscar(f, PanelResultados.class, x -> true), JLabel.class))
			r.add(l.getText());
		return r;
	}

	JMenuItem item(String texto) {
		// Only items directly inside each menu's popup are searched; items in nested submenus are
		// not reached.
		for (MenuElement menu : f.getJMenuBar().getSubElements())
			for (MenuElement popup : menu.getSubElements())
				for (MenuElement i : popup.getSubElements())
					if (texto.equals(((JMenuItem) i).getText()))
						return (JMenuItem) i;
		// Throwing here makes a renamed or missing item fail the test with its text.
		throw new AssertionError("no item " + texto);
	}

	static void elegir(JComboBox<?> c, String texto) {
		// Every matching entry is selected, so the last match wins. If nothing matches, the
		// selection is left as it was.
		for (int i = 0; i < c.getItemCount(); i++)
			if (c.getItemAt(i).toString().equals(texto))
				c.setSelectedIndex(i);
	}

	/** Types the text as the user would: the field's key listeners see the new text. */
	static void teclear(JTextField t, String s) {
		t.setText(s);
		for (KeyListener k : t.getKeyListeners())
			k.keyReleased(new KeyEvent(t, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
	}

	/** The text field placed right after the label with this text. */
	static JTextField campo(Container c, String etiqueta) {
		// Searches every container under c. Within each, the label's trimmed text must equal
		// etiqueta and its next sibling must be a text field, so a label whose field comes later
		// is not matched.
		for (Container p : lista(c, Container.class)) {
			Component[] h = p.getComponents();
			for (int i = 0; i + 1 < h.length; i++)
				if (h[i] instanceof JLabel && etiqueta.equals(((JLabel) h[i]).getText().trim()) && h[i + 1] instanceof JTextField)
					return (JTextField) h[i + 1];
		}
		throw new AssertionError("no field " + etiqueta);
	}

	/**
	 * Returns all buttons with exactly this text, in search order, for panels that repeat a
	 * caption. The list is empty when none match.
	 */
	static List<AbstractButton> botones(Container c, String texto) {
		List<AbstractButton> r = new ArrayList<AbstractButton>();
		for (AbstractButton b : lista(c, AbstractButton.class))
			if (texto.equals(b.getText()))
				r.add(b);
		return r;
	}
}
