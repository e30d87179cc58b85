/*
 * Stand-in for the Grappa graph library (att.grappa), which no reachable registry serves.
 * A point in graph coordinates, handed to click callbacks.
 */
package att.grappa;

import java.awt.geom.Point2D;

public class GrappaPoint extends Point2D.Double {

	private static final long serialVersionUID = 1L;

	public GrappaPoint(double x, double y) {
		super(x, y);
	}
}
