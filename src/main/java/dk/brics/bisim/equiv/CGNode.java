/*
 * Represents one configuration as a pair of state nodes, an integer id and a distance. Equality
 * rests on the id alone, so two instances with the same id are equal whatever pair they hold. The
 * one-argument constructor makes a node without a pair whose distance is 0, while the
 * three-argument one makes a paired node whose distance stays -1 until setDistance assigns it.
 */
package dk.brics.bisim.equiv;

import att.grappa.Node;

public class CGNode {

  /* The pair of state space nodes forming this configuration */
  private Node left;
  private Node right;
  
  /* distance of the configuration node 
   * to the accepting configuration node */
  private int distance;
  private int id;
  
  public CGNode(int id) {
    this.left = null;
    this.right = null;
    this.id = id;
    // Starts at 0, the distance that a target configuration has to itself.
    this.distance = 0;
  }
  
  public CGNode(Node left, Node right, int id) {
    this.left = left;
    this.right = right;
    this.id = id;
    this.distance = -1;
  }

  public Node getLeft() {
    return left;
  }

  public Node getRight() {
    return right;
  }

  public boolean equals(Object other) {
    if (other instanceof CGNode)
      return equals((CGNode)other);
    return false;
  }

  private boolean equals(CGNode other) {
    if (this.id == other.getId()) {
      return true;
    }    
    return false; 
  }
  
  public int hashCode() {
    if (left == null && right == null)
      return id;
    return 37 * (id + left.getName().hashCode() + right.getName().hashCode());
  }

  public int getId() {
    return id;
  } 
  
  public String toString() {
    StringBuilder sb = new StringBuilder("[CGNode");
    sb.append(" #").append(this.id).append(' ');
    sb.append(left.getName()).append(',').append(right.getName()).append(' ');
    sb.append("dist=").append(this.distance);    
    sb.append(']');    
    return sb.toString();
  }

  public int getDistance() {
    return distance;
  }

  public void setDistance(int distance) {
    this.distance = distance;
  }

}
