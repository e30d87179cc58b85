/*
 * Stand-in for the Grappa graph library (att.grappa), which no reachable registry serves.
 * A node; equality is identity, so equally named states of two graphs stay apart.
 */
package att.grappa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class Node extends Element {

	final ArrayList<Edge> inEdges = new ArrayList<Edge>();
	final ArrayList<Edge> outEdges = new ArrayList<Edge>();

	Node(String name) {
		super(name);
	}

	@Override
	public boolean isNode() {
		return true;
	}

	public Enumeration<Edge> inEdgeElements() {
		return Collections.enumeration(inEdges);
	}

	public Enumeration<Edge> outEdgeElements() {
		return Collections.enumeration(outEdges);
	}
}
