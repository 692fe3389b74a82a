/*
 * Returns the fixed name "legacy" and holds no state.
 */
package demo;

public class Legacy {

	public String name() {
		return "legacy";
	}
}
