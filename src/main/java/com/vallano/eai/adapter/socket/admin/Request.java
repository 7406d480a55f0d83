/*
 * Holds one admin command word and its arguments, and turns them into the space-separated byte
 * request that is sent for that command.
 */
package com.vallano.eai.adapter.socket.admin;

public class Request
{
	private String command;
	private String[] params;

	public Request()
	{
		command = "";
		params = new String[0];
	}

	public String getCommand()
	{
		return command;
	}

	public void setCommand(String command)
	{
		this.command = command;
	}

	public String[] getParams()
	{
		return params;
	}

	public void setParams(String[] params)
	{
		// the first element is the command word itself and is skipped
		this.params = new String[params.length - 1];
		for (int i = 0; i < this.params.length; i++)
		{
			this.params[i] = params[(i + 1)];
		}
	}

	protected byte[] getCommandRequest()
	{
		// Joins the command and its parameters with single spaces, so "get" with
		// {"connection","all"} becomes "get connection all", encoded in the platform default
		// charset.
		String aCmd = "";
		aCmd = aCmd + this.command;
		for (int i = 0; i < this.params.length; i++)
		{
			aCmd = aCmd + " " + this.params[i];
		}

		return aCmd.getBytes();
	}
}
