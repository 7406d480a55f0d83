/*
 * Declares an empty class with no members.
 */
package com.vallano.eai.adapter.db;

public class DBAdapterKeys {
}
