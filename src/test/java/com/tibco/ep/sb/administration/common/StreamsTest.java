/*
 * Checks how streams are displayed and found by path, how enqueue and dequeue meet through the
 * application's wiring of "in" to "out", and how failures are reported. enqueue failures come back
 * as returned messages. dequeue failures reach the Collector's error queue. Each test subscribes
 * before it enqueues, so no row can pass before the subscription exists. The connection listing
 * ties it together: it shows one line per subscription, which killConnection ends by id, or all at
 * once with an empty id.
 */
package com.tibco.ep.sb.administration.common;

import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.DEQUEUE_ERROR;
import static com.tibco.ep.sb.administration.common.AdministrationMessageBundles.INVALID_PATH_ERROR;
import static com.tibco.ep.sb.administration.common.EngineTestBase.Collector.next;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kabira.platform.ManagedObject;
import com.streambase.sb.EntityType;
import com.streambase.sb.containers.Container;

import org.junit.jupiter.api.Test;

class StreamsTest extends EngineTestBase {
	@Test
	void displayStreams() throws Exception {
		Result[] all = Engine.findTargets(ENGINE, "", EntityType.STREAM);
		// Declared streams come in order in, out, mid, followed by the sub-module's input.
		assertArrayEquals(new String[]{"default.in", "default.out", "default.mid", "default.sub.in"}, entities(all));
		StreamResult in = (StreamResult) all[0];
		StreamResult out = (StreamResult) all[1];
		assertEquals("(id int, name string, price double)", in.schema);
		assertEquals("input", in.streamType);
		// An input stream is enqueue-only and an output stream dequeue-only.
		assertTrue(in.enqueue && !in.dequeue);
		assertEquals("output", out.streamType);
		assertTrue(!out.enqueue && out.dequeue);
		assertEquals("intermediate", ((StreamResult) all[2]).streamType);
		assertEquals(0, in.nextTuple);
		assertNull(enqueue("default", "in", "1,a,1.0"));
		// nextTuple counts accepted rows: 0 before the enqueue, 1 after it.
		assertEquals(1, ((StreamResult) Engine.findTargets(ENGINE, "default.in", EntityType.INPUT_STREAMS)[0]).nextTuple);

		assertArrayEquals(new String[]{"default.sub.in"}, entities(Engine.findTargets(ENGINE, "default.sub", EntityType.STREAM)));
		// A path without a container name resolves like "default.sub".
		assertArrayEquals(new String[]{"default.sub.in"}, entities(Engine.findTargets(ENGINE, "sub", EntityType.STREAM)));
		assertArrayEquals(new String[]{"default.in", "default.sub.in"}, entities(Engine.findTargets(ENGINE, "", EntityType.INPUT_STREAMS)));
		assertArrayEquals(new String[]{"default.out"}, entities(Engine.findTargets(ENGINE, "", EntityType.OUTPUT_STREAMS)));
		assertEquals(format(INVALID_PATH_ERROR, "nothing"), failure(() -> Engine.findTargets(ENGINE, "nothing", EntityType.STREAM)));
	}

	@Test
	void enqueueAndDequeueMeetThroughTheWiring() throws Exception {
		Collector json = dequeue("default", "out", Engine.FORMAT.json, "");
		// The null text "NULL" and the quote '\'' are chosen per call: 'a,b' is one field and NULL
		// becomes a JSON null on the way out.
		assertNull(Engine.enqueue(ENGINE, "default", "in", Engine.FORMAT.csv, "NULL", '\'', "1,'a,b',NULL"));
		assertNull(Engine.enqueue(ENGINE, "default", "in", Engine.FORMAT.json, "null", '"', "{\"id\":2,\"name\":\"c\",\"price\":2.5}"));
		assertEquals("engine default.out {\"id\":1,\"name\":\"a,b\",\"price\":null}", next(json.tuples));
		assertEquals("engine default.out {\"id\":2,\"name\":\"c\",\"price\":2.5}", next(json.tuples));
	}

	@Test
	void enqueueReportsWhatItRefuses() throws Exception {
		// Refusals come back as returned messages, not as exceptions.
		assertTrue(enqueue("default", "in", "1,a").contains("expected 3 fields"));
		assertTrue(enqueue("default", "in", "x,a,1.0").contains("\"x\" is not a valid int"));
		assertTrue(Engine.enqueue(ENGINE, "default", "in", Engine.FORMAT.json, "null", '"', "{\"id\":").contains("invalid JSON"));
		assertTrue(enqueue("default", "nosuch", "1,a,1.0").contains("no stream default.nosuch"));
		Engine.modifyContainer(ENGINE, "default", Container.StreamStatus.DISABLED, Container.StreamStatus.ENABLED, false, "", "", false, false, false);
		assertEquals("enqueue is disabled on container default", enqueue("default", "in", "1,a,1.0"));
		// Enqueue is enabled again before the suspension, so only the suspension causes the next
		// refusal.
		Engine.modifyContainer(ENGINE, "default", Container.StreamStatus.ENABLED, Container.StreamStatus.ENABLED, false, "", "", false, false, false);
		Engine.suspendContainer(ENGINE, "default");
		assertEquals("container default is suspended", enqueue("default", "in", "1,a,1.0"));
	}

	@Test
	void dequeueDeliversWhatMeetsTheWhereInOrder() throws Exception {
		Collector csv = dequeue("default", "out", Engine.FORMAT.csv, "id > 1");
		// A 70 KiB field; the assertion message calls it bigger than the buffer.
		String big = "x".repeat(70 * 1024);
		for (String row : new String[]{"1,a,1.0", "2,\"b,c\",2.0", "3," + big + ",3.0", "4,null,4.0"}) {
			assertNull(enqueue("default", "in", row));
		}
		// Row 1 fails "id > 1"; the rows that pass arrive in the order they were enqueued.
		assertEquals("engine default.out 2,\"b,c\",2.0", next(csv.tuples));
		assertTrue(next(csv.tuples).equals("engine default.out 3," + big + ",3.0"), "the tuple bigger than the buffer");
		assertEquals("engine default.out 4,null,4.0", next(csv.tuples));

		// Deleting the Collector managed object ends its subscription. Rows no longer arrive, and
		// the listing empties on its own, hence the await.
		ManagedObject.delete(csv);
		assertNull(enqueue("default", "in", "5,e,5.0"));
		assertNull(csv.tuples.poll(200, MILLISECONDS));
		await(() -> Engine.getConnections(ENGINE).isEmpty());
	}

	@Test
	void dequeueReportsErrorsToTheTarget() throws Exception {
		Collector killed = dequeue("default", "out", Engine.FORMAT.csv, "");
		// An empty id kills every connection; the Collector receives DEQUEUE_ERROR with reason
		// "CLOSED".
		Engine.killConnection(ENGINE, "");
		assertEquals(format(DEQUEUE_ERROR, "default.out", ENGINE, "CLOSED"), next(killed.errors));

		Collector unknown = new Collector();
		// Calls Engine.dequeue directly, because the dequeue helper would wait for a subscription
		// that never appears.
		Engine.dequeue(ENGINE, "default", "nosuch", Engine.FORMAT.csv, "null", '"', "", unknown);
		assertEquals(format(DEQUEUE_ERROR, "default.nosuch", ENGINE, "no stream default.nosuch"), next(unknown.errors));
		Collector badWhere = new Collector();
		Engine.dequeue(ENGINE, "default", "out", Engine.FORMAT.csv, "null", '"', "id ~ 1", badWhere);
		assertTrue(next(badWhere.errors).contains("cannot parse where clause \"id ~ 1\""));
	}

	@Test
	void listAndKillConnections() throws Exception {
		dequeue("default", "out", Engine.FORMAT.csv, "");
		dequeue("default", "mid", Engine.FORMAT.csv, "");
		String[] listing = Engine.getConnections(ENGINE).split("\n");
		assertEquals(2, listing.length);
		assertTrue(listing[0].endsWith(" default.out") && listing[1].endsWith(" default.mid"));
		// The first space-separated token of a listing line is the connection's id.
		Engine.killConnection(ENGINE, listing[0].split(" ")[0]);
		assertEquals(listing[1], Engine.getConnections(ENGINE));
		Engine.killConnection(ENGINE, "");
		assertEquals(0, connections());
		// An unknown connection id throws TargetException.
		assertThrows(TargetException.class, () -> Engine.killConnection(ENGINE, "unknown"));
	}
}
