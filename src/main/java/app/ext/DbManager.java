/*
 * Declares a database access contract that is also Closeable: saving, updating, deleting, counting
 * and selecting entities, creating and dropping tables, dropping the database, running raw SQL and
 * cursor queries. The nested DaoConfig names a database by file name and directory, and carries a
 * version, a transaction flag and three optional callbacks for table creation, upgrade and open,
 * each handed the manager. Its equals and hashCode use only name and directory, so two configs
 * differing only in version or listeners compare equal.
 */
package app.ext;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.util.List;

import db.Selector;
import exception.DbException;
import sql.SqlStatement;
import sql.WhereBuilder;
import table.TableEntity;

public interface DbManager extends Closeable {

    DaoConfig getDaoConfig();

    SQLiteDatabase getDatabase();

    void save(Object entity) throws DbException;

    <T> List<T> findAll(Class<T> clazz) throws DbException;

    void execute(String sql) throws DbException;

    void updateColumns(Object entity, String... columns) throws DbException;

    void dropTable(Class<?> entityType) throws DbException;

    void dropDatabase() throws DbException;

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    int count(Class<?> entityType, WhereBuilder whereBuilder) throws DbException;

    void delete(Object entity) throws DbException;

    void createTable(SqlStatement table) throws DbException;

    Cursor rawQuery(String sql) throws DbException;

    class DaoConfig {

        /**
         * Default name, kept whenever setDbName receives null or an empty string.
         */
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private boolean allowTransaction = true;

        /**
         * May stay null; equals and hashCode treat null explicitly, and toString then prints
         * "null/xUtils.db" for the default name.
         */
        private File dbDir;
        private TableCreateListener tableCreateListener;
        private DbUpgradeListener dbUpgradeListener;
        private DbOpenListener dbOpenListener;


        public DbOpenListener getDbOpenListener() {
            return dbOpenListener;
        }

        public String getDbName() {
            return dbName;
        }

        public File getDbDir() {
            return dbDir;
        }

        public TableCreateListener getTableCreateListener() {
            return tableCreateListener;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }

        /**
         * Null or empty input leaves the current name, so dbName is never null and hashCode and
         * equals can call it without a check.
         */
        public DaoConfig setDbName(String dbName) {
            if (!TextUtils.isEmpty(dbName)) {
                this.dbName = dbName;
            }
            return this;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public boolean isAllowTransaction() {
            return allowTransaction;
        }

        public DaoConfig setDbOpenListener ( DbOpenListener dbOpenListener){
            this.dbOpenListener = dbOpenListener;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
            return this;
        }

        /**
         * Any int is stored as given, with no range check.
         */
        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        @Override
        public int hashCode() {
            // Combines name and directory with the usual 31 multiplier; version, flag and
            // listeners are left out to agree with equals.
            int hashCode = dbName.hashCode();
            hashCode = hashCode * 31 + (dbDir != null ? dbDir.hashCode() : 0);
            return hashCode;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            DaoConfig other = (DaoConfig) obj;
            // A null directory matches only another null directory.
            return dbName.equals(other.dbName) && (dbDir == null ? other.dbDir == null : dbDir.equals(other.dbDir));
        }

        @Override
        public String toString() {
            return dbDir + "/" + dbName;
        }
    }

    interface TableCreateListener {
        void onTableCreated(DbManager db, TableEntity<?> table);
    }

    interface DbUpgradeListener {
        /**
         * Gets both the stored and the configured version and may abort by throwing DbException.
         */
        void onUpgrade(DbManager db, int oldVersion, int newVersion) throws DbException;
    }

    interface DbOpenListener {
        void onOpen(DbManager db) throws DbException;
    }
}
