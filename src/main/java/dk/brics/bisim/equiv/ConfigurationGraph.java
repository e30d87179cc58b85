package dk.brics.bisim.equiv;

import att.grappa.Node;

import dk.brics.bisim.model.GameModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Graph of state pairs explored from the initial pair; any pair where one side has a strong action
 * the other lacks gets an edge to the single accepting node with id 0.
 */
public class ConfigurationGraph {
  private HashSet<CGEdge> edges;
  private HashSet<CGNode> nodes;
  // one single accepting node
  private CGNode accept;

  public ConfigurationGraph(StateSpace ss) {
    this.accept = new CGNode(0);
    build(ss);    
  }
  
  /**
   * Ids start at 1 because 0 belongs to the accepting node.
   */
  private void build(StateSpace ss) {
    int idCount=1;
    this.nodes = new HashSet<CGNode>();
    this.edges = new HashSet<CGEdge>();
    ArrayList<CGNode> workSet = new ArrayList<CGNode>();  
    workSet.add(new CGNode(ss.getInitialNodeLeft(), ss.getInitialNodeRight(), idCount++));
    ArrayList<CGNode> seen = new ArrayList<CGNode>();
    while (!workSet.isEmpty()) {
      CGNode cur = workSet.remove(0);
      // mark the node as added to graph. 
      this.nodes.add(cur);
      // mark the node as examined
      seen.add(cur);
      
      // Capabilities come from the map filled during partition; this must run after partition()
      // leaves that map populated, or these lists are null.
      ArrayList<Capability> capLeft = ss.getNodeCapability(cur.getLeft());
      ArrayList<Capability> capRight = ss.getNodeCapability(cur.getRight());
      
      HashSet<String> actionsLeft = new HashSet<String>();
      for (Capability ce: capLeft) 
        actionsLeft.add(ce.getEdgeLabel());      
      HashSet<String> actionsRight = new HashSet<String>();
      for (Capability ce: capRight) 
        actionsRight.add(ce.getEdgeLabel());

      // check for unique actions for the defender (side LEFT_SIDE or RIGHT_SIDE)
      int uniqueSide = 0;
      String uniqueAction = null;
      String uniqueNodeName = null;
      
      // A strong action on only one side lets the pair be separated at once, so the pair gets one
      // accepting edge and no further successors; the left side is checked first.
      for (Capability lcap: capLeft) {
        String leftLabel = lcap.getEdgeLabel();
        if (!actionsRight.contains(leftLabel)) {
          if (!lcap.isWeak()) {
            uniqueSide = GameModel.LEFT_SIDE;
            uniqueAction = leftLabel;
            uniqueNodeName = lcap.getToNode().getName();
            break;
          }
        }
      }
      
      if (uniqueAction == null)
      for (Capability rcap: capRight) {
        String rightLabel = rcap.getEdgeLabel();
        if (!actionsLeft.contains(rightLabel)) {
          if (!rcap.isWeak()) {
            uniqueSide = GameModel.RIGHT_SIDE;
            uniqueAction = rightLabel;
            uniqueNodeName = rcap.getToNode().getName();
            break;
          }
        }
      }
      // build the relations among two sets of capability by checking the name of actions and label value
      if (uniqueAction == null)    
        for (Capability lcap: capLeft) {
          for (Capability rcap: capRight) {
            // check whether the two actions (weak) belong to the same label
            String leftAction;
            String rightAction;          
            // A pair that is weak on both sides is no move, as the attacker's step is strong; the
            // right capabilities after it are still paired.
            if (lcap.isWeak() && rcap.isWeak())
              continue;
            leftAction = lcap.getEdgeLabel();
            rightAction = rcap.getEdgeLabel();
            if (leftAction.equals(rightAction)) {
              Node leftHead = lcap.getToNode();  
              Node rightHead = rcap.getToNode();
              // get the configuration node graph consisting of two nodes
              CGNode head = this.getNode(leftHead, rightHead);
              if (head == null) {
                head = new CGNode(leftHead, rightHead, idCount++);
                this.nodes.add(head);
              }
              // Pairs already examined are not queued again, which ends the search on cycles; a
              // pair can still be queued twice before it is examined.
              if (!seen.contains(head)) {
                workSet.add(head);
              }  
              CGEdge edge = new CGEdge(cur.getId(), head.getId(), 
                  leftAction, leftHead.getName(), lcap.isWeak(), 
                  rightAction, rightHead.getName(), rcap.isWeak());            
              this.edges.add(edge);
            }
          }
        }
      else {
        CGEdge edge;

        if (uniqueSide == GameModel.LEFT_SIDE) {
          edge = new CGEdge(cur.getId(), accept.getId(), 
             uniqueAction, uniqueNodeName, "", "");
        } else {
          edge = new CGEdge(cur.getId(), accept.getId(), 
                       "", "", uniqueAction, uniqueNodeName);                    
        }
        this.edges.add(edge);
      }
    }
  }

  /**
   * For all the nodes in the configuration graph, we annotate
   * them with a distance to the accepting but suspicious node we have found.
   */
  public void annotateNodes() {
    int dist = 0;    
    ArrayList<CGNode> seen = new ArrayList<CGNode>();
    ArrayList<CGNode> distSet = new ArrayList<CGNode>();
    // add accepting nodes with distance 0
    distSet.add(this.accept);    
    while (!distSet.isEmpty()) {
      // nodes at distance n+1
      ArrayList<CGNode> newDistSet = new ArrayList<CGNode>();
      // for all nodes at distance n         
      for (CGNode node: distSet) {
        // The accepting node is never added to seen, so a cycle back to it would set it again at a
        // larger distance.
        node.setDistance(dist);
        // get all the tail nodes
        ArrayList<CGNode> tailNodes = getTailNodes(node);
        // for all the parent node
        for (CGNode tail: tailNodes) {
          if (!seen.contains(tail)) {
            newDistSet.add(tail);
            seen.add(tail);
          }
        }
      }      
      distSet = newDistSet;
      dist++;
    }    
  }
  
  /**
   * get all the tail nodes by given a head node
   */
  private ArrayList<CGNode> getTailNodes(CGNode node) {
    ArrayList<CGNode> tailNodes = new ArrayList<CGNode>();
    int nodeId = node.getId();
    
    for (CGEdge e: edges) {
      int tid = e.getTailId();
      // not to get the self-loop head!
      if (e.getHeadId() == nodeId && tid != nodeId) {
        CGNode tail = getNode(tid);
        if (!tailNodes.contains(tail))
          tailNodes.add(tail);
      }
    }
    return tailNodes;
  }
  
  /**
   * In-edges of a node that are not self-loops nor weak on both sides, thinned so each tail keeps
   * at most one edge and edges repeated by an equal self-loop on the tail are dropped.
   */
  private HashSet<CGEdge> getProperInEdges(CGNode node) {
    HashSet<CGEdge> inEdges = new HashSet<CGEdge>();
    int nodeId = node.getId();
    HashSet<Integer> seen = new HashSet<Integer>();
    HashSet<Integer> suspicious = new HashSet<Integer>();
    for (CGEdge e: edges) {
      int tid = e.getTailId();
      // not to get the self-loop head!
      // not to get the in-edge which is weak on both sides
      if (e.getHeadId() == nodeId && tid != nodeId
          && !(e.isLeftWeak() && e.isRightWeak())) {
        inEdges.add(e);
        if (seen.contains(tid)) {
          suspicious.add(tid);
        } else {
          seen.add(tid);
        }
      }
    }    
    if (!suspicious.isEmpty()) {
      for (Integer tailId: suspicious) {
        CGNode tail = getNode(tailId);
        // for every node that has two or more edges towards the target node
        HashSet<CGEdge> marked = new HashSet<CGEdge>();
        for (CGEdge e: inEdges) {
          if (e.getTailId() == tailId)
            marked.add(e);
        }
        CGEdge choice = null;
        boolean done = false;
        // Keeps the first marked edge whose tail has another out-edge with a different action
        // pair; if none qualifies, choice stays null and all of that tail's edges are dropped.
        for (Iterator<CGEdge> vit = marked.iterator(); !done && vit.hasNext();) {
          CGEdge e = vit.next();
          // get the set of out-edges of the node
          HashSet<CGEdge> outEdges = getOutEdges(tail);
          outEdges.removeAll(marked);
          for (CGEdge oe: outEdges) 
            if (!(oe.getLeftAction().equals(e.getLeftAction()) 
                && oe.getRightAction().equals(e.getRightAction()))) {
              choice = e;
              done = true;
            }
        }
        marked.remove(choice);
        inEdges.removeAll(marked);        
      }
    }
    // Select it further 
    if (!inEdges.isEmpty()) {
      // remove the in-edges of the node that can be simulated by self-loop edges
      HashSet<CGEdge> marked = new HashSet<CGEdge>();
      for (CGEdge e: inEdges) {
        CGNode tail = this.getNode(e.getTailId());
        HashSet<CGEdge> tailOutEdges = this.getOutEdges(tail);
        tailOutEdges.remove(e);        
        // An in-edge is dropped when its tail has a self-loop with the same actions and weakness
        // on both sides.
        for (CGEdge oe: tailOutEdges) {
          // if found self-mimicable edge
          if (oe.getTailId()==oe.getHeadId())
          if (oe.getLeftAction().equals(e.getLeftAction())) {
          if (oe.getRightAction().equals(e.getRightAction())) {
          if (oe.isLeftWeak()==e.isLeftWeak())
          if (oe.isRightWeak()==e.isRightWeak()) {
            marked.add(e);
            break;
          }}}
        }        
      }
      inEdges.removeAll(marked);
      return inEdges;    
    } 
    else
      return inEdges;
  }
  
  /**
   * Return the set of all the out-edges of a given node
   */
  private HashSet<CGEdge> getOutEdges(CGNode node) {
    HashSet<CGEdge> outEdges = new HashSet<CGEdge>();
    int nodeId = node.getId();
    for (CGEdge e: edges) {
      if (e.getTailId() == nodeId) {
          outEdges.add(e);
      }
    }
    return outEdges;
  }
  
  private CGNode getNode(int nodeId) {
    for (CGNode n: this.nodes) 
      if (n.getId() == nodeId)
        return n;
    return null;
  }

  /**
   * Find the node reference in the nodes set
   */
  public CGNode getNode(Node left, Node right) {    
    for (CGNode n: this.nodes) 
      if (n.getLeft().equals(left))
        if (n.getRight().equals(right))
          return n;
    return null;
  }
      
  /**
   * build the strategy where the defender uses a perfect or blind avoiding strategy.
   */
  public HashMap<CGNode, Strategy> buildPerfectAttackerStrategy() {
    HashMap<CGNode, Strategy> nodeMap = new HashMap<CGNode, Strategy>();    
    ArrayList<CGEdge> workSet = new ArrayList<CGEdge>();
    
    HashSet<CGEdge> inEdges = getProperInEdges(this.accept);
    workSet.addAll(inEdges);
    ArrayList<CGNode> seen = new ArrayList<CGNode>();
    
    while (!workSet.isEmpty()) {
      CGEdge currentEdge = workSet.remove(0);
      CGNode currentNode = getNode(currentEdge.getTailId());
      
      if (seen.contains(currentNode))
        continue;
      seen.add(currentNode);      
    
      Strategy strategy = null;
      String leftAction = currentEdge.getLeftAction();
      String leftNodeName = currentEdge.getLeftNodeName();
      String rightAction = currentEdge.getRightAction();
      String rightNodeName = currentEdge.getRightNodeName();
      // An empty action marks the side with no matching move, so the attacker must play on the
      // other side.
      if (leftAction.equals("")) {
        // the spoiler can only play from the right
        strategy = new Strategy(GameModel.RIGHT_SIDE, rightAction, rightNodeName);
      } else 
        if (rightAction.equals("")) {
          // spoiler can only play on the left 
          strategy = new Strategy(GameModel.LEFT_SIDE, leftAction, leftNodeName);
      } else {
        // if the left side of currentEdge is weak
        if (currentEdge.isLeftWeak()) {
          strategy = new Strategy(GameModel.RIGHT_SIDE, rightAction, rightNodeName);
        } else 
          if (!currentEdge.isRightWeak()) {
            // Both sides strong: if another out-edge repeats the left move, play the right move
            // instead, and the reverse; left is the default.
            HashSet<CGEdge> curOut = getOutEdges(currentNode);
            curOut.remove(currentEdge);
            for (CGEdge e: curOut) {
              if (e.getLeftAction().equals(leftAction)) 
              if (e.getLeftNodeName().equals(leftNodeName)) {
                strategy = new Strategy(GameModel.RIGHT_SIDE, rightAction, rightNodeName);
                break;
              }              
              if (e.getRightAction().equals(rightAction))
              if (e.getRightNodeName().equals(rightNodeName)) {
                strategy = new Strategy(GameModel.LEFT_SIDE, leftAction, leftNodeName);
                break;
              }
            }
            if (strategy == null) {
              strategy = new Strategy(GameModel.LEFT_SIDE, leftAction, leftNodeName);
            }
        } else {
            // only the right side is weak: play on the left
            strategy = new Strategy(GameModel.LEFT_SIDE, leftAction, leftNodeName);
          }
      }
      nodeMap.put(currentNode, strategy);
      
      inEdges = this.getProperInEdges(currentNode);
      
      for (CGEdge e: inEdges) {
        CGNode tail = getNode(e.getTailId());
        if (!seen.contains(tail))
          workSet.add(e);        
      }
    }
    return nodeMap;
  }
  /**
   * find all the suspicious intermediate nodes 
   * which can reach an accepting node in one step.
   */
  public HashSet<CGNode> getSuspiciousNodes() {
    HashSet<CGNode> nodes = new HashSet<CGNode>();
    int nid = this.accept.getId();
    for (CGEdge e: this.edges) {
      if (e.getHeadId() == nid) {
        CGNode tail = getNode(e.getTailId());
        if (tail != null)
        nodes.add(tail);
      }
    }
    return nodes;
  }
  
  public String toString() {
    StringBuilder sb = new StringBuilder("[ConfigurationGraph");
    sb.append("\n Edges:").append(this.edges.size());
    // Adds one for the accepting node, which is never stored in the node set.
    sb.append("\n Nodes:").append(this.nodes.size()+1);    
    sb.append("\n]");
    return sb.toString();
  }

}
