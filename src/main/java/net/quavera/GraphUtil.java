package net.quavera;

/**
 * Utilidades geométricas de la red
 */
public class GraphUtil {

	/**
	 * Radio medio de la Tierra en km
	 */
	private static final double RADIO_TIERRA = 6371.0;

	/**
	 * Distancia entre dos vértices
	 * @param v1 Primer vértice
	 * @param v2 Segundo vértice
	 * @param LL Si es true, x es longitud e y latitud en grados y se da la distancia del círculo
	 * máximo en km (haversine); si es false, la distancia euclidiana
	 * @return La distancia
	 */
	public static double distancia(Vertice v1, Vertice v2, boolean LL) {
		if (!LL)
			return Math.hypot(v1.getX() - v2.getX(), v1.getY() - v2.getY());
		double lat1 = Math.toRadians(v1.getY());
		double lat2 = Math.toRadians(v2.getY());
		double sinLat = Math.sin((lat2 - lat1) / 2);
		double sinLon = Math.sin(Math.toRadians(v2.getX() - v1.getX()) / 2);
		double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLon * sinLon;
		return 2 * RADIO_TIERRA * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
