package com.tibco.ep.sb.administration.common;

import com.kabira.internal.Pinned;
import com.kabira.platform.KeyFieldValueList;
import com.kabira.platform.KeyManager;
import com.kabira.platform.KeyQuery;
import com.kabira.platform.LockMode;
import com.kabira.platform.Transaction;
import com.kabira.platform.annotation.ByReference;
import com.kabira.platform.annotation.Key;
import com.kabira.platform.annotation.KeyField;
import com.kabira.platform.annotation.KeyList;
import com.kabira.platform.annotation.Managed;
import com.streambase.sb.feedsim.runner.AbstractFeedSimRunner;
import com.streambase.sb.feedsim.runner.FeedSimRunnerPlayBack;
import com.streambase.sb.feedsim.runner.FeedSimStatus;
import com.streambase.sb.sbd.StreamBaseServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Playback class.
 *
 */

@KeyList(keys = { @Key(name = Playback.KEY_BY_IDENTIFIER, fields = Playback.FIELD_IDENTIFIER),
	@Key(name = Playback.KEY_BY_ENGINE_NAME, fields = { Playback.FIELD_ENGINE_NAME }, unique = false),
	@Key(name = Playback.KEY_BY_ENGINE_AND_CONTAINER_NAME, fields = { Playback.FIELD_ENGINE_NAME,
		Playback.FIELD_CONTAINER_NAME }, unique = false) })
@Managed
public final class Playback
{
	// One managed feed simulation playback. It is found by unique identifier, by engine name, or
	// by engine and container together; the last two keys are non-unique.
	private static final Logger LOGGER = LoggerFactory.getLogger(Playback.class);
	// The counter is per JVM and starts at the process id shifted into the high bits, so the
	// engines of one node, each in its own JVM, get distinct identifiers.
	private static final AtomicLong nextId = new AtomicLong(ProcessHandle.current().pid() << 32);

	// Assigned only after validation passes in create. The notification listener reports errors
	// through it.
	private BaseTarget adminTarget;

	static final String KEY_BY_IDENTIFIER = "ById";
	static final String FIELD_IDENTIFIER = "identifier";

	static final String KEY_BY_ENGINE_NAME = "ByEngineName";
	static final String FIELD_ENGINE_NAME = "engineName";

	static final String KEY_BY_ENGINE_AND_CONTAINER_NAME = "ByEngineAndContainerName";
	static final String FIELD_CONTAINER_NAME = "containerName";

	private final long identifier;
	private final String engineName;
	private final String containerName;

	private String simulationFile;
	private String csvFile;

	@ByReference
	private FeedSimRunnerPlayBack feedSimRunnerPlayBack;

	// All three fields are key fields and are fixed when the object is created; the key queries
	// match on these field names.
	Playback(@KeyField(fieldName = FIELD_IDENTIFIER) long identifier,
		@KeyField(fieldName = FIELD_ENGINE_NAME) String engineName,
		@KeyField(fieldName = FIELD_CONTAINER_NAME) String containerName)
	{
		this.identifier = identifier;
		this.engineName = engineName;
		this.containerName = containerName;
	}

	/**
	 * Create a playback instance.
	 * 
	 * @param sbServer
	 *               StreamBase server
	 * @param engineName
	 *               engine name
	 * @param containerName
	 *               container name
	 * @param simulationFile
	 *               simulation file
	 * @param csvFile
	 *               csv file
	 * @param maxTime
	 *               maximum playback time
	 * @param maxTuples
	 *               maximum tuples played back
	 * @param multiplier
	 *               speedup factor
	 * @param asFastAsPossible
	 *               playback as fast as possible
	 * @param tupleBufferSize
	 *               tuple buffer size
	 * @param prefillTupleBuffer
	 *               prefill the tuple buffer
	 * @param target
	 *               the admin target
	 * @return playback instance
	 */
	static Playback create(StreamBaseServer sbServer, String engineName, String containerName, String simulationFile,
		String csvFile, Long maxTime, Long maxTuples, Double multiplier, Boolean asFastAsPossible,
		Integer tupleBufferSize, Boolean prefillTupleBuffer, BaseTarget target) throws TargetException
	{
		KeyManager<Playback> keyManager = new KeyManager<>();
		KeyQuery<Playback> keyQuery = keyManager.createKeyQuery(Playback.class, KEY_BY_IDENTIFIER);
		KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		// getAndIncrement returns the current value and then advances, so concurrent calls to
		// create get distinct identifiers.
		keyFieldValueList.add(FIELD_IDENTIFIER, nextId.getAndIncrement());
		KeyFieldValueList additionalKeyFieldValueList = new KeyFieldValueList();
		additionalKeyFieldValueList.add(FIELD_ENGINE_NAME, engineName);
		additionalKeyFieldValueList.add(FIELD_CONTAINER_NAME, containerName);
		keyQuery.defineQuery(keyFieldValueList);
		// Engine and container names are applied only if no object with this identifier exists
		// yet. Because the identifier is fresh, this normally creates a new object.
		Playback playback = keyQuery.getOrCreateSingleResult(LockMode.NOLOCK, additionalKeyFieldValueList);
		playback.csvFile = csvFile;
		playback.simulationFile = simulationFile;
		playback.feedSimRunnerPlayBack = new FeedSimRunnerPlayBack(sbServer, containerName);
		// The listener is registered before any runner setup call, so every notification raised
		// from this point on reaches it.
		NotificationListener listener = new PlayBackNotificationListener(playback);
		playback.feedSimRunnerPlayBack.addNotificationListener(listener, null, null);
		playback.feedSimRunnerPlayBack.initSimulation();
		// The runner takes a URI string. For example, "/tmp/a.sbfs" becomes "file:/tmp/a.sbfs".
		playback.feedSimRunnerPlayBack.setSimulationURIString(new File(simulationFile).toURI().toString());
		playback.feedSimRunnerPlayBack.setMaxTime(maxTime);
		playback.feedSimRunnerPlayBack.setMaxTuples(maxTuples);
		playback.feedSimRunnerPlayBack.setSpeedupFactor(multiplier);
		playback.feedSimRunnerPlayBack.setRunAsFastAsPossible(asFastAsPossible);
		playback.feedSimRunnerPlayBack.setParentTupleBufferSize(tupleBufferSize);
		playback.feedSimRunnerPlayBack.setParentFillTupleBuffer(prefillTupleBuffer);
		// An empty result means the settings passed validation. Any message is thrown as the
		// failure text before adminTarget is assigned.
		Optional<String> validationResult = playback.feedSimRunnerPlayBack.getValidateSimulationResultAsString();
		if (validationResult.isPresent()) {
			throw new TargetException(validationResult.get());
		}

		playback.adminTarget = target;
		return playback;
	}

	/**
	 * Get playback instance.
	 * 
	 * @param identifier
	 *                playback instance identifier
	 * @return single playback instance
	 */
	public static Playback get(long identifier)
	{
		KeyManager<Playback> keyManager = new KeyManager<>();
		KeyQuery<Playback> keyQuery = keyManager.createKeyQuery(Playback.class, KEY_BY_IDENTIFIER);
		KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		keyFieldValueList.add(FIELD_IDENTIFIER, identifier);
		keyQuery.defineQuery(keyFieldValueList);
		// Takes a read lock on the instance it finds.
		return keyQuery.getSingleResult(LockMode.READLOCK);
	}

	/**
	 * Get playback instances by a given engine.
	 * 
	 * @param engineName
	 *                engine name
	 * @return iterable collection of playback instances for the given engine
	 */
	public static Iterable<Playback> getByEngine(String engineName)
	{
		KeyManager<Playback> keyManager = new KeyManager<>();
		KeyQuery<Playback> keyQuery = keyManager.createKeyQuery(Playback.class, KEY_BY_ENGINE_NAME);
		KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		keyFieldValueList.add(FIELD_ENGINE_NAME, engineName);
		keyQuery.defineQuery(keyFieldValueList);
		// The key is non-unique, so any number of playbacks can share an engine name. Each result
		// is read-locked.
		return keyQuery.getResults(LockMode.READLOCK);
	}

	/**
	 * Get playback instances by a given engine and container.
	 * 
	 * @param engineName
	 *                   engine name
	 * @param containerName
	 *                   container name
	 * @return iterable collection of playback instances for the given engine and
	 *         container
	 */
	public static Iterable<Playback> getByEngineAndContainer(String engineName, String containerName)
	{
		KeyManager<Playback> keyManager = new KeyManager<>();
		// Both names must match. Several playbacks can share the same engine and container.
		KeyQuery<Playback> keyQuery = keyManager.createKeyQuery(Playback.class, KEY_BY_ENGINE_AND_CONTAINER_NAME);
		KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		keyFieldValueList.add(FIELD_ENGINE_NAME, engineName);
		keyFieldValueList.add(FIELD_CONTAINER_NAME, containerName);
		keyQuery.defineQuery(keyFieldValueList);
		return keyQuery.getResults(LockMode.READLOCK);
	}

	/**
	 * Get the identifier.
	 * 
	 * @return identifier
	 */
	public long getIdentifier()
	{
		return identifier;
	}

	/**
	 * Start playback.
	 */
	@Pinned
	public void playback()
	{
		LOGGER.debug("Starting playback identifier " + identifier);
		feedSimRunnerPlayBack.startSimulation();
	}

	/**
	 * Stop playback.
	 */
	@Pinned
	public void stop()
	{
		LOGGER.debug("Stopping playback identifier " + identifier);
		feedSimRunnerPlayBack.stopSimulation();
		// The runner is stopped first, then the simulation file and the CSV file are deleted.
		try
		{
			if (simulationFile != null)
			{
				Files.deleteIfExists(new File(simulationFile).toPath());
			}
			// This is reached only if the delete above did not throw. An IOException skips every
			// later step and is logged, and stop still returns normally.
			simulationFile = null;
			// An empty path is treated like null: nothing is deleted, and the field keeps its
			// value.
			if ((csvFile != null) && (!csvFile.isEmpty()))
			{
				Files.deleteIfExists(new File(csvFile).toPath());
				csvFile = null;
			}
		}
		catch (IOException e)
		{
			LOGGER.warn("Cannot delete the files of playback identifier " + identifier, e);
		}

	}

	/**
	 * Pause playback.
	 */
	@Pinned
	public void pause()
	{
		LOGGER.debug("Pausing playback identifier " + identifier);
		feedSimRunnerPlayBack.pauseSimulation();
	}

	/**
	 * Resume playback.
	 */
	@Pinned
	public void resume()
	{
		LOGGER.debug("Resuming playback identifier " + identifier);
		feedSimRunnerPlayBack.resumeSimulation();
	}

	/**
	 * Get status of playback instance.
	 * 
	 * @return status information
	 */
	@Pinned
	public String getStatus()
	{
		LOGGER.debug("Display playback identifier " + identifier);
		return feedSimRunnerPlayBack.getFeedSimulationStatus().getStatusString();
	}

	/**
	 * Get tuples processed.
	 * 
	 * @return tuples processed
	 */
	@Pinned
	public long getTuplesProcessed()
	{
		LOGGER.debug("Get tuples processed playback identifier " + identifier);
		return feedSimRunnerPlayBack.getTuplesProcessed();
	}

	/**
	 * Get tuple rate.
	 * 
	 * @return tuple rate
	 */
	@Pinned
	public Double getTupleRate()
	{
		LOGGER.debug("Get tuple rate playback identifier " + identifier);
		return feedSimRunnerPlayBack.getTupleRate();
	}

	/**
	 * Set tuple rate.
	 * 
	 * @param tupleRate
	 *               number of tuples per second to throttle the playback to, or
	 *               -1 to disable throttling.
	 */
	@Pinned
	public void setTupleRate(Double tupleRate)
	{
		LOGGER.debug("Set tuple rate playback identifier " + identifier);
		feedSimRunnerPlayBack.setTupleRate(tupleRate);
	}

	/**
	 * Set playback to run as fast as possible.
	 * 
	 * @param asFastAsPossible
	 *               True for as fast as possible otherwise false.
	 */
	@Pinned
	public void setAsFastAsPossible(Boolean asFastAsPossible)
	{
		LOGGER.debug("Set playback identifier {} asFastAsPossible ", identifier);
		feedSimRunnerPlayBack.setRunAsFastAsPossible(asFastAsPossible);
	}

	/**
	 * Get start time.
	 * 
	 * @return start time
	 */
	@Pinned
	public long getStartTime()
	{
		return feedSimRunnerPlayBack.getStartTime();
	}

	/**
	 * Get the container name.
	 * 
	 * @return container name
	 */
	public String getContainerName()
	{
		return containerName;
	}

	/**
	 * Playback progress notification class.
	 * 
	 */
	private final static class PlayBackNotificationListener implements NotificationListener
	{
		/**
		 * Holds the playback so that a status notification can report an error and stop it.
		 */
		private final Playback playback;

		public PlayBackNotificationListener(Playback playback)
		{
			this.playback = playback;
		}

		@Override
		public void handleNotification(Notification notification, Object handback)
		{
			// Only FeedSimStatus sources are handled. Other notifications are ignored, and the
			// listener stays registered.
			if (notification.getSource() instanceof FeedSimStatus)
			{
				final FeedSimStatus fsStatus = (FeedSimStatus) notification.getSource();
				//Handle the status inside a transaction, starting one if none is active.
				if (!Transaction.isActive())
				{
					new Transaction("remove notification listener")
					{
						@Override
						protected void run()
						{
							// An ERROR status is passed to the admin target, then playback stops,
							// which also deletes its files.
							if (fsStatus.getCode() == AbstractFeedSimRunner.FeedSimulationStatus.ERROR.getStatusCode())
							{
								playback.adminTarget.error(fsStatus.getMessage());
								playback.stop();
							}
							// Any handled status, error or not, unregisters the listener. Only the
							// first FeedSimStatus notification is acted on.
							removeMyself();
						}
					}.execute();
				}
				else
				{
					// Same handling as the branch above, but run in the caller's active
					// transaction.
					if (fsStatus.getCode() == AbstractFeedSimRunner.FeedSimulationStatus.ERROR.getStatusCode())
					{
						playback.adminTarget.error(fsStatus.getMessage());
						playback.stop();
					}
					removeMyself();
				}
			}
		}

		private void removeMyself()
		{
			try
			{
				playback.feedSimRunnerPlayBack.removeNotificationListener(this);
			}
			catch (ListenerNotFoundException e)
			{
				// The listener is added in create and removed only here, so a missing listener is
				// treated as a broken invariant.
				throw new IllegalStateException("should not reach here", e);
			}
		}
	}

}
