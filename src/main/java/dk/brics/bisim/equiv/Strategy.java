package dk.brics.bisim.equiv;

import dk.brics.bisim.model.GameModel;

public class Strategy {
  /**
   * Other values print as right.
   */
  private int side; // GameModel.LEFT_SIDE or RIGHT_SIDE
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
    sb.append(this.side==GameModel.LEFT_SIDE ? "left" : "right");
    sb.append(" action=").append(this.action);
    sb.append(" targetNodeName=").append(this.targetNodeName);
    return sb.toString();
  }
}
