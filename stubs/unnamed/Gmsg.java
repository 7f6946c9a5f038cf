// Stands in for the ad SDK's GMSG message: a name and its keys.
package unnamed;

import java.util.HashMap;

public class Gmsg {
	final String name;
	final HashMap<String, String> keys;

	public Gmsg(String name, HashMap<String, String> keys) {
		this.name = name;
		this.keys = keys;
	}
}
