/*
 * Builds one application definition, registers it with a server under the name "app", starts the
 * server, adds container "default" running it, and only then initializes the engine through
 * CommonNotifier. main queries the engine inside a Transaction between start and stop. stop
 * reverses start: it terminates the engine, then stops the server. Both start and stop set the
 * system property com.kabira.platform.engine.name to the engine's name just before their
 * CommonNotifier call, so each call runs with that property naming its own engine.
 */
package com.tibco.ep.sb.administration.common;

import com.kabira.platform.Transaction;
import com.streambase.sb.CompleteDataType;
import com.streambase.sb.EntityType;
import com.streambase.sb.Schema;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.containers.ByteArrayContainerDescriptor;
import com.streambase.sb.qt.runtime.RuntimeIndex;
import com.streambase.sb.runtime.ModuleDefinition;
import com.streambase.sb.sbd.StreamBaseServer;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Starts an engine in the runtime's stand-in, as the host does, then shows it through Engine, as an
 * administration command does.
 */
public class Example {
	/** The schema of the application's streams and table. */
	static final Schema SCHEMA = new Schema(new Schema.Field("id", CompleteDataType.forInt()),
			new Schema.Field("name", CompleteDataType.forString()), new Schema.Field("price", CompleteDataType.forDouble()));

	/**
	 * The application: input "in" wired to output "out" and intermediate "mid", table "T", dynamic
	 * variable "limit", operator "filter" and sub-module "sub" with its own input and dynamic variable.
	 *
	 * @return the module definition
	 * @throws StreamBaseException a row or value that does not parse
	 */
	static ModuleDefinition application() throws StreamBaseException {
		// The sub-module is built first because the main module embeds it with module("sub", sub);
		// its input "in" later shows up as stream "default.sub.in".
		ModuleDefinition sub = new ModuleDefinition("com.example.Sub").input("in", SCHEMA)
				.dynamicVariable("count", CompleteDataType.forLong(), "0");
		// "out" and "mid" both take their tuples from "in". The table is seeded with two CSV rows
		// parsed against SCHEMA, with a BTREE index on the first field (id) and a HASH index on
		// the second (name). ContainersTest expects "limit" to read "10" again after a restart, so
		// the value given here is the one a restart goes back to.
		return new ModuleDefinition("com.example.App").input("in", SCHEMA).output("out", "in").intermediate("mid", "in")
				.table("T", SCHEMA, Map.of("description", "prices", "shared", "true"),
						List.of(new RuntimeIndex(RuntimeIndex.Type.BTREE, new Schema(SCHEMA.getFields()[0])),
								new RuntimeIndex(RuntimeIndex.Type.HASH, new Schema(SCHEMA.getFields()[1]))), "1,apple,0.5", "2,pear,0.75")
				.dynamicVariable("limit", CompleteDataType.forInt(), "10")
				.operator("filter", "com.example.Filter", "STARTED", false, "", Map.of("threshold", "5"))
				.module("sub", sub);
	}

	/**
	 * Starts the engine's server with the application in container "default", then initializes the
	 * engine as the runtime does.
	 *
	 * @param engineName the engine's name
	 * @return the running server
	 * @throws StreamBaseException the application does not load
	 */
	static StreamBaseServer start(String engineName) throws StreamBaseException {
		// Set before anything else, so the property already names this engine when CommonNotifier
		// runs at the end of this method.
		System.setProperty("com.kabira.platform.engine.name", engineName);
		// Engine.getURI returns exactly this URI, as StartTest checks.
		StreamBaseServer server = new StreamBaseServer(engineName, URI.create("sb://localhost:10000/"), null);
		// Registered before start(); the name "app" is what the container descriptor below and the
		// tests' Engine.addContainer calls refer to.
		server.getContainerManager().registerApplication("app", application());
		server.start();
		// The container can only be added once the server has started; every test addresses it as
		// "default".
		server.getNode().addContainer(new ByteArrayContainerDescriptor("default", "app", null), null, null);
		// Runs last, once the container exists; StartTest shows that Engine.findEngines finds the
		// engine only between this call and postConfigurationTerminate.
		new CommonNotifier().preConfigurationInitialize();
		return server;
	}

	/**
	 * Terminates the engine as the runtime does, then stops its server.
	 *
	 * @param engineName the engine's name
	 * @param server     its server
	 */
	static void stop(String engineName, StreamBaseServer server) {
		// Set again because another engine may have been started since, which overwrites the
		// property; StartTest starts "other" while "engine" is still running.
		System.setProperty("com.kabira.platform.engine.name", engineName);
		new CommonNotifier().postConfigurationTerminate();
		server.stop();
	}

	/**
	 * Prints the engine, its URI and its containers.
	 *
	 * @param args none
	 * @throws StreamBaseException the application does not load
	 */
	public static void main(String[] args) throws StreamBaseException {
		String name = "example";
		StreamBaseServer server = start(name);
		new Transaction("example") {
			@Override
			protected void run() {
				try {
					// findTargets with an empty name lists every container; StartTest shows this
					// as "system" followed by "default".
					for (Engine engine : Engine.findEngines(name)) {
						System.out.println("engine: " + engine.name);
					}
					System.out.println("URI: " + Engine.getURI(name));
					for (Result container : Engine.findTargets(name, "", EntityType.CONTAINER)) {
						System.out.println(container);
					}
				} catch (TargetException e) {
					// The failure is printed rather than rethrown, so stop below still runs.
					System.out.println("error: " + e.getMessage());
				}
			}
		}.execute();
		stop(name, server);
	}
}
