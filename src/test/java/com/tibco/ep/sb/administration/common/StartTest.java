/*
 * Checks how engines are found by name or all together, how long an engine stays findable between
 * initialize and terminate, which error a stopped server gives, the engine's URI, and how
 * containers are displayed. The second engine, "other", is started and stopped inside its test
 * with the same Example helpers, so both engines run at once.
 */
package com.tibco.ep.sb.administration.common;

import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.CONTAINER_FORMAT_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.CONTAINER_NOT_FOUND_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.ENGINE_NOT_FOUND_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.NO_AVAILABLE_ENGINE_ERROR;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.streambase.sb.EntityType;
import com.streambase.sb.sbd.StreamBaseServer;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class StartTest extends EngineTestBase {
	private static Set<String> names(Engine[] engines) {
		// A set, so the order in which Engine.findEngines returns engines does not matter.
		return Arrays.stream(engines).map(e -> e.name).collect(Collectors.toSet());
	}

	@Test
	void engineIsFoundFromInitializeToTerminate() throws Exception {
		assertEquals(Set.of(ENGINE), names(Engine.findEngines(ENGINE)));
		// Terminates without stopping the server; the engine is then not found, although its
		// server is still running.
		new CommonNotifier().postConfigurationTerminate();
		assertEquals(format(ENGINE_NOT_FOUND_ERROR, ENGINE), failure(() -> Engine.findEngines(ENGINE)));
	}

	@Test
	void findEnginesByNameOrAll() throws Exception {
		StreamBaseServer other = Example.start("other");
		try {
			// A null name and an empty name both mean every engine.
			assertEquals(Set.of(ENGINE, "other"), names(Engine.findEngines(null)));
			assertEquals(Set.of(ENGINE, "other"), names(Engine.findEngines("")));
			assertEquals(Set.of("other"), names(Engine.findEngines("other")));
			assertEquals(format(ENGINE_NOT_FOUND_ERROR, "unknown"), failure(() -> Engine.findEngines("unknown")));
			// With the server stopped but the engine not terminated, the error is
			// NO_AVAILABLE_ENGINE_ERROR rather than ENGINE_NOT_FOUND_ERROR.
			other.stop();
			assertEquals(NO_AVAILABLE_ENGINE_ERROR, failure(() -> Engine.findEngines("other")));
		} finally {
			// In finally, so that "other" is terminated and stopped even when an assertion fails.
			Example.stop("other", other);
		}
		server.stop();
		assertEquals(NO_AVAILABLE_ENGINE_ERROR, failure(() -> Engine.findEngines("")));
	}

	@Test
	void uriIsTheServers() {
		assertEquals("sb://localhost:10000/", Engine.getURI(ENGINE));
	}

	@Test
	void displayContainers() throws Exception {
		Result[] all = Engine.findTargets(ENGINE, "", EntityType.CONTAINER);
		// The system container comes first; a container's entity name is its own name.
		assertArrayEquals(new String[]{"system.system", "default.default"}, entities(all));
		ContainerResult system = (ContainerResult) all[0];
		assertEquals("SYSTEM", system.containerType);
		// Contained modules are shown as a JSON-like string, with "none" where there are no
		// referenced modules.
		assertEquals("{\"Module\":\"system\", \"Referenced Modules\":\"none\"}", system.containerContainedModules);
		ContainerResult container = (ContainerResult) Engine.findTargets(ENGINE, "default", EntityType.CONTAINER)[0];
		assertEquals("NORMAL", container.containerType);
		assertEquals("com.example.App", container.containerMainModule);
		assertEquals("RUNNING", container.containerState);
		assertEquals("ENABLED", container.containerEnqueueStatus);
		assertEquals("ENABLED", container.containerDequeueStatus);
		assertEquals("{\"Module\":\"com.example.App\", \"Referenced Modules\":[{\"Name\":\"sub\", \"Module\":\"com.example.Sub\", "
				+ "\"Referenced Modules\":\"none\"}]}", container.containerContainedModules);
		assertEquals("false", container.containerTraceStatus);
		assertEquals("Console", container.containerTraceFileBase);
		// A dotted path is refused as a container name with CONTAINER_FORMAT_ERROR, not treated as
		// an unknown container.
		assertEquals(format(CONTAINER_FORMAT_ERROR, "default.in"), failure(() -> Engine.findTargets(ENGINE, "default.in", EntityType.CONTAINER)));
		assertEquals(format(CONTAINER_NOT_FOUND_ERROR, "nope"), failure(() -> Engine.findTargets(ENGINE, "nope", EntityType.CONTAINER)));
	}
}
