// Stand-in for the engine runtime: looks modules up on the class path (see ModuleResolver).
package com.streambase.sb.runtime;

/**
 * Looks modules up on the class path.
 */
public class ResourcePathResolver implements ModuleResolver {
}
