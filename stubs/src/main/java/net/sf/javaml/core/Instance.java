// Replacement for Java-ML (not served by any registry), written from this project's calls:
// one data point, read attribute by attribute.
package net.sf.javaml.core;

import java.util.Collection;

public interface Instance {

	double value(int attribute);

	/** The attribute values, in order. */
	Collection<Double> values();
}
