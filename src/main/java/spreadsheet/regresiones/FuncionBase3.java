package spreadsheet.regresiones;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FuncionBase3 implements FuncionBase{
	
	private String nomX;
	private double potencia;

	public FuncionBase3(String nomX, double potencia){
		this.nomX = nomX;
		this.potencia = potencia;
	}

	@Override
	public double evaluar(double x) {
		// Needs x > 0: log(0) is -infinity and log of a negative is NaN; at x = 1 the term is 0.
		return Math.pow(x,0.5*potencia)*Math.log(x);
	}
	
	@Override
	public String toString(){
		if(potencia == 2) return nomX+"*ln("+nomX+")";// Sin parentesis
		return "("+nomX+"^("+new BigDecimal(0.5*potencia +"").setScale(1, RoundingMode.HALF_UP)+"))*ln("+nomX+")"; // bigdecimal para redondear a 1 descimal y por s acaso no se vea el salto tipico con muchos ceros o nueves

	}
	
}
