package dk.brics.bisim.equiv;

import att.grappa.Node;

import java.util.ArrayList;

/** Strong Successor class. This class is used as a wrapper to keep
 * succesors in an ArrayList and make easy to compare two succesors.
 * This class keeps the edge label, node name and 'strong' flag 
 * properties of a succesor.
 * 
 * 
 */

public class StrongSuccessor extends AbstractSuccessor implements Successor {
	private String edgeName;

	/**
	 * Constructs a StrongSuccessor.
	 * 
	 * @param edgeLabel
	 *            label of an edge
	 * @param edgeName
	 *            name of an edge  
	 * @param toNode
	 *            node that this edge leads to
	 */
	public StrongSuccessor(String edgeLabel, String edgeName, Node toNode) {
		super(edgeLabel, toNode, false);
		this.edgeName = edgeName;
	}

	/**
	 * Determines if two StrongSuccessors are equal.
	 * 
	 * @param other
	 *            that object to compare to
	 */

	public boolean equals(Object other) {
		// Equality covers only the edge label and target node, so two edges with the same label to
		// the same node compare equal even when their edge names differ.
		if (other instanceof StrongSuccessor) {
			return equals((StrongSuccessor) other);
		} else {
			return false;
		}
	}

	/**
	 * The edge name is left out of the comparison, so a list's contains() treats parallel edges
	 * with the same label as one successor.
	 */
	private boolean equals(StrongSuccessor other) {
		if (this.edgeLabel.equals(other.getEdgeLabel())
				&& this.toNode.equals(other.getToNode())) {
			return true;
		}
		return false;
	}

	/**
	 * Representates a StrongSuccessor object as a String.
	 * 
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("(");
		sb.append(this.edgeLabel).append(",").append(this.toNode.getName())
				.append(",").append((isWeak) ? "weak" : "strong").append(")");
		return sb.toString();
	}

	/**
	 * Built from the label and the node name to match equals(); it assumes equal nodes have equal
	 * names, or equal successors could hash apart.
	 */
	public int hashCode() {
		return 37 * (this.edgeLabel.hashCode() + this.toNode.getName()
				.hashCode());
	}

	/**
	 * Returns the name of the edge.
	 * 
	 * @return Arraylist that consists of the edgename of this StrongSuccessor
	 */
	public ArrayList<String> getEdgeNames() {
		// A new one-element list is built on each call, so adding to it leaves this successor
		// unchanged.
		ArrayList<String> names = new ArrayList<String>();
		names.add(edgeName);
		return names;
	}

}
