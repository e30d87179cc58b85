/*
 * Holds one outgoing transition, namely its action label, its target node and whether it is weak.
 * All three are set once in the constructor and only read back afterwards.
 */
package dk.brics.bisim.equiv;

import att.grappa.Node;

public abstract class AbstractSuccessor {
  
  protected String edgeLabel;
  
  protected Node toNode;
  
  protected boolean isWeak;
  
  public AbstractSuccessor(String edgeLabel, Node toNode, boolean weak) {
    this.edgeLabel = edgeLabel;
    this.toNode = toNode;
    this.isWeak = weak;
  }
  
  public String getEdgeLabel() {
    return this.edgeLabel;
  }
  
  
  public boolean isWeak() {
    return this.isWeak;
  }
  
  public Node getToNode() {
    return this.toNode;
  }
}
