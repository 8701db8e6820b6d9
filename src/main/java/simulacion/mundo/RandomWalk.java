/*
 * Simulates a walk that steps along compass directions. Each step moves from the previous point
 * along the current direction by a length drawn from stepSize, then turns right with probability
 * pRight and left otherwise. Without boundaries, it produces one path of n steps from the centre.
 * With boundaries, it produces n independent paths, each ending once a step leaves a circle of
 * radius r around the centre or the rectangle minX..maxX, minY..maxY. That last point is placed on
 * the boundary. The centre and boundary values must be set before calculate.
 */
package simulacion.mundo;

import java.util.ArrayList;
import java.util.Random;

import umontreal.iro.lecuyer.probdist.Distribution;

public class RandomWalk {

	private double r;
	private double maxX;
	private double maxY;
	private double minX;
	private double minY;
	private double centerX;
	private double centerY;
	private boolean circle;
	private int n;
	private double pRight;
	private Direction startingDirection;
	/**
	 * Ordered clockwise N, E, S, W, so index +1 is a right turn and index -1 a left turn, wrapping
	 * at the ends.
	 */
	private Direction[] directions;
	private boolean boundaries;
	private Distribution stepSize;

	public RandomWalk(double pRight, Direction startingDirection, int n, boolean boundaries, Distribution stepSize) {
		this.pRight = pRight;
		this.startingDirection = startingDirection;
		this.n = n;
		this.boundaries = boundaries;
		this.stepSize = stepSize;
		directions = new Direction[4];
		directions[0] = new Direction("N");
		directions[1] = new Direction("E");
		directions[2] = new Direction("S");
		directions[3] = new Direction("W");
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

	public boolean isCircle() {
		return circle;
	}

	public boolean isBoundaries() {
		return boundaries;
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

	public ArrayList<ArrayList<DataPoint>> calculate() {
		Random rand = new Random(System.currentTimeMillis());
		ArrayList<ArrayList<DataPoint>> results = new ArrayList<ArrayList<DataPoint>>();
		// With boundaries, n counts walks rather than steps.
		for (int k = 0; k < (boundaries ? n : 1); k++) {
			ArrayList<DataPoint> res = new ArrayList<DataPoint>();
			res.add(new DataPoint(centerX, centerY, 1));
			// Every path restarts at the centre facing the direction whose name matches
			// startingDirection.
			int currentDir = -1;
			for (int i = 0; i < directions.length && currentDir == -1; i++) {
				if (directions[i].getName().equals(startingDirection.getName()))
					currentDir = i;
			}
			if (!boundaries) {
				for (int i = 0; i < n; i++) {
					DataPoint prev = res.get(i);
					double step = stepSize.inverseF(rand.nextDouble());
					res.add(new DataPoint(prev.getX() + directions[currentDir].getDeltaX() * step,
							prev.getY() + directions[currentDir].getDeltaY() * step, 1));
					// With pRight 1 the walk always turns right and cycles N, E, S, W; with 0.5
					// the turns are unbiased.
					boolean right = rand.nextDouble() < pRight;
					if (right) {
						currentDir = currentDir == directions.length - 1 ? 0 : currentDir + 1;
					} else {
						currentDir = currentDir == 0 ? directions.length - 1 : currentDir - 1;
					}
				}
			} else { // With boundaries
				if (circle) { // circular boundary (otherwise the boundaries are a square)
					boolean stop = false;
					int i = 0;
					while (!stop) {
						// i always points at the last point added, since each pass appends exactly
						// one point.
						DataPoint prev = res.get(i++);
						double step = stepSize.inverseF(rand.nextDouble());
						double x = prev.getX() + directions[currentDir].getDeltaX() * step;
						double y = prev.getY() + directions[currentDir].getDeltaY() * step;
						double d = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
						// The overshooting step is pulled back along its own axis: only the moving
						// coordinate is recomputed from the circle equation. Example: centre
						// (0,0), r=5, heading east from (0,3) with step 10 gives x=10, replaced by
						// sqrt(25-9)=4, so the point is (4,3).
						if (d > r) {
							stop = true;
							if (directions[currentDir].getDeltaX() < 0) {
								x = -1 * Math.sqrt(r * r - (y - centerY) * (y - centerY)) + centerX;
							} else if (directions[currentDir].getDeltaX() > 0) {
								x = Math.sqrt(r * r - (y - centerY) * (y - centerY)) + centerX;
							} else if (directions[currentDir].getDeltaY() < 0) {
								y = -1 * Math.sqrt(r * r - (x - centerX) * (x - centerX)) + centerY;
							} else if (directions[currentDir].getDeltaY() > 0) {
								y = Math.sqrt(r * r - (x - centerX) * (x - centerX)) + centerY;
							}
							// No turn is drawn after the boundary point, because the path ends
							// here.
							res.add(new DataPoint(x, y, 1));
						} else {
							res.add(new DataPoint(x, y, 1));
							boolean right = rand.nextDouble() < pRight;
							if (right) {
								currentDir = currentDir == directions.length - 1 ? 0 : currentDir + 1;
							} else {
								currentDir = currentDir == 0 ? directions.length - 1 : currentDir - 1;
							}
						}
					}
				} else { // square boundaries
					boolean stop = false;
					int i = 0;
					while (!stop) {
						DataPoint prev = res.get(i++);
						double step = stepSize.inverseF(rand.nextDouble());
						double x = prev.getX() + directions[currentDir].getDeltaX() * step;
						double y = prev.getY() + directions[currentDir].getDeltaY() * step;
						// Each step moves along one axis, so only that axis can exceed its range
						// and be clamped to the edge.
						if (x < minX || x > maxX || y < minY || y > maxY) {
							stop = true;
							if (x < minX)
								x = minX;
							if (x > maxX)
								x = maxX;
							if (y < minY)
								y = minY;
							if (y > maxY)
								y = maxY;
							res.add(new DataPoint(x, y, 1));
						} else {
							res.add(new DataPoint(x, y, 1));
							boolean right = rand.nextDouble() < pRight;
							if (right) {
								currentDir = currentDir == directions.length - 1 ? 0 : currentDir + 1;
							} else {
								currentDir = currentDir == 0 ? directions.length - 1 : currentDir - 1;
							}
						}
					}
				}
			}
			results.add(res);
		}
		return results;
	}
}
