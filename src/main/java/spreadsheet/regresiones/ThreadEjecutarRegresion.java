/*
 * Runs the regression update of a PanelRegresiones on its own thread: the constructor captures the
 * data columns, their names and the frame, and run passes them unchanged to actualizar.
 */
package spreadsheet.regresiones;

import java.util.ArrayList;

import javax.swing.JFrame;

import spreadsheet.interfaz.PanelRegresiones;

public class ThreadEjecutarRegresion extends Thread {
	
	private PanelRegresiones preg;
	private ArrayList<Double> datosX;
	private ArrayList<Double> datosY;
	private String nomX;
	private String nomY;
	private JFrame main;
	
	public ThreadEjecutarRegresion(JFrame main, PanelRegresiones preg, ArrayList<Double> datosX, ArrayList<Double> datosY, String nomX, String nomY) {
		this.main = main;
		this.preg = preg;
		this.datosX = datosX;
		this.datosY = datosY;
		this.nomX = nomX;
		this.nomY = nomY;
	}
	
	@Override
	public void run() {
		preg.actualizar(datosX,datosY,nomX,nomY,main);
	}
}
