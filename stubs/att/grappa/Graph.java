/*
 * Stand-in for the Grappa graph library (att.grappa), which no reachable registry serves.
 * A directed graph of named nodes and edges with DOT attributes, as Parser reads it.
 */
package att.grappa;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Graph extends Subgraph {

	final HashMap<String, String> attributes = new HashMap<String, String>();
	final LinkedHashMap<String, Node> nodes = new LinkedHashMap<String, Node>();
	final LinkedHashMap<String, Edge> edges = new LinkedHashMap<String, Edge>();
	final ArrayList<GrappaPanel> panels = new ArrayList<GrappaPanel>();
	PrintWriter errorWriter = new PrintWriter(System.err, true);

	public Node findNodeByName(String name) {
		return nodes.get(name);
	}

	public Edge findEdgeByName(String name) {
		return edges.get(name);
	}

	public Enumeration<Node> nodeElements() {
		return Collections.enumeration(nodes.values());
	}

	public void setErrorWriter(PrintWriter errorWriter) {
		this.errorWriter = errorWriter;
	}

	/** Draws the graph again in every panel that shows it. */
	public void repaint() {
		for (GrappaPanel panel : panels) {
			panel.repaint();
		}
	}

	Node node(String name) {
		Node node = nodes.get(name);
		if (node == null) {
			node = new Node(name);
			nodes.put(name, node);
		}
		return node;
	}

	Edge addEdge(Node tail, Node head) {
		Edge edge = new Edge("edge" + edges.size(), tail, head);
		edges.put(edge.getName(), edge);
		return edge;
	}
}
