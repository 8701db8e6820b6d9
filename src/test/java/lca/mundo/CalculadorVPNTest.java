package lca.mundo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class CalculadorVPNTest {

	/**
	 * Normalized scale, Co = 100 with the default Tetha 0.1 and Gamma 1.2, so the initial cost is
	 * 110; K_min 0.2, S_min 0.5, alpha 20 %, P = 10, rates 5 % and 3 %, at t = 2. At K_min the repair
	 * costs 1.2 * 110 + 10 = 142; at S_min (1 - 0.5) / (1 - 0.2) * 110 = 68.75; above S_min the cost
	 * falls linearly to 0 at R = 1 (27.5 at R = 0.8); between K_min and S_min the transition joins
	 * 132 (without P) and 68.75: at R = 0.35 the straight line gives their mean, the exponential their
	 * geometric mean, the power 132 * (0.35 / 0.2)^b with b = ln(68.75 / 132) / ln(0.5 / 0.2).
	 */
	@Test
	void followsEachBranchOfAHandWorkedCase() {
		MundoLCA m = new MundoLCA();
		m.setCostoBase(100);
		m.setK_min(0.2);
		m.setS_min(0.5);
		m.setAlfa(20);
		m.setP(10);
		double coef = Math.pow(1.03 / 1.05, 2);

		assertEquals(0, CalculadorVPN.calcularVPN(m, 1.01, 2), 1e-12);
		assertEquals(27.5 * coef, CalculadorVPN.calcularVPN(m, 0.8, 2), 1e-9);
		assertEquals(68.75 * coef, CalculadorVPN.calcularVPN(m, 0.5, 2), 1e-9);
		assertEquals(142 * coef, CalculadorVPN.calcularVPN(m, 0.2, 2), 1e-9);
		assertEquals(0, CalculadorVPN.calcularVPN(m, 0.1, 2), 1e-12);

		m.setTipoTransicion(MundoLCA.TRANSICION_RECTA);
		assertEquals((132 + 68.75) / 2 * coef, CalculadorVPN.calcularVPN(m, 0.35, 2), 1e-9);
		m.setTipoTransicion(MundoLCA.TRANSICION_EXPONENCIAL);
		assertEquals(Math.sqrt(132 * 68.75) * coef, CalculadorVPN.calcularVPN(m, 0.35, 2), 1e-9);
		m.setTipoTransicion(MundoLCA.TRANSICION_POTENCIAL);
		double b = Math.log(68.75 / 132) / Math.log(2.5);
		assertEquals(132 * Math.pow(1.75, b) * coef, CalculadorVPN.calcularVPN(m, 0.35, 2), 1e-9);

		// absolute scale: R runs up to 100 and the initial cost is 100 + 10 * 100^1.2
		m.setNormalized(false);
		m.setK_min(20);
		m.setS_min(50);
		double c0 = 100 + 10 * Math.pow(100, 1.2);
		assertEquals(((1.2 * c0) + 10) * coef, CalculadorVPN.calcularVPN(m, 20, 2), 1e-6);
		assertEquals(c0 * 0.5 / 0.8 * coef, CalculadorVPN.calcularVPN(m, 50, 2), 1e-6);
	}
}
