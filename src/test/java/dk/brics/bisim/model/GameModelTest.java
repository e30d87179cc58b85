/*
 * Builds game models from pairs of .aut files under strong or weak bisimulation. It checks whether
 * the state-space partition finds a pair bisimilar, and when setGameOver ends a game after an
 * attack or an answer, including on a repeated configuration. It also checks how a configuration
 * graph pairs weak and strong successors. The tests move the sides directly with stepTo and
 * setTurn instead of through the GUI.
 */
package dk.brics.bisim.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import att.grappa.Graph;
import att.grappa.Node;

import dk.brics.bisim.equiv.ConfigurationGraph;
import dk.brics.bisim.equiv.StateSpace;
import dk.brics.bisim.equiv.StrongSuccessor;
import dk.brics.bisim.equiv.Successor;
import dk.brics.bisim.equiv.WeakSuccessor;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules of the game: its endings, and whether two LTSs are bisimilar. */
public class GameModelTest {

	static GameModel game(String dir, String left, String right, int bisimulation) {
		GameModel model = new GameModel(left, right);
		DotModel dot = new DotModel();
		// Each file is turned into DOT and then into a graph, with the bisimulation type shaping
		// the successors that are built.
		model.getLeftLTSModel().makeGraphFromDot(dot.getDotFromGraph(dir + "/" + left + ".aut"), "dot", bisimulation);
		model.getRightLTSModel().makeGraphFromDot(dot.getDotFromGraph(dir + "/" + right + ".aut"), "dot", bisimulation);
		// The state space needs both graphs first, and reset then puts the game at its start, so
		// this order is kept.
		model.buildStateSpace();
		model.reset();
		return model;
	}

	static final int STRONG = OptionsModel.BISIMULATION_STRONG, WEAK = OptionsModel.BISIMULATION_WEAK;

	@Test
	void partitionTellsWhichExamplePairsAreBisimilar() {
		assertTrue(game("examples", "s", "t", STRONG).hasStateSpacePartition());
		assertFalse(game("examples", "v", "w", STRONG).hasStateSpacePartition());
		assertFalse(game("examples", "v", "w", WEAK).hasStateSpacePartition());
		assertFalse(game("examples", "a", "b", STRONG).hasStateSpacePartition());
		// a and b differ only by tau steps, so they are bisimilar under weak but not strong
		// bisimulation, while v and w are bisimilar under neither.
		assertTrue(game("examples", "a", "b", WEAK).hasStateSpacePartition());
	}

	@Test
	void attackEndsTheGameWhenTheOtherSideCannotAnswer() {
		GameModel model = game("examples", "v", "w", STRONG);
		// An attack by coin on the left from (v, w) can be answered, since w also has coin, so the
		// game goes on.
		model.setTurn(GameModel.TURN_ATTACKER_2);
		model.setAttackerSide(GameModel.LEFT_SIDE);
		model.setAttackerAction("coin");
		model.setGameOver();
		assertFalse(model.isGameOver());
		model.getLeftLTSModel().stepTo("v1", "coin");
		model.getRightLTSModel().stepTo("w1", "coin");
		model.setAttackerAction("'tea");
		// At (v1, w1), an attack by 'tea on the left has no answer, since w1 only offers 'coffee.
		model.setGameOver();
		assertTrue(model.isGameOver());
		model.setAttackerSide(GameModel.RIGHT_SIDE);
		model.setAttackerAction("'coffee");
		model.setGameOver();
		assertFalse(model.isGameOver(), "the left side answers 'coffee");
	}

	@Test
	void answerEndsTheGameOnARepeatedConfiguration() {
		GameModel model = game("examples", "s", "t", STRONG);
		model.setTurn(GameModel.TURN_DEFENDER);
		model.getLeftLTSModel().stepTo("s1", "coin");
		model.getRightLTSModel().stepTo("t1", "coin");
		// s and t are bisimilar, so only a cycle can end the game: (s1, t1), then (s, t2), then
		// (s1, t1) again.
		model.setGameOver();
		assertFalse(model.isGameOver());
		assertEquals(GameModel.FINITE_GAME, model.getInfiniteGameOver());
		model.getLeftLTSModel().stepTo("s", "'coffee");
		model.getRightLTSModel().stepTo("t2", "'coffee");
		model.setGameOver();
		assertFalse(model.isGameOver());
		model.getLeftLTSModel().stepTo("s1", "coin");
		model.getRightLTSModel().stepTo("t1", "coin");
		model.setGameOver();
		assertTrue(model.isGameOver());
		// getInfiniteGameOver reports the step at which the repeated configuration was first seen,
		// here 1.
		assertEquals(1, model.getInfiniteGameOver(), "first seen after the first answer");
		model.setTurn(GameModel.TURN_ATTACKER_1);
		model.setGameOver();
		assertFalse(model.isGameOver(), "the attacker's first move clears the end");
		model.reset();
		assertEquals(GameModel.FINITE_GAME, model.getInfiniteGameOver());
	}

	@Test
	void answerEndsTheGameWhenNeitherSideCanMove(@TempDir Path dir) throws Exception {
		// x steps by a to the dead state x1. y steps by a either to the dead state y1 or to y2,
		// which still has b, so only the answer y1 leaves neither side able to move.
		Files.writeString(dir.resolve("x.aut"), "LTS x\nx\ntransitions:\n--- a ---> x1\n\nx1\ntransitions:\n");
		Files.writeString(dir.resolve("y.aut"), "LTS y\ny\ntransitions:\n--- a ---> y1\n--- a ---> y2\n\n"
				+ "y1\ntransitions:\n\ny2\ntransitions:\n--- b ---> y1\n");
		GameModel model = game(dir.toString(), "x", "y", STRONG);
		assertFalse(model.hasStateSpacePartition());
		model.setTurn(GameModel.TURN_DEFENDER);
		model.getLeftLTSModel().stepTo("x1", "a");
		model.getRightLTSModel().stepTo("y2", "a");
		model.setGameOver();
		assertFalse(model.isGameOver(), "y2 can still move");
		model.reset();
		model.getLeftLTSModel().stepTo("x1", "a");
		model.getRightLTSModel().stepTo("y1", "a");
		model.setGameOver();
		assertTrue(model.isGameOver());
		// An ending by deadlock is no infinite game, so the marker stays FINITE_GAME.
		assertEquals(GameModel.FINITE_GAME, model.getInfiniteGameOver());
	}

	@Test
	void weakMoveIsPairedWithAStrongAnswerListedAfterAWeakOne() {
		GameModel model = game("examples", "v", "w", STRONG);
		Graph left = model.getLeftLTSModel().getGraph(), right = model.getRightLTSModel().getGraph();
		Node v = left.findNodeByName("v"), v1 = left.findNodeByName("v1");
		Node w = right.findNodeByName("w"), w1 = right.findNodeByName("w1"), w2 = right.findNodeByName("w2");
		HashMap<Node, ArrayList<Successor>> lmap = new HashMap<Node, ArrayList<Successor>>();
		// The successor maps are built by hand: v has only a weak coin to v1, and w has a weak
		// coin to w2 followed by a strong coin to w1.
		lmap.put(v, new ArrayList<Successor>(List.of(new WeakSuccessor("coin", v1))));
		lmap.put(v1, new ArrayList<Successor>());
		HashMap<Node, ArrayList<Successor>> rmap = new HashMap<Node, ArrayList<Successor>>();
		rmap.put(w, new ArrayList<Successor>(List.of(new WeakSuccessor("coin", w2), new StrongSuccessor("coin", "e", w1))));
		rmap.put(w1, new ArrayList<Successor>());
		rmap.put(w2, new ArrayList<Successor>());
		StateSpace ss = new StateSpace(v, w, lmap, rmap);
		ss.partition();
		ConfigurationGraph graph = new ConfigurationGraph(ss);
		// The weak move on the left is paired with the strong answer w1, even though it is listed
		// second.
		assertNotNull(graph.getNode(v1, w1));
		assertNull(graph.getNode(v1, w2), "weak on both sides is no move");
	}
}
