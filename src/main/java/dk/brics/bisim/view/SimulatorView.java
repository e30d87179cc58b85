package dk.brics.bisim.view;

import att.grappa.Graph;
import att.grappa.GrappaAdapter;
import att.grappa.GrappaPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This class represents the GUI of our simulator tool.
 * 
 */
public class SimulatorView extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private static final int NO_OF_ACTIONS = 10;

	private int width;

	private int height;

	private Dimension graphDimension;

	private Dimension actionDimension;

	private Dimension stepButtonDimension;

	private Dimension traceDimension;

	public JButton openFileButton;

	public JButton resetButton;

	public JButton exitButton;

	private JPanel buttonPanel;

	private JScrollPane graphScrollPane;

	private JScrollPane traceScrollPane;

	private JPanel actionPanel;

	private JScrollPane inputActionScrollPane;

	private JPanel inputActions;

	private JPanel inputPanel;

	public JButton inputButton;

	public JButton tauButton;

	public JButton randomButton;

	public JButton outputButton;

	private JPanel stepButtonPanel;

	private JScrollPane outputActionScrollPane;

	private JPanel outputActions;

	private JPanel outputPanel;

	private JTextArea trace;

	private JFileChooser fileChooser;

	private File currentDir;

	private GrappaPanel gp;

	/**
	 * Constructs a new SimulatorView object.
	 * 
	 * @param width
	 *            the width size
	 * @param height
	 *            the height size
	 */
	public SimulatorView(int width, int height) {
		this.width = width;
		this.height = height;
		// Dimensions must exist before createAndShow, since the scroll panes read them during
		// construction.
		setDimensions();
		createAndShow();
	}

	/**
	 * Sets the dimension for each component in our tool.
	 */
	private void setDimensions() {
		// The graph gets the frame width minus 290 pixels reserved for the side panels, e.g. width
		// 1000 leaves 710; a width under 290 gives a negative preferred width.
		graphDimension = new Dimension(width - 290, height);
		// Two action lists share the height, less room for labels and the step buttons, e.g.
		// height 600 gives 240 each.
		actionDimension = new Dimension(180, height / 2 - 60);
		stepButtonDimension = new Dimension(180, 105);
		traceDimension = new Dimension(100, height);
		setSize(width, height);
	}

	/**
	 * Builds the GUI of the tool.
	 */
	private void createAndShow() {
		// Create the buttons below the graph area
		createLowerButtons();
		// Create a scroll pane for the graph area
		graphScrollPane = new JScrollPane();
		graphScrollPane.getViewport().setBackground(Color.white);
		graphScrollPane.setPreferredSize(graphDimension);
		graphScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		graphScrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Create the action panel on the left side of the graph area
		createActionPanel();
		// Create a text area for the trace of actions
		traceScrollPane = new JScrollPane();
		traceScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		traceScrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Create dummy trace text area
		resetTrace();
		setLayout(new BorderLayout());
		setOpaque(true);
		add(buttonPanel, BorderLayout.SOUTH);
		add(graphScrollPane, BorderLayout.CENTER);
		add(traceScrollPane, BorderLayout.EAST);
		add(actionPanel, BorderLayout.WEST);
	}

	/**
	 * Creates the lower buttons.
	 */
	private void createLowerButtons() {
		// OPEN FILE BUTTON
		openFileButton = new JButton("Open file..");
		// Mnemonic is the period key, so the shortcut is Alt+period rather than a letter from the
		// label.
		openFileButton.setMnemonic(KeyEvent.VK_PERIOD);
		openFileButton.setToolTipText("Read graph from a CWB output file");
		// RESET BUTTON
		resetButton = new JButton("Reset");
		resetButton.setMnemonic(KeyEvent.VK_R);
		resetButton.setToolTipText("Reset automaton");
		// Reset and the step buttons start disabled; they only make sense once a graph is loaded,
		// and enabling them is left to the caller.
		resetButton.setEnabled(false);
		// EXIT BUTTON
		exitButton = new JButton("Exit");
		exitButton.setMnemonic(KeyEvent.VK_E);
		exitButton.setToolTipText("Exit");
		// ADD BUTTONS TO BUTTON PANEL
		buttonPanel = new JPanel();
		buttonPanel.add(openFileButton);
		buttonPanel.add(resetButton);
		buttonPanel.add(exitButton);
	}

	/**
	 * Creates the action panel.
	 */
	private void createActionPanel() {
		// INPUT PANEL
		// CREATE SCROLL PANE FOR INPUT ACTIONS
		inputActionScrollPane = new JScrollPane();
		inputActionScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		inputActionScrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// CREATE DUMMY PANEL FOR INPUT ACTIONS
		inputActions = new JPanel();
		inputActions.setBackground(Color.white);
		inputActionScrollPane.setPreferredSize(actionDimension);
		inputActionScrollPane.setViewportView(inputActions);
		// CREATE INPUT PANEL
		inputPanel = new JPanel(new BorderLayout());
		inputPanel.add(new JLabel("Input actions:"), BorderLayout.NORTH);
		inputPanel.add(inputActionScrollPane, BorderLayout.CENTER);

		// STEP BUTTON PANEL
		// INPUT BUTTON
		inputButton = new JButton("Input");
		inputButton.setMnemonic(KeyEvent.VK_I);
		inputButton.setToolTipText("Fire input action");
		inputButton.setEnabled(false);
		// TAU BUTTON
		tauButton = new JButton("Tau");
		tauButton.setMnemonic(KeyEvent.VK_T);
		tauButton.setToolTipText("Fire tau action");
		tauButton.setEnabled(false);
		// RANDOM BUTTON
		randomButton = new JButton("Random");
		// Mnemonic is Enter, so Alt+Enter fires a random action.
		randomButton.setMnemonic(KeyEvent.VK_ENTER);
		randomButton.setToolTipText("Fire random action");
		randomButton.setEnabled(false);
		// OUTPUT BUTTON
		outputButton = new JButton("Output");
		outputButton.setMnemonic(KeyEvent.VK_O);
		outputButton.setToolTipText("Fire output action");
		outputButton.setEnabled(false);
		// STEP BUTTON PANEL
		stepButtonPanel = new JPanel(new GridLayout(3, 2));
		stepButtonPanel.setPreferredSize(stepButtonDimension);
		stepButtonPanel.add(new JPanel());
		stepButtonPanel.add(inputButton);
		stepButtonPanel.add(tauButton);
		stepButtonPanel.add(randomButton);
		stepButtonPanel.add(new JPanel());
		stepButtonPanel.add(outputButton);

		// OUTPUT PANEL
		// CREATE SCROLL PANE FOR OUTPUT ACTIONS
		outputActionScrollPane = new JScrollPane();
		outputActionScrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		outputActionScrollPane.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// CREATE DUMMY PANEL FOR OUTPUT ACTIONS
		outputActions = new JPanel();
		outputActions.setBackground(Color.white);
		outputActionScrollPane.setPreferredSize(actionDimension);
		outputActionScrollPane.setViewportView(outputActions);
		// CREATE OUTPUT PANEL
		outputPanel = new JPanel(new BorderLayout());
		outputPanel.add(new JLabel("Output actions:"), BorderLayout.NORTH);
		outputPanel.add(outputActionScrollPane, BorderLayout.CENTER);

		// CREATE ACTION PANEL
		actionPanel = new JPanel(new BorderLayout());
		actionPanel.add(inputPanel, BorderLayout.NORTH);
		actionPanel.add(stepButtonPanel, BorderLayout.CENTER);
		actionPanel.add(outputPanel, BorderLayout.SOUTH);
	}

	/**
	 * Creates a fresh trace before showing a new graph.
	 */
	public void resetTrace() {
		// A new text area replaces the old one rather than clearing it, so any reference to the
		// previous trace no longer updates the view.
		trace = new JTextArea("Trace:");
		// DISABLE EDITING OF TRACE DIRECTLY
		trace.setEditable(false);
		// ADD TO SCROLL PANE
		traceScrollPane.setPreferredSize(traceDimension);
		traceScrollPane.setViewportView(trace);
	}

	/**
	 * Updates new actions in the trace.
	 * 
	 * @param action
	 *            the new action
	 */
	public void updateTrace(String action) {
		// Each action goes on its own line below the "Trace:" header.
		trace.append("\n");
		trace.append(action);
	}

	/**
	 * Gets a list of all buttons.
	 * 
	 * @return a list of all buttons
	 */
	public ArrayList<JButton> getButtons() {
		// Step buttons come first, then the lower buttons; callers relying on positions depend on
		// this order.
		ArrayList<JButton> buttons = new ArrayList<JButton>();
		buttons.add(inputButton);
		buttons.add(tauButton);
		buttons.add(randomButton);
		buttons.add(outputButton);
		buttons.add(openFileButton);
		buttons.add(resetButton);
		buttons.add(exitButton);
		return buttons;
	}

	/**
	 * Shows the input and output actions.
	 * 
	 * @param inputActionMap
	 *            the input action map
	 * @param outputActionMap
	 *            the output action map
	 * @param mListen
	 *            the mouse listener
	 */
	public void showActions(HashMap<String, String> inputActionMap,
			HashMap<String, String> outputActionMap, MouseListener mListen) {
		// Rebuilds the panel first so actions from a previously loaded graph are dropped; the key
		// becomes the checkbox name and the value its visible label, and order follows HashMap
		// iteration, not insertion.
		resetInputActions(inputActionMap.size());
		for (String name : inputActionMap.keySet()) {
			JCheckBox cb = new JCheckBox(inputActionMap.get(name));
			// The listener tells actions apart by this name, not by the label text, so two actions
			// may share a label.
			cb.setName(name);
			cb.setBackground(Color.white);
			cb.addMouseListener(mListen);
			inputActions.add(cb);
		}
		resetOutputActions(outputActionMap.size());
		// An empty map still yields an empty 10-row panel rather than leaving the old checkboxes
		// visible.
		for (String name : outputActionMap.keySet()) {
			JCheckBox cb = new JCheckBox(outputActionMap.get(name));
			cb.setName(name);
			cb.setBackground(Color.white);
			cb.addMouseListener(mListen);
			outputActions.add(cb);
		}
	}

	/**
	 * Creates a fresh panel for the input actions.
	 * 
	 * @param elements
	 *            the amount of elements needed in the panel
	 */
	private void resetInputActions(int elements) {
		// Always reserve at least NO_OF_ACTIONS rows so a short list keeps checkbox height fixed,
		// e.g. 3 actions still get a 10-row grid with 7 empty rows; 25 actions get 25 rows and the
		// scroll pane scrolls.
		if(elements < NO_OF_ACTIONS)
			inputActions = new JPanel(new GridLayout(NO_OF_ACTIONS, 1));
		else
			inputActions = new JPanel(new GridLayout(elements, 1));
		inputActions.setBackground(Color.white);
		inputActionScrollPane.setPreferredSize(actionDimension);
		inputActionScrollPane.setViewportView(inputActions);
	}

	/**
	 * Creates a fresh panel for the output actions.
	 * 
	 * @param elements
	 *            the amount of elements needed in the panel
	 */
	private void resetOutputActions(int elements) {
		// Same rule as for input actions: at least NO_OF_ACTIONS rows, or one row per action when
		// there are more.
		if(elements < NO_OF_ACTIONS)
			outputActions = new JPanel(new GridLayout(NO_OF_ACTIONS, 1));
		else
			outputActions = new JPanel(new GridLayout(elements, 1));
		outputActions.setBackground(Color.white);
		outputActionScrollPane.setPreferredSize(actionDimension);
		outputActionScrollPane.setViewportView(outputActions);
	}

	/**
	 * Opens a file chooser.
	 * 
	 * @return the file to read
	 */
	public File openFile() {
		File file = null;
		fileChooser = new JFileChooser();
		// currentDir is null on the first call, so the chooser opens in its default directory;
		// later calls reopen where the last approved choice was made.
		fileChooser.setCurrentDirectory(currentDir);
		// A null approve-button text lets the chooser use its own default label.
		int returnVal = fileChooser.showDialog(SimulatorView.this, null);
		// Cancel or error returns null, and currentDir stays unchanged.
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			currentDir = fileChooser.getCurrentDirectory();
			file = fileChooser.getSelectedFile();
		}
		return file;
	}
	
	/**
	 * Shows the graph.
	 * 
	 * @param graph the graph
	 * @param ga the grappa adapter
	 */
	public void showGraph(Graph graph, GrappaAdapter ga){
		// A new panel per graph replaces the old one in the viewport, together with its listener.
		gp = new GrappaPanel(graph);
		// Draws at natural size so large graphs scroll inside the always-visible scroll bars
		// instead of shrinking.
		gp.setScaleToFit(false);
		gp.addGrappaListener(ga);
		graphScrollPane.setViewportView(gp);
	}

}
