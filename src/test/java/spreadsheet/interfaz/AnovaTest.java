/*
 * Tests the one-way and two-way ANOVA dialogs of InterfazSpreadsheet by filling data, pressing Run
 * and reading the result window that Ventanas.ultimo finds by its "ANOVA Result" title. Series are
 * added to the spreadsheet model on the event thread; the two-way tests type into the dialog's own
 * grid instead. Each test gets a new InterfazSpreadsheet, and cerrar primes No for any save prompt
 * before closing every window. The tests check the ANOVA and Tukey tables, the verdict labels, the
 * Excel export and the .2ra save and load round trip.
 */
package spreadsheet.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Componentes;
import testsupport.Dialogos;

/**
 * Analysis > ANOVA: the one-way and two-way dialogs of InterfazSpreadsheet, with their Tukey
 * tables, Excel export and .2ra files.
 */
class AnovaTest {

	private InterfazSpreadsheet is;

	@BeforeEach
	void abrir() throws Exception {
		Dialogos.iniciar();
		SwingUtilities.invokeAndWait(() -> is = new InterfazSpreadsheet());
	}

	@AfterEach
	void cerrar() throws Exception {
		Dialogos.responder(JOptionPane.NO_OPTION);
		Componentes.cerrarVentanas();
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

	/** Runs the one-way dialog on the named series; returns its (closed) result dialog. */
	private JDialog unFactor(String... series) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			OneWayANOVADialog d = new OneWayANOVADialog(is);
			for (String s : series)
				Ventanas.boton(d, JCheckBox.class, s).setSelected(true);
			Ventanas.boton(d, JButton.class, "Run").doClick();
			// The input dialog is closed on the event thread; the result window stays open for
			// reading.
			d.dispose();
		});
		return Ventanas.ultimo("ANOVA Result");
	}

	private static List<String> columna(TableModel m, int col) {
		List<String> l = new ArrayList<String>();
		for (int r = 0; r < m.getRowCount(); r++)
			l.add("" + m.getValueAt(r, col));
		return l;
	}

	private static List<String> etiquetas(JDialog d) {
		List<String> l = new ArrayList<String>();
		for (JLabel e : Ventanas.todos(d, JLabel.class))
			l.add(e.getText());
		return l;
	}

	@Test
	void oneWayAddsTheTukeyTablesOnlyWhenSignificantAndExportsThem(@TempDir Path dir) throws Exception {
		// MSE 1 and F = 43 >= F(0.95;2,6); Tukey: q(0.95,3,6) = 4.339195, pairs closer than 2.50523
		serie("G1", 1, 2, 3);
		serie("G2", 2, 3, 4);
		serie("G3", 8, 9, 10);
		// H has the same mean as G1 (2) and is used later for the equal-means case.
		serie("H", 1.5, 2, 2.5);
		JDialog res = unFactor("G1", "G2", "G3");
		List<JTable> tablas = Ventanas.todos(res, JTable.class);
		assertEquals(3, tablas.size());
		assertEquals(List.of("Model", "Error", "Total"), columna(tablas.get(0).getModel(), 0));
		// Groups are listed by falling mean, 9, 3 and 2; G1 and G2 differ by 1, which is below
		// 2.50523, so they share the letter A.
		assertEquals(List.of("B", "A", "A"), columna(tablas.get(1).getModel(), 0));
		assertEquals(List.of("G3", "G2", "G1"), columna(tablas.get(1).getModel(), 3));
		// G3 differs from the others by 6 and 7, both significant, while G1 against G2 is not.
		assertEquals(List.of("Yes", "Yes", "No"), columna(tablas.get(2).getModel(), 4));
		// The critical value appears in the label in scientific notation with four decimals.
		assertTrue(etiquetas(res).contains("Critical value of studentized range=4.3392E0"));

		Dialogos.elegir(dir.resolve("anova").toFile());
		SwingUtilities.invokeAndWait(() -> Ventanas.boton(res, JButton.class, "Export to Excel").doClick());
		try (Workbook wb = new XSSFWorkbook(new FileInputStream(dir.resolve("anova.xlsx").toFile()))) {
			Sheet s = wb.getSheetAt(0);
			// each table with its header, a blank row after each
			assertEquals("Var. Source", s.getRow(0).getCell(0).getStringCellValue());
			// Rows 0 to 3 are the ANOVA header and its three rows; row 4 is blank, so the Tukey
			// header sits at row 5 and its first data row, G3, at row 6.
			assertEquals(43, s.getRow(1).getCell(4).getNumericCellValue(), 1e-9);
			assertEquals("Grouping", s.getRow(5).getCell(0).getStringCellValue());
			assertEquals("G3", s.getRow(6).getCell(3).getStringCellValue());
			// After the Tukey grouping rows and their blank row, row 10 starts the pairwise table.
			assertEquals("Series 1", s.getRow(10).getCell(0).getStringCellValue());
		}
		assertTrue(Dialogos.mensajes().contains("Data exported successfully"));

		// equal means: F = 0, only the ANOVA table
		JDialog res2 = unFactor("G1", "H");
		// Every run opens a new result window, so ultimo must return a different dialog.
		assertNotSame(res, res2);
		assertEquals(1, Ventanas.todos(res2, JTable.class).size());
		assertTrue(etiquetas(res2).get(0).startsWith("<html>f &lt F_max(alpha), so H_0 cannot be rejected"));
	}

	@Test
	void oneWayWithNoSpreadInsideTheGroupsGivesAnInfiniteF() throws Exception {
		// MSE = 0 and MSTr = 1.5
		serie("G1", 1, 1, 1);
		serie("G2", 2, 2, 2);
		JDialog res = unFactor("G1", "G2");
		// With MSE = 0, F = 1.5 / 0 is shown as the infinity sign instead of a number.
		assertEquals("\u221e", Ventanas.todos(res, JTable.class).get(0).getModel().getValueAt(0, 4));
		assertTrue(etiquetas(res).get(0).startsWith("<html>f &gt= F_max(alpha), so H_0 is rejected"));
	}

	@Test
	void twoWayLettersTheLargestGroupsAndSavesAndLoadsTheGrid(@TempDir Path dir) throws Exception {
		// X_ij = a_i + e_ij with a = (0, 0, 1.7) and residuals of zero row and column sums: MSE = 4/6,
		// F_A = 5.78 >= F(0.95;2,6) = 5.14, F_B = 0. The largest difference of the A means, 1.7, is
		// below q(0.95,3,6)*sqrt(MSE/4) = 1.7715: all three A levels share the letter A.
		double[][] x = {{1, -1, 0, 0}, {-1, 1, 0, 0}, {1.7, 1.7, 1.7, 1.7}};
		TwoWayANOVADialog[] d = new TwoWayANOVADialog[2];
		SwingUtilities.invokeAndWait(() -> {
			d[0] = new TwoWayANOVADialog(is);
			TableModel grid = Ventanas.todos(d[0], JTable.class).get(0).getModel();
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 4; j++)
					grid.setValueAt("" + x[i][j], i + 1, j + 1);
			Ventanas.boton(d[0], JButton.class, "Run").doClick();
		});
		JDialog res = Ventanas.ultimo("ANOVA Result");
		List<String> e = etiquetas(res);
		// The labels at indexes 1 and 2 give the verdicts for factors A and B.
		assertTrue(e.get(1).startsWith("<html>f_a &gt= F_max(alpha)_a, so H_0A is rejected"), e.get(1));
		assertTrue(e.get(2).startsWith("<html>f_b &lt F_max(alpha)_b, so H_0B cannot be rejected"), e.get(2));
		// 4.339195 * sqrt((4/6) / 4) ≈ 1.77147.
		assertTrue(e.contains("Minimum significant difference=1.77147E0"), "" + e);
		List<JTable> tablas = Ventanas.todos(res, JTable.class);
		assertEquals(2, tablas.size());
		assertEquals(List.of("A", "A", "A"), columna(tablas.get(1).getModel(), 0));
		// The level with the largest mean, A3 at 1.7, is listed first.
		assertEquals("A3", tablas.get(1).getModel().getValueAt(0, 3));

		// File > Save, then File > Load into a new dialog
		Dialogos.elegir(dir.resolve("modelo").toFile());
		SwingUtilities.invokeAndWait(() -> {
			// Saving with the file name modelo must write modelo.2ra, which the second dialog then
			// loads.
			Ventanas.item(d[0].getJMenuBar(), "Save").doClick();
			d[1] = new TwoWayANOVADialog(is);
		});
		Dialogos.elegir(dir.resolve("modelo.2ra").toFile());
		SwingUtilities.invokeAndWait(() -> Ventanas.item(d[1].getJMenuBar(), "Load").doClick());
		TableModel cargado = Ventanas.todos(d[1], JTable.class).get(0).getModel();
		// The loaded grid keeps its labels: B4 heads column 4 and A3 heads row 3.
		assertEquals("B4", cargado.getValueAt(0, 4));
		assertEquals("A3", cargado.getValueAt(3, 0));
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 4; j++)
				assertEquals(x[i][j], cargado.getValueAt(i + 1, j + 1));
		assertTrue(Dialogos.mensajes().containsAll(List.of("The model has been successfully saved", "The model has been successfully loaded")));
	}
	@Test
	void twoWayWithAnExactAdditiveFitGivesAnInfiniteF() throws Exception {
		// X_ij = a_i + b_j exactly, a = (0, 1, 3), b = (1, 2, 4): SSE = MSE = 0, so f_a and f_b are infinite
		double[][] x = {{1, 2, 4}, {2, 3, 5}, {4, 5, 7}};
		SwingUtilities.invokeAndWait(() -> {
			TwoWayANOVADialog d = new TwoWayANOVADialog(is);
			TableModel grid = Ventanas.todos(d, JTable.class).get(0).getModel();
			for (int i = 0; i < 3; i++)
				for (int j = 0; j < 3; j++)
					grid.setValueAt("" + x[i][j], i + 1, j + 1);
			Ventanas.boton(d, JButton.class, "Run").doClick();
		});
		JDialog res = Ventanas.ultimo("ANOVA Result");
		List<String> e = etiquetas(res);
		assertTrue(e.get(1).startsWith("<html>f_a &gt= F_max(alpha)_a, so H_0A is rejected"), e.get(1));
		assertTrue(e.get(2).startsWith("<html>f_b &gt= F_max(alpha)_b, so H_0B is rejected"), e.get(2));
		TableModel tabla = Ventanas.todos(res, JTable.class).get(0).getModel();
		// Column 2 holds the sums of squares: SSA = 3 * ((4/3)^2 + (1/3)^2 + (5/3)^2) = 14, SSB is
		// 14 as well, SSE is 0 and the total is 28.
		assertEquals(List.of("1.4E1", "1.4E1", "0E0", "2.8E1"), columna(tabla, 2));
		// The F column is infinite for both factors and empty for the error and total rows.
		assertEquals(List.of("\u221e", "\u221e", "", ""), columna(tabla, 4));
		// The only recorded title is the result window, so no error dialog appeared for the
		// zero-error case.
		assertEquals(List.of("ANOVA Result"), Dialogos.mensajes(), "no error dialog");
	}
}
