// Stand-in for the engine runtime: records the tuples of subscribed streams, one CSV data file a stream,
// and a simulation file that names each stream by its path in its container, with its schema and data
// file, one tab-separated line a stream, in the form FeedSimRunnerPlayBack plays back.
package com.streambase.sb.record.runner;

import com.streambase.sb.Schema;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.TupleCSVCharWriter;
import com.streambase.sb.sbd.DequeueHandle;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A recording into a directory.
 */
public class RecordTargetRunner implements RecordStatusNotifier {
	private final String name;
	private final Path directory;
	private final Charset charset;
	private final Map<String, Writer> writers = new LinkedHashMap<>();
	private final List<String> dataPaths = new ArrayList<>();
	private String sbRecordFilePath;
	private DequeueHandle handle;
	private Thread thread;
	private volatile boolean running;

	/** A recording of the name into the directory, its files in the charset (null for UTF-8). */
	public RecordTargetRunner(String name, String directory, Charset charset) {
		this.name = name;
		this.directory = Path.of(directory);
		this.charset = charset == null ? StandardCharsets.UTF_8 : charset;
	}

	/** Marks the recording as running, so that stop ends it. */
	public void setRunning(boolean running) {
		this.running = running;
	}

	/** Creates the simulation file and an empty data file for each stream, keyed container.path; fails when the directory cannot be written. */
	public void writeSBFSFile(Map<String, Schema> streams) throws StreamBaseException {
		try {
			StringBuilder simulation = new StringBuilder();
			for (Map.Entry<String, Schema> stream : streams.entrySet()) {
				Path data = directory.resolve(name + "-" + stream.getKey() + ".csv");
				writers.put(stream.getKey(), Files.newBufferedWriter(data, charset));
				dataPaths.add(data.toString());
				simulation.append(new com.streambase.sb.util.Path(stream.getKey()).getAllButFirstComponent()).append('\t').append(stream.getValue().toHumanString()).append('\t')
						.append(data.getFileName()).append('\n');
			}
			Path file = directory.resolve(name + ".sbfs");
			Files.writeString(file, simulation, charset);
			sbRecordFilePath = file.toString();
		} catch (IOException e) {
			throw new StreamBaseException("cannot write recording " + name + " in " + directory + ": " + e, e);
		}
	}

	/** Sets the handle whose subscriptions are recorded. */
	public void setDequeueHandle(DequeueHandle handle) {
		this.handle = handle;
	}

	/** Starts writing each tuple as a CSV line to its stream's data file. */
	public void record() {
		thread = new Thread(() -> {
			try {
				DequeueHandle.Entry entry;
				while ((entry = handle.next()) != null) {
					try (TupleCSVCharWriter line = new TupleCSVCharWriter(1024, ',', '"', false, "null", "\n", false)) {
						line.write(entry.tuple());
						writers.get(entry.stream().toString()).write(line.toString());
					}
				}
			} catch (IOException | InterruptedException e) {
				// the recording ends here; its files keep what was written
			}
		}, "record " + name);
		thread.start();
	}

	/** The data files. */
	public List<String> getDataPaths() {
		return dataPaths;
	}

	/** The simulation file. */
	public String getSbRecordFilePath() {
		return sbRecordFilePath;
	}

	/** Ends the subscriptions, writes what they queued and closes the files. */
	@Override
	public synchronized void stop() {
		if (!running) {
			return;
		}
		running = false;
		handle.close();
		try {
			thread.join();
			for (Writer writer : writers.values()) {
				writer.close();
			}
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("cannot complete recording " + name, e);
		}
	}
}
