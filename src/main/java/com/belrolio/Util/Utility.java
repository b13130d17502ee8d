/*
 * Maps model classes to table terms by reflection. getTableName picks the name, and
 * getTableColumns picks the fields that every other helper here walks. The key and condition
 * helpers read those fields from an instance as text through getValue. getClassesList returns the
 * class list that WaveORMContext.init stored.
 */
package com.belrolio.Util;

import android.content.Context;

import com.belrolio.Annotations.Ignore;
import com.belrolio.Annotations.PrimaryKey;
import com.belrolio.Annotations.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reflection helpers that map a model class to its table: the table name, the columns and the
 * primary key.
 */
public class Utility {

    public static String getTime() {
        return new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * The model classes given to WaveORMContext.init.
     */
    public static List<Class> getClassesList(Context context) {
        return WaveORMContext.classes;
    }

    /**
     * The Table name, or else the class's simple name.
     */
    public static String getTableName(Class clazz) {
        Table table = (Table) clazz.getAnnotation(Table.class);
        // A name of only spaces counts as absent, since isStringValid trims, so @Table(name = " ")
        // on a class Ride gives Ride.
        return table != null && isStringValid(table.name()) ? table.name() : clazz.getSimpleName();
    }

    /**
     * The declared instance fields, less static, synthetic and Ignore fields.
     */
    public static Field[] getTableColumns(Class clazz) {
        List<Field> columns = new ArrayList<Field>();
        // getDeclaredFields leaves out superclass fields, so fields a model inherits get no
        // column; static and synthetic fields hold no row data.
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()
                    && !field.isAnnotationPresent(Ignore.class)) {
                columns.add(field);
            }
        }
        return columns.toArray(new Field[columns.size()]);
    }

    public static ArrayList<String> getPrimaryKeyName(Class clazz) {
        // Collects every PrimaryKey column name, so a class with more than one key yields several
        // names and a class with none yields an empty list.
        ArrayList<String> primaryKeys = new ArrayList<String>();
        for (Field field : getTableColumns(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                primaryKeys.add(field.getName());
            }
        }
        return primaryKeys;
    }

    /**
     * Primary key name to its value as text; a null key maps to null.
     */
    public static Map<String, String> getPrimaryKeyNameAndValues(Object object) {
        Map<String, String> map = new HashMap<String, String>();
        for (Field field : getTableColumns(object.getClass())) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                Object value = getValue(field, object);
                // Values are raw String.valueOf text, so a Boolean key reads true here, not the 1
                // that getWhereConditionAndValues gives.
                map.put(field.getName(), value == null ? null : String.valueOf(value));
            }
        }
        return map;
    }

    /**
     * Column name to stored value for every field that is set, encoded as InsertRecordUtility
     * writes it. Nulls and unset primitives (0, false) give no condition.
     */
    public static Map<String, String> getWhereConditionAndValues(Object object) {
        Map<String, String> map = new HashMap<String, String>();
        for (Field field : getTableColumns(object.getClass())) {
            Object value = getValue(field, object);
            // && binds tighter than ||, so this skips a null, or a primitive holding false or
            // zero. So int age = 0 is skipped while Integer age = 0 gives "0", and a primitive
            // char of zero is kept because Character is neither Boolean nor Number.
            if (value == null || field.getType().isPrimitive()
                    && (value.equals(false) || value instanceof Number && ((Number) value).doubleValue() == 0)) {
                continue;
            }
            // Conversions: true gives 1 and false 0, a Date or Calendar gives epoch milliseconds,
            // an enum gives its name, and anything else goes through String.valueOf.
            if (value instanceof Boolean) {
                value = (Boolean) value ? 1 : 0;
            } else if (value instanceof Date) {
                value = ((Date) value).getTime();
            } else if (value instanceof Calendar) {
                value = ((Calendar) value).getTimeInMillis();
            } else if (value instanceof Enum) {
                value = ((Enum) value).name();
            }
            map.put(field.getName(), String.valueOf(value));
        }
        return map;
    }

    public static boolean isStringValid(String string) {
        return string != null && string.trim().length() > 0;
    }

    private static Object getValue(Field field, Object object) {
        // setAccessible lets private fields be read; an IllegalAccessException is rethrown
        // unchecked, so callers declare nothing.
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
