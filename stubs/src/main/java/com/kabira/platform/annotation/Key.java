// Stand-in for the managed-object platform's @Key: KeyQuery reads it to find the key's fields.
package com.kabira.platform.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a key of a managed class and the fields it is made of.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Key {
	/** The key's name, as KeyManager.createKeyQuery takes it. */
	String name();

	/** The fields whose values make the key. */
	String[] fields();

	/** Whether one object at most has each key value. */
	boolean unique() default true;
}
