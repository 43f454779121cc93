/*
 * Pairs an SQL string with values appended in order by addArg, then runs it through
 * SQLiteDatabase.execSQL with those values bound to its ? placeholders.
 */
package sql;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** One SQL statement with its values bound as parameters. */
public class SqlStatement {

    private final String sql;
    private final List<Object> args = new ArrayList<>();

    public SqlStatement(String sql) {
        this.sql = sql;
    }

    /**
     * Returns this so calls can chain; the nth value added fills the nth ? in the statement.
     */
    public SqlStatement addArg(Object value) {
        args.add(value);
        return this;
    }

    public String getSql() {
        return sql;
    }

    public Object[] getArgs() {
        return args.toArray();
    }

    public void execute(SQLiteDatabase database) {
        database.execSQL(sql, getArgs());
    }
}
