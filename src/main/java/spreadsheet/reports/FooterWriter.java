package spreadsheet.reports;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import simulacion.interfaz.Idioma;

public class FooterWriter extends PdfPageEventHelper {

	private boolean es;

	public FooterWriter() {
		this.es = Idioma.isEs();
	}

	@Override
	public void onEndPage(PdfWriter writer, Document document) {
		String text;
		if (es) {
			text = "Copyright 2010, Example Labs. Todos los derechos reservados.";
		} else {
			text = "Copyright 2010, Example Labs. All rights reserved.";
		}
		PdfContentByte cb = writer.getDirectContent();
		// The x value is the horizontal centre of the text area. With A4 (595 wide) and 36-point
		// margins it is (559 - 36) / 2 + 36 = 297.5. The y value sits 10 points below the bottom
		// margin line.
		ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, new Phrase(text),
				(document.right() - document.left()) / 2 + document.leftMargin(), document.bottom() - 10, 0);
	}

}
