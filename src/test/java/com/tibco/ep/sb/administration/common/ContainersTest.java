/*
 * Exercises container administration through Engine: adding, modifying, suspending, resuming,
 * restarting and removing containers, and connecting containers to each other. Each test runs
 * against the engine and the "default" container that EngineTestBase starts fresh. Data flow is
 * checked by enqueuing CSV rows into "default" and reading what Collector subscriptions on the
 * other container's streams receive. Refusals are checked by comparing TargetException messages
 * with the message bundle patterns formatted with the same arguments.
 */
package com.tibco.ep.sb.administration.common;

import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.ADD_CONTAINER_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.CONNECT_CONTAINER_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.CONTAINER_NOT_FOUND_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.DISCONNECT_CONTAINER_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.MODIFY_CONTAINER_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.REMOVE_CONTAINER_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.RESTART_CONTAINER_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.SUSPEND_CONTAINER_ERROR;
import static com.tibco.ep.sb.administration.common.EngineTestBase.Collector.next;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.streambase.sb.EntityType;
import com.streambase.sb.containers.Container.StreamStatus;

import org.junit.jupiter.api.Test;

class ContainersTest extends EngineTestBase {
	/**
	 * Takes the first element of the result array. A name that matches nothing therefore comes
	 * back as a TargetException carrying CONTAINER_NOT_FOUND_ERROR, not as an empty array, as
	 * addContainerRefusals checks.
	 */
	private static ContainerResult display(String container) throws TargetException {
		return (ContainerResult) Engine.findTargets(ENGINE, container, EntityType.CONTAINER)[0];
	}

	/**
	 * Adds a container running application "app" with enqueue and dequeue enabled and every other
	 * setting false or empty. connections is a comma-separated list of destination=source pairs,
	 * or "" for none.
	 */
	private static void add(String container, String connections) throws TargetException {
		Engine.addContainer(ENGINE, container, "app", connections, StreamStatus.ENABLED, StreamStatus.ENABLED, false, "", "",
				false, "", "", false, false, false, "", "");
	}

	/**
	 * Reads the dynamic variable "limit" of container "default"; the application declares it with
	 * "10".
	 */
	private static DynamicVariableResult limit() throws TargetException {
		return (DynamicVariableResult) Engine.findTargets(ENGINE, "default.limit", EntityType.DYNVAR)[0];
	}

	@Test
	void addContainerWithItsSettingsAndConnections() throws Exception {
		// The second connection reaches into the sub-module, so a single row enqueued on
		// default.in travels through default.out to both other.in and other.sub.in. The test
		// expects the new container to report SUSPENDED with these settings while its connected
		// streams still deliver.
		Engine.addContainer(ENGINE, "other", "app", "other.in=default.out,other.sub.in=default.out", StreamStatus.ENABLED,
				StreamStatus.DISABLED, true, "/modules", "/resources", true, "default.*", "trace", true, false, true, "a=1", "b=2,c=3");
		ContainerResult other = display("other");
		assertEquals("NORMAL", other.containerType);
		assertEquals("com.example.App", other.containerMainModule);
		assertEquals("ENABLED", other.containerEnqueueStatus);
		assertEquals("DISABLED", other.containerDequeueStatus);
		assertEquals("SUSPENDED", other.containerState);
		assertEquals("true", other.containerTraceStatus);
		assertEquals("default.*", other.containerTraceStreamPattern);
		assertEquals("trace", other.containerTraceFileBase);
		assertEquals(true, other.containerTraceOverwrite);
		assertEquals(false, other.containerTraceCompress);
		assertEquals(true, other.containerTraceBuffered);

		// dequeue returns only once the subscription appears in the connection listing, so the
		// enqueue below happens after both subscriptions are in place.
		Collector in = dequeue("other", "in", Engine.FORMAT.csv, "");
		Collector subIn = dequeue("other", "sub.in", Engine.FORMAT.csv, "");
		// enqueue returns null when the row is accepted and a message when it is refused.
		assertNull(enqueue("default", "in", "1,a,1.0"));
		// Collector records each tuple as "engineName path tuple".
		assertEquals("engine other.in 1,a,1.0", next(in.tuples));
		assertEquals("engine other.sub.in 1,a,1.0", next(subIn.tuples));
	}

	@Test
	void addContainerRefusals() {
		assertEquals(format(ADD_CONTAINER_ERROR, "other", "no application nope"), failure(() -> Engine.addContainer(ENGINE, "other", "nope", "",
				StreamStatus.ENABLED, StreamStatus.ENABLED, false, "", "", false, "", "", false, false, false, "", "")));
		assertEquals(format(ADD_CONTAINER_ERROR, "default", "container default already exists"), failure(() -> add("default", "")));
		// A connection without "=" comes back as a bare message, not wrapped in
		// ADD_CONTAINER_ERROR as the other add refusals are.
		assertEquals("container connection \"other.in\" is not destination=source", failure(() -> add("other", "other.in")));
		assertEquals(format(ADD_CONTAINER_ERROR, "other", "no stream default.nosuch"), failure(() -> add("other", "other.in=default.nosuch")));
		// None of the failed adds left a container named "other" behind.
		assertEquals(format(CONTAINER_NOT_FOUND_ERROR, "other"), failure(() -> display("other")));
	}

	@Test
	void modifyContainer() throws Exception {
		Engine.modifyContainer(ENGINE, "default", StreamStatus.DISABLED, StreamStatus.DISABLED, true, "in", "file", true, true, false);
		ContainerResult modified = display("default");
		assertEquals("DISABLED", modified.containerEnqueueStatus);
		assertEquals("DISABLED", modified.containerDequeueStatus);
		assertEquals("true", modified.containerTraceStatus);
		assertEquals("in", modified.containerTraceStreamPattern);
		assertEquals("file", modified.containerTraceFileBase);
		assertEquals(true, modified.containerTraceCompress);
		// An unknown container is refused with MODIFY_CONTAINER_ERROR, which carries both the name
		// and the reason.
		assertEquals(format(MODIFY_CONTAINER_ERROR, "nope", "no container nope"), failure(() -> Engine.modifyContainer(ENGINE, "nope",
				StreamStatus.ENABLED, StreamStatus.ENABLED, false, "", "", false, false, false)));
	}

	@Test
	void suspendResumeAndRestart() throws Exception {
		Engine.suspendContainer(ENGINE, "default");
		assertEquals("SUSPENDED", display("default").containerState);
		Engine.resumeContainer(ENGINE, "default");
		assertEquals("RUNNING", display("default").containerState);
		// After resume, enqueue is accepted again, so this row counts toward the input stream's
		// tuple counter.
		assertNull(enqueue("default", "in", "1,a,1.0"));

		// setDynamicVariable takes the whole result object with currentValue changed, not a name
		// and a value.
		DynamicVariableResult limit = limit();
		limit.currentValue = "20";
		Engine.setDynamicVariable(ENGINE, limit);
		assertEquals("20", limit().currentValue);
		// The container is suspended before the restart. Afterwards "limit" is back at its
		// declared "10", the state is RUNNING, and default.in's nextTuple is 0 even though one row
		// was enqueued earlier, so a restart resets this runtime state.
		Engine.suspendContainer(ENGINE, "default");
		Engine.restartContainer(ENGINE, "default");
		assertEquals("10", limit().currentValue);
		assertEquals("RUNNING", display("default").containerState);
		assertEquals(0, ((StreamResult) Engine.findTargets(ENGINE, "default.in", EntityType.STREAM)[0]).nextTuple);

		assertEquals(format(SUSPEND_CONTAINER_ERROR, "nope", "no container nope"), failure(() -> Engine.suspendContainer(ENGINE, "nope")));
		assertEquals(format(RESTART_CONTAINER_ERROR, "nope", "no container nope"), failure(() -> Engine.restartContainer(ENGINE, "nope")));
	}

	@Test
	void removeContainerWithItsConnections() throws Exception {
		// Removing "other" must take its connection with it. The re-added "other", created without
		// connections, then receives nothing from default.
		add("other", "other.in=default.out");
		Engine.removeContainer(ENGINE, "other");
		assertEquals(format(CONTAINER_NOT_FOUND_ERROR, "other"), failure(() -> display("other")));
		add("other", "");
		Collector in = dequeue("other", "in", Engine.FORMAT.csv, "");
		assertNull(enqueue("default", "in", "1,a,1.0"));
		// A null result from the 200 ms poll means no tuple arrived.
		assertNull(in.tuples.poll(200, MILLISECONDS));
		assertEquals(format(REMOVE_CONTAINER_ERROR, "nope", "no container nope"), failure(() -> Engine.removeContainer(ENGINE, "nope")));
	}

	@Test
	void connectAndDisconnect() throws Exception {
		add("other", "");
		// The second argument filters what crosses the connection: with "id > 1", row 1 is dropped
		// and only row 2 reaches other.in.
		Engine.connectContainer(ENGINE, "other.in=default.out", "id > 1");
		Collector in = dequeue("other", "in", Engine.FORMAT.csv, "");
		assertNull(enqueue("default", "in", "1,a,1.0"));
		assertNull(enqueue("default", "in", "2,b,2.0"));
		assertEquals("engine other.in 2,b,2.0", next(in.tuples));
		// After disconnecting, row 3 no longer arrives.
		Engine.disconnectContainer(ENGINE, "other.in=default.out");
		assertNull(enqueue("default", "in", "3,c,3.0"));
		assertNull(in.tuples.poll(200, MILLISECONDS));

		// For connectContainer, the malformed-connection message is wrapped in
		// CONNECT_CONTAINER_ERROR, unlike the bare message addContainer gives.
		assertEquals(format(CONNECT_CONTAINER_ERROR, "other.in", "container connection \"other.in\" is not destination=source"),
				failure(() -> Engine.connectContainer(ENGINE, "other.in", "")));
		assertEquals(format(CONNECT_CONTAINER_ERROR, "other.in=default.nosuch", "no stream default.nosuch"),
				failure(() -> Engine.connectContainer(ENGINE, "other.in=default.nosuch", "")));
		// The connection was already removed above, so disconnecting it a second time fails.
		assertEquals(format(DISCONNECT_CONTAINER_ERROR, "other.in=default.out", "no container connection other.in=default.out"),
				failure(() -> Engine.disconnectContainer(ENGINE, "other.in=default.out")));
	}
}
