/*
 * Returns the fixed title "report" and holds no state.
 */
package demo;

public class Report {

	public String title() {
		return "report";
	}
}
