package dk.brics.bisim.model;

import att.grappa.Edge;
import att.grappa.Graph;
import att.grappa.GrappaSupport;
import att.grappa.Node;
import att.grappa.Parser;

import dk.brics.bisim.equiv.StrongSuccessor;
import dk.brics.bisim.equiv.Successor;
import dk.brics.bisim.equiv.WeakSuccessor;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** LTSModel class. This class is used to save the states of Labeled Transition Systems 
 * and the transitions between them. It also handles the visualisation of an LTS.
 * 
 * 
 */

public class LTSModel {

	/**
	 * The graph, currentNode and successorMap are null until makeGraphFromDot runs, and most
	 * methods below assume it has already run.
	 */
	private Graph graph;
	private Node currentNode;
	private Node toNode;
	private ArrayList<Edge> currentEdges;

	private String initialNodeName;

	private HashMap<Node, ArrayList<Successor>> successorMap;

	/**
	 * Construct an LTSModel
	 * @param initialNodeName name of the first node in the graph
	 */
	public LTSModel(String initialNodeName) {

		this.initialNodeName = initialNodeName;
		this.currentEdges = new ArrayList<Edge>();
	}

	public boolean makeGraphFromDot(String dot, String dotPath) {
		// Leaving out the type builds strong successors.
		return makeGraphFromDot(dot, dotPath, OptionsModel.BISIMULATION_STRONG);
	}

	/**
	 * Constructs a graph from dot format. Layouts using "dot"
	 * 
	 * @param dot the graph in dot format
	 * @param dotPath the path of dot.exe
	 * @param bisimulation type of bisimulation: strong or weak
	 */
	public boolean makeGraphFromDot(String dot, String dotPath,
			int bisimulation) {
		// Parse dot format
		Reader reader = new StringReader(dot);

		Parser parser = new Parser(reader, new PrintWriter(System.err));

		try {
			parser.parse();
		} catch (Exception ex) {
			System.err.println("Could not parse dot format.\n"
					+ ex.getMessage());
			// A parse failure ends the whole process.
			System.exit(1);
		}

		this.graph = parser.getGraph();
		this.graph.setErrorWriter(new PrintWriter(System.err, true));

		// Layout graph using dot.exe
		layoutGraph(dotPath);

		// Make current node initial node
		this.currentNode = graph.findNodeByName(initialNodeName);
		// A missing initial node is only reported, and currentNode stays null, so later successor
		// lookups fail.
		if (currentNode == null) {
			System.err.println("Could not find initial node!");
		}

		// update successor map depending on which equivalence is
		// used
		if (bisimulation == OptionsModel.BISIMULATION_STRONG) {
			successorMap = getStrongSuccessorMap();
		} else {
			successorMap = getWeakSuccessorMap();
		}
		
		// Returns false when the parsed graph has no nodes.
		return graph.nodeElements().hasMoreElements();
	}

	/**
	 * Lauouts the graph using dot.exe.
	 * 
	 * @param dotPath the path of dot.exe
	 * 
	 */
	private void layoutGraph(String dotPath) {

		System.out.print("Calling 'dot' to layout graph...");
		Process connector = null;
		List<String> command = new ArrayList<String>(); // command to be run

		command.add(dotPath); // path to dot executable
		ProcessBuilder builder = new ProcessBuilder(command);

		try {
			// If dot cannot start, connector stays null and is still passed to filterGraph, which
			// then reports failure.
			connector = builder.start();
		} catch (IOException e) {
			System.out
					.println("Unable to start dot process. Program not found on the path:");
			System.out.println(dotPath);
		}

		if (GrappaSupport.filterGraph(this.graph, connector)) {
			System.out.println(" done!");
		} else {
			System.out.println("Failed to layout graph");
		}
	}

	/**
	 * Returns the graph.
	 * 
	 * @return Graph the created graph
	 */
	public Graph getGraph() {
		return graph;
	}

	/**
	 * Returns the current node.
	 * 
	 * @return Node current node
	 */
	public Node getCurrentNode() {
		return currentNode;
	}

	/**
	 * Returnes the label of the edge between current node and the next node.
	 * 
	 * @param edge
	 *            the edge
	 * @return String the label of the edge between current and next node
	 */
	public String getEdgeAction(Edge edge) {
		String action = null;
		// Returns null for edges that do not leave the current node.
		if (edge.getTail().equals(currentNode)) {
			action = (String) edge.getAttributeValue("label");
		}
		return action;
	}

	/**
	 * Returnes the a boolean expressing if the edge carries the label and also
	 * starts from the current node.
	 * 
	 * @param edge
	 *            the edge
	 * @param otherAction
	 *            the label we are searching
	 * @return boolean expressing if the edge carries the label and starts from
	 *         the current nod
	 */
	public boolean getMatchingEdgeAction(Edge edge, String otherAction) {
		if (edge.getTail().equals(currentNode)
				&& ((String) edge.getAttributeValue("label"))
						.equals(otherAction)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returnes the unique label of an edge between the current node and next node.
	 * 
	 * @param node
	 *            the node that we want to drop.
	 * @return String the unique label of an edge that starts from the current and 
	 *                goes to next node.
	 */
	public String getUniqueNodeAction(Node node) {
		String action = null;
		boolean found = false;
		Enumeration inEdges = node.inEdgeElements();
		while (inEdges.hasMoreElements()) { // while there are more edges
			Edge edge = (Edge) inEdges.nextElement();
			Node fromNode = edge.getTail();
			if (fromNode.equals(currentNode)) {
				if (found) { // already found
					// More than one edge from the current node into this node makes the action
					// ambiguous, so null is returned.
					return null;
				} else {
					action = (String) edge.getAttributeValue("label");
					found = true;
				}
			}
		}

		return action;
	}

	/**
	 * Checks the edge between current node and the next node does have a 
	 * given label or not.
	 * 
	 * @param node
	 *            the node that we want to drop.
	 * @param attackersAction
	 *            the label we are searching
	 * @return boolean true if the current node has a successor
	 *                 with the given label and given node whereas false otherwise.
	 */
	public boolean getMatchingNodeAction(Node node, String attackersAction) {
		Iterator iterator = successorMap.get(currentNode).iterator();
		while (iterator.hasNext()) {
			Successor suc = (Successor) iterator.next();
			if (suc.getToNode().equals(node)) {
				if (suc.getEdgeLabel().equals(attackersAction)) {
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * toNode must be set first, and the edges already in currentEdges are coloured blue as well.
	 */
	private void step() {
		// Make old current node white
		currentNode.setAttribute("color", "white");

		// Update current node
		this.currentNode = toNode;

		// Make Current node red
		currentNode.setAttribute("color", "red");

		// Make current edges blue
		for (Edge currentEdge : currentEdges) {
			currentEdge.setAttribute("color", "blue");
			currentEdge.setAttribute("fontcolor", "blue");
		}

		this.graph.repaint();
	}

	/**
	 * Makes the initial node the current node.
	 * 
	 */
	public void reset() {
		resetCurrentEdges();
		// The old edges are recoloured black and cleared before stepping, so the initial node is
		// shown with no highlighted edges.
		stepTo(initialNodeName);
	}

	/**
	 * Steps from current node to the given node. 
	 * Colors the current edges blue and updates the graph with repaint.
	 *
	 * 
	 * @param nodeName the name of the node to step to
	 */
	public void stepTo(String nodeName) {
		this.toNode = graph.findNodeByName(nodeName);
		step();
	}

	/**
	 * Steps from current node to one of its adjacent nodes, with given 
	 * label attribute. Colors lead label as blue and graph updated 
	 * with repaint.
	 * 
	 * @param nodeName the name of the node to step to
	 * @param edgeLabel The label of the path that is taken
	 */
	public void stepTo(String nodeName, String edgeLabel) {
		this.toNode = graph.findNodeByName(nodeName);
		// For a weak step this can be several edges, the whole path the step stands for.
		this.currentEdges = findCurrentEdges(edgeLabel);
		step();
	}

	private ArrayList<Edge> findCurrentEdges(String edgeLabel) {
		/**
		 * Finds and returns arraylist of the edges that are leading
		 * to the next node.
		 * 
		 * @param edgeLabel
		 *            label of the edge wanted to be drop.
		 * @return Arraylist includes the edges.
		 */
		ArrayList<Edge> result = new ArrayList<Edge>();
		ArrayList<Successor> cMap = successorMap.get(currentNode);

		for (Successor suc : cMap) {
			if (suc.getToNode().equals(toNode)) {
				if (suc.getEdgeLabel().equals(edgeLabel)) {
					// Looks up every edge the matching successors were built from, so all of them
					// get highlighted.
					for (String name : suc.getEdgeNames()) {
						result.add(graph.findEdgeByName(name));
					}
				}
			}
		}
		return result;
	}

	/**
	 * Resets the color of the edges in Current Edges.
	 * 
	 * 
	 */
	public void resetCurrentEdges() {
		for (Edge edge : currentEdges) {
			edge.setAttribute("color", "black");
			edge.setAttribute("fontcolor", "black");
		}
		currentEdges.clear();
		this.graph.repaint();
	}

	/**
	 * Checks whether there is an action from the current node to one of its
	 * child nodes. 
	 * 
	 * @param action The action expected to exist from the current node.
	 * @return Whether the action exists or not.
	 */
	public boolean isActionEnabled(String action) {
		Iterator iterator = successorMap.get(currentNode).iterator();
		while (iterator.hasNext()) {
			Successor suc = (Successor) iterator.next();
			if (suc.getEdgeLabel().equals(action)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks whether there are no strong successors of the current node.
	 * 
	 * 
	 * @return Whether there are no strong successors of the current node or not.
	 */
	public boolean noActionEnabled() {
		// Weak successors, including the added tau self-loops, do not count as enabled actions.
		return getStrongChoices().isEmpty();
	}

	/**
	 * Returns the size of the arraylist containing the strong successor choices 
	 * of current node.
	 * 
	 * @return Integer Number of strong successor choices of the current node.
	 */
	public int getNumberOfStrongChoices() {
		return getStrongChoices().size();
	}

	/**
	 * Returns an arraylist of strong successor choices of current node.
	 * 
	 * @return Arraylist containing the strong successor choices of
	 * 				 the current node.
	 */
	public ArrayList<Successor> getStrongChoices() {
		ArrayList<Successor> choices = new ArrayList<Successor>();
		Iterator iterator = this.successorMap.get(currentNode).iterator();
		while (iterator.hasNext()) {
			Successor suc = (Successor) iterator.next();
			if (!suc.isWeak()) {
				choices.add(suc);
			}
		}
		return choices;
	}

	public Node getInitialNode() {
		// Looked up by name on each call, so it returns null before a graph is built or when the
		// name is absent.
		return graph.findNodeByName(initialNodeName);
	}

	private HashMap<Node, ArrayList<Successor>> getStrongSuccessorMap() {
		/**
		 * Finds and returns the Successor objects for all Nodes in
		 * the graph as specified in Strong Bisimulation. It returns them as
		 * Successor objects that are stored in an hashmap, which assigns a
		 * Successor object for succ(g) with g being a Node. succ(g) means all
		 * the nodes that are reachable from node g.
		 * 
		 * @return HashMap<Node, ArrayList<Successor>> an hashmap that stores
		 *         Successor objects according to strong bisimulation.
		 */
		HashMap<Node, ArrayList<Successor>> successorMap = new HashMap<Node, ArrayList<Successor>>();
		for (Enumeration ne = graph.nodeElements(); ne.hasMoreElements();) {
			Node node = (Node) ne.nextElement();
			ArrayList<Successor> toMap = new ArrayList<Successor>();

			for (Enumeration outEdges = node.outEdgeElements(); outEdges
					.hasMoreElements();) {
				Edge edge = (Edge) outEdges.nextElement();
				Node head = edge.getHead();
				String action = (String) edge.getAttributeValue("label");
				// Every outgoing edge gives one successor, so parallel edges with the same label
				// to the same node stay separate entries here.
				toMap.add(new StrongSuccessor(action, edge.getName(), head));
			}
			successorMap.put(node, toMap);
		}
		return successorMap;
	}

	private HashMap<Node, ArrayList<Successor>> getWeakSuccessorMap() {
		/**
		 * Finds and returns the Successor objects for all Nodes in the graph as
		 * specified in Weak Bisimulation. It returns them as Successor objects
		 * that are stored in an hashmap, which assigns a Successor object for
		 * succ(g) with g being a Node. succ(g) means all the nodes that are
		 * reachable from node g. First Strong bisimulation rules are applied to
		 * the graph, and strong successors are found. Finally, with the
		 * following algorithm:
		 * 
		 * for all nodes i,j,k in graph: addToCurrentSuccIJ(action(y),
		 * edgenames(Sij),edgenames(Sjk)) for all s1**a**s2 in succ(i) and
		 * s2**e**s3 in succ(k) if(a==tau) addToCurrentSuccIJ(e); else
		 * if(e==tau) addToCurrentSuccIJ(a);
		 * 
		 * weak successors are found. succ(g) means all the nodes that are
		 * reachable from node g. This algorithm is applied repeatedly to the
		 * graph hence all the weak successors for a node are updated again and
		 * again. It continues updating till no change occurs by any check of
		 * successors.
		 * 
		 * Since there is no certainity on the amount of repetitions this
		 * algorithm can do, it is implemented as a while loop, which passes to
		 * the next wave of updating if there is a change in previous update.
		 * 
		 * @return HashMap<Node, ArrayList<Successor>> an hashmap that stores
		 *         Successor objects according to weak bisimulation.
		 */

		HashMap<Node, ArrayList<Successor>> successorMap = getStrongSuccessorMap();

		// add (x,tau,x) for all values of x to strong successors
		for (Enumeration ne = graph.nodeElements(); ne.hasMoreElements();) {
			Node n = (Node) ne.nextElement();
			ArrayList<Successor> nMap = successorMap.get(n);
			Successor selfLoop = new WeakSuccessor("tau", n);
			// if edge already exists skip
			if (!nMap.contains(selfLoop)) {
				nMap.add(selfLoop);
				successorMap.put(n, nMap);
			}
		}

		// Rounds repeat until a whole pass over every i, k and j adds nothing; the set of (label,
		// node) pairs is finite, so this stops.
		boolean unstable = true;
		while (unstable) {
			unstable = false;
			for (Enumeration ie = graph.nodeElements(); ie.hasMoreElements();) {
				Node i = (Node) ie.nextElement();
				for (Enumeration je = graph.nodeElements(); je
						.hasMoreElements();) {
					Node j = (Node) je.nextElement();
					for (Enumeration ke = graph.nodeElements(); ke
							.hasMoreElements();) {
						Node k = (Node) ke.nextElement();

						ArrayList<Successor> iMap = successorMap.get(i); // i succ
						ArrayList<Successor> kMap = successorMap.get(k); // k succ

						// filtered successor maps containing i to k and k to j
						ArrayList<Successor> iToK = filterSuccessors(iMap, k); // get
						// edge
						// labels
						// from
						// i to
						// k
						ArrayList<Successor> kToJ = filterSuccessors(kMap, j); // get
						// edge
						// labels
						// from
						// k to
						// j
						for (Successor s1 : iToK) {
							for (Successor s2 : kToJ) { // for all s1's and
								// s2's (i to k to j)
								String e1 = s1.getEdgeLabel();
								String e2 = s2.getEdgeLabel();
								// add i to j WEAK successsor according to the
								// given rule
								if (e1.equals("tau")) {
									WeakSuccessor suc = new WeakSuccessor(e2, j);
									// if it exists don't add
									if (!iMap.contains(suc)) {
										suc.addEdgeNames(s1.getEdgeNames());
										suc.addEdgeNames(s2.getEdgeNames());
										iMap.add(suc);
										unstable = true;
									}
								} else if (e2.equals("tau")) {
									WeakSuccessor suc = new WeakSuccessor(e1, j);
									if (!iMap.contains(suc)) {
										suc.addEdgeNames(s1.getEdgeNames());
										suc.addEdgeNames(s2.getEdgeNames());
										iMap.add(suc);
										unstable = true;
									}
								}
							}
						}
						successorMap.put(i, iMap);
					}
				}

			}

		}
		return successorMap;
	}

	/**
	 * Keeps the successors whose target is the given node, in their original order.
	 */
	private ArrayList<Successor> filterSuccessors(ArrayList<Successor> toMap,
			Node to) {
		/**
		 * Filters the successor objects of a given node that leads to another
		 * given node.
		 * 
		 * @param toMap
		 *            the successors of the given node.
		 * @param to
		 *            the node whose adjacent edges are expected to be found.
		 */
		ArrayList<Successor> successors = new ArrayList<Successor>();
		for (Successor suc : toMap) {
			if (suc.getToNode().equals(to)) {
				successors.add(suc);
			}
		}
		return successors;
	}

	public HashMap<Node, ArrayList<Successor>> getSuccessorMap() {
		return successorMap;
	}

	public ArrayList<Successor> getCurrentSuccessors() {
		return successorMap.get(currentNode);
	}
}
