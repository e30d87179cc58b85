package dk.brics.bisim.model;

import dk.brics.bisim.equiv.CGNode;
import dk.brics.bisim.equiv.ConfigurationGraph;
import dk.brics.bisim.equiv.StateSpace;

import java.util.ArrayList;

public class GameModel {
	
	// game over constants
	public static final int FINITE_GAME = -1; 
	
	// turn constants
	public static final int NOBODYS_TURN = 1;
	/**
	 * The turn values 1 to 4 differ from the side values 5 and 6, so the two cannot be confused.
	 */
	public static final int TURN_ATTACKER_1 = 2;
	public static final int TURN_ATTACKER_2 = 3;
	public static final int TURN_DEFENDER = 4;
	
	// attacker side constants
	public static final int LEFT_SIDE = 5;
	public static final int RIGHT_SIDE = 6;
	

	// keeps track of turns
	private int turn;

	/**
	 * Zero means no attacker side has been chosen yet.
	 */
	private int attackerSide = 0;

	// the selected attacker step
	private String attackerAction;

	// the round number
	private int roundNumber;
	
	// left and right LTS models
	private LTSModel leftLTSModel;
	private LTSModel rightLTSModel;
	
	// game over
	private boolean gameOver;

	// reason for infinite game over
	private int infiniteGameOver;

	// partitionedStateSpace
	private StateSpace stateSpace;
	private boolean hasStateSpacePartition;
	// configGraph
	private ConfigurationGraph configurationGraph;

	// configurations that have been seen, used to check for infinite game
	private ArrayList<CGNode> seenConfigurations;

	// constructor
	public GameModel(String leftInitialNodeName, String rightInitialNodeName) {
		// left LTS model
		leftLTSModel = new LTSModel(leftInitialNodeName);
		rightLTSModel = new LTSModel(rightInitialNodeName);
	}

	// returns the attackers choice
	public String getAttackerAction() {
		return attackerAction;
	}

	// sets attackers chosen action
	public void setAttackerAction(String attackerAction) {
		this.attackerAction = attackerAction;
	}

	// turns getter
	public int getTurn() {
		return turn;
	}

	// turns setter
	public void setTurn(int turn) {
		this.turn = turn;
	}

	public int getAttackerSide() {
		return attackerSide;
	}

	public void setAttackerSide(int attackerSide) {
		this.attackerSide = attackerSide;
	}

	// left LTS model getter
	public LTSModel getLeftLTSModel() {
		return leftLTSModel;
	}

	// rights LTS model getter
	public LTSModel getRightLTSModel() {
		return rightLTSModel;
	}

	// reset left and right LTS model and seen configurations
	public void reset() {
		leftLTSModel.reset();
		rightLTSModel.reset();
		resetSeenConfigurations();
	}

	// resets the list of seen configurations to the initial configuration
	// for checking infinite games
	private void resetSeenConfigurations() {
		// first round
		roundNumber = 0;
		// game is not infinite yet
		infiniteGameOver = GameModel.FINITE_GAME;

		// new seen configurations list
		seenConfigurations = new ArrayList<CGNode>();

		// Needs configurationGraph to exist already, so reset() must not run before
		// buildStateSpace().
		CGNode cur = configurationGraph.getNode(leftLTSModel.getInitialNode(),
				rightLTSModel.getInitialNode());
		// add current configuration
		seenConfigurations.add(cur);
	}

	// getter for game over boolean
	public boolean isGameOver() {
		return gameOver;
	}

	// getter for infinite game over integer
	public int getInfiniteGameOver() {
		return infiniteGameOver;
	}

	// setter for gameover boolean
	public void setGameOver() {
		// On the attacker's second move the game ends when the opposite side cannot match the
		// chosen action.
		if (turn == TURN_ATTACKER_2) {
			if (attackerSide == LEFT_SIDE) {
				gameOver = !rightLTSModel.isActionEnabled(attackerAction);
			} else {
				gameOver = !leftLTSModel.isActionEnabled(attackerAction);
			}
		} else if (turn == TURN_DEFENDER) {
			CGNode cur = configurationGraph.getNode(leftLTSModel
					.getCurrentNode(), rightLTSModel.getCurrentNode());
			// A configuration seen before ends the game as infinite, and infiniteGameOver holds
			// the index of the first time it was seen (FINITE_GAME, -1, otherwise).
			if (seenConfigurations.contains(cur)) {
				// game over
				gameOver = true;
				infiniteGameOver = seenConfigurations.indexOf(cur);
			} else {
				seenConfigurations.add(cur);
				// The game ends only when both sides have no strong step left.
				gameOver = (leftLTSModel.noActionEnabled() && rightLTSModel
						.noActionEnabled());
			}
		} else {
			gameOver = false;
		}
	}

	// returns the current round number and increments it
	public int incAndGetRoundNumber() {
		// Post-increment returns the value before the increase, so the first call returns 0 after
		// a reset.
		return roundNumber++;
	}


	
	// creates a new statespace using left and right lts models
	// partitions the statespace
	// creates a configurationgraph using the statespace
	public void buildStateSpace() {
		stateSpace = new StateSpace(leftLTSModel.getInitialNode(),
				rightLTSModel.getInitialNode(), leftLTSModel.getSuccessorMap(),
				rightLTSModel.getSuccessorMap());
		// The partition is worked out before the configuration graph is built from the same state
		// space, and seen configurations are reset last because they read that graph.
		hasStateSpacePartition = stateSpace.partition();
		configurationGraph = new ConfigurationGraph(stateSpace);
		resetSeenConfigurations();
	}

	// getter for the statepsace
	public StateSpace getStateSpace() {
		return stateSpace;
	}

	// getter for the configurationgraph
	public ConfigurationGraph getConfigurationGraph() {
		return configurationGraph;
	}

	// getter for hasstatespacepartition
	public boolean hasStateSpacePartition() {
		return hasStateSpacePartition;
	}


}
