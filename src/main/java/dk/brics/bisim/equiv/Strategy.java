package dk.brics.bisim.equiv;

public class Strategy {
  /**
   * Other values print as right.
   */
  private int side; // 5 = left, 6 = right
  private String action;
  // in some cases there can be several strategies for the same action
  // target node name is to distinguish such ambiguities
  private String targetNodeName;
    
  public Strategy(int side, String label, String name) {
    this.side = side;
    this.action = label;
    this.targetNodeName = name;
  }
  
  public int getSide() {
    return this.side;
  }
  
  public String getAction() {
    return this.action;
  }
  
  public String getTargetNodeName() {
    return this.targetNodeName;
  }
  
  public String toString() {
    StringBuilder sb = new StringBuilder("side=");
    sb.append(this.side==5 ? "left" : "right");
    sb.append(" action=").append(this.action);
    sb.append(" targetNodeName=").append(this.targetNodeName);
    return sb.toString();
  }
}
