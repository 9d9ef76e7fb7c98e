// Stand-in for the managed-object platform's @KeyField: ties a constructor parameter to a key field.
package com.kabira.platform.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the key field that a constructor parameter sets, so that KeyQuery can create the object.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface KeyField {
	/** The field's name. */
	String fieldName();
}
