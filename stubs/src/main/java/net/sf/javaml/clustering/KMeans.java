// Replacement for Java-ML (not served by any registry), written from this project's calls:
// k-means with Euclidean distance, k-means++ seeding and at most 100 iterations.
package net.sf.javaml.clustering;

import java.util.Random;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.DefaultDataset;
import net.sf.javaml.core.DenseInstance;
import net.sf.javaml.core.Instance;
import net.sf.javaml.distance.EuclideanDistance;

public class KMeans {

	private final int k;

	public KMeans(int k) {
		this.k = k;
	}

	/** Always k datasets (some may be empty), holding the given instances. */
	public Dataset[] cluster(Dataset data) {
		EuclideanDistance dm = new EuclideanDistance();
		Random r = new Random();
		int n = data.size(), dim = data.get(0).values().size();
		Instance[] centroids = new Instance[k];
		// This stub seeds from data points by k-means++, drawing each further seed with
		// probability proportional to its squared distance from the nearest chosen one, unlike
		// Java-ML, which seeds with random points inside each attribute's range.
		centroids[0] = data.get(r.nextInt(n));
		double[] d2 = new double[n];
		for (int c = 1; c < k; c++) {
			double total = 0;
			for (int i = 0; i < n; i++) {
				d2[i] = Double.MAX_VALUE;
				for (int j = 0; j < c; j++)
					d2[i] = Math.min(d2[i], Math.pow(dm.calculateDistance(data.get(i), centroids[j]), 2));
				total += d2[i];
			}
			double pick = r.nextDouble() * total;
			int i = 0;
			while (i < n - 1 && (pick -= d2[i]) >= 0)
				i++;
			centroids[c] = data.get(i);
		}
		int[] assigned = new int[n];
		boolean changed = true;
		for (int it = 0; it < 100 && changed; it++) {
			changed = false;
			for (int i = 0; i < n; i++) {
				int best = 0;
				for (int c = 1; c < k; c++)
					if (dm.calculateDistance(data.get(i), centroids[c]) < dm.calculateDistance(data.get(i), centroids[best]))
						best = c;
				changed |= it == 0 || assigned[i] != best;
				assigned[i] = best;
			}
			for (int c = 0; c < k; c++) {
				double[] sum = new double[dim];
				int count = 0;
				for (int i = 0; i < n; i++)
					if (assigned[i] == c) {
						count++;
						for (int a = 0; a < dim; a++)
							sum[a] += data.get(i).value(a);
					}
				if (count > 0) {
					for (int a = 0; a < dim; a++)
						sum[a] /= count;
					centroids[c] = new DenseInstance(sum);
				}
			}
		}
		Dataset[] result = new Dataset[k];
		for (int c = 0; c < k; c++)
			result[c] = new DefaultDataset();
		for (int i = 0; i < n; i++)
			result[assigned[i]].add(data.get(i));
		return result;
	}
}
