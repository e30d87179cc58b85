package dk.brics.bisim.controller;

import att.grappa.Edge;
import att.grappa.Element;
import att.grappa.GrappaAdapter;
import att.grappa.GrappaPanel;
import att.grappa.GrappaPoint;
import att.grappa.Node;
import att.grappa.Subgraph;

import dk.brics.bisim.equiv.CGNode;
import dk.brics.bisim.equiv.StateSpace;
import dk.brics.bisim.equiv.Strategy;
import dk.brics.bisim.equiv.Successor;
import dk.brics.bisim.model.GameModel;
import dk.brics.bisim.model.GlobalModel;
import dk.brics.bisim.model.LTSModel;
import dk.brics.bisim.model.MessagePasser;
import dk.brics.bisim.model.MessagePasserImpl;
import dk.brics.bisim.model.OptionsModel;
import dk.brics.bisim.model.Protocol;
import dk.brics.bisim.view.GameView;
import dk.brics.bisim.view.GameViewUpperPanel;
import dk.brics.bisim.view.LTSPanel;
import dk.brics.bisim.view.MainView;
import dk.brics.bisim.view.Message;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

/**
 * Implementation of the "Game" part of the model-view-controller (MVC)
 * architecture. Clicks on the two graphs of the {@link GameView} are the
 * players' moves, which this controller checks against the rules and plays on
 * the {@link GameModel}, writing each move to the trace.
 * 
 * @see dk.brics.bisim.view.GameView
 * @see dk.brics.bisim.model.GameModel
 */
public class GameController extends GrappaAdapter implements MessagePasser {

	/**
	 * The main view, to go back to the options when the game is quit.
	 */
	private MainView mainView;

	/**
	 * The game model.
	 */
	private GameModel model;

	/**
	 * The game view.
	 */
	private GameView view;

	/**
	 * The role of the player at this screen: OptionsModel.ATTACKER, DEFENDER or BOTH.
	 */
	private int role;

	/**
	 * GameView.GAME_VIEW_LOCAL, GAME_VIEW_SERVER or GAME_VIEW_CLIENT.
	 */
	private int gameViewType;

	/**
	 * In a remote game, the other player's message passer; null while there is none.
	 */
	private MessagePasser remote;

	/**
	 * In a remote game, this player's message passer, which hands the other's messages on here.
	 */
	private MessagePasserImpl messagePasser;

	/**
	 * On the server, the registry that the game is bound in.
	 */
	private Registry registry;

	/**
	 * Whether the computer plays the other role.
	 */
	private boolean computer;

	/**
	 * The computer attacker's move in each configuration from which it knows how to win.
	 */
	private HashMap<CGNode, Strategy> strategy = new HashMap<CGNode, Strategy>();

	/**
	 * An action listener for the buttons and text fields of the game view.
	 */
	private GameActionListener actionListener;

	/**
	 * Create a new game controller and start the game.
	 * @param mainView
	 * 		The main view.
	 * @param model
	 * 		The game model, with both LTSs made and the state space built.
	 * @param view
	 * 		The game view.
	 * @param role
	 * 		The role of the player at this screen: OptionsModel.ATTACKER, DEFENDER or BOTH.
	 * @param gameViewType
	 * 		GameView.GAME_VIEW_LOCAL, GAME_VIEW_SERVER or GAME_VIEW_CLIENT.
	 */
	public GameController(MainView mainView, GameModel model, GameView view, int role, int gameViewType) {
		this.mainView = mainView;
		this.model = model;
		this.view = view;
		this.role = role;
		this.gameViewType = gameViewType;
		// The computer plays only in a local game where the player has one role. With BOTH, or in
		// a remote game, it never moves.
		this.computer = gameViewType == GameView.GAME_VIEW_LOCAL && role != OptionsModel.BOTH;
		// Against LTSs that are not bisimilar, the computer attacker follows a winning strategy,
		// and the computer defender keeps as far from losing configurations as it can.
		if (computer && !model.hasStateSpacePartition()) {
			if (role == OptionsModel.DEFENDER) {
				// The player defends, so the computer attacks with a winning move for each
				// configuration in this map.
				strategy = model.getConfigurationGraph().buildPerfectAttackerStrategy();
			} else {
				// The player attacks, so annotateNodes sets the distances that computerDefend
				// reads.
				model.getConfigurationGraph().annotateNodes();
			}
		}
		// Listeners and graphs must be in place before newGame, because newGame writes the trace
		// and may let the computer move at once.
		setupListeners();
		view.displayLTSs(model.getLeftLTSModel().getGraph(),
				model.getRightLTSModel().getGraph(), this);
		newGame();
	}

	/**
	 * Initialise the action listener and add it to the buttons and text fields.
	 */
	private void setupListeners() {
		actionListener = new GameActionListener();
		for (AbstractButton b : view.getUpperPanel().getButtons()) b.addActionListener(actionListener);
		for (JTextField t : view.getUpperPanel().getTextFields()) t.addActionListener(actionListener);
	}

	/**
	 * Start the game again from the initial configuration, with a fresh trace.
	 */
	private void newGame() {
		model.reset();
		model.setAttackerSide(0);
		model.setTurn(GameModel.TURN_ATTACKER_1);
		// On the attacker's first move this clears the end of an earlier game.
		model.setGameOver();
		try {
			view.resetTrace();
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		// A server without a client waits with nobody's turn, so all clicks are ignored. connect
		// calls newGame again once a client joins.
		if (gameViewType == GameView.GAME_VIEW_SERVER && remote == null) {
			model.setTurn(GameModel.NOBODYS_TURN);
			trace(Message.WAITING, true, GameView.STYLE_STATUS);
		} else {
			newRound();
		}
	}

	/**
	 * Offer the game on the server: bind the global model and this player's message passer.
	 */
	public void host(Registry registry, GlobalModel globalModel) throws RemoteException {
		this.registry = registry;
		messagePasser = new MessagePasserImpl(this);
		// rebind replaces any binding left from an earlier server game under the same names.
		registry.rebind(Protocol.GLOBAL_MODEL_NAME, globalModel);
		registry.rebind(Protocol.MESSAGE_PASSER_NAME, messagePasser);
	}

	/**
	 * Join the game of a server, through the server's message passer.
	 */
	public void join(MessagePasser server) throws RemoteException {
		messagePasser = new MessagePasserImpl(this);
		// remote is set only after connect succeeds. If connect throws, this side keeps no other
		// player.
		server.connect(messagePasser);
		remote = server;
	}

	/**
	 * A client joins this server's game, which starts again.
	 */
	public void connect(MessagePasser other) {
		remote = other;
		// Both players start from round 1 together.
		newGame();
	}

	/**
	 * The other player's move or reset, played here as it was there.
	 */
	public void passMessage(int messageNumber, String message) {
		// The move is replayed without send, so it is not echoed back. Unknown message numbers are
		// ignored.
		ArrayList<String> args = Protocol.decode(messageNumber, message);
		if (messageNumber == Protocol.MESSAGE_ATTACKER_CHOSE_SIDE) {
			chooseSide(Integer.parseInt(args.get(0)));
		} else if (messageNumber == Protocol.MESSAGE_ATTACKER_STEP) {
			attack(args.get(0), args.get(1));
		} else if (messageNumber == Protocol.MESSAGE_DEFENDER_STEP) {
			defend(args.get(0));
		} else if (messageNumber == Protocol.MESSAGE_RESET_GAME) {
			newGame();
		}
	}

	/**
	 * The other player's chat line.
	 */
	public void chat(String line) {
		view.getUpperPanel().getChatMessageLabel().setText(line);
	}

	/**
	 * The other player left: the client's game ends, the server waits for another client.
	 */
	public void exchange(String message) {
		// Only EX_MESSAGE_UNBOUND is acted on; other exchange messages are ignored.
		if (message.equals(Protocol.EX_MESSAGE_UNBOUND)) {
			remote = null;
			model.setTurn(GameModel.NOBODYS_TURN);
			trace(gameViewType == GameView.GAME_VIEW_SERVER ? Message.CLIENT_LEFT : Message.SERVER_LEFT,
					true, GameView.STYLE_STATUS);
		}
	}

	/**
	 * Send a move or a reset to the other player. If it cannot be reached, it has left.
	 */
	private void send(int messageNumber, String... args) {
		if (remote != null) {
			try {
				remote.passMessage(messageNumber, Protocol.encode(new ArrayList<String>(Arrays.asList(args))));
			} catch (RemoteException e) {
				// A player that cannot be reached is treated as having left.
				exchange(Protocol.EX_MESSAGE_UNBOUND);
			}
		}
	}

	/**
	 * Leave the game: tell the other player, and on the server unbind the game.
	 */
	private void leave() {
		// Telling the other player is best effort. Local clean-up goes on regardless.
		try {
			if (remote != null) {
				remote.exchange(Protocol.EX_MESSAGE_UNBOUND);
			}
		} catch (RemoteException e) {
			// the other player has left already
		}
		remote = null;
		try {
			if (registry != null) {
				registry.unbind(Protocol.GLOBAL_MODEL_NAME);
				registry.unbind(Protocol.MESSAGE_PASSER_NAME);
			}
			if (messagePasser != null) {
				// With force set to true, the object is unexported even while calls to it are in
				// progress.
				UnicastRemoteObject.unexportObject(messagePasser, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Write the round and the current configuration, and ask the attacker for a side.
	 */
	private void newRound() {
		view.getLeftLTSPanel().resetBorder();
		view.getRightLTSPanel().resetBorder();
		// The count is shown plus one, so the first round after a reset reads "Round 1".
		trace(Message.ROUND + (model.incAndGetRoundNumber() + 1), true, GameView.STYLE_COMMAND);
		trace(Message.CONFIGURATION, true, GameView.STYLE_STATUS);
		trace("(" + model.getLeftLTSModel().getCurrentNode().getName() + ", "
				+ model.getRightLTSModel().getCurrentNode().getName() + ")", false, GameView.STYLE_STATE);
		trace(prompt(Message.SIDE_YOU, Message.SIDE_OTHER, Message.SIDE_BOTH), true, GameView.STYLE_COMMAND);
		// When the turn belongs to the computer, it attacks at once, without waiting for a click.
		if (computer && !isPlayersTurn()) {
			computerAttack();
		}
	}

	/**
	 * The attacker chooses the side to play on.
	 * @param side
	 * 		GameModel.LEFT_SIDE or RIGHT_SIDE.
	 */
	private void chooseSide(int side) {
		model.setAttackerSide(side);
		// The border marks the chosen side. newRound clears it.
		panel(side).toggleBorder();
		trace(side == GameModel.LEFT_SIDE ? Message.LEFT_SIDE : Message.RIGHT_SIDE, false, GameView.STYLE_ACTION);
		model.setTurn(GameModel.TURN_ATTACKER_2);
		trace(prompt(Message.ACTION_YOU, Message.ACTION_OTHER, Message.ACTION_BOTH), true, GameView.STYLE_COMMAND);
	}

	/**
	 * The attacker steps on its side. The game ends when the defender cannot answer.
	 * @param nodeName
	 * 		The state stepped to.
	 * @param action
	 * 		The action of the step.
	 */
	private void attack(String nodeName, String action) {
		step(model.getAttackerSide(), nodeName, action);
		// The action must be stored before setGameOver, which checks whether the defender can
		// answer it.
		model.setAttackerAction(action);
		model.setGameOver();
		// The turn is still TURN_ATTACKER_2 here, which is how gameOver names the attacker as
		// winner.
		if (model.isGameOver()) {
			gameOver();
		} else {
			model.setTurn(GameModel.TURN_DEFENDER);
			trace(prompt(Message.COUNTERMOVE_YOU, Message.COUNTERMOVE_OTHER, Message.COUNTERMOVE_BOTH),
					true, GameView.STYLE_COMMAND);
			if (computer && !isPlayersTurn()) {
				computerDefend();
			}
		}
	}

	/**
	 * The defender answers on the other side with the attacker's action. The game ends on a
	 * configuration seen before, or when the attacker has no move left.
	 * @param nodeName
	 * 		The state stepped to.
	 */
	private void defend(String nodeName) {
		// The space separates the attacker's step from the answer on the same trace line.
		trace(" ", false, GameView.STYLE_STATUS);
		step(otherSide(), nodeName, model.getAttackerAction());
		model.setGameOver();
		// The turn is still TURN_DEFENDER here, so gameOver names the defender as winner.
		if (model.isGameOver()) {
			gameOver();
		} else {
			model.setTurn(GameModel.TURN_ATTACKER_1);
			model.setAttackerSide(0);
			newRound();
		}
	}

	/**
	 * The computer attacks: with its strategy where it has one for the current configuration,
	 * else with any strong move.
	 */
	private void computerAttack() {
		LTSModel left = model.getLeftLTSModel();
		LTSModel right = model.getRightLTSModel();
		// The map is empty unless the strategy was built, so a missing entry falls back to a
		// random move.
		Strategy move = strategy.get(model.getConfigurationGraph().getNode(left.getCurrentNode(), right.getCurrentNode()));
		if (move != null) {
			chooseSide(move.getSide());
			attack(move.getTargetNodeName(), move.getAction());
		} else {
			// A side with no action is never chosen while the other has one, and between two sides
			// with actions a coin decides. When neither side has an action, the left is taken and
			// no move is made.
			int side = left.noActionEnabled() || (!right.noActionEnabled() && Math.random() < 0.5)
					? GameModel.RIGHT_SIDE : GameModel.LEFT_SIDE;
			ArrayList<Successor> choices = ltsModel(side).getStrongChoices();
			if (!choices.isEmpty()) {
				// Math.random() is below 1, so the index ranges from 0 to size - 1.
				Successor choice = choices.get((int) (Math.random() * choices.size()));
				chooseSide(side);
				attack(choice.getToNode().getName(), choice.getEdgeLabel());
			}
		}
	}

	/**
	 * The computer defends. Between bisimilar LTSs it answers into the block of the attacker's
	 * state; else with the answer farthest from a configuration that the attacker wins, best one
	 * from which the attacker cannot win at all.
	 */
	private void computerDefend() {
		int side = otherSide();
		Node from = ltsModel(side).getCurrentNode();
		Node attacked = ltsModel(model.getAttackerSide()).getCurrentNode();
		String action = model.getAttackerAction();
		StateSpace stateSpace = model.getStateSpace();
		Node answer = null;
		if (model.hasStateSpacePartition()) {
			// getNodeInBlock may give null, and then the distance search below decides.
			answer = stateSpace.getNodeInBlock(side, from, action, stateSpace.getBlockNumber(attacked));
		}
		if (answer == null) {
			// best starts at -1, so the first choice is always taken. The comparison is strict, so
			// ties keep the earlier choice.
			int best = -1;
			for (Node choice : stateSpace.getChoices(side, from, action)) {
				CGNode configuration = side == GameModel.LEFT_SIDE
						? model.getConfigurationGraph().getNode(choice, attacked)
						: model.getConfigurationGraph().getNode(attacked, choice);
				// Distance -1: the attacker cannot reach a winning configuration from there.
				int distance = configuration == null ? 0
						: configuration.getDistance() == -1 ? Integer.MAX_VALUE : configuration.getDistance();
				if (distance > best) {
					answer = choice;
					best = distance;
				}
			}
		}
		defend(answer.getName());
	}

	/**
	 * Step one side and write the step to the trace.
	 */
	private void step(int side, String nodeName, String action) {
		LTSModel lts = ltsModel(side);
		lts.resetCurrentEdges();
		lts.stepTo(nodeName, action);
		trace(action, false, GameView.STYLE_ACTION);
		trace(" " + nodeName, false, GameView.STYLE_STATE);
	}

	/**
	 * Write the end of the game. The attacker wins when the game ends on its move.
	 */
	private void gameOver() {
		// The winner follows the turn that ended the game: TURN_ATTACKER_2 means the defender
		// could not answer.
		int winner = model.getTurn() == GameModel.TURN_ATTACKER_2 ? OptionsModel.ATTACKER : OptionsModel.DEFENDER;
		model.setTurn(GameModel.NOBODYS_TURN);
		if (model.getInfiniteGameOver() != GameModel.FINITE_GAME) {
			// The repeated configuration's round is shown one-based, like the round numbers.
			trace(Message.ALREADY_SEEN + (model.getInfiniteGameOver() + 1), true, GameView.STYLE_STATUS);
		}
		try {
			if (role == OptionsModel.BOTH) {
				view.updateTrace(winner == OptionsModel.ATTACKER ? Message.ATTACKER_WINS : Message.DEFENDER_WINS,
						GameView.STYLE_GAMEOVER, true);
			} else {
				view.updateTrace(winner == role ? Message.YOU_WIN : Message.YOU_LOSE,
						GameView.STYLE_GAMEOVER, winner == role);
			}
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Whether it is the turn of the player at this screen.
	 */
	private boolean isPlayersTurn() {
		int turn = model.getTurn();
		if (turn == GameModel.TURN_ATTACKER_1 || turn == GameModel.TURN_ATTACKER_2) {
			return role != OptionsModel.DEFENDER;
		}
		// NOBODYS_TURN is nobody's turn, which blocks clicks while waiting and after the game
		// ends.
		return turn == GameModel.TURN_DEFENDER && role != OptionsModel.ATTACKER;
	}

	/**
	 * The prompt for one screen with both players, or for the player whose turn it is or not.
	 */
	private String prompt(String you, String other, String both) {
		return role == OptionsModel.BOTH ? both : isPlayersTurn() ? you : other;
	}

	private int otherSide() {
		return model.getAttackerSide() == GameModel.LEFT_SIDE ? GameModel.RIGHT_SIDE : GameModel.LEFT_SIDE;
	}

	private LTSModel ltsModel(int side) {
		return side == GameModel.LEFT_SIDE ? model.getLeftLTSModel() : model.getRightLTSModel();
	}

	private LTSPanel panel(int side) {
		return side == GameModel.LEFT_SIDE ? view.getLeftLTSPanel() : view.getRightLTSPanel();
	}

	private void trace(String message, boolean newLine, String style) {
		try {
			view.updateTrace(message, newLine, style);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void grappaClicked(final Subgraph subg, final Element elem,
			final GrappaPoint pt, final int modifiers, final int clickCount,
			final GrappaPanel panel) {
		// Clicks count only while the game goes on, and only on the clicking player's turn.
		if (model.isGameOver() || !isPlayersTurn()) {
			return;
		}
		// Any panel other than the left one counts as the right one.
		int side = panel == view.getLeftLTSPanel().getGrappaPanel() ? GameModel.LEFT_SIDE : GameModel.RIGHT_SIDE;
		int turn = model.getTurn();
		if (turn == GameModel.TURN_ATTACKER_1) {
			// When choosing a side, the clicked element does not matter, so a click on an empty
			// part of the graph also counts.
			chooseSide(side);
			// The move is played here first, then sent. In a local game remote is null, and send
			// does nothing.
			send(Protocol.MESSAGE_ATTACKER_CHOSE_SIDE, String.valueOf(side));
		} else if (elem != null && turn == GameModel.TURN_ATTACKER_2 && side == model.getAttackerSide()) {
			// The attacker steps with an edge from the current state, or into a state that one
			// edge from the current state leads to.
			LTSModel lts = ltsModel(side);
			String action = null;
			String nodeName = null;
			if (elem.isEdge()) {
				action = lts.getEdgeAction((Edge) elem);
				nodeName = ((Edge) elem).getHead().getName();
			} else if (elem.isNode()) {
				action = lts.getUniqueNodeAction((Node) elem);
				nodeName = elem.getName();
			}
			// A null action means the click was no step from the current state, so it is ignored.
			if (action != null) {
				attack(nodeName, action);
				send(Protocol.MESSAGE_ATTACKER_STEP, nodeName, action);
			}
		} else if (elem != null && turn == GameModel.TURN_DEFENDER && side != model.getAttackerSide()) {
			// The defender answers with an edge under the attacker's action, or with a state
			// that the action leads to, by a weak step in a weak game.
			LTSModel lts = ltsModel(side);
			String action = model.getAttackerAction();
			Node node = null;
			if (elem.isEdge() && lts.getMatchingEdgeAction((Edge) elem, action)) {
				node = ((Edge) elem).getHead();
			} else if (elem.isNode() && lts.getMatchingNodeAction((Node) elem, action)) {
				node = (Node) elem;
			}
			if (node != null) {
				defend(node.getName());
				send(Protocol.MESSAGE_DEFENDER_STEP, node.getName());
			}
		}
	}

	/**
	 * Action listener for the buttons of the game view.
	 */
	class GameActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			GameViewUpperPanel panel = view.getUpperPanel();
			if (source == panel.resetGameButton) {
				newGame();
				// The receiver resets through passMessage without sending, so the reset is not
				// echoed back.
				send(Protocol.MESSAGE_RESET_GAME);
			} else if (source == panel.quitButton) {
				// Leave first, while remote and registry are still set.
				leave();
				mainView.enableOptionsView();
			} else if ((source == panel.sendButton || source == panel.chatTextField) && remote != null) {
				try {
					remote.chat(panel.chatTextField.getText());
					panel.chatTextField.setText("");
				} catch (RemoteException ex) {
					exchange(Protocol.EX_MESSAGE_UNBOUND);
				}
			}
		}
	}
}
