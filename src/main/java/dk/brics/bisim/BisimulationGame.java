package dk.brics.bisim;

import dk.brics.bisim.controller.GameController;
import dk.brics.bisim.controller.OptionsController;
import dk.brics.bisim.controller.SimulatorController;
import dk.brics.bisim.model.DotModel;
import dk.brics.bisim.model.GameModel;
import dk.brics.bisim.model.OptionsModel;
import dk.brics.bisim.model.SimulatorModel;
import dk.brics.bisim.model.UserProperties;
import dk.brics.bisim.view.GameView;
import dk.brics.bisim.view.MainView;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * The main controller of the bisimulation game. It builds the main view with its options and
 * simulator parts, and starts a game when the options controller asks for one.
 */
public class BisimulationGame {

	/** The main view */
	MainView mainView;

	/** The options chosen in the options view */
	OptionsModel optionsModel;

	/** Turns LTS files into DOT */
	DotModel dotModel;

	/** The path of the dot program, read from properties.txt */
	String dotPath;

	/**
	 * Creates the main view, and the options and simulator controllers on its views.
	 */
	public BisimulationGame() throws BadLocationException {
		dotPath = new UserProperties().getDotPath();
		dotModel = new DotModel();
		mainView = new MainView();
		optionsModel = new OptionsModel();
		new OptionsController(this, optionsModel, mainView.getOptionsView());
		new SimulatorController(mainView.getSimulatorView(), new SimulatorModel(dotModel), dotPath);
	}

	/** The game being played */
	GameModel gameModel;

	/** The controller of the game being played */
	GameController gameController;

	/**
	 * Starts a game with the options chosen, and turns to the game tab.
	 */
	public void startGame() {
		String leftFile = optionsModel.getLeftLTSFile();
		String rightFile = optionsModel.getRightLTSFile();
		gameModel = createGameModel(leftFile, dotModel.getDotFromGraph(optionsModel.getLeftLTSPath()),
				rightFile, dotModel.getDotFromGraph(optionsModel.getRightLTSPath()),
				optionsModel.getBisimulationType());
		GameView gameView = mainView.getGameView(GameView.GAME_VIEW_LOCAL);
		gameController = new GameController(mainView, gameModel, gameView, optionsModel.getRole());
		gameView.displayLTSTitles(leftFile, rightFile);
		mainView.enableGameView();
	}

	/**
	 * Makes both LTSs of a game, with the initial states named like the files up to their first
	 * dot, and builds its state space.
	 */
	private GameModel createGameModel(String leftFile, String leftDot, String rightFile,
			String rightDot, int bisimulation) {
		GameModel model = new GameModel(leftFile.substring(0, leftFile.indexOf('.')),
				rightFile.substring(0, rightFile.indexOf('.')));
		model.getLeftLTSModel().makeGraphFromDot(leftDot, dotPath, bisimulation);
		model.getRightLTSModel().makeGraphFromDot(rightDot, dotPath, bisimulation);
		model.buildStateSpace();
		return model;
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					new BisimulationGame();
				} catch (BadLocationException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
