// Stand-in for the engine runtime: looks modules and resources up in the configuration's and the
// caller's search paths (see ModuleResolver).
package com.streambase.sb.sbd;

import com.streambase.sb.runtime.ModuleResolver;

import java.util.List;

/**
 * Looks modules up in the search paths.
 */
public class ConfFileResolver implements ModuleResolver {
	private final String confFile;
	private final List<String> moduleSearchPaths;
	private final List<String> resourceSearchPaths;

	/** A resolver of the configuration file and the search paths. */
	public ConfFileResolver(String confFile, List<String> moduleSearchPaths, List<String> resourceSearchPaths) {
		this.confFile = confFile;
		this.moduleSearchPaths = moduleSearchPaths;
		this.resourceSearchPaths = resourceSearchPaths;
	}
}
