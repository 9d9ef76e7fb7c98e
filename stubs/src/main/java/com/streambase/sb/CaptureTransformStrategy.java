// Stand-in for the engine runtime: how capture fields show in a schema; the stand-in's schemas have none.
package com.streambase.sb;

/**
 * How capture fields of a stream's schema are presented.
 */
public enum CaptureTransformStrategy {
	/** As plain fields. */
	FLATTEN
}
