/*
 * Checks how Protocol turns message arguments into one string and back. Encoding ends each
 * argument with "$". Decoding splits the string and keeps, in order, only as many non-empty
 * arguments as the given message type takes.
 */
package dk.brics.bisim.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The rules of the messages that travel between server and client. */
public class ProtocolTest {

	/**
	 * Wraps the arguments in a new ArrayList, the type that encode takes and that the decode
	 * results are compared with.
	 */
	static ArrayList<String> list(String... args) {
		return new ArrayList<String>(Arrays.asList(args));
	}

	@Test
	void encodeEndsEveryArgumentWithTheDelimiter() {
		assertEquals("v1$coin$", Protocol.encode(list("v1", "coin")));
		assertEquals("", Protocol.encode(list()));
	}

	@Test
	void decodeReadsAtMostTheArgumentsOfEachMessage() {
		String message = Protocol.encode(list("5", "w1", "coin", "extra"));
		// With the same four-argument message, choosing a side reads 2 arguments, an attacker step
		// 3, a defender step 1 and a reset none, so "extra" is never read.
		assertEquals(list("5", "w1"), Protocol.decode(Protocol.MESSAGE_ATTACKER_CHOSE_SIDE, message));
		assertEquals(list("5", "w1", "coin"), Protocol.decode(Protocol.MESSAGE_ATTACKER_STEP, message));
		assertEquals(list("5"), Protocol.decode(Protocol.MESSAGE_DEFENDER_STEP, message));
		assertEquals(list(), Protocol.decode(Protocol.MESSAGE_RESET_GAME, message));
		// The leading "$" yields an empty first field, which is dropped, leaving w1.
		assertEquals(list("w1"), Protocol.decode(Protocol.MESSAGE_ATTACKER_STEP, "$w1$"), "empty arguments are dropped");
	}
}
