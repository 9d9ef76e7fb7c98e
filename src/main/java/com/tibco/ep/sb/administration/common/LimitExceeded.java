/*
 * Package-private StreamBaseException subtype that carries just a message and adds no fields or
 * behavior.
 */
package com.tibco.ep.sb.administration.common;

import com.streambase.sb.StreamBaseException;

class LimitExceeded extends StreamBaseException
{
    LimitExceeded(String msg) {
        super(msg);
    }
    private static final long serialVersionUID = 7384200915870716703L;

}
