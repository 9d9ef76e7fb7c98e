package com.tibco.ep.sb.administration.common;

import com.kabira.internal.Pinned;
import com.kabira.platform.KeyFieldValueList;
import com.kabira.platform.KeyManager;
import com.kabira.platform.KeyQuery;
import com.kabira.platform.LockMode;
import com.kabira.platform.annotation.ByReference;
import com.kabira.platform.annotation.Key;
import com.kabira.platform.annotation.KeyField;
import com.kabira.platform.annotation.KeyList;
import com.kabira.platform.annotation.Managed;
import com.streambase.sb.record.runner.RecordStatusNotifier;
import com.streambase.sb.record.runner.RecordTargetRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Managed
@KeyList(keys = { @Key(name = Record.KEY_NAME_BY_ID, fields = Record.KEY_FIELD_IDENTIFIER),
	@Key(name = Record.KEY_NAME_BY_ENGINE_NAME, unique = false, fields = Record.KEY_FIELD_ENGINE_NAME) })
public final class Record
{

	// A managed record of one stream recording. It is found by unique identifier, or by engine
	// name, which is non-unique.
	private static final Logger LOGGER = LoggerFactory.getLogger(Record.class);
	// create takes the identifier as an argument. Callers get one from getNextIdentifier and pass
	// it in. The process id in the high bits keeps the engines of one node, each in its own JVM,
	// apart.
	private static final AtomicLong nextId = new AtomicLong(ProcessHandle.current().pid() << 32);

	static final String KEY_NAME_BY_ID = "ById";
	static final String KEY_NAME_BY_ENGINE_NAME = "ByEngineName";

	static final String KEY_FIELD_IDENTIFIER = "identifier";
	static final String KEY_FIELD_ENGINE_NAME = "engineName";

	private final long identifier;
	private final String engineName;
	private String[] csvFilePaths;
	private String sbRecordFilePath;

	@ByReference
	private RecordStatusNotifier notifier;

	Record(@KeyField(fieldName = KEY_FIELD_IDENTIFIER) long identifier,
		@KeyField(fieldName = KEY_FIELD_ENGINE_NAME) String engineName)
	{
		this.identifier = identifier;
		this.engineName = engineName;
	}

	/**
	 * Create a recording instance.
	 * 
	 * @param identifier
	 *                unique identifier
	 * @param engineName
	 *                engine name
	 * @param notifier
	 *                notifies on the status of the adapter based on stream
	 *                recording
	 * @return recording instance
	 */
	public static Record create(long identifier, String engineName, RecordTargetRunner notifier)
	{
		KeyManager<Record> keyManager = new KeyManager<>();
		KeyQuery<Record> keyQuery = keyManager.createKeyQuery(Record.class, Record.KEY_NAME_BY_ID);
		KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		keyFieldValueList.add(Record.KEY_FIELD_IDENTIFIER, identifier);
		keyQuery.defineQuery(keyFieldValueList);
		KeyFieldValueList addlKeyFieldValueList = new KeyFieldValueList();
		addlKeyFieldValueList.add(Record.KEY_FIELD_ENGINE_NAME, engineName);
		// If the identifier already exists, that record is returned and the engine name is not
		// applied. The notifier and paths below are overwritten in either case.
		final Record newRecord = keyQuery.getOrCreateSingleResult(LockMode.NOLOCK, addlKeyFieldValueList);
		newRecord.notifier = notifier;
		// The paths are copied into a new array here. Later changes to the runner's list are not
		// reflected in this record.
		newRecord.csvFilePaths = notifier.getDataPaths().toArray(new String[0]);
		newRecord.sbRecordFilePath = notifier.getSbRecordFilePath();
		return newRecord;
	}

	/**
	 * Get a recording instance.
	 * 
	 * @param identifier
	 *                unique identifier
	 * @param lockMode
	 *                lock mode
	 * @return recording instance, if the identifier exists
	 */
	public static Record getById(long identifier, LockMode lockMode)
	{
		KeyManager<Record> keyManager = new KeyManager<>();
		KeyQuery<Record> keyQuery = keyManager.createKeyQuery(Record.class, Record.KEY_NAME_BY_ID);
		KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		keyFieldValueList.add(Record.KEY_FIELD_IDENTIFIER, identifier);
		keyQuery.defineQuery(keyFieldValueList);
		// The caller chooses the lock mode, whereas Playback.get always takes a read lock.
		return keyQuery.getSingleResult(lockMode);
	}

	/**
	 * Get recordings for a given engine.
	 * 
	 * @param engineName
	 *                engine name
	 * @return iterable collection of recordings for the given engine
	 */
	public static Iterable<Record> getByEngine(String engineName)
	{
		KeyManager<Record> keyManager = new KeyManager<>();
		KeyQuery<Record> keyQuery = keyManager.createKeyQuery(Record.class, Record.KEY_NAME_BY_ENGINE_NAME);
		KeyFieldValueList keyFieldValueList = new KeyFieldValueList();
		keyFieldValueList.add(Record.KEY_FIELD_ENGINE_NAME, engineName);
		keyQuery.defineQuery(keyFieldValueList);
		// Results are returned without taking locks.
		return keyQuery.getResults(LockMode.NOLOCK);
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
	 * Get the engine name.
	 * 
	 * @return engine name
	 */
	public String getEngineName()
	{
		return engineName;
	}

	/**
	 * Get recording status.
	 * 
	 * @return recording status
	 */
	@Pinned
	public String getStatus()
	{
		LOGGER.debug("get record status by identifier " + identifier);
		// The record file comes first, then each CSV path, each followed by a space. For example,
		// r.sbrec with a.csv and b.csv gives "r.sbrec a.csv b.csv ".
		StringBuilder status = new StringBuilder(sbRecordFilePath + " ");
		for (String filePath : csvFilePaths)
		{
			status.append(filePath).append(" ");
		}
		return status.toString();
	}

	/**
	 * Stop recording.
	 */
	@Pinned
	public void stop()
	{
		// This check runs only when assertions are enabled. Otherwise a null notifier fails on the
		// next line with NullPointerException.
		assert notifier != null : this;
		notifier.stop();
	}

	/**
	 * Get the next recording identifier.
	 * 
	 * @return next identifier
	 */
	public static long getNextIdentifier()
	{
		// Starts at the process id shifted into the high bits and rises by one per call. Concurrent
		// callers, in this JVM or another on the node, get distinct values.
		return nextId.getAndIncrement();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return "Record{" + "identifier=" + identifier + ", engineName='" + engineName + '\'' + ", csvFilePaths=" +
			Arrays.toString(csvFilePaths)
			+ ", sbRecordFilePath='" + sbRecordFilePath + '\'' + ", notifier=" + notifier + '}';
	}
}
