package net.quavera;

import java.awt.Color;
import java.io.Serializable;

/**
 * Vértice de la red: posición (X/Y o LON/LAT), nombre, probabilidad de fallo y atributos de
 * dibujo. El color del texto siempre sigue al color de relleno. No redefine equals/hashCode: el id
 * cambia mientras el vértice está en el grafo.
 */
public class Vertice implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Número del vértice (fila de la tabla principal)
	 */
	private int id;

	/**
	 * Coordenada X o longitud
	 */
	private double x;

	/**
	 * Coordenada Y o latitud
	 */
	private double y;

	/**
	 * Nombre del vértice
	 */
	private String name = "";

	/**
	 * Probabilidad de fallo del vértice
	 */
	private double failureProb = 0;

	/**
	 * Color del vértice
	 */
	private Color paintColor = Color.BLUE;

	/**
	 * Complemento del color del vértice
	 */
	private Color textColor = new Color(paintColor.getRGB() ^ 0x7FFFFFFF);

	/**
	 * Multiplicador del tamaño con que se dibuja el vértice
	 */
	private double sizeMultiplier = 1;

	public Vertice(int id, double x, double y) {
		this.id = id;
		this.x = x;
		this.y = y;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getFailureProb() {
		return failureProb;
	}

	public void setFailureProb(double failureProb) {
		this.failureProb = failureProb;
	}

	public Color getPaintColor() {
		return paintColor;
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setPaintColor(Color color) {
		this.paintColor = color;
		// Same complement as Edge: blue gives yellow
		this.textColor = new Color(paintColor.getRGB() ^ 0x7FFFFFFF);
	}

	public double getSizeMultiplier() {
		return sizeMultiplier;
	}

	public void setSizeMultiplier(double sizeMultiplier) {
		this.sizeMultiplier = sizeMultiplier;
	}

	/**
	 * El id, seguido de " [nombre]" cuando el nombre no es vacío, p.ej. "3 [Bogota]"
	 */
	@Override
	public String toString() {
		return id + (name.equals("") ? "" : " [" + name + "]");
	}
}
