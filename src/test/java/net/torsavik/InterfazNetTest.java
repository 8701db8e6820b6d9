/*
 * Drives InterfazNet's menus, buttons and dialogs on the event thread, over networks typed into
 * its ModeloTabla, and checks the results. The jobs covered are save/open, Excel export, paste and
 * delete, go to cell, matrix modes, drawings, statistics, connectivity, clustering, generation,
 * shortest paths, cut sets, k-connectivity and max flow. Helpers find components by type or text
 * through Componentes, and ventana catches the windows an action opens with an AWT listener.
 * Dialogos answers modal dialogs in advance and records their messages, so results shown in
 * message boxes are read from that list. Each test ends by closing every window.
 */
package net.torsavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static testsupport.Componentes.boton;
import static testsupport.Componentes.buscar;
import static testsupport.Componentes.lista;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;

import net.quavera.Cluster;
import net.quavera.Edge;
import net.quavera.ModeloTabla;
import net.quavera.Vertice;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.jgraph.graph.GraphConstants;
import org.jgrapht.ext.JGraphModelAdapter;
import org.jgrapht.graph.ListenableDirectedWeightedGraph;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Componentes;
import testsupport.Dialogos;

/**
 * The Network jobs as InterfazNet joins them, on networks known by hand. red(): A=0 (0,0), B=1 (3,0),
 * Iso=2 (9,9) without links, C=3 (3,4), D=4 (6,0); links A->B (3 long), B->D (3), A->C (5), C->D (5),
 * B->C (4); capacities 2, 4, 3, 1, 5; arbitrary weights A->B 10, the others 1.
 */
class InterfazNetTest {

	@AfterEach
	void cerrar() throws Exception {
		// Closing the windows keeps later tests, which search Window.getWindows, from finding
		// leftovers.
		Componentes.cerrarVentanas();
	}

	static InterfazNet red() throws Exception {
		Dialogos.iniciar();
		InterfazNet f = new InterfazNet();
		SwingUtilities.invokeAndWait(() -> {
			ModeloTabla m = f.getMundo();
			// Columns 1..3 are name, X and Y; the row is the vertex id, so Iso is 2 and C is 3.
			String[][] filas = { { "A", "0", "0" }, { "B", "3", "0" }, { "Iso", "9", "9" }, { "C", "3", "4" }, { "D", "6", "0" } };
			for (int i = 0; i < filas.length; i++)
				for (int j = 0; j < 3; j++)
					m.setValueAt(filas[i][j], i, j + 1);
			// Each entry is from, to, capacity and arbitrary weight; the "1" in the connectivity
			// matrix creates the link.
			int[][] arcos = { { 0, 1, 2, 10 }, { 1, 4, 4, 1 }, { 0, 3, 3, 1 }, { 3, 4, 1, 1 }, { 1, 3, 5, 1 } };
			for (int[] a : arcos) {
				m.getConectividad().setValueAt("1", a[0], a[1]);
				m.getCapacityMatrix().setValueAt(a[2] + "", a[0], a[1]);
				m.getWeightMatrix().setValueAt(a[3] + "", a[0], a[1]);
			}
		});
		return f;
	}

	/** Two triangles a, b, c near (0,0) and d, e, f near (10,10), both ways, joined by c<->d. */
	static InterfazNet dosGrupos() throws Exception {
		Dialogos.iniciar();
		InterfazNet f = new InterfazNet();
		SwingUtilities.invokeAndWait(() -> {
			ModeloTabla m = f.getMundo();
			double[][] xy = { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 10, 10 }, { 11, 10 }, { 10, 11 } };
			for (int i = 0; i < xy.length; i++) {
				// Only X and Y are set; the name column stays empty.
				m.setValueAt(xy[i][0] + "", i, 2);
				m.setValueAt(xy[i][1] + "", i, 3);
			}
			// Each pair is linked both ways.
			for (int[] a : new int[][] { { 0, 1 }, { 1, 2 }, { 2, 0 }, { 3, 4 }, { 4, 5 }, { 5, 3 }, { 2, 3 } }) {
				m.getConectividad().setValueAt("1", a[0], a[1]);
				m.getConectividad().setValueAt("1", a[1], a[0]);
			}
		});
		return f;
	}

	/** Clicks a menu item as the user does; modal dialogs are answered by Dialogos. */
	static void menu(InterfazNet f, String item) throws Exception {
		// Every item with that text in any menu is clicked; null entries are separators.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < f.getJMenuBar().getMenuCount(); i++) {
				JMenu m = f.getJMenuBar().getMenu(i);
				for (int j = 0; j < m.getItemCount(); j++)
					if (m.getItem(j) != null && item.equals(m.getItem(j).getText()))
						m.getItem(j).doClick();
			}
		});
	}

	interface Accion {
		void run() throws Exception;
	}

	/** The window of the given type the action opens (Dialogos closes modal ones; their parts stay usable). */
	static <T extends Window> T ventana(Class<T> tipo, Predicate<T> cual, Accion accion) throws Exception {
		List<T> vistos = new ArrayList<T>();
		// Records only windows that open while the listener is installed and that match both the
		// type and the predicate.
		AWTEventListener l = e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && tipo.isInstance(e.getSource()) && cual.test(tipo.cast(e.getSource())))
				vistos.add(tipo.cast(e.getSource()));
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(l, AWTEvent.WINDOW_EVENT_MASK);
		try {
			accion.run();
			// Waits for an empty task so the open events posted during the action are dispatched
			// before vistos is read.
			SwingUtilities.invokeAndWait(() -> {
			});
		} finally {
			// Removed in finally, so a failing action leaves no listener behind to catch later
			// tests' windows.
			Toolkit.getDefaultToolkit().removeAWTEventListener(l);
		}
		// The first match is returned; if none opened, get(0) throws.
		return vistos.get(0);
	}

	static <T extends Window> T abrir(InterfazNet f, String item, Class<T> tipo) throws Exception {
		return ventana(tipo, w -> true, () -> menu(f, item));
	}

	static void clic(Container c, String texto) throws Exception {
		SwingUtilities.invokeAndWait(() -> boton(c, texto).doClick());
	}

	static void elegir(Container c, int... indices) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Indices go to the combo boxes in the order lista finds them, first index to first
			// combo.
			List<JComboBox> combos = lista(c, JComboBox.class);
			for (int i = 0; i < indices.length; i++)
				combos.get(i).setSelectedIndex(indices[i]);
		});
	}

	/** The text field placed right after the label with the given text. */
	static JTextField campo(Container c, String etiqueta) {
		Component l = buscar(c, JLabel.class, x -> etiqueta.equals(x.getText()));
		List<Component> hermanos = Arrays.asList(l.getParent().getComponents());
		// Depends on layout order: the field must be the label's next sibling.
		return (JTextField) hermanos.get(hermanos.indexOf(l) + 1);
	}

	static JTable tabla(Container c, TableModel modelo) {
		return buscar(c, JTable.class, t -> t.getModel() == modelo);
	}

	static String texto(TableModel m) {
		// Rows end with ";" and cells are joined by ",", giving one string to compare whole
		// tables; null cells print as "null".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m.getRowCount(); i++) {
			for (int j = 0; j < m.getColumnCount(); j++)
				sb.append(j > 0 ? "," : "").append(m.getValueAt(i, j));
			sb.append(";");
		}
		return sb.toString();
	}

	static List<String> matrices(ModeloTabla m) {
		// Snapshot of the main table, the header of column 2 (X or LON), and the five link
		// matrices.
		return Arrays.asList(texto(m), m.getColumnName(2), texto(m.getConectividad()), texto(m.getWeightMatrix()),
				texto(m.getFailureProbMatrix()), texto(m.getCapacityMatrix()), texto(m.getDemandMatrix()));
	}

	static Set<String> arcos(ListenableDirectedWeightedGraph<Vertice, Edge> g) {
		Set<String> r = new TreeSet<String>();
		for (Edge e : g.edgeSet())
			r.add(g.getEdgeSource(e).getId() + "->" + g.getEdgeTarget(e).getId());
		return r;
	}

	static String ultimo(Container c) {
		List<JLabel> l = lista(c, JLabel.class);
		// The last label in search order holds the dialog's latest result line.
		return l.get(l.size() - 1).getText();
	}

	@Test
	void saveAsNewAndOpenKeepTheWholeNetwork(@TempDir Path dir) throws Exception {
		InterfazNet f = red();
		ModeloTabla m = f.getMundo();
		SwingUtilities.invokeAndWait(() -> {
			m.setLL(true);
			m.setArbitraryWeight(true);
			m.setProportionalToDistance(false);
			m.setDistanceProportionalityFactor(0.02);
			m.getFailureProbMatrix().setValueAt("0.3", 3, 4);
			// A diagonal cell holds a vertex's failure probability rather than a link's.
			m.getFailureProbMatrix().setValueAt("0.2", 1, 1);
			m.getDemandMatrix().setValueAt("7", 0, 1);
		});
		List<String> antes = matrices(m);

		// Save As adds .2rn; New empties the tables (save offer answered No)
		Dialogos.elegir(dir.resolve("red").toFile());
		// The chooser was answered with "red" without extension; Save As writes red.2rn and shows
		// that name in the title.
		menu(f, "Save As...");
		File archivo = dir.resolve("red.2rn").toFile();
		assertTrue(archivo.isFile());
		assertEquals("2R Net - red.2rn", f.getTitle());
		menu(f, "New");
		assertEquals("2R Net", f.getTitle());
		// One blank row remains and the connectivity matrix is empty.
		assertEquals(1, m.getRowCount());
		assertEquals(0, m.getConectividad().getRowCount());
		assertFalse(m.isLL());

		Dialogos.elegir(archivo);
		menu(f, "Open");
		// Open restores every table, the coordinate header and the three mode flags exactly.
		assertEquals(antes, matrices(m));
		assertTrue(m.isLL() && m.isArbitraryWeight() && !m.isProportionalToDistance());
		assertEquals(0.02, m.getDistanceProportionalityFactor());
		assertEquals("2R Net - red.2rn", f.getTitle());
		assertTrue(Dialogos.mensajes().contains("The model has been successfully loaded"));
	}

	/** Yes to saving first, then cancelling the save chooser, keeps the network on New and Open. */
	@Test
	void newAndOpenKeepTheNetworkWhenItsSaveIsCancelled() throws Exception {
		InterfazNet f = red();
		List<String> antes = matrices(f.getMundo());
		// Yes to the save offer, then a cancelled chooser: both New and Open stop and leave the
		// network as it was.
		Dialogos.responder(JOptionPane.YES_OPTION);
		Dialogos.elegir(null);
		menu(f, "New");
		menu(f, "Open");
		assertEquals(antes, matrices(f.getMundo()));
		// Each save question is recorded followed by the entry for its Save chooser, in click
		// order.
		assertEquals(List.of("Do you want to save the current model before starting the new one?", "Save",
				"Do you want to save the current model before opening the other one?", "Save"), Dialogos.mensajes());
	}

	@Test
	void exportWritesTheSixMatricesToExcel(@TempDir Path dir) throws Exception {
		InterfazNet f = red();
		Dialogos.elegir(dir.resolve("red").toFile());
		menu(f, "Export Data to Excel");
		assertTrue(Dialogos.mensajes().contains("The data was successfully exported"));
		try (Workbook wb = WorkbookFactory.create(dir.resolve("red.xlsx").toFile())) {
			List<String> hojas = new ArrayList<String>();
			for (int i = 0; i < wb.getNumberOfSheets(); i++)
				hojas.add(wb.getSheetName(i));
			assertEquals(Arrays.asList("Data", "Connectivity Matrix", "Weight Matrix", "Failure Probability", "Capacity Matrix", "Demand Matrix"), hojas);
			// Row 2 is the third vertex, Iso, and column 1 its name.
			assertEquals("Iso", wb.getSheet("Data").getRow(2).getCell(1).getStringCellValue());
			Row pesos = wb.getSheet("Weight Matrix").getRow(0);
			assertEquals(3.0, pesos.getCell(1).getNumericCellValue());
			// A->B is written as the number 3, while A to Iso has no link and its infinite weight
			// is written as the text "Infinity".
			assertEquals("Infinity", pesos.getCell(2).getStringCellValue());
			// Row 3, column 4 is C->D.
			assertEquals(1.0, wb.getSheet("Connectivity Matrix").getRow(3).getCell(4).getNumericCellValue());
			assertEquals(2.0, wb.getSheet("Capacity Matrix").getRow(0).getCell(1).getNumericCellValue());
		}
	}

	/** Ctrl+V into the Main and Connectivity tables, then Edit > Delete Selected Data Point. */
	@Test
	void pastedNetworkIsBuiltAndDeletingAPointRenumbersTheRest() throws Exception {
		Dialogos.iniciar();
		InterfazNet f = new InterfazNet();
		ModeloTabla m = f.getMundo();
		JTable principal = tabla(f, m);
		JTable conectividad = tabla(f, m.getConectividad());
		// Pasting starts at column 1 because column 0 holds the id; a blank fourth row appears
		// after the three pasted rows.
		pegar(principal, 0, 1, "a\t0\t0\nb\t3\t0\nc\t3\t4\n");
		pegar(conectividad, 0, 0, "1\t1\t0\n0\t1\t1\n1\t0\t1\n");
		assertEquals("0,a,0.0,0.0;1,b,3.0,0.0;2,c,3.0,4.0;3,,,;", texto(m));
		// The ones on the diagonal create no self-link; the graph holds only 0->1, 1->2 and 2->0.
		assertEquals(new TreeSet<String>(Arrays.asList("0->1", "1->2", "2->0")), arcos(m.getGrafo(false)));

		// Selects b's name cell, which picks the point to delete.
		SwingUtilities.invokeAndWait(() -> principal.changeSelection(1, 1, false, false));
		menu(f, "Delete Selected Data Point (DEL)");
		// c takes id 1; the links through b are dropped, and 2->0 becomes 1->0 in a 2x2 matrix
		// that keeps its diagonal ones.
		assertEquals("0,a,0.0,0.0;1,c,3.0,4.0;2,,,;", texto(m));
		assertEquals(new TreeSet<String>(Arrays.asList("1->0")), arcos(m.getGrafo(false)));
		assertEquals("1,0;1,1;", texto(m.getConectividad()));
	}

	static void pegar(JTable t, int fila, int columna, String s) throws Exception {
		// Needs a system clipboard; the table's own Ctrl+V action reads it, the same path a key
		// press takes.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(s), null);
		SwingUtilities.invokeAndWait(() -> {
			t.changeSelection(fila, columna, false, false);
			t.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK)).actionPerformed(new ActionEvent(t, ActionEvent.ACTION_PERFORMED, "Paste"));
		});
	}

	@Test
	void goToCellSelectsTheCellInEveryMatrix() throws Exception {
		InterfazNet f = red();
		ModeloTabla m = f.getMundo();
		// The typed answer uses the "id [name]" label that the vertices show.
		Dialogos.escribir("3 [C]");
		menu(f, "Go to cell...");
		for (TableModel modelo : new TableModel[] { m.getConectividad(), m.getWeightMatrix(), m.getFailureProbMatrix(), m.getCapacityMatrix(), m.getDemandMatrix() }) {
			JTable t = tabla(f, modelo);
			assertEquals(3, t.getSelectedRow());
			assertEquals(3, t.getSelectedColumn());
		}
		// The label shows both the row and the column by vertex label.
		assertTrue(lista(f, JLabel.class).stream().anyMatch(l -> "Current Cell: (3 [C],3 [C])".equals(l.getText())));
	}

	@Test
	void matrixTabsFollowTheirModesAndTheCoordinateSystem() throws Exception {
		InterfazNet f = red();
		ModeloTabla m = f.getMundo();
		// Weight Matrix: link lengths, or the arbitrary weights
		assertEquals(3.0, m.getWeightMatrix().getValueAt(0, 1));
		// A and Iso are not linked, so the weight is infinite.
		assertEquals(Double.POSITIVE_INFINITY, m.getWeightMatrix().getValueAt(0, 2));
		clic(f, "Arbitrary Weights");
		assertEquals(10.0, m.getWeightMatrix().getValueAt(0, 1));
		clic(f, "Distance-Based Weights");
		// Back to distances: C(3,4) to D(6,0) is 5 long.
		assertEquals(5.0, m.getWeightMatrix().getValueAt(3, 4));

		// Failure Prob.: typed per link and vertex, or the factor x the link length
		JTable fallas = tabla(f, m.getFailureProbMatrix());
		clic(f, "Arbitrary Prob.");
		SwingUtilities.invokeAndWait(() -> {
			fallas.setValueAt("0.1", 0, 1);
			fallas.setValueAt("0.2", 1, 1);
		});
		assertEquals(0.1, m.getFailureProbMatrix().getValueAt(0, 1));
		assertEquals(0.2, m.getFailureProbMatrix().getValueAt(1, 1));
		clic(f, "Prob.=f(distance)");
		// The factor field is the first text field in search order.
		JTextField factor = lista(f, JTextField.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			factor.setText("0.02");
			// The field reacts on key release, so setText alone would not update the matrix; the
			// synthetic event triggers the recompute.
			for (KeyListener k : factor.getKeyListeners())
				k.keyReleased(new KeyEvent(factor, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_2, '2'));
		});
		// 0.02 x 3 = 0.06 for A->B and 0.02 x 5 = 0.1 for A->C, while the vertex value 0.2 typed
		// on the diagonal stays.
		assertEquals(0.06, m.getFailureProbMatrix().getValueAt(0, 1));
		assertEquals(0.1, m.getFailureProbMatrix().getValueAt(0, 3));
		assertEquals(0.2, m.getFailureProbMatrix().getValueAt(1, 1));

		// Capacity/Demand: only existing links take values
		SwingUtilities.invokeAndWait(() -> {
			tabla(f, m.getCapacityMatrix()).setValueAt("6", 0, 1);
			tabla(f, m.getDemandMatrix()).setValueAt("7", 1, 3);
		});
		assertEquals(6.0, m.getCapacityMatrix().getValueAt(0, 1));
		assertEquals(7.0, m.getDemandMatrix().getValueAt(1, 3));
		// A and Iso are not linked, so that capacity cell is locked.
		assertFalse(m.getCapacityMatrix().isCellEditable(0, 2));

		// LON/LAT: 3 degrees of longitude on the equator are 333.58 km
		menu(f, "LON/LAT");
		assertEquals("LON", m.getColumnName(2));
		assertEquals("LAT", m.darSeries().get(2).getNombre());
		assertEquals(333.58478, m.getWeightMatrix().getValueAt(0, 1));
		menu(f, "X/Y");
		assertEquals("X", m.getColumnName(2));
		// Back on X/Y, A->B is again the plain distance 3.
		assertEquals(3.0, m.getWeightMatrix().getValueAt(0, 1));
	}

	@Test
	void normalAndRingGraphsDrawTheLinkedVertices() throws Exception {
		InterfazNet f = red();
		menu(f, "Normal Graph");
		// The drawing appears from another thread, so dibujo polls for it.
		JGraphCustom jg = dibujo(f);
		ListenableDirectedWeightedGraph<Vertice, Edge> g = f.getG();
		// Iso has no links, so it is not drawn; the ids are the table rows.
		assertEquals(new TreeSet<String>(Arrays.asList("0->1", "0->3", "1->3", "1->4", "3->4")), arcos(g));
		Rectangle2D[] r = posiciones(jg, g);
		// X/Y scaled into the window: A at the left, D at the right, C above B
		assertEquals(5.0, r[0].getX());
		assertTrue(r[0].getX() < r[1].getX() && r[1].getX() == r[3].getX() && r[3].getX() < r[4].getX());
		// Screen y grows downward, so C (Y = 4) gets a smaller y than B.
		assertTrue(r[3].getY() < r[1].getY() && r[1].getY() == r[0].getY());
		Set<String> etiquetas = new TreeSet<String>();
		for (Edge e : g.edgeSet())
			etiquetas.add(((JGraphModelAdapter<Vertice, Edge>) jg.getModel()).getEdgeCell(e).toString());
		// Each edge cell's label is its "source->target" id pair.
		assertEquals(arcos(g), etiquetas);
		// The tooltip at C's centre names that vertex by its label.
		assertEquals("3 [C]", jg.getToolTipText(new MouseEvent(jg, 0, 0, 0, (int) r[3].getCenterX(), (int) r[3].getCenterY(), 0, false)));

		// Ring: the four vertices on a circle
		menu(f, "Ring Graph");
		jg = dibujo(f);
		r = posiciones(jg, f.getG());
		// Centre of the four vertices; each must lie at the same distance from it.
		double cx = (r[0].getCenterX() + r[1].getCenterX() + r[3].getCenterX() + r[4].getCenterX()) / 4;
		double cy = (r[0].getCenterY() + r[1].getCenterY() + r[3].getCenterY() + r[4].getCenterY()) / 4;
		double radio = Math.hypot(r[0].getCenterX() - cx, r[0].getCenterY() - cy);
		assertTrue(radio > 100);
		for (int i : new int[] { 1, 3, 4 })
			assertEquals(radio, Math.hypot(r[i].getCenterX() - cx, r[i].getCenterY() - cy), 1e-6);
	}

	/** The graph window once the drawing thread has shown it. */
	static JGraphCustom dibujo(InterfazNet f) throws Exception {
		// A one-element array lets the polling lambda hand back what it found.
		JGraphCustom[] jg = new JGraphCustom[1];
		// Polls for up to 10000 ms.
		Dialogos.esperar(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w != f && w.isShowing() && buscar((JFrame) w, JGraphCustom.class, x -> true) != null)
					jg[0] = buscar((JFrame) w, JGraphCustom.class, x -> true);
			return jg[0] != null;
		}, 10000);
		return jg[0];
	}

	/** Bounds of each vertex, by id. */
	static Rectangle2D[] posiciones(JGraphCustom jg, ListenableDirectedWeightedGraph<Vertice, Edge> g) {
		// Sized 5 because the ids run 0..4; Iso's slot stays null.
		Rectangle2D[] r = new Rectangle2D[5];
		for (Vertice v : g.vertexSet())
			r[v.getId()] = GraphConstants.getBounds(((JGraphModelAdapter<Vertice, Edge>) jg.getModel()).getVertexCell(v).getAttributes());
		return r;
	}

	@Test
	void nodeStatisticsFollowTheWeightsOfEachMode() throws Exception {
		InterfazNet f = red();
		// Distance mode: B lies on A->D (A->B->D, 6 against 10); A reaches B, C, D at 3, 5, 6
		NodeStatisticsDialog d = abrir(f, "Statistics of a Node", NodeStatisticsDialog.class);
		// For B: the closeness is 2/7, since B reaches C at 4 and D at 3; the clustering
		// coefficient is 2/3, since of A, C and D only A->C and C->D are linked; the degree is 3
		// of a possible 3.
		assertEquals("Betweenness Centrality (Normalized): 3.33333E-1\n" + "Closeness Centrality: 2.85714E-1\n"
				+ "Clustering Coefficient: 6.66667E-1\n" + "Degree Centrality: 1E0\n" + "Degree In: 1.0\n" + "Degree Out: 2.0\n"
				+ "\nIncoming Edges From: \n0\n" + "\nOutgoing Edges To: \n4, 3\n", estadisticas(d, 1));
		// A reaches B, C and D at a total of 14, so its closeness is 3/14.
		assertTrue(estadisticas(d, 0).contains("Closeness Centrality: 2.14286E-1\n"));

		// Arbitrary weights: A->B costs 10, so A->D goes through C; A reaches B, C, D at 10, 1, 2
		f.getMundo().setArbitraryWeight(true);
		d = abrir(f, "Statistics of a Node", NodeStatisticsDialog.class);
		// With A->B at 10, the path A->D runs through C, so C takes B's betweenness and B drops to
		// 0.
		assertTrue(estadisticas(d, 2).startsWith("Betweenness Centrality (Normalized): 3.33333E-1\n"));
		assertTrue(estadisticas(d, 1).startsWith("Betweenness Centrality (Normalized): 0E0\n"));
		// 3/(10+1+2) = 3/13.
		assertTrue(estadisticas(d, 0).contains("Closeness Centrality: 2.30769E-1\n"));
	}

	static String estadisticas(NodeStatisticsDialog d, int vertice) throws Exception {
		elegir(d, vertice);
		clic(d, "Refresh");
		return buscar(d, JTextArea.class, t -> true).getText();
	}

	@Test
	void overallStatisticsShowTheHistogramsOrSayTheValueNeverChanges() throws Exception {
		InterfazNet f = red();
		// Normalized betweenness: B 1/3, the others 0 (their Weibull fit has an infinite lambda)
		Dialogos.escribir("Betweenness Centrality (Normalized)");
		DialogoHistogramas h = abrir(f, "Overall Statistics Analysis", DialogoHistogramas.class);
		StringBuilder etiquetas = new StringBuilder();
		for (JLabel l : lista(h, JLabel.class))
			etiquetas.append(l.getText()).append("|");
		// N is 4 because Iso is left out; the mean is (1/3)/4 = 0.08333.
		assertTrue(etiquetas.toString().contains("N: |4|Mean: |0.08333|"), etiquetas.toString());

		// In a directed ring every vertex has one incoming link
		SwingUtilities.invokeAndWait(() -> {
			try {
				f.generateGraph(6, 5, 0, 100, 100, 0, 0, 0, false);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		Dialogos.escribir("Degree In");
		menu(f, "Overall Statistics Analysis");
		// Every value is equal, so a message replaces the histograms.
		assertTrue(Dialogos.mensajes().contains("The statistic's value is always the same"));
	}

	@Test
	void areAAndBConnectedFollowsTheLinkDirection() throws Exception {
		InterfazNet f = red();
		NodeConnectivityDialog d = abrir(f, "Are A and B connected?", NodeConnectivityDialog.class);
		for (String algoritmo : new String[] { "Depth-First", "Breadth-First" }) {
			clic(d, algoritmo);
			// Here the combo indexes are the vertex ids with Iso included: A to D is connected,
			// while D to A and A to Iso are not.
			String[] esperado = { "A and B ARE INDEED connected", "A and B ARE NOT connected", "A and B ARE NOT connected" };
			int[][] pares = { { 0, 4 }, { 4, 0 }, { 0, 2 } };
			for (int i = 0; i < pares.length; i++) {
				elegir(d, pares[i]);
				clic(d, "Run");
				assertEquals(esperado[i], ultimo(d), algoritmo + " " + Arrays.toString(pares[i]));
			}
		}
	}

	@Test
	void clusteringFindsTheTwoGroupsWithTheirRealDistances() throws Exception {
		// The clusters are compared by member ids, so their order and the order inside them do not
		// matter.
		Set<Set<Integer>> dos = new HashSet<Set<Integer>>(Arrays.asList(new HashSet<Integer>(Arrays.asList(0, 1, 2)), new HashSet<Integer>(Arrays.asList(3, 4, 5))));
		// Inside a triangle the mean distance is (1 + 1 + 1.414)/3; over all six it is 9.41
		assertEquals(dos, grupos(agrupar("K-Medoids", "# Clusters", "2")));
		assertEquals(dos, grupos(agrupar("Edge Betweenness", "# Edges to remove", "2")));
		DefaultMutableTreeNode raiz = agrupar("Weak Component", null, null);
		assertEquals(1, raiz.getChildCount());
		assertEquals("Cluster 1(<dist.>=9.41025E0)", raiz.getChildAt(0).toString());
		raiz = agrupar("MCL", null, null);
		assertEquals(dos, grupos(raiz));
		assertEquals("Cluster 1(<dist.>=1.13807E0)", raiz.getChildAt(0).toString());
	}

	/** Runs one algorithm of the Clustering dialog on a new two-group network; the result tree. */
	static DefaultMutableTreeNode agrupar(String algoritmo, String etiqueta, String valor) throws Exception {
		// Each call builds a fresh network window of its own.
		InterfazNet f = dosGrupos();
		ClusteringDialog d = abrir(f, "Clustering", ClusteringDialog.class);
		clic(d, algoritmo);
		if (etiqueta != null)
			SwingUtilities.invokeAndWait(() -> campo(d, etiqueta).setText(valor));
		if (algoritmo.equals("MCL"))
			clic(d, "Use Connectivity");
		// The result tree window is caught as it opens during Run.
		JDialog arbol = ventana(JDialog.class, w -> "Result".equals(w.getTitle()), () -> clic(d, "Run"));
		return (DefaultMutableTreeNode) buscar(arbol, JTree.class, t -> true).getModel().getRoot();
	}

	static Set<Set<Integer>> grupos(DefaultMutableTreeNode raiz) {
		Set<Set<Integer>> r = new HashSet<Set<Integer>>();
		for (int i = 0; i < raiz.getChildCount(); i++) {
			Set<Integer> ids = new HashSet<Integer>();
			for (Vertice v : ((Cluster) ((DefaultMutableTreeNode) raiz.getChildAt(i)).getUserObject()).getVertices())
				ids.add(v.getId());
			r.add(ids);
		}
		return r;
	}

	@Test
	void generateRandomNetworkBuildsEachKind() throws Exception {
		InterfazNet f = red();
		ModeloTabla m = f.getMundo();
		// kind, first field, second field, vertices, links (-1: any)
		Object[][] tipos = { { "Complete", "4", null, 4, 12 }, { "Complete Bipartite", "2", "3", 5, 6 }, { "Empty", "3", null, 3, 0 },
				{ "Hypercube", "3", null, 8, 12 }, { "Linear", "4", null, 4, 3 }, { "Random", "5", "4", 5, 8 }, { "Ring", "5", null, 5, 5 },
				{ "Scale Free", "6", null, 6, -1 }, { "Star", "5", null, 5, 4 }, { "Wheel", "5", null, 5, 8 } };
		for (Object[] t : tipos) {
			// A fresh dialog is opened for each kind.
			RandomNetworkDialog d = abrir(f, "Generate Random Network", RandomNetworkDialog.class);
			clic(d, (String) t[0]);
			SwingUtilities.invokeAndWait(() -> {
				List<JTextField> campos = lista(d, JTextField.class);
				campos.get(0).setText((String) t[1]);
				if (t[2] != null)
					campos.get(1).setText((String) t[2]);
				campo(d, "Max. Capacity").setText("10");
			});
			// The message count is taken before the click, so exactly the message from this run is
			// read.
			int antes = Dialogos.mensajes().size();
			clic(d, "Generate");
			assertEquals("The network was generated successfully.", Dialogos.mensajes().get(antes), (String) t[0]);
			ListenableDirectedWeightedGraph<Vertice, Edge> g = m.getGrafo(false);
			assertEquals(t[3], g.vertexSet().size(), (String) t[0]);
			if ((Integer) t[4] >= 0)
				assertEquals(t[4], g.edgeSet().size(), (String) t[0]);
			// Ids are the rows of the series, which hold each vertex's coordinates
			assertEquals((Integer) t[3] + 1, m.getRowCount());
			for (Vertice v : g.vertexSet())
				assertEquals(v.getX(), m.getValueAt(v.getId(), 2));
			for (Edge e : g.edgeSet())
				assertTrue(e.getCapacity() >= 0 && e.getCapacity() < 10);
			assertEquals(0.01, m.getDistanceProportionalityFactor());
		}
	}

	@Test
	void shortestPathsAreTheLinkLengthsOrTheArbitraryWeights(@TempDir Path dir) throws Exception {
		InterfazNet f = red();
		ShortestPathDialog d = abrir(f, "Shortest Path", ShortestPathDialog.class);
		// Vertices with links: A, B, C, D (Iso is left out)
		elegir(d, 0, 3);
		for (String algoritmo : new String[] { "Dijkstra", "Bellman-Ford" }) {
			clic(d, algoritmo);
			clic(d, "Run");
			// Both algorithms choose A->B->D (6) over A->C->D (10).
			assertEquals("(0 [A],1 [B]); weight: 3E0\n(1 [B],4 [D]); weight: 3E0\nTotal weight: 6E0", resultado(d), algoritmo);
		}
		// Every link points away from A, so D cannot reach A.
		elegir(d, 3, 0);
		clic(d, "Run");
		assertEquals("There is no path between the two selected vertices", resultado(d));

		// Floyd-Warshall in a window of its own; its cells name the vertices of their rows and columns
		clic(d, "Floyd-Warshall");
		JDialog fw = ventana(JDialog.class, w -> "Floyd-Warshall Result".equals(w.getTitle()), () -> clic(d, "Run"));
		JTable t = buscar(fw, JTable.class, x -> true);
		// Rows and columns are A, B, C, D; there is no path against the link direction, so those
		// cells are infinite.
		assertEquals("0.0,3.0,5.0,6.0;Infinity,0.0,4.0,3.0;Infinity,Infinity,0.0,5.0;Infinity,Infinity,Infinity,0.0;", texto(t.getModel()));
		// Columns are named by vertex id, so column 2 is C's id, 3.
		assertEquals("3", t.getColumnName(2));
		SwingUtilities.invokeAndWait(() -> t.changeSelection(2, 3, false, false));
		assertEquals("Current Cell: (3 [C],4 [D])", ultimo(fw));
		Dialogos.elegir(dir.resolve("fw").toFile());
		// The first item of the first menu exports the result to the chosen file as .xlsx.
		SwingUtilities.invokeAndWait(() -> fw.getJMenuBar().getMenu(0).getItem(0).doClick());
		try (Workbook wb = WorkbookFactory.create(dir.resolve("fw.xlsx").toFile())) {
			// Row 0, column 3 holds A to D, 6.
			assertEquals(6.0, wb.getSheetAt(0).getRow(0).getCell(3).getNumericCellValue());
		}

		f.getMundo().setArbitraryWeight(true);
		ShortestPathDialog d2 = abrir(f, "Shortest Path", ShortestPathDialog.class);
		elegir(d2, 0, 3);
		clic(d2, "Run");
		// With arbitrary weights A->C->D costs 1 + 1 = 2, against 11 through B.
		assertEquals("(0 [A],3 [C]); weight: 1E0\n(3 [C],4 [D]); weight: 1E0\nTotal weight: 2E0", resultado(d2));
	}

	@Test
	void floydWarshallCurrentCellNamesTheVertexOfAMovedColumn() throws Exception {
		InterfazNet f = red();
		ShortestPathDialog d = abrir(f, "Shortest Path", ShortestPathDialog.class);
		clic(d, "Floyd-Warshall");
		JDialog fw = ventana(JDialog.class, w -> "Floyd-Warshall Result".equals(w.getTitle()), () -> clic(d, "Run"));
		JTable t = buscar(fw, JTable.class, x -> true);
		// D's column dragged to the front: the cell at row C, first column is C to D
		SwingUtilities.invokeAndWait(() -> {
			// Moves the view column, not the model column; the label must turn the view index back
			// into the model index.
			t.moveColumn(3, 0);
			t.changeSelection(2, 0, false, false);
		});
		assertEquals("Current Cell: (3 [C],4 [D])", ultimo(fw));
	}

	static String resultado(ShortestPathDialog d) {
		return buscar(d, JTextArea.class, t -> true).getText();
	}

	@Test
	void cutSetsOfEachConnectivityType() throws Exception {
		InterfazNet f = red();
		CutSetsDialog d = abrir(f, "Cut Sets", CutSetsDialog.class);
		SwingUtilities.invokeAndWait(() -> campo(d, "Max. Cut Set Size").setText("2"));
		// Up to two members; A = 0, B = 4 (D)
		String ab = "0 [A]->1 [B], 0 [A]->3 [C]", cd = "1 [B]->4 [D], 3 [C]->4 [D]", ad = "0 [A]->1 [B], 3 [C]->4 [D]";
		// Under weak connectivity, removing B and C leaves A apart from D.
		assertEquals(set("1 [B], 3 [C]"), cortes(d, "Vertex-Cut Sets", "All the Network", "Weak Connectivity"));
		assertEquals(set(ab, cd), cortes(d, "Edge-Cut Sets", "All the Network", "Weak Connectivity"));
		// Normal: every pair joined one way or the other; A->B alone, C->D alone and B->C alone break it
		assertEquals(set("0 [A]->1 [B]", "3 [C]->4 [D]", "1 [B]->3 [C]"), cortes(d, "Edge-Cut Sets", "All the Network", "Normal Connectivity"));
		assertEquals(set(ab, cd), cortes(d, "Edge-Cut Sets", "A<->B", "Weak Connectivity"));
		assertEquals(set(ab, cd, ad), cortes(d, "Edge-Cut Sets", "A<->B", "Normal Connectivity"));
		assertEquals(set(ab, cd, ad), cortes(d, "Edge-Cut Sets", "A->B", null));
		assertEquals(set("1 [B], 3 [C]"), cortes(d, "Vertex-Cut Sets", "A->B", null));
		// The links all run one way: never strongly connected
		assertEquals(set(), cortes(d, "Vertex-Cut Sets", "All the Network", "Strong Connectivity"));
		// The run ends by reporting the disconnected initial state instead.
		assertEquals("The system's initial state is disconnected", Dialogos.mensajes().get(Dialogos.mensajes().size() - 1));
	}

	static Set<String> set(String... s) {
		return new TreeSet<String>(Arrays.asList(s));
	}

	/** Runs the search and waits for its end message; the cut sets listed. */
	static Set<String> cortes(CutSetsDialog d, String tipo, String sistema, String conectividad) throws Exception {
		clic(d, tipo);
		clic(d, sistema);
		if (conectividad != null)
			clic(d, conectividad);
		// The pair systems need A and D, at combo indices 0 and 3.
		if (!sistema.startsWith("All"))
			elegir(d, 0, 3);
		int antes = Dialogos.mensajes().size();
		clic(d, "Run");
		// Waits up to 20 s for a new message and for Run to be shown again.
		Dialogos.esperar(() -> Dialogos.mensajes().size() > antes && boton(d, "Run").isVisible(), 20000);
		JTextArea area = buscar(d, JTextArea.class, t -> true);
		Thread.sleep(200);
		Set<String> r = new TreeSet<String>();
		for (String s : area.getText().split("\n"))
			if (!s.isEmpty())
				r.add(String.join(", ", new TreeSet<String>(Arrays.asList(s.split(", ")))));
		return r;
	}

	@Test
	void kConnectivityOfEachType() throws Exception {
		InterfazNet f = red();
		NetworkKConnectivityDialog d = abrir(f, "K-Connectivity", NetworkKConnectivityDialog.class);
		assertEquals("The k-vertex connectivity of the network is 2\n\nThe first cut set that was found is:\n(1 [B], 3 [C])",
				conectividad(d, "K-Vertex Connectivity", "Weak Connectivity"));
		assertEquals("The k-edge connectivity of the network is 2\n\nThe first cut set that was found is:\n(0 [A]->1 [B], 0 [A]->3 [C])",
				conectividad(d, "K-Edge Connectivity", "Weak Connectivity"));
		assertEquals("The k-edge connectivity of the network is 1\n\nThe first cut set that was found is:\n(0 [A]->1 [B])",
				conectividad(d, "K-Edge Connectivity", "Normal Connectivity"));
		// The network is never strongly connected, so no cut set is listed.
		assertEquals("The k-vertex connectivity of the network is 0", conectividad(d, "K-Vertex Connectivity", "Strong Connectivity"));
	}

	static String conectividad(NetworkKConnectivityDialog d, String tipo, String conectividad) throws Exception {
		clic(d, tipo);
		clic(d, conectividad);
		int antes = Dialogos.mensajes().size();
		clic(d, "Run");
		// The result comes as a message; the first new one is returned.
		Dialogos.esperar(() -> Dialogos.mensajes().size() > antes, 20000);
		return Dialogos.mensajes().get(antes);
	}

	@Test
	void maxFlowGivesTheValueAndTheCriticalLinksBesideAVertexWithoutLinks() throws Exception {
		InterfazNet f = red();
		MaxFlowDialog d = abrir(f, "Max. Flow (Edmonds-Karp)", MaxFlowDialog.class);
		// A->D: A->B->D carries 2, A->C->D 1; the cut is A->B (2) + C->D (1)
		String[] esperado = { "The maximum flow is 3.0 and the critical links are: \n0 [A]->1 [B], 3 [C]->4 [D]",
				"The maximum flow is 5.0 and the critical links are: \n1 [B]->4 [D], 3 [C]->4 [D]",
				"The two nodes aren't connected by edges with capacity greater than zero" };
		// B to D: B->D carries 4 and B->C->D 1, so both links into D are critical; D to A has no
		// route.
		int[][] pares = { { 0, 3 }, { 1, 3 }, { 3, 0 } };
		for (int i = 0; i < pares.length; i++) {
			elegir(d, pares[i]);
			int antes = Dialogos.mensajes().size();
			clic(d, "Run");
			assertEquals(esperado[i], Dialogos.mensajes().get(antes));
		}
	}
}
