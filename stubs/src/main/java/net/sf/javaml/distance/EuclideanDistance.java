// Replacement for Java-ML (not served by any registry), written from this project's calls.
package net.sf.javaml.distance;

import net.sf.javaml.core.Instance;

public class EuclideanDistance {

	public double calculateDistance(Instance x, Instance y) {
		double sum = 0;
		int n = x.values().size();
		for (int i = 0; i < n; i++)
			sum += (x.value(i) - y.value(i)) * (x.value(i) - y.value(i));
		return Math.sqrt(sum);
	}
}
