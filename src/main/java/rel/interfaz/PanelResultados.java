/*
 * Swing panel that shows the outcome of one reliability analysis run. An info box on top holds the
 * method name, N, Pf and, for FORM, beta; below it goes a view chosen by which actualizar overload
 * the caller invokes. The sampling overloads fill a scrollable table with one row per sample plus
 * an Excel export button. The subset simulation overload also keeps every level's samples so the
 * << and >> buttons, handled in actionPerformed, can page between levels, and the FORM overload
 * instead stacks three bar charts. Each overload first removes what the previous call added, and
 * darEstadisticas, getBeta and crearImagen1 to 3 read back what the last updates displayed.
 */
package rel.interfaz;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

import rel.mundo.ImportanceSamplingResult;
import rel.mundo.MonteCarloResult;
import rel.mundo.SubsetSimulationResult;
import rel.mundo.ThreadEjecutarFORM;
import rel.mundo.ThreadEjecutarImportanceSampling;
import rel.mundo.ThreadEjecutarLatinHypercube;
import rel.mundo.ThreadEjecutarLatinHypercubeOrtogonal;
import rel.mundo.ThreadEjecutarMonteCarlo;
import rel.mundo.ThreadEjecutarSubsetSimulation;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.JTableCustom;
import simulacion.mundo.AbstractThreadEjecutar;
import simulacion.mundo.ExcelExport;
import simulacion.mundo.Variable;

/**
 * Acts as its own listener for the two level-paging buttons only; the export button gets a fresh
 * anonymous listener each time a table is built.
 */
public class PanelResultados extends JPanel implements ActionListener{

   private static final long serialVersionUID = 1L;
   
   /**
    * Holds the method caption; darEstadisticas reads its text back, so the label doubles as stored
    * state.
    */
   private JLabel labTipoSimulacion;
   private JLabel labN;
   private JLabel labNumN;
   private JLabel labPf;
   private JLabel labNumPf;
   /**
    * Empty except after the FORM overload, where it reads "Beta: " followed by the formatted
    * value; darEstadisticas and getBeta rely on that exact prefix.
    */
   private JLabel labBeta;
   /**
    * Set only by the FORM overload and kept afterwards, so crearImagen1 to 3 export the last FORM
    * charts even after another method's results replaced the view.
    */
   private ChartPanel chartPanelX_asterisk;
   private ChartPanel chartPanelAlfa;
   private ChartPanel chartPanelFP;
   private JPanel panelFORM;
   /**
    * Whatever list the caller last passed to the constructor, the sampling overload or the FORM
    * overload; the importance sampling and subset overloads leave it unchanged.
    */
   private ArrayList<Double> v;
   /**
    * Language flag read once in the constructor; it picks Spanish or English captions for every
    * label and chart built later.
    */
   private boolean es;
   /**
    * Current sample table, shared by every table-building path whatever the method; null when the
    * last update drew FORM charts or built no table.
    */
   private JScrollPane scrollTablaMonteCarlos;
   private JButton butExcelExport;
   private JButton butNext;
   private JButton butPrev;
   private JLabel labCurrent;
   /**
    * Built once in the constructor with <<, the level label and >>, but added to the layout only
    * while subset simulation results are shown.
    */
   private JPanel panelSubsetSim;
   /**
    * One list of samples per subset level, null outside subset simulation results; current indexes
    * into it and into cis, so cis needs a value for every level.
    */
   private ArrayList<ArrayList<SubsetSimulationResult>> subsetSimResult;
   /**
    * Zero-based level being shown; it stays between 0 and the level count minus 1 because each
    * paging button is disabled at its end.
    */
   private int current;
   private ArrayList<Variable> subsetSimVars;
   private ArrayList<Double> cis;
   
   /**
    * Scientific notation with one integer digit and up to five decimals: 0.000123456 prints as
    * 1.23456E-4, 1234567 as 1.23457E6 and 0.5 as 5E-1.
    */
   NumberFormat formatter = new DecimalFormat("0.#####E0");
   
   /**
    * Builds every fixed component and lays out only the info box in row 0 of the panel; the rows
    * below stay empty until an actualizar overload fills them.
    */
   public PanelResultados(ArrayList<Double> v){
      
      es = Idioma.isEs();
      
      butExcelExport = new JButton(es?"Exportar a Excel":"Export to Excel");
      this.v = v;
      labTipoSimulacion = new JLabel("");
      labN = new JLabel("N: ");
      labNumN = new JLabel();
      labPf = new JLabel("Pf: ");
      labNumPf = new JLabel();
      labBeta = new JLabel();
      
      butNext = new JButton(">>");
      butPrev = new JButton("<<");
      labCurrent = new JLabel("1");
      butNext.addActionListener(this);
      butPrev.addActionListener(this);
      
      // Paging strip for subset levels: previous button, level label and next button side by side
      // in one row.
      panelSubsetSim = new JPanel();
      panelSubsetSim.setLayout(new GridBagLayout());
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.CENTER;
      panelSubsetSim.add(butPrev, c);
      c.gridx++;
      panelSubsetSim.add(labCurrent, c);
      c.gridx++;
      panelSubsetSim.add(butNext, c);
      
      //PANEL INFO.
      JPanel temp = new JPanel();
      temp.setLayout(new GridBagLayout());
      // A fresh constraints object, so the paging strip's advanced gridx does not leak into the
      // info grid.
      c = new GridBagConstraints();
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.CENTER;
      // The method caption spans both columns; the N and Pf rows below pair a caption in column 0
      // with its value in column 1.
      c.gridwidth = 2;
      temp.add(labTipoSimulacion, c);
      c.anchor = GridBagConstraints.WEST;
      c.gridwidth = 1;
      c.gridy = 1;
      temp.add(labN, c);
      c.gridx = 1;
      temp.add(labNumN, c);
      c.gridy = 2;
      c.gridx = 0;
      temp.add(labPf, c);
      c.gridx = 1;
      temp.add(labNumPf, c);
      c.gridx = 0;     
      // Beta spans both columns because its label carries its own caption.
      c.gridwidth = 2;
      c.gridy = 3;
      temp.add(labBeta, c);
      
      temp.setBorder(BorderFactory.createTitledBorder( es?"Info.":"Info." ));
      setLayout(new GridBagLayout());
      
      // Reuses c from the info grid, so each field that grid changed is reset here before the info
      // box goes to row 0, anchored to the top.
      c.gridx = 0;
      c.gridy = 0;
      c.anchor = GridBagConstraints.NORTH;
      c.gridwidth = 1;
      add(temp, c);
   }
   
   /**
    * Resets only the info values; beta, the table, the charts and the paging strip stay until the
    * next actualizar call replaces them.
    */
   public void reiniciar(){
      labTipoSimulacion.setText("");
      labNumN.setText("0");
      labNumPf.setText("0");
   }
   
   /**
    * Shows Monte Carlo and both Latin Hypercube variants as a table of samples; for other thread
    * types it only clears the previous view and updates the info box. log and vars must be
    * non-null when a table is built.
    */
   public void actualizar(AbstractThreadEjecutar thread, String n, double pf, ArrayList<Double> v, ArrayList<MonteCarloResult> log, ArrayList<Variable> vars){
      
      // Clearing beta and the subset state first keeps darEstadisticas and the paging buttons from
      // using the previous run.
      labBeta.setText("");
      subsetSimResult = null;
      
      if(panelSubsetSim!=null){
         remove(panelSubsetSim);
      }
      
      //REMOVS
      if(panelFORM!=null){
         remove(panelFORM);
      }
      if(scrollTablaMonteCarlos!=null){
         remove(scrollTablaMonteCarlos);
      }
      // Removing a component that is not currently a child does nothing in Swing, so this is
      // harmless when no button was shown.
      remove(butExcelExport);
      
      if(thread instanceof ThreadEjecutarMonteCarlo || 
         thread instanceof ThreadEjecutarLatinHypercube || 
         thread instanceof ThreadEjecutarLatinHypercubeOrtogonal){
         
         //HISTORIA
         Object[][] data = new Object[log.size()][2 + vars.size()];
         for (int i = 0; i < log.size(); i++) {
            MonteCarloResult r = log.get(i);
            data[i][0] = i+1;
            for (int j = 0; j < vars.size(); j++) {
               // Each value is looked up in the sample by the variable's name, so names in vars
               // must match the names the sample was stored under.
               data[i][j+1] = formatter.format(r.getVariables().get(vars.get(j).getNombre()));
            }
            data[i][1+vars.size()] = formatter.format(r.getRes());
         }
         
         //CREAR TABLA
         String[] headers = new String[2+vars.size()];
         headers[0] = "#";
         headers[1+vars.size()] = "res.";
         for (int j = 0; j < vars.size(); j++) {
            headers[j+1] = vars.get(j).getNombre();
         }
         
         TableModel model = new DefaultTableModel(data, headers);
         JTableCustom tabla = new JTableCustom(model);
         // With auto resize off, many variable columns keep their width and scroll horizontally
         // instead of being squeezed into 500 pixels.
         tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
         tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         
         scrollTablaMonteCarlos = new JScrollPane( tabla );
         scrollTablaMonteCarlos.setPreferredSize(new Dimension(500, 200));
         scrollTablaMonteCarlos.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
         scrollTablaMonteCarlos.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
         
         // The export listener captures this one table; dropping all earlier listeners first means
         // a click writes only the table now on screen, not every table built before.
         final ArrayList<JTable> tables = new ArrayList<>();
         tables.add(tabla);
         for(ActionListener al : butExcelExport.getActionListeners()){
            butExcelExport.removeActionListener(al);
         }
         butExcelExport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
               ExcelExport temp = new ExcelExport(tables);
               temp.write();
            }
         }); 
         
         // Table in row 1 and export button in row 2, directly under the info box in row 0.
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 0;
         c.gridy = 1;
         c.anchor = GridBagConstraints.CENTER;
         c.gridwidth = 1;
         c.insets = new Insets(10,10,10,10); 
         add(scrollTablaMonteCarlos, c);
         c.gridy++;
         add(butExcelExport, c);
      }
      else{
          // Null tells later calls and the paging handler that there is no table to remove.
          scrollTablaMonteCarlos = null;
      }
      
      //INFO.
      this.v = v;
      // The first matching type sets the caption; if none matches, the caption from the previous
      // run stays.
      if(thread instanceof ThreadEjecutarLatinHypercube){
         labTipoSimulacion.setText("Latin Hypercube");
      }
      else if(thread instanceof ThreadEjecutarLatinHypercubeOrtogonal){
         labTipoSimulacion.setText(es?"Latin Hypercube Ortogonal":"Orthogonal Latin Hypercube");
      }
      else if(thread instanceof ThreadEjecutarMonteCarlo){
         labTipoSimulacion.setText("Monte Carlo");
      }
      else if(thread instanceof ThreadEjecutarFORM){
         labTipoSimulacion.setText("FORM");
      }
      else if(thread instanceof ThreadEjecutarImportanceSampling){
         labTipoSimulacion.setText("Importance Sampling");
      }
      else if(thread instanceof ThreadEjecutarSubsetSimulation){
         labTipoSimulacion.setText("Subset Simulation");
      }
     
      labNumN.setText(n);
      NumberFormat formatter = new DecimalFormat("0.#####E0");
      labNumPf.setText(formatter.format(pf));
      
      // revalidate re-runs the layout after the adds and removes, and repaint requests the redraw.
      repaint();
      revalidate();
   }
   
   /**
    * Shows subset simulation results level by level starting at level 0, and keeps result, vars
    * and cis so actionPerformed can page. result must hold at least one level and cis at least as
    * many values as result has levels.
    */
   public void actualizar(ThreadEjecutarSubsetSimulation thread, String n, double pf, ArrayList<ArrayList<SubsetSimulationResult>> result, ArrayList<Variable> vars, ArrayList<Double> cis){
      
      labBeta.setText("");
      subsetSimResult = result;
      subsetSimVars = vars;
      current = 0;
      this.cis = cis;
      
      if(panelSubsetSim!=null){
         remove(panelSubsetSim);
      }
      
      //REMOVS
      if(panelFORM!=null){
         remove(panelFORM);
      }
      if(scrollTablaMonteCarlos!=null){
         remove(scrollTablaMonteCarlos);
      }
      remove(butExcelExport);
      
      // Read before the type check, so an empty result throws here even when no table would be
      // built.
      ArrayList<SubsetSimulationResult> res = subsetSimResult.get(current);
      // True for any non-null thread given the parameter type, so the else branch runs only for a
      // null thread.
      if(thread instanceof ThreadEjecutarSubsetSimulation){
         
         //HISTORIA
         Object[][] data = new Object[res.size()][3 + vars.size()];
         for (int i = 0; i < res.size(); i++) {
            SubsetSimulationResult r = res.get(i);
            data[i][0] = i+1;
            for (int j = 0; j < vars.size(); j++) {
               data[i][j+1] = formatter.format(r.getVariables().get(vars.get(j).getNombre()));
            }
            data[i][1+vars.size()] = formatter.format(r.getGr());
            data[i][2+vars.size()] = formatter.format(r.getG());
         }
         
         //CREAR TABLA
         String[] headers = new String[3+vars.size()];
         headers[0] = "#";
         headers[1+vars.size()] = "G(r)";
         headers[2+vars.size()] = "G_final";
         for (int j = 0; j < vars.size(); j++) {
            headers[j+1] = vars.get(j).getNombre();
         }
         
         TableModel model = new DefaultTableModel(data, headers);
         JTableCustom tabla = new JTableCustom(model);
         tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
         tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         
         scrollTablaMonteCarlos = new JScrollPane( tabla );
         scrollTablaMonteCarlos.setPreferredSize(new Dimension(500, 200));
         scrollTablaMonteCarlos.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
         scrollTablaMonteCarlos.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
         
         final ArrayList<JTable> tables = new ArrayList<>();
         tables.add(tabla);
         for(ActionListener al : butExcelExport.getActionListeners()){
            butExcelExport.removeActionListener(al);
         }
         butExcelExport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
               ExcelExport temp = new ExcelExport(tables);
               temp.write();
            }
         }); 
         
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 0;
         c.gridy = 1;
         c.anchor = GridBagConstraints.CENTER;
         c.gridwidth = 1;
         c.insets = new Insets(10,10,10,10); 
         // The paging strip in row 1 pushes the table to row 2 and the export button to row 3.
         add(panelSubsetSim, c);
         c.gridy++;
         add(scrollTablaMonteCarlos, c);
         c.gridy++;
         add(butExcelExport, c);
      }
      else{
          scrollTablaMonteCarlos = null;
      }
      
      //INFO.
      if(thread instanceof ThreadEjecutarSubsetSimulation){
         labTipoSimulacion.setText("Subset Simulation");
      }
     
      labNumN.setText(n);
      // Shows the one-based level number and that level's cis value; level 0 with 0.1 reads "  #1
      // (ci=1E-1)  ".
      labCurrent.setText("  #"+(current+1)+" "+"(ci="+formatter.format(cis.get(current))+")  ");
      // With 3 levels and current 0, >> is enabled (0 < 2) and << is disabled; this is what keeps
      // current in range.
      butNext.setEnabled(current<subsetSimResult.size()-1);
      butPrev.setEnabled(current>0);
      NumberFormat formatter = new DecimalFormat("0.#####E0");
      labNumPf.setText(formatter.format(pf));
      
      repaint();
      revalidate();
   }
   
   /**
    * Shows importance sampling results as a table whose first row holds the design point; other
    * thread types only clear the view and update the info box.
    */
   public void actualizar(AbstractThreadEjecutar thread, String n, double pf, ArrayList<ImportanceSamplingResult> log, ArrayList<Variable> vars, double[] x_asterisk, double probMax){
      
      labBeta.setText("");
      subsetSimResult = null;
      
      if(panelSubsetSim!=null){
         remove(panelSubsetSim);
      }
      
      //REMOVS
      if(panelFORM!=null){
         remove(panelFORM);
      }
      if(scrollTablaMonteCarlos!=null){
         remove(scrollTablaMonteCarlos);
      }
      remove(butExcelExport);
      
      if(thread instanceof ThreadEjecutarImportanceSampling){
         
         //HISTORIA
         Object[][] data = new Object[log.size()+1][5 + vars.size()];
         
         //X*
         data[0][0] = "x*";
         for (int j = 0; j < vars.size(); j++) {
            data[0][j+1] = formatter.format(x_asterisk[j]);
         }
         data[0][1+vars.size()] = formatter.format(Double.NaN);
         data[0][2+vars.size()] = formatter.format(Double.NaN);
         data[0][3+vars.size()] = formatter.format(Double.NaN);
         data[0][4+vars.size()]= formatter.format(probMax);
         
         // Samples shift down one row: the sample at index 0 lands in row 1 numbered 1.
         for (int i = 0; i < log.size(); i++) {
            ImportanceSamplingResult r = log.get(i);
            data[i+1][0] = i+1;
            for (int j = 0; j < vars.size(); j++) {
               data[i+1][j+1] = formatter.format(r.getVariables().get(vars.get(j).getNombre()));
            }
            data[i+1][1+vars.size()] = formatter.format(r.getGx());
            data[i+1][2+vars.size()] = formatter.format(r.getFx());
            data[i+1][3+vars.size()] = formatter.format(r.getHx());
            data[i+1][4+vars.size()] = formatter.format(r.getPfi());
         }
         
         //CREAR TABLA
         String[] headers = new String[5 + vars.size()];
         headers[0] = "#";
         headers[1+vars.size()] = "g(vi)";
         headers[2+vars.size()] = "f(vi)";
         headers[3+vars.size()] = "h(vi)";
         headers[4+vars.size()] = "pfi";
         for (int j = 0; j < vars.size(); j++) {
            headers[j+1] = vars.get(j).getNombre();
         }
         
         TableModel model = new DefaultTableModel(data, headers);
         JTableCustom tabla = new JTableCustom(model);
         tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
         tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         
         scrollTablaMonteCarlos = new JScrollPane( tabla );
         // Wider than the other tables to fit the extra columns.
         scrollTablaMonteCarlos.setPreferredSize(new Dimension(550, 200));
         scrollTablaMonteCarlos.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
         scrollTablaMonteCarlos.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
         
         final ArrayList<JTable> tables = new ArrayList<>();
         tables.add(tabla);
         for(ActionListener al : butExcelExport.getActionListeners()){
            butExcelExport.removeActionListener(al);
         }
         butExcelExport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
               ExcelExport temp = new ExcelExport(tables);
               temp.write();
            }
         }); 
         
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 0;
         c.gridy = 1;
         c.anchor = GridBagConstraints.CENTER;
         c.gridwidth = 1;
         c.insets = new Insets(10,10,10,10); 
         add(scrollTablaMonteCarlos, c);
         c.gridy++;
         add(butExcelExport, c);
      }
      else{
          scrollTablaMonteCarlos = null;
      }
      
      //INFO.
      if(thread instanceof ThreadEjecutarLatinHypercube){
         labTipoSimulacion.setText("Latin Hypercube");
      }
      else if(thread instanceof ThreadEjecutarLatinHypercubeOrtogonal){
         labTipoSimulacion.setText(es?"Latin Hypercube Ortogonal":"Orthogonal Latin Hypercube");
      }
      else if(thread instanceof ThreadEjecutarMonteCarlo){
         labTipoSimulacion.setText("Monte Carlo");
      }
      else if(thread instanceof ThreadEjecutarFORM){
         labTipoSimulacion.setText("FORM");
      }
      else if(thread instanceof ThreadEjecutarImportanceSampling){
         labTipoSimulacion.setText("Importance Sampling");
      }
      else if(thread instanceof ThreadEjecutarSubsetSimulation){
         labTipoSimulacion.setText("Subset Simulation");
      }
     
      labNumN.setText(n);
      NumberFormat formatter = new DecimalFormat("0.#####E0");
      labNumPf.setText(formatter.format(pf));
      
      repaint();
      revalidate();
   }
   
   /**
    * Shows FORM results: sets beta and replaces any table with three bar charts of the design
    * point, the direction cosines and the partial factors. x_asterisk, alfa and mu need at least
    * variables.size() entries, matched to variables by index.
    */
   public void actualizar(AbstractThreadEjecutar thread, String n, double pf, ArrayList<Double> v, double beta, double[] x_asterisk, double[] alfa, ArrayList<Variable> variables, double[] mu){
      
      subsetSimResult = null;
      
      if(panelSubsetSim!=null){
         remove(panelSubsetSim);
      }
      
      //REMOVS
      if(panelFORM!=null){
         remove(panelFORM);
      }
      if(scrollTablaMonteCarlos!=null){
         remove(scrollTablaMonteCarlos);
      }
      remove(butExcelExport);
      // FORM never shows a table or export button, so the reference is cleared whatever the thread
      // type.
      scrollTablaMonteCarlos = null;

      //INFO.
      this.v = v;
      // Only four method names are checked here; any other type keeps the previous caption.
      if(thread instanceof ThreadEjecutarLatinHypercube){
         labTipoSimulacion.setText("Latin Hypercube");
      }
      else if(thread instanceof ThreadEjecutarLatinHypercubeOrtogonal){
         labTipoSimulacion.setText(es?"Latin Hypercube Ortogonal":"Orthogonal Latin Hypercube");
      }
      else if(thread instanceof ThreadEjecutarMonteCarlo){
         labTipoSimulacion.setText("Monte Carlo");
      }
      else if(thread instanceof ThreadEjecutarFORM){
         labTipoSimulacion.setText("FORM");
      }
     
      labNumN.setText(n);
      NumberFormat formatter = new DecimalFormat("0.#####E0");
      labNumPf.setText(formatter.format(pf));
      
      // The six-character prefix is what darEstadisticas strips: beta 3.0 gives "Beta: 3E0".
      labBeta.setText("Beta: "+formatter.format(beta));
      
      DefaultCategoryDataset datasetX_asterisk = new DefaultCategoryDataset();
      DefaultCategoryDataset datasetAlfa = new DefaultCategoryDataset();
      DefaultCategoryDataset datasetFP = new DefaultCategoryDataset();
      // Each dataset has one unnamed series with one category per variable name, so every variable
      // becomes one bar.
      for (int i = 0; i < variables.size(); i++) {
         datasetX_asterisk.addValue(x_asterisk[i], "", variables.get(i).getNombre()); 
         datasetAlfa.addValue(alfa[i], "", variables.get(i).getNombre());
         // The partial factor is x* divided by mu, so 12 over 10 gives 1.2; a zero mean would
         // divide by zero, so that variable gets no bar in this chart only.
         if(mu[i]!=0){
            datasetFP.addValue(x_asterisk[i]/mu[i], "", variables.get(i).getNombre());
         }
      }
      
      // The arguments after the orientation turn off the legend, turn on tooltips and turn off
      // URLs.
      JFreeChart chartX_asterisk = ChartFactory.createBarChart3D(
          es?"X* (Punto de Dise\ufffdo)":"X* (Design Point)", es?"Componente":"Component",
          es?"Valor":"Value", datasetX_asterisk, PlotOrientation.VERTICAL, false, true, false);
      generateLabels(chartX_asterisk, variables.size());
      // The false argument turns off the chart panel's off-screen buffer.
      chartPanelX_asterisk = new ChartPanel(chartX_asterisk, false);
      chartPanelX_asterisk.setPreferredSize(new Dimension(500 , 270));
      chartPanelX_asterisk.setSize(new Dimension(500 , 270));
      
      JFreeChart chartAlfa = ChartFactory.createBarChart3D(
              es?"Alfa (Cosenos Direccionales)":"Alpha (Directional Cosines)", es?"Componente":"Component",
              es?"Valor":"Value", datasetAlfa, PlotOrientation.VERTICAL, false, true, false);
      generateLabels(chartAlfa, variables.size());
      chartPanelAlfa = new ChartPanel(chartAlfa, false);
      chartPanelAlfa.setPreferredSize(new Dimension(500 , 270));
      chartPanelAlfa.setSize(new Dimension(500 , 270));
      
      JFreeChart chartFP = ChartFactory.createBarChart3D(
              es?"Factores Parciales (x*/mu)":"Partial Factors (x*/mu)", es?"Componente":"Component",
              es?"Valor":"Value", datasetFP, PlotOrientation.VERTICAL, false, true, false);
      generateLabels(chartFP, variables.size());
      chartPanelFP = new ChartPanel(chartFP, false);
      chartPanelFP.setPreferredSize(new Dimension(500 , 270));
      chartPanelFP.setSize(new Dimension(500 , 270));
      
      // One constraints object serves both the inner chart column and the outer placement, so its
      // fields are reset before panelFORM is added.
      GridBagConstraints c = new GridBagConstraints();
      c.insets = new Insets(10,10,10,10); 
      panelFORM = new JPanel();
      panelFORM.setLayout(new GridBagLayout());
      c.anchor = GridBagConstraints.CENTER;
      panelFORM.setBorder(BorderFactory.createTitledBorder("FORM"));
      
      c.gridy = 0;
      panelFORM.add(chartPanelX_asterisk, c);
      c.gridy = 1;
      panelFORM.add(chartPanelAlfa, c);
      c.gridy = 2;
      panelFORM.add(chartPanelFP, c);
      
      c.gridx = 0;
      c.gridy = 1;
      c.anchor = GridBagConstraints.NORTH;
      c.gridwidth = 1;
      // panelFORM takes row 1, the spot tables use in the other overloads, which were removed
      // above.
      add(panelFORM, c);
      
      repaint();
      revalidate();
   }
   
   /**
    * Styles a bar chart made by createBarChart3D: no bar outlines, no gap between bars in a
    * category, and each bar labelled with its value by the standard generator. The casts hold for
    * the plot and renderer that factory builds; n marks series 0 to n-1 as labelled.
    */
   private void generateLabels(JFreeChart chart, int n){
      CategoryPlot plot = (CategoryPlot) chart.getPlot();
      BarRenderer renderer = (BarRenderer) plot.getRenderer();
      renderer.setDrawBarOutline(false);
      renderer.setItemMargin(0);
   
      renderer.setBaseItemLabelsVisible(true);
      renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
      for(int i=0;i<n;i++){
         renderer.setSeriesItemLabelsVisible(i, true);
      }
   }
   
   /**
    * Returns caption and value pairs taken from the info labels, such as {"Pf: ", "1.23E-3"}; the
    * beta pair is added only when labBeta is non-empty, which after an actualizar call happens
    * only for FORM.
    */
   public ArrayList<String[]> darEstadisticas(){
      ArrayList<String[]> resp = new  ArrayList<>();
      resp.add(new String[]{es?"Simulaci\ufffdn":"Simulation",labTipoSimulacion.getText()});
      resp.add(new String[]{labN.getText(),labNumN.getText()});
      resp.add(new String[]{labPf.getText(),labNumPf.getText()});
      if(!labBeta.getText().equals("")){
         // substring(6) drops the six-character "Beta: " prefix written by the FORM overload,
         // leaving only the number.
         resp.add(new String[]{"Beta: ", labBeta.getText().substring(6)});
      }
      return resp;
   }

   public ArrayList<Double> getV() {
      return v;
   }
   /**
    * Renders the design point chart at 400 by 300, independent of its 500 by 270 on-screen size,
    * and writes it as PNG; the FORM overload must have run first, since until then the chart panel
    * is null. ImageIO errors surface as IOException.
    */
   public void crearImagen1(String path) throws IOException{
      BufferedImage bi = chartPanelX_asterisk.getChart().createBufferedImage(400, 300);
      File outputfile = new File(path);
      ImageIO.write(bi, "png", outputfile);
   }
   /**
    * Same as crearImagen1, for the direction cosine chart.
    */
   public void crearImagen2(String path) throws IOException{
      BufferedImage bi = chartPanelAlfa.getChart().createBufferedImage(400, 300);
      File outputfile = new File(path);
      ImageIO.write(bi, "png", outputfile);
   }
   /**
    * Same as crearImagen1, for the partial factor chart, which has no bars for zero-mean
    * variables.
    */
   public void crearImagen3(String path) throws IOException{
      BufferedImage bi = chartPanelFP.getChart().createBufferedImage(400, 300);
      File outputfile = new File(path);
      ImageIO.write(bi, "png", outputfile);
   }
   /**
    * Returns the full label text including the "Beta: " prefix, or empty text when the last update
    * was not FORM.
    */
   public String getBeta() {
      return labBeta.getText();
   }
   
   /**
    * Pages between subset levels: moves current by one, then rebuilds the table and export button
    * for that level the same way the subset overload does. The buttons sit in the layout only
    * while subset results are shown, which is when subsetSimResult, subsetSimVars and cis are set.
    */
   @Override
   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      if(source==butNext || source == butPrev){
         if(source==butNext){
            current++;
         }
         else if(source==butPrev){
            current--;
         }
         
         if(scrollTablaMonteCarlos!=null){
            remove(scrollTablaMonteCarlos);
         }
         // The paging strip is not removed; adding it again below moves it within this panel
         // rather than adding a second copy.
         remove(butExcelExport);
         
         ArrayList<SubsetSimulationResult> res = subsetSimResult.get(current);
         ArrayList<Variable> vars = subsetSimVars;
         
         // Same columns as the subset overload: row number, variables in subsetSimVars order, G(r)
         // and G_final.
         Object[][] data = new Object[res.size()][3 + vars.size()];
         for (int i = 0; i < res.size(); i++) {
            SubsetSimulationResult r = res.get(i);
            data[i][0] = i+1;
            for (int j = 0; j < vars.size(); j++) {
               data[i][j+1] = formatter.format(r.getVariables().get(vars.get(j).getNombre()));
            }
            data[i][1+vars.size()] = formatter.format(r.getGr());
            data[i][2+vars.size()] = formatter.format(r.getG());
         }
         
         //CREAR TABLA
         String[] headers = new String[3+vars.size()];
         headers[0] = "#";
         headers[1+vars.size()] = "G(r)";
         headers[2+vars.size()] = "G_final";
         for (int j = 0; j < vars.size(); j++) {
            headers[j+1] = vars.get(j).getNombre();
         }
         
         TableModel model = new DefaultTableModel(data, headers);
         JTableCustom tabla = new JTableCustom(model);
         tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
         tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         
         scrollTablaMonteCarlos = new JScrollPane( tabla );
         scrollTablaMonteCarlos.setPreferredSize(new Dimension(500, 200));
         scrollTablaMonteCarlos.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
         scrollTablaMonteCarlos.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
         
         final ArrayList<JTable> tables = new ArrayList<>();
         tables.add(tabla);
         for(ActionListener al : butExcelExport.getActionListeners()){
            butExcelExport.removeActionListener(al);
         }
         butExcelExport.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
               ExcelExport temp = new ExcelExport(tables);
               temp.write();
            }
         }); 
         
         GridBagConstraints c = new GridBagConstraints();
         c.gridx = 0;
         c.gridy = 1;
         c.anchor = GridBagConstraints.CENTER;
         c.gridwidth = 1;
         c.insets = new Insets(10,10,10,10); 
         add(panelSubsetSim, c);
         c.gridy++;
         add(scrollTablaMonteCarlos, c);
         c.gridy++;
         add(butExcelExport, c);
         
         
         labCurrent.setText("  #"+(current+1)+" "+"(ci="+formatter.format(cis.get(current))+")  ");
         // Re-evaluated after each step so the button at either end disables itself, keeping
         // current within the levels.
         butNext.setEnabled(current<subsetSimResult.size()-1);
         butPrev.setEnabled(current>0);
         
         repaint();
         revalidate();
      }
   }
}
