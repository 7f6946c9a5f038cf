/*
 * Holds one piece of a message as a part number, its bytes and a counter, in Java-serializable
 * form.
 */
package dorranix.gamelinklibrary;

import java.io.Serializable;

public class MsgChunk implements Serializable
{
	private static final long serialVersionUID = 2235519596286322725L;
	public int part;
	public byte[] data;
	public int counter;
	public MsgChunk(int part, byte[] data, int counter)
	{
		this.part = part;
		// The array is kept by reference, so later changes by the caller show in this chunk.
		this.data = data;
		this.counter = counter;
	}
}
