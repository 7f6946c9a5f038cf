package unnamed;

/**
 * A StateProperty is a variable that belongs to a specific
 * {@link CountedState}. A StateProperty registers itself with its
 * CountedState when it is created.
 * 
 */
public abstract class StateProperty<T> {

	/**
	 * The CountedState to which this property belongs.
	 */
	final CountedState owner;
	/**
	 * The name of the property.
	 */
	protected final String name;
	/**
	 * The value of the property.
	 */
	protected T value;

	/**
	 * Constructor. Creates a new StateProperty belonging to the specified owner
	 * and with the given name.
	 * 
	 * @param owner
	 *            The CountedState to which this property belongs
	 * @param name
	 *            The name of the StateProperty
	 */
	StateProperty(CountedState owner, String name) {
		// The value starts as null.
		this(owner, name, null);
	}

	/**
	 * Constructor. Creates a new StateProperty belonging to the specified owner
	 * and with the given name and value.
	 * 
	 * @param owner
	 *            The CountedState to which this property belongs
	 * @param name
	 *            The name of the StateProperty
	 * @param value
	 *            The value of the StateProperty
	 */
	@SuppressWarnings("unchecked")
	private StateProperty(CountedState owner, String name, Object value) {
		this.owner = owner;
		this.name = name;
		// owner must be non-null. Registration happens before value is assigned, so the owner
		// already holds this property while value is still unset.
		owner.register(this);
		// This cast is unchecked because of erasure. A value of the wrong type fails only later,
		// where it is read as T.
		this.value = (T) value;
	}

	/**
	 * Returns the name, value and owner of this property.
	 */
	@Override
	public String toString() {
		// For example, owner Foo[3] with name "color" and no value prints "Foo[3].color = null".
		return owner.toString() + "." + name + " = " + value;
	}
}
