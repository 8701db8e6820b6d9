/*
 * Tests the Data Analysis window InterfazSpreadsheet through its menu items, buttons and table
 * keys. Dialogos scripts the chooser, input and confirmation answers and records each dialog
 * message in order. Each test builds a fresh window on the event thread. After each test,
 * confirmations are answered No before all windows are closed. Helpers add series, read a column's
 * data, import a file, and generate a report and extract its PDF text. The assertions compare
 * model contents, the .2rd, .xlsx and .pdf files written, and the exact sequence of dialog
 * messages.
 */
package spreadsheet.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import simulacion.interfaz.PanelHistogramaAcumulado;
import simulacion.interfaz.PanelHistogramaNormalizado;
import spreadsheet.mundo.ModeloTabla;
import testsupport.Componentes;
import testsupport.Dialogos;

/**
 * The File, Edit, Export, Series and Help jobs of the Data Analysis window, and its Single Series
 * and Bootstrap analyses, run from its menu.
 */
class InterfazSpreadsheetTest {

	private InterfazSpreadsheet is;

	@BeforeEach
	void abrir() throws Exception {
		Dialogos.iniciar();
		SwingUtilities.invokeAndWait(() -> is = new InterfazSpreadsheet());
	}

	@AfterEach
	void cerrar() throws Exception {
		// Closing the window can ask to save first; answering No lets it close without a chooser.
		Dialogos.responder(JOptionPane.NO_OPTION);
		Componentes.cerrarVentanas();
	}

	private void menu(String texto) throws Exception {
		// The menu item is found by its text and clicked on the event thread.
		SwingUtilities.invokeAndWait(() -> Ventanas.item(is.getJMenuBar(), texto).doClick());
	}

	private void serie(String nombre, double... valores) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				is.getMundo().agregarSerie(nombre);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			for (int i = 0; i < valores.length; i++)
				is.getMundo().setValueAt("" + valores[i], i, is.getMundo().getColumnCount() - 1);
		});
	}

	private List<Object> datos(int col) {
		return is.getMundo().darSeries().get(col).getDatos();
	}

	private JTable tabla() {
		// The window's table, the first JTable found in it.
		return Ventanas.todos(is, JTable.class).get(0);
	}

	/** Key events reach only a showing table. */
	private void tecla(int mods, int code, char c) {
		JTable tabla = tabla();
		tabla.dispatchEvent(new KeyEvent(tabla, KeyEvent.KEY_PRESSED, 0, mods, code, c));
	}

	private static String textoPdf(File f) throws Exception {
		// PdfReader numbers pages from 1.
		PdfReader r = new PdfReader(f.getPath());
		StringBuilder sb = new StringBuilder();
		for (int p = 1; p <= r.getNumberOfPages(); p++)
			sb.append(PdfTextExtractor.getTextFromPage(r, p)).append('\n');
		r.close();
		return sb.toString();
	}

	/** Generate Report into dir/nombre.pdf (no input data); returns its text. */
	private String reporte(Path dir, String nombre) throws Exception {
		// The chooser gets the name without an extension; the report itself is read back from
		// nombre.pdf.
		Dialogos.elegir(dir.resolve(nombre).toFile());
		menu("Generate Report");
		assertTrue(Dialogos.mensajes().contains("The report was successfully generated."), "" + Dialogos.mensajes());
		// the chart images written to the home folder for the report are deleted again
		for (String png : new String[] {"histacum.png", "histnorm.png", "bwhisker.png", "2r_data.jpg"})
			assertFalse(new File(System.getProperty("user.home"), png).exists(), png);
		return textoPdf(dir.resolve(nombre + ".pdf").toFile());
	}

	@Test
	void saveAsSaveNewAndOpenRoundTripTheSeries(@TempDir Path dir) throws Exception {
		serie("INFLATION R.", 4.25, 3.5);
		serie("Y", 1);
		File f = dir.resolve("datos.2rd").toFile();
		// The chooser returns datos without an extension; the saved file is found at datos.2rd, as
		// the next assertion checks.
		Dialogos.elegir(dir.resolve("datos").toFile());
		menu("Save As...");
		assertTrue(f.isFile());
		assertEquals("2R Data - datos.2rd", is.getTitle());
		// Save writes the current file again without a chooser
		Dialogos.elegir(null);
		SwingUtilities.invokeAndWait(() -> is.getMundo().setValueAt("7", 1, 1));
		menu("Save");
		menu("New");
		// New leaves a model with no series and takes the file name out of the title.
		assertEquals(0, is.getMundo().getColumnCount());
		assertEquals("2R Data", is.getTitle());
		Dialogos.elegir(f);
		menu("Open");
		assertEquals("2R Data - datos.2rd", is.getTitle());
		// Open puts the loaded model into both the window and its table.
		assertSame(is.getMundo(), tabla().getModel());
		assertEquals("INFLATION R.", is.getMundo().getColumnName(0));
		assertEquals(Arrays.asList(4.25, 3.5, ""), datos(0));
		// The 7 set at row 1 of Y before Save comes back after Open, which shows that Save rewrote
		// the file.
		assertEquals(Arrays.asList(1.0, 7.0, ""), datos(1));
		// In order: the Save As chooser, the two save confirmations, the New and Open prompts, the
		// Open chooser and the load message.
		assertEquals(Arrays.asList("Save", "The file has been successfully saved", "The file has been successfully saved",
				"Do you want to save the current file before creating a new one?",
				"Do you want to save the current file before opening the other one?", "Open",
				"The file has been successfully loaded"), Dialogos.mensajes());
	}

	@Test
	void closeAsksToSaveAndCancelKeepsTheWindow() throws Exception {
		SwingUtilities.invokeAndWait(() -> is.setVisible(true));
		// Cancel on the save prompt must keep the window open; No then lets it close.
		Dialogos.responder(JOptionPane.CANCEL_OPTION);
		menu("Close");
		assertTrue(is.isDisplayable());
		Dialogos.responder(JOptionPane.NO_OPTION);
		menu("Close");
		// isDisplayable turns false once the window has been disposed.
		assertFalse(is.isDisplayable());
		assertEquals(2, Dialogos.mensajes().stream().filter(m -> m.equals("Do you want to save the current file before closing?")).count());
	}

	@Test
	void editMenuAndTableKeysPasteAndCopyTabSeparatedCells() throws Exception {
		serie("A", 1, 2);
		serie("B");
		SwingUtilities.invokeAndWait(() -> is.setVisible(true));
		JTable tabla = tabla();
		Clipboard cb = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Edit > Paste at the selected cell: blank cells are skipped, a short series grows
		SwingUtilities.invokeAndWait(() -> {
			// Pasting at row 1 of A writes 10 over the 2 in A and puts 20 in the first row of the
			// empty B. In the second line the blank cell leaves A's row 2 alone, and 40 goes into
			// row 1 of B.
			cb.setContents(new StringSelection("10\t20\n\t40\n"), null);
			tabla.changeSelection(1, 0, false, false);
			Ventanas.item(is.getJMenuBar(), "Paste Excel Data (ctrl+v)").doClick();
		});
		assertEquals(Arrays.asList(1.0, 10.0, ""), datos(0));
		assertEquals(Arrays.asList(20.0, 40.0, ""), datos(1));
		// Ctrl+C on a cell, Ctrl+V on the first empty row of A
		SwingUtilities.invokeAndWait(() -> {
			tabla.changeSelection(1, 1, false, false);
			tecla(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_C, KeyEvent.CHAR_UNDEFINED);
		});
		// A single copied cell gives its value as a double followed by a newline.
		assertEquals("40.0\n", cb.getData(DataFlavor.stringFlavor));
		SwingUtilities.invokeAndWait(() -> {
			tabla.changeSelection(2, 0, false, false);
			tecla(InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_V, KeyEvent.CHAR_UNDEFINED);
		});
		// Pasting at A's first empty row adds 40.0 and moves the trailing empty entry down one
		// row.
		assertEquals(Arrays.asList(1.0, 10.0, 40.0, ""), datos(0));
		assertEquals(List.of(), Dialogos.mensajes());
	}

	private void importar(String tipo, String sep, boolean nombres, File f) throws Exception {
		Dialogos.elegir(f);
		SwingUtilities.invokeAndWait(() -> {
			DialogoImportarDatos d = new DialogoImportarDatos(is);
			// The file type is chosen by its radio button label. The separator field is the first
			// text field, and the header-row option is the first check box.
			Ventanas.boton(d, JRadioButton.class, tipo).setSelected(true);
			if (sep != null)
				Ventanas.todos(d, JTextField.class).get(0).setText(sep);
			Ventanas.todos(d, JCheckBox.class).get(0).setSelected(nombres);
			Ventanas.boton(d, JButton.class, "Start").doClick();
		});
	}

	private String series() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < is.getMundo().getColumnCount(); i++)
			sb.append(is.getMundo().getColumnName(i)).append(datos(i)).append(' ');
		return sb.toString().trim();
	}

	@Test
	void importReadsCsvTabOtherDelimiterAndXlsxOneSeriesPerColumn(@TempDir Path dir) throws Exception {
		// In a.csv, column X reads 1, abc, blank and 7, which gives [1.0, 7.0]; column Y keeps all
		// four values.
		Files.writeString(dir.resolve("a.csv"), "X,Y\n1,2\nabc,4\n,6\n7,8\n");
		Files.writeString(dir.resolve("b.txt"), "T1\tT2\n1.5\t2.5\n");
		Files.writeString(dir.resolve("c.txt"), "P;Q\n10;20\n");
		Files.writeString(dir.resolve("d.csv"), "5\n6\n");
		try (Workbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(dir.resolve("e.xlsx").toFile())) {
			Sheet s = wb.createSheet();
			Row r = s.createRow(0);
			r.createCell(0).setCellValue("E1");
			r.createCell(1).setCellValue("E2");
			r = s.createRow(1);
			r.createCell(0).setCellValue(1);
			// In the xlsx file, E2's text cell x is skipped, which leaves [4.0].
			r.createCell(1).setCellValue("x");
			r = s.createRow(2);
			r.createCell(0).setCellValue(3);
			r.createCell(1).setCellValue(4);
			wb.write(out);
		}
		// non-numeric and blank cells are skipped, later values move up
		importar("Comma-Separated (CSV)", null, true, dir.resolve("a.csv").toFile());
		importar("TAB-Delimited", null, true, dir.resolve("b.txt").toFile());
		importar("Other Delimiter:", ";", true, dir.resolve("c.txt").toFile());
		importar("Excel 2007 File (xlsx)", null, true, dir.resolve("e.xlsx").toFile());
		// without a header row the name of each column is asked
		Dialogos.escribir("N");
		importar("Comma-Separated (CSV)", null, false, dir.resolve("d.csv").toFile());
		assertEquals("X[1.0, 7.0, ] Y[2.0, 4.0, 6.0, 8.0, ] T1[1.5, ] T2[2.5, ] P[10.0, ] Q[20.0, ] E1[1.0, 3.0, ] E2[4.0, ] N[5.0, 6.0, ]", series());
		// importing the same names again replaces those series
		importar("Comma-Separated (CSV)", null, true, dir.resolve("a.csv").toFile());
		assertEquals(9, is.getMundo().getColumnCount());
		// The re-imported X sits at index 7, after the seven series that were not replaced, with Y
		// after it.
		assertEquals("X", is.getMundo().getColumnName(7));
		// Each of the six imports reports success once.
		assertEquals(6, Dialogos.mensajes().stream().filter(m -> m.equals("Data imported was successfully imported")).count());
		assertTrue(Dialogos.mensajes().contains("Name of the series in column 1"));
	}

	@Test
	void exportWritesSheet2RdataWithTheNamesThenTheValues(@TempDir Path dir) throws Exception {
		serie("A", 1.5, 2);
		serie("GLOBAL POP.", 3);
		Dialogos.elegir(dir.resolve("datos").toFile());
		menu("Export data to Excel");
		try (Workbook wb = new XSSFWorkbook(new FileInputStream(dir.resolve("datos.xlsx").toFile()))) {
			Sheet s = wb.getSheetAt(0);
			assertEquals("2Rdata", s.getSheetName());
			assertEquals("A", s.getRow(0).getCell(0).getStringCellValue());
			assertEquals("GLOBAL POP.", s.getRow(0).getCell(1).getStringCellValue());
			assertEquals(1.5, s.getRow(1).getCell(0).getNumericCellValue(), 0);
			assertEquals(3, s.getRow(1).getCell(1).getNumericCellValue(), 0);
			assertEquals(2, s.getRow(2).getCell(0).getNumericCellValue(), 0);
			assertEquals("", s.getRow(2).getCell(1).getStringCellValue());
		}
		assertEquals(List.of("Save", "The data was successfully exported"), Dialogos.mensajes());
	}

	@Test
	void seriesAreAddedTypedIntoClearedAndDeleted() throws Exception {
		// The Add Series name prompt is answered with Z.
		Dialogos.escribir("Z");
		menu("Add Series");
		assertEquals("Z", is.getMundo().getColumnName(0));
		SwingUtilities.invokeAndWait(() -> is.setVisible(true));
		JTable tabla = tabla();
		// a key press on the selected cell opens its editor; Delete clears the cell
		for (String v : new String[] {"12.5", "7"}) {
			SwingUtilities.invokeAndWait(() -> {
				// The last row of the data list is the trailing empty entry, so the first value
				// goes into row 0 and the second into row 1.
				int fila = datos(0).size() - 1;
				tabla.changeSelection(fila, 0, false, false);
				// A key press with a character starts editing the cell; the editor's text is then
				// replaced and committed.
				tecla(0, KeyEvent.VK_1, '1');
				((JTextComponent) tabla.getEditorComponent()).setText(v);
				tabla.getCellEditor().stopCellEditing();
			});
		}
		assertEquals(Arrays.asList(12.5, 7.0, ""), datos(0));
		SwingUtilities.invokeAndWait(() -> {
			tabla.changeSelection(0, 0, false, false);
			tecla(0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
		});
		// Deleting row 0 removes 12.5, and the 7 moves up to row 0.
		assertEquals(Arrays.asList(7.0, ""), datos(0));
		// the Main-tab button adds series too; a name already used is refused
		Dialogos.escribir("z");
		SwingUtilities.invokeAndWait(() -> Ventanas.boton(is, JButton.class, "Add Series").doClick());
		// The lower-case name z adds no series, and the refusal message checked next is shown.
		assertEquals(1, is.getMundo().getColumnCount());
		assertTrue(Dialogos.mensajes().contains("The series must have a name"));
		Dialogos.escribir("Z");
		// The Delete Series prompt gets Z, the name of the only series.
		menu("Delete Series");
		assertEquals(0, is.getMundo().getColumnCount());
	}

	/** Yes to saving first, then cancelling the save chooser, keeps the series on Open and on an example. */
	@Test
	void openAndExampleKeepTheSeriesWhenTheirSaveIsCancelled() throws Exception {
		serie("x", 1, 2);
		ModeloTabla m = is.getMundo();
		// Yes asks to save first. The null choice then cancels the save chooser, so neither Open
		// nor the example may replace the model.
		Dialogos.responder(JOptionPane.YES_OPTION);
		Dialogos.elegir(null);
		menu("Open");
		menu("Example 1");
		assertSame(m, is.getMundo());
		assertEquals(List.of("Do you want to save the current file before opening the other one?", "Save",
				"Do you want to save the current file before loading the example?", "Save"), Dialogos.mensajes());
	}

	@Test
	void examplesLoadTheirSeriesAndHelpOpensTheManualAndAbout() throws Exception {
		String[][] nombres = {{"x"}, {"x"}, {"YYYYMM", "INFLATION R.", "UNEMPLOYMENT R."}, {"YYYY", "GLOBAL POP."}, {"S1", "S2", "S3", "S4"}};
		// The number of values in each example's series.
		int[] n = {30, 30, 36, 31, 30};
		for (int k = 0; k < 5; k++) {
			menu("Example " + (k + 1));
			assertEquals(nombres[k].length, is.getMundo().getColumnCount(), "example " + (k + 1));
			for (int j = 0; j < nombres[k].length; j++) {
				assertEquals(nombres[k][j], is.getMundo().getColumnName(j));
				// Each list holds n values plus the trailing empty entry, and its last value is a
				// Double.
				assertEquals(n[k] + 1, datos(j).size(), nombres[k][j]);
				assertTrue(datos(j).get(n[k] - 1) instanceof Double);
			}
		}
		assertEquals(5, Dialogos.mensajes().stream().filter(m -> m.equals("The example has been successfully loaded")).count());
		// There are ten messages: the five success messages plus five others.
		assertEquals(10, Dialogos.mensajes().size());
		// Documentation copies the manual into the home folder, then opens it or tells where it is
		menu("Documentation");
		File pdf = new File(System.getProperty("user.home"), "2r_data.pdf");
		// A PDF file starts with the bytes %PDF, so this checks a real manual was copied.
		assertTrue(new String(Files.readAllBytes(pdf.toPath())).startsWith("%PDF"));
		pdf.delete();
		menu("About");
		assertEquals("Information", Dialogos.mensajes().get(Dialogos.mensajes().size() - 1));
	}

	@Test
	void singleSeriesShowsHistogramsFitsStatisticsAndBoxPlotThenAReport(@TempDir Path dir) throws Exception {
		// mean 5, sum of squares 32: sample variance 32/7, maximum-likelihood sigma 2
		serie("A", 2, 4, 4, 4, 5, 5, 7, 9);
		serie("B", 1, 2);
		// The series prompt is answered with A, so B is not analysed.
		Dialogos.escribir("A");
		menu("Single Series");
		JTabbedPane tp = Ventanas.todos(is, JTabbedPane.class).get(0);
		// The analysis opens four tabs and selects Statistics.
		assertEquals(4, tp.getTabCount());
		assertEquals("Statistics", tp.getTitleAt(tp.getSelectedIndex()));
		PanelResultados pr = Ventanas.todos(is, PanelResultados.class).get(0);
		List<String> stats = new ArrayList<String>();
		for (String[] e : pr.darEstadisticas())
			stats.add(e[0] + e[1]);
		assertEquals(List.of("Measured StatisticA series", "N: 8", "Mean: 5.00000", "Variance: 4.57143", "Std. Dev.: 2.13809"), stats.subList(0, 5));
		assertTrue(Ventanas.todos(pr, ChartPanel.class).get(0).getChart().getPlot() instanceof CategoryPlot);
		assertEquals(1, Ventanas.todos(Ventanas.todos(is, PanelHistogramaNormalizado.class).get(0), ChartPanel.class).size());
		// the fits of the 21 distributions that fit these values, ranked
		TableModel fits = Ventanas.todos(is, PanelHistogramaAcumulado.class).get(0).getModelo();
		// At least ten distributions must fit these values; the exact count is not fixed.
		assertTrue(fits.getRowCount() >= 10, "" + fits.getRowCount());
		boolean normal = false;
		for (int r = 0; r < fits.getRowCount(); r++)
			normal |= fits.getValueAt(r, 0).equals("Normal") && fits.getValueAt(r, 1).equals("mu=5.00000, sigma=2.00000");
		assertTrue(normal);

		String pdf = reporte(dir, "informe");
		assertTrue(pdf.contains("Analysis Type: Single Series"), pdf);
		assertTrue(pdf.contains("Variance: 4.57143"), pdf);
	}

	@Test
	void bootstrapShowsTheDistributionOfTheResampledMeansThenAReport(@TempDir Path dir) throws Exception {
		// Both input dialogs (series, then N) get the same text, so the series is named after N.
		// The mean of 1..10 is 5.5 and the standard deviation of a resampled mean 2.8723/sqrt(10).
		serie("400", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		Dialogos.escribir("400");
		menu("Bootstrap");
		// The menu call can return before the bootstrap ends, so the test waits for its completion
		// message, with a time limit.
		Dialogos.esperar(() -> Dialogos.mensajes().contains("The bootstrap has been completed."), 60000);
		PanelResultados pr = Ventanas.todos(is, PanelResultados.class).get(0);
		List<String[]> stats = pr.darEstadisticas();
		assertEquals("400", stats.get(1)[1]);
		// Resampling is random, so the mean is allowed 0.3 of slack.
		assertEquals(5.5, Double.parseDouble(stats.get(2)[1]), 0.3);
		// The population standard deviation of 1 to 10 is sqrt(8.25) = 2.8723; divided by sqrt(10)
		// this gives 0.908, allowed 0.15 of slack.
		assertEquals(0.908, Double.parseDouble(stats.get(4)[1]), 0.15);
		assertTrue(Ventanas.todos(is, PanelHistogramaAcumulado.class).get(0).getModelo().getRowCount() > 0);

		String pdf = reporte(dir, "informe");
		assertTrue(pdf.contains("Analysis Type: Bootstrap"), pdf);
		assertTrue(pdf.contains("N: 400"), pdf);
	}
}
