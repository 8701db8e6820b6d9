/*
 * Performs the same export as the Swing table version, but for JXTable instances. write handles
 * the notice, the save dialog and the result messages, and writeAux lays the tables out one below
 * another on the single sheet of a new .xlsx workbook built with Apache POI before saving it.
 * Errors while writing show an error dialog instead of reaching the caller. The dialog language is
 * taken from Idioma once, when the exporter is created.
 */
package simulacion.mundo;

import simulacion.interfaz.Idioma;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import net.sf.xframe.swing.JXTable;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelExportJX {
	
	// -----------------------------------------------------------------
	// Atributos
	// -----------------------------------------------------------------
	
	private ArrayList<JXTable> tables;
	private boolean writeHeader;
	private boolean es;
	
	// -----------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------
	
	public ExcelExportJX(ArrayList<JXTable> tables) {
		this.tables = tables;
		es = Idioma.isEs();
		// Headers are written unless the two-argument constructor turns them off.
		writeHeader = true;
	}
	
	public ExcelExportJX(ArrayList<JXTable> tables, boolean writeHeader) {
		this.tables = tables;
		es = Idioma.isEs();			
		this.writeHeader = writeHeader;
	}
	
	// -----------------------------------------------------------------
	// Métodos
	// -----------------------------------------------------------------
	
	public void write(){
		// This notice is modal; the save dialog appears after it is closed and accepts only
		// directories and names ending in .xlsx.
		JOptionPane.showMessageDialog(null, es?"Seleccione el archivo de salida":"Select the output file", es?"Archivo de Salida":"Output File", JOptionPane.INFORMATION_MESSAGE);

		JFileChooser fc = new JFileChooser();
		fc.setAcceptAllFileFilterUsed(false);
		fc.setFileFilter(new FileFilter(){
			@Override
			public boolean accept(File path)
	        { 
	            if (path.isDirectory() || path.getAbsolutePath().endsWith(".xlsx"))
	                return true;
	            else
	                return false;
	        }
			@Override
	        public String getDescription()
	        {
	            return "Excel files (*.xlsx)";
	        }
		});
		int resp = fc.showSaveDialog(null);
		if(resp == JFileChooser.APPROVE_OPTION){
			File archivo = fc.getSelectedFile();
			String name = archivo.getName();
			// Only names without any dot get the extension: "tabla" becomes "tabla.xlsx", while
			// "tabla.v2" stays unchanged.
			if(name.indexOf('.') == -1) {
				name = name+".xlsx";
				archivo = new File(archivo.getParentFile(), name);
			}
			// Directories are refused with a message; existing files are replaced with no
			// confirmation.
			if(archivo.exists() && archivo.isDirectory())
				JOptionPane.showMessageDialog(null, es?"No se puede sobre-escribir un directorio como si fuera un archivo":"Cannot overwrite a directory as if it were a file", "Error", JOptionPane.ERROR_MESSAGE);
			else {
				try {
					writeAux(archivo);
					JOptionPane.showMessageDialog(null, es?"Datos exportados en forma satisfactoria":"Data exported successfully", es?"Resultado":"Result", JOptionPane.INFORMATION_MESSAGE);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(null, es?"Error exportando a Excel":"Error exporting to Excel", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
	
	private void writeAux(File file) throws Exception {
		// Each table contributes its header row when enabled, its data rows, and one blank row,
		// all on one sheet. Headed tables of 2 and 4 rows fill rows 0-2 and 4-8, with row 3 left
		// empty.
		Workbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet();
		int row = 0;
		for(int i = 0; i < tables.size(); i++) {
			JXTable actual = tables.get(i);
			if(writeHeader) {
				Row primeraFila = sheet.createRow(row);
				for(int j = 0; j < actual.getColumnCount(); j++) {
					Object val = actual.getColumnName(j);
					// Column names that parse as doubles are stored as numbers, and the rest as
					// text.
					if(val instanceof Double)
						primeraFila.createCell(j).setCellValue((Double)val);
					else if(val instanceof Integer)
						primeraFila.createCell(j).setCellValue((Integer)val);
					else if(val instanceof String){
						try {
							double d = Double.parseDouble((String)val);
							primeraFila.createCell(j).setCellValue(d);
						}catch(Exception e) {
							primeraFila.createCell(j).setCellValue(""+val);
						}
					} else
						primeraFila.createCell(j).setCellValue(""+val);
				}
				row++;
			}
			for(int k = 0; k < actual.getRowCount(); k++) {
				Row filaActual = sheet.createRow(row);
				for(int h = 0; h < actual.getColumnCount(); h++) {
					Object val = actual.getValueAt(k, h);
					// The cell type follows the value: Double and Integer become numbers, numeric
					// strings are parsed to doubles, and other objects go through string
					// concatenation, which writes a null value as "null".
					if(val instanceof Double)
						filaActual.createCell(h).setCellValue((Double)val);
					else if(val instanceof Integer)
						filaActual.createCell(h).setCellValue((Integer)val);
					else if(val instanceof String){
						try {
							double d = Double.parseDouble((String)val);
							filaActual.createCell(h).setCellValue(d);
						}catch(Exception e) {
							filaActual.createCell(h).setCellValue(""+val);
						}
					} else
						filaActual.createCell(h).setCellValue(""+val);
				}
				row++;
			}
			// Fila vacia entre tablas
			row++;
		}
		FileOutputStream fileOut = new FileOutputStream(file);
		// The stream is closed in finally whether or not the workbook write succeeds; a failure
		// still reaches the catch in write.
		try {
			wb.write(fileOut);
		} finally {
			fileOut.close();
		}
	}
}
