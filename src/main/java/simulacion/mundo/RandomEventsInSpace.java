/*
 * Generates n random events as points around a center, each with a magnitude drawn from
 * magDistrib. It picks a random direction and finds how far a ray can go before leaving the circle
 * of radius r, or the rectangle bounded by the min and max values. It then places points along
 * that ray. In distance mode, eventDistrib gives the gaps between successive points; otherwise it
 * gives how many points the ray gets.
 */
package simulacion.mundo;

import java.util.ArrayList;
import java.util.Random;

import simulacion.interfaz.Idioma;

public class RandomEventsInSpace {

	private double r;

	private double maxX;

	private double maxY;

	private double minX;

	private double minY;

	private double centerX;

	private double centerY;

	private boolean circle;

	private int n;

	private Variable eventDistrib;

	private boolean distanceDistrib;

	private Variable magDistrib;

	private boolean es = Idioma.isEs();

	public RandomEventsInSpace() {
		eventDistrib = new Variable();
		magDistrib = new Variable();
		magDistrib.setTipo(9);
		magDistrib.setParam1(1);
	}

	public double getR() {
		return r;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMaxY() {
		return maxY;
	}

	public double getMinX() {
		return minX;
	}

	public double getMinY() {
		return minY;
	}

	public double getCenterX() {
		return centerX;
	}

	public double getCenterY() {
		return centerY;
	}

	public boolean isCircle() {
		return circle;
	}

	public int getN() {
		return n;
	}

	public Variable getEventDistrib() {
		return eventDistrib;
	}

	public boolean isDistanceDistrib() {
		return distanceDistrib;
	}

	public Variable getMagDistrib() {
		return magDistrib;
	}

	public void setR(double r) {
		this.r = r;
	}

	public void setMaxX(double maxX) {
		this.maxX = maxX;
	}

	public void setMaxY(double maxY) {
		this.maxY = maxY;
	}

	public void setMinX(double minX) {
		this.minX = minX;
	}

	public void setMinY(double minY) {
		this.minY = minY;
	}

	public void setCenterX(double centerX) {
		this.centerX = centerX;
	}

	public void setCenterY(double centerY) {
		this.centerY = centerY;
	}

	public void setCircle(boolean circle) {
		this.circle = circle;
	}

	public void setN(int n) {
		this.n = n;
	}

	public void setDistanceDistrib(boolean distanceDistrib) {
		this.distanceDistrib = distanceDistrib;
	}

	public ArrayList<DataPoint> calculate() throws Exception {
		ArrayList<DataPoint> res = new ArrayList<DataPoint>();
		Random rand = new Random(System.currentTimeMillis());
		int k = 0;
		int h = 0;
		while (k < n) {
			// The angle is measured from the +y axis toward +x, since x uses sin and y uses cos;
			// rad = π/2 points along +x.
			double rad = 2 * Math.PI * rand.nextDouble();
			double maxDistance = 0d;
			if (circle) {
				maxDistance = r;
			} else {
				double distX = 0;
				double distY = 0;
				double tetha = 0;
				// Each quadrant sets tetha to the angle from the vertical axis and picks the two
				// rectangle sides the ray can reach.
				if (rad <= (Math.PI / 2)) {
					tetha = rad;
					distX = maxX - centerX;
					distY = maxY - centerY;
				} else if (rad > (Math.PI / 2) && rad <= Math.PI) {
					tetha = Math.PI - rad;
					distX = maxX - centerX;
					distY = centerY - minY;
				} else if (rad > Math.PI && rad <= (3 * Math.PI / 2)) {
					tetha = rad - Math.PI;
					distX = centerX - minX;
					distY = centerY - minY;
				} else {
					tetha = (2 * Math.PI) - rad;
					distX = centerX - minX;
					distY = maxY - centerY;
				}

				// distance along the ray to the nearest rectangle edge
				double adj = distX / Math.tan(tetha);
				// The ray meets the vertical side at distX/sin(tetha) and the horizontal side at
				// distY/cos(tetha), which the sqrt forms equal. With center (0,0), max (2,1) and
				// rad = π/4, these are 2.83 and 1.41, so the ray stops at the top edge.
				double opp = distY * Math.tan(tetha);
				maxDistance = Math.min(Math.sqrt((adj * adj) + (distX * distX)), Math.sqrt((opp * opp) + (distY * distY)));
			}

			if (distanceDistrib) {
				double d = 0;
				// Walks outward by gaps from eventDistrib; a step past maxDistance ends this ray
				// without adding a point. h counts every gap drawn in the whole call, so reaching
				// n*10 draws before n points throws.
				while (d < maxDistance && k < n) {
					double delta = eventDistrib.darDistribucion().inverseF(rand.nextDouble());
					d += delta;
					if (d < maxDistance) {
						double x = centerX + (d * Math.sin(rad));
						double y = centerY + (d * Math.cos(rad));
						res.add(new DataPoint(x, y, magDistrib.darDistribucion().inverseF(rand.nextDouble())));
						k++;
					}
					h++;
					if (h == (n*10)) {
						throw new Exception(es?"Las distancias est\ufffdn excediendo constantemente las fronteras":"The distances are constantly exceeding the boundaries");
					}
				}
			} else {
				// The draw is truncated to an int, so a count of 0 or less adds no point. Here h
				// counts rays, so n*10 rays before n points throws.
				int num = (int) (eventDistrib.darDistribucion().inverseF(rand.nextDouble()));
				for (int i = 0; i < num && k < n; i++, k++) {
					// d is uniform along the radius, not over the area, so points gather toward
					// the center.
					double d = maxDistance * rand.nextDouble();
					double x = centerX + (d * Math.sin(rad));
					double y = centerY + (d * Math.cos(rad));
					res.add(new DataPoint(x, y, magDistrib.darDistribucion().inverseF(rand.nextDouble())));
				}
				h++;
				if (h == (n*10)) {
					throw new Exception(es?"El n\ufffdmero de eventos a ser generados en una direcci\ufffdn est\ufffd siendo constantemente igual a 0":"The number of events in a random direction is constantly turning out to be 0");
				}
			}
		}
		return res;
	}
}
