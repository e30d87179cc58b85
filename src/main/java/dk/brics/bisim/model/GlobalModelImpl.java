package dk.brics.bisim.model;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** Global Model implementartion. Implementation of Global Model inteferface
 * 
 * 
 */
public class GlobalModelImpl extends UnicastRemoteObject implements GlobalModel {

	
	private static final long serialVersionUID = 1L;
	
	//left lts file name
	private String leftFile;
	
	// LEFT LTS dot format
	private String leftGraphAsDot;
	
	// right LTS file  
	private String rightFile;
	
	// Right LTS dot format
	private String rightGraphAsDot;
	
	// role of the visitor
	private int role;
	
	// type of bisimulation
	private int bisimulation;
	
	/**
	 * Constructs a GlobalModelImpl.
	 * 
	 * @param leftFilePath path to left filename
	 * @param rightFilePath path to right filename
	 * @param leftFile name of left file
	 * @param rightFile name of right file
	 * @param role role of the player
	 * @param bisimulation bisimulation type
	 * @param dotModel dotmodel
	 * 
	 * @throws RemoteException
	 */
	public GlobalModelImpl(String leftFilePath, String rightFilePath, String leftFile,
			String rightFile, int role, int bisimulation, DotModel dotModel) throws RemoteException{
		
		
		// The dot text is produced at construction time, so these getters only hand out values
		// fixed then.
		this.leftFile = leftFile;		
		this.rightFile =  rightFile;
		this.role = role;
		this.bisimulation = bisimulation;
		
		// An unreadable path makes getDotFromGraph end the whole process during construction.
		this.leftGraphAsDot = dotModel.getDotFromGraph(leftFilePath);
		this.rightGraphAsDot = dotModel.getDotFromGraph(rightFilePath);
		
		
	}
	
	/**
	 * Getter for left model filename
	 * 
	 */
	public String getLeftFile() throws RemoteException {
		return leftFile;
	}

	/**
	 * Gettter for right model filename
	 * 
	 */
	public String getRightFile() throws RemoteException {
		return rightFile;
	}
	
	/**
	 * Getter for role of the visitor
	 * 
	 */
	public int getRole() throws RemoteException {
		return role;
	}
	
	/**
	 * Getter for leftgraphasdot format 
	 * 
	 */
	public String getLeftGraphAsDot() throws RemoteException {
		return leftGraphAsDot;
	}
	
	/**
	 * Getter for rightgraphasdot format
	 * 
	 */
	public String getRightGraphAsDot() throws RemoteException {
		return rightGraphAsDot;
	}

	/**
	 * Getter for type of bisimulation
	 * 
	 */
	public int getBisimulation() throws RemoteException {
		return bisimulation;
	}
}
