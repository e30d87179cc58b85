/*
 * Stand-in for the Grappa graph library (att.grappa), which no reachable registry serves.
 * Mouse callbacks of a GrappaPanel; every one does nothing until overridden.
 */
package att.grappa;

public class GrappaAdapter {

	/**
	 * Empty here; Grappa's adapter selects clicked elements.
	 */
	public void grappaClicked(Subgraph subg, Element elem, GrappaPoint pt,
			int modifiers, int clickCount, GrappaPanel panel) {
	}

	public void grappaPressed(Subgraph subg, Element elem, GrappaPoint pt,
			int modifiers, GrappaPanel panel) {
	}

	public void grappaReleased(Subgraph subg, Element elem, GrappaPoint pt,
			int modifiers, Element pressedElem, GrappaPoint pressedPt,
			int pressedModifiers, GrappaBox outline, GrappaPanel panel) {
	}

	public void grappaDragged(Subgraph subg, GrappaPoint currentPt,
			int currentModifiers, Element pressedElem, GrappaPoint pressedPt,
			int pressedModifiers, GrappaBox outline, GrappaPanel panel) {
	}
}
