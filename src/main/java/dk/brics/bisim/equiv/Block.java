package dk.brics.bisim.equiv;

import att.grappa.Node;

import java.util.Set;

/**
 * One block of the partition of a state space: a set of states and the block's number.
 */
public class Block {

  private Set<Node> nodes;
  private int blockNumber;

  /**
   * The set is kept as given, not copied.
   */
  public Block(Set<Node> nodes, int blockNumber) {
    this.nodes = nodes;
    this.blockNumber = blockNumber;
  }

  /**
   * The live set, so that StateSpace can move states out of the block.
   */
  public Set<Node> getNodes() {
    return nodes;
  }

  public int getBlockNumber() {
    return blockNumber;
  }

  /**
   * For example, block 2 with states s1 and t1 prints as "#2 { s1 t1 }".
   */
  public String toString() {
    StringBuilder sb = new StringBuilder("#");
    sb.append(this.blockNumber).append(" {");
    for (Node n: this.nodes)
      sb.append(' ').append(n.getName());
    sb.append(" }");
    return sb.toString();
  }
}
