/*
 * Gives every test a newly started engine named "engine" through Example.start before each test
 * and Example.stop after it. Tests use the server field to reach the node directly or to stop it
 * early. The static helpers turn an expected TargetException into its message, poll a condition,
 * subscribe a Collector and wait until the subscription is listed, and enqueue CSV rows. Collector
 * queues what a dequeue or playback hands it so that tests can wait on it.
 */
package com.tibco.ep.sb.administration.common;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.streambase.sb.sbd.StreamBaseServer;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.function.Executable;

/**
 * Runs each test against engine "engine", started by the example's host part with its application
 * in container "default".
 */
abstract class EngineTestBase {
	/**
	 * Must match the name given to Example.start and Example.stop.
	 */
	static final String ENGINE = "engine";
	StreamBaseServer server;

	@BeforeEach
	void startEngine() throws Exception {
		server = Example.start(ENGINE);
	}

	@AfterEach
	void stopEngine() {
		Example.stop(ENGINE, server);
	}

	static String failure(Executable call) {
		// Fails the test if the call returns normally or throws a different exception type.
		return assertThrows(TargetException.class, call).getMessage();
	}

	static String format(String pattern, Object... arguments) {
		// MessageFormat builds expected messages from the same bundle patterns; in those patterns
		// an apostrophe is a quote character, not literal text.
		return MessageFormat.format(pattern, arguments);
	}

	static String[] entities(Result[] results) {
		// Gives "container.entity" names, for example "default.in".
		return Arrays.stream(results).map(r -> r.containerName + "." + r.entityName).toArray(String[]::new);
	}

	static void await(Callable<Boolean> condition) throws Exception {
		// Up to 500 checks 10 ms apart, about five seconds. The final assertion makes a timeout
		// fail the test.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.call());
	}

	static int connections() throws TargetException {
		String listing = Engine.getConnections(ENGINE);
		// An empty listing counts as 0, because "".split("\n") returns one empty element.
		return listing.isEmpty() ? 0 : listing.split("\n").length;
	}

	private static long subscriptions(String stream) throws TargetException {
		// A subscription is a listing line ending in a space followed by "container.path".
		return Arrays.stream(Engine.getConnections(ENGINE).split("\n")).filter(line -> line.endsWith(" " + stream)).count();
	}

	/** Subscribes a new collector to the stream and waits until the subscription is in place. */
	static Collector dequeue(String container, String path, Engine.FORMAT format, String where) throws Exception {
		Collector collector = new Collector();
		// Counted beforehand, so that an earlier subscription to the same stream does not end the
		// wait; the loop below has no time limit.
		long before = subscriptions(container + "." + path);
		// "null" is the text for a null field and '"' is the quote character, matching the enqueue
		// helper.
		Engine.dequeue(ENGINE, container, path, format, "null", '"', where, collector);
		while (subscriptions(container + "." + path) == before) {
			Thread.sleep(5);
		}
		return collector;
	}

	static String enqueue(String container, String path, String csv) {
		return Engine.enqueue(ENGINE, container, path, Engine.FORMAT.csv, "null", '"', csv);
	}

	/** Keeps what a dequeue or a playback hands to its target. */
	static class Collector extends BaseTarget {
		final BlockingQueue<String> tuples = new LinkedBlockingQueue<>();
		final BlockingQueue<String> errors = new LinkedBlockingQueue<>();

		@Override
		public void dequeue(String engineName, String path, Date timestamp, String tuple) {
			tuples.add(engineName + " " + path + " " + tuple);
		}

		@Override
		public void error(String error) {
			errors.add(error);
		}

		static String next(BlockingQueue<String> queue) throws InterruptedException {
			// Waits up to five seconds; a timeout fails the test with "nothing arrived".
			String next = queue.poll(5, SECONDS);
			assertNotNull(next, "nothing arrived");
			return next;
		}
	}
}
