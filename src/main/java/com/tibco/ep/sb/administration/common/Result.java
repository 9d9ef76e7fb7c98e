/*
 * Serializable base of the administration result types, holding the engine, container and entity
 * names in final public fields that the constructor sets once. Because that constructor is
 * package-private, only classes in this package can extend it.
 */
package com.tibco.ep.sb.administration.common;

import java.io.Serializable;

public class Result implements Serializable
{
	private static final long serialVersionUID = 8895200383112543212L;

	public final String engineName;
	public final String containerName;
	public final String entityName;

	Result(String engineName, String containerName, String entityName)
	{
		this.engineName = engineName;
		this.containerName = containerName;
		this.entityName = entityName;
	}

	@Override
	public String toString()
	{
		return "Result [" + "engineName=" + engineName +
			", containerName=" + containerName +
			", entityName=" + entityName + "]";
	}
}
