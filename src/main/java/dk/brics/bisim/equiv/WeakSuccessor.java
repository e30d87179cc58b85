package dk.brics.bisim.equiv;

import att.grappa.Node;

import java.util.ArrayList;

/** Weak Successor class. This class is used as a wrapper to keep
 * succesors in an ArrayList and make easy to compare two succesors.
 * This class keeps the edge label, node name and 'weak' flag 
 * properties of a succesor.
 * 
 * 
 */
public class WeakSuccessor extends AbstractSuccessor implements Successor{
	/**
	 * Collects the names of every edge on the path this weak step stands for, in the order the
	 * parts were added.
	 */
	private ArrayList<String> edgeNames;
    
    /**
     * Constructs a WeakSuccessor
     * @param edgeLabel label of an edge
     * @param toNode node that this succesor goes to
     */
	public WeakSuccessor(String edgeLabel, Node toNode) {
        super(edgeLabel, toNode, true);
        this.edgeNames = new ArrayList<String>();
	}
  
    /**
	 * Adds edge names to a WeakSuccessor.
	 * 
	 * @param names
	 *            ArrayList of String consists the name of edges
	 */
    public void addEdgeNames(ArrayList<String> names){
        // Duplicates are kept, and the list only grows, since nothing here removes names.
        this.edgeNames.addAll(names);
    }
    
    /**
	 * Returns the names of the edges.
	 * 
	 * @return Arraylist that consists of the name of edges
	 */
    public ArrayList<String> getEdgeNames(){
        // The live list is returned, so anything a caller adds to it changes this successor.
        return edgeNames;
    }
    
    /**
	 * Determines if two WeakSuccessors are equal.
	 * 
	 * @param other that object to compare to
	 */

    public boolean equals(Object other) {
        if(other instanceof WeakSuccessor){
            return equals((WeakSuccessor)other);
        }else{
            return false;
        }
    }
	
    /**
     * The edge names are ignored, so a weak step reached by another path to the same node with the
     * same label counts as already present.
     */
    private boolean equals(WeakSuccessor other) {
        if(this.edgeLabel.equals(other.getEdgeLabel()) && this.toNode.equals(other.getToNode())){
            return true;
        }
        return false;
    }

    /**
	 * Representates WeakSuccessor object as a String.
	 * 
	 */
    public String toString() {
        StringBuilder sb = new StringBuilder("(");
        sb.append(this.edgeLabel).append(",").append(this.toNode.getName()).append(",weak)");
       return sb.toString();
    }  

    /**
     * Matches equals() by leaving out the edge names; it assumes equal nodes have equal names.
     */
    public int hashCode() {
        return 37 * (this.edgeLabel.hashCode() + this.toNode.getName().hashCode());
    }
}
