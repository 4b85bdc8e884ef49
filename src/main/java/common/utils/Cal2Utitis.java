/*
 * Evaluates an arithmetic formula by recursive descent. sum handles + and -, product handles * and
 * /, and factor handles unary minus, parentheses and unsigned decimal numbers. Each level calls
 * the next, so * and / bind tighter than + and -. All three advance the shared cursor i over the
 * space-stripped text.
 */
package common.utils;

/**
 * Works out the arithmetic formulas of the data stream table (numbers, + - * /, parentheses, unary minus).
 */
public class Cal2Utitis {
    private final String s;
    private int i;

    private Cal2Utitis(String s) {
        this.s = s.replace(" ", "");
    }

    /** The formula's value; throws IllegalArgumentException when it is no formula. */
    public static double exec(String formula) {
        Cal2Utitis c = new Cal2Utitis(formula);
        double v = c.sum();
        // Parsing can stop before the end of the text, as in "2)" where sum returns with i at 1;
        // such a formula is rejected here.
        if (c.i != c.s.length()) throw new IllegalArgumentException("bad formula: " + formula);
        return v;
    }

    private double sum() {
        double v = product();
        while (i < s.length() && (s.charAt(i) == '+' || s.charAt(i) == '-'))
            v = s.charAt(i++) == '+' ? v + product() : v - product();
        return v;
    }

    private double product() {
        double v = factor();
        while (i < s.length() && (s.charAt(i) == '*' || s.charAt(i) == '/'))
            v = s.charAt(i++) == '*' ? v * factor() : v / factor();
        return v;
    }

    private double factor() {
        if (i < s.length() && s.charAt(i) == '-') {
            i++;
            return -factor();
        }
        if (i < s.length() && s.charAt(i) == '(') {
            i++;
            double v = sum();
            if (i >= s.length() || s.charAt(i++) != ')') throw new IllegalArgumentException("missing ) in " + s);
            return v;
        }
        int start = i;
        while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
        if (start == i) throw new IllegalArgumentException("number expected at " + start + " in " + s);
        return Double.parseDouble(s.substring(start, i));
    }
}
