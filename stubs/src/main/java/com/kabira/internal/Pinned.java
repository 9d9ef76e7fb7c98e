// Stand-in for the managed-object platform's @Pinned marker; the stand-in gives it no behaviour.
package com.kabira.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a managed object that runs in the process that holds the object.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Pinned {
}
