package dk.brics.bisim.view;

import dk.brics.bisim.JarResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * The help menu item to show instructions for the game.
 */
public class HelpView extends JPanel {

	/** The serial used for serialization */
	private static final long serialVersionUID = 1L;

	/** The panel which displays the help pane */
	private JEditorPane textPane = new JEditorPane();

	/** The scroll pane with the help text */
	private JScrollPane scrollPane;

	/** The panel showing the game image */
	private JPanel picturePanel;

	/** The game image */
	private Image gameImage;

	/** The icon of the game image */
	private ImageIcon gameImageIcon;

	/** The label to show image in */
	private JLabel pictureLabel;
	
	/**
	 * The default constructor
	 * 
	 * @param width - The total width of the panel
	 * @param height - The total height of the panel
	 */
	public HelpView(int width, int height) {
		textPane.setEditable(false);
		textPane.setSelectionColor(textPane.getBackground());
		// help.html is looked up next to this class. If it is not found, the pane stays empty.
		URL pageUrl = getClass().getResource("help.html");
		if (pageUrl != null) {
			try {
				textPane.setPage(pageUrl);
			} catch (IOException e) {
				// TODO: Show error message to user
			}
		}

		// The width is split 25/75 between picture and text, so 800 gives 200 and 600.
		Dimension wdim = new Dimension((25 * width) / 100, height);
		Dimension edim = new Dimension((75 * width) / 100, height);

		byte[] buffer = JarResources.getResource("bisim.jar",
				"dk/brics/bisim/view/game.gif");
		// An IOException is ignored, which leaves gameImage and gameImageIcon null.
		try {
			gameImage = ImageIO.read(new ByteArrayInputStream(buffer));
		} catch (IOException exception) {
		}

		if (gameImage != null) {
			gameImageIcon = new ImageIcon(gameImage);
		}

		// If reading failed, the icon is null and the label shows nothing.
		pictureLabel = new JLabel(gameImageIcon);

		picturePanel = new JPanel(new GridLayout(1, 1));
		picturePanel.setBackground(Color.WHITE);
		picturePanel.add(pictureLabel);
		picturePanel.setPreferredSize(wdim);

		scrollPane = new JScrollPane(textPane);
		scrollPane
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setPreferredSize(edim);

		setLayout(new BorderLayout());
		add(picturePanel, BorderLayout.WEST);
		add(scrollPane, BorderLayout.EAST);
	}

}
