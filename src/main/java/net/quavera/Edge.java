package net.quavera;

import java.awt.Color;
import java.io.Serializable;

import org.jgrapht.graph.DefaultWeightedEdge;

/**
 * Keeps capacity, demand, failure probability and drawing attributes on each edge. The text colour
 * always tracks the paint colour.
 */
public class Edge extends DefaultWeightedEdge implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Peso de la arista
	 */
	private double weight = 0;
	
	/**
	 * Capacidad de la arista
	 */
	private double capacity = 0;
	
	/**
	 * Demanda de la arista
	 */
	private double demand = 0;
	
	/**
	 * Probabilidad de fallo de la arista
	 */
	private double failureProb = 0;

	/**
	 * Color de la arista
	 */
	private Color paintColor = Color.BLACK;

	/**
	 * Complemento del color de la arista
	 */
	private Color textColor = new Color(paintColor.getRGB() ^ 0x7FFFFFFF);

	/**
	 * Grosor de la l\uFFFDnea de la arista
	 */
	private float lineWidth = 1.0F;

	/**
	 * Retorna el peso de la arista
	 * 
	 * @return
	 */
	public double getArbitraryWeight() {
		return weight;
	}

	/**
	 * Retorna la capacidad de la arista
	 * @return
	 */
	public double getCapacity() {
		return capacity;
	}

	/**
	 * Retorna la demanda de la arista
	 * @return
	 */
	public double getDemand() {
		return demand;
	}
	
	/**
	 * Retorna la probabilidad de fallo de la arista
	 * @return
	 */
	public double getFailureProb() {
		return failureProb;
	}

	/**
	 * Asigna el peso de la arista
	 * 
	 * @param weight
	 */
	public void setArbitraryWeight(double weight) {
		this.weight = weight;
	}

	/**
	 * Asigna la capacidad de la arista
	 * @param capacity
	 */
	public void setCapacity(double capacity) {
		this.capacity = capacity;
	}

	/**
	 * Asigna la demanda de la arista
	 * @param demand
	 */
	public void setDemand(double demand) {
		this.demand = demand;
	}
	
	/**
	 * Asigna la probabilidad de fallo de la arista
	 * @param failureProb
	 */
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
		// Recomputes the complement whenever the paint colour changes. new Color(int) ignores the
		// alpha byte, so only the RGB inversion counts: black 0x000000 gives white 0xFFFFFF. A
		// null color throws NullPointerException here.
		this.textColor = new Color(paintColor.getRGB() ^ 0x7FFFFFFF);
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

}
