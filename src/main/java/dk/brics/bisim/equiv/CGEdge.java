/*
 * Records one edge between two configurations: the tail and head ids and, for each side, the
 * action, the target node name and whether that move is weak. Nothing changes after construction.
 * Equality and hashing look only at the two ids and the two actions, so a hash set keeps a single
 * edge per such combination even when node names or weak flags differ.
 */
package dk.brics.bisim.equiv;

public class CGEdge {
  
  private int tailId;
  private int headId;

  private String leftAction;
  private String rightAction;  
  private String leftNodeName;
  private String rightNodeName;
  private boolean isLeftWeak;
  private boolean isRightWeak;
  
  /**
   * Both weak flags start false, so edges made through this constructor count as strong on both
   * sides.
   */
  public CGEdge(int tailId, int headId, 
      String leftAction, String leftNodeName,
      String rightAction, String rightNodeName) {
    this.tailId = tailId;
    this.headId = headId;
    this.leftAction = leftAction;
    this.leftNodeName = leftNodeName;
    this.isLeftWeak = false;
    
    this.rightAction = rightAction;
    this.rightNodeName = rightNodeName;
    this.isRightWeak = false;
  }
  
  public CGEdge(int tailId, int headId, 
      String leftAction, String leftNodeName, 
      boolean isLeftWeak,
      String rightAction, String rightNodeName,
      boolean isRightWeak) {
    this.tailId = tailId;
    this.headId = headId;
    this.leftAction = leftAction;
    this.leftNodeName = leftNodeName;
    this.isLeftWeak = isLeftWeak;
    
    this.rightAction = rightAction;
    this.rightNodeName = rightNodeName;
    this.isRightWeak = isRightWeak;
  }
  
  public int getTailId() {
    return this.tailId;
  }
  
  public int getHeadId() {
    return this.headId;
  }
  
  public String getLeftAction() {
    return this.leftAction;
  }
  
  public String getRightAction() {
    return this.rightAction;
  }

  public String getLeftNodeName() {
    return this.leftNodeName;
  }
  
  public String getRightNodeName() {
    return this.rightNodeName;
  }
  
  /**
   * For example, tail 1, head 0, left "a" to "s2", and empty right strings give <1,0,(a s2
   * strong),(  strong)>.
   */
  public String toString() {
    StringBuilder sb = new StringBuilder("<");
    sb.append(this.tailId).append(',').append(this.headId);
    sb.append(",(").append(this.leftAction).append(' ');
    sb.append(this.leftNodeName).append(' ');
    sb.append(this.isLeftWeak ? "weak":"strong").append(')');    
    sb.append(",(").append(this.rightAction).append(' ');
    sb.append(this.rightNodeName).append(' ');
    sb.append(this.isRightWeak ? "weak":"strong").append(')');
    
    sb.append('>');    
    return sb.toString();
  }
  
  public boolean equals(Object other) {
    if (other instanceof CGEdge)
      return equals((CGEdge)other);
    return false;
  }

  /**
   * The nested ifs fall through to false as soon as an id or an action differs, and node names and
   * weak flags are never compared.
   */
  private boolean equals(CGEdge other) {
    if (tailId == other.getTailId() 
        && headId == other.getHeadId())    
    if (leftAction.equals(other.getLeftAction()))
    if (rightAction.equals(other.getRightAction()))      
    {
      return true;
    }    
    
    return false; 
  }
  
  public int hashCode() {
    // Sums exactly the fields that equals compares, so equal edges hash alike; int overflow simply
    // wraps.
    return 37 * (tailId+headId + leftAction.hashCode() + rightAction.hashCode());
  }
  
  public boolean isLeftWeak() {
    return this.isLeftWeak;
  }
  
  public boolean isRightWeak() {
    return this.isRightWeak;
  }
}
