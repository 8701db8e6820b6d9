// Replacement for Flanagan's Java scientific library (flanagan.math), not served by any registry,
// written from this project's calls; Jama 1.0.3 does the arithmetic.
package flanagan.math;

public class Matrix {

	private final Jama.Matrix m;

	/**
	 * Zero-filled rows x cols matrix.
	 */
	public Matrix(int rows, int cols) {
		this(new Jama.Matrix(rows, cols));
	}

	private Matrix(Jama.Matrix m) {
		this.m = m;
	}

	public int getNumberOfRows() {
		return m.getRowDimension();
	}

	public int getNumberOfColumns() {
		return m.getColumnDimension();
	}

	public double getElement(int i, int j) {
		return m.get(i, j);
	}

	public void setElement(int i, int j, double value) {
		m.set(i, j, value);
	}

	public Matrix times(Matrix b) {
		return new Matrix(m.times(b.m));
	}

	public Matrix transpose() {
		return new Matrix(m.transpose());
	}

	public Matrix inverse() {
		return new Matrix(m.inverse());
	}

	public Matrix minus(Matrix b) {
		return new Matrix(m.minus(b.m));
	}
}
