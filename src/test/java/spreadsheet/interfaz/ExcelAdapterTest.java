/*
 * Tests ExcelAdapter copy and paste between a JTableCustom and the system clipboard, using both
 * net.quavera.ModeloTabla and spreadsheet.mundo.ModeloTabla as table models. Every error dialog is
 * recorded from the start of each test, and the test fails afterwards if any was shown.
 */
package spreadsheet.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import simulacion.interfaz.JTableCustom;
import testsupport.Dialogos;

class ExcelAdapterTest {

	@BeforeEach
	void vigilarDialogos() {
		Dialogos.iniciar();
	}

	/** A value the model rejects pops its modal error dialog, which Dialogos closes: fail the test then. */
	@AfterEach
	void ningunDialogo() {
		assertTrue(Dialogos.mensajes().isEmpty(), "error dialog shown: " + Dialogos.mensajes());
	}

	@Test
	void pasteSkipsIdColumnBlankCellsAndExtraColumnsAndGrowsTheTable() {
		net.quavera.ModeloTabla m = new net.quavera.ModeloTabla(false);
		JTableCustom tabla = new JTableCustom(m);
		ExcelAdapter adapter = new ExcelAdapter(tabla);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
				new StringSelection("9\tA\t1\t2\t99\r\n8\tB\t\t4\r\n"), null);
		// no cell selected: starts at (0,0); the source is not the table (Edit menu)
		adapter.actionPerformed(new ActionEvent(new Object(), 0, "Paste"));
		// Each data list ends with an empty string entry after its values.
		assertEquals(Arrays.asList("A", "B", ""), m.darSeries().get(0).getDatos());
		assertEquals(Arrays.asList(1.0, 0.0, ""), m.darSeries().get(1).getDatos());
		assertEquals(Arrays.asList(2.0, 4.0, ""), m.darSeries().get(2).getDatos());
	}

	@Test
	void copyThenPasteAtSelectedCell() throws Exception {
		spreadsheet.mundo.ModeloTabla m = new spreadsheet.mundo.ModeloTabla();
		m.agregarSerie("a");
		m.agregarSerie("b");
		m.setValueAt("1", 0, 0);
		m.setValueAt("2", 1, 0);
		JTableCustom tabla = new JTableCustom(m);
		ExcelAdapter adapter = new ExcelAdapter(tabla);
		tabla.setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tabla.changeSelection(0, 0, false, false);
		// The second call extends the selection, so rows 0 and 1 of column 0 are copied.
		tabla.changeSelection(1, 0, false, true);
		adapter.actionPerformed(new ActionEvent(tabla, 0, "Copy"));
		// Copied values are written as doubles, each followed by a newline.
		assertEquals("1.0\n2.0\n", Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
		tabla.changeSelection(0, 1, false, false);
		adapter.actionPerformed(new ActionEvent(tabla, 0, "Paste"));
		// Pasting at row 0 of column b writes 1.0 and 2.0 down that column.
		assertEquals(Arrays.asList(1.0, 2.0, ""), m.darSeries().get(1).getDatos());
	}
}
