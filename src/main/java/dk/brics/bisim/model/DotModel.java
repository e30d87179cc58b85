package dk.brics.bisim.model;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;

/** Dotmodel class. This class is used to parse a .aut format into
 *  a .dot format. It writes the edges and states to the 
 *  returned string.
 * 
 */
public class DotModel {

	/**
	 * Reads a file in .aut format and returns it as a string in .dot format.
	 * 
	 * @param filename the name of the inputfile
	 */
	public String getDotFromGraph(String filename) {

		BufferedReader reader = null;

		// check if reader can be made from the file
		try {
			// A missing input file ends the whole process rather than returning an error to the
			// caller.
			reader = new BufferedReader(new FileReader(filename));
		} catch (FileNotFoundException fnf) {
			System.err.println(fnf.toString());
			System.exit(1);
		}

		StringBuffer sb = new StringBuffer();
		sb.append("digraph Automaton {\n");
		sb.append("  graph [];\n  node [ style = filled ];\n");
		HashSet<String> states = new HashSet<String>();

		// reads the lts writes it in dot format.
		try {
			// Reading assumes one header line for the file, then blocks of a state line and one
			// skipped line, then transition lines up to a blank line or the end of the file.
			String line = reader.readLine();
			while (line != null) {
				String currentState = reader.readLine();
				states.add(currentState);
				reader.readLine();
				while (((line = reader.readLine()) != null)
						&& (line.length() != 0)) {
					if (line.startsWith("---")) {
						// For a line such as "--- a ---> s1", this takes "a" (from index 4 up to "
						// --->") as the label and "s1" (two characters past '>') as the target.
						String transitionString = line.substring(4, line
								.indexOf(" --->"));
						String nextState = line.substring(line.indexOf(">") + 2);
						sb.append("  \"").append(currentState).append("\" -> \"").append(nextState).append("\" [label=\"").append(
								transitionString).append("\"]\n");
					}
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// draws an unlabeled white circle for each state
		for(String s : states){
			sb.append("  \"").append(s).append("\" [shape=circle,label=\"\",color=white];\n");
		}
		

		sb.append("}\n");

		return sb.toString();
	}
}
