package spreadsheet.interfaz;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import simulacion.interfaz.Idioma;

/**
 * Dendrograma de un agrupamiento jerárquico aglomerativo con enlace promedio (UPGMA): la
 * distancia entre dos clusters es el promedio de las distancias entre sus puntos.
 */
public class Dendrograma extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Alto de cada fila (punto) del dibujo
	 */
	private static final int FILA = 20;

	/**
	 * Ancho de la zona del árbol
	 */
	private static final int ANCHO = 400;

	/**
	 * Los puntos distintos, en orden de aparición en el archivo
	 */
	private ArrayList<String> etiquetas = new ArrayList<String>();

	/**
	 * Las uniones, en orden (ver agrupar)
	 */
	private double[][] uniones;

	/**
	 * Lee el archivo de distancias que escribe ClusteringDialog y muestra el dendrograma en una
	 * ventana no modal.
	 * @param f una línea "item1 item2 distancia" por par de puntos; puede estar vacío (un punto)
	 */
	public static void run(File f) throws Exception
	{
		Dendrograma d = new Dendrograma();
		d.uniones = agrupar(Files.readAllLines(f.toPath()), d.etiquetas);
		d.setBackground(Color.WHITE);
		d.setPreferredSize(new Dimension(ANCHO + 400, FILA * (d.etiquetas.size() + 3)));
		JFrame frame = new JFrame(Idioma.isEs() ? "Dendrograma" : "Dendrogram");
		frame.setIconImage(new ImageIcon(Dendrograma.class.getResource("/data/icon.png")).getImage());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(d));
		frame.setSize(850, 600);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Agrupa los puntos de las líneas del archivo, uniendo en cada paso los dos clusters más
	 * cercanos (enlace promedio; en un empate, el primer par encontrado).
	 * @param lineas "item1 item2 distancia"; los nombres pueden tener espacios, así que la
	 * distancia va tras el último espacio y los items se separan en ") ("
	 * @param etiquetas se llena con los n puntos distintos, en orden de aparición
	 * @return n-1 filas {a, b, distancia}: los índices menores que n son puntos y el índice n+k es
	 * la unión de la fila k
	 */
	static double[][] agrupar(List<String> lineas, List<String> etiquetas)
	{
		ArrayList<String[]> pares = new ArrayList<String[]>();
		for (String linea : lineas)
		{
			if (linea.trim().isEmpty())
				continue;
			int e = linea.lastIndexOf(' ');
			int p = linea.indexOf(") (");
			String[] par = {linea.substring(0, p + 1), linea.substring(p + 2, e), linea.substring(e + 1)};
			for (int i = 0; i < 2; i++)
				if (!etiquetas.contains(par[i]))
					etiquetas.add(par[i]);
			pares.add(par);
		}
		int n = etiquetas.size();
		double[][] d = new double[Math.max(2 * n - 1, 0)][Math.max(2 * n - 1, 0)];
		for (String[] par : pares)
		{
			int a = etiquetas.indexOf(par[0]), b = etiquetas.indexOf(par[1]);
			d[a][b] = d[b][a] = Double.parseDouble(par[2]);
		}
		int[] tam = new int[d.length];
		ArrayList<Integer> activos = new ArrayList<Integer>();
		for (int i = 0; i < n; i++)
		{
			tam[i] = 1;
			activos.add(i);
		}
		double[][] uniones = new double[Math.max(n - 1, 0)][];
		for (int k = 0; k < uniones.length; k++)
		{
			int a = -1, b = -1;
			for (int i = 0; i < activos.size(); i++)
				for (int j = i + 1; j < activos.size(); j++)
					if (a < 0 || d[activos.get(i)][activos.get(j)] < d[a][b])
					{
						a = activos.get(i);
						b = activos.get(j);
					}
			int m = n + k;
			activos.remove((Integer) a);
			activos.remove((Integer) b);
			for (int c : activos)
				d[m][c] = d[c][m] = (tam[a] * d[a][c] + tam[b] * d[b][c]) / (tam[a] + tam[b]);
			tam[m] = tam[a] + tam[b];
			activos.add(m);
			uniones[k] = new double[] {a, b, d[a][b]};
		}
		return uniones;
	}

	/**
	 * Dibuja el árbol de izquierda (la raíz) a derecha (los puntos, con su nombre)
	 */
	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		g.setColor(Color.BLACK);
		int n = etiquetas.size();
		if (n < 2)
		{
			g.drawString(Idioma.isEs() ? "Hay un solo punto distinto" : "There is only one distinct point", 20, 2 * FILA);
			return;
		}
		// Orden de los puntos: el de la lista de hojas de la raíz
		ArrayList<ArrayList<Integer>> hojas = new ArrayList<ArrayList<Integer>>();
		for (int i = 0; i < n; i++)
			hojas.add(new ArrayList<Integer>(List.of(i)));
		double max = uniones[n - 2][2];
		double[] x = new double[2 * n - 1], y = new double[2 * n - 1];
		for (double[] u : uniones)
		{
			ArrayList<Integer> h = new ArrayList<Integer>(hojas.get((int) u[0]));
			h.addAll(hojas.get((int) u[1]));
			hojas.add(h);
		}
		for (int i = 0; i < n; i++)
		{
			int hoja = hojas.get(2 * n - 2).get(i);
			x[hoja] = 20 + ANCHO;
			y[hoja] = FILA * (i + 1);
			g.drawString(etiquetas.get(hoja), 30 + ANCHO, (int) y[hoja] + 5);
		}
		for (int k = 0; k < n - 1; k++)
		{
			int a = (int) uniones[k][0], b = (int) uniones[k][1], m = n + k;
			x[m] = 20 + ANCHO * (1 - uniones[k][2] / max);
			y[m] = (y[a] + y[b]) / 2;
			g.drawLine((int) x[a], (int) y[a], (int) x[m], (int) y[a]);
			g.drawLine((int) x[b], (int) y[b], (int) x[m], (int) y[b]);
			g.drawLine((int) x[m], (int) y[a], (int) x[m], (int) y[b]);
		}
		// Escala de distancias
		int base = FILA * (n + 1);
		g.drawLine(20, base, 20 + ANCHO, base);
		g.drawString(String.format("%.4g", max), 20, base + 15);
		g.drawString("0", 20 + ANCHO, base + 15);
	}
}
