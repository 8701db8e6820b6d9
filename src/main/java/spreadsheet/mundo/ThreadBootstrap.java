package spreadsheet.mundo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.JOptionPane;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.PanelHistogramaAcumulado;
import simulacion.interfaz.PanelHistogramaNormalizado;
import simulacion.mundo.CalculadorEstadisticas;
import simulacion.mundo.WorkQueue;
import spreadsheet.interfaz.InterfazSpreadsheet;
import spreadsheet.interfaz.PanelResultados;

/**
 * Hilo que coordina las n muestras bootstrap de una serie y muestra la distribucion de sus medias
 */
public class ThreadBootstrap extends Thread
{
	/**
	 * Generador aleatorio compartido por todas las iteraciones
	 */
	public volatile Random r;
	
	/**
	 * Numero de muestras terminadas (lo incrementa IteracionBootstrap dentro de synchronized(resultados))
	 */
	public int k;
	
	private InterfazSpreadsheet principal;
	private ArrayList<Double> datos;
	private PanelHistogramaAcumulado pha;
	private PanelHistogramaNormalizado phn;
	private PanelResultados pr;
	private Serie s;
	
	/**
	 * Numero de muestras bootstrap
	 */
	private int n;
	
	private boolean es;
	
	public ThreadBootstrap(InterfazSpreadsheet principal, ArrayList<Double> datos, PanelHistogramaAcumulado pha,
			PanelHistogramaNormalizado phn, PanelResultados pr, Serie s, int n)
	{
		es = Idioma.isEs();
		this.principal = principal;
		this.datos = datos;
		this.pha = pha;
		this.phn = phn;
		this.pr = pr;
		this.s = s;
		this.n = n;
		k = 0;
	}
	
	@Override
	public void run()
	{
		r = new Random(System.currentTimeMillis());
		ArrayList<Double> resultados = new ArrayList<Double>(n);
		WorkQueue pool = new WorkQueue(Runtime.getRuntime().availableProcessors() + 1);
		for (int j = 0; j < n; j++)
			pool.execute(new IteracionBootstrap(this, datos, resultados));
		//Esperar a que terminen todas las muestras
		synchronized (resultados)
		{
			while (resultados.size() < n)
			{
				try {
					resultados.wait();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		pool.kill();
		//Se actualizan los histogramas y las estadisticas de las medias
		try {
			phn.actualizar(resultados);
			pha.actualizar(resultados);
		} catch (Exception e) {
			e.printStackTrace();
		}
		BigDecimal media = CalculadorEstadisticas.calcularMedia(resultados);
		pr.actualizar(s.getNombre(), "" + n, "" + media, "" + CalculadorEstadisticas.calcularVarianza(resultados),
				"" + CalculadorEstadisticas.calcularDesvEst(resultados), "" + CalculadorEstadisticas.calcularKurtosis(resultados, media),
				"" + CalculadorEstadisticas.calcularSkewness(resultados, media), resultados);
		JOptionPane.showMessageDialog(principal, es ? "El bootstrap se ha completado." : "The bootstrap has been completed.",
				es ? "Fin" : "End", JOptionPane.INFORMATION_MESSAGE);
	}
}
