package spreadsheet.regresiones;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FuncionBase4 implements FuncionBase{
	
	private String nomX;
	private double potencia;

	public FuncionBase4(String nomX, double potencia){
		this.nomX = nomX;
		this.potencia = potencia;
	}

	@Override
	public double evaluar(double x) {
		// ln(x) is negative for 0 < x < 1, so a non-integer half-power there gives NaN; potencia 2
		// gives plain ln(x).
		return Math.pow(Math.log(x), potencia*0.5 );
	}

	@Override
	public String toString(){
		if(potencia == 2) return "ln("+nomX+")";// Sin parentesis
		return "(ln("+nomX+"))^"+"("+new BigDecimal(0.5*potencia +"").setScale(1, RoundingMode.HALF_UP)+")"; // bigdecimal para redondear a 1 descimal y por s acaso no se vea el salto tipico con muchos ceros o nueves

	}
	
}
