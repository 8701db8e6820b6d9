/*
 * Builds a PDF report of whichever analysis the spreadsheet window ran last, chosen by code 0–4
 * (single series, bootstrap, correlation, regression, PCA). generarReporte first asks the user
 * whether to include input data, and for PCA transformed data. It then has the panels render their
 * charts to PNG files in the user's home directory and copies a logo resource there. Next it
 * writes an A4 document whose sections depend on the analysis code. The private helpers turn
 * statistics lists and TableModels into PdfPTables and load images back from those home-directory
 * paths, so each file must be written before it is added. The temporary files are deleted after
 * closing, and again on failure before the exception is rethrown.
 */
package spreadsheet.reports;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.ModeloTablaGOF;
import simulacion.interfaz.PanelHistogramaAcumulado;
import simulacion.interfaz.PanelHistogramaNormalizado;

import spreadsheet.interfaz.InterfazSpreadsheet;
import spreadsheet.interfaz.PanelCorrelacion;
import spreadsheet.interfaz.PanelPCA;
import spreadsheet.interfaz.PanelRegresiones;
import spreadsheet.interfaz.PanelResultados;
import spreadsheet.mundo.ModeloTabla;
import spreadsheet.mundo.Serie;
import spreadsheet.regresiones.ModeloTablaRegresiones2;
import spreadsheet.regresiones.ResultadoRegresion;

public class PDFReporter {

	/**
	 * Only the panels belonging to the current analysis code are read. A code outside 0–4 yields
	 * an empty analysis type and a report with only the title, logo, header lines and optional
	 * data table. Any exception triggers cleanup of document, stream and temporary files, then
	 * propagates to the caller.
	 */
	public static void generarReporte(InterfazSpreadsheet principal, String ruta, ModeloTabla mundo,
			PanelHistogramaAcumulado pha, PanelHistogramaNormalizado phn, PanelResultados pr,
			PanelRegresiones preg, PanelCorrelacion pcorr, PanelPCA ppca) throws Exception {

		String home = System.getProperty("user.home");
		Document document = null;
		FileOutputStream fos = null;

		try {

			boolean es = Idioma.isEs();
			boolean exportData = false;
			boolean exportDataPCA = false;

			// Any answer other than Yes, including closing the dialog, leaves exportData false.
			int choice = JOptionPane.showConfirmDialog(principal, 
					es ? "\ufffdDesea inclu\ufffdr los datos de entrada en su reporte?" : "Do you want to include the input data in the report?", 
					es ? "Datos de Entrada" : "Input Data", JOptionPane.YES_NO_OPTION);

			if (choice == JOptionPane.YES_OPTION) exportData = true;

			/* Generar imagenes (0: una serie, 1: bootstrap, 2: correlacion, 3: regresion, 4: PCA) */
			if (principal.getUltimoAnalisis() == 0 || principal.getUltimoAnalisis() == 1) {
				// These files must exist before the body is written, because crearImagen and
				// crearTablaImagenes load them by these same paths.
				pha.crearImagen(home + File.separator + "histacum.png");	
				phn.crearImagen(home + File.separator + "histnorm.png");
				pr.crearImagen(home + File.separator + "bwhisker.png");
			} else if (principal.getUltimoAnalisis() == 3) {
				// Regression and correlation share the name graph.png; only one branch runs per
				// report, so they never collide.
				preg.crearImagen(home + File.separator + "graph.png");
			} else if (principal.getUltimoAnalisis() == 2) {
				pcorr.crearImagen(home + File.separator + "graph.png");	
			} else if (principal.getUltimoAnalisis() == 4) {
				// For PCA only the question is asked here; its images are rendered later, inside
				// the PCA section of the body.
				choice = JOptionPane.showConfirmDialog(principal, 
						es ? "\ufffdDesea inclu\ufffdr los datos transformados en su reporte?" : "Do you want to include the transformed data in the report?", 
								es ? "Datos de Entrada" : "Input Data", JOptionPane.YES_NO_OPTION);
				if (choice == JOptionPane.YES_OPTION) exportDataPCA = true;
			}

			// The logo is copied into the home directory before the document opens, since the logo
			// image is loaded from that path further down.
			crearImagen2R(principal);

			/* Definicion de variables del reporte */
			String tipoAnalisis = "";
			if (principal.getUltimoAnalisis() == 0) tipoAnalisis = es ? "Una Serie" : "Single Series"; 
			else if (principal.getUltimoAnalisis() == 1) tipoAnalisis = "Bootstrap";
			else if (principal.getUltimoAnalisis() == 2) tipoAnalisis = es ? "Correlaci\ufffdn" : "Correlation";
			else if (principal.getUltimoAnalisis() == 3) tipoAnalisis = es ? "Regresi\ufffdn" : "Regression";
			else if (principal.getUltimoAnalisis() == 4) tipoAnalisis = "PCA";

			document = new Document(PageSize.A4);
			fos = new FileOutputStream(ruta);
			// The footer event is registered before open so that every page, including the first,
			// receives the footer. The default margins of this Document are the ones FooterWriter
			// uses to place it.
			PdfWriter writer = PdfWriter.getInstance(document, fos);
			writer.setPageEvent(new FooterWriter());
			document.open();

			document.addTitle(es ? "Reporte de An\ufffdlisis" : "Analysis Report");

			/* Titulo del reporte */
			Paragraph titulo = new Paragraph(es ? "Reporte de An\ufffdlisis" : "Analysis Report");
			titulo.setAlignment(Element.ALIGN_CENTER);
			titulo.getFont().setStyle(Font.BOLD);
			titulo.getFont().setSize(20);
			document.add(titulo);

			/* Logo */
			document.add(crearImagen(home + File.separator + "2r_data.jpg"));

			/* Informacion basica del reporte */
			document.add(crearTitulo((es ? "Fecha de Creaci\ufffdn (YYYY-MM-DD): " : "Date Created (YYYY-MM-DD): ") + new Date(System.currentTimeMillis())));
			document.add(crearTitulo((es ? "Tipo de An\ufffdlisis: " : "Analysis Type: ") + tipoAnalisis));

			/* El resto del reporte depende del tipo de analisis */
			if (principal.getUltimoAnalisis() == 0 || principal.getUltimoAnalisis() == 1) { // Una serie o bootstrap

				/* Llenar lista de estadisticas e imagenes */
				document.add(crearTitulo(es ? "Estad\ufffdsticas" : "Statistics"));
				document.add(crearTablaEstadisticas(pr.darEstadisticas()));		

				document.add(crearImagen(home + File.separator + "bwhisker.png"));
				// setPageSize only affects pages begun after it. This newPage ends the portrait
				// page. The following newPage starts a landscape page, wide enough for the two
				// histograms placed side by side.
				document.newPage();

				document.setPageSize(PageSize.A4.rotate());
				document.newPage();
				document.add(crearTablaImagenes());

				ModeloTablaGOF modeloGOF = pha.darModeloGOF();

				// The goodness-of-fit section and its extra page are added only when the fit model
				// has at least one row.
				if (modeloGOF.getRowCount() > 0) {
					document.newPage();
					if (es) document.add(crearTitulo("Estad\ufffdsticas de Ajuste"));
					else document.add(crearTitulo("Goodness of Fit Statistics"));
					document.add(crearTablaGOF(modeloGOF));	
				}

			} else if (principal.getUltimoAnalisis() == 3) { // Regresion

				document.add(crearImagen(home + File.separator + "graph.png"));

				// When no regression is selected, the section contains only the graph.
				ResultadoRegresion res = preg.getSelected();

				if (res != null) { // Tabla de regresion
					document.add(crearTitulo(es ? "Regresi\ufffdn Seleccionada" : "Selected Regression"));
					document.add(crearTablaRegresion(res, es));
					document.add(crearTitulo(es ? "Par\ufffdmetros Calculados" : "Calculated Parameters"));
					document.add(crearTablaParams(res));	
				}

			} else if (principal.getUltimoAnalisis() == 2) { // Correlacion

				// tablas[0] holds the covariance and correlation labels; tablas[1] holds the
				// equation and R^2 labels.
				PdfPTable[] tablas = crearTablasCorrelacion(pcorr);
				document.add(crearImagen(home + File.separator + "graph.png"));
				document.add(crearTitulo(es ? "Estad\ufffdsticas" : "Statistics"));
				document.add(tablas[0]);
				document.add(crearTitulo(es ? "L\ufffdnea de Tendencia" : "Trendline"));
				document.add(tablas[1]);

			} else if (principal.getUltimoAnalisis() == 4) { // PCA

				// The before and after images are rendered only when the panel reports they are
				// available. Deleting a file that was never created just returns false during
				// cleanup.
				if (ppca.imagenAntes()) {
					ppca.crearImagenAntes(home + File.separator + "antes.png");
					document.add(crearImagen(home + File.separator + "antes.png"));	
				}
				if (ppca.imagenDespues()) {
					ppca.crearImagenDespues(home + File.separator + "despues.png");
					document.add(crearImagen(home + File.separator + "despues.png"));	
				}

				document.newPage();

				// Indexes 0–5 are added in order here. Index 7 (bounds) is always added after the
				// SPE and T2 charts. Index 6 (transformed data) is added only if the user asked
				// for it.
				PdfPTable[] tablas = crearTablasPCA(ppca);
				document.add(crearTitulo(es ? "Matriz de Correlaciones" : "Correlation Matrix"));
				document.add(tablas[0]);
				document.add(crearTitulo(es ? "Matriz de Covarianzas" : "Covariance Matrix"));
				document.add(tablas[1]);
				document.add(crearTitulo(es ? "Eigenvalores" : "Eigenvalues"));
				document.add(tablas[2]);
				document.add(crearTitulo(es ? "Eigenvectores" : "Eigenvectors"));
				document.add(tablas[3]);
				document.add(crearTitulo(es ? "Factores de Carga Originales" : "Original Loading Factors"));
				document.add(tablas[4]);
				document.add(crearTitulo(es ? "Factores de Carga Nuevos" : "New Loading Factors"));
				document.add(tablas[5]);	

				document.newPage();

				ppca.crearImagenSPE(home + File.separator + "spe.png");
				document.add(crearImagen(home + File.separator + "spe.png"));
				ppca.crearImagenT2(home + File.separator + "t2.png");
				document.add(crearImagen(home + File.separator + "t2.png"));
				document.add(crearTitulo(es ? "L\ufffdmites" : "Bounds"));
				document.add(tablas[7]);

				if (exportDataPCA) {
					document.newPage();
					document.add(crearTitulo(es ? "Datos Transformados" : "Transformed Data"));
					document.add(tablas[6]);	
				}	

			}

			// Entrada de Datos
			if ((mundo.darSeries().size() > 0) && exportData) {
				document.newPage();

				document.setPageSize(PageSize.A4);
				document.newPage();
				document.add(crearTitulo(es ? "Datos" : "Data"));
				document.add(crearTablaDatos(principal.getUltimasSeriesAnalizadas()));
			}


			// Closing the document finishes the PDF, and by iText's default also closes fos. Only
			// afterwards are the temporary images deleted, because they must still be readable
			// while the pages are written.
			document.close();

			if (principal.getUltimoAnalisis() == 0 || principal.getUltimoAnalisis() == 1) {
				File f = new File(home + File.separator + "histacum.png");
				f.delete();
				f = new File(home + File.separator + "histnorm.png");
				f.delete();
				f = new File(home + File.separator + "bwhisker.png");
				f.delete();
			} else if (principal.getUltimoAnalisis() == 3) {
				File f = new File(home + File.separator + "graph.png");
				f.delete();
			} else if (principal.getUltimoAnalisis() == 2) {
				File f = new File(home + File.separator + "graph.png");
				f.delete();
			} else if (principal.getUltimoAnalisis() == 4) {
				File f = new File(home + File.separator + "antes.png");
				f.delete();
				f = new File(home + File.separator + "despues.png");
				f.delete();
				f = new File(home + File.separator + "spe.png");
				f.delete();
				f = new File(home + File.separator + "t2.png");
				f.delete();
			}
			// The logo copy is removed for every analysis type, since crearImagen2R always writes
			// it.
			File f = new File(home + File.separator + "2r_data.jpg");
			f.delete();

		} catch(Exception e) {

			e.printStackTrace();

			// Document and stream are closed in separate guarded blocks. A failure in one
			// therefore still lets the other close and the file cleanup below run.
			try {
				if (document != null) document.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				if (fos != null) fos.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (principal.getUltimoAnalisis() == 0 || principal.getUltimoAnalisis() == 1) {
				File f = new File(home + File.separator + "histacum.png");
				f.delete();
				f = new File(home + File.separator + "histnorm.png");
				f.delete();
				f = new File(home + File.separator + "bwhisker.png");
				f.delete();
			} else if (principal.getUltimoAnalisis() == 3) {
				File f = new File(home + File.separator + "graph.png");
				f.delete();
			} else if (principal.getUltimoAnalisis() == 2) {
				File f = new File(home + File.separator + "graph.png");
				f.delete();
			} else if (principal.getUltimoAnalisis() == 4) {
				File f = new File(home + File.separator + "antes.png");
				f.delete();
				f = new File(home + File.separator + "despues.png");
				f.delete();
				f = new File(home + File.separator + "spe.png");
				f.delete();
				f = new File(home + File.separator + "t2.png");
				f.delete();
			}
			File f = new File(home + File.separator + "2r_data.jpg");
			f.delete();

			// Callers receive the original exception. Its stack trace is also printed above.
			throw e;
		}
	}

	/**
	 * Loads the image at the given path and centres it. It throws if the file is missing or
	 * unreadable.
	 */
	private static Image crearImagen(String ruta) throws Exception {
		Image nueva = Image.getInstance(ruta);
		nueva.setAlignment(Element.ALIGN_CENTER);
		return nueva;
	}

	/**
	 * Builds one column per series, with a bold header row of names. Each series supplies its
	 * first size()-1 values. Shorter columns are padded with empty cells. Example: lists of 5 and
	 * 3 entries give max = 4 rows, and the second column is blank in rows 2 and 3.
	 */
	private static PdfPTable crearTablaDatos(ArrayList<Serie> series) {
		PdfPTable resp = new PdfPTable(series.size());
		resp.setHorizontalAlignment(Element.ALIGN_CENTER);

		int max = 0;

		for (Serie s : series) {
			Phrase p = new Phrase(s.getNombre()+"");
			p.getFont().setStyle(Font.BOLD);
			p.getFont().setSize(8);
			PdfPCell cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			resp.addCell(cell);

			if (s.getDatos().size() - 1 > max) max = s.getDatos().size() - 1; 
		}
		
		for (int i = 0; i < max; i++) {
			for (Serie s : series) {
				if (i < (s.getDatos().size() - 1)) {
					Phrase p = new Phrase(s.getDatos().get(i) + "");
					p.getFont().setSize(8);
					PdfPCell cell = new PdfPCell(p);
					cell.setHorizontalAlignment(Element.ALIGN_CENTER);
					resp.addCell(cell);
				} else {
					resp.addCell("");
				}
			}
		}

		return resp;
	}

	/**
	 * Two columns of label and value. Each String[] needs at least two entries. The first row's
	 * value is centred and the rest are right-aligned.
	 */
	private static PdfPTable crearTablaEstadisticas(ArrayList<String[]> estadisticas) {
		PdfPTable resp = new PdfPTable(2);

		for (int i = 0; i < estadisticas.size(); i++) {
			PdfPCell cell1 = new PdfPCell(new Phrase((estadisticas.get(i)[0] + "")));
			PdfPCell cell2 = new PdfPCell(new Phrase((estadisticas.get(i)[1] + "")));
			if (i == 0) cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
			else cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
			resp.addCell(cell1);
			resp.addCell(cell2);
		}

		return resp;
	}

	/**
	 * Puts the normalized histogram on the left and the cumulative one on the right. Both PNGs
	 * must already have been written by generarReporte.
	 */
	private static PdfPTable crearTablaImagenes() throws Exception {
		String home = System.getProperty("user.home");
		PdfPTable resp = new PdfPTable(2);
		resp.addCell(crearImagen(home + File.separator + "histnorm.png"));
		resp.addCell(crearImagen(home + File.separator + "histacum.png"));
		return resp;
	}

	/**
	 * Fills a fresh table model from the regression result, then copies it: a bold header row,
	 * followed by every row's values as text, all at 8 points and centred.
	 */
	private static PdfPTable crearTablaParams(ResultadoRegresion res) {
		ModeloTablaRegresiones2 modelo = new ModeloTablaRegresiones2();
		modelo.actualizar(res);
		PdfPTable resp = new PdfPTable(modelo.getColumnCount());

		for (int i = 0; i < modelo.getColumnCount(); i++) {
			Phrase p = new Phrase(modelo.getColumnName(i));
			p.getFont().setStyle(Font.BOLD);
			p.getFont().setSize(8);
			PdfPCell cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			resp.addCell(cell);
		}

		for (int i = 0; i < modelo.getRowCount(); i++) {
			for (int j = 0; j < modelo.getColumnCount(); j++) {
				Phrase p = new Phrase((modelo.getValueAt(i, j)) + "");
				p.getFont().setSize(8);
				PdfPCell cell = new PdfPCell(p);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				resp.addCell(cell);	
			}
		}
		return resp;
	}

	/**
	 * One column and two rows: the equation form, then the formatted R^2, both bold and centred.
	 */
	private static PdfPTable crearTablaRegresion(ResultadoRegresion res, boolean es) {
		PdfPTable resp = new PdfPTable(1);

		for (int i = 0; i < 2; i++) {
			String txt1 = (i == 0 ? (es ? "Forma de Ecuaci\ufffdn: " : "Equation Form: ") : "R^2: ");
			String txt2 = (i == 0 ? res.getFormaEcuacion() : res.getR2Formatted());
			Phrase p1 = new Phrase(txt1 + txt2);
			p1.getFont().setStyle(Font.BOLD);
			p1.getFont().setSize(8);
			PdfPCell cell1 = new PdfPCell(p1);
			cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
			resp.addCell(cell1);	
		}
		return resp;
	}

	private static PdfPTable[] crearTablasCorrelacion(PanelCorrelacion pcorr) {
		PdfPTable[] resp = new PdfPTable[2];
		resp[0] = new PdfPTable(1);
		resp[1] = new PdfPTable(1);

		// Reads four labels from the correlation panel. The first two (covariance, correlation) go
		// to table 0, the last two (equation, R^2) to table 1.
		for (int i = 0; i < 4; i++) {

			String txt = "";
			switch(i) {
			case 0:
				txt = pcorr.getLabCovarianza().getText();
				break;
			case 1:
				txt = pcorr.getLabCorrelacion().getText();
				break;
			case 2:
				txt = pcorr.getLabEcuacion().getText();
				break;
			case 3:
				txt = pcorr.getLabR2().getText();
				break;
			}

			Phrase p1 = new Phrase(txt);
			p1.getFont().setStyle(Font.BOLD);
			p1.getFont().setSize(8);
			PdfPCell cell1 = new PdfPCell(p1);
			cell1.setHorizontalAlignment(Element.ALIGN_CENTER);

			if (i == 0 || i == 1) resp[0].addCell(cell1);
			else resp[1].addCell(cell1);
		}
		return resp;
	}

	/**
	 * Every PCA table is built up front, including the transformed data, even when that table is
	 * not printed.
	 */
	private static PdfPTable[] crearTablasPCA(PanelPCA ppca) {
		PdfPTable[] resp = new PdfPTable[8];

		resp[0] = crearTablaDeModelo(ppca.getModeloMatrizCorrelaciones(), false, 0);
		resp[1] = crearTablaDeModelo(ppca.getModeloMatrizCovarianzas(), false, 0);
		resp[2] = crearTablaDeModelo(ppca.getModeloEigenvalores(), true, ppca.getNumExtraer());
		resp[3] = crearTablaDeModelo(ppca.getModeloEigenvectores(), true, ppca.getNumExtraer());
		resp[4] = crearTablaDeModelo(ppca.getModeloLoadingFactorsAntes(), true, 0);
		resp[5] = crearTablaDeModelo(ppca.getModeloLoadingFactorsDespues(), true, 0);
		resp[6] = crearTablaDeModelo(ppca.getModeloDatosTransformados(), true, 0);
		resp[7] = crearTablaDeModelo(ppca.getModeloBounds(), true, 0);

		return resp;
	}

	/**
	 * Copies any TableModel into a PdfPTable with a header row. The value shade is the count of
	 * leading data rows to highlight in yellow. With getNumExtraer() = 2, eigenvalue rows 0 and 1
	 * are highlighted, and 0 highlights nothing.
	 */
	private static PdfPTable crearTablaDeModelo(TableModel modelo, boolean boldTitles, int shade) {
		PdfPTable resp = new PdfPTable(modelo.getColumnCount());

		for (int i = 0; i < modelo.getColumnCount(); i++) {
			Phrase p = new Phrase(modelo.getColumnName(i));
			if (boldTitles) p.getFont().setStyle(Font.BOLD);
			p.getFont().setSize(8);
			PdfPCell cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			resp.addCell(cell);
		}

		for (int i = 0; i < modelo.getRowCount(); i++) {
			for (int j = 0; j < modelo.getColumnCount(); j++) {
				Phrase p = new Phrase((modelo.getValueAt(i, j)) + "");
				p.getFont().setSize(8);
				PdfPCell cell = new PdfPCell(p);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				if (i < shade) cell.setBackgroundColor(BaseColor.YELLOW);
				resp.addCell(cell);	
			}
		}
		return resp;
	}
	
	/**
	 * Column headers are bold. In data rows, columns from index 2 on are right-aligned, while the
	 * first two keep the default alignment.
	 */
	private static PdfPTable crearTablaGOF(ModeloTablaGOF modeloGOF) {
		PdfPTable resp = new PdfPTable(modeloGOF.getColumnCount());
		
		for (int k = 0; k < modeloGOF.getColumnCount(); k++) {
			Phrase p = new Phrase(modeloGOF.getColumnName(k) + "");
			p.getFont().setStyle(Font.BOLD);
			p.getFont().setSize(8);
			PdfPCell cell = new PdfPCell(p);
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			resp.addCell(cell);	
		}
		
		for (int i = 0; i < modeloGOF.getRowCount(); i++) {
			for (int j = 0; j < modeloGOF.getColumnCount(); j++) {
				Phrase p = new Phrase(modeloGOF.getValueAt(i, j) + "");
				p.getFont().setSize(8);
				PdfPCell cell = new PdfPCell(p);
				if (j > 1) cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				resp.addCell(cell);					
			}
		}
		return resp;
	}

	/**
	 * Section heading: centred, bold, 16 points, with small spacing before and after.
	 */
	private static Paragraph crearTitulo(String texto) {
		Paragraph resp = new Paragraph(texto);
		resp.setAlignment(Element.ALIGN_CENTER);
		resp.getFont().setStyle(Font.BOLD);
		resp.getFont().setSize(16);
		resp.setSpacingBefore(1);
		resp.setSpacingAfter(2);
		return resp;
	}
	
	/**
	 * Copies the bundled logo resource to the home directory in 4096-byte chunks until read
	 * returns -1. Both streams are closed by try-with-resources, even if the copy fails.
	 */
	private static void crearImagen2R(Frame principal) throws Exception {
		String home = System.getProperty("user.home");
		try (InputStream is = principal.getClass().getResourceAsStream("/data/2r_data.jpg");
				FileOutputStream fos = new FileOutputStream(new File(home, "2r_data.jpg"))) {
		int numRead=0;
		byte[] bytes = new byte[4096];
		while ((numRead = is.read(bytes)) != -1) { fos.write(bytes, 0, numRead); }
		}
	}

}
