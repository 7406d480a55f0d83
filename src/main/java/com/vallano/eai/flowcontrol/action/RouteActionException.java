/*
 * Checked exception carrying a message; the no-argument form supplies a fixed default message.
 */
package com.vallano.eai.flowcontrol.action;

/**
 * @brief RouteAction수행 시의 예외를 나타냄
 */
public class RouteActionException extends Exception
{
	public RouteActionException()
	{
		super("RouteActionException is occured.");
	}
	
	public RouteActionException(String msg)
	{
		super(msg);
	}	
}
