package spreadsheet.mundo;

import java.util.ArrayList;

import simulacion.mundo.CalculadorEstadisticas;

/**
 * Esta clase define la labor que se desea realizar para cada muestra bootstrap
 */
public class IteracionBootstrap implements Runnable
{
	/**
	 * Los datos a remuestrear
	 */
	private ArrayList<Double> datos;
	
	/**
	 * Arreglo en el que se guardan los resultados de todas las iteraciones
	 */
	private ArrayList<Double> resultados;
	
	/**
	 * Hilo coordinador de todos los hilos Bootstrap
	 */
	private ThreadBootstrap padre;
	
	/**
	 * Construye una nueva iteración bootstrap
	 * @param padre Hilo padre sobre el cual se trabaja. padre != null
	 * @param datos Datos que se desean remuestrear. datos != null
	 * @param resultados Arreglo en el que se guardan los resulatdos de todas las iteraciones. resultados != null
	 */
	public IteracionBootstrap(ThreadBootstrap padre,  ArrayList<Double> datos, ArrayList<Double> resultados)
	{
		this.padre = padre;
		this.datos = datos;
		this.resultados = resultados;
	}

	/**
	 * Ejecuta la iteración
	 */
	@Override
	public void run()
	{
		ArrayList<Double> sample = new ArrayList<Double>();
		for (int i=0; i< datos.size(); i++)
		{	
			// nextDouble is in [0,1), so ind ranges over 0..size-1. This resamples with
			// replacement to the original size. An empty datos gives an empty sample.
			int ind = (int) (datos.size() * padre.r.nextDouble());
			sample.add(datos.get(ind));
		}
		double res = CalculadorEstadisticas.calcularMedia(sample).doubleValue();
		// Locking resultados makes the counter increment, the add and the wake-up happen together.
		// Threads waiting on resultados see k and the list size agree after each result.
		synchronized(resultados)
		{
			padre.k++;
			resultados.add(res);
			resultados.notifyAll();
		}
	}
}
