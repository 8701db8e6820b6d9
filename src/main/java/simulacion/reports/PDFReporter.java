/*
 * Builds a PDF simulation report in Spanish or English. The five chart panels first write their
 * images to fixed file names in the user's home directory, and a bundled header image is copied
 * there too. Then an A4 document is filled with a title, the header image, the date and equation,
 * the variable and correlation tables when present, the statistics and the box plot. When the
 * distributions are known, landscape pages follow with a 2x2 chart grid and a goodness-of-fit
 * table. The temporary images are deleted whether the build succeeds or fails, and any exception
 * is rethrown.
 */
package simulacion.reports;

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

import simulacion.interfaz.Idioma;
import simulacion.interfaz.ModeloTablaGOF;
import simulacion.interfaz.PanelConvergenciaDesvEst;
import simulacion.interfaz.PanelConvergenciaMedia;
import simulacion.interfaz.PanelHistogramaAcumulado;
import simulacion.interfaz.PanelHistogramaNormalizado;
import simulacion.interfaz.PanelResultados;
import simulacion.mundo.MundoSimulacion;
import simulacion.mundo.Variable;

public class PDFReporter
{
    /**
     * All images must exist on disk before the document reads them, so every crearImagen call on a
     * panel comes before the first document.add.
     */
    public static void generarReporte( JFrame principal, String ruta, MundoSimulacion mundo, PanelHistogramaAcumulado pha, PanelHistogramaNormalizado phn, PanelConvergenciaDesvEst pcd, PanelConvergenciaMedia pcm, PanelResultados pr ) throws Exception
    {
        String home = System.getProperty( "user.home" );
        FileOutputStream salida = null;
        try{

            boolean es = Idioma.isEs( );
            
            // These file names are also used by crearImagen, crearTablaImagenes and both cleanup
            // blocks, so any rename must be made in all of those places.
            pha.crearImagen( home + File.separator + "histacum.png" );
            phn.crearImagen(home + File.separator + "histnorm.png" );
            pcd.crearImagen( home + File.separator + "convdesv.png" );
            pcm.crearImagen( home + File.separator + "convm.png" );
            pr.crearImagen( home + File.separator + "bwhisker.png" );
            // Copies the header picture out of the classpath into home, so it can be loaded by
            // path like the chart images.
            crearImagen2R( principal);
            
            Document document = new Document( PageSize.A4 );
            salida = new FileOutputStream( ruta );
            PdfWriter writer = PdfWriter.getInstance( document, salida );
            // Registered before any content is added, so onEndPage runs for every page.
            writer.setPageEvent( new FooterWriter( ) );
            document.open( );
            
            document.addTitle( es?"Reporte de Simulaci\ufffdn":"Simulation Report");

            Paragraph titulo = new Paragraph( es?"Reporte de Simulaci\ufffdn":"Simulation Report" );
            titulo.setAlignment( Paragraph.ALIGN_CENTER );
            titulo.getFont( ).setStyle( Font.BOLD );
            titulo.getFont( ).setSize( 20 );
            document.add( titulo );

            document.add(crearImagen(home + File.separator + "2r_sim.jpg" ) );
            // java.sql.Date prints as year-month-day, which matches the format shown in the label.
            document.add(crearTitulo( (es?"Fecha de Creaci\ufffdn (YYYY-MM-DD): ":"Date Created (YYYY-MM-DD): ") + ( new Date( System.currentTimeMillis( ) ) ) ) );
            document.add(crearTitulo( (es?"Ecuaci\ufffdn: ":"Equation: ") + mundo.darEcuacion( ) ) );
            // The variable heading and table appear only when there is at least one variable.
            if( mundo.darVariables( ).size( ) > 0 )
            {
                document.add(crearTitulo( "Variables" ) );
                document.add( crearTablaVariables( mundo ) );
            }
            // The correlation section needs both known distributions and at least one row in the
            // table model.
            if(pr.knownDistributions() && mundo.getRowCount() > 0)
            {
                document.add(crearTitulo((es?"Coeficientes de Correlaci\ufffdn":"Correlation Coefficients")));
                document.add(crearTablaCorrelaciones( mundo ));
            }
            document.add(crearTitulo( (es?"Estad\ufffdsticas":"Statistics") ) );
            document.add( crearTablaEstadisticas( pr.darEstadisticas( ) ) );
            document.add(crearImagen(home + File.separator + "bwhisker.png" ) );
            if(pr.knownDistributions())
            {
                // The box-plot page is closed before the size changes, so only the pages that
                // follow are landscape.
                document.newPage( );
                document.setPageSize( PageSize.A4.rotate( ) );
                document.newPage( );
                document.add(crearTablaImagenes( ) );
                ModeloTablaGOF modeloGOF = pha.darModeloGOF( );
                // The fit page is added only when the model has rows. An empty model would give a
                // table with a header row alone.
                if( modeloGOF.getRowCount( ) > 0 )
                {
                    document.newPage( );
                    if( es )
                        document.add(crearTitulo( "Estad\ufffdsticas de Ajuste" ) );
                    else
                        document.add(crearTitulo( "Goodness of Fit Statistics" ) );
                    document.add(crearTablaGOF( modeloGOF ) );
                }
            }
            document.close( );

            // Cleanup runs only after close(), because the document reads the image files while it
            // is being built. The results of delete() are ignored.
            File f = new File(home + File.separator + "histacum.png" );
            f.delete();
            f = new File(home + File.separator + "histnorm.png" );
            f.delete();
            f = new File(home + File.separator + "convdesv.png" );
            f.delete();
            f = new File(home + File.separator + "convm.png" );
            f.delete();
            f = new File(home + File.separator + "bwhisker.png" );
            f.delete();
            f = new File(home + File.separator + "2r_sim.jpg" );
            f.delete();
        }
        catch( Exception e )
        {
            e.printStackTrace( );
            // The document is left unclosed on this path, so the output stream is closed here
            // directly. Close errors are swallowed, so the original exception still reaches the
            // caller.
            if( salida != null )
            {
                try { salida.close( ); } catch( Exception ex ) { }
            }
            File f = new File(home + File.separator + "histacum.png" );
            f.delete();
            f = new File(home + File.separator + "histnorm.png" );
            f.delete();
            f = new File(home + File.separator + "convdesv.png" );
            f.delete();
            f = new File(home + File.separator + "convm.png" );
            f.delete();
            f = new File(home + File.separator + "bwhisker.png" );
            f.delete();
            f = new File(home + File.separator + "2r_sim.jpg" );
            f.delete();            
            // Callers get the original exception. Its trace is also printed above.
            throw e;
        }        
    }

    /**
     * Image.getInstance reads the file at once and throws if it is missing or unreadable. The
     * image is centered on the page.
     */
    private static Image crearImagen( String ruta ) throws Exception
    {
        Image nueva = Image.getInstance( ruta );
        nueva.setAlignment( Image.ALIGN_CENTER );
        return nueva;
    }

    /**
     * One centered cell per variable, with the text taken from each Variable's toString.
     */
    private static PdfPTable crearTablaVariables( MundoSimulacion mundo )
    {
        PdfPTable resp = new PdfPTable( 1 );
        resp.setHorizontalAlignment( Element.ALIGN_CENTER );
        ArrayList<Variable> vars = mundo.darVariables( );
        for( Variable v : vars )
        {
            PdfPCell cell = new PdfPCell( new Phrase( v + "" ) );
            cell.setHorizontalAlignment( Element.ALIGN_CENTER );
            resp.addCell( cell );
        }
        return resp;
    }

    /**
     * Matches the shape of the world's table model. Cells are added row by row, and PdfPTable
     * wraps after getColumnCount cells, so 3 columns and 2 rows give 6 cells in two rows.
     */
    private static PdfPTable crearTablaCorrelaciones( MundoSimulacion mundo )
    {
        PdfPTable resp = new PdfPTable( mundo.getColumnCount( ) );
        resp.setHorizontalAlignment( Element.ALIGN_CENTER );
        for( int i = 0; i < mundo.getRowCount( ); i++ )
            for( int j = 0; j < mundo.getColumnCount( ); j++ )
            {
                PdfPCell cell = new PdfPCell( new Phrase( mundo.getValueAt( i, j ) + "" ) );
                cell.setHorizontalAlignment( Element.ALIGN_CENTER );
                resp.addCell( cell );
            }
        return resp;
    }

    /**
     * Each entry holds a label and a value and needs at least two elements. The first row's value
     * is centered like a header. Every later value is right-aligned, so the numbers line up.
     */
    private static PdfPTable crearTablaEstadisticas( ArrayList<String[ ]> estadisticas )
    {
        PdfPTable resp = new PdfPTable( 2 );
        for( int i = 0; i < estadisticas.size( ); i++ )
        {
            PdfPCell cell1 = new PdfPCell( new Phrase( estadisticas.get( i )[ 0 ] + "" ) );
            PdfPCell cell2 = new PdfPCell( new Phrase( estadisticas.get( i )[ 1 ] + "" ) );
            if( i == 0 )
                cell2.setHorizontalAlignment( Element.ALIGN_CENTER );
            else cell2.setHorizontalAlignment( Element.ALIGN_RIGHT );
            resp.addCell( cell1 );
            resp.addCell( cell2 );
        }
        return resp;
    }

    /**
     * The grid has mean convergence and standard-deviation convergence on the top row, and the
     * normalized and cumulative histograms below. It reads the files written by generarReporte, so
     * it works only before cleanup.
     */
    private static PdfPTable crearTablaImagenes( ) throws Exception
    {
        String home = System.getProperty( "user.home" );
        PdfPTable resp = new PdfPTable( 2 );
        resp.addCell(crearImagen(home + File.separator + "convm.png" ) );
        resp.addCell(crearImagen(home + File.separator + "convdesv.png" ) );
        resp.addCell(crearImagen(home + File.separator + "histnorm.png" ) );
        resp.addCell(crearImagen(home + File.separator + "histacum.png" ) );
        return resp;
    }

    /**
     * The first row holds the column names, bold at size 8. The data rows follow at size 8,
     * left-aligned in the first two columns and right-aligned from the third column on.
     */
    private static PdfPTable crearTablaGOF( ModeloTablaGOF modeloGOF )
    {
        PdfPTable resp = new PdfPTable( modeloGOF.getColumnCount( ) );
        for( int k = 0; k < modeloGOF.getColumnCount( ); k++ )
        {
            Phrase p = new Phrase( modeloGOF.getColumnName( k ) + "" );
            p.getFont( ).setStyle( Font.BOLD );
            p.getFont( ).setSize( 8 );
            PdfPCell cell = new PdfPCell( p );
            cell.setHorizontalAlignment( Element.ALIGN_CENTER );
            resp.addCell( cell );
        }
        for( int i = 0; i < modeloGOF.getRowCount( ); i++ )
        {
            for( int j = 0; j < modeloGOF.getColumnCount( ); j++ )
            {
                Phrase p = new Phrase( modeloGOF.getValueAt( i, j ) + "" );
                p.getFont( ).setSize( 8 );
                PdfPCell cell = new PdfPCell( p );
                if( j > 1 )
                    cell.setHorizontalAlignment( Element.ALIGN_RIGHT );
                resp.addCell( cell );
            }
        }
        return resp;
    }

    /**
     * Shared heading style: centered, bold, 16 points, with small spacing above and below.
     */
    private static Paragraph crearTitulo( String texto )
    {
        Paragraph resp = new Paragraph( texto );
        resp.setAlignment( Paragraph.ALIGN_CENTER );
        resp.getFont( ).setStyle( Font.BOLD );
        resp.getFont( ).setSize( 16 );
        resp.setSpacingBefore( 1 );
        resp.setSpacingAfter( 2 );
        return resp;
    }

    /**
     * Copies the classpath resource /data/2r_sim.jpg into home as 2r_sim.jpg, overwriting any
     * earlier copy.
     */
    private static void crearImagen2R(Frame principal ) throws Exception {
        String home = System.getProperty( "user.home" );
        InputStream is = principal.getClass().getResourceAsStream("/data/2r_sim.jpg");
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream( new File(home, "2r_sim.jpg" ));
            int numRead=0;
            byte bytes[] = new byte[4096];
            // read returns -1 at end of stream. Only numRead bytes are written, since the last
            // chunk is usually shorter than 4096.
            while( (numRead = is.read(bytes) ) != -1)
            {
                fos.write(bytes,0,numRead);
            }
        }
        finally
        {
            // The nested finally closes the input stream even when closing the output stream
            // throws.
            try
            {
                if( fos != null )
                    fos.close();
            }
            finally
            {
                if( is != null )
                    is.close();
            }
        }
    }
}
