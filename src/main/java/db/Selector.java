/*
 * Builds one query over an entity's table. where sets an optional filter, and findAll, findFirst
 * and count each run the query through query(). That method first runs the table's create SQL on
 * the same DbManager, then asks SQLite for the rows.
 */
package db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.ext.DbManager;
import exception.DbException;
import sql.WhereBuilder;
import table.TableEntity;

/** A query over one entity's table: an optional WHERE, then all rows, the first row or the count. */
public class Selector<T> {

    private final DbManager db;
    private final TableEntity<T> table;
    private WhereBuilder where;

    Selector(DbManager db, TableEntity<T> table) {
        this.db = db;
        this.table = table;
    }

    /**
     * Replaces any earlier filter and returns this for chaining.
     */
    public Selector<T> where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public List<T> findAll() throws DbException {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = query(null)) {
            while (cursor.moveToNext()) {
                result.add(table.fromCursor(cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return result;
    }

    public T findFirst() throws DbException {
        // Reads every matching row and keeps the first, so it costs as much as findAll. No match
        // gives null.
        List<T> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public long count() throws DbException {
        try (Cursor cursor = query(new String[]{"COUNT(*)"})) {
            // Reads the single COUNT(*) column; a cursor with no row counts as 0.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    private Cursor query(String[] columns) throws DbException {
        try {
            db.createTable(table.buildCreateTableSql());
            // A WhereBuilder with no items counts as no filter, so all rows come back.
            boolean hasWhere = where != null && where.getWhereItemSize() > 0;
            return db.getDatabase().query("\"" + table.getName() + "\"", columns,
                    hasWhere ? where.getClause() : null, hasWhere ? where.getArgs() : null, null, null, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }
}
