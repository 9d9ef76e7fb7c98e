/*
 * Turns each consumed tuple into one line of CSV or a JSON map string and passes it to a
 * TableRowNotifier, along with the engine name and a container-qualified path. The count of
 * delivered rows is kept across consume calls. Once the count reaches a nonzero limit, consume
 * throws LimitExceeded to stop further rows.
 */
package com.tibco.ep.sb.administration.common;

import com.streambase.sb.StreamBaseException;
import com.streambase.sb.Tuple;
import com.streambase.sb.TupleCSVCharWriter;
import com.streambase.sb.TupleJSONUtil;
import com.streambase.sb.operator.RowConsumer;

import java.io.IOException;

class RowConsumerNotifier implements RowConsumer
{
    public RowConsumerNotifier(String engineName, String containerName, String path, int limit
                , Engine.FORMAT format
                , char quotechar, String nullString
                , TableRowNotifier notifier)
    {
        m_engineName = engineName;
        m_containerName = containerName;
        m_path = path;
        m_limit = limit;
        m_format = format;
        m_quotechar = quotechar;
        m_nullString = nullString;
        
        m_notifier = notifier;
    }
    
    public void consume(Tuple row) throws StreamBaseException
    {
        // The row is forwarded before it is counted, so the row that reaches the limit is still
        // delivered: with limit 3, the third call sends its row and then throws.
        m_notifier.row(m_engineName, m_containerName + Engine.PATH_SEPARATOR + m_path, formatRow(row));
        ++m_count;
        
        if (m_limit == _NO_LIMIT)
            return;
        
        // With a nonzero limit, the check runs after every delivered row.
        if (m_count >= m_limit)
            throw new LimitExceeded("limit exceeded");
    }
    
    private String formatRow(Tuple row) throws StreamBaseException
    {
        if (m_format == Engine.FORMAT.csv)
        {
            // Each row gets its own writer, with a 1024 starting size and comma separators, and
            // try-with-resources closes it after use. An IOException is rethrown as a
            // StreamBaseException.
            try (TupleCSVCharWriter writer = new TupleCSVCharWriter(1024, ',', m_quotechar, false, m_nullString, null, false))
            {
                writer.write(row);
                return writer.toString();
            }
            catch (IOException ex)
            {
                throw new StreamBaseException("CSV encoding of row failed", ex);
            }
        }
        else
        {
            // Any format other than csv goes down the JSON branch, and the assert only checks this
            // when assertions are enabled.
            assert (m_format == Engine.FORMAT.json) : m_format;
            return TupleJSONUtil.toJSONMapString(row);
        }
    }
    
    /**
     * Never reset, so a single instance counts rows across every consume call it receives.
     */
    private int m_count = 0;
    // A limit of zero means rows are consumed without limit.
    private static int _NO_LIMIT = 0;
    
    private final TableRowNotifier m_notifier;
    private final String m_engineName;
    private final String m_containerName;
    private final String m_path;
    private final Engine.FORMAT m_format;
    private final char m_quotechar;
    private final String m_nullString;
    private final int m_limit;
}
