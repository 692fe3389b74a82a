/*
 * Tests evenness by remainder modulo two, so negative even numbers count too.
 */
package demo;

public final class Util {

	public static boolean isEven(int n) {
		return n % 2 == 0;
	}
}
