package dk.brics.bisim.equiv;

import att.grappa.Node;

import java.util.ArrayList;

/** Successor interface. This interface is used as a wrapper to keep
 * succesors in an ArrayList and make easy to compare two succesors.
 * This interface keeps the edge label, node name and 'strong' flag 
 * properties of a succesor.
 * 
 * 
 */

public interface Successor {

	/**
	 * Returns the labels of an edge.
	 * 
	 * @return String that consists of the label of an edge
	 */
	public String getEdgeLabel();

	/**
	 * Returns the node this successor leads to.
	 * 
	 * @return Node that this successor leads to
	 */
	public Node getToNode();

	/**
	 * 
	 * Returns the weak property of the Successor.
	 * 
	 * @return true if its a weak transition according to bi-simulation 
	 */
	public boolean isWeak();

	/**
	 * Returns the names of an edge.
	 * 
	 * @return Arraylist that consists of the name of an edge
	 */
	public ArrayList<String> getEdgeNames();
}
