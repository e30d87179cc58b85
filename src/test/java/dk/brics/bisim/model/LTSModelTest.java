/*
 * Reads example LTS files through DotModel into LTSModel graphs and checks the DOT text produced
 * and the successor map under strong and weak bisimulation. It also checks stepping: which edge
 * and node actions the current state offers, the colours left on nodes and edges, and what reset
 * restores. The helpers give successors as a sorted string for compact comparison.
 */
package dk.brics.bisim.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import att.grappa.Edge;
import att.grappa.Node;

import dk.brics.bisim.equiv.Successor;

import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/** The rules that the simulator and the game rest on: reading LTS files and stepping. */
public class LTSModelTest {

	static LTSModel lts(String name, int bisimulation) {
		LTSModel lts = new LTSModel(name);
		// Asserting the parse result stops a test at once if a file cannot be read.
		assertTrue(lts.makeGraphFromDot(new DotModel().getDotFromGraph("examples/" + name + ".aut"), "dot",
				bisimulation));
		return lts;
	}

	static TreeSet<String> successors(LTSModel lts, String state) {
		TreeSet<String> result = new TreeSet<String>();
		for (Successor suc : lts.getSuccessorMap().get(lts.getGraph().findNodeByName(state))) {
			// Each successor is written as label>target, with " weak" appended for weak steps. The
			// TreeSet sorts them and drops duplicates, so w gives "[coin>w1, coin>w2]".
			result.add(suc.getEdgeLabel() + ">" + suc.getToNode().getName() + (suc.isWeak() ? " weak" : ""));
		}
		return result;
	}

	@Test
	void dotModelReadsStatesTransitionsAndLabels() {
		String dot = new DotModel().getDotFromGraph("examples/w.aut");
		assertTrue(dot.startsWith("digraph Automaton {"));
		assertTrue(dot.contains("\"w\" -> \"w1\" [label=\"coin\"]"));
		assertTrue(dot.contains("\"w\" -> \"w2\" [label=\"coin\"]"));
		assertTrue(dot.contains("\"w2\" -> \"w\" [label=\"'tea\"]"));
		assertFalse(dot.contains("LTS w"), "the header is no state");
		assertFalse(dot.contains("transitions:"), "the line after a state's name is skipped");
	}

	@Test
	void strongSuccessorsAreTheEdgesOfEachState() {
		LTSModel lts = lts("w", OptionsModel.BISIMULATION_STRONG);
		assertEquals("w", lts.getInitialNode().getName());
		assertEquals("[coin>w1, coin>w2]", successors(lts, "w").toString());
		assertEquals("['coffee>w]", successors(lts, "w1").toString());
		// w's two coin edges are its strong choices.
		assertEquals(2, lts.getNumberOfStrongChoices());
		assertTrue(lts.isActionEnabled("coin"));
		assertFalse(lts.isActionEnabled("'tea"));
	}

	@Test
	void stepsFollowEdgesFromTheCurrentStateOnly() {
		LTSModel lts = lts("w", OptionsModel.BISIMULATION_STRONG);
		Node w1 = lts.getGraph().findNodeByName("w1");
		Edge coffee = w1.outEdgeElements().nextElement();
		// Only edges leaving the current state have an action, so 'coffee from w1 gives null while
		// w is current. Node w cannot be reached from itself, but w1 is reached by coin.
		assertNull(lts.getEdgeAction(coffee), "the edge does not leave w");
		assertNull(lts.getUniqueNodeAction(lts.getGraph().findNodeByName("w")));
		assertEquals("coin", lts.getUniqueNodeAction(w1));

		lts.stepTo("w1", "coin");
		assertEquals("w1", lts.getCurrentNode().getName());
		// After the step, the new state is red, the old one white, and the edge taken is blue.
		assertEquals("red", w1.getAttributeValue("color"));
		assertEquals("white", lts.getInitialNode().getAttributeValue("color"));
		assertEquals("blue", w1.inEdgeElements().nextElement().getAttributeValue("color"));
		assertEquals("'coffee", lts.getEdgeAction(coffee));
		assertTrue(lts.getMatchingEdgeAction(coffee, "'coffee"));
		assertFalse(lts.getMatchingEdgeAction(coffee, "'tea"));

		lts.reset();
		assertEquals("w", lts.getCurrentNode().getName());
		// Reset also restores the edge colour to black.
		assertEquals("black", w1.inEdgeElements().nextElement().getAttributeValue("color"));
	}

	@Test
	void weakSuccessorsAddTauStepsBeforeAndAfterEachAction() {
		LTSModel lts = lts("b", OptionsModel.BISIMULATION_WEAK);
		// Under weak bisimulation, b reaches b1 by coin both strongly and weakly, reaches b2 by
		// coin followed by tau, and stays at b by tau, which is an empty step.
		assertEquals("[coin>b1, coin>b1 weak, coin>b2 weak, tau>b weak]", successors(lts, "b").toString());
		assertEquals("['coffee>b weak, tau>b1 weak, tau>b2, tau>b2 weak]", successors(lts, "b1").toString());
		lts.stepTo("b1", "coin");
		Node b = lts.getInitialNode();
		assertTrue(lts.getMatchingNodeAction(b, "'coffee"), "a weak step");
		// Tau matches the current node itself, because a weak tau may be no step at all.
		assertTrue(lts.getMatchingNodeAction(lts.getCurrentNode(), "tau"), "no step at all");
		assertEquals(1, lts.getNumberOfStrongChoices(), "weak steps are no strong choices");
		lts.stepTo("b", "'coffee");
		// The weak 'coffee step from b1 runs through b2, so the edge leaving b2 is coloured too.
		assertEquals("blue", lts.getGraph().findNodeByName("b2").outEdgeElements().nextElement()
				.getAttributeValue("color"), "the whole path of a weak step is shown");
	}
}
