/*
 * Holds the fixed text the game panel shows: round and configuration headers, prompts for choosing
 * a side, an action and a countermove, and result and connection notices. Each prompt comes in
 * three forms, one worded to the local player, one telling that the attacker or defender is
 * choosing, and one addressing the attacker or defender by role.
 */
package dk.brics.bisim.view;

/**
 * Contains text messages displayed in the game panel of the GUI.
 *
 */
public class Message {
	/**
	 * Package-private prefix of three spaces. The prompt constants are built from it when the
	 * class loads, so changing it shifts every prompt while the header and result lines stay
	 * unindented.
	 */
	static final String INDENTATION = "   ";
	public static final String ROUND = "Round ";
	public static final String CONFIGURATION = "Current configuration: ";
	public static final String ALREADY_SEEN = "Configuration already seen in round ";
	public static final String SIDE_YOU = INDENTATION + "Choose a side.. ";
	public static final String SIDE_OTHER = INDENTATION + "Attacker chooses side.. ";
	public static final String SIDE_BOTH = INDENTATION + "Attacker, choose a side.. ";
	public static final String LEFT_SIDE = "left side";
	public static final String RIGHT_SIDE = "right side";
	public static final String ACTION_YOU = INDENTATION + "Choose an action.. ";
	public static final String ACTION_OTHER = INDENTATION + "Attacker chooses action.. ";
	public static final String ACTION_BOTH = INDENTATION + "Attacker, choose an action.. ";
	public static final String COUNTERMOVE_YOU = INDENTATION + "Choose a countermove";
	public static final String COUNTERMOVE_OTHER = INDENTATION + "Defender chooses a countermove";
	public static final String COUNTERMOVE_BOTH = INDENTATION + "Defender, choose a countermove" ;
	public static final String ATTACKER_WINS = "Attacker wins";
	public static final String DEFENDER_WINS = "Defender wins";
	public static final String YOU_WIN = "You win ";
	public static final String YOU_LOSE = "You lose ";
	public static final String SERVER_LEFT = "The server left.";
	public static final String CLIENT_LEFT = "The client left. Waiting for another to connect.";
	public static final String WAITING = "Waiting for a second player to connect";
}
