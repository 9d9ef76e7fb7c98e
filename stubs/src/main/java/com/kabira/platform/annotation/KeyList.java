// Stand-in for the managed-object platform's @KeyList: several keys on one class.
package com.kabira.platform.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Holds the keys of a managed class that has more than one.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface KeyList {
	/** The keys. */
	Key[] keys();
}
