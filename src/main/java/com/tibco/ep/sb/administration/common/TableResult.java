/*
 * Holds one table's reported configuration for an engine, container and entity, which go to the
 * Result base constructor. Every table setting is a public final field assigned once in the
 * constructor, so an instance cannot change after it is built. The values include the description,
 * sharing, delta stream, data location, storage method, truncation, schema, indexes, distribution
 * policy, mapper type and cardinality.
 */
package com.tibco.ep.sb.administration.common;

import com.streambase.sb.client.internal.StorageMethod;

public final class TableResult extends Result
{
    /**
     * Fixes the class identifier that Java serialization checks, so the serialized form stays
     * matched across builds of this class.
     */
    private static final long serialVersionUID = -4948530683409174033L;

    public TableResult(
            String engine
            , String container
            , String entity

            , String tableDescription
            , boolean tableShared
            , boolean tableDeltaStreamEnabled
            , String tableDataLocation
            , StorageMethod tableStorageMethod
            , boolean tableTruncateOnStartup
            , String tableSchema
            , String tablePrimaryIndex
            , String tableSecondaryIndexes
            , boolean tableDistributeData
            , String tableDataDistributionPolicy
            , String tableDataMapperType
            , int tableCardinality
            )
    {
        super(engine, container, entity);

        this.tableDescription = tableDescription;
        this.tableShared = tableShared;
        this.tableDeltaStreamEnabled = tableDeltaStreamEnabled;
        this.tableDataLocation = tableDataLocation;
        this.tableStorageMethod = tableStorageMethod;
        this.tableTruncateOnStartup = tableTruncateOnStartup;
        this.tableSchema = tableSchema;
        this.tablePrimaryIndex = tablePrimaryIndex;
        this.tableSecondaryIndexes = tableSecondaryIndexes;
        this.tableDistributeData = tableDistributeData;
        this.tableDataDistributionPolicy = tableDataDistributionPolicy;
        this.tableDataMapperType = tableDataMapperType;
        this.tableCardinality = tableCardinality;
    }

    /**
     * Prints the engineName, containerName and entityName inherited from Result, followed by every
     * table field in declaration order. It is meant for logging and diagnostics, not parsing.
     */
    @Override
    public String toString()
    {
        return "TableResult [" 
                + ", engineName=" + engineName
                + ", containerName=" + containerName
                + ", entityName=" + entityName
                + ", tableDescription=" + tableDescription
                + ", tableShared=" + tableShared
                + ", tableDeltaStreamEnabled=" + tableDeltaStreamEnabled
                + ", tableDataLocation=" + tableDataLocation
                + ", tableStorageMethod=" + tableStorageMethod
                + ", tableTruncateOnStartup=" + tableTruncateOnStartup
                + ", tableSchema=" + tableSchema
                + ", tablePrimaryIndex=" + tablePrimaryIndex
                + ", tableSecondaryIndexes=" + tableSecondaryIndexes
                + ", tableDistributeData=" + tableDistributeData
                + ", tableDataDistributionPolicy=" + tableDataDistributionPolicy
                + ", tableDataMapperType=" + tableDataMapperType
                + ", tableCardinality=" + tableCardinality
                + "]";
    }

    public final String tableDescription;
    public final boolean tableShared;
    public final boolean tableDeltaStreamEnabled;
    public final String tableDataLocation;
    /**
     * Uses the StreamBase client's internal StorageMethod type, so callers that read this field
     * depend on that client library.
     */
    public final StorageMethod tableStorageMethod;
    public final boolean tableTruncateOnStartup;
    public final String tableSchema;
    public final String tablePrimaryIndex;
    /**
     * Secondary indexes are held as one string, unlike the primary index, which also has its own
     * field.
     */
    public final String tableSecondaryIndexes;
    public final boolean tableDistributeData;
    public final String tableDataDistributionPolicy;
    public final String tableDataMapperType;
    /**
     * Kept as a plain int, as passed to the constructor.
     */
    public final int tableCardinality;

}
