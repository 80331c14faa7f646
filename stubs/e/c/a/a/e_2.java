// Stand-in for the expression engine the calculator imports as e.c.a.a.e_2: e(expression) evaluates an
// arithmetic expression such as "12 * 3 + 4" (+ - * /, precedence, decimals) with exp4j.
package e.c.a.a;

import net.objecthunter.exp4j.ExpressionBuilder;

public class e_2 {
    public double e(String expression) {
        return new ExpressionBuilder(expression).build().evaluate();
    }
}
