/*
 * Declares an empty type with no fields or methods of its own.
 */
package com.lorronia.rentongo.model;

public class InventoryInfo {
}
