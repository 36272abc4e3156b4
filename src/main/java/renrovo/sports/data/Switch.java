/*
 * Serializable type with no state; empty is one shared instance.
 */
package renrovo.sports.data;

import java.io.Serializable;

public class Switch implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final Switch empty = new Switch();

}
