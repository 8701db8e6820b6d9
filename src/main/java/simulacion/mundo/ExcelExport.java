/*
 * Exports a list of Swing tables into one sheet of a new .xlsx workbook using Apache POI. write
 * drives the user dialogs and picks the target file, then calls writeAux, which stacks the tables
 * top to bottom and saves the workbook. Any exception from writing is reported in an error dialog
 * instead of being thrown. The language of the dialog text is fixed at construction.
 */
package simulacion.mundo;

import simulacion.interfaz.Idioma;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.filechooser.FileFilter;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelExport {
	
	// -----------------------------------------------------------------
	// Atributos
	// -----------------------------------------------------------------
	
	private ArrayList<JTable> tables;
	private boolean writeHeader;
	private boolean es;
	
	// -----------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------
	
	public ExcelExport(ArrayList<JTable> tables) {
		this.tables = tables;
		es = Idioma.isEs();
		// The one-argument constructor always includes column headers.
		writeHeader = true;
	}
	
	public ExcelExport(ArrayList<JTable> tables, boolean writeHeader) {
		this.tables = tables;
		es = Idioma.isEs();
		this.writeHeader = writeHeader;
	}
	
	// -----------------------------------------------------------------
	// Métodos
	// -----------------------------------------------------------------
	
	public void write(){
		// The notice is modal, so the chooser opens only after the user dismisses it; the chooser
		// then lists only directories and .xlsx files.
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
			// A name with no dot gets .xlsx appended, so "datos" becomes "datos.xlsx"; a name that
			// already has a dot, such as "datos.csv", is kept as typed.
			if(name.indexOf('.') == -1) {
				name = name+".xlsx";
				archivo = new File(archivo.getParentFile(), name);
			}
			// An existing directory is refused; an existing regular file is overwritten without
			// asking.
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
		// Tables go one after another on the default sheet: an optional header row, one row per
		// table row, then a skipped row. With headers, two tables of three rows use rows 0-3 and
		// 5-8, leaving row 4 empty.
		Workbook wb = new XSSFWorkbook();
		Sheet sheet = wb.createSheet();
		int row = 0;
		for(int i = 0; i < tables.size(); i++) {
			JTable actual = tables.get(i);
			if(writeHeader) {
				Row primeraFila = sheet.createRow(row);
				for(int j = 0; j < actual.getColumnCount(); j++) {
					Object val = actual.getColumnName(j);
					// Header names that parse as numbers become numeric cells; other names become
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
					// Double and Integer values are written as numbers, strings that parse as
					// doubles are written as numbers too, and anything else is written in its
					// string form, so a null cell becomes the text "null".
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
		// Closing in finally releases the file even when writing fails; the exception still
		// propagates to write, which shows the error dialog.
		try {
			wb.write(fileOut);
		} finally {
			fileOut.close();
		}
	}
}
