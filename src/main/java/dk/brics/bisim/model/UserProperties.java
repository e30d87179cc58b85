package dk.brics.bisim.model;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 
 * Read user properties.
 * 
 */
public class UserProperties {
	private String dotPath;
	
	/**
	 * The default constructor
	 */
	public UserProperties() {
		this.dotPath = "";
		readUserProperties();
	}
	
	/**
	 * Get the path to the dot installation.
	 * 
	 * @return the path to the dot installation.
	 */
	public String getDotPath() {
		return dotPath;
	}
	
	/**
	 * Reads properties.txt from the working directory, and the last matching line wins. A missing
	 * file only prints a message and leaves dotPath as "".
	 */
	private void readUserProperties() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("properties.txt"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("dotPath")) {
					// 7 is the length of "dotPath". After trimming, the rest must start with "=",
					// so a line like "dotPathX=..." is skipped.
					line = line.substring(7).trim();
					if (line.startsWith("=")) {
						dotPath = line.substring(1).trim();
					}
				}
			}
			reader.close();
		} catch (FileNotFoundException fnf) {
			System.err.println("Could not read properties.txt file.");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
