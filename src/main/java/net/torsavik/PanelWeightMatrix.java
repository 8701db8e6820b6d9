/*
 * Shows the weight matrix of the model returned by principal.getMundo() as an editable
 * spreadsheet-style table. Two radio buttons choose between arbitrary and distance-based weights.
 * A click writes that choice to the model and tells the matrix model that its whole structure
 * changed, so the table is rebuilt. actualizar does the reverse, pulling the current mode from the
 * model into the buttons. Row and column selection events keep a bold label showing the selected
 * cell's indices and the names of the matching entries in the first series. goToCell lets other
 * code select a cell and scroll it into view.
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

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

import net.quavera.RowNumberTable;

import simulacion.interfaz.Idioma;
import simulacion.interfaz.JTableCustom;

import spreadsheet.interfaz.ExcelAdapter;
import spreadsheet.mundo.Serie;

public class PanelWeightMatrix extends JPanel implements ActionListener, ListSelectionListener{
	private static final long serialVersionUID = 1L;
	/**
	 * Referencia a la interfaz principal
	 */
	private InterfazNet principal;
	
	/**
	 * Pesos Basados en Distancias
	 */
	private JRadioButton radioDistanceBased;
	
	/**
	 * Pesos Arbitrarios
	 */
	private JRadioButton radioArbitrary;
	
	private ExcelAdapter excelAdapter;
	
	private final JTableCustom tabla; 
	
	/**
	 * Read once, when the panel is built. It picks Spanish or English for every text set here,
	 * including the label text rebuilt in valueChanged.
	 */
	private boolean es=Idioma.isEs();
	
	//Label que muestra la celda seleccionada
	private JLabel lab;
	
	/**
	 * Kept as a field because goToCell moves its scroll bars directly.
	 */
	private JScrollPane scrollTabla;  
	
	/**
	 * Construye un panel que muestra y permite editar la matriz de pesos
	 * @param principal Interfaz principal del programa
	 */
	public PanelWeightMatrix(InterfazNet principal){
		this.principal=principal;
			lab=new JLabel(es?"Celda Actual: (-1,-1)":"Current Cell: (-1,-1)");
			lab.setFont(new Font(lab.getFont().getName(), Font.BOLD, 16));
			
			radioArbitrary=new JRadioButton(es?"Pesos Arbitrarios":"Arbitrary Weights");
			radioDistanceBased=new JRadioButton(es?"Pesos Basados en Distancias":"Distance-Based Weights");
			ButtonGroup group=new ButtonGroup();
			group.add(radioArbitrary);
			group.add(radioDistanceBased);
			
			// Both buttons are set from the same model flag, so exactly one starts selected; the
			// ButtonGroup then keeps them mutually exclusive.
			radioArbitrary.setSelected(principal.getMundo().isArbitraryWeight());
			radioDistanceBased.setSelected(!principal.getMundo().isArbitraryWeight());
			
			//Asignación de Listeners
			radioArbitrary.addActionListener(this);
			radioDistanceBased.addActionListener(this);
			
			//Configuración de la tabla
			tabla=new JTableCustom(principal.getMundo().getWeightMatrix());
			excelAdapter=new ExcelAdapter(tabla);
			tabla.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// With auto-resize off, columns keep their own width and a wide matrix scrolls
			// sideways instead of being squeezed to fit; this pairs with the always-on scroll bars
			// below.
			tabla.setAutoResizeMode(JTable.AUTO_RESIZE_OFF); 
			
			//Construcción scrollPane y ajuste de sus parámetros
			scrollTabla =new JScrollPane(tabla);
			scrollTabla.setPreferredSize(new Dimension(600, 400));
			scrollTabla.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			scrollTabla.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);  
	        // The row-number table goes in the row header so it scrolls vertically with the
	        // matrix. Its header fills the upper-left corner so the two headers line up.
	        JTable rowTable = new RowNumberTable(tabla);
	        scrollTabla.setRowHeaderView(rowTable);
	        scrollTabla.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowTable.getTableHeader());
	        
			//Evento para permitir FLECHA-IZQ, FLECHA-DER, etc cuando no se está en modo EDICIÓN cualquier tecla para entrar a modo EDICIÓN
	        tabla.addKeyListener(new KeyAdapter() {
	        	
				@Override
				public void keyPressed(KeyEvent e) {
					// The handler acts only when no cell is being edited. It skips action keys
					// (arrows, function keys, Home and similar), Ctrl and Alt combinations, and a
					// bare Shift press, so navigation and shortcuts keep JTable's default
					// behavior.
					if(!tabla.isEditing() && !e.isActionKey() && !e.isControlDown() && !e.isAltDown() && e.getKeyCode()!=KeyEvent.VK_SHIFT){	
						
						int rowIndexStart = tabla.getSelectedRow();
					    int colIndexStart = tabla.getSelectedColumn();
					    
					    // -1 means no row or no column is selected, so there is no cell to clear
					    // or edit.
					    if( (rowIndexStart==-1) || ( colIndexStart==-1) )
					    	return;
					    
					    // Delete empties the cell by storing an empty string, without opening the
					    // editor.
					    if( e.getKeyCode() == KeyEvent.VK_DELETE ){
					    	tabla.setValueAt("", rowIndexStart, colIndexStart);
					    	return;
					    }
					    
					    // Any other key opens the editor on the selected cell. If the editor is a
					    // text component, all of its text is selected, so what the user types
					    // starts from a fully highlighted value.
					    tabla.editCellAt(rowIndexStart, colIndexStart);
					    
					    Component editorComp = tabla.getEditorComponent();
						if(editorComp instanceof JTextComponent)
							((JTextComponent)editorComp).selectAll();
						
				    }
				}
	        });
			
			//Añadir Listeners
			tabla.getSelectionModel().addListSelectionListener(this);
			// Listening to the column selection model as well as the row one matters because
			// moving left or right within the same row changes only the column selection; without
			// it the label would not update.
			tabla.getColumnModel().getSelectionModel().addListSelectionListener(this);
			
			//Construcción de la interfaz	
			this.setLayout(new FlowLayout());
			
			JPanel temp=new JPanel();
			temp.setSize(600, 400);
			temp.setPreferredSize(new Dimension(600, 400));
			temp.setLayout(new BorderLayout());
			temp.add(scrollTabla, BorderLayout.CENTER);
			temp.add(lab, BorderLayout.SOUTH);
			
			lab.setHorizontalAlignment(JLabel.CENTER);
			
			add(radioDistanceBased);
			add(radioArbitrary);
			add(temp);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		// Either button leads here. Storing radioArbitrary.isSelected() covers both cases, because
		// the ButtonGroup makes the distance-based button its opposite.
		if(source==radioArbitrary || source==radioDistanceBased){
			principal.getMundo().setArbitraryWeight(radioArbitrary.isSelected());
			// The structure-changed event makes the table reload the matrix entirely, so it
			// reflects values for the newly chosen weight mode.
			principal.getMundo().getWeightMatrix().fireTableStructureChanged();
		}
	}

	/**
	 * Actualiza la tabla y los botones de tipo de peso de acuerdo con el mundo
	 */
	public void actualizar(){
		// Call this after the model changes from outside this panel. It refreshes the table and
		// resets both buttons from the model's flag.
		principal.getMundo().getWeightMatrix().fireTableStructureChanged();
		radioArbitrary.setSelected(principal.getMundo().isArbitraryWeight());
		radioDistanceBased.setSelected(!principal.getMundo().isArbitraryWeight());
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// The size of the first series' data is used as the matrix dimension; this relies on at
		// least one series existing. A selection at or beyond that size shows (-1,-1). With no
		// selection the index is -1, so the check passes and the else branch prints -1 without a
		// name.
		if(tabla.getSelectedRow()>=((Serie)principal.getMundo().darSeries().get(0)).getDatos().size() || tabla.getSelectedColumn()>=((Serie)principal.getMundo().darSeries().get(0)).getDatos().size())
			lab.setText((es ? "Celda Actual: " : "Current Cell: ") +"("+(-1)+","+(-1)+")");
		else{
			// Names come from the first series' data, cast to String. For example, with data A, B,
			// C and row 2 selected, the row part becomes "2 [C]".
			String rowName=tabla.getSelectedRow()==-1 ? "" : ((String)((Serie)principal.getMundo().darSeries().get(0)).getDatos().get(tabla.getSelectedRow()));  
			String columnName=tabla.getSelectedColumn()==-1 ? "" : ((String)((Serie)principal.getMundo().darSeries().get(0)).getDatos().get(tabla.convertColumnIndexToModel(tabla.getSelectedColumn())));
			String row=tabla.getSelectedRow()+(rowName.equals("")?"":" ["+rowName+"]");
			// The column index is converted from view to model index for both the number and the
			// name, so the label stays correct if columns are reordered. The row uses the view
			// index directly.
			String column=tabla.convertColumnIndexToModel(tabla.getSelectedColumn())+(columnName.equals("")?"":" ["+columnName+"]");
			lab.setText((es ? "Celda Actual: " : "Current Cell: ") +"("+row+","+column+")");
		}	
	}

	public void goToCell(int i, int j) {
		// Out-of-range i or j makes JTable throw IllegalArgumentException here, before any
		// scrolling happens.
		tabla.setRowSelectionInterval(i, i);
		tabla.setColumnSelectionInterval(j, j);
		tabla.requestFocus();
		Rectangle rect=tabla.getCellRect(i, j, false);
		// Setting each scroll bar to the cell's top-left pixel position brings the cell to the
		// upper-left of the viewport, as far as the scroll range allows.
		scrollTabla.getVerticalScrollBar().setValue(rect.y);
		scrollTabla.getHorizontalScrollBar().setValue(rect.x);
	}

	public JTableCustom getTabla() {
		return tabla;
	}
	
	
}
