/*
 * Builds the options panel with the fixed image on the left, and on the right a three-tab pane
 * (game type, LTS, bisimulation) above a status label and the Start and Exit buttons. The class
 * only lays out and toggles widgets. Its controls are public fields, also gathered by getButtons
 * and getTextFields, so outside code can react to them and switch groups on or off through the
 * setXEnabled methods and setTabEnabled. Initially the LTS and bisimulation tabs, the
 * server/client choice, the host controls, the role choice and the Start button are all disabled.
 * chooseLTS keeps the last approved directory between dialogs.
 */
package dk.brics.bisim.view;

import dk.brics.bisim.JarResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Constructs the first tabbed window, that lets you choose which kind of game to play, etc.
 *
 */
public class OptionsView extends JPanel {
	
	private static final long serialVersionUID = 1L;

	private JPanel mainPanel;

	private JPanel imagePanel;
	
	private JTabbedPane tabbedPane;

	private JPanel lowerPanel;

	// Image panel contents
	private JLabel imageLabel;
	private Image image;
	private ImageIcon icon;

	// Game Type Panel contents

	private JPanel gameTypePanel;
	private static final String gameTypeString = "Game type";

	// Players panel contents
	private JPanel playersPanel;
	private static final String playersString = "Players";
	private ButtonGroup playersButtonGroup;
	private static final String onePlayerString = "One player";
	public JRadioButton onePlayerRadioButton;
	private static final String twoPlayerLocalString = "Two player local";
	public JRadioButton twoPlayerLocalRadioButton;
	private static final String twoPlayerRemoteString = "Two player remote";
	public JRadioButton twoPlayerRemoteRadioButton;

	// Server panel contents
	private JPanel clientServerPanel;
	private static final String clientServerString = "Start a";
	private ButtonGroup clientServerButtonGroup;
	private static final String serverString = "Server";
	public JRadioButton serverRadioButton;
	private static final String clientString = "Client";
	public JRadioButton clientRadioButton;

	// Host panel contents
	private JPanel serverSettingsPanel;
	private static final String serverSettingsString = "Server settings";
	private static final String hostString = "Host: ";
	private JLabel hostLabel;
	public JTextField hostTextField;
	private static final int hostTextFieldSize = 20;
	private static final String applyString = "Apply";
	public JButton applyButton;

	// Role panel contents
	private JPanel rolePanel;
	private static final String roleString = "Player role";
	private ButtonGroup roleButtonGroup;
	private static final String attackerString = "Attacker";
	public JRadioButton attackerRadioButton;
	private static final String defenderString = "Defender";
	public JRadioButton defenderRadioButton;

	// Gamy Type settings
	private Border loweredetched;
	private TitledBorder playersBorder;
	private TitledBorder roleBorder;
	private TitledBorder serverSettingsBorder;
	private TitledBorder clientServerBorder;

	// LTS Panel contents
	private JPanel ltsPanel;
	public static final String ltsString = "LTS";

	private static final String browseString = "Browse...";
	private static final int ltsTextFieldSize = 35;

	// Left LTS contents
	private static final String leftLTSString = "Left LTS:";
	private JLabel leftLTSLabel;
	private JPanel leftLTSPanel;
	private JTextField leftLTSTextField;
	public JButton leftLTSBrowseButton;

	// Right LTS contents
	private static final String rightLTSString = "Right LTS:";
	private JLabel rightLTSLabel;
	private JPanel rightLTSPanel;
	private JTextField rightLTSTextField;
	public JButton rightLTSBrowseButton;

	// Bisimulation contents
	private JPanel bisimulationPanel;
	public static final String bisimulationString = "Bisimulation";

	private ButtonGroup bisimulationButtonGroup;
	private static final String strongString = "Strong";
	public JRadioButton strongRadioButton;
	private static final String weakString = "Weak";
	public JRadioButton weakRadioButton;

	// Lower Panel contents
	private JPanel statusPanel;
	private JLabel statusLabel;

	private JPanel buttonPanel;
	private static final String startString = "Start game";
	public JButton startButton;
	private static final String exitString = "Exit";
	public JButton exitButton;

	/**
	 * Directory the file chooser opens in. It starts at the JVM working directory and moves only
	 * when the user approves a file, so the next Browse dialog opens where the last LTS was
	 * picked.
	 */
	private File currentDir;

	public OptionsView() {

		currentDir = new File(System.getProperty("user.dir"));

		// These three calls assign imagePanel, tabbedPane and lowerPanel. They must run before the
		// add calls below, which would otherwise get null components.
		createImagePanel();
		createTabbedPane();
		createLowerPanel();

		mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(tabbedPane, BorderLayout.CENTER);
		mainPanel.add(lowerPanel, BorderLayout.SOUTH);

		setLayout(new FlowLayout());
		add(imagePanel);
		add(mainPanel);

	}

	private void createImagePanel() {
		image = null;

		byte[] amazingBuffer = JarResources.getResource("bisim.jar",
				"dk/brics/bisim/view/amazing.gif");

		try {
			// ImageIO.read returns null when no installed reader recognises the bytes, and an
			// IOException is swallowed, so in either case image stays null.
			image = ImageIO.read(new ByteArrayInputStream(amazingBuffer));
		} catch (IOException e) {

		}

		imagePanel = new JPanel();

		icon = null;
		// With no decoded image the label gets a null icon and shows nothing, so a bad image
		// leaves the panel empty instead of stopping construction.
		if (image != null) {
			icon = new ImageIcon(image);
		}
		imageLabel = new JLabel(icon);
		imagePanel.add(imageLabel);

	}

	private void createTabbedPane() {
		createGameTypePanel();
		createLTSPanel();
		createBisimulationPanel();

		tabbedPane = new JTabbedPane();
		tabbedPane.add(gameTypeString, gameTypePanel);
		tabbedPane.add(ltsString, ltsPanel);
		tabbedPane.add(bisimulationString, bisimulationPanel);

		// Indices are looked up by title rather than assumed to be 0, 1 and 2, so reordering the
		// add calls above keeps each mnemonic and enabled flag on the right tab.
		int gameTypeIndex = tabbedPane.indexOfTab(gameTypeString);
		int ltsIndex = tabbedPane.indexOfTab(ltsString);
		int bisimulationIndex = tabbedPane.indexOfTab(bisimulationString);
		tabbedPane.setMnemonicAt(gameTypeIndex, KeyEvent.VK_G);
		tabbedPane.setMnemonicAt(ltsIndex, KeyEvent.VK_L);
		tabbedPane.setMnemonicAt(bisimulationIndex, KeyEvent.VK_B);
		// Only the game type tab is usable at first. The others are switched on later through
		// setTabEnabled with the public ltsString and bisimulationString titles.
		tabbedPane.setEnabledAt(ltsIndex, false);
		tabbedPane.setEnabledAt(bisimulationIndex, false);
	}

	private void createGameTypePanel() {
		loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

		// Creates radio buttons for choosing one player or two players.
		onePlayerRadioButton = new JRadioButton(onePlayerString);
		// Keys 1, 2 and 3 act as mnemonics, matching the order of the three player options.
		onePlayerRadioButton.setMnemonic(KeyEvent.VK_1);

		twoPlayerLocalRadioButton = new JRadioButton(twoPlayerLocalString);
		twoPlayerLocalRadioButton.setMnemonic(KeyEvent.VK_2);
		
		twoPlayerRemoteRadioButton = new JRadioButton(twoPlayerRemoteString);
		twoPlayerRemoteRadioButton.setMnemonic(KeyEvent.VK_3);

		// The group makes the three player options mutually exclusive. None of them is selected
		// initially, because no setSelected call is made.
		playersButtonGroup = new ButtonGroup();
		playersButtonGroup.add(onePlayerRadioButton);
		playersButtonGroup.add(twoPlayerLocalRadioButton);
		playersButtonGroup.add(twoPlayerRemoteRadioButton);

		playersPanel = new JPanel(new GridLayout(3, 1));
		playersPanel.add(onePlayerRadioButton);
		playersPanel.add(twoPlayerLocalRadioButton);
		playersPanel.add(twoPlayerRemoteRadioButton);
		// The one lowered etched border is reused inside each of the four titled borders, and each
		// titled border supplies its own left-aligned title.
		playersBorder = BorderFactory.createTitledBorder(loweredetched);
		playersBorder.setTitleJustification(TitledBorder.LEFT);
		playersBorder.setTitle(playersString);
		playersPanel.setBorder(playersBorder);

		serverRadioButton = new JRadioButton(serverString);
		serverRadioButton.setMnemonic(KeyEvent.VK_S);
		// Server and Client start disabled and are switched together by setRemotePanelEnabled.
		serverRadioButton.setEnabled(false);

		clientRadioButton = new JRadioButton(clientString);
		clientRadioButton.setMnemonic(KeyEvent.VK_C);
		clientRadioButton.setEnabled(false);

		clientServerButtonGroup = new ButtonGroup();
		clientServerButtonGroup.add(serverRadioButton);
		clientServerButtonGroup.add(clientRadioButton);

		clientServerPanel = new JPanel(new GridLayout(2, 1));
		clientServerPanel.add(serverRadioButton);
		clientServerPanel.add(clientRadioButton);
		clientServerBorder = BorderFactory.createTitledBorder(loweredetched);
		clientServerBorder.setTitleJustification(TitledBorder.LEFT);
		clientServerBorder.setTitle(clientServerString);
		clientServerPanel.setBorder(clientServerBorder);

		hostLabel = new JLabel(hostString);
		// The host label, text field and Apply button start disabled and are always switched as
		// one unit by setHostPanelEnabled.
		hostLabel.setEnabled(false);

		hostTextField = new JTextField(hostTextFieldSize);
		hostTextField.setEnabled(false);

		applyButton = new JButton(applyString);
		applyButton.setEnabled(false);

		serverSettingsPanel = new JPanel(new FlowLayout());
		serverSettingsPanel.add(hostLabel);
		serverSettingsPanel.add(hostTextField);
		serverSettingsPanel.add(applyButton);
		serverSettingsBorder = BorderFactory.createTitledBorder(loweredetched);
		serverSettingsBorder.setTitleJustification(TitledBorder.LEFT);
		serverSettingsBorder.setTitle(serverSettingsString);
		serverSettingsPanel.setBorder(serverSettingsBorder);

		// Creates radio buttons for choosing attacker or defender.
		attackerRadioButton = new JRadioButton(attackerString);
		attackerRadioButton.setMnemonic(KeyEvent.VK_A);
		// Both role buttons start disabled and are switched together by setRolePanelEnabled.
		attackerRadioButton.setEnabled(false);

		defenderRadioButton = new JRadioButton(defenderString);
		defenderRadioButton.setMnemonic(KeyEvent.VK_D);
		defenderRadioButton.setEnabled(false);

		roleButtonGroup = new ButtonGroup();
		roleButtonGroup.add(attackerRadioButton);
		roleButtonGroup.add(defenderRadioButton);

		rolePanel = new JPanel(new GridLayout(2, 1));
		rolePanel.add(attackerRadioButton);
		rolePanel.add(defenderRadioButton);
		roleBorder = BorderFactory.createTitledBorder(loweredetched);
		roleBorder.setTitleJustification(TitledBorder.LEFT);
		roleBorder.setTitle(roleString);
		rolePanel.setBorder(roleBorder);

		// The four sections each get one equal-height row, in the order players, client/server,
		// server settings, role.
		gameTypePanel = new JPanel(new GridLayout(4, 1));
		gameTypePanel.add(playersPanel);
		gameTypePanel.add(clientServerPanel);
		gameTypePanel.add(serverSettingsPanel);
		gameTypePanel.add(rolePanel);

	}

	private void createLTSPanel() {

		leftLTSLabel = new JLabel(leftLTSString);

		leftLTSTextField = new JTextField(ltsTextFieldSize);
		// The user should browse for the LTS by pressing the button.
		leftLTSTextField.setEditable(false);
		// Non-editable text fields are painted with a different background under many
		// look-and-feels. Forcing white keeps the path field looking like an ordinary input while
		// typing into it stays blocked.
		leftLTSTextField.setBackground(Color.white);

		leftLTSBrowseButton = new JButton(browseString);
		// The left and right arrow keys serve as the mnemonics of the two Browse buttons.
		leftLTSBrowseButton.setMnemonic(KeyEvent.VK_LEFT);
		leftLTSBrowseButton.setToolTipText("Choose left LTS");

		leftLTSPanel = new JPanel(new FlowLayout());
		leftLTSPanel.add(leftLTSTextField);
		leftLTSPanel.add(leftLTSBrowseButton);

		rightLTSLabel = new JLabel(rightLTSString);

		rightLTSTextField = new JTextField(ltsTextFieldSize);
		// The user should browse for the LTS by pressing the button.
		rightLTSTextField.setEditable(false);
		rightLTSTextField.setBackground(Color.white);

		rightLTSBrowseButton = new JButton(browseString);
		rightLTSBrowseButton.setMnemonic(KeyEvent.VK_RIGHT);
		rightLTSBrowseButton.setToolTipText("Choose right LTS");

		rightLTSPanel = new JPanel(new FlowLayout());
		rightLTSPanel.add(rightLTSTextField);
		rightLTSPanel.add(rightLTSBrowseButton);

		// Rows alternate label and field-plus-button: left label, left row, right label, right
		// row.
		ltsPanel = new JPanel(new GridLayout(4, 1));
		ltsPanel.add(leftLTSLabel);
		ltsPanel.add(leftLTSPanel);
		ltsPanel.add(rightLTSLabel);
		ltsPanel.add(rightLTSPanel);
	}

	private void createBisimulationPanel() {

		strongRadioButton = new JRadioButton(strongString);
		strongRadioButton.setMnemonic(KeyEvent.VK_S);

		weakRadioButton = new JRadioButton(weakString);
		weakRadioButton.setMnemonic(KeyEvent.VK_W);

		// Strong and Weak are mutually exclusive, and neither is selected at the start.
		bisimulationButtonGroup = new ButtonGroup();
		bisimulationButtonGroup.add(strongRadioButton);
		bisimulationButtonGroup.add(weakRadioButton);

		bisimulationPanel = new JPanel(new GridLayout(2, 1));
		bisimulationPanel.add(strongRadioButton);
		bisimulationPanel.add(weakRadioButton);
	}

	private void createLowerPanel() {
		statusLabel = new JLabel();
		statusPanel = new JPanel(new FlowLayout());
		statusPanel.add(statusLabel);

		startButton = new JButton(startString);
		// No method here enables Start. Outside code reaches it through the public field or
		// through the list from getButtons.
		startButton.setEnabled(false);
		startButton.setMnemonic(KeyEvent.VK_ENTER);
		startButton.setToolTipText("Start the game");

		exitButton = new JButton(exitString);
		exitButton.setMnemonic(KeyEvent.VK_E);
		exitButton.setToolTipText("Exit");

		buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(startButton);
		buttonPanel.add(exitButton);

		lowerPanel = new JPanel(new BorderLayout());
		// The status text sits at the left edge of the lower strip, and the Start and Exit buttons
		// sit at the right edge.
		lowerPanel.add(statusPanel, BorderLayout.WEST);
		lowerPanel.add(buttonPanel, BorderLayout.EAST);
	}

	/**
	 * @return All buttons belonging to this view.
	 */
	public ArrayList<AbstractButton> getButtons() {
		// A new list is built on every call with fourteen buttons in fixed order, disabled ones
		// included. A button added to the view is invisible to callers of this method until it is
		// appended here.
		ArrayList<AbstractButton> buttons = new ArrayList<AbstractButton>();
		buttons.add(onePlayerRadioButton);
		buttons.add(twoPlayerLocalRadioButton);
		buttons.add(twoPlayerRemoteRadioButton);
		buttons.add(serverRadioButton);
		buttons.add(clientRadioButton);
		buttons.add(applyButton);
		buttons.add(leftLTSBrowseButton);
		buttons.add(rightLTSBrowseButton);
		buttons.add(strongRadioButton);
		buttons.add(weakRadioButton);
		buttons.add(attackerRadioButton);
		buttons.add(defenderRadioButton);
		buttons.add(startButton);
		buttons.add(exitButton);

		return buttons;
	}

	/**
	 * @return All JTextFields belonging to this view.
	 */
	public ArrayList<JTextField> getTextFields() {
		// Only the host field is returned. The two LTS path fields are read-only and are filled
		// through setLeftLTSPath and setRightLTSPath.
		ArrayList<JTextField> textFields = new ArrayList<JTextField>();
		textFields.add(hostTextField);
		return textFields;
	}

	/**
	 * Sets the text of the left LTS field.
	 */
	public void setLeftLTSPath(String path) {
		// setText works on a non-editable field, and this is the only way a path appears in it.
		leftLTSTextField.setText(path);
	}

	/**
	 * Sets the text of the right LTS field.
	 */
	public void setRightLTSPath(String path) {
		rightLTSTextField.setText(path);
	}

	/**
	 * Opens a file selection dialog for choosing an LTS.
	 * @return The chosen file, or null if the user chooses "Cancel".
	 */
	public File chooseLTS() {
		File file = null;
		// A fresh chooser is made on each call. Only currentDir carries over, so filter and dialog
		// state start anew every time.
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(currentDir);
		fileChooser.setFileFilter(new GraphFileFilter());

		int returnVal = fileChooser.showDialog(this, null);

		// Only APPROVE_OPTION yields a file. CANCEL_OPTION and ERROR_OPTION both return null and
		// leave currentDir unchanged. For example, cancelling after browsing to another folder
		// still reopens at the previous folder.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			currentDir = fileChooser.getCurrentDirectory();
			file = fileChooser.getSelectedFile();
		}

		return file;
	}

	/**
	 * Enables/disables the set of radio buttons "attacker" and "defender".
	 */
	public void setRolePanelEnabled(boolean enable) {
		attackerRadioButton.setEnabled(enable);
		defenderRadioButton.setEnabled(enable);
	}

	/**
	 * Enables/disables the set of radio buttons "server" and "client".
	 */
	public void setRemotePanelEnabled(boolean enable) {
		serverRadioButton.setEnabled(enable);
		clientRadioButton.setEnabled(enable);
	}

	/**
	 * Enables/disables the host panel, that is, the text field for typing a new
	 * host.
	 */
	public void setHostPanelEnabled(boolean enable) {
		hostLabel.setEnabled(enable);
		hostTextField.setEnabled(enable);
		applyButton.setEnabled(enable);
	}

	/**
	 * Enables/disables the tab with the given title.
	 */
	public void setTabEnabled(String tabTitle, boolean enable) {
		// indexOfTab returns -1 for a title that matches no tab, and setEnabledAt then throws
		// IndexOutOfBoundsException, so tabTitle must equal one of the three tab titles exactly.
		tabbedPane.setEnabledAt(tabbedPane.indexOfTab(tabTitle), enable);
	}

	/**
	 * Sets the text displayed in the lower part of the options view.
	 */
	public void displayStatus(String mes) {
		// Replaces whatever status was shown before, since the label holds a single message.
		statusLabel.setText(mes);
	}
}
