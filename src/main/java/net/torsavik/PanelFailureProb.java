/*
 * Edits the network's failure-probability matrix in one table and chooses how the probabilities
 * are defined: arbitrary values, or a function of distance scaled by a factor. The radio buttons
 * and the factor field write straight into principal.getMundo(), and each change fires a structure
 * change on the failure-probability model so the table redraws from it. Selection changes in the
 * table update a label naming the current cell, and actualizar copies the mode and factor from the
 * model back into the controls.
 */
package net.torsavik;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import net.quavera.RowNumberTable;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.JTableCustom;

import spreadsheet.interfaz.ExcelAdapter;

public class PanelFailureProb extends JPanel implements ActionListener, KeyListener, ListSelectionListener 
{

	private static final long serialVersionUID = 1L;

	/** 
	 * Interfaz general
	 */
	private InterfazNet principal;

	/**
	 * Botón para definir probabilidades proporcionales a la distancia
	 */
	private JRadioButton radioProportionalToDistance;

	/**
	 * Botón para definir probabilidades arbitrarias
	 */
	private JRadioButton radioArbitrary;

	/**
	 * Texto con la constante de proporcionalidad para la distancia
	 */
	private JTextField txtDistancePropFactor;

	/**
	 * El idioma de la aplicación
	 */
	private boolean es;

	/*
	 * Clase que permite copiar y pegar entre celdas de una tabla
	 */
	private ExcelAdapter excelAdapter;

	/** 
	 * La tabla con los datos.
	 */
	private final JTableCustom tabla;

	/**
	 * Etiqueta con información sobre la celda seleccionada.
	 */
	private JLabel lab;

	/**
	 * El scroll donde se muestra la tabla.
	 */
	private JScrollPane scrollTabla;

	/**
	 * Panel con la matriz de datos.
	 * @param principal La principal de la aplicación. P.existe.
	 */
	public PanelFailureProb(InterfazNet principal)
	{															

		this.es=Idioma.isEs();

		//La principal de la aplicación
		this.principal = principal;

		//Se define la etiqueta
		lab = new JLabel(es?"Celda Actual: (-1,-1)":"Current Cell: (-1,-1)");
		lab.setFont(new Font(lab.getFont().getName(),Font.BOLD,16));

		//Se definen las probabilidades arbitrarias o proporcionales a la distancia
		radioArbitrary=new JRadioButton(es?"Prob. Arbitrarias":"Arbitrary Prob.");
		radioProportionalToDistance=new JRadioButton(es?"Prob.=f(distancia)":"Prob.=f(distance)");
		txtDistancePropFactor=new JTextField(7);
		// The field starts from the model's current factor, and keyPressed writes it back after
		// each valid edit.
		txtDistancePropFactor.setText(""+principal.getMundo().getDistanceProportionalityFactor());
		txtDistancePropFactor.setHorizontalAlignment(JTextField.CENTER);
		txtDistancePropFactor.addKeyListener(this);
		// Grouping makes the two radios mutually exclusive, and the initial choice mirrors the
		// model's isProportionalToDistance flag.
		ButtonGroup group=new ButtonGroup();
		group.add(radioArbitrary);group.add(radioProportionalToDistance);
		radioArbitrary.setSelected(!principal.getMundo().isProportionalToDistance());
		radioProportionalToDistance.setSelected(principal.getMundo().isProportionalToDistance());
		radioArbitrary.addActionListener(this);
		radioProportionalToDistance.addActionListener(this);

		//Se define la tabla
		tabla = new JTableCustom(principal.getMundo().getFailureProbMatrix());
		excelAdapter = new ExcelAdapter(tabla);
		tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scrollTabla = new JScrollPane(tabla);
		scrollTabla.setPreferredSize(new Dimension(600,400));
		scrollTabla.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollTabla.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);		
		JTable rowTable = new RowNumberTable(tabla);
		scrollTabla.setRowHeaderView( rowTable );
		scrollTabla.setCorner( JScrollPane.UPPER_LEFT_CORNER, rowTable.getTableHeader() );
		tabla.addKeyListener(new KeyAdapter(){

			/**
			 * Verificar si puede entrar a editar la celda.
			 * @param e El evento. P.existe.
			 */
			public void keyPressed(KeyEvent e) {

				// Reacts only to a plain key press: not while a cell is being edited, nor for
				// action keys, Ctrl or Alt combinations, or Shift alone. Delete clears the
				// selected cell to an empty string, and any other key opens the editor with all
				// its text selected.
				if(!tabla.isEditing()&&!e.isActionKey()&&!e.isControlDown()&&!e.isAltDown()&&e.getKeyCode()!=KeyEvent.VK_SHIFT)
				{
					int rowIndexStart = tabla.getSelectedRow();
					int colIndexStart = tabla.getSelectedColumn();

					if ( rowIndexStart == -1 || colIndexStart == -1 )
					{
						return;
					}

					if ( e.getKeyCode()==KeyEvent.VK_DELETE )
					{
						tabla.setValueAt("", rowIndexStart, colIndexStart);
						return;
					}

					tabla.editCellAt( rowIndexStart, colIndexStart );

					//  Podemos usar el editor para seleccionar todo el texto
					Component c = tabla.getEditorComponent();
					if ( c instanceof JTextComponent )
					{
						((JTextComponent)c).selectAll();
					}
				}
			}
		});
		// Registered on both the row and the column selection models, so moving only between
		// columns also refreshes the label.
		tabla.getSelectionModel().addListSelectionListener(this);
		tabla.getColumnModel().getSelectionModel().addListSelectionListener(this);

		//Definimos la distribución del frame.
		setLayout(new FlowLayout());
		JPanel temp = new JPanel();
		temp.setSize(600,400);
		temp.setPreferredSize(new Dimension(600,400));
		temp.setLayout(new BorderLayout());
		temp.add(scrollTabla,BorderLayout.CENTER);
		temp.add(lab,BorderLayout.SOUTH);
		lab.setHorizontalAlignment(JLabel.CENTER);

		// FlowLayout places the radios, the factor caption, the field and the 600x400 table panel
		// in this order, wrapping to fit the panel's width.
		add(radioArbitrary);
		add(radioProportionalToDistance);
		add(new JLabel(es?"Factor prob./unidad de distancia":"prob./distance unit factor"));
		add(txtDistancePropFactor);
		add(temp);

	}

	public void actionPerformed(ActionEvent arg0) 
	{
		Object source=arg0.getSource();
		if(source==radioArbitrary||source==radioProportionalToDistance)
		{
			// The flag is derived from radioArbitrary alone, so the result is the same whichever
			// button fired; the structure change then makes the table reflect the new mode.
			principal.getMundo().setProportionalToDistance(!radioArbitrary.isSelected());
			principal.getMundo().getFailureProbMatrix().fireTableStructureChanged();
		}
	}

	@Override
	public void keyPressed(KeyEvent arg0) 
	{
		Object source=arg0.getSource();
		// Empty text is skipped, so the field can be cleared while a new value is typed without
		// raising an error dialog.
		if(txtDistancePropFactor==source&&!txtDistancePropFactor.getText().equals(""))
		{
			try
			{
				double nuevo=Double.parseDouble(txtDistancePropFactor.getText());
				// A negative factor is thrown into the same catch as a parse failure, and zero is
				// accepted. Example: "-3" or "abc" shows the error dialog and restores the model's
				// factor, while "0.25" is stored and the table refreshed.
				if(nuevo<0)throw new Exception();
				principal.getMundo().setDistanceProportionalityFactor(nuevo);
				principal.getMundo().getFailureProbMatrix().fireTableStructureChanged();
			}
			catch(Exception e)
			{
				JOptionPane.showMessageDialog(this, es?"El valor ingresado no es v\ufffdlido":"The value entered is invalid", "Error",JOptionPane.ERROR_MESSAGE);
				txtDistancePropFactor.setText(""+principal.getMundo().getDistanceProportionalityFactor());
			}
		}
	}

	/**
	 * Listeners on a text component are notified before it handles the event, so only this call
	 * sees the text after the typed character is inserted. As a result, each keystroke can be
	 * parsed up to three times.
	 */
	@Override
	public void keyReleased(KeyEvent arg0) 
	{
		keyPressed(arg0);
	}

	@Override
	public void keyTyped(KeyEvent arg0) 
	{
		keyPressed(arg0);
	}

	/**
	 * Actualizar la tabla de probabilidades de falla y sus controles.
	 */
	public void actualizar()
	{
		// setSelected and setText fire neither actionPerformed nor key events, so this sync from
		// the model writes nothing back.
		principal.getMundo().getFailureProbMatrix().fireTableStructureChanged();
		radioProportionalToDistance.setSelected(principal.getMundo().isProportionalToDistance());
		radioArbitrary.setSelected(!principal.getMundo().isProportionalToDistance());
		txtDistancePropFactor.setText(""+principal.getMundo().getDistanceProportionalityFactor());
	}

	public void valueChanged(ListSelectionEvent arg0) 
	{
		// An index of -1 passes this check; the label resets to (-1,-1) only when the row or
		// column reaches the size of the first series' data list, which supplies both the row and
		// the column names.
		if(tabla.getSelectedRow()<principal.getMundo().darSeries().get(0).getDatos().size()&&tabla.getSelectedColumn()<principal.getMundo().darSeries().get(0).getDatos().size())
		{
			// Rows use the view index directly, while columns use the model index from
			// convertColumnIndexToModel. Example: list ["N1","N2"] with row 0 and column 1
			// selected gives "Current Cell: (0 [N1],1 [N2])"; with nothing selected, both names
			// are empty and the label reads (-1,-1).
			String rowName=tabla.getSelectedRow()==-1?"":(String)principal.getMundo().darSeries().get(0).getDatos().get(tabla.getSelectedRow());
			String columnName=tabla.getSelectedColumn()==-1?"":(String)principal.getMundo().darSeries().get(0).getDatos().get(tabla.convertColumnIndexToModel(tabla.getSelectedColumn()));
			String row=tabla.getSelectedRow()+(rowName.equals("")?"":" ["+rowName+"]");
			String column=tabla.convertColumnIndexToModel(tabla.getSelectedColumn())+(columnName.equals("")?"":" ["+columnName+"]");
			lab.setText((es?"Celda Actual: ":"Current Cell: ")+"("+row+","+column+")");
		}
		else
		{
			lab.setText((es?"Celda Actual: ":"Current Cell: ")+"("+(-1)+","+(-1)+")");
		}

	}

	/**
	 * Selects cell (i,j), focuses the table, and moves the scroll bars to the cell's top-left
	 * corner within the scroll range. Indices outside the table make the selection calls throw
	 * IllegalArgumentException.
	 */
	public void goToCell(int i, int j) 
	{
		tabla.setRowSelectionInterval(i, i);
		tabla.setColumnSelectionInterval(j, j);
		tabla.requestFocus();
		Rectangle rect=tabla.getCellRect(i, j, false);
		scrollTabla.getVerticalScrollBar().setValue(rect.y);
		scrollTabla.getHorizontalScrollBar().setValue(rect.x);

	}

	/**
	 * Retornar la tabla con los datos.
	 * @return La tabla. P.existe.
	 */
	public JTableCustom getTabla()
	{
		return tabla;
	}

}
