// Replacement for Java-ML (not served by any registry), written from this project's calls:
// a list of instances.
package net.sf.javaml.core;

import java.util.List;

public interface Dataset extends List<Instance> {
}
