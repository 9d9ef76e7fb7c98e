/*
 * Covers JDBC data sources, recording of enqueued tuples to files, and playback of simulation
 * files into a container, each against a fresh engine. A simulation file has one tab-separated
 * line per stream: stream path, schema, and a CSV data file. The helpers write these files into
 * JUnit's per-test temporary directory and create Playback objects from the engine found by
 * Engine.findEngines. Playback runs on its own, so tests wait for its status with await and for
 * delivered tuples with Collector.next.
 */
package com.tibco.ep.sb.administration.common;

import static com.tibco.ep.sb.administration.common.EngineTestBase.Collector.next;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.kabira.platform.LockMode;
import com.streambase.sb.containers.Container.StreamStatus;
import com.streambase.sb.jdbc.DataSourceInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.List;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSourcesRecordPlaybackTest extends EngineTestBase {
	/**
	 * The application's schema in the text form Engine uses; simulation lines are built with it
	 * and recorded ones are compared against it.
	 */
	private static final String SCHEMA = "(id int, name string, price double)";

	@TempDir
	Path directory;

	/**
	 * Copies an Iterable into a List so that contains can be asserted on it.
	 */
	private static <T> List<T> list(Iterable<T> items) {
		return StreamSupport.stream(items.spliterator(), false).toList();
	}

	/**
	 * Writes the rows to data.csv and returns sim.sbfs, whose single line maps stream "in" to that
	 * file. The data file is named relative to the simulation file, as recorded simulation files
	 * are.
	 */
	private Path simulation(String rows) throws Exception {
		Files.writeString(directory.resolve("data.csv"), rows);
		return Files.writeString(directory.resolve("sim.sbfs"), "in\t" + SCHEMA + "\tdata.csv\n");
	}

	/**
	 * 0L is maxTime, as playbackValidation's messages show. A maxTuples of 0 plays every row:
	 * playbackRunsPausesAndStops gets all three.
	 */
	private Playback playback(Path simulation, long maxTuples, boolean asFastAsPossible, Collector target) throws TargetException {
		return Engine.findEngines(ENGINE)[0].createPlayback("default", simulation.toString(), directory.resolve("data.csv").toString(),
				0L, maxTuples, 1.0, asFastAsPossible, 100, false, target);
	}

	@Test
	void jdbcDataSources() throws Exception {
		// Going by the assertions below, the third flag is connection sharing and the fourth is
		// pooling: "db" shares but does not pool, "other" pools.
		DataSourceInfo db = new DataSourceInfo("db", "jdbc:h2:mem:db", true, false);
		server.getNode().getEnv().getTypecheckEnv().addDataSource(db);
		server.getNode().getEnv().getTypecheckEnv().addDataSource(new DataSourceInfo("other", "jdbc:h2:mem:other", false, true));
		// An empty name lists every data source in the order added; a name gives only that source.
		// An unknown name gives an empty array rather than the exception that getJdbcCount throws.
		assertArrayEquals(new String[]{"db", "other"}, Engine.getJdbcDataSource(ENGINE, ""));
		assertArrayEquals(new String[]{"db"}, Engine.getJdbcDataSource(ENGINE, "db"));
		assertArrayEquals(new String[0], Engine.getJdbcDataSource(ENGINE, "nope"));
		Connection first = db.getConnection();
		Connection second = db.getConnection();
		assertEquals(2, Engine.getJdbcCount(ENGINE, "db"));
		assertTrue(Engine.getJdbcDataSourceShareConnections(ENGINE, "db"));
		assertFalse(Engine.getJdbcDataSourcePoolConnections(ENGINE, "db"));
		assertTrue(Engine.getJdbcDataSourcePoolConnections(ENGINE, "other"));
		// Closing the data source closes both connections opened above and brings the count back
		// to 0.
		Engine.closeJdbcDataSource(ENGINE, "db");
		assertTrue(first.isClosed() && second.isClosed());
		assertEquals(0, Engine.getJdbcCount(ENGINE, "db"));
		assertEquals("no data source nope", failure(() -> Engine.getJdbcCount(ENGINE, "nope")));
		assertThrows(TargetException.class, () -> Engine.getJdbcDataSourceShareConnections(ENGINE, "nope"));
		assertThrows(TargetException.class, () -> Engine.closeJdbcDataSource(ENGINE, "nope"));
	}

	@Test
	void recordThenPlayBack() throws Exception {
		// The second container makes the recording cover the inputs of two containers.
		Engine.addContainer(ENGINE, "other", "app", "", StreamStatus.ENABLED, StreamStatus.ENABLED, false, "", "", false, "", "", false,
				false, false, "", "");
		// The recording is named "rec": it writes rec.sbfs plus one rec-<container>.<path>.csv per
		// input stream of every container, sub-module inputs included.
		Record record = Engine.record(ENGINE, "rec", directory.toString(), Record.getNextIdentifier());
		// The quoted field contains a comma, and the recording keeps it quoted.
		assertNull(enqueue("default", "in", "1,\"a,b\",1.0"));
		assertNull(enqueue("default", "sub.in", "2,null,2.0"));
		assertNull(enqueue("other", "in", "3,c,3.0"));
		String in = directory.resolve("rec-default.in.csv").toString();
		String otherIn = directory.resolve("rec-other.in.csv").toString();
		String subIn = directory.resolve("rec-default.sub.in.csv").toString();
		String otherSubIn = directory.resolve("rec-other.sub.in.csv").toString();
		// getStatus lists the .sbfs path and then each data file, each followed by a space,
		// grouped by stream path and then by container.
		assertEquals(directory.resolve("rec.sbfs") + " " + in + " " + otherIn + " " + subIn + " " + otherSubIn + " ", record.getStatus());
		assertSame(record, Record.getById(record.getIdentifier(), LockMode.NOLOCK));
		assertTrue(list(Record.getByEngine(ENGINE)).contains(record));
		// The files are read only after stop. rec-other.sub.in.csv received no rows but still has
		// its line in rec.sbfs.
		record.stop();
		assertEquals("1,\"a,b\",1.0\n", Files.readString(Path.of(in)));
		assertEquals("3,c,3.0\n", Files.readString(Path.of(otherIn)));
		assertEquals("2,null,2.0\n", Files.readString(Path.of(subIn)));
		assertEquals("in\t" + SCHEMA + "\trec-default.in.csv\nin\t" + SCHEMA + "\trec-other.in.csv\nsub.in\t" + SCHEMA
				+ "\trec-default.sub.in.csv\nsub.in\t" + SCHEMA + "\trec-other.sub.in.csv\n", Files.readString(directory.resolve("rec.sbfs")));

		Collector out = dequeue("default", "out", Engine.FORMAT.csv, "");
		Collector sub = dequeue("default", "sub.in", Engine.FORMAT.csv, "");
		// Played back into "default" only, yet the row recorded from other.in appears on
		// default.out. Each line's rows therefore go to that stream path in the named container.
		// No separate data file is given here.
		Playback playback = Engine.findEngines(ENGINE)[0].createPlayback("default", directory.resolve("rec.sbfs").toString(), "", 0L, 0L,
				1.0, true, 100, false, out);
		playback.playback();
		assertEquals("engine default.out 1,\"a,b\",1.0", next(out.tuples));
		assertEquals("engine default.out 3,c,3.0", next(out.tuples));
		assertEquals("engine default.sub.in 2,null,2.0", next(sub.tuples));
		assertThrows(TargetException.class, () -> Engine.record(ENGINE, "rec", directory.resolve("missing").toString(), Record.getNextIdentifier()));
		// The two remaining connections are the subscriptions of the out and sub collectors.
		assertEquals(2, connections());
	}

	@Test
	void playbackRunsPausesAndStops() throws Exception {
		Collector out = dequeue("default", "out", Engine.FORMAT.csv, "");
		Playback playback = playback(simulation("1,a,1.0\n2,b,2.0\n3,c,3.0\n"), 0, false, out);
		assertSame(playback, Playback.get(playback.getIdentifier()));
		assertTrue(list(Playback.getByEngine(ENGINE)).contains(playback));
		assertTrue(list(Playback.getByEngineAndContainer(ENGINE, "default")).contains(playback));
		assertEquals("READY", playback.getStatus());

		// At 2.0 tuples a second, the test expects no tuple in the first 100 ms and none during
		// the 700 ms pause, which at that rate would otherwise span more than one tuple.
		playback.setTupleRate(2.0);
		playback.playback();
		assertTrue(playback.getStartTime() > 0);
		Thread.sleep(100);
		playback.pause();
		assertEquals("PAUSED", playback.getStatus());
		Thread.sleep(700);
		assertEquals(0, playback.getTuplesProcessed());
		assertEquals(2.0, playback.getTupleRate());
		// After the rate change and resume, the test expects all three rows, each within
		// Collector.next's five-second wait.
		playback.setTupleRate(-1.0);
		playback.resume();
		for (String row : new String[]{"1,a,1.0", "2,b,2.0", "3,c,3.0"}) {
			assertEquals("engine default.out " + row, next(out.tuples));
		}
		await(() -> playback.getStatus().equals("FINISHED"));
		assertEquals(3, playback.getTuplesProcessed());
		// The playback deletes both files the test wrote, the simulation file and its data file.
		playback.stop();
		assertFalse(Files.exists(directory.resolve("sim.sbfs")) || Files.exists(directory.resolve("data.csv")));
	}

	@Test
	void playbackStopsAtMaxTuples() throws Exception {
		// maxTuples of 2 stops after two of the three rows, still with status FINISHED.
		Playback playback = playback(simulation("1,a,1.0\n2,b,2.0\n3,c,3.0\n"), 2, true, new Collector());
		playback.playback();
		await(() -> playback.getStatus().equals("FINISHED"));
		assertEquals(2, playback.getTuplesProcessed());
	}

	@Test
	void playbackRowErrorReachesTheTargetAndStops() throws Exception {
		Collector target = new Collector();
		// The second row's id is not an int. Row 1 is processed, the parse error goes to the
		// target's error method, and the playback ends STOPPED rather than FINISHED.
		Playback playback = playback(simulation("1,a,1.0\nx,b,2.0\n"), 0, true, target);
		playback.playback();
		assertEquals("\"x\" is not a valid int", next(target.errors));
		// Waits for the simulation file to be deleted before checking the status, because the
		// playback ends on its own after reporting the error.
		await(() -> !Files.exists(directory.resolve("sim.sbfs")));
		assertEquals("STOPPED", playback.getStatus());
		assertEquals(1, playback.getTuplesProcessed());
	}

	@Test
	void playbackValidation() throws Exception {
		Path simulation = simulation("1,a,1.0\n");
		Collector target = new Collector();
		// A negative maxTime and a null multiplier are refused when the playback is created.
		assertEquals("maxTime must not be negative: -1", failure(() -> Engine.findEngines(ENGINE)[0].createPlayback("default",
				simulation.toString(), "", -1L, 0L, 1.0, true, 100, false, target)));
		assertEquals("multiplier is not set", failure(() -> Engine.findEngines(ENGINE)[0].createPlayback("default",
				simulation.toString(), "", 0L, 0L, null, true, 100, false, target)));
		assertTrue(failure(() -> playback(directory.resolve("missing.sbfs"), 0, true, target)).startsWith("cannot read simulation file"));
		Files.writeString(simulation, "garbage\n");
		assertTrue(failure(() -> playback(simulation, 0, true, target)).startsWith("simulation file " + simulation + " does not parse"));
		Files.writeString(simulation, "nosuch\t" + SCHEMA + "\tdata.csv\n");
		// The stream path in the file is resolved in the playback's container, hence
		// "default.nosuch".
		assertEquals("no stream default.nosuch", failure(() -> playback(simulation, 0, true, target)));
	}
}
