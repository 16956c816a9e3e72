// This project's small stand-in for the part of ksoap2 that WebService uses
// (our own code, written from its callers; not the ksoap2 library).
package org.ksoap2.serialization;

/**
 * Something whose properties can be read by position.
 */
public interface KvmSerializable
{
	/** The value of property {@code index}. */
	Object getProperty(int index);

	/** The number of properties. */
	int getPropertyCount();
}
