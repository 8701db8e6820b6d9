/*
 * Evaluates a fixed formula in t with t bound to 1.0, discarding the result and printing any
 * exception's stack trace.
 */
package lca.interfaz;

import maths.interpretador.MathEvaluator;

public class Main {
    public static void main(String[] args) {

        MathEvaluator me = new MathEvaluator(
                "2.2842008257012436E-4-(0.01*t^2)");
        me.addVariable("t", 1.0);
        try {
            me.getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
