package dk.brics.bisim;

import dk.brics.bisim.controller.OptionsController;
import dk.brics.bisim.controller.SimulatorController;
import dk.brics.bisim.model.DotModel;
import dk.brics.bisim.model.OptionsModel;
import dk.brics.bisim.model.SimulatorModel;
import dk.brics.bisim.model.UserProperties;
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

	/**
	 * Starts a game with the options chosen.
	 */
	public void startGame() {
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
