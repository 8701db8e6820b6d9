/*
 * Dialog that runs a one-way ANOVA on series the user picks from the main window's model. A click
 * on Run checks that alpha is a percentage strictly between 0 and 100 and that at least two series
 * are ticked. getData then turns the ticked series into numeric samples for the ANOVA model. When
 * f stays below F_max, one result dialog shows the ANOVA table; otherwise the result dialog also
 * shows the two Tukey tables. The export button is shared between runs and always writes the
 * tables of the latest run.
 */
package spreadsheet.interfaz;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import simulacion.interfaz.Idioma;
import simulacion.mundo.ExcelExport;

import spreadsheet.mundo.OneWayANOVAInput;
import spreadsheet.mundo.OneWayANOVAModel;
import spreadsheet.mundo.Serie;
import spreadsheet.mundo.TukeyModel;
import spreadsheet.mundo.TukeyModel2;

public class OneWayANOVADialog extends JDialog implements ActionListener
{
	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	private boolean es = Idioma.isEs();
	
	private InterfazSpreadsheet principal;
	
	private JLabel labField1;
	
	private JTextField txtField1;

	private JPanel panelFields;
	
	private JButton butRun;
	
	/**
	 * One checkbox per series, built in the order of darSeries(); index i here is index i there,
	 * which getData relies on to find the ticked series.
	 */
	private ArrayList<JCheckBox> chbxSeries;
	
	/**
	 * Created once and added to each result dialog; its listener is replaced on every run so it
	 * exports only the latest tables.
	 */
	private JButton butExcelExport;
	
	public OneWayANOVADialog(InterfazSpreadsheet principal)
	{
		this.principal = principal;

		setTitle(es ? "ANOVA de un Factor" : "One-Way ANOVA");
		
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		butExcelExport = new JButton(es ? "Exportar a Excel" : "Export to Excel");
		
		labField1 = new JLabel(es ? "Alfa (%)" : "Alpha (%)");
		txtField1 = new JTextField(7);
		txtField1.setHorizontalAlignment(SwingConstants.CENTER);
		// Alpha is typed as a percentage; the default 5.0 becomes 0.05 when it is passed to the
		// models.
		txtField1.setText("5.0");
		
		panelFields = new JPanel();
		panelFields.setLayout(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints();
		c2.gridx = 0;
		c2.gridy = 0;
		c2.anchor = GridBagConstraints.WEST;
		c2.gridwidth = 1;
		c2.insets = new Insets(2,2,2,2);
		panelFields.add(labField1,c2);
		c2.gridx++;
		panelFields.add(txtField1,c2);
		panelFields.setBorder(BorderFactory.createTitledBorder(es ? "Par\ufffdmetros" : "Parameters"));
		
		butRun = new JButton(es ? "Ejecutar" : "Run");
		butRun.addActionListener(this);
		
		chbxSeries = new ArrayList<JCheckBox>();
		for(Serie s : principal.getMundo().darSeries())
		{
			chbxSeries.add(new JCheckBox(s.getNombre()));
		}
		
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		c.anchor = GridBagConstraints.CENTER;
		
		JPanel temp = new JPanel();
		temp.setLayout(new GridBagLayout());
		temp.setBorder(BorderFactory.createTitledBorder(""));
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 2;
		temp.add(new JLabel(es ? "Muestras ANOVA" : "ANOVA Samples"),c);
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 1;
		c.anchor = GridBagConstraints.WEST;
		// Checkboxes fill two columns below the title: gridx alternates 0 and 1, and gridy
		// advances after column 1, so three series land at (0,1), (1,1) and (0,2).
		for(JCheckBox chbx : chbxSeries)
		{
			temp.add(chbx,c);

			if(c.gridx == 1)
				c.gridy++;

			c.gridx = (c.gridx + 1)%2;
		}
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints c3 = new GridBagConstraints();
		c3.anchor = GridBagConstraints.CENTER;
		c3.gridx = 0;
		c3.gridy = 0;
		c3.insets = new Insets(5,5,5,5);
		add(temp,c3);
		c3.gridy++;
		add(panelFields,c3);
		c3.gridy++;
		add(butRun,c3);	
		
		pack();
		// Widens the packed dialog by 60 pixels and keeps that size as its preferred size.
		setSize(getWidth() + 60, getHeight());
		setPreferredSize(new Dimension(getWidth(), getHeight()));
		setLocationRelativeTo(principal);
	}
	
	@Override
	public void actionPerformed(ActionEvent event) 
	{
		Object source = event.getSource();

		if(source == butRun)
		{
			double field1 = 0;
			// Stays false after any failed check, which skips the series scan, the count check and
			// the analysis.
			boolean ok = false;

			try
			{

				if(txtField1.getText().trim().equals(""))
				{
					throw new Exception();
				}

				field1 = Double.parseDouble(txtField1.getText().trim());
				
				// The bounds are exclusive, so 0 and 100 are rejected along with text that does
				// not parse.
				if(field1 <= 0 || field1 >= 100)
				{
					throw new Exception();
				}
				
				ok = true;
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(this, es ? "Alfa debe estar ser mayor a 0 y menor a 100." : "Alfa must be greater than 0 and less than 100.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
			ArrayList<Integer> seriesSeleccionadas = new ArrayList<Integer>();
			
			for(int i = 0; i<chbxSeries.size() && ok; i++)
			{
				if(chbxSeries.get(i).isSelected())
				{
					seriesSeleccionadas.add(i);
				}
			}
			
			// Fewer than two ticked series gives no groups to compare, so the run stops with a
			// message.
			if(seriesSeleccionadas.size()<2 && ok)
			{
				ok = false;
				JOptionPane.showMessageDialog(this, es ? "Debe seleccionar dos o m\ufffds series para el an\ufffdlisis" : "You need to select two or more series for the analysis", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
			if(ok)
			{
				try
				{
					OneWayANOVAInput owi = getData(seriesSeleccionadas);
					// Alpha is turned from a percent into a fraction here and for the Tukey model
					// (5.0 becomes 0.05).
					OneWayANOVAModel model = new OneWayANOVAModel(owi.getData(), field1/100);
					simulacion.interfaz.JTableCustom tabla = new simulacion.interfaz.JTableCustom(model);
					tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
					tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					JScrollPane scrollTabla = new JScrollPane(tabla);
					scrollTabla.setPreferredSize(new Dimension(600, 125));
					scrollTabla.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
					scrollTabla.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
					ArrayList<JTable> tables = new ArrayList<JTable>();
					tables.add(tabla);
					// Removes the previous run's listener so that one click exports only the
					// tables built by this run.
					for(ActionListener al : butExcelExport.getActionListeners())
					{
						butExcelExport.removeActionListener(al);
					}
					butExcelExport.addActionListener(new ActionListener(){
						public void actionPerformed(ActionEvent arg0) 
						{
							ExcelExport temp = new ExcelExport(tables);
							temp.write();
						}});
					// f below the critical value means H_0 cannot be rejected, so only the ANOVA
					// table is shown; otherwise the Tukey comparison is added.
					if(model.getF() < model.getF_max())
					{
						JDialog temp = new JDialog();
						temp.setModal(true);
						temp.setTitle(es ? "Resultado ANOVA" : "ANOVA Result");
						temp.setSize(650,250);
						temp.setPreferredSize(new Dimension(650,250));
						temp.setLayout(new FlowLayout());
						temp.add(new JLabel(es ? 
								"<html>f &lt F_max(alpha), entonces H_0 no puede ser rechazada al nivel de significancia alfa=" + field1 + "%, donde<br>H_0: mu_1=mu_2=...=mu_I</html>" :
								"<html>f &lt F_max(alpha), so H_0 cannot be rejected with significance alpha=" + field1 + "%, where<br>H_0: mu_1=mu_2=...=mu_I</html>"));
						temp.add(scrollTabla);
						temp.add(butExcelExport);
						temp.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
						temp.setLocationRelativeTo(principal);
						temp.setVisible(true);
					}
					else
					{
						// Tukey uses the ANOVA's MSE together with the same names, samples and
						// alpha; its second table is derived from the first and is added to the
						// export list after it.
						TukeyModel tukeyModel = new TukeyModel(model.getMSE(), owi.getNombres(),owi.getData(), field1/100);
						simulacion.interfaz.JTableCustom tablaTukey = new simulacion.interfaz.JTableCustom(tukeyModel);
						tablaTukey.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						tablaTukey.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
						JScrollPane scrollTabla2 = new JScrollPane(tablaTukey);
						scrollTabla2.setPreferredSize(new Dimension(600, 150));
						scrollTabla2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
						scrollTabla2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
						tables.add(tablaTukey);
						TukeyModel2 tukeyModel2 = tukeyModel.createTukeyModel2();
						simulacion.interfaz.JTableCustom tablaTukey2 = new simulacion.interfaz.JTableCustom(tukeyModel2);
						tablaTukey2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
						tablaTukey2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
						JScrollPane scrollTabla3 = new JScrollPane(tablaTukey2);
						scrollTabla3.setPreferredSize(new Dimension(600, 150));
						scrollTabla3.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
						scrollTabla3.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
						tables.add(tablaTukey2);
						JDialog temp = new JDialog();
						temp.setModal(true);
						temp.setTitle(es ? "Resultado ANOVA" : "ANOVA Result");
						temp.setSize(new Dimension(650,620));
						temp.setPreferredSize(new Dimension(650,620));
						temp.setLayout(new FlowLayout());
						temp.add(new JLabel(es ? 
								"<html>f &gt= F_max(alpha), entonces H_0 es rechazada al nivel de significancia alfa=" + field1 + "%, donde<br>H_0: mu_1=mu_2=...=mu_I</html>" :
								"<html>f &gt= F_max(alpha), so H_0 is rejected with significance alpha=" + field1 + "%, where<br>H_0: mu_1=mu_2=...=mu_I</html>"));
						temp.add(scrollTabla);
						temp.add(new JLabel(es ? 
								"<html><div align=\"center\">Resultados de Procedimiento Tukey" + "<br>Medias con la misma letra no son significativamente diferentes con alfa=" + field1 + "%</div></html>" :
								"<html><div align=\"center\">Tukey Procedure Results" + "<br>Means with the same letter are not significantly different with alpha=" + field1 + "%</div></html>"));
						temp.add(new JLabel(es ? "Valor cr\ufffdtico de rango estudentizado=" + tukeyModel.getQ() : "Critical value of studentized range=" + tukeyModel.getQ()));
						temp.add(scrollTabla2);
						temp.add(scrollTabla3);
						temp.add(butExcelExport);
						temp.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
						temp.setLocationRelativeTo(principal);
						temp.setVisible(true);
					}

				}
				catch(Exception e)
				{
					// Shows the message of whatever the analysis threw, including getData's "at
					// least 1 data point" error and a number parse failure.
					JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}

			}
		}
	}

	/**
	 * Collects the ticked series by index, checks that each has data, and copies every value
	 * except each series' last entry into one list of doubles per series, in tick order.
	 */
	private OneWayANOVAInput getData(ArrayList<Integer> seriesSeleccionadas) throws Exception
	{
		ArrayList<Serie> series = new ArrayList<Serie>();

		for(Integer i : seriesSeleccionadas)
		{
			series.add(principal.getMundo().darSeries().get(i));  
		}

		String[] nombres = new String[seriesSeleccionadas.size()];

		for(int i = 0; i < series.size(); i++)
		{
			nombres[i] = series.get(i).getNombre();

			// The last entry of each series is left out of the samples, so a series needs at least
			// two entries to give one data point.
			if(series.get(i).getDatos().size() - 1 <= 0)
			{
				throw new Exception(es ? "Las series involucradas en ANOVA deben contar con por lo menos 1 dato" : "The series involved in the ANOVA process must contain at least 1 data point");
			}
		}

		ArrayList<ArrayList<Double>> data = new ArrayList<ArrayList<Double>>();

		for(int i = 0; i < series.size(); i++)
		{
			ArrayList<Double> temp = new ArrayList<Double>();
			for(int j = 0; j < series.get(i).getDatos().size() - 1; j++)
			{
				// Each value is converted through its string form; text that is not a number
				// throws NumberFormatException, which aborts the run.
				temp.add(Double.parseDouble(series.get(i).getDatos().get(j) + ""));
			}
			data.add(temp);
		}

		return new OneWayANOVAInput(nombres, data);
	}

}
