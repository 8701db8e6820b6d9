package spreadsheet.mundo;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Arrays;

import net.sf.javaml.clustering.KMeans;
import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.core.DenseInstance;
import net.sf.javaml.core.Instance;
import net.sf.javaml.distance.EuclideanDistance;

import weka.core.matrix.EigenvalueDecomposition;
import weka.core.matrix.Matrix;

public class SpectralClusterer 
{
	
	// ----------------------------
	// Constantes
	// ----------------------------
	
	/**
	 * Constante para indicar que se desea usar el kernel Gaussiano
	 */
	public static final int GAUSSIAN_KERNEL = 0;

	/**
	 * Constante para indicar que se desea usar el kernel x^(-1/2)
	 */
	public static final int INVERSE_QUADRATIC_KERNEL = 1;
	
	// ----------------------------
	// Atributos
	// ----------------------------
	
	/**
	 * El número de clusters que se desean obtener
	 */
	private int numClusters;
	
	/**
	 * Los datos que se quieren agrupar
	 */
	private Dataset data;
	
	/**
	 * La matriz de similitudes entre los datos
	 */
	private double[][] similarities;
	
	/**
	 * La matriz de afinidad entre los datos
	 */
	private double[][] affinities;
	
	/**
	 * El tipo del kernel a usar
	 */
	private int kernelType;
	
	/**
	 * Parámetro del kernel x^(-1/2)
	 */
	private double c;
	
	/**
	 * Parámetro del kernel gaussiano
	 */
	private double sigma;
	
	/**
	 * Construye un nuevo agrupador 
	 * @param data el conjunto de datos a agrupar. data != null
	 * @param numClusters el número de clusters objetivo. numClusters > 0
	 * @param kernelType el tipo de kernel a usar
	 * @param c la constante c del kernel x^(-1/2)
	 * @param sigma la constante sigma del kernel Gaussiano
	 */
	public SpectralClusterer(Dataset data, int numClusters, int kernelType, double c, double sigma)
	{
		this.data = data;
		this.numClusters = numClusters;
		this.kernelType = kernelType;
		this.c = c;
		this.sigma = sigma;
		EuclideanDistance d = new EuclideanDistance();
		// Similarity is the inverse of Euclidean distance, so closer points get larger values. The
		// diagonal and coincident points get Integer.MAX_VALUE, and infinite distances get 0.
		similarities = new double[data.size()][data.size()];
		for (int i=0; i<similarities.length; i++)
			for (int j=0; j<similarities.length; j++)
			{
				if (i == j)
				{
					similarities[i][j] = Integer.MAX_VALUE;
				}
				else
				{
					Double val = d.calculateDistance(data.get(i), data.get(j));
					if (!Double.isInfinite(val) && val != 0)
					{
						similarities[i][j] = 1/val;
					}
					else if (val == 0)
					{
						similarities[i][j] = Integer.MAX_VALUE;
					}
					else
					{
						similarities[i][j] = 0;
					}
				}
			}
	}

	/**
	 * Realiza el proceso de agrupamiento
	 * @return un arreglo con los agrupamientos resultantes. ArrayList<Dataset>. result != null
	 */
	public ArrayList<Dataset> cluster()
	{
		applyKernel();
		Matrix affinityMatrix = new Matrix(affinities);
		Matrix degree = new Matrix(data.size(),data.size(),0);
		for (int i=0; i<data.size(); i++)
		{
			double sum = 0;
			for (int k=0; k<data.size(); k++)
			{
				sum += affinityMatrix.get(i, k);
			}
			degree.set(i, i, sum);
		}
		// For a diagonal degree matrix this is D^-1/2. A point whose affinities are all zero makes
		// the degree matrix singular.
		Matrix d12 = degree.inverse().sqrt();
		// L = D^-1/2 A D^-1/2.
		Matrix laplacian = d12.times(affinityMatrix).times(d12);
		// The eigenvector columns of the numClusters largest eigenvalues are taken; the
		// decomposition does not sort them. numClusters must not exceed data.size().
		EigenvalueDecomposition eig = laplacian.eig();
		Matrix temp = eig.getV();
		final double[] eigenvalues = eig.getRealEigenvalues();
		Integer[] order = new Integer[eigenvalues.length];
		for (int k=0; k<order.length; k++)
			order[k] = k;
		Arrays.sort(order, (p, q) -> Double.compare(eigenvalues[q], eigenvalues[p]));
		Matrix x = new Matrix(data.size(),numClusters);
		for (int i=0; i<data.size(); i++)
			for (int j=0; j<numClusters; j++)
				x.set(i, j, temp.get(i, order[j]));
		double[] sqrtSumRow2 = new double[data.size()];
		for (int i=0; i<data.size(); i++)
		{
			double sum2 = 0;
			for (int k=0; k<numClusters; k++)
				sum2 += x.get(i, k)*x.get(i, k);
			// A row of all zeros has norm 0, and the division below then produces NaN.
			sqrtSumRow2[i] = Math.sqrt(sum2);
		}
		Matrix y = new Matrix(data.size(), numClusters);
		for (int i=0; i<data.size(); i++)
			for (int j=0; j<numClusters; j++)
				y.set(i, j, x.get(i, j)/sqrtSumRow2[i]);
		// K-means runs on the unit-length rows. Row i of that dataset corresponds to data.get(i).
		KMeans kmeans = new KMeans(numClusters);
		DefaultDataset dataset = new DefaultDataset();
		DenseInstance[] rows = new DenseInstance[data.size()];
		for (int i=0; i< data.size(); i++)
		{
			double[] row = new double[numClusters];
			for (int j=0; j<numClusters; j++)
			{
				row[j] = y.get(i, j);
			}
			rows[i] = new DenseInstance(row);
			dataset.add(rows[i]);
		}
		Dataset[] kmeansResults = kmeans.cluster(dataset);
		
		ArrayList<Dataset> clusters = new ArrayList<Dataset>();
		
		for (int i=0; i<numClusters; i++)
		{
			// Formar el cluster con las instancias del conjunto original
			
			DefaultDataset dataset1 = new DefaultDataset();
			Dataset kmeansResult = kmeansResults[i];
			for (int j=0; j<kmeansResult.size(); j++)
			{
				Instance instance = kmeansResult.get(j);
				// Ubicar la instancia dentro del arreglo inicial
				boolean found = false;
				// Each k-means instance is one of rows, so it is mapped back to its original
				// point by identity; rows of one cluster may have identical coordinates.
				for (int k=0; k<rows.length && ! found; k++)
				{
					if (instance == rows[k])
					{
						found = true;
						dataset1.add(data.get(k));
					}
				}
			}
			clusters.add(dataset1);
		}
		
		return clusters;
	}

	private void applyKernel()
	{
		affinities = new double[data.size()][data.size()];
		// Any other kernelType leaves every affinity at zero.
		if (kernelType == GAUSSIAN_KERNEL)
		{
			for (int i=0; i<affinities.length; i++)
				for (int j=0; j<affinities.length; j++)
				{
					if (i == j)
					{
						// Self-affinity is zero, so the diagonal never contributes to the degree.
						affinities[i][j] = 0;
					}
					else if (similarities[i][j] == 0)
					{
						// An infinite distance gives zero affinity.
						affinities[i][j] = 0;
					}
					else
					{
						// The Gaussian is applied to the distance d = 1/s, exp(-d²/(2σ²)). For
						// example, distance 0.5 with σ=1 gives the affinity exp(-0.125) ≈
						// 0.882. A sigma of 0 makes the divide throw ArithmeticException.
						BigDecimal bd = new BigDecimal(""+(1/similarities[i][j]));
						bd = bd.pow(2, MathContext.DECIMAL128);
						bd=bd.multiply(new BigDecimal("-1"));
						bd = bd.divide(new BigDecimal("" + (2 * sigma * sigma)), MathContext.DECIMAL128);
						affinities[i][j] = Math.exp(bd.doubleValue());
					}
				}
		}
		else if (kernelType == INVERSE_QUADRATIC_KERNEL)
		{
			for (int i=0; i<affinities.length; i++)
				for (int j=0; j<affinities.length; j++)
				{
					if (i == j)
					{
						affinities[i][j] = 0;
					}
					else if (similarities[i][j] == 0)
					{
						// An infinite distance gives zero affinity.
						affinities[i][j] = 0;
					}
					else
					{
						// The affinity is 1/sqrt(d²+c), with d = 1/s. For example, d=2 and c=0 give 0.5.
						BigDecimal bd = new BigDecimal(""+(1/similarities[i][j]));
						bd = bd.pow(2, MathContext.DECIMAL128);
						bd = bd.add(new BigDecimal(""+c));
						affinities[i][j] = 1/Math.sqrt(bd.doubleValue());
					}
				}
		}
	}
	
	/**
	 * Exact double equality is checked over x's length, so y must be at least as long. A NaN
	 * coordinate never matches.
	 */
	private boolean areEqual(Instance x, Instance y)
	{
		boolean resp = true;
		for(int i=0; i<x.values().size() && resp; i++)
		{
			if (x.value(i) != y.value(i))
			{
				resp = false;
			}
		}
		return resp;
	}
	
}
