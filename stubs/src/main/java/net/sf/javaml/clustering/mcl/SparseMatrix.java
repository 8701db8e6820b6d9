// Replacement for Java-ML (not served by any registry), written from this project's calls:
// a matrix read by row and column (kept dense; absent entries are 0).
package net.sf.javaml.clustering.mcl;

public class SparseMatrix {

	final double[][] values;

	public SparseMatrix(double[][] dense) {
		values = new double[dense.length][];
		for (int i = 0; i < dense.length; i++)
			values[i] = dense[i].clone();
	}

	/** {rows, columns} */
	public int[] getSize() {
		return new int[] { values.length, values.length == 0 ? 0 : values[0].length };
	}

	public double get(int row, int col) {
		return values[row][col];
	}
}
