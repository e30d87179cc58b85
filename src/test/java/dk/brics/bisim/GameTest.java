/*
 * Drives BisimulationGame end to end: each test picks options through the options view's radio
 * buttons, sets the LTS files on the options model, and presses start. Moves are made by calling
 * the game controller's grappaClicked directly with a state, an edge or nothing. Results are read
 * from the trace text pane and from each side's current node. The two-player tests script fixed
 * click sequences. The computer tests replay every possible line of play from a reset, recursing
 * on each legal next answer or attack until the game ends.
 */
package dk.brics.bisim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import att.grappa.Edge;
import att.grappa.Element;
import att.grappa.Node;

import dk.brics.bisim.equiv.StateSpace;
import dk.brics.bisim.model.GameModel;
import dk.brics.bisim.model.LTSModel;
import dk.brics.bisim.view.GameView;
import dk.brics.bisim.view.OptionsView;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** J6, J7: two players on one screen, or one against the computer, through BisimulationGame. */
@ExtendWith(Components.class)
public class GameTest {

	BisimulationGame game;

	@BeforeEach
	void start() throws Exception {
		// A new game, and so a new main view, for each test. Within one test, later games reuse
		// the same view after quit.
		game = new BisimulationGame();
	}

	@AfterEach
	void stop() {
		game.mainView.dispose();
	}

	/** Chooses the players, both example files and the type in the options, and starts. */
	void startGame(String left, String right, boolean strong, JRadioButton... choices) {
		OptionsView options = game.mainView.getOptionsView();
		for (JRadioButton choice : choices) {
			choice.doClick();
		}
		// The file name also names the initial state: BisimulationGame cuts it at its first dot,
		// so "v.aut" gives the initial state v.
		game.optionsModel.setLeftLTSFile(left + ".aut");
		game.optionsModel.setLeftLTSPath(new File("examples/" + left + ".aut").getAbsolutePath());
		game.optionsModel.setRightLTSFile(right + ".aut");
		game.optionsModel.setRightLTSPath(new File("examples/" + right + ".aut").getAbsolutePath());
		(strong ? options.strongRadioButton : options.weakRadioButton).doClick();
		options.startButton.doClick();
	}

	GameView gameView() {
		// Takes the first GameView in the depth-first order of Components.find.
		return Components.find(game.mainView.getContentPane(), GameView.class).get(0);
	}

	String trace() {
		return Components.find(gameView(), JTextPane.class).get(0).getText();
	}

	LTSModel lts(int side) {
		return side == GameModel.LEFT_SIDE ? game.gameModel.getLeftLTSModel() : game.gameModel.getRightLTSModel();
	}

	/** A click on a side's graph: on a state, on the edge with a label from a state, or on the canvas. */
	void click(int side, String state, String label) {
		// A null state means a click on empty canvas; grappaClicked then acts only when the
		// attacker is choosing a side.
		Element elem = state == null ? null : lts(side).getGraph().findNodeByName(state);
		if (label != null) {
			// A label needs a state, since the state's out-edges are searched; the last edge with
			// that label is clicked. If none matches, the click falls on the state.
			for (Enumeration<Edge> e = ((Node) elem).outEdgeElements(); e.hasMoreElements();) {
				Edge edge = e.nextElement();
				if (edge.getAttributeValue("label").equals(label)) {
					elem = edge;
				}
			}
		}
		GameView view = gameView();
		// grappaClicked reads only the element and which GrappaPanel was clicked, so the other
		// arguments can be null or zero.
		game.gameController.grappaClicked(null, elem, null, 0, 1, (side == GameModel.LEFT_SIDE
				? view.getLeftLTSPanel() : view.getRightLTSPanel()).getGrappaPanel());
	}

	String configuration() {
		return lts(GameModel.LEFT_SIDE).getCurrentNode().getName() + ","
				+ lts(GameModel.RIGHT_SIDE).getCurrentNode().getName();
	}

	static final int L = GameModel.LEFT_SIDE, R = GameModel.RIGHT_SIDE;

	@Test
	void attackerWinsOnPairThatIsNotBisimilarThenResetAndQuit() {
		startGame("v", "w", true, game.mainView.getOptionsView().twoPlayerLocalRadioButton);
		JTabbedPane tabs = Components.find(game.mainView.getContentPane(), JTabbedPane.class).get(0);
		assertEquals(1, tabs.getSelectedIndex());
		assertTrue(trace().contains("Round 1\nCurrent configuration: (v, w)\n   Attacker, choose a side.. "));
		// The attacker chooses the right side, so the click on a left edge that follows is
		// ignored.
		click(R, null, null);
		click(L, "v", "coin");
		assertEquals("v,w", configuration(), "an attack on the other side changes nothing");
		// The attacker steps into w1; the next click, on the attacker's own side, is ignored.
		click(R, "w1", null);
		click(R, "w", "coin");
		assertEquals("v,w1", configuration(), "the defender answers on the other side");
		click(L, "v1", null);
		assertEquals("v1,w1", configuration());
		click(L, null, null);
		// The defender cannot answer this action from w1, so the game ends on the attacker's move.
		click(L, "v1", "'tea");
		assertTrue(trace().endsWith("Round 2\nCurrent configuration: (v1, w1)\n   Attacker, choose a side.. left side"
				+ "\n   Attacker, choose an action.. 'tea v\nAttacker wins "), trace());
		// Every click after the end returns early through the isGameOver check.
		click(R, null, null);
		click(R, "w1", "'coffee");
		assertEquals("v,w1", configuration(), "no move after the end");

		gameView().getUpperPanel().resetGameButton.doClick();
		assertEquals("v,w", configuration());
		assertEquals("Trace:\nRound 1\nCurrent configuration: (v, w)\n   Attacker, choose a side.. ", trace());

		gameView().getUpperPanel().quitButton.doClick();
		assertEquals(0, tabs.getSelectedIndex());
		assertTrue(tabs.isEnabledAt(0) && !tabs.isEnabledAt(1));
		// a second game: the defender wins on the bisimilar pair when a configuration repeats
		startGame("s", "t", true, game.mainView.getOptionsView().twoPlayerLocalRadioButton);
		// Each round: a canvas click picks the left side, then left and right states are clicked.
		// The third defence returns to (s1, t1), the configuration shown at the start of round 2.
		String[][] rounds = { { "s1", "t1" }, { "s", "t2" }, { "s1", "t1" } };
		for (String[] round : rounds) {
			click(L, null, null);
			click(L, round[0], null);
			click(R, round[1], null);
		}
		assertTrue(trace().endsWith("Configuration already seen in round 2\nDefender wins "), trace());
	}

	@Test
	void weakGameLetsDefenderAnswerTauByStaying() {
		// The same clicks in both games: only the weak game lets the defender stay on a1 against
		// the step to b2.
		for (boolean strong : new boolean[] { true, false }) {
			startGame("a", "b", strong, game.mainView.getOptionsView().twoPlayerLocalRadioButton);
			click(R, null, null);
			click(R, "b1", null);
			click(L, "a1", null);
			click(R, null, null);
			click(R, "b2", null);
			assertTrue(trace().endsWith(strong ? "Attacker wins " : "Defender, choose a countermove"), trace());
			click(L, "a1", null);
			assertEquals(!strong, trace().endsWith("Round 3\nCurrent configuration: (a1, b2)\n   Attacker, choose a side.. "));
			gameView().getUpperPanel().quitButton.doClick();
		}
	}

	/** Every answer of the player as defender, from each configuration the computer leads to. */
	void everyAnswerLoses(List<String> answers) {
		// There is no undo, so each line of play is replayed from a reset. The computer attacker
		// moves by itself after each answer.
		gameView().getUpperPanel().resetGameButton.doClick();
		for (String answer : answers) {
			// The defender's side is recomputed after each answer, since the computer picks a side
			// every round.
			click(defenderSide(), answer, null);
		}
		if (game.gameModel.isGameOver()) {
			assertTrue(trace().trim().endsWith("You lose"), trace());
			return;
		}
		// Bounds the depth: every line must be lost within ten answers.
		assertTrue(answers.size() < 10, trace());
		LTSModel defender = lts(defenderSide());
		List<List<String>> next = new ArrayList<List<String>>();
		for (Enumeration<Node> e = defender.getGraph().nodeElements(); e.hasMoreElements();) {
			Node node = e.nextElement();
			// The same check the controller uses for clicks on states, so next holds every answer
			// the game would accept.
			if (defender.getMatchingNodeAction(node, game.gameModel.getAttackerAction())) {
				next.add(new ArrayList<String>(answers));
				next.get(next.size() - 1).add(node.getName());
			}
		}
		next.forEach(this::everyAnswerLoses);
	}

	int defenderSide() {
		return game.gameModel.getAttackerSide() == L ? R : L;
	}

	@Test
	void computerAttackerWinsEveryGameOnPairsThatAreNotBisimilar() {
		String[][] games = { { "v", "w", "strong" }, { "a", "b", "strong" }, { "v", "w", "weak" } };
		for (String[] g : games) {
			OptionsView options = game.mainView.getOptionsView();
			// One player as defender makes the computer the attacker; its first move is already in
			// the trace when start returns.
			startGame(g[0], g[1], g[2].equals("strong"), options.onePlayerRadioButton, options.defenderRadioButton);
			assertTrue(trace().contains("Attacker chooses action.. "), trace());
			everyAnswerLoses(new ArrayList<String>());
			gameView().getUpperPanel().quitButton.doClick();
		}
	}

	/** Every attack of the player from each configuration the computer answers into. */
	void everyAttackLoses(List<String[]> attacks) {
		// Each attack is two clicks: a canvas click for the side, then an edge by its label. The
		// computer defender answers at once.
		gameView().getUpperPanel().resetGameButton.doClick();
		for (String[] attack : attacks) {
			click(attack[0].equals("L") ? L : R, null, null);
			click(attack[0].equals("L") ? L : R, attack[1], attack[2]);
		}
		StateSpace stateSpace = game.gameModel.getStateSpace();
		// After every replayed line, both current states must lie in one partition block.
		assertEquals(stateSpace.getBlockNumber(lts(L).getCurrentNode()), stateSpace.getBlockNumber(lts(R).getCurrentNode()));
		if (game.gameModel.isGameOver()) {
			assertTrue(trace().trim().endsWith("You lose"), trace());
			return;
		}
		assertTrue(attacks.size() < 10, trace());
		List<List<String[]>> next = new ArrayList<List<String[]>>();
		// Every out-edge on either side of the current configuration is tried as the next attack.
		for (int side : new int[] { L, R }) {
			Node from = lts(side).getCurrentNode();
			for (Enumeration<Edge> e = from.outEdgeElements(); e.hasMoreElements();) {
				next.add(new ArrayList<String[]>(attacks));
				next.get(next.size() - 1).add(new String[] { side == L ? "L" : "R", from.getName(),
						(String) e.nextElement().getAttributeValue("label") });
			}
		}
		next.forEach(this::everyAttackLoses);
	}

	@Test
	void computerDefenderNeverLosesOnBisimilarPairs() {
		String[][] games = { { "s", "t", "strong" }, { "a", "b", "weak" } };
		for (String[] g : games) {
			OptionsView options = game.mainView.getOptionsView();
			// One player as attacker, so the computer defends.
			startGame(g[0], g[1], g[2].equals("strong"), options.onePlayerRadioButton, options.attackerRadioButton);
			everyAttackLoses(new ArrayList<String[]>());
			gameView().getUpperPanel().quitButton.doClick();
		}
	}
}
