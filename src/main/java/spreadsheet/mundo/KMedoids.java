package spreadsheet.mundo;

import java.util.Arrays;
import java.util.Random;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.core.Instance;
import net.sf.javaml.distance.EuclideanDistance;

public class KMedoids 
{
	/**
	 * El número de clusters
	 */
	private int numClusters;
	
	/**
	 * El número máximo de iteraciones
	 */
	private int maxIterations;
	
	/**
	 * La medida de distancia
	 */
	private EuclideanDistance dm;
	
	/**
	 * Los medoides del último agrupamiento; el i-ésimo corresponde al i-ésimo cluster
	 */
	private Instance[] medoids;
	
	public KMedoids(int numClusters, int maxIterations, EuclideanDistance dm)
	{
		this.numClusters = numClusters;
		this.maxIterations = maxIterations;
		this.dm = dm;
	}
	
	/**
	 * Agrupa los datos: cada instancia va al medoide más cercano y cada medoide pasa a ser el
	 * miembro con la menor suma de distancias a los demás miembros de su cluster, hasta que las
	 * asignaciones no cambian. data.size() >= numClusters
	 * @return numClusters datasets (alguno puede quedar vacío) con las instancias originales
	 */
	public Dataset[] cluster(Dataset data)
	{
		medoids = new Instance[numClusters];
		int[] seeds = seeds(data, numClusters, dm, new Random(System.currentTimeMillis()));
		for (int c=0; c<numClusters; c++)
			medoids[c] = data.get(seeds[c]);
		int[] assigned = new int[data.size()];
		Arrays.fill(assigned, -1);
		for (int it=0; it<maxIterations && assign(data, medoids, assigned, dm); it++)
		{
			double[] best = new double[numClusters];
			Arrays.fill(best, Double.MAX_VALUE);
			for (int i=0; i<data.size(); i++)
			{
				double sum = 0;
				for (int j=0; j<data.size(); j++)
					if (assigned[j]==assigned[i])
						sum += dm.calculateDistance(data.get(i), data.get(j));
				if (sum<best[assigned[i]])
				{
					best[assigned[i]] = sum;
					medoids[assigned[i]] = data.get(i);
				}
			}
		}
		return split(data, assigned, numClusters);
	}
	
	public Instance[] getMedoids()
	{
		return medoids;
	}
	
	/**
	 * Escoge k índices iniciales al azar (k-means++): cada nuevo punto se elige con probabilidad
	 * proporcional al cuadrado de su distancia al punto escogido más cercano.
	 */
	static int[] seeds(Dataset data, int k, EuclideanDistance dm, Random r)
	{
		int[] seeds = new int[k];
		seeds[0] = r.nextInt(data.size());
		double[] d2 = new double[data.size()];
		for (int c=1; c<k; c++)
		{
			double total = 0;
			for (int i=0; i<data.size(); i++)
			{
				d2[i] = Double.MAX_VALUE;
				for (int j=0; j<c; j++)
					d2[i] = Math.min(d2[i], Math.pow(dm.calculateDistance(data.get(i), data.get(seeds[j])), 2));
				total += d2[i];
			}
			double pick = r.nextDouble()*total;
			int i = 0;
			while (i<data.size()-1 && (pick -= d2[i]) >= 0)
				i++;
			seeds[c] = i;
		}
		return seeds;
	}
	
	/**
	 * Asigna cada instancia al centro más cercano (el de menor índice en un empate). Las
	 * asignaciones empiezan en -1.
	 * @return true si alguna asignación cambió
	 */
	static boolean assign(Dataset data, Instance[] centers, int[] assigned, EuclideanDistance dm)
	{
		boolean changed = false;
		for (int i=0; i<data.size(); i++)
		{
			int best = 0;
			for (int c=1; c<centers.length; c++)
				if (dm.calculateDistance(data.get(i), centers[c]) < dm.calculateDistance(data.get(i), centers[best]))
					best = c;
			changed |= assigned[i] != best;
			assigned[i] = best;
		}
		return changed;
	}
	
	/**
	 * Forma k datasets con las instancias originales según su asignación
	 */
	static Dataset[] split(Dataset data, int[] assigned, int k)
	{
		Dataset[] res = new Dataset[k];
		for (int c=0; c<k; c++)
			res[c] = new DefaultDataset();
		for (int i=0; i<data.size(); i++)
			res[assigned[i]].add(data.get(i));
		return res;
	}
}
