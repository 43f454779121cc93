/*
 * Opens one SQLite file per DaoConfig and serves entity reads and writes on it through
 * TableEntity, which maps a class to a table. getInstance caches one manager per config. The
 * constructor opens the file and reconciles the stored schema version. table() creates each
 * entity's table on first use and remembers it, and Selector builds queries on top of that. close
 * and the drop methods undo these two caches, so later calls open or create again.
 */
package db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.ext.DbManager;
import app.ext.ExtFacade;
import exception.DbException;
import sql.SqlStatement;
import sql.WhereBuilder;
import table.TableEntity;

/**
 * The DbManager of one DaoConfig, on Android's SQLite: the file is dbDir/dbName, or the app's
 * database folder when no dir is set; a newer dbVersion calls the config's upgrade listener.
 */
public final class DbManagerImpl implements DbManager {

    /**
     * getInstance is static synchronized and close locks on the class, so both guard this map with
     * the same lock.
     */
    private static final HashMap<DaoConfig, DbManagerImpl> INSTANCES = new HashMap<>();

    private final DaoConfig daoConfig;
    private final SQLiteDatabase database;
    private final HashMap<Class<?>, TableEntity<?>> tables = new HashMap<>();

    private DbManagerImpl(DaoConfig config) throws DbException {
        this.daoConfig = config;
        File dir = config.getDbDir();
        // A config without a dir uses Context.getDatabasePath, which puts the file in the app's
        // databases folder.
        File file = dir != null ? new File(dir, config.getDbName()) : ExtFacade.getApp().getDatabasePath(config.getDbName());
        File parent = file.getParentFile();
        // Missing folders are created first so that openOrCreateDatabase has a directory to create
        // the file in.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        // The open listener runs before the version check, so it sees the file at its old version.
        if (config.getDbOpenListener() != null) {
            config.getDbOpenListener().onOpen(this);
        }
        int oldVersion = database.getVersion();
        // A file read as version 0 (just created) skips the upgrade listener and only gets the new
        // version stamped. Any other mismatch calls the listener, including a lower target
        // version. Example: stored 2 and config 3 calls onUpgrade(this, 2, 3), then sets the
        // version to 3.
        if (oldVersion != config.getDbVersion()) {
            if (oldVersion != 0 && config.getDbUpgradeListener() != null) {
                config.getDbUpgradeListener().onUpgrade(this, oldVersion, config.getDbVersion());
            }
            database.setVersion(config.getDbVersion());
        }
    }

    public static synchronized DbManager getInstance(DaoConfig daoConfig) throws DbException {
        if (daoConfig == null) {
            daoConfig = new DaoConfig();
        }
        DbManagerImpl db = INSTANCES.get(daoConfig);
        // A cached manager whose database has been closed is replaced by a fresh one.
        if (db == null || !db.database.isOpen()) {
            db = new DbManagerImpl(daoConfig);
            INSTANCES.put(daoConfig, db);
        }
        return db;
    }

    /**
     * Synchronized so that two threads cannot both build and register a TableEntity for one class.
     * The create-table listener therefore runs once per cached entry.
     */
    @SuppressWarnings("unchecked")
    private synchronized <T> TableEntity<T> table(Class<T> type) throws DbException {
        TableEntity<T> table = (TableEntity<T>) tables.get(type);
        if (table == null) {
            table = new TableEntity<>(type);
            createTable(table.buildCreateTableSql());
            tables.put(type, table);
            if (daoConfig.getTableCreateListener() != null) {
                daoConfig.getTableCreateListener().onTableCreated(this, table);
            }
        }
        return table;
    }

    @Override
    public DaoConfig getDaoConfig() {
        return daoConfig;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public void save(Object entity) throws DbException {
        TableEntity<?> table = table(entity.getClass());
        try {
            // Table names are wrapped in double quotes. The row id from the insert is written back
            // into the entity, so later updateColumns and delete calls can find the row.
            long id = database.insertOrThrow("\"" + table.getName() + "\"", null, table.toContentValues(entity));
            table.setId(entity, id);
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public <T> List<T> findAll(Class<T> clazz) throws DbException {
        return selector(clazz).findAll();
    }

    @Override
    public void execute(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void updateColumns(Object entity, String... columns) throws DbException {
        TableEntity<?> table = table(entity.getClass());
        try {
            Object id = table.getId(entity);
            // Without an id there is no row to match, so the update is refused with a DbException.
            if (id == null) {
                throw new DbException("no id in " + entity);
            }
            database.update("\"" + table.getName() + "\"", table.toContentValues(entity, columns), "\"id\" = ?",
                    new String[]{String.valueOf(id)});
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void dropTable(Class<?> entityType) throws DbException {
        // Calling table() first creates and registers the table if it was not cached. The table is
        // then dropped and its entry forgotten, so the next use recreates it.
        TableEntity<?> table = table(entityType);
        execute("DROP TABLE IF EXISTS \"" + table.getName() + "\"");
        synchronized (this) {
            tables.remove(entityType);
        }
    }

    @Override
    public void dropDatabase() throws DbException {
        // Lists every table except sqlite_sequence. A double quote inside a name is doubled so it
        // stays inside the quoted identifier.
        try (Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name != ?",
                new String[]{"table", "sqlite_sequence"})) {
            while (cursor.moveToNext()) {
                execute("DROP TABLE IF EXISTS \"" + cursor.getString(0).replace("\"", "\"\"") + "\"");
            }
        }
        synchronized (this) {
            tables.clear();
        }
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        return new Selector<>(this, table(entityType));
    }

    @Override
    public int count(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        return (int) selector(entityType).where(whereBuilder).count();
    }

    @Override
    public void delete(Object entity) throws DbException {
        TableEntity<?> table = table(entity.getClass());
        try {
            database.delete("\"" + table.getName() + "\"", "\"id\" = ?", new String[]{String.valueOf(table.getId(entity))});
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void createTable(SqlStatement table) throws DbException {
        try {
            table.execute(database);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public Cursor rawQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public void close() {
        // Removing the entry means a later getInstance with this config opens a new manager
        // instead of returning this closed one.
        synchronized (DbManagerImpl.class) {
            INSTANCES.remove(daoConfig);
        }
        database.close();
    }
}
