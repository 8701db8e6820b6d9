/*
 * Tests the clustering classes on small point sets that ClusteringInput builds from arrays of
 * coordinates. groups gives nine points in three well-separated groups. found turns each returned
 * cluster into the sorted indexes of its members in the input, matched by reference, so comparing
 * against the EXPECTED set ignores the order of clusters. The tests cover KMeans and KMedoids with
 * their centres, identical points, SpectralClusterer with both kernels, the average distance of a
 * Cluster, and reordering with asReal.
 */
package spreadsheet.mundo;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.sf.javaml.core.Dataset;
import net.sf.javaml.core.Instance;
import net.sf.javaml.distance.EuclideanDistance;

class ClusteringTest {

	static final String[] NOMBRES = {"X", "Y"};

	/** Three groups of three points, around (0,0), (10,10) and (20,0). */
	static Dataset groups() {
		// One array per coordinate, X first and Y second, so point i is (arr[0][i], arr[1][i]).
		return new ClusteringInput(NOMBRES, new double[][] {
			{0, 0.1, 0.2, 10, 10.1, 10.2, 20, 20.1, 20.2},
			{0, 0.1, 0, 10, 10, 10.1, 0, 0.1, 0}}).getDataset();
	}

	/** Each cluster as the sorted indexes in data of its members, found by identity. */
	static Set<List<Integer>> found(Dataset data, List<Dataset> clusters) {
		// A set, so two clusters with the same members would collapse into a single entry.
		Set<List<Integer>> found = new HashSet<List<Integer>>();
		for (Dataset c : clusters) {
			List<Integer> idx = new ArrayList<Integer>();
			// Identity comparison ties each member to its own input index even when two points
			// have equal values.
			for (Instance ins : c)
				for (int i = 0; i < data.size(); i++)
					if (data.get(i) == ins)
						idx.add(i);
			Collections.sort(idx);
			found.add(idx);
		}
		return found;
	}

	static final Set<List<Integer>> EXPECTED = Set.of(List.of(0, 1, 2), List.of(3, 4, 5), List.of(6, 7, 8));

	@Test
	void kMeansAndKMedoidsReturnTheThreeGroupsWithTheirCentres() {
		Dataset data = groups();
		KMeans kmeans = new KMeans(3, 1000, new EuclideanDistance(), NOMBRES);
		Dataset[] res = kmeans.cluster(data);
		assertEquals(EXPECTED, found(data, Arrays.asList(res)));
		for (int i = 0; i < 3; i++) {
			CustomDenseInstance centroid = (CustomDenseInstance) kmeans.getMedoids()[i];
			// The x of each centroid must be the mean x of its cluster's three members.
			assertEquals((res[i].get(0).value(0) + res[i].get(1).value(0) + res[i].get(2).value(0)) / 3, centroid.value(0), 1e-9);
			assertArrayEquals(NOMBRES, centroid.getAttributes());
		}

		data = groups();
		KMedoids kmedoids = new KMedoids(3, 1000, new EuclideanDistance());
		res = kmedoids.cluster(data);
		assertEquals(EXPECTED, found(data, Arrays.asList(res)));
		for (int i = 0; i < 3; i++)
			assertSame(res[i].get(1), kmedoids.getMedoids()[i], "the member in the middle of its group");
	}

	@Test
	void identicalPointsLeaveAnEmptyClusterAndStillNumClustersResults() {
		// The arrays hold three copies of the point (1, 2).
		double[][] same = {{1, 1, 1}, {2, 2, 2}};
		Dataset[] byMeans = new KMeans(2, 1000, new EuclideanDistance(), NOMBRES).cluster(new ClusteringInput(NOMBRES, same).getDataset());
		Dataset[] byMedoids = new KMedoids(2, 1000, new EuclideanDistance()).cluster(new ClusteringInput(NOMBRES, same).getDataset());
		for (Dataset[] res : List.of(byMeans, byMedoids)) {
			assertEquals(2, res.length);
			assertEquals(3, res[0].size() + res[1].size());
			// Two clusters are still returned, one of them empty, and between them they hold all
			// three points.
			assertTrue(res[0].isEmpty() || res[1].isEmpty());
		}
	}

	@Test
	void spectralClustererFindsTheGroupsWithBothKernels() {
		for (int kernel : new int[] {SpectralClusterer.GAUSSIAN_KERNEL, SpectralClusterer.INVERSE_QUADRATIC_KERNEL}) {
			Dataset data = groups();
			assertEquals(EXPECTED, found(data, new SpectralClusterer(data, 3, kernel, 1, 1).cluster()), "kernel " + kernel);
		}
	}

	@Test
	void spectralClustererJoinsTheNearPointsAndReturnsEachPointOnce() {
		// Two groups on a line, {0, 0.2, 1.8} and {5.4, 6.3}; then two tight groups of four
		double[][][] puntos = {{{0, 0.2, 1.8, 5.4, 6.3}, {0, 0, 0, 0, 0}},
			{{0, 0.1, 0.2, 0.3, 10, 10.1, 10.2, 10.3}, {0, 0, 0, 0, 0, 0, 0, 0}}};
		// The gap from 1.8 to 5.4 splits the line, and the gap from 0.3 to 10 splits the tight
		// groups.
		List<Set<List<Integer>>> esperados = List.of(Set.of(List.of(0, 1, 2), List.of(3, 4)),
			Set.of(List.of(0, 1, 2, 3), List.of(4, 5, 6, 7)));
		for (int p = 0; p < 2; p++)
			for (int kernel : new int[] {SpectralClusterer.GAUSSIAN_KERNEL, SpectralClusterer.INVERSE_QUADRATIC_KERNEL}) {
				Dataset data = new ClusteringInput(NOMBRES, puntos[p]).getDataset();
				assertEquals(esperados.get(p), found(data, new SpectralClusterer(data, 2, kernel, 1, 1).cluster()), "kernel " + kernel);
			}
	}

	@Test
	void clusterAverageDistanceIsEuclidean() {
		// (0,0), (3,4), (6,8): pair distances 5, 10 and 5.
		Dataset members = new ClusteringInput(NOMBRES, new double[][] {{0, 3, 6}, {0, 4, 8}}).getDataset();
		// The average is over pairs of members: (5 + 10 + 5) / 3 = 20/3.
		assertEquals(20.0 / 3, new Cluster("Cluster 1", NOMBRES, members.get(1), members).getAvgDistance().doubleValue(), 1e-12);
	}

	@Test
	void asRealReordersTheValuesByName() {
		// Asking for Y then X puts the Y value 2 first and the X value 1 second.
		Instance real = new CustomDenseInstance(new double[] {1, 2}, NOMBRES).asReal(new String[] {"Y", "X"});
		assertEquals(2, real.value(0));
		assertEquals(1, real.value(1));
	}
}
