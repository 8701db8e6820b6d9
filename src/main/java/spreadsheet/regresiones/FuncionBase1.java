package spreadsheet.regresiones;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FuncionBase1 implements FuncionBase{
	private String nomX;
	private double potencia;

	public FuncionBase1(String nomX, double potencia){
		this.nomX = nomX;
		this.potencia = potencia;
	}

	@Override
	public double evaluar(double x) {
		// potencia is twice the exponent, so potencia 3 gives x^1.5; negative x with a non-integer
		// exponent gives NaN.
		return Math.pow(x,0.5*potencia);
	}

	@Override
	public String toString(){
		// 2 entonces "x", 2.7 entonces "x^(1.4)"
		if(potencia == 2) return nomX;// Sin parentesis
		// The product goes through a String so BigDecimal rounds its short decimal text.
		return nomX+"^("+new BigDecimal(0.5*potencia +"").setScale(1, RoundingMode.HALF_UP)+")"; // bigdecimal para redondear a 1 descimal y por s acaso no se vea el salto tipico con muchos ceros o nueves
	}
	
}
