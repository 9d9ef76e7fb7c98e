// Stand-in for the engine runtime: plays a simulation file back into a container's streams. The file
// has one tab-separated line a stream: the stream's path in the container, its schema and its CSV data
// file (relative to the simulation file). Rows are enqueued on the runner's own thread.
package com.streambase.sb.feedsim.runner;

import com.streambase.sb.CaptureTransformStrategy;
import com.streambase.sb.StreamBaseException;
import com.streambase.sb.runtime.StreamInfo;
import com.streambase.sb.sbd.StreamBaseServer;
import com.streambase.sb.util.CSV;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.management.Notification;

/**
 * Plays a simulation back into a container.
 */
public class FeedSimRunnerPlayBack extends AbstractFeedSimRunner {
	private final StreamBaseServer server;
	private final String containerName;
	private final List<StreamInfo> streams = new ArrayList<>();
	private final List<Path> dataFiles = new ArrayList<>();
	private String simulationURI;
	private Long maxTime;
	private Long maxTuples;
	private Double speedupFactor;
	private Boolean asFastAsPossible;
	private Integer tupleBufferSize;
	private Boolean fillTupleBuffer;
	private volatile double tupleRate = -1;
	private volatile FeedSimStatus status;
	private volatile long tuplesProcessed;
	private volatile long startTime;
	private boolean paused;
	private boolean stopped;
	private Thread thread;
	private long sequence;

	/** A runner for the container of the server. */
	public FeedSimRunnerPlayBack(StreamBaseServer server, String containerName) {
		this.server = server;
		this.containerName = containerName;
	}

	/** Makes the runner ready to play. */
	public void initSimulation() {
		status = new FeedSimStatus(FeedSimulationStatus.READY, null);
	}

	/** Sets the simulation file, as a file: URI. */
	public void setSimulationURIString(String uri) {
		simulationURI = uri;
	}

	/** Sets the seconds after which playing stops, 0 for no limit. */
	public void setMaxTime(Long maxTime) {
		this.maxTime = maxTime;
	}

	/** Sets the number of tuples after which playing stops, 0 for no limit. */
	public void setMaxTuples(Long maxTuples) {
		this.maxTuples = maxTuples;
	}

	/** Sets the factor that scales the tuple rate. */
	public void setSpeedupFactor(Double speedupFactor) {
		this.speedupFactor = speedupFactor;
	}

	/** Sets whether to ignore the tuple rate. */
	public void setRunAsFastAsPossible(Boolean asFastAsPossible) {
		this.asFastAsPossible = asFastAsPossible;
	}

	/** Sets the size of the read-ahead buffer; the stand-in reads rows as it plays them. */
	public void setParentTupleBufferSize(Integer tupleBufferSize) {
		this.tupleBufferSize = tupleBufferSize;
	}

	/** Sets whether to fill the read-ahead buffer before playing; the stand-in reads rows as it plays them. */
	public void setParentFillTupleBuffer(Boolean fillTupleBuffer) {
		this.fillTupleBuffer = fillTupleBuffer;
	}

	/**
	 * Checks the settings and the simulation file, and finds its streams in the container; the reason
	 * it cannot play, or empty when it can.
	 */
	public Optional<String> getValidateSimulationResultAsString() {
		Map<String, Object> settings = new LinkedHashMap<>();
		settings.put("maxTime", maxTime);
		settings.put("maxTuples", maxTuples);
		settings.put("multiplier", speedupFactor);
		settings.put("asFastAsPossible", asFastAsPossible);
		settings.put("tupleBufferSize", tupleBufferSize);
		settings.put("prefillTupleBuffer", fillTupleBuffer);
		for (Map.Entry<String, Object> setting : settings.entrySet()) {
			if (setting.getValue() == null) {
				return Optional.of(setting.getKey() + " is not set");
			}
			if (setting.getValue() instanceof Number number && number.doubleValue() < 0) {
				return Optional.of(setting.getKey() + " must not be negative: " + number);
			}
		}
		Path file = Path.of(URI.create(simulationURI));
		try {
			for (String line : Files.readAllLines(file)) {
				String[] parts = line.split("\t");
				if (line.isBlank()) {
					continue;
				}
				if (parts.length != 3) {
					return Optional.of("simulation file " + file + " does not parse: " + line);
				}
				StreamInfo stream = server.getNode().getStreamInfo(new com.streambase.sb.util.Path(containerName + "." + parts[0]),
						CaptureTransformStrategy.FLATTEN);
				if (!stream.getSchema().toHumanString().equals(parts[1])) {
					return Optional.of("stream " + parts[0] + " has schema " + stream.getSchema().toHumanString() + ", not " + parts[1]);
				}
				streams.add(stream);
				dataFiles.add(file.resolveSibling(parts[2]));
			}
		} catch (IOException e) {
			return Optional.of("cannot read simulation file " + file + ": " + e);
		} catch (StreamBaseException e) {
			return Optional.of(e.getMessage());
		}
		return Optional.empty();
	}

	/** Starts playing on the runner's own thread. */
	public synchronized void startSimulation() {
		startTime = System.currentTimeMillis();
		status = new FeedSimStatus(FeedSimulationStatus.RUNNING, null);
		thread = new Thread(this::play, "playback " + containerName);
		thread.start();
	}

	private void play() {
		try {
			for (int i = 0; i < streams.size(); i++) {
				try (BufferedReader rows = Files.newBufferedReader(dataFiles.get(i))) {
					String row;
					while ((row = rows.readLine()) != null && waitForNext()) {
						String[] fields = CSV.readCSVLine(row, '"', ',');
						streams.get(i).getEnqueuer().enqueue(streams.get(i).getSchema().createTuple(fields, 0, fields.length, "null"));
						tuplesProcessed++;
					}
				} catch (IOException e) {
					throw new StreamBaseException("cannot read data file " + dataFiles.get(i) + ": " + e, e);
				}
			}
			finish(new FeedSimStatus(FeedSimulationStatus.FINISHED, null));
		} catch (StreamBaseException e) {
			FeedSimStatus error = new FeedSimStatus(FeedSimulationStatus.ERROR, e.getMessage());
			if (finish(error)) {
				sendNotification(new Notification("feedsim.status", error, sequence++, e.getMessage()));
			}
		} catch (InterruptedException e) {
			finish(new FeedSimStatus(FeedSimulationStatus.STOPPED, null));
		}
	}

	private synchronized boolean finish(FeedSimStatus end) {
		if (!stopped) {
			status = end;
		}
		return !stopped;
	}

	/** Holds while paused and throttles to the tuple rate; false once the playing should stop. */
	private synchronized boolean waitForNext() throws InterruptedException {
		if (!asFastAsPossible && tupleRate > 0 && speedupFactor > 0) {
			wait(Math.max(1, (long) (1000 / (tupleRate * speedupFactor))));
		}
		while (paused && !stopped) {
			wait();
		}
		long elapsed = System.currentTimeMillis() - startTime;
		return !stopped && (maxTuples == 0 || tuplesProcessed < maxTuples) && (maxTime == 0 || elapsed < maxTime * 1000);
	}

	/** Stops playing. */
	public void stopSimulation() {
		Thread player;
		synchronized (this) {
			stopped = true;
			status = new FeedSimStatus(FeedSimulationStatus.STOPPED, null);
			notifyAll();
			player = thread;
		}
		if (player != null && player != Thread.currentThread()) {
			try {
				player.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Holds the playing. */
	public synchronized void pauseSimulation() {
		paused = true;
		status = new FeedSimStatus(FeedSimulationStatus.PAUSED, null);
	}

	/** Goes on playing. */
	public synchronized void resumeSimulation() {
		paused = false;
		status = new FeedSimStatus(FeedSimulationStatus.RUNNING, null);
		notifyAll();
	}

	/** The status. */
	public FeedSimStatus getFeedSimulationStatus() {
		return status;
	}

	/** The number of tuples enqueued. */
	public long getTuplesProcessed() {
		return tuplesProcessed;
	}

	/** The tuples a second that playing is throttled to, -1 for none. */
	public Double getTupleRate() {
		return tupleRate;
	}

	/** Throttles playing to the tuples a second, -1 for none. */
	public synchronized void setTupleRate(Double tupleRate) {
		this.tupleRate = tupleRate;
		notifyAll();
	}

	/** When playing started, in milliseconds since the epoch. */
	public long getStartTime() {
		return startTime;
	}
}
