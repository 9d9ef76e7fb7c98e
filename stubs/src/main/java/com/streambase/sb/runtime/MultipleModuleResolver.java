// Stand-in for the engine runtime: looks modules up in several resolvers in turn (see ModuleResolver).
package com.streambase.sb.runtime;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks modules up in the first resolver, then in the others.
 */
public class MultipleModuleResolver implements ModuleResolver {
	private final List<ModuleResolver> resolvers = new ArrayList<>();

	/** The resolvers, in the order they are asked. */
	public MultipleModuleResolver(ModuleResolver first, ModuleResolver[] others) {
		resolvers.add(first);
		resolvers.addAll(List.of(others));
	}
}
