/*
 * Stand-in for the Grappa graph library (att.grappa), which no reachable registry serves.
 * Written from this project's calls only: a named graph element with DOT attributes.
 */
package att.grappa;

import java.util.LinkedHashMap;

public abstract class Element {

	private final String name;

	final LinkedHashMap<String, Object> attributes = new LinkedHashMap<String, Object>();

	Element(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Object getAttributeValue(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public boolean isNode() {
		return false;
	}

	public boolean isEdge() {
		return false;
	}
}
