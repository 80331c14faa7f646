// Stand-in for the expression engine the calculator imports as e.c.a.a.e_2: e(expression) evaluates an
// arithmetic expression such as "12 * 3 + 4" (+ - * /, precedence, decimals) with exp4j. Division
// follows double arithmetic, so a division by zero gives Infinity or NaN, as a Double does.
package e.c.a.a;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.operator.Operator;

public class e_2 {
    private static final Operator DIVIDE = new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
        @Override
        public double apply(double... args) {
            return args[0] / args[1];
        }
    };

    public double e(String expression) {
        return new ExpressionBuilder(expression).operator(DIVIDE).build().evaluate();
    }
}
