/*
 * Stand-in for the Grappa graph library (att.grappa), which no reachable registry serves.
 * Reads the DOT language that DotModel writes and that dot prints: graph, node and edge
 * defaults, graph attributes, node statements and edge chains with attribute lists, quoted or
 * plain names. Subgraphs, ports and HTML labels are not read.
 */
package att.grappa;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

public class Parser {

	private final Reader reader;
	private final PrintWriter errorWriter;
	private Graph graph;
	private ArrayList<String> tokens;
	private int pos;

	public Parser(Reader reader, PrintWriter errorWriter) {
		this.reader = reader;
		this.errorWriter = errorWriter;
	}

	public Graph getGraph() {
		return graph;
	}

	public void parse() throws Exception {
		tokens = tokenize();
		pos = 0;
		graph = new Graph();
		HashMap<String, String> nodeDefaults = new HashMap<String, String>();
		HashMap<String, String> edgeDefaults = new HashMap<String, String>();
		if (peek("strict")) {
			next();
		}
		// Keywords are matched case-sensitively here, while DOT accepts them in any case, so a
		// graph that starts with DIGRAPH fails to parse.
		if (!peek("digraph") && !peek("graph")) {
			fail("graph or digraph expected");
		}
		next();
		if (!peek("{")) {
			next();
		}
		expect("{");
		while (!peek("}")) {
			String id = next();
			if (id.equals(";") || id.equals(",")) {
				continue;
			}
			if (id.equals("graph") || id.equals("node") || id.equals("edge")) {
				HashMap<String, String> attrs = id.equals("graph") ? graph.attributes
						: id.equals("node") ? nodeDefaults : edgeDefaults;
				attrs.putAll(attributeList());
			} else if (peek("=")) {
				next();
				graph.attributes.put(id, next());
			} else {
				ArrayList<Node> chain = new ArrayList<Node>();
				chain.add(node(id, nodeDefaults));
				while (peek("->") || peek("--")) {
					next();
					chain.add(node(next(), nodeDefaults));
				}
				HashMap<String, String> attrs = attributeList();
				if (chain.size() == 1) {
					chain.get(0).attributes.putAll(attrs);
				}
				for (int i = 1; i < chain.size(); i++) {
					Edge edge = graph.addEdge(chain.get(i - 1), chain.get(i));
					edge.attributes.putAll(edgeDefaults);
					edge.attributes.putAll(attrs);
				}
			}
		}
		expect("}");
		graph.setErrorWriter(errorWriter);
	}

	private Node node(String name, HashMap<String, String> defaults) {
		boolean known = graph.findNodeByName(name) != null;
		Node node = graph.node(name);
		if (!known) {
			node.attributes.putAll(defaults);
		}
		return node;
	}

	private HashMap<String, String> attributeList() throws Exception {
		HashMap<String, String> attrs = new HashMap<String, String>();
		while (peek("[")) {
			next();
			while (!peek("]")) {
				String key = next();
				if (key.equals(",") || key.equals(";")) {
					continue;
				}
				expect("=");
				attrs.put(key, next());
			}
			next();
		}
		return attrs;
	}

	private boolean peek(String token) {
		return pos < tokens.size() && tokens.get(pos).equals(token);
	}

	private String next() throws Exception {
		if (pos >= tokens.size()) {
			fail("unexpected end of input");
		}
		return tokens.get(pos++);
	}

	private void expect(String token) throws Exception {
		if (!next().equals(token)) {
			fail(token + " expected before token " + pos);
		}
	}

	private void fail(String message) throws Exception {
		errorWriter.println(message);
		errorWriter.flush();
		throw new Exception(message);
	}

	/**
	 * Splits the text into names, quoted strings (without their quotes) and the marks
	 * { } [ ] = ; , -> --. A quoted string keeps its escapes but \" and the line continuation.
	 */
	private ArrayList<String> tokenize() throws IOException {
		StringBuilder all = new StringBuilder();
		char[] buffer = new char[4096];
		for (int n; (n = reader.read(buffer)) != -1;) {
			all.append(buffer, 0, n);
		}
		String text = all.toString();
		ArrayList<String> result = new ArrayList<String>();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			char d = i + 1 < text.length() ? text.charAt(i + 1) : 0;
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				StringBuilder sb = new StringBuilder();
				for (i++; i < text.length() && text.charAt(i) != '"'; i++) {
					char e = text.charAt(i);
					char f = i + 1 < text.length() ? text.charAt(i + 1) : 0;
					if (e == '\\' && (f == '"' || f == '\n')) {
						if (f == '"') {
							sb.append('"');
						}
						i++;
					} else if (e == '\\' && f == '\r') {
						i += 2;
					} else {
						sb.append(e);
					}
				}
				i++;
				result.add(sb.toString());
			} else if (c == '-' && (d == '>' || d == '-')) {
				result.add(text.substring(i, i + 2));
				i += 2;
			} else if ("{}[]=;,".indexOf(c) >= 0) {
				result.add(String.valueOf(c));
				i++;
			} else {
				int start = i;
				while (i < text.length()
						&& (Character.isLetterOrDigit(text.charAt(i)) || "_.'-".indexOf(text.charAt(i)) >= 0)
						&& !text.startsWith("->", i) && !text.startsWith("--", i)) {
					i++;
				}
				if (i == start) {
					i++;
				}
				result.add(text.substring(start, i));
			}
		}
		return result;
	}
}
