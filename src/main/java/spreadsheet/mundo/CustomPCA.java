package spreadsheet.mundo;

import Jama.EigenvalueDecomposition;
import flanagan.math.Matrix;

/**
 * Análisis de componentes principales de varias series (items) con rotación varimax
 */
public class CustomPCA
{
	/**
	 * Datos de entrada: [item][observación]
	 */
	private double[][] data;

	/**
	 * True si se usa la matriz de covarianzas, false si la de correlaciones
	 */
	private boolean covarianzas;

	/**
	 * Nombres de los items
	 */
	private String[] nombres;

	/**
	 * Matriz de covarianzas (denominador n - 1)
	 */
	private double[][] covarianza;

	/**
	 * Matriz de correlaciones
	 */
	private double[][] correlacion;

	/**
	 * Autovalores de mayor a menor
	 */
	private double[] eigenvalores;

	/**
	 * Autovectores como filas, en el orden de los autovalores
	 */
	private double[][] eigenvectores;

	/**
	 * Factores de carga rotados: [factor][item]
	 */
	private double[][] rotados;

	public void enterScoresAsRowPerItem(double[][] data)
	{
		this.data = data;
	}

	public void useCovarianceMatrix()
	{
		covarianzas = true;
	}

	public void useCorrelationMatrix()
	{
		covarianzas = false;
	}

	public void enterItemNames(String[] nombres)
	{
		this.nombres = nombres;
	}

	public String[] itemNames()
	{
		return nombres;
	}

	/**
	 * Calcula las matrices de covarianzas y correlaciones y los autovalores y autovectores de la
	 * escogida
	 */
	public void pca()
	{
		int p = data.length, n = data[0].length;
		double[][] c = centrados();
		covarianza = new double[p][p];
		correlacion = new double[p][p];
		for(int i = 0; i < p; i++)
		{
			for(int j = 0; j < p; j++)
			{
				for(int o = 0; o < n; o++)
				{
					covarianza[i][j] += c[i][o] * c[j][o];
				}
				covarianza[i][j] /= n - 1;
			}
		}
		for(int i = 0; i < p; i++)
		{
			for(int j = 0; j < p; j++)
			{
				correlacion[i][j] = covarianza[i][j] / Math.sqrt(covarianza[i][i] * covarianza[j][j]);
			}
		}
		EigenvalueDecomposition eig = new Jama.Matrix(covarianzas ? covarianza : correlacion).eig();
		double[] d = eig.getRealEigenvalues();
		Jama.Matrix v = eig.getV();
		// Jama returns the eigenvalues of a symmetric matrix in ascending order, so they are read
		// backwards. Column k of V is the eigenvector of d[k].
		eigenvalores = new double[p];
		eigenvectores = new double[p][p];
		for(int k = 0; k < p; k++)
		{
			eigenvalores[k] = d[p - 1 - k];
			for(int j = 0; j < p; j++)
			{
				eigenvectores[k][j] = v.get(j, p - 1 - k);
			}
		}
	}

	/**
	 * @return Los datos menos la media de su item: [item][observación]
	 */
	private double[][] centrados()
	{
		double[][] c = new double[data.length][];
		for(int i = 0; i < data.length; i++)
		{
			double media = 0;
			for(double x : data[i])
			{
				media += x;
			}
			media /= data[i].length;
			c[i] = new double[data[i].length];
			for(int o = 0; o < c[i].length; o++)
			{
				c[i][o] = data[i][o] - media;
			}
		}
		return c;
	}

	public double[] getOrderedEigenValues()
	{
		return eigenvalores.clone();
	}

	public double[] getProportionPercentage()
	{
		return porcentajes(eigenvalores, false);
	}

	public double[] getCumulativePercentage()
	{
		return porcentajes(eigenvalores, true);
	}

	/**
	 * @param valores Autovalores (o su versión rotada)
	 * @param acumulado True para el porcentaje acumulado
	 * @return Porcentajes (0-100) sobre la suma de todos los autovalores
	 */
	private double[] porcentajes(double[] valores, boolean acumulado)
	{
		double total = 0;
		for(double e : eigenvalores)
		{
			total += e;
		}
		// The running sum ends at total itself, so the last cumulative percentage of the
		// eigenvalues is exactly 100 (InterfazSpreadsheet's percentage criterion stops on it).
		double[] res = new double[valores.length];
		double suma = 0;
		for(int k = 0; k < valores.length; k++)
		{
			suma += valores[k];
			res[k] = (acumulado ? suma : valores[k]) / total * 100;
		}
		return res;
	}

	public Matrix getCorrelationMatrix()
	{
		return matriz(correlacion);
	}

	public Matrix getCovarianceMatrix()
	{
		return matriz(covarianza);
	}

	public double[][] getEigenVectorsAsRows()
	{
		return copia(eigenvectores);
	}

	public double[][] getOrderedEigenVectorsAsRows()
	{
		return copia(eigenvectores);
	}

	/**
	 * @return [factor k][item j] = v_k[j] * sqrt(lambda_k)
	 */
	public double[][] getLoadingFactorsAsRows()
	{
		double[][] l = copia(eigenvectores);
		for(int k = 0; k < l.length; k++)
		{
			for(int j = 0; j < l.length; j++)
			{
				l[k][j] *= Math.sqrt(eigenvalores[k]);
			}
		}
		return l;
	}

	/**
	 * @return [item][factor]
	 */
	public double[][] getLoadingFactorsAsColumns()
	{
		double[][] l = getLoadingFactorsAsRows();
		double[][] t = new double[l.length][l.length];
		for(int k = 0; k < l.length; k++)
		{
			for(int j = 0; j < l.length; j++)
			{
				t[j][k] = l[k][j];
			}
		}
		return t;
	}

	/**
	 * Rotación varimax (con normalización de Kaiser) de los primeros nFactors factores de carga,
	 * rotando cada par de factores por el ángulo que maximiza el criterio hasta que no cambie
	 */
	public void varimaxRotation(int nFactors)
	{
		double[][] l = getLoadingFactorsAsRows();
		int p = l.length;
		// x[item][factor], each item's row scaled to unit length by its communality h.
		double[][] x = new double[p][nFactors];
		double[] h = new double[p];
		for(int i = 0; i < p; i++)
		{
			for(int k = 0; k < nFactors; k++)
			{
				h[i] += l[k][i] * l[k][i];
			}
			h[i] = Math.sqrt(h[i]);
			for(int k = 0; k < nFactors; k++)
			{
				x[i][k] = l[k][i] / h[i];
			}
		}
		boolean cambio = true;
		for(int it = 0; it < 1000 && cambio; it++)
		{
			cambio = false;
			for(int j = 0; j < nFactors; j++)
			{
				for(int k = j + 1; k < nFactors; k++)
				{
					double a = 0, b = 0, c = 0, d = 0;
					for(int i = 0; i < p; i++)
					{
						double u = x[i][j] * x[i][j] - x[i][k] * x[i][k], v = 2 * x[i][j] * x[i][k];
						a += u;
						b += v;
						c += u * u - v * v;
						d += 2 * u * v;
					}
					// Kaiser's angle: tan(4 phi) = (D - 2AB/p) / (C - (A^2 - B^2)/p).
					double phi = 0.25 * Math.atan2(d - 2 * a * b / p, c - (a * a - b * b) / p);
					if(Math.abs(phi) > 1e-12)
					{
						cambio = true;
						double cos = Math.cos(phi), sin = Math.sin(phi);
						for(int i = 0; i < p; i++)
						{
							double xj = x[i][j];
							x[i][j] = xj * cos + x[i][k] * sin;
							x[i][k] = -xj * sin + x[i][k] * cos;
						}
					}
				}
			}
		}
		rotados = new double[nFactors][p];
		for(int k = 0; k < nFactors; k++)
		{
			for(int i = 0; i < p; i++)
			{
				rotados[k][i] = x[i][k] * h[i];
			}
		}
	}

	public double[][] getRotatedLoadingFactorsAsRows()
	{
		return copia(rotados);
	}

	/**
	 * @return Suma de los cuadrados de los factores de carga rotados de cada factor
	 */
	public double[] getRotatedEigenValues()
	{
		double[] res = new double[rotados.length];
		for(int k = 0; k < rotados.length; k++)
		{
			for(double r : rotados[k])
			{
				res[k] += r * r;
			}
		}
		return res;
	}

	public double[] getRotatedProportionPercentage()
	{
		return porcentajes(getRotatedEigenValues(), false);
	}

	public double[] getRotatedCumulativePercentage()
	{
		return porcentajes(getRotatedEigenValues(), true);
	}

	/**
	 * @return Copia de los datos: items x observaciones
	 */
	public Matrix getData()
	{
		return matriz(data);
	}

	/**
	 * @return Datos centrados: observaciones x items
	 */
	public Matrix getDataMinusMeansTranspose()
	{
		return matriz(centrados()).transpose();
	}

	private static Matrix matriz(double[][] a)
	{
		Matrix m = new Matrix(a.length, a[0].length);
		for(int i = 0; i < a.length; i++)
		{
			for(int j = 0; j < a[0].length; j++)
			{
				m.setElement(i, j, a[i][j]);
			}
		}
		return m;
	}

	private static double[][] copia(double[][] a)
	{
		double[][] c = new double[a.length][];
		for(int i = 0; i < a.length; i++)
		{
			c[i] = a[i].clone();
		}
		return c;
	}
}
