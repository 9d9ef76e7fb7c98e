// Stand-in for the managed-object platform's key query: it matches the live objects of a class on the
// fields that the class's @Key (or @KeyList) names, and creates one through its @KeyField constructor.
package com.kabira.platform;

import com.kabira.platform.annotation.Key;
import com.kabira.platform.annotation.KeyField;
import com.kabira.platform.annotation.KeyList;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Parameter;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A query on one key of a managed class.
 */
public class KeyQuery<T> {
	private final Class<T> type;
	private final String[] fields;
	private KeyFieldValueList values = new KeyFieldValueList();

	KeyQuery(Class<T> type, String keyName) {
		List<Key> keys = new ArrayList<>();
		if (type.getAnnotation(Key.class) != null) {
			keys.add(type.getAnnotation(Key.class));
		}
		if (type.getAnnotation(KeyList.class) != null) {
			keys.addAll(List.of(type.getAnnotation(KeyList.class).keys()));
		}
		this.type = type;
		this.fields = keys.stream().filter(k -> k.name().equals(keyName)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException(type.getName() + " has no key " + keyName)).fields();
	}

	/** Sets the key field values to match. */
	public void defineQuery(KeyFieldValueList values) {
		this.values = values;
	}

	/** The live objects whose key fields equal the defined values. */
	public List<T> getResults(LockMode lockMode) {
		// The lock mode is ignored: this stub returns the live objects without locking them, while
		// the platform locks each returned object in the given mode.
		return ManagedObject.extent(type).stream().filter(this::matches).toList();
	}

	/** The first matching object, or null. */
	public T getSingleResult(LockMode lockMode) {
		List<T> results = getResults(lockMode);
		return results.isEmpty() ? null : results.get(0);
	}

	/**
	 * The matching object, or a new one made through the constructor whose parameters all carry
	 * {@link KeyField}, from the defined values and then the additional ones.
	 */
	public T getOrCreateSingleResult(LockMode lockMode, KeyFieldValueList additional) {
		synchronized (KeyQuery.class) {
			T found = getSingleResult(lockMode);
			if (found != null) {
				return found;
			}
			for (Constructor<?> constructor : type.getDeclaredConstructors()) {
				Parameter[] parameters = constructor.getParameters();
				if (parameters.length == 0 || !List.of(parameters).stream().allMatch(p -> p.isAnnotationPresent(KeyField.class))) {
					continue;
				}
				Object[] arguments = new Object[parameters.length];
				for (int i = 0; i < parameters.length; i++) {
					String name = parameters[i].getAnnotation(KeyField.class).fieldName();
					arguments[i] = values.contains(name) || additional == null ? values.get(name) : additional.get(name);
				}
				try {
					constructor.setAccessible(true);
					T created = type.cast(constructor.newInstance(arguments));
					ManagedObject.register(created);
					return created;
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("cannot create " + type.getName(), e);
				}
			}
			throw new IllegalStateException(type.getName() + " has no key field constructor");
		}
	}

	private boolean matches(T object) {
		try {
			for (String name : fields) {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				if (!Objects.equals(field.get(object), values.get(name))) {
					return false;
				}
			}
			return true;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot read the key of " + type.getName(), e);
		}
	}
}
