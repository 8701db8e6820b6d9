// Replacement for Java-ML (not served by any registry), written from this project's calls.
package net.sf.javaml.core;

import java.util.ArrayList;

public class DefaultDataset extends ArrayList<Instance> implements Dataset {

	private static final long serialVersionUID = 1L;
}
