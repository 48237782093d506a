/*
 * Small working replacement of LiteOrm over Android's SQLite, written from what FlightDao calls.
 * Rules: one table per entity class, named after the class's simple name, created on first use;
 * one column per non-static, non-transient field of the class (long as INTEGER, float as REAL,
 * the only types FlightBean has); the class needs a no-argument constructor and a long field
 * named "id", the auto-numbered key (0 = not stored yet). Tables are never altered.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private static final String ID = "id";
    private final SQLiteDatabase db;
    private final Set<Class<?>> tables = new HashSet<>();

    private LiteOrm(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Opens (or creates) the database file of that name in the app's database folder. Cascading
     * (saving related objects too) is not needed: the entities have no relations.
     */
    public static LiteOrm newCascadeInstance(Context context, String name) {
        return new LiteOrm(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
    }

    /**
     * Inserts the object, or replaces its row when its id is already set; returns the row id and
     * writes it back into the id field.
     */
    public long save(Object entity) {
        Class<?> c = entity.getClass();
        ensureTable(c);
        try {
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : columns(c)) {
                Object v = f.get(entity);
                if (ID.equals(f.getName())) {
                    idField = f;
                    if ((Long) v == 0) continue;
                }
                if (v instanceof Float) values.put(f.getName(), (Float) v);
                else values.put(f.getName(), (Long) v);
            }
            long id = db.insertWithOnConflict(c.getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (id != -1) idField.setLong(entity, id);
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Every row of the class's table, in table order.
     */
    public <T> ArrayList<T> query(Class<T> c) {
        ensureTable(c);
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = db.query(c.getSimpleName(), null, null, null, null, null, null);
        try {
            Constructor<T> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field f : columns(c)) {
                    int i = cursor.getColumnIndexOrThrow(f.getName());
                    if (f.getType() == float.class) f.setFloat(entity, cursor.getFloat(i));
                    else f.setLong(entity, cursor.getLong(i));
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Deletes the object's row by its id; returns the number of rows deleted.
     */
    public int delete(Object entity) {
        Class<?> c = entity.getClass();
        ensureTable(c);
        try {
            Object id = idField(c).get(entity);
            return db.delete(c.getSimpleName(), ID + "=?", new String[]{String.valueOf(id)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public int deleteAll(Class<?> c) {
        ensureTable(c);
        return db.delete(c.getSimpleName(), "1", null);
    }

    private void ensureTable(Class<?> c) {
        if (tables.contains(c)) return;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(c.getSimpleName()).append(" (");
        idField(c);
        for (Field f : columns(c)) {
            Class<?> t = f.getType();
            String type;
            if (ID.equals(f.getName())) type = "INTEGER PRIMARY KEY AUTOINCREMENT";
            else if (t == long.class) type = "INTEGER";
            else if (t == float.class) type = "REAL";
            else throw new IllegalArgumentException(c.getName() + "." + f.getName() + ": type " + t + " is not stored");
            sql.append(f.getName()).append(' ').append(type).append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        db.execSQL(sql.toString());
        tables.add(c);
    }

    private static List<Field> columns(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) continue;
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }

    private static Field idField(Class<?> c) {
        for (Field f : columns(c)) {
            if (ID.equals(f.getName()) && f.getType() == long.class) return f;
        }
        throw new IllegalArgumentException(c.getName() + " needs a long field named id");
    }
}
