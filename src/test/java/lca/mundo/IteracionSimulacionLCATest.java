package lca.mundo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The maintenance policy branches of one simulated run, in both copies of the run: the one the
 * Run item uses (IteracionSimulacionLCA, in the simulation thread's pool) and the one sensitivity
 * and optimisation use (SimUtils.iteracionLCA). Both draw from the same Random in the same order,
 * so with one seed they must give the same steps.
 */
class IteracionSimulacionLCATest {

	/** Successive reconstruction over 10 time units, R = 1 - 0.01 t, K_min = S_min = 0. */
	static MundoLCA mundo(int politica) {
		MundoLCA m = new MundoLCA();
		m.setAbandonAfterFirstFailure(false);
		m.setTimeWindow(10);
		m.setUseDeteriorationFunction(true);
		m.getEcuacionDeterioro().setEquation("0.01*t");
		m.setMaintenancePolicy(politica);
		m.setFixedTimeMaintenancePolicy(2);
		m.setLambdaMaintenancePolicy(2);
		m.setDeltaRperMaintenance(0.01);
		m.setCostoBase(100);
		m.setDeltaCostPerMaintenance(2);
		return m;
	}

	/** The steps of one run by each copy, after checking that both gave the same ones. */
	static ArrayList<Shock> pasos(MundoLCA m) {
		ThreadEjecutarSimulacionLCA hilo = new ThreadEjecutarSimulacionLCA(1, m, null, null, null, null, null, null, null, null, null, null, null, null);
		hilo.r = new Random(7);
		ArrayList<ShockSet> a = new ArrayList<ShockSet>();
		new IteracionSimulacionLCA(m, hilo, a).run();
		assertFalse(hilo.error);
		ArrayList<ShockSet> b = new ArrayList<ShockSet>();
		try {
			SimUtils.iteracionLCA(m, new Random(7), b);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ArrayList<Shock> x = a.get(0).getShocks(), y = b.get(0).getShocks();
		assertEquals(x.size(), y.size());
		for (int i = 0; i < x.size(); i++) {
			assertEquals(x.get(i).getDelta_t(), y.get(i).getDelta_t(), 1e-9);
			assertEquals(x.get(i).getR_final(), y.get(i).getR_final(), 1e-9);
			assertEquals(x.get(i).isPolicy(), y.get(i).isPolicy());
		}
		return x;
	}

	@Test
	void withoutPolicyTheRunDeterioratesToFailure() {
		ArrayList<Shock> s = pasos(mundo(MundoLCA.NO_MAINTENANCE_POLICY));
		assertEquals(1, s.size());
		assertEquals(100, s.get(0).getDelta_t(), 1e-6);
		assertEquals(0, s.get(0).getR_final(), 0);
		assertFalse(s.get(0).isPolicy());
	}

	/**
	 * Every 2 time units R has lost 0.02 and maintenance gives back 0.01; since R never returns to
	 * 1, deterioration keeps its age: R goes 0.98 -> 0.99, 0.97 -> 0.98, ... 0.94 -> 0.95. The NPV
	 * adds 2 % of Co for each maintenance but the last, at the time of the step that follows it.
	 */
	@Test
	void fixedTimePolicyMaintainsEveryIntervalAndChargesIt() {
		MundoLCA m = mundo(MundoLCA.FIXED_TIME_MAINTENANCE);
		ArrayList<Shock> s = pasos(m);
		assertEquals(5, s.size());
		for (int i = 0; i < 5; i++) {
			assertTrue(s.get(i).isPolicy());
			assertEquals(2, s.get(i).getDelta_t(), 1e-9);
			assertEquals(0.98 - 0.01 * i, s.get(i).getR_inicial(), 1e-9);
			assertEquals(0.99 - 0.01 * i, s.get(i).getR_final(), 1e-9);
		}
		double c = 1.03 / 1.05;
		double vpn = 110 + 2 * (Math.pow(c, 2) + Math.pow(c, 4) + Math.pow(c, 6) + Math.pow(c, 8));
		assertEquals(vpn, SimUtils.VPN_sim(m, new ShockSet(s, new ArrayList<Double>())), 1e-9);
	}

	/**
	 * delta(t) = 0.5 (1 - e^-t) never brings R down to 0, so only the maintenance every 2 time units
	 * ends a step: R goes 1 - delta(2) -> +0.01, then loses delta(4) - delta(2), and so on.
	 */
	@Test
	void fixedTimePolicyMaintainsWhenDeteriorationNeverReachesTheThreshold() {
		MundoLCA m = mundo(MundoLCA.FIXED_TIME_MAINTENANCE);
		m.getEcuacionDeterioro().setEquation("0.5*(1-exp(-t))");
		ArrayList<Shock> s = pasos(m);
		assertEquals(5, s.size());
		for (int i = 0; i < 5; i++) {
			double r = 1 - 0.5 * (1 - Math.exp(-2 * (i + 1))) + 0.01 * i;
			assertTrue(s.get(i).isPolicy());
			assertEquals(2, s.get(i).getDelta_t(), 1e-9);
			assertEquals(r, s.get(i).getR_inicial(), 1e-9);
			assertEquals(r + 0.01, s.get(i).getR_final(), 1e-9);
		}
	}

	/** The intervals are the Exp(lambda = 2) quantiles of the run's uniform draws, in order. */
	@Test
	void randomTimePolicyDrawsExponentialIntervals() {
		ArrayList<Shock> s = pasos(mundo(MundoLCA.RANDOM_TIME_MAINTENANCE));
		Random r = new Random(7);
		double t = 0;
		int i = 0;
		while (t < 10) {
			double dt = -Math.log(1 - r.nextDouble()) / 2;
			assertTrue(s.get(i).isPolicy());
			assertEquals(dt, s.get(i++).getDelta_t(), 1e-9);
			t += dt;
		}
		assertEquals(i, s.size());
	}
}
