package dk.brics.bisim.model;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Global Model interface. Used for getting data from the model
 * 
 * 
 */
public interface GlobalModel extends Remote {
	
    /**
	 * Getter for left model filename
	 * 
	 */
	public String getLeftFile() throws RemoteException;

	/**
	 * Getter right model filename
	 * 
	 */
	public String getRightFile() throws RemoteException;
	/**
	 * Getter for role of the visitor
	 * 
	 */
	public int getRole() throws RemoteException; 
	
	/**
	 * Getter for leftgraphasdot format 
	 * 
	 */
	public String getLeftGraphAsDot() throws RemoteException;
	/**
	 * Getter for rightgraphasdot format
	 * 
	 */
	public String getRightGraphAsDot() throws RemoteException;
	
    /**
	 * Getter for type of bisimulation
	 * 
	 */
	public int getBisimulation() throws RemoteException;
	
	}
