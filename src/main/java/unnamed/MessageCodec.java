package unnamed;

import dorranix.drawitlib.DrawItMessage;
import dorranix.drawitlib.LineInfo;
import dorranix.drawitlib.PlayerInfo;
import dorranix.gamelinklibrary.MsgChunk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Java serialization of messages and saved lines, and the byte helpers that split and join them.
 */
public class MessageCodec {

	/**
	 * Returns null, after printing the stack trace, when the value or anything it holds cannot be
	 * written.
	 */
	public static byte[] serialize(Object value) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			// Closing flushes the object stream's buffer, so the bytes are read only after it.
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The classes that messages and saved lines are made of. Messages come from other players, so
	 * bytes that name any other class are not read.
	 */
	static final List<String> READABLE_CLASSES = Arrays.asList(MsgChunk.class.getName(), DrawItMessage.class.getName(),
			PlayerInfo.class.getName(), LineInfo.class.getName(), ArrayList.class.getName(), Integer.class.getName(),
			Number.class.getName(), "[B", "[I");

	/**
	 * Returns null when the bytes are not a serialized object of those classes.
	 */
	public static Object deserialize(byte[] data) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data)) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Every class named in the stream, nested ones too, passes here before it is
					// loaded. "[B" and "[I" are the JVM names of byte and int arrays.
					if (!READABLE_CLASSES.contains(desc.getName()))
						throw new InvalidClassException(desc.getName(), "not a message class");
					return super.resolveClass(desc);
				}
			};
			Object value = in.readObject();
			in.close();
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Throws when from or length fall outside bytes. A length of 0 gives an empty array.
	 */
	public static byte[] copyRange(byte[] bytes, int from, int length) {
		byte[] part = new byte[length];
		System.arraycopy(bytes, from, part, 0, length);
		return part;
	}

	/**
	 * Example: 3 bytes in a and 2 in b give 5 bytes, with a's bytes first.
	 */
	public static byte[] concat(byte[] a, byte[] b) {
		byte[] joined = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, joined, a.length, b.length);
		return joined;
	}
}
