/*
 * Holds the simulation model (variables, equation and pairwise correlation matrix) and shows the
 * matrix as an editable Swing table with variable names in row 0 and column 0. The variables list
 * is kept sorted. correlaciones stays square, with row and column i belonging to variables.get(i)
 * and 1 on the diagonal; adding and removing variables updates both together. darCorrelacionadas
 * and darCholesky return the correlated subset in the same order, which correlacionar relies on.
 */
package simulacion.mundo;

import Jama.CholeskyDecomposition;
import Jama.Matrix;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

import simulacion.interfaz.Idioma;

import umontreal.iro.lecuyer.probdist.NormalDist;

public class MundoSimulacion extends AbstractTableModel implements Serializable{
	
	private static final long serialVersionUID = 1L;

	private ArrayList<Variable> variables;

	private String ecuacion;

	private ArrayList<ArrayList<Double>> correlaciones;

	/**
	 * When false, agregarVariable gives each new variable type 21.
	 */
	private boolean conocidas;
	
	private boolean es = Idioma.isEs();


	public MundoSimulacion() {
		variables = new ArrayList<Variable>();
		ecuacion = "";
		correlaciones = new ArrayList<ArrayList<Double>>();
		conocidas = true;
	}

	public ArrayList<Variable> darVariables() {
		return variables;
	}

	public void agregarVariable(String nombre) throws Exception {
		Variable nueva = new Variable();
		if (!conocidas) {
			nueva.setTipo(21);
		}
		nueva.setNombre(nombre.trim());

		// The trimmed name is checked against the reserved symbols; duplicates are judged by
		// Variable.equals.
		if (nombre.trim().equals("E") || nombre.trim().equals("t")) {
			throw new Exception(es?"Los s\ufffdmbolos 'E' y 't' son reservados por el sistema y no pueden ser declarados como una variable.":"Symbols 'E' and 't' are reserved by the system and cannot be declared as a variable.");
		} else if (variables.contains(nueva)) {
			throw new Exception(es?"Ya existe una variable con ese nombre":"A variable with the same name already exists");
		} else {
			variables.add(nueva);
			Collections.sort(variables);
			// The index is read after sorting because the sort moves the new variable to its
			// place.
			int i = variables.indexOf(nueva);
			ArrayList<Double> nuevo = new ArrayList<Double>();
			for (int j = 0; j < variables.size(); j++) {
				if (j == i) {
					nuevo.add(new Double(1));
				} else {
					nuevo.add(new Double(0));
				}
			}
			// Existing rows get their new column first, and the new row is already built at full
			// size. Rows [1,r] and [r,1] for a and c become [1,0,r] and [r,0,1] when b is added at
			// i = 1, and [0,1,0] is then inserted between them.
			for (ArrayList<Double> fila : correlaciones) {
				fila.add(i, new Double(0));
			}
			correlaciones.add(i, nuevo);
			fireTableStructureChanged();
		}
	}

	public void eliminarVariable(Variable borrar) {
		boolean borrada = false;
		// Removes the matching row and the same column from every remaining row. If nothing
		// matches, only the structure event fires.
		for (int i = 0; i < variables.size() && !borrada; i++) {
			Variable actual = variables.get(i);
			if (actual.equals(borrar)) {
				variables.remove(i);
				correlaciones.remove(i);
				for (ArrayList<Double> correlacion : correlaciones) {
					correlacion.remove(i);
				}
				borrada = true;
			}
		}
		fireTableStructureChanged();
	}

	public void cambiarEcuacion(String nueva) {
		ecuacion = nueva;
	}

	public String darEcuacion() {
		return ecuacion;
	}

	public int getColumnCount() {
		return 1 + variables.size();
	}

	public int getRowCount() {
		return 1 + variables.size();
	}

	/**
	 * Row 0 and column 0 hold names, so cell (row, col) maps to correlaciones at (row−1, col−1).
	 */
	public Object getValueAt(int row, int col) {
		if (row == 0 && col == 0) {
			return "";
		} else if (row == 0) {
			return variables.get((col - 1)).getNombre();
		} else if (col == 0) {
			return variables.get((row - 1)).getNombre();
		} else {
			return correlaciones.get((row - 1)).get((col - 1));
		}
	}

	public boolean isCellEditable(int row, int col) {
		if (row == col || row == 0 || col == 0) {
			return false;
		} else {
			return true;
		}
	}

	public void setValueAt(Object val, int row, int col) {
		try {
			Double d = Double.parseDouble(val + "");

			// A parse failure or a value outside [-1, 1] shows the error dialog and leaves the
			// matrix unchanged.
			if (d < -1 || d > 1) {
				throw new Exception();
			}

			// Both mirror cells are written so the matrix stays symmetric; an unchanged value
			// fires no event.
			if ((d.compareTo(correlaciones.get((row - 1)).get((col - 1)))) != 0) {
				correlaciones.get((row - 1)).set((col - 1), d);
				correlaciones.get((col - 1)).set((row - 1), d);
				fireTableDataChanged();
			}
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "El valor num\ufffdrico no es v\ufffdlido (debe estar entre 1 y -1)", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	public void verificarCorrelaciones() {
		for (int i = 0; i < correlaciones.size(); i++) {
			for (int j = i + 1; j < correlaciones.size(); j++) {
				// only variables of type 5 or 10 may keep their correlations
				if (!(variables.get(i).getTipo() == 5 || variables.get(i).getTipo() == 10) || !(variables.get(j).getTipo() == 5 || variables.get(j).getTipo() == 10)) {
					correlaciones.get(i).set(j, new Double(0));
					correlaciones.get(j).set(i, new Double(0));
					fireTableDataChanged();
				}
			}
		}
	}

	/**
	 * Builds the submatrix for the variables chosen by darCorrelacionadasAux, with 1 on the
	 * diagonal, and returns its lower Cholesky factor L. Multiplying L by independent standard
	 * normals gives normals with those correlations. Row i of L belongs to the i-th name that
	 * darCorrelacionadas returns for the same filtradas.
	 */
	public Matrix darCholesky(ArrayList<String> filtradas) throws Exception {
		ArrayList<String> corr = darCorrelacionadasAux(filtradas);
		Matrix resp = new Matrix(corr.size(), corr.size());
		for (int i = 0; i < corr.size(); i++) {
			// The part after ':' is the variable's index in correlaciones.
			int k = Integer.parseInt(corr.get(i).split(":")[1]);
			resp.set(i, i, 1.0);
			for (int j = i + 1; j < corr.size(); j++) {
				int l = Integer.parseInt(corr.get(j).split(":")[1]);
				resp.set(i, j, correlaciones.get(k).get(l));
				resp.set(j, i, correlaciones.get(k).get(l));
			}
		}
		CholeskyDecomposition cd = resp.chol();
		if (cd.isSPD()) {
			return cd.getL();
		} else {
			throw new Exception(es?"La matriz de correlaciones de no es sim\ufffdtrica o positiva definida":"The correlation matrix isn't symmetric or positive definite");
		}
	}

	/**
	 * Los valores de una corrida de Latin Hypercube: las normales estándar de las variables de corr
	 * (en x, en el orden de variables) se mezclan con el factor de Cholesky y se llevan a su
	 * distribución; las demás variables conservan su valor de x.
	 */
	public static double[] correlacionar(ArrayList<Variable> variables, ArrayList<String> corr, Matrix cholesky, double[] x) throws Exception {
		// n follows the order of corr, which must match the row order of cholesky.
		Matrix n = new Matrix(corr.size(), 1);
		for (int i = 0; i < variables.size(); i++)
			if (corr.contains(variables.get(i).getNombre()))
				n.set(corr.indexOf(variables.get(i).getNombre()), 0, x[i]);
		// With no correlated names, n has no rows and the multiplication is skipped.
		Matrix bn = corr.size() > 0 ? cholesky.times(n) : n;
		double[] v = new double[x.length];
		for (int i = 0; i < variables.size(); i++) {
			int index = corr.indexOf(variables.get(i).getNombre());
			v[i] = index == -1 ? x[i] : variables.get(i).darDistribucion().inverseF(new NormalDist().cdf(bn.get(index, 0)));
		}
		return v;
	}

	/**
	 * Unlike darCholesky, this includes every filtered variable, correlated or not, and does not
	 * factor the result. Each name in filtradas must be a variable, since corr is read at every
	 * index below filtradas.size().
	 */
	public Matrix darMatrizCorrelacion(ArrayList<String> filtradas) throws Exception {
		ArrayList<String> corr = new ArrayList<String>();
		for (int i = 0; i < variables.size(); i++) {
			if (filtradas.contains(variables.get(i).getNombre()))
				corr.add(variables.get(i).getNombre() + ":" + i);
		}

		Matrix resp = new Matrix(filtradas.size(), filtradas.size());
		for (int i = 0; i < filtradas.size(); i++) {
			int k = Integer.parseInt(corr.get(i).split(":")[1]);
			resp.set(i, i, 1.0);
			for (int j = i + 1; j < filtradas.size(); j++) {
				int l = Integer.parseInt(corr.get(j).split(":")[1]);
				resp.set(i, j, correlaciones.get(k).get(l));
				resp.set(j, i, correlaciones.get(k).get(l));
			}
		}
		return resp;

	}

	/**
	 * Returns the names of filtered variables that have a nonzero correlation with at least one
	 * other filtered variable, in variables order. The inner loop stops at the first such partner,
	 * so no name is added twice.
	 */
	public ArrayList<String> darCorrelacionadas(ArrayList<String> filtradas) {
		ArrayList<String> resp = new ArrayList<String>();
		for (int i = 0; i < variables.size(); i++) {
			boolean added = false;
			for (int j = 0; j < variables.size() && !added; j++) {
				if ((i != j) && !(correlaciones.get(i).get(j).equals(new Double(0))) && filtradas.contains(variables.get(i).getNombre()) && filtradas.contains(variables.get(j).getNombre())) {
					resp.add(variables.get(i).getNombre());
					added = true;
				}
			}
		}
		return resp;
	}

	/**
	 * Makes the same selection, but each entry is "name:index" so darCholesky can look into
	 * correlaciones.
	 */
	private ArrayList<String> darCorrelacionadasAux(ArrayList<String> filtradas) {
		ArrayList<String> resp = new ArrayList<String>();
		for (int i = 0; i < variables.size(); i++) {
			boolean added = false;
			for (int j = 0; j < variables.size() && !added; j++) {
				if ((i != j) && !(correlaciones.get(i).get(j).equals(new Double(0))) && filtradas.contains(variables.get(i).getNombre()) && filtradas.contains(variables.get(j).getNombre())) {
					resp.add(variables.get(i).getNombre() + ":" + i);
					added = true;
				}
			}
		}
		return resp;
	}
	
	public boolean getConocidas() {
		return conocidas;
	}

	public void setConocidas(boolean conocidas) {
		this.conocidas = conocidas;
	}
	/**
	 * read must take the objects back in this same order.
	 */
	public void write(ObjectOutputStream oos) throws Exception{
		oos.writeObject(variables);
		oos.writeObject(correlaciones);
		oos.writeObject(ecuacion);
		oos.writeObject(conocidas);
	}
	
	@SuppressWarnings("unchecked")
	public void read(ObjectInputStream ois) throws Exception{
		variables = (ArrayList<Variable>)ois.readObject();
		correlaciones = (ArrayList<ArrayList<Double>>)ois.readObject();
		ecuacion = (String)ois.readObject();
		conocidas = ((Boolean)ois.readObject());
		fireTableStructureChanged();
	}
	

}
