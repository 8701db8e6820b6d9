package spreadsheet.interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import testsupport.Componentes;
import testsupport.Dialogos;

/**
 * Analysis > PCA from InterfazSpreadsheet with each matrix and each criterion: tables, varimax,
 * SPE and T^2 charts, report.
 */
class PcaJobTest {

	private InterfazSpreadsheet is;

	@BeforeEach
	void abrir() throws Exception {
		Dialogos.iniciar();
		SwingUtilities.invokeAndWait(() -> {
			is = new InterfazSpreadsheet();
			// three orderings of 1..6: every variance is 3.5, so covariance = 3.5 * correlation
			double[][] datos = {{1, 2, 3, 4, 5, 6}, {2, 1, 4, 3, 6, 5}, {6, 4, 5, 1, 3, 2}};
			for (int j = 0; j < 3; j++) {
				try {
					is.getMundo().agregarSerie("S" + (j + 1));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
				for (int i = 0; i < 6; i++)
					is.getMundo().setValueAt("" + datos[j][i], i, j);
			}
		});
	}

	@AfterEach
	void cerrar() throws Exception {
		Dialogos.responder(JOptionPane.NO_OPTION);
		Componentes.cerrarVentanas();
	}

	/** Start of the PCA dialog on the three series; returns the PCA tab. */
	private PanelPCA pca(String matriz, String criterio, String valor) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DialogoIniciarPCA d = new DialogoIniciarPCA(is, is.getMundo());
			for (String s : new String[] {"S1", "S2", "S3"})
				Ventanas.boton(d, JCheckBox.class, s).setSelected(true);
			Ventanas.boton(d, JRadioButton.class, matriz).setSelected(true);
			Ventanas.boton(d, JRadioButton.class, criterio).setSelected(true);
			// the percentage field comes first, then the number of eigenvalues
			List<JTextField> campos = Ventanas.todos(d, JTextField.class);
			campos.get(criterio.startsWith("Cumulative") ? 0 : 1).setText(valor);
			Ventanas.boton(d, JButton.class, "Start").doClick();
		});
		assertEquals("Analysis completed!", Dialogos.mensajes().get(Dialogos.mensajes().size() - 1));
		return Ventanas.todos(is, PanelPCA.class).get(0);
	}

	/** The tables show their values rounded to 5 decimals. */
	private static double num(TableModel m, int r, int c) {
		return Double.parseDouble("" + m.getValueAt(r, c));
	}

	private static double suma(TableModel m, int col) {
		double s = 0;
		for (int r = 0; r < m.getRowCount(); r++)
			s += num(m, r, col);
		return s;
	}

	private static XYDataset grafica(PanelPCA p, String titulo) {
		for (ChartPanel c : Ventanas.todos(p, ChartPanel.class))
			if (titulo.equals(c.getChart().getTitle().getText()))
				return ((XYPlot) c.getChart().getPlot()).getDataset(0);
		throw new AssertionError("no chart " + titulo);
	}

	@Test
	void eachMatrixAndCriterionSetsTheRetainedComponents() throws Exception {
		// covariance: eigenvalues 8.164, 2.204, 0.132 (sum 10.5), two above 1
		PanelPCA p = pca("Covariance Matrix", "Eigenvalues greater than 1", "");
		assertEquals(2, p.getNumExtraer());
		assertEquals(10.5, suma(p.getModeloEigenvalores(), 1), 1e-4);
		assertEquals(3.5, num(p.getModeloMatrizCovarianzas(), 0, 1), 1e-12);
		double primero = num(p.getModeloEigenvalores(), 0, 1);
		assertEquals(2, p.getModeloLoadingFactorsDespues().getRowCount());
		assertEquals(2, p.getModeloDatosTransformados().getColumnCount());

		// correlation: the same eigenvalues / 3.5 (sum 3), one above 1
		p = pca("Correlation Matrix", "Eigenvalues greater than 1", "");
		assertEquals(1, p.getNumExtraer());
		assertEquals(3, suma(p.getModeloEigenvalores(), 1), 1e-4);
		assertEquals(primero / 3.5, num(p.getModeloEigenvalores(), 0, 1), 1e-5);
		assertEquals(1, p.getModeloLoadingFactorsDespues().getRowCount());

		// cumulative 77.75 %, 98.75 %: 90 % takes two components; a predefined number takes it as is
		assertEquals(2, pca("Correlation Matrix", "Cumulative Percentage:", "90").getNumExtraer());
		p = pca("Covariance Matrix", "Predefined number of eigenvalues:", "1");
		assertEquals(1, p.getNumExtraer());
		assertEquals(1, p.getModeloDatosTransformados().getColumnCount());
	}

	@Test
	void speAndT2OfTheStandardisedDataThenAReport(@TempDir Path dir) throws Exception {
		PanelPCA p = pca("Correlation Matrix", "Predefined number of eigenvalues:", "2");
		// On the standardised data T^2 = sum of t_k^2/lambda_k over the two kept components, whose
		// mean over the observations is 2, and SPE is the squared rest, whose mean is lambda_3.
		double lambda3 = num(p.getModeloEigenvalores(), 2, 1);
		XYDataset t2 = grafica(p, "T^2"), spe = grafica(p, "SPE");
		assertEquals(6, t2.getItemCount(0));
		double mt2 = 0, mspe = 0;
		for (int i = 0; i < 6; i++) {
			assertTrue(spe.getYValue(0, i) >= 0);
			mt2 += t2.getYValue(0, i) / 6;
			mspe += spe.getYValue(0, i) / 6;
		}
		assertEquals(2, mt2, 1e-9);
		assertEquals(lambda3, mspe, 1e-5);
		// T^2 limit 2(n^2-1)/(n(n-2)) F(0.95;2,4) with n = 6
		assertEquals(35.0 / 12 * 6.944272, num(p.getModeloBounds(), 0, 2), 1e-5);

		Dialogos.elegir(dir.resolve("pca").toFile());
		SwingUtilities.invokeAndWait(() -> Ventanas.item(is.getJMenuBar(), "Generate Report").doClick());
		PdfReader r = new PdfReader(dir.resolve("pca.pdf").toString());
		String texto = PdfTextExtractor.getTextFromPage(r, 1);
		r.close();
		assertTrue(texto.contains("Analysis Type: PCA"), texto);
		assertTrue(Dialogos.mensajes().contains("The report was successfully generated."));
	}
}
