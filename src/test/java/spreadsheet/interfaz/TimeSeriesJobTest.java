/*
 * Runs each time-series dialog on the four series loaded by abrir and checks its result table and
 * its Excel export. correr builds and fills a dialog on the event thread, presses Run, and then
 * fetches the latest "Result" dialog through Ventanas, which keeps dialogs after they are closed.
 * tabla and num read the first table of that dialog. exportar presses Export to Excel with a
 * target file in the temporary directory and reads the written sheet back with POI. cerrar hands
 * Dialogos a No answer and closes the windows.
 */
package spreadsheet.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Componentes;
import testsupport.Dialogos;

/**
 * Analysis > Time Series of InterfazSpreadsheet: each dialog's result table and its Excel export.
 */
class TimeSeriesJobTest {

	private InterfazSpreadsheet is;

	@TempDir
	Path dir;

	@BeforeEach
	void abrir() throws Exception {
		Dialogos.iniciar();
		SwingUtilities.invokeAndWait(() -> {
			is = new InterfazSpreadsheet();
			// The series have unequal lengths: S1 and S2 have 5 values, S3 has 3 and S4 has 4, and
			// each test picks the series its numbers need.
			double[][] datos = {{1, 3, 2, 5, 4}, {10, 8, 6, 4, 2}, {1, 1, 1}, {1, 3, 5, 7}};
			for (int j = 0; j < datos.length; j++) {
				try {
					is.getMundo().agregarSerie("S" + (j + 1));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				for (int i = 0; i < datos[j].length; i++)
					is.getMundo().setValueAt("" + datos[j][i], i, j);
			}
		});
	}

	@AfterEach
	void cerrar() throws Exception {
		Dialogos.responder(JOptionPane.NO_OPTION);
		Componentes.cerrarVentanas();
	}

	/** Builds the dialog, fills it and presses Run; returns the (closed) result dialog. */
	private JDialog correr(Supplier<JDialog> dialogo, Consumer<JDialog> llenar) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JDialog d = dialogo.get();
			llenar.accept(d);
			Ventanas.boton(d, JButton.class, "Run").doClick();
			// The input dialog is disposed once Run has been pressed; the result is found by its
			// title, not through d.
			d.dispose();
		});
		// The most recently opened dialog titled "Result" is taken, so each test reads the result
		// of its own run.
		return Ventanas.ultimo("Result");
	}

	private static TableModel tabla(JDialog res) {
		return Ventanas.todos(res, JTable.class).get(0).getModel();
	}

	private static double num(TableModel m, int r, int c) {
		// The cells must hold Double objects; any other type makes this cast throw
		// ClassCastException.
		return (Double) m.getValueAt(r, c);
	}

	/** Export to Excel of the result; returns the rows of the sheet written. */
	private List<List<Object>> exportar(JDialog res) throws Exception {
		// The file is chosen as "serie", and the test then expects the workbook at serie.xlsx.
		Dialogos.elegir(dir.resolve("serie").toFile());
		SwingUtilities.invokeAndWait(() -> Ventanas.boton(res, JButton.class, "Export to Excel").doClick());
		assertTrue(Dialogos.mensajes().contains("Data exported successfully"));
		List<List<Object>> filas = new ArrayList<List<Object>>();
		try (Workbook wb = new XSSFWorkbook(new FileInputStream(dir.resolve("serie.xlsx").toFile()))) {
			for (Row r : wb.getSheetAt(0)) {
				List<Object> fila = new ArrayList<Object>();
				for (Cell c : r)
					fila.add(c.getCellType() == Cell.CELL_TYPE_NUMERIC ? (Object) c.getNumericCellValue() : c.getStringCellValue());
				filas.add(fila);
			}
		}
		return filas;
	}

	@Test
	void autoCorrelationIsOneAtDelayZeroAndSymmetric() throws Exception {
		// A maximum delay of 2 on S1 gives the delays -2..2, which is five rows with delay 0 in
		// row 2, where r is 1 and rows 1 and 3 mirror each other.
		JDialog res = correr(() -> new DialogoAutoCorrelation(is), d -> {
			Ventanas.boton(d, JRadioButton.class, "S1").setSelected(true);
			Ventanas.todos(d, JTextField.class).get(0).setText("2");
		});
		TableModel t = tabla(res);
		assertEquals(5, t.getRowCount());
		assertEquals(-2, num(t, 0, 0), 0);
		assertEquals(1, num(t, 2, 1), 1e-12);
		assertEquals(num(t, 1, 1), num(t, 3, 1), 1e-12);
		assertTrue(Ventanas.todos(res, JLabel.class).get(0).getText().startsWith("<html>Maximum auto-correlation is 1E0 at delay=0"));
		List<List<Object>> filas = exportar(res);
		assertEquals(List.of("Delay", "r"), filas.get(0));
		// Sheet row 0 is the header, so sheet row 3 is table row 2, and the 6 rows are the header
		// plus 5.
		assertEquals(List.of(0.0, num(t, 2, 1)), filas.get(3));
		assertEquals(6, filas.size());
	}

	@Test
	void crossCorrelationAtDelayZeroIsThePearsonCorrelation() throws Exception {
		// deviations (-2, 0, -1, 2, 1) and (4, 2, 0, -2, -4): r = -16/sqrt(10*40) = -0.8
		JDialog res = correr(() -> new DialogoCrossCorrelation(is), d -> {
			Ventanas.boton(d, JCheckBox.class, "S1").setSelected(true);
			Ventanas.boton(d, JCheckBox.class, "S2").setSelected(true);
			Ventanas.todos(d, JTextField.class).get(0).setText("1");
		});
		TableModel t = tabla(res);
		// A maximum delay of 1 gives the delays -1, 0 and 1, so table row 1 is delay 0.
		assertEquals(3, t.getRowCount());
		assertEquals(-0.8, num(t, 1, 1), 1e-12);
		// Sheet row 1 is the delay -1 row, the first row of the table.
		assertEquals(List.of(-1.0, num(t, 0, 1)), exportar(res).get(1));
	}

	@Test
	void fourierTransformPadsToAPowerOfTwo() throws Exception {
		// (1, 1, 1, 0): |X_k|^2 = 9, 1, 1, 1 at f/f_s = 0, 1/4, 1/2, 3/4
		JDialog res = correr(() -> new DialogoFourierTransform(is), d -> Ventanas.boton(d, JRadioButton.class, "S3").setSelected(true));
		// S3 has three values and yields four rows, so the result for (1, 1, 1, 0) is expected.
		// For example, X_1 = 1 - i - 1 = -i, whose |X_1|^2 is 1.
		TableModel t = tabla(res);
		assertEquals(4, t.getRowCount());
		double[] potencia = {9, 1, 1, 1};
		for (int k = 0; k < 4; k++) {
			assertEquals(k / 4.0, num(t, k, 0), 1e-12);
			assertEquals(potencia[k], num(t, k, 3), 1e-12);
		}
		List<List<Object>> filas = exportar(res);
		assertEquals(List.of("f/f_s", "real", "img", "I"), filas.get(0));
		// Column 3 of the first data row holds the power at frequency 0.
		assertEquals(9.0, filas.get(1).get(3));
	}

	@Test
	void movingAverageAveragesTheLastPeriodOfPoints() throws Exception {
		// period 2 over t = 0..3: the first point alone, then the mean of each pair
		JDialog res = correr(() -> new DialogoMovingAverage(is), d -> {
			Ventanas.boton(d, JRadioButton.class, "S4").setSelected(true);
			Ventanas.todos(d, JTextField.class).get(0).setText("2");
			Ventanas.todos(d, JTextField.class).get(1).setText("0");
		});
		// S4 is 1, 3, 5, 7, so the means are 1 for the first point, then (1+3)/2 = 2, (3+5)/2 = 4
		// and (5+7)/2 = 6.
		TableModel t = tabla(res);
		double[] media = {1, 2, 4, 6};
		assertEquals(4, t.getRowCount());
		for (int k = 0; k < 4; k++) {
			assertEquals(k, num(t, k, 0), 0);
			assertEquals(media[k], num(t, k, 1), 1e-12);
		}
		// Sheet row 4 is t = 3, the last point, with its mean of 6.
		assertEquals(List.of(3.0, 6.0), exportar(res).get(4));
	}
}
