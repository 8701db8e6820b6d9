/*
 * Shows the network's capacity and demand matrices as two editable, spreadsheet-like tables, each
 * in its own tab with a row-number header and a label naming the selected cell. Both tables are
 * built directly on the matrix models held by principal.getMundo(), so edits go straight into
 * those models. The panel listens to the row and column selection of both tables, and valueChanged
 * names cells from the first series' data list. actualizar and goToCell act on both tables at
 * once, and goToCell needs cell (i,j) to exist in both.
 */
package net.torsavik;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import net.quavera.RowNumberTable;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.JTableCustom;

import spreadsheet.interfaz.ExcelAdapter;

public class PanelDemandCapacity extends JPanel implements ListSelectionListener 
{

	private static final long serialVersionUID = 1L;

	/** 
	 * Interfaz general
	 */
	private InterfazNet principal;

	/**
	 * El idioma de la aplicación
	 */
	private boolean es;

	/*
	 * Clase que permite copiar y pegar entre celdas de una tabla
	 */
	private ExcelAdapter excelAdapter;
	private ExcelAdapter excelAdapter2;

	/** 
	 * La tabla con los datos.
	 */
	private final JTableCustom tabla;

	/** 
	 * La tabla con los datos.
	 */
	private final JTableCustom tabla2;

	/**
	 * Etiqueta con información sobre la celda seleccionada.
	 */
	private JLabel lab1;

	/**
	 * Etiqueta con información sobre la celda seleccionada.
	 */
	private JLabel lab2;

	/**
	 * El scroll donde se muestra la tabla.
	 */
	private JScrollPane scrollTabla;

	/**
	 * El scroll donde se muestra la tabla.
	 */
	private JScrollPane scrollTabla2;

	/**
	 * Panel con la matriz de datos.
	 * @param principal La principal de la aplicación. P.existe.
	 */
	public PanelDemandCapacity(InterfazNet principal)
	{															

		// Read once here, so the labels and tab titles keep this language for the panel's
		// lifetime; valueChanged reuses it on each refresh.
		this.es=Idioma.isEs();

		//La principal de la aplicación
		this.principal = principal;

		//Se define la etiqueta
		lab1 = new JLabel(es?"Celda Actual: (-1,-1)":"Current Cell: (-1,-1)");
		// Starts at (-1,-1), the same form valueChanged writes when no valid cell is selected.
		lab2 = new JLabel(es?"Celda Actual: (-1,-1)":"Current Cell: (-1,-1)");
		lab1.setFont(new Font(lab1.getFont().getName(),Font.BOLD,16));
		lab2.setFont(new Font(lab2.getFont().getName(),Font.BOLD,16));

		//Se define la tabla
		tabla = new JTableCustom(principal.getMundo().getCapacityMatrix());
		excelAdapter = new ExcelAdapter(tabla);
		tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// With auto-resize off, columns keep their width and the always-visible horizontal scroll
		// bar scrolls wide matrices instead of squeezing them.
		tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scrollTabla = new JScrollPane(tabla);
		scrollTabla.setPreferredSize(new Dimension(600,400));
		scrollTabla.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollTabla.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);		
		// The row-number table sits in the row header, so it does not scroll horizontally with the
		// data; its header fills the upper-left corner so the header row lines up.
		JTable rowTable = new RowNumberTable(tabla);
		scrollTabla.setRowHeaderView( rowTable );
		scrollTabla.setCorner( JScrollPane.UPPER_LEFT_CORNER, rowTable.getTableHeader() );
		tabla.addKeyListener(new KeyAdapter(){

			/**
			 * Verificar si puede entrar a editar la celda.
			 * @param e El evento. P.existe.
			 */
			public void keyPressed(KeyEvent e) {

				// Reacts only to a plain key press: nothing happens while a cell is already being
				// edited, for action keys such as arrows or function keys, for Ctrl or Alt
				// combinations, or for Shift alone.
				if(!tabla.isEditing()&&!e.isActionKey()&&!e.isControlDown()&&!e.isAltDown()&&e.getKeyCode()!=KeyEvent.VK_SHIFT)
				{
					int rowIndexStart = tabla.getSelectedRow();
					int colIndexStart = tabla.getSelectedColumn();

					// Index -1 means no cell is selected, so there is nothing to clear or edit.
					if ( rowIndexStart == -1 || colIndexStart == -1 )
					{
						return;
					}

					// Delete clears the selected cell by storing an empty string, without opening
					// the editor.
					if ( e.getKeyCode()==KeyEvent.VK_DELETE )
					{
						tabla.setValueAt("", rowIndexStart, colIndexStart);
						return;
					}

					// Any other key opens the selected cell's editor, and all of its current text
					// is then selected.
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
		// Registered on both the row and the column selection models, because moving only between
		// columns changes the column selection alone.
		tabla.getSelectionModel().addListSelectionListener(this);
		tabla.getColumnModel().getSelectionModel().addListSelectionListener(this);

		//Se define la tabla 2
		tabla2 = new JTableCustom(principal.getMundo().getDemandMatrix());
		// The demand table repeats the capacity table's setup on the demand matrix model,
		// including the key handling and both selection listeners.
		excelAdapter2 = new ExcelAdapter(tabla2);
		tabla2.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tabla2.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		scrollTabla2 = new JScrollPane(tabla2);
		scrollTabla2.setPreferredSize(new Dimension(600,400));
		scrollTabla2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollTabla2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);		
		JTable rowTable2 = new RowNumberTable(tabla2);
		scrollTabla2.setRowHeaderView( rowTable2 );
		scrollTabla2.setCorner( JScrollPane.UPPER_LEFT_CORNER, rowTable2.getTableHeader() );
		tabla2.addKeyListener(new KeyAdapter(){

			/**
			 * Verificar si puede entrar a editar la celda.
			 * @param e El evento. P.existe.
			 */
			public void keyPressed(KeyEvent e) {

				if(!tabla2.isEditing()&&!e.isActionKey()&&!e.isControlDown()&&!e.isAltDown()&&e.getKeyCode()!=KeyEvent.VK_SHIFT)
				{
					int rowIndexStart = tabla2.getSelectedRow();
					int colIndexStart = tabla2.getSelectedColumn();

					if ( rowIndexStart == -1 || colIndexStart == -1 )
					{
						return;
					}

					if ( e.getKeyCode()==KeyEvent.VK_DELETE )
					{
						tabla2.setValueAt("", rowIndexStart, colIndexStart);
						return;
					}

					tabla2.editCellAt( rowIndexStart, colIndexStart );

					//  Podemos usar el editor para seleccionar todo el texto
					Component c = tabla2.getEditorComponent();
					if ( c instanceof JTextComponent )
					{
						((JTextComponent)c).selectAll();
					}
				}
			}
		});
		tabla2.getSelectionModel().addListSelectionListener(this);
		tabla2.getColumnModel().getSelectionModel().addListSelectionListener(this);
		//Definimos la distribución del frame.
		setLayout(new FlowLayout());
		JTabbedPane tabbedPane= new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
		// The extra 40 pixels over the 600x400 content panels leave room for the tab strip.
		tabbedPane.setPreferredSize(new Dimension(600,400+40));

		JPanel temp = new JPanel();
		temp.setSize(600,400);
		temp.setPreferredSize(new Dimension(600,400));
		temp.setLayout(new BorderLayout());
		temp.add(scrollTabla,BorderLayout.CENTER);
		temp.add(lab1,BorderLayout.SOUTH);
		lab1.setHorizontalAlignment(JLabel.CENTER);

		JPanel temp2 = new JPanel();
		temp2.setSize(600,400);
		temp2.setPreferredSize(new Dimension(600,400));
		temp2.setLayout(new BorderLayout());
		temp2.add(scrollTabla2,BorderLayout.CENTER);
		temp2.add(lab2,BorderLayout.SOUTH);
		lab2.setHorizontalAlignment(JLabel.CENTER);

		tabbedPane.add(temp,es?"Capacidad":"Capacity",0);
		tabbedPane.add(temp2,es?"Demanda":"Demand",1);

		add(tabbedPane);

	}

	/**
	 * Actualizar las tablas de capacidad y demanda.
	 */
	public void actualizar()
	{
		// A structure change on each model makes its table rebuild from the model's current shape,
		// so changes made elsewhere in the model show up.
		principal.getMundo().getCapacityMatrix().fireTableStructureChanged();
		principal.getMundo().getDemandMatrix().fireTableStructureChanged();
	}

	/**
	 * Shared by both tables, so a selection change in either one refreshes both labels. Both
	 * labels are reset if any of the four selected indices reaches the size of the first series'
	 * data list; an index of -1, meaning nothing is selected, passes the check.
	 */
	public void valueChanged(ListSelectionEvent arg0) 
	{
		if(tabla.getSelectedRow()<principal.getMundo().darSeries().get(0).getDatos().size()&&tabla.getSelectedColumn()<principal.getMundo().darSeries().get(0).getDatos().size()&&tabla2.getSelectedRow()<principal.getMundo().darSeries().get(0).getDatos().size()&&tabla2.getSelectedColumn()<principal.getMundo().darSeries().get(0).getDatos().size())
		{
			// Both row and column names come from the same data list. Rows use the view index
			// directly, while columns go through convertColumnIndexToModel, so a moved column
			// keeps its model name. An index of -1 gives an empty name and a bare -1. Example:
			// list ["A","B","C"] with row 1 and model column 2 gives "Current Cell: (1 [B],2
			// [C])".
			String rowName1=tabla.getSelectedRow()==-1?"":(String)principal.getMundo().darSeries().get(0).getDatos().get(tabla.getSelectedRow());
			String columnName1=tabla.getSelectedColumn()==-1?"":(String)principal.getMundo().darSeries().get(0).getDatos().get(tabla.convertColumnIndexToModel(tabla.getSelectedColumn()));
			String row1=tabla.getSelectedRow()+(rowName1.equals("")?"":" ["+rowName1+"]");
			String column1=tabla.convertColumnIndexToModel(tabla.getSelectedColumn())+(columnName1.equals("")?"":" ["+columnName1+"]");
			lab1.setText((es?"Celda Actual: ":"Current Cell: ")+"("+row1+","+column1+")");

			String rowName2=tabla2.getSelectedRow()==-1?"":(String)principal.getMundo().darSeries().get(0).getDatos().get(tabla2.getSelectedRow());
			String columnName2=tabla2.getSelectedColumn()==-1?"":(String)principal.getMundo().darSeries().get(0).getDatos().get(tabla2.convertColumnIndexToModel(tabla2.getSelectedColumn()));
			String row2=tabla2.getSelectedRow()+(rowName2.equals("")?"":" ["+rowName2+"]");
			String column2=tabla2.convertColumnIndexToModel(tabla2.getSelectedColumn())+(columnName2.equals("")?"":" ["+columnName2+"]");
			lab2.setText((es?"Celda Actual: ":"Current Cell: ")+"("+row2+","+column2+")");
		}
		else
		{
			// Reached when a selection lies beyond the first series' data list in either table.
			lab1.setText((es?"Celda Actual: ":"Current Cell: ")+"("+(-1)+","+(-1)+")");
			lab2.setText((es?"Celda Actual: ":"Current Cell: ")+"("+(-1)+","+(-1)+")");
		}

	}

	/**
	 * Selects (i,j) in both tables, requests focus for each in turn, and moves the scroll bars to
	 * the cell's top-left corner as far as the scroll range allows. Indices outside either table
	 * make the selection calls throw IllegalArgumentException.
	 */
	public void goToCell(int i, int j) 
	{
		tabla.setRowSelectionInterval(i, i);
		tabla.setColumnSelectionInterval(j, j);
		tabla.requestFocus();
		Rectangle rect=tabla.getCellRect(i, j, false);
		scrollTabla.getVerticalScrollBar().setValue(rect.y);
		scrollTabla.getHorizontalScrollBar().setValue(rect.x);

		tabla2.setRowSelectionInterval(i, i);
		tabla2.setColumnSelectionInterval(j, j);
		tabla2.requestFocus();
		rect=tabla2.getCellRect(i, j, false);
		scrollTabla2.getVerticalScrollBar().setValue(rect.y);
		scrollTabla2.getHorizontalScrollBar().setValue(rect.x);

	}

	/**
	 * Retornar la tabla con los datos.
	 * @return La tabla. P.existe.
	 */
	public JTableCustom getTabla()
	{
		return tabla;
	}

	/**
	 * Retornar la tabla con los datos.
	 * @return La tabla. P.existe.
	 */
	public JTableCustom getTabla2()
	{
		return tabla2;
	}

}
