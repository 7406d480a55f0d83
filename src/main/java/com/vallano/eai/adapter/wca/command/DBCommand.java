/*
 * Holds shared string constants naming the update, insert and delete database operations.
 */
package com.vallano.eai.adapter.wca.command;

/**
 * DB Command Interface
 */
public interface DBCommand {
	public static final String CMD_UPDATE = "UPDATE";
	public static final String CMD_INSERT = "INSERT";
	public static final String CMD_DELETE = "DELETE";
}
