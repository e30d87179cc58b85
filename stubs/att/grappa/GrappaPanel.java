/*
 * Stand-in for the Grappa graph library (att.grappa), which no reachable registry serves.
 * Draws a graph laid out by dot (GrappaSupport.filterGraph) and reports mouse clicks on its
 * nodes and edges to its listeners.
 */
package att.grappa;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;

public class GrappaPanel extends JComponent {

	private static final long serialVersionUID = 1L;

	private static final int MARGIN = 10;

	private static final HashMap<String, Color> COLORS = new HashMap<String, Color>();
	static {
		COLORS.put("white", Color.WHITE);
		COLORS.put("black", Color.BLACK);
		COLORS.put("red", Color.RED);
		COLORS.put("blue", Color.BLUE);
		COLORS.put("gray", Color.GRAY);
		COLORS.put("deepskyblue", new Color(0, 191, 255));
	}

	private final Graph graph;
	private final ArrayList<GrappaAdapter> listeners = new ArrayList<GrappaAdapter>();
	/** Bounding box of the layout: left, bottom, right, top, in points with y upwards. */
	private final double[] bb;

	public GrappaPanel(Graph graph) {
		this.graph = graph;
		graph.panels.add(this);
		setBackground(Color.WHITE);
		String box = graph.attributes.get("bb");
		bb = box == null ? new double[4] : numbers(box);
		setPreferredSize(new Dimension((int) (bb[2] - bb[0]) + 2 * MARGIN,
				(int) (bb[3] - bb[1]) + 2 * MARGIN));
		// Only clicks reach the listeners; this stub never calls grappaPressed, grappaReleased or
		// grappaDragged, which the Grappa panel sends as the mouse is pressed, released and
		// dragged.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				GrappaPoint pt = new GrappaPoint(e.getX() - MARGIN + bb[0], bb[3] + MARGIN - e.getY());
				Element elem = elementAt(pt);
				for (GrappaAdapter listener : new ArrayList<GrappaAdapter>(listeners)) {
					listener.grappaClicked(GrappaPanel.this.graph, elem, pt, e.getModifiersEx(),
							e.getClickCount(), GrappaPanel.this);
				}
			}
		});
	}

	/** This stand-in always draws at natural size, the only size the project asks for. */
	public void setScaleToFit(boolean scaleToFit) {
	}

	public void addGrappaListener(GrappaAdapter listener) {
		listeners.add(listener);
	}

	/** The node under the point, else the edge whose line or label is near it, else null. */
	private Element elementAt(Point2D pt) {
		for (Node node : graph.nodes.values()) {
			Ellipse2D shape = nodeShape(node);
			if (shape != null && shape.contains(pt)) {
				return node;
			}
		}
		for (Edge edge : graph.edges.values()) {
			Path2D path = edgePath(edge);
			Object lp = edge.getAttributeValue("lp");
			if (path != null && new BasicStroke(8).createStrokedShape(path).contains(pt)
					|| lp != null && Point2D.distance(numbers(lp)[0], numbers(lp)[1], pt.getX(), pt.getY()) < 10) {
				return edge;
			}
		}
		return null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// graph coordinates have y upwards from the bottom of the bounding box
		g2.translate(MARGIN - bb[0], MARGIN + bb[3]);
		g2.scale(1, -1);
		for (Node node : graph.nodes.values()) {
			Ellipse2D shape = nodeShape(node);
			if (shape != null) {
				g2.setColor(color(node, "color"));
				g2.fill(shape);
				g2.draw(shape);
			}
		}
		for (Edge edge : graph.edges.values()) {
			Path2D path = edgePath(edge);
			if (path == null) {
				continue;
			}
			g2.setColor(color(edge, "color"));
			g2.draw(path);
			double[] end = arrowEnd(edge);
			if (end != null) {
				Point2D from = path.getCurrentPoint();
				double angle = Math.atan2(end[1] - from.getY(), end[0] - from.getX());
				Path2D arrow = new Path2D.Double();
				arrow.moveTo(end[0], end[1]);
				arrow.lineTo(end[0] - 10 * Math.cos(angle - 0.35), end[1] - 10 * Math.sin(angle - 0.35));
				arrow.lineTo(end[0] - 10 * Math.cos(angle + 0.35), end[1] - 10 * Math.sin(angle + 0.35));
				arrow.closePath();
				g2.fill(arrow);
			}
			Object lp = edge.getAttributeValue("lp");
			Object label = edge.getAttributeValue("label");
			if (lp != null && label != null) {
				double[] p = numbers(lp);
				g2.setColor(color(edge, "fontcolor"));
				Graphics2D text = (Graphics2D) g2.create();
				text.translate(p[0], p[1]);
				text.scale(1, -1);
				int w = text.getFontMetrics().stringWidth(label.toString());
				text.drawString(label.toString(), -w / 2, text.getFontMetrics().getAscent() / 2);
				text.dispose();
			}
		}
		g2.dispose();
	}

	/**
	 * Only the six names in COLORS are known; any other color name, or a missing attribute (which
	 * becomes "null"), gives black, where Grappa resolves the full set of named colors.
	 */
	private static Color color(Element elem, String key) {
		Color c = COLORS.get(String.valueOf(elem.getAttributeValue(key)));
		return c == null ? Color.BLACK : c;
	}

	/**
	 * Every node is drawn and hit-tested as an ellipse built from pos, width and height, whatever
	 * its shape attribute says, where Grappa draws the shape that dot asked for.
	 */
	private static Ellipse2D nodeShape(Node node) {
		Object pos = node.getAttributeValue("pos");
		if (pos == null) {
			return null;
		}
		double[] p = numbers(pos);
		double w = Double.parseDouble(String.valueOf(node.getAttributeValue("width"))) * 72;
		double h = Double.parseDouble(String.valueOf(node.getAttributeValue("height"))) * 72;
		return new Ellipse2D.Double(p[0] - w / 2, p[1] - h / 2, w, h);
	}

	/** The B-spline of an edge's pos attribute, "e,x,y" and "s,x,y" arrow ends left out. */
	private static Path2D edgePath(Edge edge) {
		Object pos = edge.getAttributeValue("pos");
		if (pos == null) {
			return null;
		}
		ArrayList<double[]> points = new ArrayList<double[]>();
		for (String part : pos.toString().trim().split("\\s+")) {
			if (!part.startsWith("e,") && !part.startsWith("s,")) {
				points.add(numbers(part));
			}
		}
		Path2D path = new Path2D.Double();
		path.moveTo(points.get(0)[0], points.get(0)[1]);
		for (int i = 1; i + 2 < points.size(); i += 3) {
			path.curveTo(points.get(i)[0], points.get(i)[1], points.get(i + 1)[0], points.get(i + 1)[1],
					points.get(i + 2)[0], points.get(i + 2)[1]);
		}
		return path;
	}

	private static double[] arrowEnd(Edge edge) {
		for (String part : edge.getAttributeValue("pos").toString().trim().split("\\s+")) {
			if (part.startsWith("e,")) {
				return numbers(part.substring(2));
			}
		}
		return null;
	}

	private static double[] numbers(Object text) {
		String[] parts = text.toString().split(",");
		double[] result = new double[parts.length];
		for (int i = 0; i < parts.length; i++) {
			result[i] = Double.parseDouble(parts[i].trim());
		}
		return result;
	}
}
