/*
 * Builds an A4 PDF analysis report with a title, logo, creation date, equation, optional variable
 * and correlation tables, a statistics table, and three charts when the panel holds a beta value.
 * The logo and charts are first written as fixed-name files in user.home and then read back by
 * path. After the document closes, those files are removed, and the same cleanup runs on failure
 * before the exception propagates. A footer helper registered on the writer stamps each page.
 */
package rel.reports;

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

import javax.swing.JFrame;

import rel.interfaz.PanelResultados;

import simulacion.interfaz.Idioma;
import simulacion.mundo.MundoSimulacion;
import simulacion.mundo.Variable;


public class PDFReporter{



	/**
	 * Writes the report to ruta. Temporary images in user.home are deleted on success and on
	 * failure. Any error is printed and rethrown.
	 */
	public static void generarReporte(JFrame principal, String ruta, MundoSimulacion mundo, PanelResultados pr) throws Exception{

		// Every temporary image lives under this directory, addressed by fixed file names.
		String home = System.getProperty("user.home");

		Document document = null;
		FileOutputStream salida = null;

		try{

			boolean es = Idioma.isEs();

			// The logo must already be on disk before crearImagen reads it below.
			crearImagen2R(principal);

			document = new Document(PageSize.A4);

			salida = new FileOutputStream(ruta);
			PdfWriter writer = PdfWriter.getInstance(document, salida);
			// The footer handler is registered before the document opens, so every page end
			// triggers it.
			writer.setPageEvent(new FooterWriter());

			document.open();

			document.addTitle(es?"Reporte de An\ufffdlisis":"Analysis Report");

			Paragraph titulo = new Paragraph(es?"Reporte de An\ufffdlisis":"Analysis Report");
			titulo.setAlignment(Element.ALIGN_CENTER);
			titulo.getFont().setStyle(Font.BOLD);
			titulo.getFont().setSize(20);

			document.add(titulo);    	

			document.add(crearImagen(home+File.separator+"2r_rel.jpg"));

			// java.sql.Date prints as yyyy-mm-dd, which matches the label.
			document.add(crearTitulo((es?"Fecha de Creaci\ufffdn (YYYY-MM-DD): ":"Date Created (YYYY-MM-DD): ")+new Date(System.currentTimeMillis())));
			document.add(crearTitulo((es?"Ecuaci\ufffdn: ":"Equation: ")+mundo.darEcuacion()));

			if (mundo.darVariables().size()>0){

				document.add(crearTitulo("Variables"));
				document.add(crearTablaVariables(mundo));

			}

			if (mundo.getRowCount()>0){

				document.add(crearTitulo(es?"Coeficientes de Correlaci\ufffdn":"Correlation Coefficients"));
				document.add(crearTablaCorrelaciones(mundo));

			}

			document.add(crearTitulo(es?"Resultados":"Results"));
			document.add(crearTablaResultados(pr.darEstadisticas()));

			
			// The same beta check guards deletion, so only chart files that were created are
			// removed.
			if (!pr.getBeta().equals("")){
			
			pr.crearImagen1(home+File.separator+"1.png");
			pr.crearImagen2(home+File.separator+"2.png");
			pr.crearImagen3(home+File.separator+"3.png");

			document.add(crearImagen(home+File.separator+"1.png"));
			document.add(crearImagen(home+File.separator+"2.png"));
			document.add(crearImagen(home+File.separator+"3.png"));

			}

			document.close();


			File f = new File(home+File.separator+"2r_rel.jpg");
			f.delete();
			
			if (!pr.getBeta().equals("")){

			f = new File(home+File.separator+"1.png");
			f.delete();
			f = new File(home+File.separator+"2.png");
			f.delete();
			f = new File(home+File.separator+"3.png");
			f.delete();
			
			}

		}catch(Exception e){


			e.printStackTrace();

			// Close errors are swallowed, so the exception that gets rethrown is the original
			// failure.
			if (document != null)
				try{ document.close(); }catch(Exception ex){}
			if (salida != null)
				try{ salida.close(); }catch(Exception ex){}

			File f = new File(home+File.separator+"2r_rel.jpg");
			f.delete();
			
			if (!pr.getBeta().equals("")){

			f = new File(home+File.separator+"1.png");
			f.delete();
			f = new File(home+File.separator+"2.png");
			f.delete();
			f = new File(home+File.separator+"3.png");
			f.delete();
			
			}
			
			throw e;

		}

	}

	/**
	 * Loads an image from a file path and centres it on the page.
	 */
	private static Image crearImagen(String ruta) throws Exception{

		Image nueva = Image.getInstance(ruta);

		nueva.setAlignment(Element.ALIGN_CENTER);

		return nueva;

	}

	/**
	 * One column with one row per variable, using the variable's string form.
	 */
	private static PdfPTable crearTablaVariables(MundoSimulacion mundo){

		PdfPTable resp = new PdfPTable(1);
		resp.setHorizontalAlignment(Element.ALIGN_CENTER);

		ArrayList<Variable> vars = mundo.darVariables();

		for (Variable v:vars){

			PdfPCell cell = new PdfPCell(new Phrase(v+""));
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			resp.addCell(cell);

		}

		return resp;

	}


	/**
	 * Cells fill row by row, so a 2 × 3 model yields six cells that form the same grid.
	 */
	private static PdfPTable crearTablaCorrelaciones(MundoSimulacion mundo){

		PdfPTable resp = new PdfPTable(mundo.getColumnCount());
		resp.setHorizontalAlignment(Element.ALIGN_CENTER);

		for (int i=0;i<mundo.getRowCount();i++)
			for (int j=0;j<mundo.getColumnCount();j++){

				PdfPCell cell = new PdfPCell(new Phrase(mundo.getValueAt(i, j)+""));
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				resp.addCell(cell);

			}

		return resp;

	}


	/**
	 * Label and value columns. The first row's value is centred like a header, and the rest are
	 * right-aligned, so each array needs at least two entries.
	 */
	private static PdfPTable crearTablaResultados(ArrayList<String[]> estadisticas){

		PdfPTable resp = new PdfPTable(2);

		for (int i=0;i<estadisticas.size();i++){

			PdfPCell cell1 = new PdfPCell(new Phrase(estadisticas.get(i)[0]+""));
			PdfPCell cell2 = new PdfPCell(new Phrase(estadisticas.get(i)[1]+""));

			if (i==0)
				cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
			else
				cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);

			resp.addCell(cell1);
			resp.addCell(cell2);

		}

		return resp;

	}

	/**
	 * Section heading: centred, bold, 16 points, with a little space above and below.
	 */
	private static Paragraph crearTitulo(String texto){

		Paragraph resp = new Paragraph(texto);

		resp.setAlignment(Element.ALIGN_CENTER);
		resp.getFont().setStyle(Font.BOLD);
		resp.getFont().setSize(16);
		resp.setSpacingBefore(1);
		resp.setSpacingAfter(2);

		return resp;

	}

	/**
	 * Copies the bundled logo resource into user.home. If the resource is absent,
	 * getResourceAsStream yields null and read throws, which ends the report.
	 */
	private static void crearImagen2R(Frame principal) throws Exception{

		String home = System.getProperty("user.home");		

		try (InputStream is = principal.getClass().getResourceAsStream("/data/2r_rel.jpg");
				FileOutputStream fos = new FileOutputStream(new File(home, "2r_rel.jpg"))){

		int numRead = 0;
		byte[] bytes = new byte[4096];

		// Only numRead bytes are written each time, because the last chunk may fill only part of
		// the buffer.
		while ((numRead = is.read(bytes)) != -1)
			fos.write(bytes, 0, numRead);

		}

	}

}
