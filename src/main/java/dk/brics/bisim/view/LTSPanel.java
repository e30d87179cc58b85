package dk.brics.bisim.view;

import att.grappa.Graph;
import att.grappa.GrappaAdapter;
import att.grappa.GrappaPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * This panel contains one LTS, i.e. a GrappaPanel
 */
public class LTSPanel extends JPanel {
	
	/** The serial used for serialization */
	private static final long serialVersionUID = 1L;
	
	/** The scroll pane which contains the LTS graph */
	private JScrollPane scrollPane = new JScrollPane();

	/** The panel displayed in the scroll pane */
	private GrappaPanel grappaPanel;
	
	/** The line border around the panel */
	private Border lineBorder;
	
	/** The title put around the line border */
	private TitledBorder titledBorder;
	
	/** The title */
	private String title;
	
	/** True, if the border is red */
	private boolean borderIsRed;
	
	/**
	 * The constructor
	 * 
	 * @param graphDimension - The dimension of the scroll pane
	 */
	public LTSPanel (Dimension graphDimension) {
		scrollPane.getViewport().setBackground(Color.white);
		// Scrollbars are always shown, so the viewport keeps the same size whatever graph is
		// displayed.
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
    	
    	lineBorder = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2);
    	titledBorder = BorderFactory.createTitledBorder(lineBorder);
    	titledBorder.setTitleJustification(TitledBorder.CENTER);
    	setBorder(titledBorder);
		
		setPreferredSize(graphDimension);
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
	}
	
	/**
	 * Displays the LTS
	 * 
	 * @param graph - The LTS graph
	 * @param ga - The GrappaAdapter adding listeners
	 */
	public void displayLTS(Graph graph, GrappaAdapter ga) {
		// Each call makes a new GrappaPanel. getGrappaPanel returns null until the first call.
		grappaPanel = new GrappaPanel(graph);
		// The graph is drawn at its natural size and scrolled instead of scaled.
		grappaPanel.setScaleToFit(false);
		grappaPanel.addGrappaListener(ga);
		scrollPane.setViewportView(grappaPanel);
	}
	
	/**
	 * Get the GrappaPanel containing the LTS graph.
	 * @return the GrappaPanel.
	 */
	public GrappaPanel getGrappaPanel() {
		return grappaPanel;
	}
	
	/**
	 * Get the scroll pane.
	 * @return the scroll pane.
	 */
	public JScrollPane getScrollPane() {
		return scrollPane;
	}
	
	/**
	 * Sets the title displayed over the panel
	 * 
	 * @param title - The title
	 */
	public void setTitle(String title) {
		// The title is stored because toggleBorder builds a new border and must set the title
		// again.
		this.title = title;
		titledBorder.setTitle(title);
	}
	
	/**
	 * Toggle the border from red to gray and vice versa.
	 */
	public void toggleBorder() {
		// A new border is built instead of recolouring the old one. The flag flips afterwards, so
		// it always matches the colour now shown.
		if (borderIsRed) {
			lineBorder = BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2);			
			} else {
			lineBorder = BorderFactory.createLineBorder(Color.RED, 2);
		}
    	titledBorder = BorderFactory.createTitledBorder(lineBorder);
    	titledBorder.setTitleJustification(TitledBorder.CENTER);
    	titledBorder.setTitle(title);
		setBorder(titledBorder);
		borderIsRed = !borderIsRed;
	}
	
	/**
	 * Reset the border to gray.
	 */
	public void resetBorder() {
		// Setting the flag to true before toggling always ends with a gray border and the flag
		// false, whatever the state before.
		borderIsRed = true;
		toggleBorder();
	}
}
