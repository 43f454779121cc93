/*
 * Maps one entity class onto an SQLite table by reflection. The constructor picks the columns
 * once, and buildCreateTableSql, toContentValues and fromCursor all walk that same list, so the
 * schema, the written values and the read fields line up. getId and setId read and write the field
 * named id, which the create statement makes the autoincrement key.
 */
package table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import sql.SqlStatement;

/**
 * The table of one entity class: named after the class, one column per instance field (String,
 * numbers, booleans); a field named "id" is the integer primary key.
 */
public class TableEntity<T> {

    private final Class<T> entityType;
    /**
     * Holds only fields declared by the class itself, so inherited fields are not columns.
     */
    private final List<Field> columns = new ArrayList<>();

    public TableEntity(Class<T> entityType) {
        this.entityType = entityType;
        for (Field field : entityType.getDeclaredFields()) {
            int mod = field.getModifiers();
            // Static and transient fields are skipped, and so are fields of types sqlType does not
            // know (a Date, a List); adding such a field changes no schema.
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(field.getType()) == null) {
                continue;
            }
            // Lets private fields be read and set.
            field.setAccessible(true);
            columns.add(field);
        }
    }

    public String getName() {
        return entityType.getSimpleName();
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    /**
     * Maps a Java type to an SQLite column type. Booleans and shorts share INTEGER, and null marks
     * a type that is not stored.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class || type == Short.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static boolean isId(Field field) {
        return "id".equals(field.getName());
    }

    public SqlStatement buildCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(getName()).append("\" (");
        for (int i = 0; i < columns.size(); i++) {
            Field field = columns.get(i);
            // Names are double-quoted so that field names that are SQL keywords still work; the id
            // field becomes the autoincrement key whatever its Java type.
            sql.append(i == 0 ? "" : ", ").append('"').append(field.getName()).append("\" ")
                    .append(isId(field) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
        }
        // CREATE TABLE IF NOT EXISTS leaves an existing table untouched, so columns added to the
        // class later are not added to that table.
        return new SqlStatement(sql.append(')').toString());
    }

    /** The entity's values; an id of 0 or null is left out so that the database assigns one. */
    public ContentValues toContentValues(Object entity, String... only) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns) {
            Object value = field.get(entity);
            // The id check runs before the only filter, so a zero or null id is left out even when
            // it is named in only.
            if (isId(field) && (value == null || (value instanceof Number && ((Number) value).longValue() == 0))) {
                continue;
            }
            // An empty only writes all columns; otherwise only the named ones are written.
            if (only.length > 0 && !contains(only, field.getName())) {
                continue;
            }
            if (value == null) {
                values.putNull(field.getName());
            } else if (value instanceof Boolean) {
                // Booleans are written as 1 or 0, which fromCursor reads back with != 0.
                values.put(field.getName(), (Boolean) value ? 1 : 0);
            } else {
                // Other values go as text, and the column's INTEGER or REAL affinity converts
                // numeric text back; e.g. "1.5" in a REAL column is stored as 1.5.
                values.put(field.getName(), String.valueOf(value));
            }
        }
        return values;
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when the class has no id column.
     */
    public Object getId(Object entity) throws IllegalAccessException {
        for (Field field : columns) {
            if (isId(field)) {
                return field.get(entity);
            }
        }
        return null;
    }

    public void setId(Object entity, long id) throws IllegalAccessException {
        for (Field field : columns) {
            if (isId(field)) {
                Class<?> t = field.getType();
                // The row id arrives as a long; an int or Integer field gets it narrowed, and any
                // other field type is handed a Long.
                field.set(entity, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
            }
        }
    }

    public T fromCursor(Cursor cursor) throws ReflectiveOperationException {
        // Needs a no-argument constructor; fields not filled below keep the values the constructor
        // gave them.
        T entity = entityType.getDeclaredConstructor().newInstance();
        for (Field field : columns) {
            int index = cursor.getColumnIndex(field.getName());
            // Columns absent from the query or NULL in the row are skipped, so a primitive field
            // keeps 0 or false.
            if (index < 0 || cursor.isNull(index)) {
                continue;
            }
            Class<?> t = field.getType();
            if (t == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (t == int.class || t == Integer.class) {
                field.set(entity, cursor.getInt(index));
            } else if (t == long.class || t == Long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (t == short.class || t == Short.class) {
                field.set(entity, cursor.getShort(index));
            } else if (t == boolean.class || t == Boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (t == float.class || t == Float.class) {
                field.set(entity, cursor.getFloat(index));
            } else {
                // Only double and Double reach this branch, since the constructor admits no other
                // column types.
                field.set(entity, cursor.getDouble(index));
            }
        }
        return entity;
    }
}
