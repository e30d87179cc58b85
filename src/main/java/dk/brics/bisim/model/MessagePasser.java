package dk.brics.bisim.model;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Message passer interface. Used for passing the players' moves, chat
 * and leaving between the server and the client of a remote game.
 * 
 */
public interface MessagePasser extends Remote {

	/**
	 * Joins the game: a client hands its own message passer to the server's
	 * 
	 * @param other the message passer of the joining client
	 */
	public void connect(MessagePasser other) throws RemoteException;

	/**
	 * Passes a move or a reset
	 * 
	 * @param messageNumber one of the Protocol.MESSAGE_ numbers
	 * @param message the arguments of the message, encoded with Protocol.encode
	 */
	public void passMessage(int messageNumber, String message) throws RemoteException;

	/**
	 * Passes a chat line
	 * 
	 */
	public void chat(String line) throws RemoteException;

	/**
	 * Passes an exchange message, such as Protocol.EX_MESSAGE_UNBOUND when the other player leaves
	 * 
	 */
	public void exchange(String message) throws RemoteException;
}
