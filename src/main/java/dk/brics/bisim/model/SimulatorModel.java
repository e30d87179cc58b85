package dk.brics.bisim.model;

import att.grappa.Edge;
import att.grappa.Graph;

import dk.brics.bisim.equiv.Successor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * The model which takes care of the communication between the view
 * and the LTS model (LTSModel).
 */
public class SimulatorModel {
	
	/** The model of the LTS. Assigned when an LTS is created */
	private LTSModel ltsModel;
	
	/** The current emphasized edge */
	private Edge emphasizedEdge;
	
	/** The color for emphasized edges */
	private static final String EMP_COLOR = "deepskyblue";
	
	/** Mapping from edge name to input action */
	private HashMap<String, String> inputActions = new HashMap<String, String>();
	/** Mapping from edge name to output action */
	private HashMap<String, String> outputActions = new HashMap<String, String>(); 
	/** Mapping from edge name to action */
	private HashMap<String, String> allActions = new HashMap<String, String>(); 
	/** List of taus */
	private ArrayList<String> tauActions = new ArrayList<String>(); 

	/** The model that handles drawing of the graph */
	private DotModel dotModel;
	
	/**
	 * The default constructor
	 * 
	 * @param dotModel - The DOT model
	 */
	public SimulatorModel(DotModel dotModel) {
		this.dotModel = dotModel;
	}
	
	/**
	 * Gets the model that keeps track of the LTS
	 *
	 * @return the LTS model
	 */
	public LTSModel getLTSModel() {
		return ltsModel;
	}

	/**
	 * Get the current actions for the current LTS
	 */
	private void setActions() {
		// Rebuilds the four action collections from the successors of the current state. It must
		// run after every state change, because the getters return these same maps.
		ArrayList<Successor> currentActions = ltsModel.getCurrentSuccessors();
		
		// Clearing instead of replacing keeps maps already returned by getInputActions and
		// getOutputActions in use, and they show the new contents.
		inputActions.clear();
		outputActions.clear();
		allActions.clear();
		tauActions.clear();

		for (Successor suc : currentActions) {
			String action = suc.getEdgeLabel();
			// Only the first edge name of each successor is used as the key, so successors sharing
			// it overwrite each other.
			String name = suc.getEdgeNames().get(0);
			// A label starting with an apostrophe is an output, exactly "tau" is internal, and
			// anything else is an input. Every action, tau included, also goes into allActions.
			if (action.startsWith("'")) { //ex. '1
				outputActions.put(name, action);
			} else if (action.equals("tau")) {
				tauActions.add(name);
			} else {
				inputActions.put(name, action);
			}
			allActions.put(name, action);
		}

	}
	
	/**
	 * Get all current output actions for the LTSModel
	 */
	public HashMap<String, String> getOutputActions() {
		return outputActions;
	}
	
	/**
	 * Get the current input actions for the LTSModel
	 */
	public HashMap<String, String> getInputActions() {
		return inputActions;
	}
	/**
	 * Check if the LTS has any tau actions
	 */
	public boolean hasTau() {
		return !tauActions.isEmpty();
	}
	
	/** Random step
	 * 
	 *  @param actions - name to label mapping
	 */
	private String stepRandom(HashMap<String, String> actions) {
		String action = null;
		// Picks an index uniformly in [0, size). With 3 actions, a random value of 0.7 gives index
		// 2. Key order is the HashMap's order, not the order of insertion.
		String name = (String) (actions.keySet().toArray())[ (int) (Math.random() * actions.size()) ];
		action = actions.get(name);
		stepTo(name, action);
		return action;
	}

	/** Random step from all actions
	 */
	public String stepRandomAll() {
		return stepRandom(allActions);
	}
	
	/** Random step input
	 */
	public String stepRandomInput() {
		return stepRandom(inputActions);
	}
	
	/** Random step output 
	 */
	public String stepRandomOutput() {
		return stepRandom(outputActions);
	}

	/** random step from tau actions
	 */
	public void stepRandomTau() {
		String name = tauActions.get( (int) (Math.random() * tauActions.size()) );
		stepTo(name, "tau");
	}

	/**
	 * Create and make a LTS from a DOT file
	 * 
	 * @param fileName
	 * @param filePath
	 * @param dotPath
	 * 
	 * @return true, if the LTS was successfully created
	 */
	public boolean createLTS(String fileName, String filePath, String dotPath) {		
		// The initial node name is the file name up to its first dot, so "a.dot" gives "a". A name
		// with no dot makes indexOf return -1 and substring throw.
		String initialNodeName = fileName.substring(0, fileName.indexOf('.'));
		ltsModel = new LTSModel(initialNodeName);
		
		return ltsModel.makeGraphFromDot(dotModel.getDotFromGraph(filePath), dotPath);
	}

	/**
	 * Resets the LTS model.
	 */
	public void reset() {
		// setActions must follow the reset so that the action maps describe the initial state.
		ltsModel.reset();
		setActions();
	}

	/**
	 * Performs a transition in the LTS. Only works if there is a transition with the
	 * specified edge and node names. 
	 * 
	 * @param edgeName - The name of the transition to take
	 * @param edgeLabel - The label of the transition to take
	 */
	public void stepTo(String edgeName, String edgeLabel) {			
		// The target node is the head of the named edge.
		String nodeName = ltsModel.getGraph().findEdgeByName(edgeName)
			.getHead().getName();
		// Current edges are cleared before the step, and the actions are rebuilt after it, in that
		// order.
		ltsModel.resetCurrentEdges();
		ltsModel.stepTo(nodeName, edgeLabel);
		setActions();
	}

	/**
	 * Performs a transition in the LTS. Only works if there is a transition with the
	 * specified edge and node names. 
	 * 
	 * @param nodeName - The node name if the transition to take
	 * @param edgeLabel - The edge label of the transition to take
	 */
	public void stepToNode(String nodeName, String edgeLabel) {
		ltsModel.resetCurrentEdges();
		ltsModel.stepTo(nodeName, edgeLabel);
		setActions();
	}
	
	/**
	 * Emphasizes an edge in the graph with a given edge name and edge label
	 * 
	 * @param edgeName - The name of the edge to emphasize
	 * @param edgeLabel - The label of the edge to emphasize
	 */
	public void emphasizeEdge(String edgeName, String edgeLabel) {
		// All successors are scanned. If several match, each is coloured, but only the last one
		// stays in emphasizedEdge.
		for (Successor suc: ltsModel.getCurrentSuccessors()) {
			String sucEdgeName = suc.getEdgeNames().get(0);
			if (sucEdgeName.equals(edgeName) && suc.getEdgeLabel().equals(edgeLabel)) {
				Graph g = ltsModel.getGraph();
				Edge e = g.findEdgeByName(sucEdgeName);
				if (e != null) {
					emphasizedEdge = e;
					emphasizedEdge.setAttribute("color", EMP_COLOR);
					emphasizedEdge.setAttribute("fontcolor", EMP_COLOR);
					g.repaint();
				}
			}
		}		
	}
	
	/**
	 * Deemphasizes an edge in the graph, given the previous emphasized edge
	 * 
	 * @param edgeName - The name of the edge
	 * @param edgeLabel - The label of the edge to emphasize
	 */
	// TODO: make it possible to deemphasize arbitrary edges in the graph
	public void deemphasizeEdge(String edgeName, String edgeLabel) {
		// Only the most recently emphasized edge goes back to black. The parameters are not read.
		emphasizedEdge.setAttribute("color", "black");
		emphasizedEdge.setAttribute("fontcolor", "black");
		ltsModel.getGraph().repaint();
	}
	
}
