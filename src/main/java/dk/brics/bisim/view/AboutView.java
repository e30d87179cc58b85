package dk.brics.bisim.view;

import java.awt.Dimension;
import java.io.IOException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * The About window.
 */
public class AboutView extends JPanel {

	/** The serial used for serialization */
	private static final long serialVersionUID = 1L;

	/** The text pane displaying the text from the html file about.html */
	private JTextPane textPane;

	/**
	 * The default constructor
	 * 
	 * @param width - The total width of the panel
	 * @param height - The total height of the panel
	 */
	public AboutView(int width, int height) {
		textPane = new JTextPane();
		textPane.setEditable(false);
		// The selection is drawn in the background colour, so selected text shows no highlight.
		textPane.setSelectionColor(textPane.getBackground());
		URL pageUrl = getClass().getResource("about.html");
		if (pageUrl != null) {
			try {
				textPane.setPage(pageUrl);
			} catch (IOException e) {
				// TODO: Show error message to user
			}
		}
		modifiedInsertIcon();
		// The pane takes 75% of the given width, so 800 gives 600.
		textPane.setPreferredSize(new Dimension((75 * width) / 100, height));
		add(textPane);
	}

	/**
	 * Inserts the logo icon at the start of the text pane
	 */
	private void modifiedInsertIcon() {
		MutableAttributeSet inputAttributes = textPane.getInputAttributes();
		// Removes every input attribute so that only the icon attributes below apply to the
		// inserted text.
		inputAttributes.removeAttributes(inputAttributes);
		inputAttributes.addAttribute(StyleConstants.NameAttribute, "icon");
		inputAttributes.addAttribute(StyleConstants.IconAttribute, MainView.itVestImageIcon);
		String content = " ";
		Document doc = textPane.getStyledDocument();
		if (doc != null) {
			try {
				// A replace at offset 0 with length 0 inserts one space carrying the icon
				// attribute. That space is shown as the logo at the very start.
				if (doc instanceof AbstractDocument) {
					((AbstractDocument) doc).replace(0, 0, content,
							inputAttributes);
				}
			} catch (BadLocationException e) {
			}
		}
		// Cleared again so text inserted later does not inherit the icon.
		inputAttributes.removeAttributes(inputAttributes);
	}

}
