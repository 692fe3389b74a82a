/*
 * Integer add, subtract, multiply and truncating divide; a zero divisor throws ArithmeticException
 * before any division happens.
 */
package demo;

public class Calculator {

	public int add(int a, int b) {
		return a + b;
	}

	public int subtract(int a, int b) {
		return a - b;
	}

	public int multiply(int a, int b) {
		return a * b;
	}

	public int divide(int a, int b) {
		if (b == 0) {
			throw new ArithmeticException("b is zero");
		}
		return a / b;
	}
}
