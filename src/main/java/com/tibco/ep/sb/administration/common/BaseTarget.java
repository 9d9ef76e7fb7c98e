package com.tibco.ep.sb.administration.common;

import com.kabira.platform.management.Target;

import java.util.Date;

/**
 * Both callbacks do nothing by default, so a subclass overrides only the events it handles.
 * Playback passes feed simulation error messages to error.
 */
public abstract class BaseTarget extends Target
{
	/**
	 * error.
	 * 
	 * @param error
	 *               error
	 */
	public void error(String error)
	{
		//NO-OP
	}

	/**
	 * dequeue.
	 * 
	 * @param engineName
	 *              engineName
	 * @param path
	 *              path
	 * @param timestamp
	 *              timestamp
	 * @param tupleAsString
	 *              tupleAsString
	 */
	public void dequeue(String engineName, String path, Date timestamp, String tupleAsString)
	{
		//NO-OP
	}
}
