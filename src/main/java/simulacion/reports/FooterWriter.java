package simulacion.reports;

import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import simulacion.interfaz.Idioma;

public class FooterWriter extends PdfPageEventHelper
{
    /**
     * Captured in the constructor, so a language change after this writer is built does not affect
     * the footer.
     */
    private boolean es;

    public FooterWriter( )
    {
        this.es = Idioma.isEs( );
    }

    public void onEndPage( PdfWriter writer, Document document )
    {
        String text;
        if( es )
            text = "Copyright 2010, Acme Labs. Todos los derechos reservados.";
        else
            text = "Copyright 2010, Acme Labs. All rights reserved.";
        PdfContentByte cb = writer.getDirectContent( );
        // The x value is half the text width plus the left margin. With A4 (595 wide) and 36-point
        // margins: (559 - 36) / 2 + 36 = 297.5, the page center. The y value puts the baseline 10
        // points below the bottom margin.
        ColumnText.showTextAligned( cb, Element.ALIGN_CENTER, new Phrase( text ), ( document.right( ) - document.left( ) ) / 2 + document.leftMargin( ), document.bottom( ) - 10, 0 );
    }
}
