// Stand-in for the runtime's message bundle loader.
package com.tibco.ep.dtm.logging;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * The base of classes whose public static String fields hold message texts.
 */
public class MessageBundle {
	/**
	 * Loads ClassName.properties from beside the class and sets each public static String field
	 * from the key of the same name.
	 */
	protected static void initializeMessages(Class<?> bundle) {
		Properties texts = new Properties();
		try (InputStream in = bundle.getResourceAsStream(bundle.getSimpleName() + ".properties")) {
			texts.load(in);
			for (Field field : bundle.getFields()) {
				if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
					field.set(null, texts.getProperty(field.getName()));
				}
			}
		} catch (IOException | IllegalAccessException e) {
			throw new IllegalStateException("cannot load the messages of " + bundle.getName(), e);
		}
	}
}
