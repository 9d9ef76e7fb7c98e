/*
 * Holds one stream's description for an engine, container and entity, which the Result base
 * constructor receives. The schema, stream type, enqueue and dequeue flags and nextTuple are
 * public final fields, set once.
 */
package com.tibco.ep.sb.administration.common;

public final class StreamResult extends Result
{
    public StreamResult(
            String engine
            , String container
            , String entity

            , String schema
            , String streamType
            , boolean enqueue
            , boolean dequeue
            , int nextTuple
            )
    {
        super(engine, container, entity);
        this.schema = schema;
        this.streamType = streamType;
        this.enqueue = enqueue;
        this.dequeue = dequeue;
        this.nextTuple = nextTuple;
    }

    public final String schema;
    public final String streamType;
    public final boolean enqueue;
    public final boolean dequeue;
    public final int nextTuple;
}
