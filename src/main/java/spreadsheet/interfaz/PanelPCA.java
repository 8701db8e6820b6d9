/*
 * Shows the results of a principal component analysis in one Swing panel: correlation, covariance,
 * eigenvalue, eigenvector, loading-factor and transformed-data tables, scatter charts before and
 * after the projection, and T² and SPE monitoring charts with control limits. actualizar is the
 * single entry point. It reads everything from the supplied CustomPCA, runs a varimax rotation on
 * it, builds the table models and charts, and stacks them top to bottom in a one-column
 * GridBagLayout. The chart panels, plots, scroll panes and models are kept in fields. This lets a
 * later call remove the previous components and lets the getters and image exporters reach the
 * latest results. generarGraficas and generarGraficas2 must run inside actualizar before their
 * panels are added, because they create the plots that the limit lines are then drawn on.
 */
package spreadsheet.interfaz;

import flanagan.math.Matrix;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

import simulacion.interfaz.Idioma;

import spreadsheet.mundo.CustomPCA;
import spreadsheet.mundo.ModeloTablaGenerica;

import umontreal.iro.lecuyer.probdist.ChiSquareDist;
import umontreal.iro.lecuyer.probdist.FisherFDist;

public class PanelPCA extends JPanel{
	private static final long serialVersionUID = 1L;
	/**
	 * Number of leading components kept, as passed to the last actualizar call; reiniciar sets it
	 * to 0. It sizes the projection matrix, Lambda_d and P_d, and it splits the eigenvalues into
	 * kept and discarded ones for the SPE limit.
	 */
	private int numExtraer;
	//Gráficas
	private ChartPanel chartPanelAntes;
	private ChartPanel chartPanelDespues;
	/**
	 * The T² and SPE panels are rebuilt on every analysis by generarGraficas2. The before and
	 * after panels stay null unless the data or the projection has one or two dimensions.
	 */
	private ChartPanel chartPanelT2;
	private ChartPanel chartPanelSPE;
	private XYPlot plotAntes;
	private XYPlot plotDespues;
	/**
	 * plotT2 and plotSPE are fields because actualizar adds the limit-line datasets to them after
	 * generarGraficas2 has built them.
	 */
	private XYPlot plotT2;
	private XYPlot plotSPE;
	/**
	 * Read once when the panel is created, so a later language switch does not change the labels
	 * of this instance.
	 */
	private boolean es = Idioma.isEs();//Español?
	//Tablas
	private JScrollPane scrollMatrizCorrelacion;
	private JScrollPane scrollMatrizCovarianza;
	private JScrollPane scrollEigenvalores;
	private JScrollPane scrollEigenvectores;
	private JScrollPane scrollLoadingFactorsAntes;
	private JScrollPane scrollLoadingFactorsDespues;
	private JScrollPane scrollDatosTransformados;
	private JScrollPane scrollBounds;
	//Modelos
	private ModeloTablaGenerica modeloMatrizCorrelaciones;
	private ModeloTablaGenerica modeloMatrizCovarianzas;
	private ModeloTablaGenerica modeloEigenvalores;
	private ModeloTablaGenerica modeloEigenvectores;
	private ModeloTablaGenerica modeloLoadingFactorsAntes;
	private ModeloTablaGenerica modeloLoadingFactorsDespues;
	private ModeloTablaGenerica modeloDatosTransformados;
	private ModeloTablaGenerica modeloBounds;

	
	
	/**
	 * Only sets the layout; the panel stays empty until actualizar is called with a PCA result.
	 */
	public PanelPCA(){
		this.setLayout(new GridBagLayout());
	}
	
	/**
	 * Clears the panel by calling actualizar with a null PCA. That call removes the displayed
	 * components and sets numExtraer to 0 but keeps the table models. Any exception from it is
	 * dropped.
	 */
	public void reiniciar(){
		try{
			actualizar(null,0);
		}
		catch(Exception e){}
	}

	
	
	/**
	 * With a non-null pca, this removes the old components, reads and rotates the PCA, builds the
	 * tables and scatter charts, projects the data, computes T² and SPE per observation and their
	 * limits, adds everything, then revalidates and shows a dialog. numExtraer must not exceed the
	 * number of variables, since the first numExtraer eigenvectors and eigenvalues are read by
	 * index. With null, it only removes components.
	 */
	public void actualizar(CustomPCA pca, int numExtraer){
		
		this.numExtraer = numExtraer;
		
		if(pca!=null){
			
			// Old components are removed before generarGraficas and generarGraficas2 reset the
			// chart fields to null. Doing it afterwards would lose the references and leave the
			// previous charts in the panel next to the new ones.
			if(chartPanelT2!=null){
				remove(chartPanelT2);
			}
			if(chartPanelSPE!=null){
				remove(chartPanelSPE);
			}
			if(chartPanelAntes!=null){
				remove(chartPanelAntes);
			}
			if(chartPanelDespues!=null){
				remove(chartPanelDespues);
			}		
			if(scrollMatrizCorrelacion!=null){
				remove(scrollMatrizCorrelacion);
			}
			if(scrollMatrizCovarianza!=null){
				remove(scrollMatrizCovarianza);
			}
			if(scrollEigenvalores!=null){
				remove(scrollEigenvalores);
			}
			if(scrollEigenvectores!=null){
				remove(scrollEigenvectores);
			}
			if(scrollLoadingFactorsAntes!=null){
				remove(scrollLoadingFactorsAntes);
			}
			if(scrollLoadingFactorsDespues!=null){
				remove(scrollLoadingFactorsDespues);
			}
			if(scrollDatosTransformados!=null){
				remove(scrollDatosTransformados);
			}
			if(scrollBounds!=null){
				remove(scrollBounds);
			}

			
			// Used by index throughout: the first numExtraer entries are treated as the kept
			// components (Lambda_d diagonal) and the remaining entries as the discarded ones (θ
			// sums).
			double[] eigenvalores = pca.getOrderedEigenValues();
			double[] porcentajes = pca.getProportionPercentage();
			double[] porcentajesAcum = pca.getCumulativePercentage();
			Matrix corrMatrix = pca.getCorrelationMatrix();
			Matrix covMatrix = pca.getCovarianceMatrix();
			double[][] eigenvectores = pca.getEigenVectorsAsRows();
			double[][] loadingFactorsAntes = pca.getLoadingFactorsAsRows();//Antes de rotar
			// Unrotated loading factors are read before varimaxRotation(numExtraer), and the
			// rotated factors, eigenvalues and percentages only after it; keep new getter calls on
			// the matching side of this call.
			pca.varimaxRotation(numExtraer);//Rotar
			double[][] loadingFactorsDespues = pca.getRotatedLoadingFactorsAsRows();//Despues de rotar
			double[] eigenvaloresRotados = pca.getRotatedEigenValues();
			double[] porcentajesRotados = pca.getRotatedProportionPercentage();
			double[] porcentajesAcumRotados = pca.getRotatedCumulativePercentage();
                        
            //Tabla de Matriz de Correlaciones
			Object[][] dataMatrizCorrelaciones = new Object[corrMatrix.getNumberOfRows()][corrMatrix.getNumberOfColumns()+1];
			// Column 0 carries the row's item name and columns 1..n hold the matrix, so matrix
			// column j-1 sits in table column j; for 3 items the table is 3 x 4.
			for(int i=0;i<corrMatrix.getNumberOfRows();i++){
				for(int j=0;j<corrMatrix.getNumberOfColumns()+1;j++){
					if(j==0){
						dataMatrizCorrelaciones[i][j] = pca.itemNames()[i];
					}
					else{
						dataMatrizCorrelaciones[i][j] = corrMatrix.getElement(i, j-1);
					}
				}
			}
			// Headers are one longer than the item list, with an empty header over the name
			// column. The covariance model reuses this array because both matrices are indexed by
			// the same items.
			String[] nombresTablaMatrizCorrelaciones = new String[1+pca.itemNames().length];
			for(int i=0;i<nombresTablaMatrizCorrelaciones.length;i++){
				if(i==0){
					nombresTablaMatrizCorrelaciones[i] = "";
				}
				else{
					nombresTablaMatrizCorrelaciones[i] = pca.itemNames()[i-1];
				}
			}
			
            //Tabla de Matriz de Covarianzas
			Object[][] dataMatrizCovarianzas = new Object[covMatrix.getNumberOfRows()][covMatrix.getNumberOfColumns()+1];
			// Same one-column shift as the correlation table: item name first, then covariance
			// column j-1 in table column j.
			for(int i=0;i<covMatrix.getNumberOfRows();i++){
				for(int j=0;j<covMatrix.getNumberOfColumns()+1;j++){
					if(j==0){
						dataMatrizCovarianzas[i][j] = pca.itemNames()[i];
					}
					else{
						dataMatrizCovarianzas[i][j] = covMatrix.getElement(i, j-1);
					}
				}
			}
			
            //Tabla de Eigenvalores
			Object[][] dataMatrizEigenvalores = new Object[eigenvalores.length][4];
			// Each row is one component: 1-based rank in column 0, then the eigenvalue, proportion
			// and cumulative percentage at the same index. For example, row 0 shows rank 1.
			for(int i = 0; i<eigenvalores.length;i++){
				for(int j = 0; j<4;j++){
					if(j==1){
						dataMatrizEigenvalores[i][j] = eigenvalores[i];
					}
					else if(j==2){
						dataMatrizEigenvalores[i][j] = porcentajes[i];
					}
					else if(j==3){
						dataMatrizEigenvalores[i][j] = porcentajesAcum[i];
					}
					else if(j==0){
						dataMatrizEigenvalores[i][j] = i+1;
					}
				}
			}
			// Header order must match the column order filled above: rank, eigenvalue, proportion,
			// cumulative.
			String[] nombresTablaEigenvalores = {"Rank",es?"Eigenvalor":"Eigenvalue",es?"Proporci\ufffdn (%)":"Proportion (%)",es?"% Acumulado":"Cumulative %"};
			
			//Tabla de Eigenvectores
			Object[][] dataMatrizEigenvectores = new Object[eigenvectores.length][eigenvectores.length+2];
			// The width is eigenvectores.length + 2, so each eigenvector row is taken to have one
			// entry per component. Row i shows rank i+1 and eigenvalores[i] beside eigenvector i;
			// for 3 items a row has 5 cells.
			for(int i = 0; i<eigenvectores.length;i++){
				for(int j = 0; j<eigenvectores.length+2;j++){
					if(j==0){
						dataMatrizEigenvectores[i][j] = i+1;
					}
					else if(j==1){
						dataMatrizEigenvectores[i][j] = eigenvalores[i];
					}
					else{
						dataMatrizEigenvectores[i][j] = eigenvectores[i][j-2];
					}
				}
			}
			// Two fixed headers, then one projection header per item, offset by 2 to line up with
			// the eigenvector entries.
			String[] nombresTablaEigenvectores= new String[eigenvectores.length+2];
			for(int i=0; i<nombresTablaEigenvectores.length;i++){
				if(i==0){
					nombresTablaEigenvectores[i] = "Rank";
				}
				else if(i==1){
					nombresTablaEigenvectores[i] = es?"EV Asoc.":"Assoc. EV";
				}
				else{
					nombresTablaEigenvectores[i] = es?"Proy_"+pca.itemNames()[i-2]:"Proj_"+pca.itemNames()[i-2];
				}
			}
                        
            //Tabla de Factores de Carga Antes
			Object[][] dataMatrizLoadingFactorsAntes = new Object[loadingFactorsAntes.length][loadingFactorsAntes.length+4];
			// Column 0 holds the factor number, columns 1..m the loading per item, and m+1..m+3
			// the eigenvalue, proportion and cumulative percentage. For m = 3 a row has 7 cells.
			for(int i = 0; i<loadingFactorsAntes.length;i++){
				for(int j = 0; j<loadingFactorsAntes.length+4;j++){
					if(j==0){
						dataMatrizLoadingFactorsAntes[i][j] = i+1;
					}
					else if(j<loadingFactorsAntes.length+1){
						dataMatrizLoadingFactorsAntes[i][j] = loadingFactorsAntes[i][j-1];
					}
					else if(j==loadingFactorsAntes.length+1){
						dataMatrizLoadingFactorsAntes[i][j] = eigenvalores[i];
					}
					else if(j==loadingFactorsAntes.length+2){
						dataMatrizLoadingFactorsAntes[i][j] = porcentajes[i];
					}
					else if(j==loadingFactorsAntes.length+3){
						dataMatrizLoadingFactorsAntes[i][j] = porcentajesAcum[i];
					}
				}
			}
			// The rotated table reuses these headers, so both loading tables must keep the same
			// column layout.
			String[] nombresTablaLoadingFactorsAntes = new String[loadingFactorsAntes.length+4];
			for(int i=0; i<nombresTablaLoadingFactorsAntes.length;i++){
				if(i==0){
					nombresTablaLoadingFactorsAntes[i] = "Factor";
				}
				else if(i<loadingFactorsAntes.length+1){
					nombresTablaLoadingFactorsAntes[i] = "Comp_"+pca.itemNames()[i-1];
				}
				else if(i==loadingFactorsAntes.length+1){
					nombresTablaLoadingFactorsAntes[i] = es?"EV Asoc.":"Assoc. EV";
				}
				else if(i==loadingFactorsAntes.length+2){
					nombresTablaLoadingFactorsAntes[i] = es?"Proporci\ufffdn (%)":"Proportion (%)";
				}
				else if(i==loadingFactorsAntes.length+3){
					nombresTablaLoadingFactorsAntes[i] = es?"% Acumulado":"Cumulative %";
				}
			}
                        
            //Tabla de Factores de Carga Despues
			Object[][] dataMatrizLoadingFactorsDespues = new Object[loadingFactorsDespues.length][loadingFactorsAntes.length+4];
			// Same column layout as the unrotated table and sized by loadingFactorsAntes.length,
			// but filled from the rotated factors and the rotated eigenvalue and percentage
			// arrays.
			for(int i = 0; i<loadingFactorsDespues.length;i++){
				for(int j = 0;j<loadingFactorsAntes.length+4;j++){
					if(j==0){
						dataMatrizLoadingFactorsDespues[i][j] = i+1;
					}
					else if(j<loadingFactorsAntes.length+1){
						dataMatrizLoadingFactorsDespues[i][j] = loadingFactorsDespues[i][j-1];
					}
					else if(j==loadingFactorsAntes.length+1){
						dataMatrizLoadingFactorsDespues[i][j] = eigenvaloresRotados[i];
					}
					else if(j==loadingFactorsAntes.length+2){
						dataMatrizLoadingFactorsDespues[i][j] = porcentajesRotados[i];
					}
					else if(j==loadingFactorsAntes.length+3){
						dataMatrizLoadingFactorsDespues[i][j] = porcentajesAcumRotados[i];
					}
				}
			}
			
			//Extraer datos transformados
			Matrix rowFeatureVector = new Matrix(numExtraer,eigenvectores.length);
			// rowFeatureVector holds the first numExtraer ordered eigenvectors as rows;
			// getOrderedEigenVectorsAsRows is called again for every cell.
			for(int i = 0; i<numExtraer;i++){
				for(int j=0;j<eigenvectores.length;j++){
					rowFeatureVector.setElement(i, j, pca.getOrderedEigenVectorsAsRows()[i][j]);
				}
			}
			// Multiplies the centred data (observations x variables, as the product shape
			// requires) by the kept eigenvectors as columns, giving one score per observation and
			// kept component. For example, 10 observations, 3 variables and numExtraer = 2 give
			// 10x3 times 3x2, a 10x2 matrix.
			Matrix transformedData = pca.getDataMinusMeansTranspose().times(rowFeatureVector.transpose());
			Object[][] dataMatrizDatosTransformados = new Object[transformedData.getNumberOfRows()][transformedData.getNumberOfColumns()];
			for(int i = 0; i<transformedData.getNumberOfRows();i++){
				for(int j=0;j<transformedData.getNumberOfColumns();j++){
					dataMatrizDatosTransformados[i][j] = transformedData.getElement(i, j);
				}
			}
			// One header per kept component, named PCA1, PCA2, … from column index plus one.
			String[] nombresTablaTransformedData = new String[transformedData.getNumberOfColumns()];
			for(int i = 0; i<transformedData.getNumberOfColumns();i++){
				nombresTablaTransformedData[i] = "PCA"+(1+i);
			}
			
			
			//Crear modelos
			modeloMatrizCorrelaciones = new ModeloTablaGenerica(nombresTablaMatrizCorrelaciones,dataMatrizCorrelaciones);
			// Covariance shares the correlation headers, and the rotated loading model below
			// shares the unrotated headers.
			modeloMatrizCovarianzas = new ModeloTablaGenerica(nombresTablaMatrizCorrelaciones,dataMatrizCovarianzas);
			modeloEigenvalores = new ModeloTablaGenerica(nombresTablaEigenvalores,dataMatrizEigenvalores);
			modeloEigenvectores = new ModeloTablaGenerica(nombresTablaEigenvectores,dataMatrizEigenvectores);
			modeloLoadingFactorsAntes = new ModeloTablaGenerica(nombresTablaLoadingFactorsAntes,dataMatrizLoadingFactorsAntes);
			modeloLoadingFactorsDespues = new ModeloTablaGenerica(nombresTablaLoadingFactorsAntes,dataMatrizLoadingFactorsDespues);
			modeloDatosTransformados = new ModeloTablaGenerica(nombresTablaTransformedData,dataMatrizDatosTransformados);
		
                        
			//Crear tablas
			JTableCustom tablaMatrizCorrelaciones = new JTableCustom(modeloMatrizCorrelaciones,0);
			JTableCustom tablaMatrizCovarianzas = new JTableCustom(modeloMatrizCovarianzas,0);
			JTableCustom tablaEigenvalores = new JTableCustom(modeloEigenvalores, numExtraer);
			JTableCustom tablaEigenvectores = new JTableCustom(modeloEigenvectores, numExtraer);
			JTableCustom tablaLoadingFactorsAntes = new JTableCustom(modeloLoadingFactorsAntes, 0);
			JTableCustom tablaLoadingFactorsDespues = new JTableCustom(modeloLoadingFactorsDespues, 0);
			JTableCustom tablaDatosTransformados = new JTableCustom(modeloDatosTransformados, 0);
			
			
			//Generar gráficas
			generarGraficas(pca,transformedData);
			
			
			//Desplegar en el GUI
			GridBagConstraints c = new GridBagConstraints();
			// Every component goes in column 0 and gridy advances after each add. The panel is one
			// vertical stack in this order: optional scatter charts, the seven tables, the SPE
			// chart, the T² chart, then the bounds table.
			c.gridx=0;
			c.gridy=0;
			c.anchor = GridBagConstraints.CENTER;
			//Desplegar gráficas
			if(chartPanelAntes!=null){
				add(chartPanelAntes,c);
				c.gridy++;
			}
			if(chartPanelDespues!=null){
				add(chartPanelDespues,c);
				c.gridy++;
			}
			//Desplegar tablas
			add(scrollMatrizCorrelacion = crearScroll(tablaMatrizCorrelaciones,es?"Matriz de Correlaciones":"Correlation Matrix"),c);
			c.gridy++;
			add(scrollMatrizCovarianza = crearScroll(tablaMatrizCovarianzas,es?"Matriz de Covarianzas":"Covariance Matrix"),c);
			c.gridy++;
			add(scrollEigenvalores = crearScroll(tablaEigenvalores,es?"Eigenvalores":"Eigenvalues"),c);
			c.gridy++;
			add(scrollEigenvectores = crearScroll(tablaEigenvectores,es?"Eigenvectores":"Eigenvectors"),c);
			c.gridy++;
			add(scrollLoadingFactorsAntes = crearScroll(tablaLoadingFactorsAntes,es?"Factores de Carga Originales":"Original Loading Factors"),c);
			c.gridy++;
			add(scrollLoadingFactorsDespues = crearScroll(tablaLoadingFactorsDespues,es?"Factores de Carga Nuevos":"New Loading Factors"),c);
			c.gridy++;
			add(scrollDatosTransformados = crearScroll(tablaDatosTransformados,es?"Datos Transformados":"Transformed Data"),c);
			
			
			//Valores de PMn (estándarizado de entrada)
			Matrix PMn = pca.getData();
			//Pasar la matriz a 0 mean y 1 en STD
			for(int i=0; i<PMn.getNumberOfRows(); i++) {
				double mean = 0;
				BigDecimal sumCuadrados = new BigDecimal("0");
				for(int j=0; j<PMn.getNumberOfColumns(); j++) {
					mean += PMn.getElement(i, j);
					sumCuadrados = sumCuadrados.add(new BigDecimal(""+(PMn.getElement(i, j)*PMn.getElement(i, j))));
				}
				mean /= PMn.getNumberOfColumns();
				double stdDev = Math.sqrt(sumCuadrados.divide(new BigDecimal(""+PMn.getNumberOfColumns()), MathContext.DECIMAL128).doubleValue()-mean*mean);
				for(int j=0; j<PMn.getNumberOfColumns(); j++) {
					PMn.setElement(i, j, (PMn.getElement(i, j)-mean)/stdDev);
				}
			}
			
			// After transposing, rows are observations and columns variables, which is how the T²
			// and SPE loop and the limit formulas count with getNumberOfRows and
			// getNumberOfColumns.
			PMn = PMn.transpose();
			// P_d is variables x numExtraer. It holds the unit eigenvectors of the first numExtraer
			// components as columns, so that I - P P^T keeps only the discarded components.
			Matrix P_d = new Matrix(PMn.getNumberOfColumns(), numExtraer);//Eigenvectors
			for(int i=0;i<P_d.getNumberOfRows();i++) {
				for(int j=0; j<P_d.getNumberOfColumns(); j++) {
					// Element (i, j) of P_d is component j's eigenvector at variable i, so the
					// row-form eigenvectors become columns.
					P_d.setElement(i, j, pca.getOrderedEigenVectorsAsRows()[j][i]);
				}
			}
			// Holds the first numExtraer eigenvalues on its diagonal; its inverse in tempT2 needs
			// each of them to be non-zero.
			Matrix Lambda_d = new Matrix(numExtraer,numExtraer);//Matrix with eigenvalues as diagonal elements
			Matrix I = new Matrix(PMn.getNumberOfColumns(),PMn.getNumberOfColumns());//Identity matrix
			for(int i=0;i<Lambda_d.getNumberOfRows();i++) {
				for(int j=0; j<Lambda_d.getNumberOfColumns(); j++) {
					if(i==j) {
						Lambda_d.setElement(i, j, eigenvalores[i]);
					}
					else {
						Lambda_d.setElement(i, j, 0);
					}
				}
			}
			for(int i=0;i<PMn.getNumberOfColumns();i++) {
				for(int j=0; j<PMn.getNumberOfColumns(); j++) {
					if(i==j) {
						I.setElement(i, j, 1);
					}
					else {
						I.setElement(i, j, 0);
					}
				}
			}
			// One value per observation in row order, which generarGraficas2 plots at x = 0 … n−1.
			Matrix T2 = new Matrix(PMn.getNumberOfRows(), 1);
			Matrix SPE = new Matrix(PMn.getNumberOfRows(), 1);
			
			// Both quadratic-form matrices are built once outside the loop: tempT2 = P Λ⁻¹ Pᵀ and
			// tempSPE = I − P Pᵀ.
			Matrix tempT2 = P_d.times(Lambda_d.inverse()).times(P_d.transpose());
			Matrix tempSPE = I.minus(P_d.times(P_d.transpose()));
			for(int i = 0; i<PMn.getNumberOfRows();i++) {
				Matrix PMni = new Matrix(1,PMn.getNumberOfColumns());
				for(int j=0;j<PMni.getNumberOfColumns();j++) {
					PMni.setElement(0, j, PMn.getElement(i, j));
				}
				// For each observation row x, T² = x·tempT2·xᵀ and SPE = x·tempSPE·xᵀ, each a 1x1
				// product. Example with one kept unit eigenvector p, eigenvalue 2, x·p = 1.5 and
				// |x|² = 3: T² = 1.5²/2 = 1.125 and SPE = 3 − 2.25 = 0.75.
				T2.setElement(i, 0, PMni.times(tempT2).times(PMni.transpose()).getElement(0, 0));
				SPE.setElement(i, 0, PMni.times(tempSPE).times(PMni.transpose()).getElement(0, 0));
			}
			
			
			//Generar gráficas2
			generarGraficas2(T2,SPE);
			
			
			//Desplegar gráficas
			c.gridy++;
			add(chartPanelSPE,c);
			c.gridy++;
			add(chartPanelT2,c);
			
			
			//Calcular límites
			double theta1=0,theta2=0,theta3=0;
			// θ1 and θ2 sum the first and second powers of the discarded eigenvalues, from index
			// numExtraer up to the number of variables.
			for(int j=numExtraer; j<PMn.getNumberOfColumns();j++) {
				theta1 += eigenvalores[j];
				theta2 += Math.pow(eigenvalores[j], 2);
				theta3 += Math.pow(eigenvalores[j], 3);
			}
			// The limits stay NaN and no SPE lines are drawn when nothing is discarded (θ1 and θ2
			// both 0); the bounds table then shows NaN.
			double SPE_limit95 = Double.NaN, SPE_limit90 = Double.NaN, SPE_limit85 = Double.NaN, SPE_limit80 = Double.NaN;
			if(!(theta1==0) && !(theta2==0)) {
				// Limit = g·χ²(h) quantile with g = θ2/θ1 and h = θ1²/θ2, with h cast to int.
				// Example: discarded eigenvalues 0.5 and 0.3 give θ1 = 0.8, θ2 = 0.34, g ≈ 0.425
				// and h ≈ 1.88, which becomes 1. The 95% quantile of χ²(1) is ≈ 3.84, so the limit
				// is ≈ 1.63.
				double g = theta2/theta1;
				double h = theta1*theta1/theta2;
				SPE_limit95 = g*(new ChiSquareDist((int)h)).inverseF(0.95);
				SPE_limit90 = g*(new ChiSquareDist((int)h)).inverseF(0.90);
				SPE_limit85 = g*(new ChiSquareDist((int)h)).inverseF(0.85);
				SPE_limit80 = g*(new ChiSquareDist((int)h)).inverseF(0.80);
				
				// Each limit is drawn as a horizontal two-point series from x = 0 to x = number of
				// observations, spanning the points plotted at 0 … n−1. The colours are red, blue,
				// green and gray for α = 5, 10, 15 and 20%.
				XYSeriesCollection datasetSerieSPE95 = new XYSeriesCollection();
				XYSeriesCollection datasetSerieSPE90 = new XYSeriesCollection();
				XYSeriesCollection datasetSerieSPE85 = new XYSeriesCollection();
				XYSeriesCollection datasetSerieSPE80 = new XYSeriesCollection();
				XYSeries serieSPE95 = new XYSeries(es?"alfa=5%":"alpha=5%");
				XYSeries serieSPE90 = new XYSeries(es?"alfa=10%":"alpha=10%");
				XYSeries serieSPE85 = new XYSeries(es?"alfa=15%":"alpha=15%");
				XYSeries serieSPE80 = new XYSeries(es?"alfa=20%":"alpha=20%");
				serieSPE95.add(0, SPE_limit95);
				serieSPE95.add(SPE.getNumberOfRows(),SPE_limit95);
				serieSPE90.add(0, SPE_limit90);
				serieSPE90.add(SPE.getNumberOfRows(),SPE_limit90);
				serieSPE85.add(0, SPE_limit85);
				serieSPE85.add(SPE.getNumberOfRows(),SPE_limit85);
				serieSPE80.add(0, SPE_limit80);
				serieSPE80.add(SPE.getNumberOfRows(),SPE_limit80);
				datasetSerieSPE95.addSeries(serieSPE95);
				XYLineAndShapeRenderer renderer95 = new XYLineAndShapeRenderer();
				renderer95.setSeriesLinesVisible(0, true); 
				renderer95.setSeriesShapesVisible(0, false);
				renderer95.setSeriesPaint(0, java.awt.Color.RED);  
				renderer95.setSeriesFillPaint(0, java.awt.Color.RED);
				datasetSerieSPE90.addSeries(serieSPE90);
				XYLineAndShapeRenderer renderer90 = new XYLineAndShapeRenderer();
				renderer90.setSeriesLinesVisible(0, true); 
				renderer90.setSeriesShapesVisible(0, false);
				renderer90.setSeriesPaint(0, java.awt.Color.BLUE);  
				renderer90.setSeriesFillPaint(0, java.awt.Color.BLUE);
				datasetSerieSPE85.addSeries(serieSPE85);
				XYLineAndShapeRenderer renderer85 = new XYLineAndShapeRenderer();
				renderer85.setSeriesLinesVisible(0, true); 
				renderer85.setSeriesShapesVisible(0, false);
				renderer85.setSeriesPaint(0, java.awt.Color.GREEN);  
				renderer85.setSeriesFillPaint(0, java.awt.Color.GREEN);
				datasetSerieSPE80.addSeries(serieSPE80);
				XYLineAndShapeRenderer renderer80 = new XYLineAndShapeRenderer();
				renderer80.setSeriesLinesVisible(0, true); 
				renderer80.setSeriesShapesVisible(0, false);
				renderer80.setSeriesPaint(0, java.awt.Color.GRAY);  
				renderer80.setSeriesFillPaint(0, java.awt.Color.GRAY);
				// Datasets 1–4 sit on top of the SPE points in dataset 0, each with its own
				// renderer. Mapping them to axes 0 puts the lines on the same scale as the points.
				plotSPE.setDataset(1, datasetSerieSPE95);
				plotSPE.setRenderer(1, renderer95);
				plotSPE.setDataset(2, datasetSerieSPE90);
				plotSPE.setRenderer(2, renderer90);
				plotSPE.setDataset(3, datasetSerieSPE85);
				plotSPE.setRenderer(3, renderer85);
				plotSPE.setDataset(4, datasetSerieSPE80);
				plotSPE.setRenderer(4, renderer80);
				
				plotSPE.mapDatasetToDomainAxis(1, 0);
				plotSPE.mapDatasetToRangeAxis(1, 0);
				plotSPE.mapDatasetToDomainAxis(2, 0);
				plotSPE.mapDatasetToRangeAxis(2, 0);
				plotSPE.mapDatasetToDomainAxis(3, 0);
				plotSPE.mapDatasetToRangeAxis(3, 0);
				plotSPE.mapDatasetToDomainAxis(4, 0);
				plotSPE.mapDatasetToRangeAxis(4, 0);
			}
			
			// The T^2 limit is d(n^2 - 1)/(n(n - d)) * F(d, n - d) quantile, where n is the number
			// of observations. For n = 20 and d = 2: 798/360 = 2.2 times the F(2,18) quantile.
			// This needs n > numExtraer so the second degree of freedom is positive. The cast
			// applies to the int product in the numerator, and the division is then done in
			// double.
			double T2_limit95 = (double)(numExtraer*(PMn.getNumberOfRows()*PMn.getNumberOfRows()-1))/(PMn.getNumberOfRows()*(PMn.getNumberOfRows()-numExtraer))
							* (new FisherFDist(numExtraer,PMn.getNumberOfRows()-numExtraer)).inverseF(0.95);
			double T2_limit90 = (double)(numExtraer*(PMn.getNumberOfRows()*PMn.getNumberOfRows()-1))/(PMn.getNumberOfRows()*(PMn.getNumberOfRows()-numExtraer))
					* (new FisherFDist(numExtraer,PMn.getNumberOfRows()-numExtraer)).inverseF(0.90);
			double T2_limit85 = (double)(numExtraer*(PMn.getNumberOfRows()*PMn.getNumberOfRows()-1))/(PMn.getNumberOfRows()*(PMn.getNumberOfRows()-numExtraer))
					* (new FisherFDist(numExtraer,PMn.getNumberOfRows()-numExtraer)).inverseF(0.85);
			double T2_limit80 = (double)(numExtraer*(PMn.getNumberOfRows()*PMn.getNumberOfRows()-1))/(PMn.getNumberOfRows()*(PMn.getNumberOfRows()-numExtraer))
					* (new FisherFDist(numExtraer,PMn.getNumberOfRows()-numExtraer)).inverseF(0.80);
			
			// Same horizontal-line construction as the SPE limits, but unconditional, because the
			// T² limits do not depend on any discarded eigenvalues.
			XYSeriesCollection datasetSerieT295 = new XYSeriesCollection();
			XYSeriesCollection datasetSerieT290 = new XYSeriesCollection();
			XYSeriesCollection datasetSerieT285 = new XYSeriesCollection();
			XYSeriesCollection datasetSerieT280 = new XYSeriesCollection();
			XYSeries serieT295 = new XYSeries(es?"alfa=5%":"alpha=5%");
			XYSeries serieT290 = new XYSeries(es?"alfa=10%":"alpha=10%");
			XYSeries serieT285 = new XYSeries(es?"alfa=15%":"alpha=15%");
			XYSeries serieT280 = new XYSeries(es?"alfa=20%":"alpha=20%");
			serieT295.add(0, T2_limit95);
			serieT295.add(T2.getNumberOfRows(),T2_limit95);
			serieT290.add(0, T2_limit90);
			serieT290.add(T2.getNumberOfRows(),T2_limit90);
			serieT285.add(0, T2_limit85);
			serieT285.add(T2.getNumberOfRows(),T2_limit85);
			serieT280.add(0, T2_limit80);
			serieT280.add(T2.getNumberOfRows(),T2_limit80);
			datasetSerieT295.addSeries(serieT295);
			XYLineAndShapeRenderer renderer95 = new XYLineAndShapeRenderer();
			renderer95.setSeriesLinesVisible(0, true); 
			renderer95.setSeriesShapesVisible(0, false);
			renderer95.setSeriesPaint(0, java.awt.Color.RED);  
			renderer95.setSeriesFillPaint(0, java.awt.Color.RED);
			datasetSerieT290.addSeries(serieT290);
			XYLineAndShapeRenderer renderer90 = new XYLineAndShapeRenderer();
			renderer90.setSeriesLinesVisible(0, true); 
			renderer90.setSeriesShapesVisible(0, false);
			renderer90.setSeriesPaint(0, java.awt.Color.BLUE);  
			renderer90.setSeriesFillPaint(0, java.awt.Color.BLUE);
			datasetSerieT285.addSeries(serieT285);
			XYLineAndShapeRenderer renderer85 = new XYLineAndShapeRenderer();
			renderer85.setSeriesLinesVisible(0, true); 
			renderer85.setSeriesShapesVisible(0, false);
			renderer85.setSeriesPaint(0, java.awt.Color.GREEN);  
			renderer85.setSeriesFillPaint(0, java.awt.Color.GREEN);
			datasetSerieT280.addSeries(serieT280);
			XYLineAndShapeRenderer renderer80 = new XYLineAndShapeRenderer();
			renderer80.setSeriesLinesVisible(0, true); 
			renderer80.setSeriesShapesVisible(0, false);
			renderer80.setSeriesPaint(0, java.awt.Color.GRAY);  
			renderer80.setSeriesFillPaint(0, java.awt.Color.GRAY);
			// Limit lines again use dataset indices 1–4 so they do not replace the T² points in
			// dataset 0.
			plotT2.setDataset(1, datasetSerieT295);
			plotT2.setRenderer(1, renderer95);
			plotT2.setDataset(2, datasetSerieT290);
			plotT2.setRenderer(2, renderer90);
			plotT2.setDataset(3, datasetSerieT285);
			plotT2.setRenderer(3, renderer85);
			plotT2.setDataset(4, datasetSerieT280);
			plotT2.setRenderer(4, renderer80);
			
			plotT2.mapDatasetToDomainAxis(1, 0);
			plotT2.mapDatasetToRangeAxis(1, 0);
			plotT2.mapDatasetToDomainAxis(2, 0);
			plotT2.mapDatasetToRangeAxis(2, 0);
			plotT2.mapDatasetToDomainAxis(3, 0);
			plotT2.mapDatasetToRangeAxis(3, 0);
			plotT2.mapDatasetToDomainAxis(4, 0);
			plotT2.mapDatasetToRangeAxis(4, 0);
			
			
			//TABLA CON RESULTADOS
			String[] nombresTablaBounds = new String[3];
			nombresTablaBounds[0] = es?"alfa":"alpha";
			nombresTablaBounds[1] = "SPE";
			nombresTablaBounds[2] = "T^2";
			// Row k pairs α = 5, 10, 15, 20% with the 0.95, 0.90, 0.85, 0.80 quantile limits for
			// both statistics.
			Object[][] dataMatrizBounds = new Object[4][3];
			dataMatrizBounds[0][0] = "5%";
			dataMatrizBounds[1][0] = "10%";
			dataMatrizBounds[2][0] = "15%";
			dataMatrizBounds[3][0] = "20%";
			dataMatrizBounds[0][1] = SPE_limit95;
			dataMatrizBounds[1][1] = SPE_limit90;
			dataMatrizBounds[2][1] = SPE_limit85;
			dataMatrizBounds[3][1] = SPE_limit80;
			dataMatrizBounds[0][2] = T2_limit95;
			dataMatrizBounds[1][2] = T2_limit90;
			dataMatrizBounds[2][2] = T2_limit85;
			dataMatrizBounds[3][2] = T2_limit80;
			
			modeloBounds = new ModeloTablaGenerica(nombresTablaBounds,dataMatrizBounds);
			JTableCustom tablaBounds = new JTableCustom(modeloBounds,0);
			c.gridy++;
			add(scrollBounds = crearScroll(tablaBounds, es?"L\ufffdmites":"Bounds"),c);
			
			

			
			// revalidate lays out the replaced children before the modal message, which blocks
			// until the user dismisses it.
			revalidate();
			JOptionPane.showMessageDialog(this, es?"Se ha completado el an\ufffdlisis!":"Analysis completed!", "Info.", JOptionPane.INFORMATION_MESSAGE);
			
		}
		else{
			// Removes the same components as the other branch. Here no revalidate is called, and
			// the fields and models keep their references.
			if(chartPanelT2!=null){
				remove(chartPanelT2);
			}
			if(chartPanelSPE!=null){
				remove(chartPanelSPE);
			}
			if(chartPanelAntes!=null){
				remove(chartPanelAntes);
			}
			if(chartPanelDespues!=null){
				remove(chartPanelDespues);
			}		
			if(scrollMatrizCorrelacion!=null){
				remove(scrollMatrizCorrelacion);
			}
			if(scrollMatrizCovarianza!=null){
				remove(scrollMatrizCovarianza);
			}
			if(scrollEigenvalores!=null){
				remove(scrollEigenvalores);
			}
			if(scrollEigenvectores!=null){
				remove(scrollEigenvectores);
			}
			if(scrollLoadingFactorsAntes!=null){
				remove(scrollLoadingFactorsAntes);
			}
			if(scrollLoadingFactorsDespues!=null){
				remove(scrollLoadingFactorsDespues);
			}
			if(scrollDatosTransformados!=null){
				remove(scrollDatosTransformados);
			}
			if(scrollBounds!=null){
				remove(scrollBounds);
			}
		}
	} 
	
	
	/**
	 * Auto-resize is off so columns keep their widths and wide tables scroll horizontally. Every
	 * table gets the same 400x200 viewport, always-visible scroll bars and a titled border.
	 */
	private JScrollPane crearScroll(JTable tabla, String nombreTabla){
		tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		JScrollPane scrollTabla = new JScrollPane(tabla);
		scrollTabla.setPreferredSize(new Dimension(400,200));
		scrollTabla.setHorizontalScrollBarPolicy(
		   JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollTabla.setVerticalScrollBarPolicy(
		   JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollTabla.setBorder(BorderFactory.createTitledBorder(nombreTabla));
			
		return scrollTabla;
		
	}
	
	
	/**
	 * Builds the before chart only when the data has one or two variables, and the after chart
	 * only when the projection has one or two columns; otherwise the matching panel stays null.
	 * One-dimensional data is plotted along x at y = 0. Axes auto-range without forcing zero into
	 * view.
	 */
	private void generarGraficas(CustomPCA pca, Matrix datosTransformados){
		chartPanelAntes = null;
		chartPanelDespues = null;
		
		// Transposed so rows are observations and columns items, matching itemNames for the axis
		// labels.
		Matrix data = pca.getData().transpose();
		
		if(data.getNumberOfColumns()==1 || data.getNumberOfColumns()==2){
			plotAntes = new XYPlot();
			XYSeriesCollection datasetSerie = new XYSeriesCollection();
			XYSeries serie = new XYSeries("Serie");
			for(int i = 0;i<data.getNumberOfRows();i++){
				if(data.getNumberOfColumns()==1){
					serie.add(data.getElement(i, 0), 0);
				}
				else{
					serie.add(data.getElement(i, 0), data.getElement(i, 1));
				}
			}
			datasetSerie.addSeries(serie);

			XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
			renderer.setSeriesLinesVisible(0, false); 
			renderer.setSeriesShapesVisible(0, true);
			NumberAxis domain1 = new NumberAxis(pca.itemNames()[0]);
			domain1.setAutoRange(true); 
			domain1.setAutoRangeIncludesZero(false);
			NumberAxis range1 = new NumberAxis(data.getNumberOfColumns()==2?pca.itemNames()[1]:"");
			range1.setAutoRange(true); 
			range1.setAutoRangeIncludesZero(false);
			renderer.setSeriesPaint(0, java.awt.Color.GRAY);  
			renderer.setSeriesFillPaint(0, java.awt.Color.GRAY);

			plotAntes.setDataset(0, datasetSerie);
			plotAntes.setRenderer(0,renderer);
			plotAntes.setDomainAxis(0, domain1);
			plotAntes.setRangeAxis(0, range1);
			plotAntes.mapDatasetToDomainAxis(0, 0);
			plotAntes.mapDatasetToRangeAxis(0, 0);
			plotAntes.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
			
			// The legend is off because the chart has a single series.
			JFreeChart chart = new JFreeChart(es?"Antes de PCA":"Before PCA",JFreeChart.DEFAULT_TITLE_FONT,plotAntes,false);
			chartPanelAntes = new ChartPanel(chart,false);
			chartPanelAntes.setPreferredSize(new Dimension(500,270));
		}

		// The projection has numExtraer columns, so this chart exists only for numExtraer 1 or 2.
		if(datosTransformados.getNumberOfColumns()==1 || datosTransformados.getNumberOfColumns()==2){
			plotDespues = new XYPlot();
			XYSeriesCollection datasetSerie = new XYSeriesCollection();
			XYSeries serie = new XYSeries("Serie");
			for(int i = 0;i<datosTransformados.getNumberOfRows();i++){
				if(datosTransformados.getNumberOfColumns()==1){
					serie.add(datosTransformados.getElement(i, 0), 0);
				}
				else{
					serie.add(datosTransformados.getElement(i, 0), datosTransformados.getElement(i, 1));
				}
			}
			datasetSerie.addSeries(serie);

			XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer();
			renderer.setSeriesLinesVisible(0, false); 
			renderer.setSeriesShapesVisible(0, true);
			NumberAxis domain1 = new NumberAxis("PCA1");
			domain1.setAutoRange(true); 
			domain1.setAutoRangeIncludesZero(false);
			NumberAxis range1 = new NumberAxis(datosTransformados.getNumberOfColumns()==2?"PCA2":"");
			range1.setAutoRange(true); 
			range1.setAutoRangeIncludesZero(false);
			renderer.setSeriesPaint(0, java.awt.Color.GRAY);  
			renderer.setSeriesFillPaint(0, java.awt.Color.GRAY);

			plotDespues.setDataset(0, datasetSerie);
			plotDespues.setRenderer(0,renderer);
			plotDespues.setDomainAxis(0, domain1);
			plotDespues.setRangeAxis(0, range1);
			plotDespues.mapDatasetToDomainAxis(0, 0);
			plotDespues.mapDatasetToRangeAxis(0, 0);
			plotDespues.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
			
			JFreeChart chart = new JFreeChart(es?"Despu\ufffds de PCA":"After PCA",JFreeChart.DEFAULT_TITLE_FONT,plotDespues,false);
			chartPanelDespues = new ChartPanel(chart,false);
			chartPanelDespues.setPreferredSize(new Dimension(500,270));
		}
	}
	
	/**
	 * Creates fresh plots on every call, so limit datasets from an earlier analysis do not carry
	 * over. Each observation is plotted at its row index, and both charts have legends so the α
	 * series names appear.
	 */
	private void generarGraficas2(Matrix T2, Matrix SPE) {
		chartPanelT2 = null;
		chartPanelSPE = null;
		plotT2 = new XYPlot();
		plotSPE = new XYPlot();
		XYSeriesCollection datasetSerieT2 = new XYSeriesCollection();
		XYSeriesCollection datasetSerieSPE = new XYSeriesCollection();
		XYSeries serieT2 = new XYSeries("T^2");
		XYSeries serieSPE = new XYSeries("SPE");
		for(int i = 0;i<T2.getNumberOfRows();i++){
			serieT2.add(i, T2.getElement(i, 0));
			serieSPE.add(i,SPE.getElement(i, 0));
		}
		datasetSerieT2.addSeries(serieT2);
		datasetSerieSPE.addSeries(serieSPE);

		XYLineAndShapeRenderer rendererT2 = new XYLineAndShapeRenderer();
		rendererT2.setSeriesLinesVisible(0, false); 
		rendererT2.setSeriesShapesVisible(0, true);
		XYLineAndShapeRenderer rendererSPE = new XYLineAndShapeRenderer();
		rendererSPE.setSeriesLinesVisible(0, false); 
		rendererSPE.setSeriesShapesVisible(0, true);
		NumberAxis domainT2 = new NumberAxis("");
		domainT2.setAutoRange(true); 
		domainT2.setAutoRangeIncludesZero(false);
		NumberAxis domainSPE = new NumberAxis("");
		domainSPE.setAutoRange(true); 
		domainSPE.setAutoRangeIncludesZero(false);
		NumberAxis rangeT2 = new NumberAxis("T^2");
		rangeT2.setAutoRange(true); 
		rangeT2.setAutoRangeIncludesZero(false);
		NumberAxis rangeSPE = new NumberAxis("SPE");
		rangeSPE.setAutoRange(true); 
		rangeSPE.setAutoRangeIncludesZero(false);
		rendererT2.setSeriesPaint(0, java.awt.Color.GRAY);  
		rendererT2.setSeriesFillPaint(0, java.awt.Color.GRAY);
		rendererSPE.setSeriesPaint(0, java.awt.Color.GRAY);  
		rendererSPE.setSeriesFillPaint(0, java.awt.Color.GRAY);

		plotT2.setDataset(0, datasetSerieT2);
		plotT2.setRenderer(0,rendererT2);
		plotT2.setDomainAxis(0, domainT2);
		plotT2.setRangeAxis(0, rangeT2);
		plotT2.mapDatasetToDomainAxis(0, 0);
		plotT2.mapDatasetToRangeAxis(0, 0);
		plotT2.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		
		JFreeChart chart = new JFreeChart("T^2",JFreeChart.DEFAULT_TITLE_FONT,plotT2,true);
		chartPanelT2 = new ChartPanel(chart,false);
		chartPanelT2.setPreferredSize(new Dimension(500,270));
		
		plotSPE.setDataset(0, datasetSerieSPE);
		plotSPE.setRenderer(0,rendererSPE);
		plotSPE.setDomainAxis(0, domainSPE);
		plotSPE.setRangeAxis(0, rangeSPE);
		plotSPE.mapDatasetToDomainAxis(0, 0);
		plotSPE.mapDatasetToRangeAxis(0, 0);
		plotSPE.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
		
		JFreeChart chart2 = new JFreeChart("SPE",JFreeChart.DEFAULT_TITLE_FONT,plotSPE,true);
		chartPanelSPE = new ChartPanel(chart2,false);
		chartPanelSPE.setPreferredSize(new Dimension(500,270));
		
	}
	
	/**
	 * Renders the chart at 400x300 and writes it as PNG to path; it needs chartPanelAntes to be
	 * non-null, which imagenAntes reports.
	 */
	public void crearImagenAntes(String path) throws IOException{
		BufferedImage bi = chartPanelAntes.getChart().createBufferedImage(400, 300); 
		ImageIO.write(bi, "png", new File(path));
	}
	
	public void crearImagenDespues(String path) throws IOException{
		BufferedImage bi = chartPanelDespues.getChart().createBufferedImage(400, 300); 
		ImageIO.write(bi, "png", new File(path));
	}
	
	/**
	 * The SPE and T² panels exist once actualizar has completed with a PCA; before that they are
	 * null.
	 */
	public void crearImagenSPE(String path) throws IOException{
		BufferedImage bi = chartPanelSPE.getChart().createBufferedImage(400, 300); 
		ImageIO.write(bi, "png", new File(path));
	}
	
	public void crearImagenT2(String path) throws IOException{
		BufferedImage bi = chartPanelT2.getChart().createBufferedImage(400, 300); 
		ImageIO.write(bi, "png", new File(path));
	}
	
	/**
	 * True when the last analysis built a before chart; reiniciar does not change the answer.
	 */
	public boolean imagenAntes(){
		if(chartPanelAntes!=null){
			return true;
		}
		else{
			return false;
		}
	}
	
	public boolean imagenDespues(){
		if(chartPanelDespues!=null){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Each model getter returns the model from the most recent analysis, or null before the first
	 * one.
	 */
	public ModeloTablaGenerica getModeloMatrizCorrelaciones(){
		return modeloMatrizCorrelaciones;
	}
	
	public ModeloTablaGenerica getModeloMatrizCovarianzas(){
		return modeloMatrizCovarianzas;
	}
	
	public ModeloTablaGenerica getModeloEigenvalores(){
		return modeloEigenvalores;
	}
	
	public ModeloTablaGenerica getModeloEigenvectores(){
		return modeloEigenvectores;
	}
	
	public ModeloTablaGenerica getModeloLoadingFactorsAntes(){
		return modeloLoadingFactorsAntes;
	}
	
	public ModeloTablaGenerica getModeloLoadingFactorsDespues(){
		return modeloLoadingFactorsDespues;
	}
	
	public ModeloTablaGenerica getModeloDatosTransformados(){
		return modeloDatosTransformados;
	}
	
	public ModeloTablaGenerica getModeloBounds(){
		return modeloBounds;
	}
	
	public int getNumExtraer(){
		return numExtraer;
	}

}
