package dk.brics.bisim;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * Runs a test class's constructor, set-up and tests on the event dispatch thread, as Swing asks,
 * and finds the components of a given type inside a container, to read what a view shows.
 */
public class Components implements InvocationInterceptor {

	/**
	 * The search is depth-first with the root first, and the root itself is included when it
	 * matches.
	 */
	public static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof Container) {
			for (Component child : ((Container) root).getComponents()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** Runs the invocation on the event dispatch thread and waits for it. */
	@SuppressWarnings("unchecked")
	public static <T> T onEdt(Invocation<T> invocation) throws Throwable {
		// Slot 0 holds the result and slot 1 any throwable. An array is used because the lambda
		// can only assign into effectively final variables.
		Object[] result = new Object[2];
		// invokeAndWait blocks the test thread until the call is done. It must not itself be
		// called on the event dispatch thread, where it throws an Error.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result[0] = invocation.proceed();
			} catch (Throwable t) {
				result[1] = t;
			}
		});
		if (result[1] != null) {
			// The failure is rethrown on the test thread, so that JUnit reports it.
			throw (Throwable) result[1];
		}
		return (T) result[0];
	}

	@Override
	public <T> T interceptTestClassConstructor(Invocation<T> invocation,
			ReflectiveInvocationContext<Constructor<T>> context, ExtensionContext extension) throws Throwable {
		// The constructor also runs on the event dispatch thread, so fields built there belong to
		// Swing's thread.
		return onEdt(invocation);
	}

	@Override
	public void interceptBeforeEachMethod(Invocation<Void> invocation,
			ReflectiveInvocationContext<Method> context, ExtensionContext extension) throws Throwable {
		onEdt(invocation);
	}

	@Override
	public void interceptTestMethod(Invocation<Void> invocation,
			ReflectiveInvocationContext<Method> context, ExtensionContext extension) throws Throwable {
		onEdt(invocation);
	}
}
