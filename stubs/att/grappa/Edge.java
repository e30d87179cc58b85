/*
 * Stand-in for the Grappa graph library (att.grappa), which no reachable registry serves.
 * A directed edge from its tail to its head node.
 */
package att.grappa;

public class Edge extends Element {

	private final Node tail;
	private final Node head;

	Edge(String name, Node tail, Node head) {
		super(name);
		this.tail = tail;
		this.head = head;
		tail.outEdges.add(this);
		head.inEdges.add(this);
	}

	@Override
	public boolean isEdge() {
		return true;
	}

	public Node getTail() {
		return tail;
	}

	public Node getHead() {
		return head;
	}
}
