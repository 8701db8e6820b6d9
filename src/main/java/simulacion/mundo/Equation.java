/*
 * Holds an expression string, starting as "0", together with the list of variables it may use,
 * which is kept sorted. The message language is fixed from Idioma when the object is built, so
 * later language changes don't affect its errors.
 */
package simulacion.mundo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import simulacion.interfaz.Idioma;

public class Equation implements Serializable 
{
	// -----------------------------------------------------------------
	// Constantes
	// -----------------------------------------------------------------
	
	private static final long serialVersionUID = 1L;
	
	// -----------------------------------------------------------------
	// Atributos
	// -----------------------------------------------------------------
	
	private String equation;
	
	private ArrayList<Variable> variables;
	
	private boolean es;
	
	// -----------------------------------------------------------------
	// Constructor
	// -----------------------------------------------------------------
	
	public Equation()
	{
		es = Idioma.isEs();
		equation = "0";
		variables = new ArrayList<Variable>();
	}
	
	// -----------------------------------------------------------------
	// Métodos
	// -----------------------------------------------------------------

	
	public  String getEquation() 
	{
		return equation;
	}

	public  ArrayList<Variable> getVariables() 
	{
		return variables;
	}
	
	/**
	 * Replaces the list exactly as given, without sorting it.
	 */
	public  void setVariables(ArrayList<Variable> variables) 
	{
		this.variables = variables;
	}

	public void setEquation(String equation) 
	{
		this.equation = equation;
	}
	
	public void agregarVariable(String nombre) throws Exception
	{
		// Names are trimmed before checking. E and t are rejected as reserved, and a name equal to
		// an existing variable by Variable's equals is rejected. Otherwise the list is re-sorted
		// so it stays ordered after each insertion.
		Variable nueva = new Variable();
		nueva.setNombre(nombre.trim());
		if(nombre.trim().equals("E") || nombre.trim().equals("t"))
			throw new Exception(es?"Los s\ufffdmbolos 'E' y 't' son reservados por el sistema y no pueden ser declarados como una variable.":"Symbols 'E' and 't' are reserved by the system and cannot be declared as a variable.");
		else if(variables.contains(nueva))
			throw new Exception(es?"Ya existe una variable con ese nombre":"A variable with the same name already exists");
		else
		{
			variables.add(nueva);
			Collections.sort(variables);
		}
	}

	public void eliminarVariable(Variable borrar)
	{
		// Removes only the first element equal to borrar and then stops; an absent variable leaves
		// the list unchanged.
		boolean borrada = false;
		for(int i = 0; i < variables.size() && !borrada; i++)
		{
			Variable actual = variables.get(i);
			if(actual.equals(borrar))
			{
				variables.remove(i);
				borrada = true;
			}
		}
	}
}
