package spreadsheet.regresiones;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FuncionBase2 implements FuncionBase{
	
	private String nomX;
	private double potencia;

	public FuncionBase2(String nomX, double potencia){
		this.nomX = nomX;
		this.potencia = potencia;
	}

	@Override
	public double evaluar(double x) {
		// The exponent is 0.5*potencia*x: potencia 2 gives exp(x), potencia 4 gives exp(2x).
		return Math.exp(0.5*potencia*x);
	}

	@Override
	public String toString(){
		if(potencia == 2) return "exp("+nomX+")";// Sin parentesis
		// The printed coefficient is rounded to one decimal, so it can differ from the one evaluar
		// uses.
		return "exp("+new BigDecimal(0.5*potencia +"").setScale(1, RoundingMode.HALF_UP)+"*"+nomX+")"; // bigdecimal para redondear a 1 descimal y por s acaso no se vea el salto tipico con muchos ceros o nueves
	}
}
