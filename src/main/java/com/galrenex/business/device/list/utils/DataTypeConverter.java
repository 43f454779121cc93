/*
 * Converts between data type names and their numeric code strings in both directions, ignoring
 * case, for nine pairs. Input that matches nothing comes back unchanged, and null input throws
 * when equalsIgnoreCase is called on it.
 */
package com.galrenex.business.device.list.utils;

/**
 * 数据类型名称与类型编码互相转换
 */
public class DataTypeConverter {
    /**
     * For example, "float" becomes "3". Note that TEXT maps to "6" and DATE to "7", which is not
     * the order of the branches.
     */
    public static String toTypeCode(String type) {
        if (type.equalsIgnoreCase("INT")) {
            return "2";
        } else if (type.equalsIgnoreCase("FLOAT")) {
            return "3";
        } else if (type.equalsIgnoreCase("DOUBLE")) {
            return "4";
        } else if (type.equalsIgnoreCase("ENUM")) {
            return "5";
        } else if (type.equalsIgnoreCase("DATE")) {
            return "7";
        } else if (type.equalsIgnoreCase("TEXT")) {
            return "6";
        } else if (type.equalsIgnoreCase("BOOL")) {
            return "1";
        } else if (type.equalsIgnoreCase("STRUCT")) {
            return "8";
        } else if (type.equalsIgnoreCase("ARRAY")) {
            return "9";
        }
        return type;
    }

    /**
     * The reverse of toTypeCode over the same nine pairs, so toTypeName(toTypeCode("bool")) gives
     * "BOOL". An unknown code such as "10" is returned as it is.
     */
    public static String toTypeName(String type) {
        if (type.equalsIgnoreCase("2")) {
            return "INT";
        } else if (type.equalsIgnoreCase("3")) {
            return "FLOAT";
        } else if (type.equalsIgnoreCase("4")) {
            return "DOUBLE";
        } else if (type.equalsIgnoreCase("5")) {
            return "ENUM";
        } else if (type.equalsIgnoreCase("7")) {
            return "DATE";
        } else if (type.equalsIgnoreCase("6")) {
            return "TEXT";
        } else if (type.equalsIgnoreCase("1")) {
            return "BOOL";
        } else if (type.equalsIgnoreCase("8")) {
            return "STRUCT";
        } else if (type.equalsIgnoreCase("9")) {
            return "ARRAY";
        }
        return type;
    }
}
