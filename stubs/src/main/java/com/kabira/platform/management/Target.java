// Stand-in for the managed-object platform's administration target: a managed object that a caller hands in.
package com.kabira.platform.management;

import com.kabira.platform.ManagedObject;

/**
 * The base of the objects through which administration results reach a caller.
 */
public abstract class Target extends ManagedObject {
}
