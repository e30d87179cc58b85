package dk.brics.bisim.model;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import javax.swing.SwingUtilities;

/** Message passer implementation. Receives the other player's messages
 * and hands them on to this player's receiver on the Swing event thread.
 * 
 */
public class MessagePasserImpl extends UnicastRemoteObject implements MessagePasser {

	private static final long serialVersionUID = 1L;

	// the receiver of the messages on this side
	private MessagePasser receiver;

	/**
	 * Constructs a MessagePasserImpl.
	 * 
	 * @param receiver the receiver of the messages on this side
	 * @throws RemoteException
	 */
	public MessagePasserImpl(MessagePasser receiver) throws RemoteException {
		// The UnicastRemoteObject constructor exports this object, and throws RemoteException if
		// that fails.
		this.receiver = receiver;
	}

	/** A call on the receiver */
	private interface Call {
		void run() throws RemoteException;
	}

	/** Makes the call on the Swing event thread, after this remote call has returned. */
	private void later(final Call call) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					call.run();
				} catch (RemoteException e) {
					// The remote call has already returned, so an error can only be printed here.
					e.printStackTrace();
				}
			}
		});
	}

	public void connect(MessagePasser other) {
		later(() -> receiver.connect(other));
	}

	public void passMessage(int messageNumber, String message) {
		later(() -> receiver.passMessage(messageNumber, message));
	}

	public void chat(String line) {
		later(() -> receiver.chat(line));
	}

	public void exchange(String message) {
		later(() -> receiver.exchange(message));
	}
}
