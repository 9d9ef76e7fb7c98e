/*
 * Management target whose subclasses receive each formatted row, with its engine and entity name.
 */
package com.tibco.ep.sb.administration.common;

import com.kabira.platform.management.Target;

public abstract class TableRowNotifier extends Target
{
    public abstract void row(String engineName, String entityName, String row);
}
