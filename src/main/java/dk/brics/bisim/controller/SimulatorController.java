package dk.brics.bisim.controller;

import att.grappa.Edge;
import att.grappa.Element;
import att.grappa.GrappaAdapter;
import att.grappa.GrappaBox;
import att.grappa.GrappaPanel;
import att.grappa.GrappaPoint;
import att.grappa.Node;
import att.grappa.Subgraph;

import dk.brics.bisim.model.SimulatorModel;
import dk.brics.bisim.view.SimulatorView;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;

/**
 * Implementation of the "Simulator" part of the model-view-controller (MVC)
 * architecture. Each graphical component in the {@link SimulatorView} is mapped
 * to an appropriate action defined in this class.
 * 
 * @see dk.brics.bisim.view.SimulatorView
 * @see dk.brics.bisim.model.SimulatorModel
 * 
 *
 */
public class SimulatorController extends GrappaAdapter {
	
	/**
	 * The simulator view.
	 */
	private SimulatorView view;
	
	/**
	 * The simulator model.
	 */
	private SimulatorModel model;
	
	/**
	 * An action listener for all of the components in the simulator view.
	 */
	private SimulatorActionListener actionListener;
	
	/**
	 * A mouse listener for all of the components that allow direct input.
	 */
	private SimulatorMouseListener mouseListener;
	
	/**
	 * DOT path handed to the model when an LTS is created.
	 */
	private String dotPath;
	
	/**
	 * Create a new simulator controller.
	 * @param view
	 * 		The simulator view.
	 * @param model
	 * 		The simulator model.
	 * @param dotPath
	 * 		DOT path handed to the model when an LTS is created.
	 */
	public SimulatorController(SimulatorView view, SimulatorModel model, String dotPath) {
		this.view = view;
		this.model = model;
		this.dotPath = dotPath;
		setupListeners();
	}

	/**
	 * Initialise the listeners and add the action listener to the buttons.
	 */
	private void setupListeners() {
		actionListener = new SimulatorActionListener();
		mouseListener = new SimulatorMouseListener();
		// Only the buttons get the action listener. The mouse listener is passed to the view on
		// every showActions call, for the action check boxes it builds.
		for (JButton b : view.getButtons()) b.addActionListener(actionListener);
	}
	
	/**
	 * Update the view with the current action decision.
	 */
	private void showActions() {
		HashMap<String, String> outputActions = model.getOutputActions();
		HashMap<String, String> inputActions = model.getInputActions();
		boolean hasTau = model.hasTau();
		boolean hasInput = !inputActions.isEmpty();
		boolean hasOutput = !outputActions.isEmpty();
		view.showActions(inputActions, outputActions, mouseListener);
		view.tauButton.setEnabled(hasTau);
		view.inputButton.setEnabled(hasInput);
		view.outputButton.setEnabled(hasOutput);
		// Random is enabled when any of the three kinds of step is available. In a state with no
		// input, output or tau actions, all step buttons are disabled.
		view.randomButton.setEnabled(hasInput || hasTau || hasOutput);
	}
	
	/**
	 * Update the view with the current action decision and add performed action to trace.
	 * @param performedAction
	 * 		Action just performed.
	 */
	private void showActions(String performedAction) {
		// The available actions are refreshed first, then the performed action is appended to the
		// trace.
		showActions();
		view.updateTrace(performedAction);
	}
	
	/**
	 * Open a new LTS DOT file, show its graph and reset the simulation.
	 */
	private void openFile() {
		File file;
		if((file = view.openFile()) != null) {
			// If createLTS fails, the previous graph, reset button and simulation stay as they
			// were.
			if(model.createLTS(file.getName(), file.getAbsolutePath(), dotPath)) {
				view.showGraph(model.getLTSModel().getGraph(), this);
				view.resetButton.setEnabled(true);
				// Reset runs after the new graph is shown, so the trace and action buttons start
				// from the new LTS's initial state.
				reset();				
			}
		}
	}
	
	/**
	 * Reset current simulation and go back to initial state.
	 */
	private void reset() {
		model.reset();
		view.resetTrace();
		showActions();
	}
	
	@Override
	public void grappaClicked(final Subgraph subg, final Element elem,
			final GrappaPoint pt, final int modifiers, final int clickCount,
			final GrappaPanel panel) {
		// A click on empty canvas gives a null element and is ignored.
		if(elem != null) {
			String action = null;
			String nodeName = null;
			if(elem.isEdge()) {
				Edge edge = (Edge) elem;
				action = model.getLTSModel().getEdgeAction(edge);
				// Clicking an edge steps to its head node with that edge's action.
				nodeName = edge.getHead().getName();
			} else if(elem.isNode()) {
				Node node = (Node) elem;
				action = model.getLTSModel().getUniqueNodeAction(node);
				nodeName = node.getName();
			}
			// With no action, for example a node for which getUniqueNodeAction returns null, no
			// step is made and the trace is unchanged.
			if(action != null) {
				model.stepToNode(nodeName, action);
				showActions(action);
			}
		}
	}
	
	/**
	 * These empty overrides replace GrappaAdapter's handling of drags, presses and releases, so
	 * only clicks act on the graph.
	 */
	@Override
	public void grappaDragged(final Subgraph subg, final GrappaPoint currentPt,
			final int currentModifiers, final Element pressedElem,
			final GrappaPoint pressedPt, final int pressedModifiers,
			final GrappaBox outline, final GrappaPanel panel) {}
	
	@Override
	public void grappaPressed(final Subgraph subg, final Element elem,
			final GrappaPoint pt, final int modifiers,
			final GrappaPanel panel) {}

	@Override
	public void grappaReleased(final Subgraph subg, final Element elem,
			final GrappaPoint pt, final int modifiers,
			final Element pressedElem, final GrappaPoint pressedPt,
			final int pressedModifiers, final GrappaBox outline,
			final GrappaPanel panel) {}
	
	/**
	 * Action listener for buttons.
	 */
	class SimulatorActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if(source instanceof JButton) {
				JButton target = (JButton) source;
				if (target == view.inputButton) {
					showActions(model.stepRandomInput());
				} else if (target == view.tauButton) {
					model.stepRandomTau();
					// A tau step always records the literal "tau" in the trace. The other random
					// steps record the action that the model returns.
					showActions("tau");
				} else if (target == view.randomButton) {
					showActions(model.stepRandomAll());
				} else if (target == view.outputButton) {
					showActions(model.stepRandomOutput());
				} else if(target == view.openFileButton) {
					openFile();
				} else if(target == view.resetButton) {
					reset();
				} else if(target == view.exitButton) {
					System.exit(0);
				}
			}
		}
		
	}
	
	/**
	 * Mouse listener for components that allow direct input.
	 */
	class SimulatorMouseListener implements MouseListener {

		@Override
		public void mouseClicked(MouseEvent e) {
			Component source = e.getComponent();
			if(source instanceof JCheckBox) {
				JCheckBox target = (JCheckBox) source;
				String name = target.getName();
				String action = target.getText();
				// The check box name and text are passed as the target and action. The view must
				// set both when it builds the box.
				model.stepTo(name, action);
				showActions(action);
			}
		}

		@Override
		public void mouseEntered(MouseEvent e) {
			Component source = e.getComponent();
			if(source instanceof JCheckBox) {
				JCheckBox target = (JCheckBox) source;
				String name = target.getName();
				String action = target.getText();
				// Hovering emphasises an edge. mouseExited must de-emphasise it with the same name
				// and action pair.
				model.emphasizeEdge(name, action);
			}
		}

		@Override
		public void mouseExited(MouseEvent e) {
			Component source = e.getComponent();
			if(source instanceof JCheckBox) {
				JCheckBox target = (JCheckBox) source;
				String name = target.getName();
				String action = target.getText();
				model.deemphasizeEdge(name, action);
			}
		}

		/**
		 * Press and release are ignored; stepping happens only in mouseClicked.
		 */
		@Override
		public void mousePressed(MouseEvent e) {}

		@Override
		public void mouseReleased(MouseEvent e) {}
		
	}

}
