package dk.brics.bisim.model;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The protocol to be used in the server-client setting
 */
public class Protocol {

	/** The protocol port */
	public static final int PORT = 1299;
	
	/** The name used for the global model */
	public static final String GLOBAL_MODEL_NAME = "GlobalModel";
	
	/** The name used for the message passer */
	public static final String MESSAGE_PASSER_NAME = "MessagePasser";
	
	/** The exchange message when unbound */
	public static final String EX_MESSAGE_UNBOUND = "unbound";
	
	/** The number of the message used by the attacker to choose pane side */
	public static final int MESSAGE_ATTACKER_CHOSE_SIDE = 1;
	
	/** The number of the message used by the attacker to make a step */
	public static final int MESSAGE_ATTACKER_STEP = 2;
	
	/** The number of the message used by the defender to make a step */
	public static final int MESSAGE_DEFENDER_STEP = 3;
	
	/** The number of the message used by the the attacker to reset the game */
	public static final int MESSAGE_RESET_GAME = 4;

	/** The delimiter between encoded message arguments */
	public static final String DELIM = "$";
	
	/** 
	 * Get a String message encoding for an ArrayList<String> message arguments.
	 * The arguments are separated by some known delimiter. For example, if the arguments are
	 * "A", "B" and "C", they will be encoded into the String: "A$B$C$" for the delimiter "$"
	 * 
	 * @param args - The ArrayList<String> representation of the message arguments
	 *
	 */
	public static String encode(ArrayList<String> args) {
		// Every argument, the last one too, is followed by DELIM. An empty list encodes to an
		// empty string, and "A", "B" encodes to "A$B$".
		StringBuilder sb = new StringBuilder();
		for (String s : args) {
			sb.append(s).append(DELIM);
		}
		return sb.toString();
	}
	
	/** 
	 * Decode a message with a message number about a String encoding of message arguments.
	 * 
	 * @param messageNumber - The message number
	 * @param message - The String encoding of the message arguments, encoded with encode()
	 * @return the ArrayList<String> decoding of the message arguments. 
	 */
	public static ArrayList<String> decode(int messageNumber, String message) {
		ArrayList<String> result = new ArrayList<String>();
		// StringTokenizer treats each character of DELIM as a separator and skips empty tokens. An
		// empty argument between two delimiters is dropped, not returned as "".
		StringTokenizer toker = new StringTokenizer(message, DELIM);
		// Each message number reads at most a fixed count of arguments: message 2 reads 3, message
		// 1 reads 2 and message 3 reads 1. Extra tokens are ignored and missing ones give a
		// shorter list. Reset and unknown numbers give an empty list.
		switch (messageNumber) {
		case (MESSAGE_ATTACKER_STEP):
			for (int i=0; i<3; i++) {
				if (toker.hasMoreTokens()) {
					result.add(toker.nextToken());
				}
			}
			break;
		case (MESSAGE_ATTACKER_CHOSE_SIDE):
			for (int i=0; i<2; i++) {
				if (toker.hasMoreTokens()) {
					result.add(toker.nextToken());
				}
			}
			break;
		case (MESSAGE_DEFENDER_STEP):
			if (toker.hasMoreTokens()) {
				result.add(toker.nextToken());
			}
			break;
		}
		return result;
	}
	
}
