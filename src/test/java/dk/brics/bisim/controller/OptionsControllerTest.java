/*
 * Wires an OptionsController to a fresh model and view, then clicks the view's controls as a user
 * would. After each click it reads the status line to check that the line asks for the next
 * missing choice and that Start game is enabled only once every choice is made. Browse is routed
 * through an overridden chooseLTS, so no file dialog opens. A separate test checks the filter that
 * Browse uses.
 */
package dk.brics.bisim.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dk.brics.bisim.Components;
import dk.brics.bisim.model.OptionsModel;
import dk.brics.bisim.view.GraphFileFilter;
import dk.brics.bisim.view.OptionsView;

import java.io.File;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** J2: the options walk the status line through what is missing, then enable Start game. */
@ExtendWith(Components.class)
public class OptionsControllerTest {

	private final OptionsModel model = new OptionsModel();

	/** The view as the program makes it, with a file chooser that picks the next file at once. */
	private final OptionsView view = new OptionsView() {
		private static final long serialVersionUID = 1L;

		@Override
		public File chooseLTS() {
			// Returns v.aut while no left file is set and w.aut after that, so pressing left
			// Browse and then right Browse picks v and then w.
			return new File(model.getLeftLTSFile() == null ? "examples/v.aut" : "examples/w.aut");
		}
	};

	private String status() {
		// The status is the first label whose text starts with "Please". The empty string stands
		// for a complete set of options.
		for (JLabel label : Components.find(view, JLabel.class)) {
			if (label.getText() != null && label.getText().startsWith("Please")) {
				return label.getText();
			}
		}
		return "";
	}

	@Test
	void onePlayerNeedsRoleFilesAndTypeBeforeStart() {
		// The controller is built only for the listeners it attaches to the view.
		new OptionsController(null, model, view);
		view.onePlayerRadioButton.doClick();
		assertEquals("Please choose a role", status());
		assertTrue(view.attackerRadioButton.isEnabled());
		view.attackerRadioButton.doClick();
		assertEquals("Please choose left LTS", status());
		view.leftLTSBrowseButton.doClick();
		assertEquals("Please choose right LTS", status());
		view.rightLTSBrowseButton.doClick();
		assertEquals("Please choose bisimulation type", status());
		assertFalse(view.startButton.isEnabled());
		view.strongRadioButton.doClick();
		assertEquals("", status());
		assertTrue(view.startButton.isEnabled());
		// The model keeps the left file as a bare name but the right LTS as an absolute path.
		assertEquals("v.aut", model.getLeftLTSFile());
		assertEquals(new File("examples/w.aut").getAbsolutePath(), model.getRightLTSPath());
		assertEquals(OptionsModel.BISIMULATION_STRONG, model.getBisimulationType());
	}

	@Test
	void remoteClientNeedsOnlyAHost() {
		new OptionsController(null, model, view);
		view.twoPlayerRemoteRadioButton.doClick();
		assertEquals("Please choose server or client", status());
		view.clientRadioButton.doClick();
		assertEquals("Please choose a host", status());
		// A remote client picks no role, so the role buttons stay disabled.
		assertFalse(view.attackerRadioButton.isEnabled());
		view.hostTextField.setText("localhost");
		view.applyButton.doClick();
		assertTrue(view.startButton.isEnabled());
	}

	@Test
	void browseShowsFoldersAndLtsFilesOnly() {
		GraphFileFilter filter = new GraphFileFilter();
		// Folders are accepted so the chooser can navigate into them.
		assertTrue(filter.accept(new File("examples")));
		assertTrue(filter.accept(new File("examples/s.aut")));
		assertFalse(filter.accept(new File("README.md")));
	}
}
