package simulacion.mundo;

/**
 * Punto generado: posicion (x, y) y magnitud (la del evento, o 1 en las caminatas).
 */
public class DataPoint {

	private double x;

	private double y;

	private double mag;

	public DataPoint(double x, double y, double mag) {
		this.x = x;
		this.y = y;
		this.mag = mag;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getMag() {
		return mag;
	}
}
