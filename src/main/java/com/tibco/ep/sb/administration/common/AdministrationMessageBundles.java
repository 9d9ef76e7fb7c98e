/*
 * Holds the texts for administration errors and hints as public static String fields of a
 * MessageBundle subclass. No field is assigned in this class, so each value depends on the
 * initializeMessages call in the static block, which receives this class object.
 */
package com.tibco.ep.sb.administration.common;

import com.tibco.ep.dtm.logging.MessageBundle;

/**
 * Message bundle content.
 */

@SuppressWarnings("WeakerAccess")
public class AdministrationMessageBundles extends MessageBundle {

	static {
		// Java runs this block once, when the class is first initialized, so it finishes before
		// any field below can be read through this class; if it throws, class initialization
		// fails.
		initializeMessages(AdministrationMessageBundles.class);
	}

	/**
	 * The fields are neither final nor initialized, so any field that initializeMessages leaves
	 * unset reads as null.
	 */
	public static String ENGINE_NOT_FOUND_ERROR;
	public static String ENTITY_NOT_FOUND_ERROR;
	public static String RECORD_ERROR_IDENTIFIER;
	public static String RECORD_ERROR_RECORDING;
	public static String NO_AVAILABLE_ENGINE_ERROR;
	public static String INVALID_PATH_ERROR;
	public static String DEQUEUE_ERROR;
	public static String CONTAINER_NOT_FOUND_ERROR;
	public static String CONTAINER_FORMAT_ERROR;

	public static String GET_OPERATOR_PROPERTIES_ERROR;
	public static String SET_OPERATOR_PROPERTY_ERROR;
	public static String SUSPEND_CONTAINER_ERROR;
	public static String RESUME_CONTAINER_ERROR;
	public static String RESTART_CONTAINER_ERROR;
	public static String ADD_CONTAINER_ERROR;
	public static String MODIFY_CONTAINER_ERROR;
	public static String REMOVE_CONTAINER_ERROR;
	public static String DISCONNECT_CONTAINER_ERROR;
	public static String CONNECT_CONTAINER_ERROR;
	public static String SUSPEND_OPERATOR_ERROR;
	public static String RESUME_OPERATOR_ERROR;
	public static String SHUTDOWN_OPERATOR_ERROR;
	public static String RESTART_OPERATOR_ERROR;
	public static String CUSTOM_JAVA_OPERATOR_NOT_FOUND_MESSAGE;
	public static String ADAPTER_TARGET_HINT_MESSAGE;
	public static String OPERATOR_TARGET_HINT_MESSAGE;

	public static String PLAYBACK_IDENTIFIER_ERROR;
	public static String PLAYBACK_PARAMETER_NEGATIVE_VALUE_ERROR;
	public static String PLAYBACK_PARAMETER_UNSET_ERROR;
	public static String PLAYBACK_INVALID_FILE_ERROR;
	public static String PLAYBACK_STATUS_CHANGE_ERROR;

}
