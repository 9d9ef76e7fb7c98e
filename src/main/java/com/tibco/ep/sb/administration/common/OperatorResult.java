/*
 * Immutable result for one operator: the inherited engine, container and entity names plus its
 * type, status, cluster awareness and adapter name, all final strings.
 */
package com.tibco.ep.sb.administration.common;

public final class OperatorResult extends Result
{
	private static final long serialVersionUID = 5720473390927624031L;

	public final String operatorType;
	public final String operatorStatus;
	public final String operatorClusterAware;
	public final String adapterFullName;

	/**
	 * Package-private; each value is stored as given, including null.
	 */
	OperatorResult(String engineName, String containerName, String entityName, String operatorType,
		String operatorStatus, String operatorClusterAware, String adapterFullName)
	{
		super(engineName, containerName, entityName);
		this.operatorType = operatorType;
		this.operatorStatus = operatorStatus;
		this.operatorClusterAware = operatorClusterAware;
		this.adapterFullName = adapterFullName;
	}
}
