package simulacion.interfaz;

/**
 * Renderer de caja y bigotes de JFreeChart, con la caja limitada a un quinto del ancho del area.
 */
public class BoxAndWhiskerRenderer extends org.jfree.chart.renderer.category.BoxAndWhiskerRenderer {

	private static final long serialVersionUID = 1L;

	public BoxAndWhiskerRenderer() {
		setMaximumBarWidth(0.2);
	}
}
