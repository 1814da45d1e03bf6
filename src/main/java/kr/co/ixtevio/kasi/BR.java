/*
 * Holds a single int constant, _all, set to zero.
 */
package kr.co.ixtevio.kasi;

public class BR {

	public static final int _all = 0;

}
