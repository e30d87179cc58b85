package dk.brics.bisim;

import dk.brics.bisim.controller.GameController;
import dk.brics.bisim.controller.OptionsController;
import dk.brics.bisim.controller.SimulatorController;
import dk.brics.bisim.model.DotModel;
import dk.brics.bisim.model.GameModel;
import dk.brics.bisim.model.GlobalModel;
import dk.brics.bisim.model.GlobalModelImpl;
import dk.brics.bisim.model.MessagePasser;
import dk.brics.bisim.model.OptionsModel;
import dk.brics.bisim.model.Protocol;
import dk.brics.bisim.model.SimulatorModel;
import dk.brics.bisim.model.UserProperties;
import dk.brics.bisim.view.GameView;
import dk.brics.bisim.view.MainView;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

/**
 * The main controller of the bisimulation game. It builds the main view with its options and
 * simulator parts, and starts a game when the options controller asks for one.
 */
public class BisimulationGame {

	private static final String NO_SERVER = "No server answers at ";
	private static final String SERVER_FAILED = "Could not start the server: ";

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
		// The dot path is read first, since the simulator controller below is handed it.
		dotPath = new UserProperties().getDotPath();
		dotModel = new DotModel();
		mainView = new MainView();
		optionsModel = new OptionsModel();
		new OptionsController(this, optionsModel, mainView.getOptionsView());
		// The simulator shares this DotModel with the games started later.
		new SimulatorController(mainView.getSimulatorView(), new SimulatorModel(dotModel), dotPath);
	}

	/** The game being played */
	GameModel gameModel;

	/** The controller of the game being played */
	GameController gameController;

	/** The registry of a server's game, created with the first server game */
	static Registry registry;

	/**
	 * Starts a game with the options chosen, and turns to the game tab: a local game, a server's
	 * game that waits for a client, or a client's game with the LTSs of the server at the host.
	 */
	public void startGame() {
		String leftFile = optionsModel.getLeftLTSFile();
		String rightFile = optionsModel.getRightLTSFile();
		int bisimulation = optionsModel.getBisimulationType();
		int role = optionsModel.getRole();
		boolean remote = optionsModel.getPlayers() == OptionsModel.TWO_PLAYER_REMOTE;
		boolean server = remote && optionsModel.getClientServer() == OptionsModel.SERVER;
		// A local game and the server's game are built from the local LTS files. A client builds
		// its game only after it has read the server's global model.
		if (!remote || server) {
			startGame(server ? GameView.GAME_VIEW_SERVER : GameView.GAME_VIEW_LOCAL, leftFile,
					dotModel.getDotFromGraph(optionsModel.getLeftLTSPath()), rightFile,
					dotModel.getDotFromGraph(optionsModel.getRightLTSPath()), bisimulation, role);
		}
		if (server) {
			try {
				// The registry is static and made only once, because creating a second registry on
				// the same port in this JVM would fail. Later server games rebind into it.
				if (registry == null) {
					registry = LocateRegistry.createRegistry(Protocol.PORT);
				}
				// the client plays the other role
				gameController.host(registry, new GlobalModelImpl(optionsModel.getLeftLTSPath(),
						optionsModel.getRightLTSPath(), leftFile, rightFile,
						role == OptionsModel.ATTACKER ? OptionsModel.DEFENDER : OptionsModel.ATTACKER,
						bisimulation, dotModel));
			} catch (RemoteException e) {
				mainView.enableOptionsView();
				mainView.getOptionsView().displayStatus(SERVER_FAILED + e.getMessage());
			}
		} else if (remote) {
			try {
				// getRegistry does not contact the host, so an absent server shows up only at the
				// lookups below.
				Registry hostRegistry = LocateRegistry.getRegistry(optionsModel.getHost(), Protocol.PORT);
				GlobalModel globalModel = (GlobalModel) hostRegistry.lookup(Protocol.GLOBAL_MODEL_NAME);
				MessagePasser messagePasser = (MessagePasser) hostRegistry.lookup(Protocol.MESSAGE_PASSER_NAME);
				startGame(GameView.GAME_VIEW_CLIENT, globalModel.getLeftFile(), globalModel.getLeftGraphAsDot(),
						globalModel.getRightFile(), globalModel.getRightGraphAsDot(),
						globalModel.getBisimulation(), globalModel.getRole());
				// This must run after startGame, so that the client's new controller is the one
				// that joins. The server's connect then starts its game again.
				gameController.join(messagePasser);
			} catch (RemoteException | NotBoundException e) {
				mainView.enableOptionsView();
				mainView.getOptionsView().displayStatus(NO_SERVER + optionsModel.getHost());
			}
		}
	}

	/**
	 * Starts a game on two LTSs in DOT, with the initial states named like the files up to their
	 * first dot, and turns to the game tab.
	 */
	private void startGame(int gameViewType, String leftFile, String leftDot, String rightFile,
			String rightDot, int bisimulation, int role) {
		// Each file name must contain a dot, or substring throws. For example, "v.aut" names the
		// initial state "v".
		gameModel = new GameModel(leftFile.substring(0, leftFile.indexOf('.')),
				rightFile.substring(0, rightFile.indexOf('.')));
		gameModel.getLeftLTSModel().makeGraphFromDot(leftDot, dotPath, bisimulation);
		gameModel.getRightLTSModel().makeGraphFromDot(rightDot, dotPath, bisimulation);
		// The state space is built only after both graphs are made from DOT.
		gameModel.buildStateSpace();
		GameView gameView = mainView.getGameView(gameViewType);
		// The controller is made after the state space, because its constructor reads the
		// partition and may make the computer's first move.
		gameController = new GameController(mainView, gameModel, gameView, role, gameViewType);
		gameView.displayLTSTitles(leftFile, rightFile);
		mainView.enableGameView();
	}

	public static void main(String[] args) {
		// Swing components are built on the event dispatch thread.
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
