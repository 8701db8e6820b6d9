package spreadsheet.mundo;

import java.util.Arrays;
import java.util.Random;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;
import net.sf.javaml.distance.EuclideanDistance;

public class KMeans 
{
	/**
	 * El número de clusters
	 */
	private int numClusters;
	
	/**
	 * El número máximo de iteraciones
	 */
	private int iterations;
	
	/**
	 * La medida de distancia
	 */
	private EuclideanDistance dm;
	
	/**
	 * Los nombres de los atributos, para los centroides
	 */
	private String[] nombres;
	
	/**
	 * Los centroides del último agrupamiento; el i-ésimo corresponde al i-ésimo cluster
	 */
	private Instance[] centroids;
	
	public KMeans(int numClusters, int iterations, EuclideanDistance dm, String[] nombres)
	{
		this.numClusters = numClusters;
		this.iterations = iterations;
		this.dm = dm;
		this.nombres = nombres;
	}
	
	/**
	 * Agrupa los datos: cada instancia va al centroide más cercano y cada centroide pasa a ser la
	 * media de su cluster (uno vacío conserva el suyo), hasta que las asignaciones no cambian.
	 * data.size() >= numClusters
	 * @return numClusters datasets (alguno puede quedar vacío) con las instancias originales
	 */
	public Dataset[] cluster(Dataset data)
	{
		int dim = data.get(0).values().size();
		centroids = new Instance[numClusters];
		int[] seeds = KMedoids.seeds(data, numClusters, dm, new Random(System.currentTimeMillis()));
		for (int c=0; c<numClusters; c++)
		{
			double[] v = new double[dim];
			for (int a=0; a<dim; a++)
				v[a] = data.get(seeds[c]).value(a);
			centroids[c] = new CustomDenseInstance(v, nombres);
		}
		int[] assigned = new int[data.size()];
		Arrays.fill(assigned, -1);
		for (int it=0; it<iterations && KMedoids.assign(data, centroids, assigned, dm); it++)
		{
			double[][] sum = new double[numClusters][dim];
			int[] count = new int[numClusters];
			for (int i=0; i<data.size(); i++)
			{
				count[assigned[i]]++;
				for (int a=0; a<dim; a++)
					sum[assigned[i]][a] += data.get(i).value(a);
			}
			for (int c=0; c<numClusters; c++)
			{
				if (count[c]>0)
				{
					for (int a=0; a<dim; a++)
						sum[c][a] /= count[c];
					centroids[c] = new CustomDenseInstance(sum[c], nombres);
				}
			}
		}
		return KMedoids.split(data, assigned, numClusters);
	}
	
	/**
	 * @return los centroides (CustomDenseInstance), el i-ésimo del i-ésimo cluster
	 */
	public Instance[] getMedoids()
	{
		return centroids;
	}
}
