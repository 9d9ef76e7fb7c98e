/*
 * Keeps a managed Engine for this JVM's engine name, read from a system property, across
 * configuration: Engine.getOrCreate runs before configuration, and the Engine is deleted after
 * termination.
 */
package com.tibco.ep.sb.administration.common;

import com.kabira.platform.ManagedObject;
import com.kabira.platform.component.Notifier;

public class CommonNotifier extends Notifier
{
	CommonNotifier()
	{
	}

	@Override
	public void preConfigurationInitialize()
	{
		Engine.getOrCreate(System.getProperty("com.kabira.platform.engine.name"));
	}

	@Override
	public void postConfigurationTerminate()
	{
		Engine engine = Engine.get(System.getProperty("com.kabira.platform.engine.name"));
		if (engine != null)
		{
			ManagedObject.delete(engine);
		}
	}
}
