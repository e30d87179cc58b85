package dk.brics.bisim.model;

/** Options model class. This class is used as intermediate
 * model for getting data from the user in stage of OptionsView.
 * It included all the option currently available
 * 
 */

public class OptionsModel {

	// options view contansts
	private static final String CHOOSE_PLAYERS = "Please choose number of players";
	private static final String CHOOSE_ROLE = "Please choose a role";
	private static final String CHOOSE_HOST = "Please choose a host";
	private static final String CHOOSE_CLIENT_SERVER = "Please choose server or client";
	private static final String CHOOSE_LEFT_LTS = "Please choose left LTS";
	private static final String CHOOSE_RIGHT_LTS = "Please choose right LTS";
	private static final String CHOOSE_BISIMULATION = "Please choose bisimulation type";

	// number of players constants
	public static final int ONE_PLAYER = 1;
	public static final int TWO_PLAYER_LOCAL = 2;
	public static final int TWO_PLAYER_REMOTE = 3;

	// role constants
	public static final int ATTACKER = 4;
	public static final int DEFENDER = 5;
	public static final int BOTH = 6;

	// client server constants
	public static final int CLIENT = 7;
	public static final int SERVER = 8;

	// local options
	public static final int LOCAL = 9;

	// bisimulation types
	public static final int BISIMULATION_STRONG = 10;
	public static final int BISIMULATION_WEAK = 11;

	// number of players
	private int players = 0;

	// role in game
	private int role = BOTH;

	// client server choice
	private int clientServer = LOCAL;

	// Bisimulation type
	private int bisimulationType = 0;

	// filepaths of lts
	private String leftLTSPath = "";
	private String rightLTSPath = "";

	// filename of lts
	private String leftLTSFile;
	private String rightLTSFile;

	// host to connect to as client
	private String host = "";

	/**
	 * Checks whether all options are filled by user before proceeding.
	 * 
	 * @return the problem in the selected options by user.
	 */
	public String hasProperties() {
		// An empty result means every required option is set, and only the first missing option is
		// reported.
		String mes = "";
		if (players == ONE_PLAYER) {
			// A one-player game needs a real role, so BOTH counts as not chosen.
			if (role == BOTH) {
				mes = CHOOSE_ROLE;
			} else if (leftLTSPath.equals("")) {
				mes = CHOOSE_LEFT_LTS;
			} else if (rightLTSPath.equals("")) {
				mes = CHOOSE_RIGHT_LTS;
			} else if (bisimulationType == 0) {
				mes = CHOOSE_BISIMULATION;
			}
		} else if (players == TWO_PLAYER_LOCAL) {
			if (leftLTSPath.equals("")) {
				mes = CHOOSE_LEFT_LTS;
			} else if (rightLTSPath.equals("")) {
				mes = CHOOSE_RIGHT_LTS;
			} else if (bisimulationType == 0) {
				mes = CHOOSE_BISIMULATION;
			}
		} else if (players == TWO_PLAYER_REMOTE) {
			if (clientServer == SERVER) {
				if (role == BOTH) {
					mes = CHOOSE_ROLE;
				} else if (leftLTSPath.equals("")) {
					mes = CHOOSE_LEFT_LTS;
				} else if (rightLTSPath.equals("")) {
					mes = CHOOSE_RIGHT_LTS;
				} else if (bisimulationType == 0) {
					mes = CHOOSE_BISIMULATION;
				}
			} else if (clientServer == CLIENT) {
				// A client only needs a host, since files and settings are not checked on this
				// side.
				if (host.equals("")) {
					mes = CHOOSE_HOST;
				}
			} else {
				mes = CHOOSE_CLIENT_SERVER;
			}
		} else {
			mes = CHOOSE_PLAYERS;
		}
		return mes;
	}

	/**
	 * Getter for bisimulation type.
	 * 
	 */
	public int getBisimulationType() {
		return bisimulationType;
	}

	/**
	 * Setter for bisimulation type
	 * 
	 * @param bisimulationType
	 *            type of bisimualtion strong or weak
	 */
	public void setBisimulationType(int bisimulationType) {
		this.bisimulationType = bisimulationType;
	}

	/**
	 * Getter for left LTS file name
	 * 
	 */
	public String getLeftLTSFile() {
		return leftLTSFile;
	}

	/**
	 * Setter for left LTS file name
	 * 
	 * @param leftLTSFile
	 *            name of the file for left LTS
	 */
	public void setLeftLTSFile(String leftLTSFile) {
		this.leftLTSFile = leftLTSFile;
	}

	/**
	 * Getter for path to left LTS
	 * 
	 */
	public String getLeftLTSPath() {
		return leftLTSPath;
	}

	/**
	 * Setter for path to left LTS
	 * 
	 * @param leftLTSPath
	 *            path to left LTS
	 */
	public void setLeftLTSPath(String leftLTSPath) {
		this.leftLTSPath = leftLTSPath;
	}

	/**
	 * Getter for right LTS file name
	 * 
	 */
	public String getRightLTSFile() {
		return rightLTSFile;
	}

	/**
	 * Setter for right LTS file name
	 * 
	 * @param rightLTSFile
	 *            name of the file for right LTS
	 */
	public void setRightLTSFile(String rightLTSFile) {
		this.rightLTSFile = rightLTSFile;
	}

	/**
	 * Getter for path to right LTS
	 * 
	 */
	public String getRightLTSPath() {
		return rightLTSPath;
	}

	/**
	 * Setter for path to right LTS
	 * 
	 * @param rightLTSPath
	 *            path to right LTS
	 */
	public void setRightLTSPath(String rightLTSPath) {
		this.rightLTSPath = rightLTSPath;
	}

	/**
	 * Getter for clients server choice
	 * 
	 */
	public int getClientServer() {
		return clientServer;
	}

	/**
	 * Setter for clients server choice
	 * 
	 * @param clientServer
	 *            client or server choice
	 */
	public void setClientServer(int clientServer) {
		this.clientServer = clientServer;
	}

	/**
	 * Getter for players choice
	 * 
	 */
	public int getPlayers() {
		return players;
	}

	/**
	 * Setter for players choice
	 * 
	 * @param players
	 *            number of players
	 */
	public void setPlayers(int players) {
		this.players = players;
	}

	/**
	 * Getter for clients role
	 * 
	 */
	public int getRole() {
		return role;
	}

	/**
	 * Setter for clients role
	 * 
	 * @param role
	 *            role of the client
	 */
	public void setRole(int role) {
		this.role = role;
	}

	/**
	 * Getter for hostname
	 * 
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Setter for hostname
	 * 
	 * @param host
	 *            name of the host 
	 */
	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * Checks if conditions are met to assign players role,
	 * if there is a local 2 player game.
	 * 
	 */
	public void checkRole() {
		// A local two-player game always uses BOTH, whatever role was set before.
		if (players == TWO_PLAYER_LOCAL) {
			role = BOTH;
		}
	}
}
