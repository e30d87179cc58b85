package dk.brics.bisim.view;

import att.grappa.Graph;
import att.grappa.GrappaAdapter;

import dk.brics.bisim.JarResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * This is the view which is shown during the game
 */
public class GameView extends JPanel {
	
	/** The serial used for serialization */
	private static final long serialVersionUID = 1L;

	/** Game view type for local game */
	public static final int GAME_VIEW_LOCAL = 1;
	
	/** Game view type for server game */
	public static final int GAME_VIEW_SERVER = 2;
	
	/** Game view type for client game */
	public static final int GAME_VIEW_CLIENT = 3;
	
	/** The left panel containing the first LTS */
  	private LTSPanel leftLTSPanel;

	/** The right panel containing the second LTS */
  	private LTSPanel rightLTSPanel;
  
  	/** The panel with buttons and chat field */
  	private GameViewUpperPanel upperPanel;
  	
	/** The panel used for showing trace messages */
	private JScrollPane traceScrollPane;

	/** The trace displayed */
	private JTextPane trace;
	
	/** Trace state style tag */
	public static final String STYLE_STATE = "stateStyle";
	/** Trace action style tag */
	public static final String STYLE_ACTION = "actionStyle";
	/** Trace command style tag */
	public static final String STYLE_COMMAND = "commandStyle";
	/** Trace status style tag */
	public static final String STYLE_STATUS = "statusStyle";
	/** Trace game over style tag */
	public static final String STYLE_GAMEOVER = "gameoverStyle";
	
	/** The winner image */
	private Image winnerImage;
	
	/** The winner image icon */
	private ImageIcon winnerImageIcon;
	
	/** The loser image */
	private Image loserImage;
	
	/** The loser image icon */
	private ImageIcon loserImageIcon;

	/** The dimension of the graph panel and scroll pane */
	private Dimension graphDimension;
	
	/** The dimension of the trace scroll pane */
	private Dimension traceDimension;
	
	/** The total width of panel */
	private int width;
	
	/** The total height of upper panel */
	private int upperHeight;
	
	/**
     * The default constructor
     * 
     * @param width - The full width of the panels in the game panel
     * @param height - The full height of the panels in the game panel
	 * @throws BadLocationException 
     */
  	public GameView(int width, int height) throws BadLocationException {

  		this.width = width;
  		int lowerHeight = 100;
  		// The graphs get the height minus twice lowerHeight, so height 700 gives 500.
  		int graphHeight = height - (2 * lowerHeight);
  		
  		upperHeight = 60;
  		
  		// Each LTS panel gets half the width so the two sit side by side. Width 1000 gives 500
  		// each.
  		graphDimension = new Dimension(this.width / 2, graphHeight);
	  	traceDimension = new Dimension(this.width, lowerHeight);

  		leftLTSPanel = new LTSPanel(graphDimension);
  		rightLTSPanel = new LTSPanel(graphDimension);
  		
  		// The images must be loaded before any game-over trace uses them. A failed read leaves the
  		// matching icon null.
  		createImages();
  		
  		traceScrollPane = new JScrollPane();
		traceScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		traceScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// resetTrace uses traceScrollPane and traceDimension, so it must come after both are set.
		resetTrace();
		
		setLayout(new BorderLayout());
		add(leftLTSPanel, BorderLayout.WEST);
		add(rightLTSPanel, BorderLayout.EAST);
		add(traceScrollPane, BorderLayout.SOUTH);
  	}
  	
  	/**
  	 * Creates the winner and loser images
  	 */
  	private void createImages() {
  		// An IOException while reading is swallowed, leaving the image and its icon null.
  		byte[] buffer = JarResources.getResource("bisim.jar", "dk/brics/bisim/view/winner.gif");
  		try {
  			winnerImage = ImageIO.read(new ByteArrayInputStream(buffer));
  		}
  		catch (IOException exception) { }
  		if (winnerImage != null) {
  			winnerImageIcon = new ImageIcon(winnerImage);
  		}
  		
  		buffer = JarResources.getResource("bisim.jar", "dk/brics/bisim/view/loser.gif");
  		try {
  			loserImage = ImageIO.read(new ByteArrayInputStream(buffer));
  		}
  		catch (IOException exception) { }
  		if (loserImage != null) {
  			loserImageIcon = new ImageIcon(loserImage);
  		}

  	}
  	
  	/**
  	 * Creates the upper panel corresponding to the type of view we have
  	 *  
  	 *  @param gameViewType - The type of the panel. There are different types depending on the type of the game being played.
  	 */
  	public void createUpperPanel(int gameViewType) {

  		// The previous upper panel is removed first so that NORTH holds only one panel when the
  		// view type changes between games.
  		if (upperPanel != null) {
  			remove(upperPanel);
  		}
  		
  		upperPanel = new GameViewUpperPanel(gameViewType, width, upperHeight);
  		
  		add(upperPanel, BorderLayout.NORTH);
  	}
  	
  	/** Resets the trace */
  	public void resetTrace() throws BadLocationException {
  		// Each reset makes a new JTextPane, so the styles must be added to its new document before
  		// any styled updateTrace.
  		trace = new JTextPane();
  		
		insertTraceStyles();
		  		
		// A new trace always starts with "Trace:" at offset 0.
		trace.getDocument().insertString(0, "Trace:", null);
		
		trace.setEditable(false);
		
		traceScrollPane.setPreferredSize(traceDimension);

		// Setting the viewport view replaces the old trace pane.
		traceScrollPane.setViewportView(trace);
  	}
  	
  	/**
  	 * Insert all the necessary styles for the trace text pane.
  	 * State is red.
  	 * Action is blue.
  	 * Command is black.
  	 * Status is gray.
  	 */
  	private void insertTraceStyles() {
  		// Styles are added without a parent, so each carries only the attributes set here. The
  		// game-over style is bold in the default colour.
  		Style style = trace.getStyledDocument().addStyle(STYLE_STATE, null);
  		StyleConstants.setForeground(style, Color.RED);
  		StyleConstants.setBold(style, true);
  		
  		style = trace.getStyledDocument().addStyle(STYLE_ACTION, null);
  		StyleConstants.setForeground(style, Color.BLUE);
  		StyleConstants.setBold(style, true);

  		style = trace.getStyledDocument().addStyle(STYLE_COMMAND, null);
  		StyleConstants.setBold(style, true);

  		style = trace.getStyledDocument().addStyle(STYLE_STATUS, null);
  		StyleConstants.setForeground(style, Color.GRAY);
  		
  		style = trace.getStyledDocument().addStyle(STYLE_GAMEOVER, null);
  		StyleConstants.setBold(style, true);
  	}
  	
  	/**
  	 * Sets the titles of the panels holding the LTSs
  	 * 
  	 * @param leftLTSTitle - The left LTS panel title
  	 * @param rightLTSTitle - The right LTS panel title
  	 */
  	public void displayLTSTitles(String leftLTSTitle, String rightLTSTitle) {
  		leftLTSPanel.setTitle(leftLTSTitle);
  		rightLTSPanel.setTitle(rightLTSTitle);
  	}
  	
  	/**
  	 * Sets the LTSs to be displayed
  	 * 
  	 * @param leftLTS - The left LTS
  	 * @param rightLTS - The right LTS
  	 * @param ga - The GrappaAdapter
  	 */
  	public void displayLTSs(Graph leftLTS, Graph rightLTS, GrappaAdapter ga) {
  		leftLTSPanel.displayLTS(leftLTS, ga);
  		rightLTSPanel.displayLTS(rightLTS, ga);
  	}
  	
  	/**
  	 * Get the left LTS panel containing the first LTS.
  	 * 
  	 * @return the left LTS panel.
  	 */
  	public LTSPanel getLeftLTSPanel() {
  		return leftLTSPanel;
  	}

  	/**
  	 * Get the right LTS panel containing the second LTS.
  	 * 
  	 * @return the right LTS panel.
  	 */
  	public LTSPanel getRightLTSPanel() {
  		return rightLTSPanel;
  	}

  	/**
  	 * Update the trace scroll text area.
  	 * 
  	 * @param message - The message to display
  	 * @param doAutoScroll - If set to true, the message starts on a new line and the trace scrolls to the end
  	 */
  	public void updateTrace(String message, boolean doAutoScroll) throws BadLocationException {
  		StyledDocument doc = trace.getStyledDocument();
  		
  		updateTrace(message, doAutoScroll, doc, null);
  	}
  	
  	/**
  	 * Update the trace scroll text area.
  	 * 
  	 * @param message - The message to display
  	 * @param doAutoScroll - If set to true, the message starts on a new line and the trace scrolls to the end
  	 * @param styleName - The name of the style used
  	 */
  	public void updateTrace(String message, boolean doAutoScroll, String styleName) throws BadLocationException {
  		StyledDocument doc = trace.getStyledDocument();
  		
  		// An unknown style name gives null, and the text is then inserted without attributes.
  		Style style = doc.getStyle(styleName);
  		
  		updateTrace(message, doAutoScroll, doc, style);
  	}
  	
  	/**
  	 * Update the trace scroll text area.
  	 * 
  	 * @param message - The message to display
  	 * @param doAutoScroll - If set to true, the message starts on a new line and the trace scrolls to the end
  	 * @param doc - The trace text document
  	 * @param style - The style to apply to the text
  	 */
  	private void updateTrace(String message, boolean doAutoScroll, StyledDocument doc, Style style) throws BadLocationException {
  		if (doAutoScroll) {
  			// Auto-scroll both starts a new line and moves the caret to the end, which scrolls the
  			// pane. Without it the text joins the current line and the view stays where it is.
  			doc.insertString(doc.getLength(), "\n" + message, style);
  			trace.setCaretPosition(doc.getLength());
  		}
  		else {
  			doc.insertString(doc.getLength(), message, style);
  		}
  	}

  	/**
  	 * Update the trace scroll text area. Append an icon afterwards.
  	 * 
  	 * @param message - The message to display
  	 * @param styleName - The name of the style used
  	 * @param winner - If true, then append the winner icon, otherwise the loser icon
  	 */
  	public void updateTrace(String message, String styleName, boolean winner) throws BadLocationException {
  		StyledDocument doc = trace.getStyledDocument();
  		
  		Style style = doc.getStyle(styleName);
  		
  		// The text always starts on a new line. The icon goes in at the caret, which the call
  		// above just moved to the end.
  		updateTrace(message, true, doc, style);
  		
  		if (winner) {
  			trace.insertIcon(winnerImageIcon);
  		}
  		else {
  			trace.insertIcon(loserImageIcon);
  		}	  			
  	}
  	
  	/** 
  	 * Get the upper panel
  	 * @return the upper panel
  	 */
  	public GameViewUpperPanel getUpperPanel() {
  		return upperPanel;
  	}
}
