// Stand-in for the engine runtime: finds modules for a container. The stand-in's containers load the
// module definitions that the host registered by name, so its resolvers only hold their search paths.
package com.streambase.sb.runtime;

/**
 * A place that modules are looked up in.
 */
public interface ModuleResolver {
}
