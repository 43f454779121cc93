/*
 * Builds WHERE clause text and a matching String argument array: each and/or call adds one
 * quoted-column test with a ? placeholder and its value, in the same order. Joiners are written
 * left to right with no parentheses, so SQL's usual AND-before-OR precedence applies, e.g. a = ?
 * OR b = ? AND c = ? groups b and c.
 */
package sql;

import java.util.ArrayList;
import java.util.List;

/** A WHERE clause of column tests joined by AND / OR; the values go in as parameters. */
public class WhereBuilder {

    private final StringBuilder clause = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    /** op is one of =, !=, <, <=, >, >=, LIKE. */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return append("AND", column, op, value);
    }

    public WhereBuilder or(String column, String op, Object value) {
        return append("OR", column, op, value);
    }

    private WhereBuilder append(String joiner, String column, String op, Object value) {
        // Only the listed operators are accepted (LIKE in any letter case), because op is spliced
        // directly into the SQL text.
        if (!("=".equals(op) || "!=".equals(op) || "<".equals(op) || "<=".equals(op) || ">".equals(op)
                || ">=".equals(op) || "LIKE".equalsIgnoreCase(op))) {
            throw new IllegalArgumentException("operator " + op);
        }
        // There is no joiner before the first test, so b().or(x) and b().and(x) give the same
        // clause.
        if (clause.length() > 0) {
            clause.append(' ').append(joiner).append(' ');
        }
        clause.append('"').append(column).append("\" ").append(op).append(" ?");
        // Values are stored as strings, so 5 binds as "5"; null stays null in the array.
        args.add(value == null ? null : String.valueOf(value));
        return this;
    }

    public int getWhereItemSize() {
        return args.size();
    }

    public String getClause() {
        return clause.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
