// This project's small stand-in for the part of ksoap2 that WebService uses
// (our own code, written from its callers; not the ksoap2 library).
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * An XML element with child elements, kept as an ordered list of named properties.
 * <p>
 * In a request, the values are the parameters (String, Integer, Boolean, Long or null).
 * In a parsed reply, a child with children of its own is a {@code SoapObject}, a child
 * with text is a {@code String}, and a child with neither (such as {@code <PostoID/>})
 * is an empty {@code SoapObject}: it counts 0 properties and its {@link #toString()}
 * is its (blank) text, so it can be read both as an empty list and as a leaf.
 */
public class SoapObject implements KvmSerializable
{
	final String namespace;
	final String name;
	private final ArrayList<String> names = new ArrayList<String>();
	private final ArrayList<Object> values = new ArrayList<Object>();

	/** Text of a parsed element that has no child elements; null otherwise. */
	String text;

	public SoapObject(String namespace, String name)
	{
		this.namespace = namespace;
		this.name = name;
	}

	/** Appends a property; a null value is sent as a nil element. */
	public SoapObject addProperty(String name, Object value)
	{
		names.add(name);
		values.add(value);
		return this;
	}

	/** The value of the first property called {@code name}; throws if there is none. */
	public Object getProperty(String name)
	{
		int index = names.indexOf(name);
		if (index < 0)
		{
			throw new RuntimeException("No property " + name + " in " + this.name);
		}
		return values.get(index);
	}

	@Override
	public Object getProperty(int index)
	{
		return values.get(index);
	}

	/** {@code getProperty(name).toString()}; throws if there is no such property. */
	public String getPropertyAsString(String name)
	{
		Object value = getProperty(name);
		return value == null ? null : value.toString();
	}

	public boolean hasProperty(String name)
	{
		return names.contains(name);
	}

	@Override
	public int getPropertyCount()
	{
		return values.size();
	}

	/** The name of property {@code index} (used when writing a request). */
	String getPropertyName(int index)
	{
		return names.get(index);
	}

	/** The element's text if it has no properties, otherwise a short debugging form. */
	@Override
	public String toString()
	{
		if (values.isEmpty())
		{
			return text == null ? "" : text;
		}
		StringBuilder sb = new StringBuilder(name).append('{');
		for (int i = 0; i < values.size(); i++)
		{
			sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
		}
		return sb.append('}').toString();
	}
}
