package unnamed;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A CountedState has certain StateProperties and a number of instances.
 * StateProperties attach themselves to specific {@link CountedState}s.
 * 
 * 
 */
public abstract class CountedState {

	/**
	 * An internal lock in case multiple CountedStates are created or destroyed
	 * on separate threads.
	 */
	private static final Object lock = new Object();
	/**
	 * The id of the next CountedState to be created.
	 */
	private static int nextId = 0;
	/**
	 * A map of classes to how many instances of that class are currently alive
	 * and being tracked.
	 */
	private static HashMap<Class<?>, Integer> instanceCounts = new HashMap<Class<?>, Integer>();

	/**
	 * Each CountedState has a unique ID that can be used for display purposes
	 * to distinguish it from other instances of the same class.
	 */
	public final int id;

	/**
	 * A list of StateProperties whose owner is this CountedState.
	 */
	private final ArrayList<StateProperty<?>> properties = new ArrayList<StateProperty<?>>();

	/**
	 * Creates a new CountedState.
	 */
	public CountedState() {
		// The lock covers both the id counter and the count map, because construction and finalize
		// may run on different threads.
		synchronized (lock) {
			// Ids are unique across all subclasses, not per class. After 2^31 creations the int
			// wraps to negative values.
			id = nextId++;

			// Increment the instance count
			Integer instances = instanceCounts.get(getClass());
			// Counts are keyed by the runtime class, so a subclass is counted apart from its
			// parent. The first instance of a class starts its count at 1.
			if (instances == null)
				instanceCounts.put(getClass(), 1);
			else
				instanceCounts.put(getClass(), instances + 1);
		}

		// Log the new instance
		com.google.ads.util.b.d("State created: " + toString());
	}

	/**
	 * Invoked by the garbage collector; decrements the instance count.
	 */
	@Override
	protected void finalize() throws Throwable {
		// Runs on the finalizer thread, so it needs the same lock as the constructor.
		synchronized (lock) {
			// Decrement the instance count
			instanceCounts.put(getClass(), instanceCounts.get(getClass()) - 1);
		}
		super.finalize();
	}

	@Override
	public String toString() {
		// For example, a subclass Foo with id 3 prints "Foo[3]". This is also called from the
		// constructor, so a subclass override runs before the subclass's fields are set.
		return getClass().getSimpleName() + "[" + id + "]";
	}

	/**
	 * Registers a StateProperty to this container.
	 * 
	 * @param property
	 *            The property
	 */
	final void register(StateProperty<?> property) {
		// Not synchronized. Properties are only added here and never removed.
		properties.add(property);
	}

}
