package net.torsavik;

import java.awt.Component;
import java.awt.Dimension;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.PanelHistogramaAcumulado;
import simulacion.interfaz.PanelHistogramaNormalizado;
import simulacion.mundo.CalculadorEstadisticas;

import spreadsheet.interfaz.PanelResultados;

/**
 * Dialogo genérico para la visualización de histogramas
 */
public class DialogoHistogramas extends JDialog 
{

	/**
	 * Constante para la serialización
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Indica si los textos se muestran en español
	 */
	private boolean es = Idioma.isEs();

	/**
	 * Crea un nuevo dialogo con la información indicada
	 * @param data Datos para el histograma
	 * @param name Nombre para el dataset
	 * @param app Ventana principal
	 */
	public DialogoHistogramas(ArrayList<Double> data, String name, Component app) 
	{
	    this.setResizable(false);
	    this.setTitle(name);
	    this.setModal(true);
	    this.setSize(new Dimension(600,620));
		this.setPreferredSize(new Dimension(600,620));
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		// The two histogram panels reference each other: phn receives pha in its constructor, and
		// pha receives phn through setPhn.
		final PanelHistogramaAcumulado pha = new PanelHistogramaAcumulado();
		final PanelHistogramaNormalizado phn = new PanelHistogramaNormalizado(pha);
		pha.setPhn(phn);
		PanelResultados pr = new PanelResultados();
		pha.actualizar(data);
		phn.actualizar(data);
		
		// The mean is computed once and passed to both the kurtosis and the skewness calculations.
		BigDecimal promedio = CalculadorEstadisticas.calcularMedia(data);
		// Every statistic is passed as text through string concatenation, along with the raw data.
		pr.actualizar(name, data.size()+"", promedio+"", CalculadorEstadisticas.calcularVarianza(data)+"", CalculadorEstadisticas.calcularDesvEst(data)+"", CalculadorEstadisticas.calcularKurtosis(data,promedio)+"", CalculadorEstadisticas.calcularSkewness(data,promedio)+"",data  );
		
		JTabbedPane tabbedPane = new JTabbedPane();
		// Tab order is normalized histogram, then cumulative histogram, then statistics.
		tabbedPane.add(phn,es ? "Hist. Norm." : "Norm. Hist.",0);
		tabbedPane.add(pha,es ? "Hist. Acum." : "Cum. Hist.",1);
		tabbedPane.add(pr, es  ? "Estad\ufffdsticas" : "Statistics",2);
		
		add(tabbedPane);
		
		this.setLocationRelativeTo(app);
	}

}
