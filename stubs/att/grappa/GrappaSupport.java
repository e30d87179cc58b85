/*
 * Stand-in for the Grappa graph library (att.grappa), which no reachable registry serves.
 * Lays a graph out through a running dot process and keeps dot's positions.
 */
package att.grappa;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class GrappaSupport {

	/**
	 * Writes the graph to the process (dot), reads the laid-out graph back and puts its bounding
	 * box and the positions and sizes of its nodes and edges on the given graph.
	 *
	 * @return false when there is no process, or dot fails or prints what cannot be read
	 */
	public static boolean filterGraph(Graph graph, Process process) {
		if (process == null) {
			return false;
		}
		try {
			OutputStream out = process.getOutputStream();
			out.write(toDot(graph).getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = process.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			if (process.waitFor() != 0) {
				return false;
			}
			Parser parser = new Parser(new StringReader(bytes.toString(StandardCharsets.UTF_8)),
					graph.errorWriter);
			parser.parse();
			Graph laidOut = parser.getGraph();
			// Only bb, pos, width, height and lp come back from dot; Grappa's filterGraph parses
			// dot's output into the graph itself, keeping every attribute.
			graph.attributes.put("bb", laidOut.attributes.get("bb"));
			for (Node node : laidOut.nodes.values()) {
				Node own = graph.findNodeByName(node.getName());
				for (String key : new String[] { "pos", "width", "height" }) {
					own.setAttribute(key, node.getAttributeValue(key));
				}
			}
			for (Edge edge : laidOut.edges.values()) {
				Edge own = graph.findEdgeByName((String) edge.getAttributeValue("id"));
				own.setAttribute("pos", edge.getAttributeValue("pos"));
				own.setAttribute("lp", edge.getAttributeValue("lp"));
			}
			return graph.attributes.get("bb") != null;
		} catch (Exception e) {
			graph.errorWriter.println(e);
			return false;
		}
	}

	/** The graph in DOT, each edge carrying its name as its id. */
	private static String toDot(Graph graph) {
		StringBuilder sb = new StringBuilder("digraph {\n");
		for (Node node : graph.nodes.values()) {
			sb.append(quote(node.getName()));
			appendAttributes(sb, node.attributes).append(";\n");
		}
		for (Edge edge : graph.edges.values()) {
			sb.append(quote(edge.getTail().getName())).append(" -> ").append(quote(edge.getHead().getName()));
			LinkedHashMap<String, Object> attributes = new LinkedHashMap<String, Object>(edge.attributes);
			attributes.put("id", edge.getName());
			appendAttributes(sb, attributes).append(";\n");
		}
		return sb.append("}\n").toString();
	}

	private static StringBuilder appendAttributes(StringBuilder sb, Map<String, Object> attributes) {
		sb.append(" [");
		String sep = "";
		for (Map.Entry<String, Object> e : attributes.entrySet()) {
			sb.append(sep).append(e.getKey()).append('=').append(quote(String.valueOf(e.getValue())));
			sep = ", ";
		}
		return sb.append(']');
	}

	private static String quote(String s) {
		return '"' + s.replace("\"", "\\\"") + '"';
	}
}
