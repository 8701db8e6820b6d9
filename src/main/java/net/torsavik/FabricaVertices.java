package net.torsavik;

import java.util.Random;

import net.quavera.ModeloTabla;
import net.quavera.Vertice;

import org.jgrapht.VertexFactory;

import spreadsheet.mundo.Serie;

/**
 * Clase representativa de la fábrica de vértices encargada de crear un nuevo vértice y especificar sus propiedades
 */
public class FabricaVertices implements VertexFactory<Vertice> {
	/**
	 * Identificador del vértice
	 */
	private int cont;
	
	/**
	 * Coordenada máxima de x
	 */
	private double maxCoordX;
	
	/**
	 * Coordenada máxima de y
	 */
	private double maxCoordY;
	
	/**
	 * Generador de números aleatorios
	 */
	private Random r;
	
	/**
	 * Mundo de la tabla
	 */
	private ModeloTabla mundo;
	
	/**
	 * Constructor de la clase
	 * @param maxCoordX Coordenada máxima de x
	 * @param maxCoordY Coordenada máxima de y
	 * @param mundo Mundo de la tabla
	 */
	public FabricaVertices(double maxCoordX, double maxCoordY, ModeloTabla mundo){
		this.maxCoordX = maxCoordX;
		this.maxCoordY = maxCoordY;
		cont=0;
		// Seeded from the current time, so each run places new vertices at different random
		// positions.
		r = new Random(System.currentTimeMillis());
		this.mundo = mundo;
	}
	
	/**
	 * Crea un vértice con un id específico y le asigna sus propiedades
	 */
	@Override
	public Vertice createVertex() {
		// Uniform in [0, maxCoordX). For example, maxCoordX 400 and nextDouble 0.25 give x = 100.
		double x = maxCoordX*r.nextDouble();
		double y = maxCoordY*r.nextDouble();
		// Registra el vértice en las series del modelo: nombre vacío y coordenadas
		((Serie) mundo.darSeries().get(0)).getDatos().add(cont, new String(""));
		((Serie) mundo.darSeries().get(1)).getDatos().add(cont, Double.valueOf(x));
		((Serie) mundo.darSeries().get(2)).getDatos().add(cont, Double.valueOf(y));
		// The post-increment keeps each vertex id equal to the row it was given in the three
		// series, so ids run 0, 1, 2...
		Vertice nuevo = new Vertice(cont++, x, y);
		return nuevo;
	}

}
