package dk.brics.bisim.view;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for the LTS file chooser: shows folders and LTS files (.aut).
 */
public class GraphFileFilter extends FileFilter {

	/** The ending of LTS files */
	public static final String LTS_ENDING = ".aut";

	@Override
	public boolean accept(File file) {
		// The ending is matched in any case, so "V.AUT" is shown. Folders are shown so the user
		// can move through them.
		return file.isDirectory() || file.getName().toLowerCase().endsWith(LTS_ENDING);
	}

	@Override
	public String getDescription() {
		return "LTS files (*" + LTS_ENDING + ")";
	}
}
