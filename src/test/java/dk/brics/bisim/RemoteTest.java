/*
 * Drives two whole program instances in one JVM through a networked game over RMI on localhost:
 * one is started as server and attacker on the pair v and w, the other as client. After moves,
 * chat, reset and quitting on one side, it checks the other side's trace, configuration and chat
 * label. All GUI work runs on the Swing event thread through onEdt. Each action is followed by an
 * empty event-thread task before the assertions read state. After each test, any window that was
 * built is disposed.
 */
package dk.brics.bisim;

import static dk.brics.bisim.Components.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dk.brics.bisim.model.Protocol;
import dk.brics.bisim.view.GameViewUpperPanel;
import dk.brics.bisim.view.Message;
import dk.brics.bisim.view.OptionsView;

import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;

import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J8, J9: a server and a client, each a BisimulationGame, play over RMI on localhost. */
public class RemoteTest {

	/**
	 * Reuses GameTest's values for the two sides, which are passed as the first argument of click.
	 */
	static final int L = GameTest.L, R = GameTest.R;

	/**
	 * Both fields start as fresh, unstarted GameTest objects, so stop can test game for null even
	 * when a test fails before a side is started.
	 */
	GameTest server = new GameTest();
	GameTest client = new GameTest();

	/** A program whose options start a server, attacker, on the pair that is not bisimilar. */
	GameTest startServer() throws Throwable {
		// Building and clicking Swing components must happen on the event thread, so setup runs
		// inside onEdt, and the started player is handed back to the test thread.
		return onEdt(() -> {
			GameTest player = new GameTest();
			player.start();
			OptionsView options = player.game.mainView.getOptionsView();
			player.startGame("v", "w", true, options.twoPlayerRemoteRadioButton, options.serverRadioButton,
					options.attackerRadioButton);
			return player;
		});
	}

	/** A program whose options join the server at localhost. */
	GameTest startClient() throws Throwable {
		return onEdt(() -> {
			GameTest player = new GameTest();
			player.start();
			OptionsView options = player.game.mainView.getOptionsView();
			// The order follows what the options controller asks for: remote play, then client,
			// then a host that is typed and applied. Only then is Start enabled.
			options.twoPlayerRemoteRadioButton.doClick();
			options.clientRadioButton.doClick();
			options.hostTextField.setText("localhost");
			options.applyButton.doClick();
			options.startButton.doClick();
			return player;
		});
	}

	/** Runs on the event thread, then lets the other side's messages arrive there too. */
	void act(Runnable action) throws Throwable {
		onEdt(() -> {
			action.run();
			return null;
		});
		// The second, empty task only returns after the tasks queued on the event thread before it
		// have run, including any work the first action caused there.
		onEdt(() -> null);
	}

	GameViewUpperPanel panel(GameTest player) {
		return player.gameView().getUpperPanel();
	}

	@AfterEach
	void stop() throws Throwable {
		// Disposal also runs through act, so it happens on the event thread and pending events are
		// drained before the next test.
		act(() -> {
			for (GameTest player : new GameTest[] { server, client }) {
				if (player.game != null) {
					player.game.mainView.dispose();
				}
			}
		});
	}

	@Test
	void serverMovesChatsResetsAndLeaves() throws Throwable {
		server = startServer();
		// Until a client joins, the server only reports that it is waiting.
		assertTrue(server.trace().endsWith(Message.WAITING), server.trace());
		client = startClient();
		// An empty action only drains the event queue, so the server has processed the client's
		// join.
		act(() -> {});
		assertTrue(server.trace().endsWith("Round 1\nCurrent configuration: (v, w)\n   Choose a side.. "));
		act(() -> {
			// As attacker, the server first picks the right side with no node, then moves it to w1
			// by coin, so the client sees the configuration (v, w1).
			server.click(R, null, null);
			server.click(R, "w1", null);
		});
		assertEquals("v,w1", client.configuration());
		assertTrue(client.trace().endsWith("right side\n   Attacker chooses action.. coin w1\n   Choose a countermove"));
		// The client defends by moving the left side to v1, giving (v1, w1).
		act(() -> client.click(L, "v1", null));
		act(() -> {
			server.click(L, null, null);
			// The attack 'tea from v1 cannot be answered, because w1's only edge is 'coffee, so
			// the server wins and the client loses.
			server.click(L, "v1", "'tea");
			panel(server).chatTextField.setText("well played");
			panel(server).chatTextField.postActionEvent();
		});
		assertTrue(server.trace().endsWith(Message.YOU_WIN + " "), server.trace());
		assertTrue(client.trace().endsWith(Message.YOU_LOSE + " "), client.trace());
		assertEquals("well played", panel(client).getChatMessageLabel().getText());

		// A reset by the server returns the client to (v, w) and restarts its trace at round 1.
		act(() -> panel(server).resetGameButton.doClick());
		assertEquals("v,w", client.configuration());
		assertEquals("Trace:\nRound 1\nCurrent configuration: (v, w)\n   Attacker chooses side.. ", client.trace());

		act(() -> panel(server).quitButton.doClick());
		assertTrue(client.trace().endsWith(Message.SERVER_LEFT));
		// Quitting unbinds the model from the registry at Protocol.PORT, so the lookup fails with
		// NotBoundException.
		assertThrows(NotBoundException.class,
				() -> LocateRegistry.getRegistry("localhost", Protocol.PORT).lookup(Protocol.GLOBAL_MODEL_NAME));
		act(() -> client.click(L, null, null));
		assertTrue(client.trace().endsWith(Message.SERVER_LEFT), "no moves after the server left");
	}

	@Test
	void clientFindsNoServerThenMovesChatsAndLeaves() throws Throwable {
		// No server runs yet, so the client stays in the options and shows a label saying no
		// server answers.
		client = startClient();
		assertTrue(Components.find(client.game.mainView.getOptionsView(), JLabel.class).stream()
				.anyMatch(label -> "No server answers at localhost".equals(label.getText())));
		server = startServer();
		// With the server now up, pressing Start again joins it.
		act(() -> client.game.mainView.getOptionsView().startButton.doClick());
		act(() -> {
			server.click(L, null, null);
			server.click(L, "v1", null);
		});
		act(() -> {
			client.click(L, "v", "coin");
			client.click(R, "w1", null);
			panel(client).chatTextField.setText("hello");
			panel(client).sendButton.doClick();
		});
		// The defender's coin answer to w1 gives round 2 at (v1, w1). This time the chat is sent
		// with sendButton rather than with Enter in the text field.
		assertEquals("v1,w1", server.configuration());
		assertTrue(server.trace().endsWith("Defender chooses a countermove coin w1\nRound 2\n"
				+ "Current configuration: (v1, w1)\n   Choose a side.. "), server.trace());
		assertEquals("hello", panel(server).getChatMessageLabel().getText());

		act(() -> panel(client).quitButton.doClick());
		assertTrue(server.trace().endsWith(Message.CLIENT_LEFT));
		act(() -> client.game.mainView.dispose());
		// A new client joining after the old one left restarts the server's game from round 1 with
		// a fresh trace.
		client = startClient();
		act(() -> {});
		assertEquals("Trace:\nRound 1\nCurrent configuration: (v, w)\n   Choose a side.. ", server.trace());
		// The server quits, which unbinds its model as the first test shows.
		act(() -> panel(server).quitButton.doClick());
	}
}
