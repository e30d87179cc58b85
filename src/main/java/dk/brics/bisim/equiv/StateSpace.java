package dk.brics.bisim.equiv;

import att.grappa.Node;

import dk.brics.bisim.model.GameModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Two transition graphs with one partition of their states into blocks, refined until states in a
 * block share capabilities.
 */
public class StateSpace {

  /* The initial nodes of the two underlying state space graphs */
  private Node initialNodeLeft;
  private Node initialNodeRight;

  private ArrayList<Block> blocks; // partition 
  
  /* The map between the node and its capability 
   * Key = state space node, value = capability */
  private HashMap<Node, ArrayList<Capability>> capabilityMap;
  
  /* The map between the node and its successor 
   * Key = node, value = list of successors */
  private HashMap<Node, ArrayList<Successor>> leftSuccessorMap;
  private HashMap<Node, ArrayList<Successor>> rightSuccessorMap;
  
  public StateSpace(Node initialNodeLeft, Node initialNodeRight,
      HashMap<Node, ArrayList<Successor>> lmap,
      HashMap<Node, ArrayList<Successor>> rmap) {
    
    this.initialNodeLeft = initialNodeLeft;
    this.initialNodeRight = initialNodeRight;
    this.leftSuccessorMap = lmap;
    this.rightSuccessorMap = rmap;
        
    this.blocks = new ArrayList<Block>();    
    this.capabilityMap = new HashMap<Node, ArrayList<Capability>>();
    Set<Node> lnodes = lmap.keySet();
    Set<Node> rnodes = rmap.keySet();
    HashSet<Node> nodes = new HashSet<Node>(lnodes);
    nodes.addAll(rnodes);
    createBlock(nodes);
  }
  
  private void createBlock(Set<Node> nodes) {
    // Block numbers equal list positions and blocks are never removed, so numbering stays dense
    // from 0.
    this.blocks.add(new Block(nodes, blocks.size()));
  }

  public ArrayList<Capability> getNodeCapability(Node node) {
    return capabilityMap.get(node);
  }
  
  private ArrayList<Capability> computeNodeCapability(Node node) {    
    ArrayList<Capability> cap = capabilityMap.get(node);
    if (cap == null) {
      cap = new ArrayList<Capability>();
      ArrayList<Successor> successors;
      // A state absent from the left map is looked up in the right one; one missing from both
      // fails with a NullPointerException.
      if ((successors = leftSuccessorMap.get(node)) == null) {
        // the node is not in the left graph, so take its successors from the right one
        successors = rightSuccessorMap.get(node);
        for (Successor suc: successors) {
          Node toNode = suc.getToNode();
          int blockNumber = getBlockNumber(toNode);
          // Targets outside every block give no capability.
          if (blockNumber != -1)
            cap.add(new Capability(suc.getEdgeLabel(), toNode, suc.isWeak(), blockNumber));
        }
      } else {
        for (Successor suc: successors) {        
          Node toNode = suc.getToNode();
          int blockNumber = getBlockNumber(toNode);
          if (blockNumber != -1)
            cap.add(new Capability(suc.getEdgeLabel(), toNode, suc.isWeak(), blockNumber));
        }
      }
      capabilityMap.put(node, cap);
    }
    return cap;
  }
  
  public int getBlockNumber(Node node) {
    /* Return the ID (the position in partition) of the block 
     * in which the Node is residing in.
     * Error handling when the node is absent 
     */
    for (Block b: blocks) {
      if (b.getNodes().contains(node))
        return b.getBlockNumber();
    }
    // cannot find the node in any block
    return -1;        
  }
  
  private boolean checkBlock(Block block) {
    ArrayList<Node> blockNodes = new ArrayList<Node>(block.getNodes());
    
    // Every node in the block is compared with the first; a block that might be empty would make
    // this throw.
    Node first = blockNodes.remove(0);    
    ArrayList<Capability> cap = computeNodeCapability(first);
    HashSet<Node> markedNodes = new HashSet<Node>();
    for (Node node: blockNodes) {
      ArrayList<Capability> cap2 = computeNodeCapability(node);
      if (cap.containsAll(cap2) && cap2.containsAll(cap))
        continue;
      else {
        markedNodes.add(node);
      }
    }

    if (markedNodes.isEmpty())
      return false;    
    else {            
      // The cache is cleared because moving nodes changes block numbers inside cached
      // capabilities.
      block.getNodes().removeAll(markedNodes);
      createBlock(markedNodes);
      capabilityMap.clear();      
      return true;
    }
  }

  /**
   * Splits blocks until none changes, restarting the scan after each split; returns whether the
   * two initial states end in one block.
   */
  public boolean partition() {
    boolean unstable = true;
    while (unstable) {
      unstable = false;
      for (Block block: blocks) {
        if (checkBlock(block)) {
          unstable = true;
          break;
        }
      }
    }
    if (getBlockNumber(initialNodeLeft) == getBlockNumber(initialNodeRight))
      return true;
    else
      return false;
  }
  
  public String toString() {
    StringBuilder sb = new StringBuilder("[StateSpace\n Initial nodes: (");
    sb.append(this.initialNodeLeft.getName()).append(") (");
    sb.append(this.initialNodeRight.getName()).append(")\n Blocks:");
    for (Block b: this.blocks)
      sb.append("\n\t").append(b.toString());
    sb.append("\n]");
    return sb.toString();
  }  

  /**
   * Return a block with the specific block number
   */
  private Block getBlockByNumber(int blockNumber) {
    for (Block b: this.blocks)
      if (b.getBlockNumber()==blockNumber)
        return b;
    return null;
  }
  
  /**
   * find the target state of a successor state of a given state
   * from which there is a transition to one state (toNode) in the 
   * target block
   * @param side - GameModel.LEFT_SIDE for the left graph, otherwise the right graph
   * @param from - the initial node whose successor states are charged
   * @param action - a transition label
   * @param blockNumber - a block number of the target block  
   */
  public Node getNodeInBlock(int side, Node from, String action, int blockNumber) {
    Block block = this.getBlockByNumber(blockNumber);
    if (block != null) {
      if (side == GameModel.LEFT_SIDE) {
        for (Successor suc: this.leftSuccessorMap.get(from)) {
          if (suc.getEdgeLabel().equals(action)) {
            Node toNode = suc.getToNode();
            if (block.getNodes().contains(toNode))
              return toNode;
          }
        }
        return null;
      } else {
        for (Successor suc: this.rightSuccessorMap.get(from)) {
          if (suc.getEdgeLabel().equals(action)) {
            Node toNode = suc.getToNode();
            if (block.getNodes().contains(toNode))
              return toNode;
          }
        }
        return null;
      }
    }
    return null;    
  }
  
  /**
   * find the set of successor nodes in the other side
   */
  public ArrayList<Node> getChoices(int side, Node from, String action) {
    ArrayList<Node> choices = new ArrayList<Node>();
    if (side == GameModel.LEFT_SIDE) {
      for (Successor suc: this.leftSuccessorMap.get(from)) {
        if (suc.getEdgeLabel().equals(action)) {
          choices.add(suc.getToNode());
        }
      }
    } else {
      for (Successor suc: this.rightSuccessorMap.get(from)) {
        if (suc.getEdgeLabel().equals(action)) 
          choices.add(suc.getToNode());
      }
    }
    return choices;    
  }  
  
  public Node getInitialNodeLeft() {
    return this.initialNodeLeft;
  }
  
  public Node getInitialNodeRight() {
    return this.initialNodeRight;
  }
}
