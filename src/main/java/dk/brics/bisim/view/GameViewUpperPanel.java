package dk.brics.bisim.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This panel contains all the buttons and chat field in the game view
 */
public class GameViewUpperPanel extends JPanel {

	/** The serial used for serialization */
	private static final long serialVersionUID = 1L;

	/** Panel containing the logo */
	private JPanel logoPanel;
	
	/** The label showing the logo image */
	private JLabel logoLabel;

	/** The panel with the chat field */
	private JPanel chatPanel;
	
	/** Panel for all buttons */
  	private JPanel buttonPanel;
  	
  	/** Label text beside the chat field */
	private static final String chatString = "Chat: ";
	/** The size of the chat text field */
	private static final int chatTextFieldSize = 50;
  	/** The text field used for chatting */
	public JTextField chatTextField;
	
  	/** Button text for send button */
  	private static final String sendString = "Send";
  	/** Button for sending messages */
  	public JButton sendButton;
  	
  	/** Panel for chat-send button row */
  	private JPanel sendPanel;
  	/** Label for chat messages */
	private JLabel chatMessageLabel;	
  	
  	/** Reset game button */
  	private static final String resetGameString = "Reset game";
  	/** Button for resetting the game */
  	public JButton resetGameButton;
  	
  	/** Quit game button */
  	private static final String quitString = "Quit game";
  	/** Button for quitting the game */
  	public JButton quitButton;

  	/**
  	 * Kept so that getButtons and getTextFields include only the controls the constructor created.
  	 */
  	private int gameViewType;
  	
	/**
	 * The default constructor
	 * 
	 * @param gameViewType - The panel type
	 * @param width - The total width of the panel
	 * @param height - The total height of the panel
	 */
  	public GameViewUpperPanel(int gameViewType, int width, int height) {
  		this.gameViewType = gameViewType;
  		
  		logoLabel = new JLabel(MainView.itVestImageIcon);
  		logoPanel = new JPanel();
  		logoPanel.add(logoLabel);
  		
  		
  		// Created for every view type, but it stays empty in a local game.
  		chatPanel = new JPanel(new GridLayout(2, 1));

  		// Chat controls exist only in server and client games. In a local game, chatTextField,
  		// sendButton and chatMessageLabel stay null.
  		if (gameViewType != GameView.GAME_VIEW_LOCAL) {
  	  		chatTextField = new JTextField(chatTextFieldSize);
  	  		sendButton = new JButton(sendString);

  	  		sendPanel = new JPanel(new FlowLayout());
  	  		sendPanel.add(new JLabel(chatString));
  	  		sendPanel.add(chatTextField);
  	  		sendPanel.add(sendButton);
  	  		chatMessageLabel = new JLabel();
  	  		
  	  		chatPanel.add(sendPanel);
  	  		chatPanel.add(chatMessageLabel);
  		}
  		
  		quitButton = new JButton(quitString);
  		quitButton.setMnemonic(KeyEvent.VK_Q);
  		quitButton.setToolTipText("Quit and return to options menu");
  		
  		// One row of two cells holding reset and quit, or quit alone.
  		buttonPanel = new JPanel(new GridLayout(1, 2));
  		// Reset exists only in local and server games. In a client view, resetGameButton stays
  		// null.
  		if (gameViewType != GameView.GAME_VIEW_CLIENT) {
  	  		resetGameButton = new JButton(resetGameString);
  	  		resetGameButton.setMnemonic(KeyEvent.VK_R);
  	  		resetGameButton.setToolTipText("Reset the two LTSs");
  	  		buttonPanel.add(resetGameButton);
  		}
  		buttonPanel.add(quitButton);

  		setLayout(new BorderLayout());
		
  		add(logoPanel, BorderLayout.WEST);
  		add(chatPanel, BorderLayout.CENTER);
  		add(buttonPanel, BorderLayout.EAST);
  		setPreferredSize(new Dimension(width, height));
  	}
  	
  	/** 
  	 * Get the buttons added to the panel
  	 * @return the arraylist of buttons
  	 */
  	public ArrayList<AbstractButton> getButtons() {
  		// Uses the constructor's conditions so that null controls are never added. The order is
  		// reset, send, quit.
  		ArrayList<AbstractButton> buttons = new ArrayList<AbstractButton>();
  		if (gameViewType != GameView.GAME_VIEW_CLIENT) {
  			buttons.add(resetGameButton);
  		}
  		if (gameViewType != GameView.GAME_VIEW_LOCAL) {
  	  		buttons.add(sendButton);
  		}
  		buttons.add(quitButton);
  		return buttons;
  	}

  	/** 
  	 * Get the text fields added to the panel
  	 * @return the arraylist of textfields
  	 */
  	public ArrayList<JTextField> getTextFields() {
  		ArrayList<JTextField> textFields = new ArrayList<JTextField>();
  		if (gameViewType != GameView.GAME_VIEW_LOCAL) {
  			textFields.add(chatTextField);
  		}
  		return textFields;
  	}

	/**
	 * Returns null in a local game.
	 */
	public JLabel getChatMessageLabel() {
		return chatMessageLabel;
	}

}
