/*
 * Turns the model classes returned by Utility.getClassesList into SQLite "Create table IF NOT
 * EXISTS" statements. getTableAndColumns reads each class's fields by reflection into a map from
 * table name to a map of column name to SQL type text. getSQLQueryForTableCreation then turns each
 * table entry into one statement. getDataType picks each column's type from the Java type's simple
 * name. Both maps are HashMaps, so tables and columns come out in hash order, not field
 * declaration order.
 */
package com.belrolio.QueryHelperUtility;

import android.content.Context;

import com.belrolio.Annotations.Ignore;
import com.belrolio.Annotations.PrimaryKey;
import com.belrolio.Constants.ExceptionCode;
import com.belrolio.Custom.WaveORMException;
import com.belrolio.Util.Utility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateTableUtility {

    /**
     * Builds a map of table name to its column names and SQL column types.
     */
    public static Map<String, Map<String, String>> getTableAndColumns(Context context)
            throws WaveORMException {
        Map<String, Map<String, String>> tableAndColumnName = new HashMap<String, Map<String, String>>();
        List<Class> classList = Utility.getClassesList(context);
        for (Class clazz : classList) {
            ArrayList<String> primaryKeys = Utility.getPrimaryKeyName(clazz);
            // A class with more than one primary key field is rejected with exception code 8
            // before any of its columns are built, so every table gets at most one PRIMARY KEY.
            if (primaryKeys.size() > 1) {
                throw new WaveORMException(
                        ExceptionCode.exceptionCodeAndDescription.get(8),
                        8);
            }
            Map<String, String> columnNameandType = new HashMap<String, String>();
            Field[] columns = Utility.getTableColumns(clazz);
            for (Field field : columns) {
                // The type is looked up before the Ignore check. Each result starts with a space,
                // and unknown types give "". Example: a Long field marked PrimaryKey with
                // autoIncrement true yields " INTEGER PRIMARY KEY AUTOINCREMENT".
                String dataType = getDataType(field.getType().getSimpleName());
                if (!field.isAnnotationPresent(Ignore.class)) {
                    if (field.isAnnotationPresent(PrimaryKey.class)) {
                        dataType = dataType + " PRIMARY KEY";
                        PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                        if (primaryKey.autoIncrement()) {
                            dataType = dataType + " AUTOINCREMENT";
                        }
                    }
                    // The column name is the Java field name, which FetchRecordUtility also uses
                    // to find columns in a cursor.
                    columnNameandType.put(field.getName(), dataType);
                }
            }
            String tableName = Utility.getTableName(clazz);
            // If two classes resolve to the same table name, the later class's columns replace the
            // earlier ones.
            tableAndColumnName.put(tableName, columnNameandType);
        }
        return tableAndColumnName;
    }

    /**
     * Builds a "Create table IF NOT EXISTS" statement for each table.
     */
    public static ArrayList<String> getSQLQueryForTableCreation(
            Context context) throws WaveORMException {
        Map<String, Map<String, String>> tableAndColumnNames = getTableAndColumns(context);
        ArrayList<String> listOfDatabaseCreateQuery = new ArrayList();
        for (String tableName : tableAndColumnNames.keySet()) {
            Map<String, String> columnNameandType = tableAndColumnNames
                    .get(tableName);
            ArrayList<String> columns = new ArrayList<String>();
            // Each column piece is the name plus the space-led type. Example: "id" and " INTEGER"
            // give "id  INTEGER", with two spaces, which SQLite accepts.
            String finalCreateQuery = "Create table IF NOT EXISTS " + tableName
                    + "(";
            for (String columnName : columnNameandType.keySet()) {
                String query = columnName + " "
                        + columnNameandType.get(columnName);
                columns.add(query);
            }
            String columnString = "";
            // This joins the pieces with ", " and closes the statement with ");" after the last
            // one. Example: the columns id and name on table person give "Create table IF NOT
            // EXISTS person(id  INTEGER, name  VARCHAR(500));". With an empty column map the loop
            // never runs, so nothing follows the opening parenthesis.
            for (int i = 0; i < columns.size(); i++) {
                columnString += columns.get(i);
                if (i < columns.size() - 1) {
                    columnString += ", ";
                } else {
                    columnString += ");";
                }
            }
            finalCreateQuery += columnString;
            listOfDatabaseCreateQuery.add(finalCreateQuery);
        }
        return listOfDatabaseCreateQuery;
    }

    /**
     * Maps a Java type's simple name to an SQLite column type.
     */
    private static String getDataType(String type) {
        // Integer-like and date types become INTEGER; dates are stored as epoch milliseconds,
        // which FetchRecordUtility reads back with getLong. Boolean and BigDecimal are stored as
        // text. "[B" is the JVM name for byte[], which maps to CLOB.
        if (type.equalsIgnoreCase("long") || type.equalsIgnoreCase("Long")) {
            return " INTEGER";
        } else if (type.equalsIgnoreCase("String")) {
            return " VARCHAR(500)";
        } else if (type.equalsIgnoreCase("Double") || type.equalsIgnoreCase("double")) {
            return " REAL";
        } else if (type.equalsIgnoreCase("Boolean")
                || type.equalsIgnoreCase("boolean")) {
            return " VARCHAR(500)";
        } else if (type.equalsIgnoreCase("Integer") || type.equalsIgnoreCase("int")) {
            return " INTEGER";
        } else if (type.equalsIgnoreCase("Float") || type.equalsIgnoreCase("float")) {
            return " REAL";
        } else if (type.equalsIgnoreCase("Short") || type.equalsIgnoreCase("short")) {
            return " INTEGER";
        } else if (type.equalsIgnoreCase("BigDecimal")) {
            return " VARCHAR(500)";
        } else if (type.equalsIgnoreCase("Timestamp")) {
            return " INTEGER";
        } else if (type.equalsIgnoreCase("Date")) {
            return " INTEGER";
        } else if (type.equalsIgnoreCase("Calendar")) {
            return " INTEGER";
        } else if (type.equalsIgnoreCase("[B") || type.equalsIgnoreCase("byte[]")) {
            return " CLOB";
        } else {
            // Any other type, including enums, gets no declared type, so its column is created
            // with only a name.
            return "";
        }
    }
}
