/*
 * Tags a successor with the number of the block its target lies in. Capabilities then compare only
 * by action label and block number, and the target node and weak flag play no part. So two nodes
 * whose capability lists contain each other offer the same actions into the same blocks.
 */
package dk.brics.bisim.equiv;

import att.grappa.Node;

public class Capability extends AbstractSuccessor {

  /* id number of the block in which the toNode resides */
  private int blockNumber;

  public Capability(String edgeLabel, Node toNode, boolean weak, int blockNumber) {
    super(edgeLabel, toNode, weak);
    this.blockNumber = blockNumber;
  }

  public boolean equals(Object other) {
    if (other instanceof Capability)
      return equals((Capability) other);
    return false;
  }

  public boolean equals(Capability other) {
    if (this.edgeLabel.equals(other.getEdgeLabel())
        && this.blockNumber == other.getBlockNumber()) {
      return true;
    }
    return false;
  }

  public int getBlockNumber() {
    return blockNumber;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder("(");
    sb.append(this.edgeLabel).append(",").append(this.blockNumber).append(")");
    return sb.toString();
  }

  public int hashCode() {
    return 37 * (this.edgeLabel.hashCode() + this.blockNumber);
  }

}
