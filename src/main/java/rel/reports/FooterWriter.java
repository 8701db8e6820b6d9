package rel.reports;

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
	
	public FooterWriter(){
		// The language is read once, so all pages match.
		es = Idioma.isEs();
	}
	
	@Override
	public void onEndPage(final PdfWriter writer, Document document) {

		String text;
		if (es)
			text = "Copyright 2010, Northwind Labs. Todos los derechos reservados.";
		else
			text = "Copyright 2010, Northwind Labs. All rights reserved.";

		PdfContentByte cb = writer.getDirectContent();

		// x is half the content width plus the left margin. On A4 with 36-point margins that is
		// (559 - 36) / 2 + 36 = 297.5. y sits 10 points under the bottom margin.
		ColumnText.showTextAligned(cb, Element.ALIGN_CENTER, new Phrase(text), (document.right() - document.left()) / 2 + document.leftMargin(), document.bottom() - 10, 0);

	}

}
