/*
 * Opens examples/b.aut in the simulator through an overridden openFile, then checks the graph
 * colours and which action buttons are enabled. Moves are made with an action check box, the tau
 * button and clicks on graph nodes and edges. Each move must be reflected in the model's current
 * state and in the trace text area, and the test ends with a reset. Model, view and controller are
 * built fresh for each test.
 */
package dk.brics.bisim.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import att.grappa.Graph;
import att.grappa.GrappaPanel;

import dk.brics.bisim.Components;
import dk.brics.bisim.model.DotModel;
import dk.brics.bisim.model.SimulatorModel;
import dk.brics.bisim.view.SimulatorView;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** J5: the simulator opens an LTS, shows its graph and actions, steps, traces and resets. */
@ExtendWith(Components.class)
public class SimulatorControllerTest {

	private final SimulatorModel model = new SimulatorModel(new DotModel());

	private final SimulatorView view = new SimulatorView(1000, 600) {
		private static final long serialVersionUID = 1L;

		@Override
		public File openFile() {
			return new File("examples/b.aut");
		}
	};

	private final SimulatorController controller = new SimulatorController(view, model, "dot");

	private String state() {
		return model.getLTSModel().getCurrentNode().getName();
	}

	private String trace() {
		return Components.find(view, JTextArea.class).get(0).getText();
	}

	private void mouse(JCheckBox box, int id) {
		// The event has its source set to the box, time 0, no modifiers, position (1, 1) and click
		// count 1. Dispatching it reaches the box's mouse listeners without a real pointer.
		box.dispatchEvent(new MouseEvent(box, id, 0, 0, 1, 1, 1, false));
	}

	@Test
	void opensStepsTracesAndResets() {
		view.openFileButton.doClick();
		assertEquals(1, Components.find(view, GrappaPanel.class).size());
		Graph graph = model.getLTSModel().getGraph();
		// The current state is coloured red.
		assertEquals("red", graph.findNodeByName("b").getAttributeValue("color"));
		assertTrue(view.resetButton.isEnabled());
		assertTrue(view.inputButton.isEnabled());
		assertFalse(view.tauButton.isEnabled());

		JCheckBox coin = Components.find(view, JCheckBox.class).get(0);
		assertEquals("coin", coin.getText());
		mouse(coin, MouseEvent.MOUSE_ENTERED);
		// Hovering over an action box highlights the edge whose name the box carries.
		assertEquals("deepskyblue", graph.findEdgeByName(coin.getName()).getAttributeValue("color"));
		mouse(coin, MouseEvent.MOUSE_CLICKED);
		assertEquals("b1", state());
		assertTrue(view.tauButton.isEnabled());

		view.tauButton.doClick();
		assertEquals("b2", state());
		assertTrue(view.outputButton.isEnabled());
		// From b2, clicking node b steps there by 'coffee. Clicking it again is no move, and
		// clicking b's first outgoing edge steps to b1 by coin, so the trace ends coin, tau,
		// 'coffee, coin.
		controller.grappaClicked(graph, graph.findNodeByName("b"), null, 0, 1, null);
		assertEquals("b", state());
		controller.grappaClicked(graph, graph.findNodeByName("b"), null, 0, 1, null);
		assertEquals("b", state(), "no edge from b into b");
		controller.grappaClicked(graph, graph.findNodeByName("b").outEdgeElements().nextElement(), null, 0, 1, null);
		assertEquals("b1", state());
		assertEquals("Trace:\ncoin\ntau\n'coffee\ncoin", trace());

		view.resetButton.doClick();
		assertEquals("b", state());
		assertEquals("Trace:", trace());
	}
}
