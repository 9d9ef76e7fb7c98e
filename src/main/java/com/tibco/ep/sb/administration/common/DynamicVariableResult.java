/*
 * Result for one dynamic variable: its current value as a string, a fixed value type, and four
 * descriptive strings that the constructor sets to empty and that stay empty unless assigned
 * later.
 */
package com.tibco.ep.sb.administration.common;

public final class DynamicVariableResult extends Result
{
	/**
	 * Each constant carries the lowercase name that getType returns, e.g. BOOL gives "boolean".
	 */
	public enum DynamicVariableValueType
	{
		INT("int"),
		LONG("long"),
		BOOL("boolean"),
		DOUBLE("double"),
		STRING("string");

		private final String type;

		public String getType()
		{
			return type;
		}

		DynamicVariableValueType(String type)
		{
			this.type = type;
		}
	}

	private static final long serialVersionUID = -2581235875687224036L;

	public String currentValue;
	public final DynamicVariableValueType valueType;
	public String dynvarUpdatingStream;
	public String dynvarUpdatingExpression;
	public String dynvarInitialValue;
	public String dynvarStorage;

	/**
	 * The constructor is package-private, so only code in this package builds these; the four
	 * dynvar strings start as empty strings, not null.
	 */
	DynamicVariableResult(String engine, String container, String entityName, String currentValue,
		DynamicVariableValueType valueType)
	{
		super(engine, container, entityName);
		this.dynvarUpdatingStream = "";
		this.dynvarUpdatingExpression = "";
		this.dynvarInitialValue = "";
		this.dynvarStorage = "";
		this.currentValue = currentValue;
		this.valueType = valueType;
	}

	@Override
	public String toString()
	{
		return "DynamicVariableResult [" + ", engineName=" + engineName
			+ ", containerName=" + containerName
			+ ", entityName=" + entityName + ", currentValue=" + currentValue
			+ ", valueType=" + valueType + "]";
	}
}
