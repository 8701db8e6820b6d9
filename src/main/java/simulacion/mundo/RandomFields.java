/*
 * A thread that simulates a Gaussian random field on an n×m grid covering a height×width area,
 * using an exponential covariance in scaled distance. run builds the covariance of every pair of
 * cells, takes its Cholesky factor L, and then for each simulation maps a standard normal vector
 * through L and adds mu. Each simulation becomes a workbook sheet and a grayscale PNG in directory
 * file. k and stop are volatile so another thread can follow progress and ask for a halt between
 * simulations. The workbook is written as res.xlsx only after the loop, so it holds every sheet
 * finished before a halt.
 */
package simulacion.mundo;

import Jama.CholeskyDecomposition;
import Jama.Matrix;

import simulacion.interfaz.Idioma;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import umontreal.iro.lecuyer.probdist.NormalDist;

public class RandomFields extends Thread {

	private int n; // filas
	private int m; // columnas
	private double height; // vertical
	private double width; // horizontal
	private double mu;
	private double sigma;
	private double Lv; // correlation scale
	private double Lh; // correlation scale
	private int numSims;
	/**
	 * Output directory: the numbered PNGs and res.xlsx are created inside it.
	 */
	private File file;
	/**
	 * Count of finished simulations, readable from other threads as progress.
	 */
	public volatile int k;
	/**
	 * When set by another thread, no new simulation starts; the current one still completes.
	 */
	public volatile boolean stop;
	/**
	 * Language flag taken at construction; it chooses Spanish or English for dialogs and the sheet
	 * header.
	 */
	private boolean es;

	public RandomFields(int n, int m, double height, double width, double mu, double sigma, double Lv, double Lh,
			int numSims, File file) {
		stop = false;
		es = Idioma.isEs();
		this.n = n;
		this.m = m;
		this.height = height;
		this.width = width;
		this.mu = mu;
		this.sigma = sigma;
		this.Lv = Lv;
		this.Lh = Lh;
		this.numSims = numSims;
		this.file = file;
	}

	@Override
	public void run() {
		try {
			// Cell index i maps row-major to row i / m and column i % m; for m=3, index 5 is row
			// 1, column 2. The matrix holds (n·m)² entries.
			Matrix C = new Matrix(n * m, n * m);
			for (int i = 0; i < (n * m); i++) {
				for (int j = 0; j < (n * m); j++) {
					int rowi = i / m;
					int coli = i % m;
					int rowj = j / m;
					int colj = j % m;
					double dv = Math.abs(rowj - rowi) * (height / n);
					double dh = Math.abs(colj - coli) * (width / m);
					// Covariance is sigma²·exp(-sqrt((dv/Lv)² + (dh/Lh)²)), so the diagonal is
					// sigma². For example, two cells one row apart with height/n equal to Lv give
					// sigma²·e^-1.
					double cij = sigma * sigma * Math.exp(-1 * Math.sqrt((dv / Lv * (dv / Lv)) + dh / Lh * (dh / Lh)));
					C.set(i, j, cij);
				}
			}

			// L is lower triangular with L·Lᵀ = C, so L·epsilon has covariance C.
			CholeskyDecomposition cd = new CholeskyDecomposition(C);
			Matrix S = cd.getL();
			Random r = new Random(System.currentTimeMillis());
			NormalDist dist = new NormalDist(0, 1);
			Workbook wb = new XSSFWorkbook();
			k = 0;
			while (k < numSims && !stop) {
				Matrix epsilon = new Matrix(n * m, 1);
				for (int i = 0; i < (n * m); i++) {
					epsilon.set(i, 0, dist.inverseF(r.nextDouble()));
				}
				Matrix result = S.times(epsilon);
				// The field is mu + L·epsilon: each cell has mean mu and variance sigma².
				result = result.plus(new Matrix(n * m, 1, mu));
				double[][] res = new double[n][m];
				for (int i = 0; i < n; i++) {
					for (int j = 0; j < m; j++) {
						res[i][j] = result.get(i * m + j, 0);
					}
				}
				// Sheets and image files are numbered from 1 to match the simulation count.
				Sheet sheet = wb.createSheet("" + (k + 1));
				writeExcel(sheet, res);
				writeImage(new File(file.getPath(), (k + 1) + ".png"), res);
				k++;
			}
			try (FileOutputStream fileOut = new FileOutputStream(new File(file.getPath(), "res.xlsx"))) {
				wb.write(fileOut);
			}
			JOptionPane.showMessageDialog(null,
					es ? "Se ha realizado la simulaci\ufffdn sin problemas" : "Simulation complete!",
					es ? "Guardado" : "Saved", JOptionPane.INFORMATION_MESSAGE);
		} catch (Exception e1) {
			JOptionPane.showMessageDialog(null,
					es ? "Se ha presentado un error durante la simulaci\ufffdn"
							: "There was an error during the simulation",
					"Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Lays out a header row holding column numbers 1..m, a first column holding row numbers 1..n,
	 * and the field values in the remaining cells.
	 */
	private void writeExcel(Sheet sheet, double[][] res) {
		Row primeraFila = sheet.createRow(0);
		primeraFila.createCell(0).setCellValue(es ? "fila\\col" : "row\\col");
		for (int i = 0; i < m; i++) {
			primeraFila.createCell(i + 1).setCellValue(i + 1);
		}
		for (int i = 0; i < n; i++) {
			Row filaActual = sheet.createRow(i + 1);
			filaActual.createCell(0).setCellValue(i + 1);
			for (int j = 0; j < m; j++) {
				filaActual.createCell(j + 1).setCellValue(res[i][j]);
			}
		}
	}

	/**
	 * Sizes the image so that the wider side starts at 600 pixels, rounded up to a multiple of its
	 * cell count. The other side is scaled by the aspect ratio and rounded up the same way, so
	 * every cell is an integer block. Example: height 10, width 20, n=m=7 gives pxWidth
	 * (600/7+1)·7 = 602, and pxHeight (int)(0.5·602) = 301, already a multiple of 7.
	 */
	private void writeImage(File f, double[][] res) throws IOException {
		int maxPixelsPerDimension = 600;
		int pxWidth = 0;
		int pxHeight = 0;
		if (height > width) {
			pxHeight = maxPixelsPerDimension % n == 0 ? maxPixelsPerDimension
					: (maxPixelsPerDimension / n + 1) * n; // divisible por n
			pxWidth = (int) (width / height * pxHeight);
			pxWidth = pxWidth % m == 0 ? pxWidth : (pxWidth / m + 1) * m; // divisible por m
		} else {
			pxWidth = maxPixelsPerDimension % m == 0 ? maxPixelsPerDimension
					: (maxPixelsPerDimension / m + 1) * m; // divisible por m
			pxHeight = (int) (height / width * pxWidth);
			pxHeight = pxHeight % n == 0 ? pxHeight : (pxHeight / n + 1) * n; // divisible por n
		}
		int verticalPxPerDiv = pxHeight / n;
		int horizontalPxPerDiv = pxWidth / m;

		BufferedImage bi = new BufferedImage(pxWidth, pxHeight, BufferedImage.TYPE_INT_RGB);

		double min = Integer.MAX_VALUE;
		double max = Integer.MIN_VALUE;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				if (res[i][j] < min)
					min = res[i][j];
				if (res[i][j] > max)
					max = res[i][j];
			}
		}
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < m; j++) {
				// The gray level is linear between this field's own min (black) and max (white).
				int pxVal = (int) (255 * (res[i][j] - min) / (max - min));
				for (int k = i * verticalPxPerDiv; k < (i + 1) * verticalPxPerDiv; k++) {
					for (int h = j * horizontalPxPerDiv; h < (j + 1) * horizontalPxPerDiv; h++) {
						bi.setRGB(h, k, new Color(pxVal, pxVal, pxVal).getRGB());
					}
				}
			}
		}
		ImageIO.write(bi, "png", f);
	}
}
