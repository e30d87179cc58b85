/*
 * Stand-in for the Grappa graph library (att.grappa), which no reachable registry serves.
 * The drag outline type that drag callbacks name; this stand-in sends no drags.
 */
package att.grappa;

import java.awt.geom.Rectangle2D;

public class GrappaBox extends Rectangle2D.Double {

	private static final long serialVersionUID = 1L;
}
