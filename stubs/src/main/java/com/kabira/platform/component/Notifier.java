// Stand-in for the managed-object platform's component notifier: the host calls its lifecycle methods.
package com.kabira.platform.component;

import com.kabira.platform.ManagedObject;

/**
 * A managed object that the host tells about its configuration lifecycle.
 */
public abstract class Notifier extends ManagedObject {
	/** Called before configuration loads. */
	public void preConfigurationInitialize() {
	}

	/** Called after configuration is gone. */
	public void postConfigurationTerminate() {
	}
}
