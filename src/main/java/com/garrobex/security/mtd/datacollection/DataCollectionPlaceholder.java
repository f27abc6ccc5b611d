/*
 * Declares an empty public class with no members of its own.
 */
package com.garrobex.security.mtd.datacollection;

public class DataCollectionPlaceholder {
}
