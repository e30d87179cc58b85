package dk.brics.bisim.view;

import dk.brics.bisim.JarResources;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;

/**
 * Represents the main GUI view.
 * Has five tabs each with a different GUI view, respectively OptionsView,
 * GameView, HelpView, AboutView, and SimulatorView.
 */
public class MainView extends JFrame {

	private static final long serialVersionUID = 1L;

	private JTabbedPane tabbedPane;
	private OptionsView optionsView;
	private GameView gameView;
	private HelpView helpView;
	private AboutView aboutView;
	private SimulatorView simulatorView;
	private static final String TITLE = "The Bisimulation Game Game";
	private static final String optionsViewString = "Options";
	private static final String gameViewString = "Game";
	private static final String helpViewString = "Help";
	private static final String aboutViewString = "About";
	private static final String simulatorViewString = "CCS Simulator";
	
	private JPanel contentPane;
	// screen dimensions
	private static int width, height;
	private static Dimension screenSize;

	private Image itVestImage;
	protected static ImageIcon itVestImageIcon;

	public MainView() throws BadLocationException {
		super(TITLE);
		try {
			// A failed look-and-feel switch is ignored, leaving Swing's default look in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {

		}

		// Must run before create(), which sizes the tabs from the static width and height set
		// here.
		setDimensions();
		create();
		
		setLocation(0, 0);
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		setVisible(true);
	}

	private void setDimensions() {
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		width = screenSize.width;
		// Leaves 100 pixels of the screen height uncovered; on a 1080-pixel screen the frame is
		// 980 pixels tall.
		height = screenSize.height - 100;
		setSize(width, height);
		// The tab sizes below are fixed offsets from the screen size, so resizing is turned off.
		setResizable(false);
	}

	private void create() throws BadLocationException {
		// The logo is read from bisim.jar; if reading it throws, no icon is made.
		byte[] buffer = JarResources.getResource("bisim.jar",
				"dk/brics/bisim/view/it-vest.gif");

		try {
			itVestImage = ImageIO.read(new ByteArrayInputStream(buffer));
		} catch (IOException e) {

		}
		// itVestImageIcon is a static field and stays null when the image could not be read.
		if (itVestImage != null) {
			itVestImageIcon = new ImageIcon(itVestImage);
		}

		optionsView = new OptionsView();
		// Approximately...
		gameView = new GameView(width - 30, height - 50);
		helpView = new HelpView(width - 50, height - 100);
		aboutView = new AboutView(width - 50, height - 100);
		simulatorView = new SimulatorView(width - 50, height - 150);

		tabbedPane = new JTabbedPane();
		tabbedPane.add(optionsViewString, optionsView);
		tabbedPane.add(gameViewString, gameView);
		tabbedPane.add(helpViewString, helpView);
		tabbedPane.add(aboutViewString, aboutView);
		tabbedPane.add(simulatorViewString, simulatorView);
		// The game tab stays disabled until enableGameView() is called, so play starts from the
		// options tab.
		tabbedPane.setEnabledAt(tabbedPane.indexOfTab(gameViewString), false);

		
		contentPane = new JPanel(new FlowLayout());
		contentPane.add(tabbedPane);
		setContentPane(contentPane);

	}

	public OptionsView getOptionsView() {
		return optionsView;
	}

	/**
	 * Sets the game view tab to be enabled and selected, and the options view
	 * tab to be disabled.
	 */
	public void enableGameView() {
		// The tabs are looked up by title, so renaming a tab string changes which tab these
		// indices point to.
		int i = tabbedPane.indexOfTab(gameViewString);
		int j = tabbedPane.indexOfTab(optionsViewString);
		tabbedPane.setEnabledAt(i, true);
		// The game tab is enabled before it is selected, which keeps the selection on an enabled
		// tab.
		tabbedPane.setSelectedIndex(i);
		tabbedPane.setEnabledAt(j, false);
	}

	/**
	 * Sets the options view tab to be enabled and selected, and the game view
	 * tab to be disabled.
	 */
	public void enableOptionsView() {
		int i = tabbedPane.indexOfTab(gameViewString);
		int j = tabbedPane.indexOfTab(optionsViewString);
		// The options tab is enabled before it is selected, and only then is the game tab
		// disabled.
		tabbedPane.setEnabledAt(j, true);
		tabbedPane.setSelectedIndex(j);
		tabbedPane.setEnabledAt(i, false);
	}

	/**
	 * Returns the GameView.
	 * @param gameViewType One of the GAME_VIEW_ constants found in {@code GameView}.
	 * @return The GameView.
	 */
	public GameView getGameView(int gameViewType) {
		// Each call rebuilds the game view's upper panel for the given type before it is returned.
		gameView.createUpperPanel(gameViewType);
		return gameView;
	}
	
	public SimulatorView getSimulatorView() {
		return simulatorView;
	}

}
