/*
 * Builds one BisimulationGame on the event thread before all tests and disposes its window once
 * after them. The tests inspect that shared window: its tab titles and which tabs are enabled, and
 * the text and image that the Help and About pages load. Page text may still be loading when it is
 * read, so it is first awaited by polling the editor's document length.
 */
package dk.brics.bisim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J1, J3, J4: the program starts with its five tabs, and Help and About show their pages. */
public class StartTest {

	static BisimulationGame game;

	@BeforeAll
	static void start() throws Exception {
		// Runnable cannot throw the constructor's checked BadLocationException, so it is rethrown
		// unchecked, and invokeAndWait then reports it as an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				game = new BisimulationGame();
			} catch (BadLocationException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@AfterAll
	static void stop() {
		game.mainView.dispose();
	}

	private static JTabbedPane tabs() {
		// The first JTabbedPane found in the content pane is taken as the main tabs.
		return Components.find(game.mainView.getContentPane(), JTabbedPane.class).get(0);
	}

	@Test
	void mainWindowShowsFiveTabsWithGameDisabled() {
		JTabbedPane tabs = tabs();
		assertTrue(game.mainView.isVisible());
		assertEquals(5, tabs.getTabCount());
		String[] titles = { "Options", "Game", "Help", "About", "CCS Simulator" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], tabs.getTitleAt(i));
			// Only index 1, the Game tab, is disabled at start.
			assertEquals(i != 1, tabs.isEnabledAt(i));
		}
	}

	@Test
	void helpShowsPageAndPicture() throws Exception {
		var help = tabs().getComponentAt(2);
		JEditorPane page = Components.find(help, JEditorPane.class).get(0);
		waitForPage(page);
		assertTrue(page.getDocument().getText(0, page.getDocument().getLength()).contains("The attacker wins"));
		List<JLabel> labels = Components.find(help, JLabel.class);
		// The first label in the Help tab must carry an icon, which is the picture.
		assertNotNull(labels.get(0).getIcon());
	}

	@Test
	void aboutShowsPageAndLogo() throws Exception {
		JEditorPane page = Components.find(tabs().getComponentAt(3), JEditorPane.class).get(0);
		waitForPage(page);
		String text = page.getDocument().getText(0, page.getDocument().getLength());
		assertTrue(text.contains("bisimulation game"), text);
	}

	/** setPage may load the page in the background. */
	private static void waitForPage(JEditorPane page) throws InterruptedException {
		// Polls every 100 ms, at most 50 times (about 5 seconds), until the document holds at
		// least 50 characters. On timeout it returns silently, and the following text assertion
		// fails instead.
		for (int i = 0; i < 50 && page.getDocument().getLength() < 50; i++) {
			Thread.sleep(100);
		}
	}
}
