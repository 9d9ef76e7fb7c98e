/*
 * Serializable snapshot of one container's settings and state. It inherits the engine, container
 * and entity names from Result and adds the container attributes as public, mutable fields. The
 * constructor copies each argument into its field, and toString lists them all.
 */
package com.tibco.ep.sb.administration.common;

public final class ContainerResult extends Result
{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field layout stays
	 * compatible, so change it only when breaking that compatibility.
	 */
	private static final long serialVersionUID = 4049234262617303230L;

	/**
	 * Each string field is set straight from the constructor and may be null; nothing here checks
	 * for null.
	 */
	public String containerType;
	public String containerEnqueueStatus;
	public String containerDequeueStatus;
	public String containerState;
	public String containerMainModule;
	public String containerContainedModules;
	public String containerDataDistributionPolicy;
	public String containerAvailabilityZone;
	public String containerPartition;
	public String containerBackupNode;

	/**
	 * The three trace flags are boxed Booleans but the constructor takes primitives, so they start
	 * non-null; code that later assigns these public fields may still store null.
	 */
	public String containerTraceStatus;
	public String containerTraceStreamPattern;
	public String containerTraceFileBase;
	public Boolean containerTraceOverwrite;
	public Boolean containerTraceCompress;
	public Boolean containerTraceBuffered;

	/**
	 * The last three parameters come as overwrite, buffered, then compress, while the fields and
	 * toString use overwrite, compress, buffered, so callers must follow the parameter order here.
	 */
	public ContainerResult(String engineName, String containerName, String entityName, String containerType,
		String containerEnqueueStatus, String containerDequeueStatus, String containerState,
		String containerMainModule, String containerContainedModules, String containerDataDistributionPolicy,
		String containerAvailabilityZone, String containerPartition,
		String containerBackupNode, String containerTraceStatus, String containerTraceStreamPattern,
		String containerTraceFileBase, boolean containerTraceOverwrite, boolean containerTraceBuffered,
		boolean containerTraceCompress)
	{
		super(engineName, containerName, entityName);
		this.containerType = containerType;
		this.containerEnqueueStatus = containerEnqueueStatus;
		this.containerDequeueStatus = containerDequeueStatus;
		this.containerState = containerState;
		this.containerMainModule = containerMainModule;
		this.containerContainedModules = containerContainedModules;
		this.containerDataDistributionPolicy = containerDataDistributionPolicy;
		this.containerAvailabilityZone = containerAvailabilityZone;
		this.containerPartition = containerPartition;
		this.containerBackupNode = containerBackupNode;
		this.containerTraceStatus = containerTraceStatus;
		this.containerTraceStreamPattern = containerTraceStreamPattern;
		this.containerTraceFileBase = containerTraceFileBase;
		this.containerTraceOverwrite = containerTraceOverwrite;
		this.containerTraceBuffered = containerTraceBuffered;
		this.containerTraceCompress = containerTraceCompress;
	}

	/**
	 * Container fields print first and the inherited names last; a null string prints as the word
	 * null inside the quotes, e.g. containerPartition='null'.
	 */
	@Override
	public String toString()
	{
		return "ContainerResult{" + "containerType='" + containerType + '\'' + ", containerEnqueueStatus='"
			+ containerEnqueueStatus + '\'' + ", containerDequeueStatus='" + containerDequeueStatus + '\''
			+ ", containerState='" + containerState + '\'' + ", containerMainModule='" + containerMainModule + '\''
			+ ", containerContainedModules='" + containerContainedModules + '\''
			+ ", containerDataDistributionPolicy='" + containerDataDistributionPolicy + '\''
			+ ", containerAvailabilityZone='" + containerAvailabilityZone + '\'' + ", containerPartition='"
			+ containerPartition + '\'' + ", containerBackupNode='" + containerBackupNode + '\''
			+ ", containerTraceStatus='" + containerTraceStatus + '\'' + ", containerTraceStreamPattern='"
			+ containerTraceStreamPattern + '\'' + ", containerTraceFileBase='" + containerTraceFileBase + '\''
			+ ", containerTraceOverwrite=" + containerTraceOverwrite + ", containerTraceCompress=" +
			containerTraceCompress
			+ ", containerTraceBuffered=" + containerTraceBuffered + ", engineName='" + engineName + '\''
			+ ", containerName='" + containerName + '\'' + ", entityName='" + entityName + '\'' + '}';
	}
}
