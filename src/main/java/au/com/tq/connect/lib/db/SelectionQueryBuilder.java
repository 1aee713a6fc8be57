package au.com.tq.connect.lib.db;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a SQL selection and its arguments from expressions. Consecutive expressions are joined
 * with AND unless {@link #or()} or {@link #and()} is called in between; the conjunction applies to
 * the next expression only and is dropped while nothing precedes it. A nested builder is added in
 * parentheses, so it keeps its own precedence.
 */
public final class SelectionQueryBuilder {

    private static final String AND = " AND ";
    private static final String OR = " OR ";

    private final StringBuilder selection = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String nextConjunction;

    /**
     * Appends {@code column + operator + "?"}, with the value as its argument. A column holding "?"
     * is raw selection text, and the operator and value are its two arguments.
     */
    public SelectionQueryBuilder expr(String column, String operator, Object value) {
        if (column.indexOf('?') >= 0 && (value == null || value instanceof String)) {
            return append(column, operator, (String) value);
        }
        return append(column + operator + "?", String.valueOf(value));
    }

    /**
     * Appends raw selection text, with one argument per "?" in it.
     */
    public SelectionQueryBuilder expr(String selection, String... selectionArgs) {
        return append(selection, selectionArgs);
    }

    /**
     * Appends the nested selection in parentheses with its arguments. An empty one adds nothing.
     */
    public SelectionQueryBuilder expr(SelectionQueryBuilder nested) {
        if (nested.selection.length() == 0) {
            return this;
        }
        return append("(" + nested.selection + ")", nested.getArgsArray());
    }

    /**
     * Appends the selection only when the argument is not null.
     */
    public SelectionQueryBuilder optExpr(String selection, String arg) {
        return arg == null ? this : append(selection, arg);
    }

    public SelectionQueryBuilder and() {
        return conjunction(AND);
    }

    public SelectionQueryBuilder or() {
        return conjunction(OR);
    }

    public String[] getArgsArray() {
        return args.toArray(new String[args.size()]);
    }

    @Override
    public String toString() {
        return selection.toString();
    }

    private SelectionQueryBuilder conjunction(String conjunction) {
        nextConjunction = selection.length() == 0 ? null : conjunction;
        return this;
    }

    private SelectionQueryBuilder append(String expression, String... expressionArgs) {
        if (selection.length() > 0) {
            selection.append(nextConjunction != null ? nextConjunction : AND);
        }
        nextConjunction = null;
        selection.append(expression);
        Collections.addAll(args, expressionArgs);
        return this;
    }
}
