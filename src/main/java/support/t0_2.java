/*
 * Final, empty subclass; all its behaviour is inherited from w0_2.
 */
package support;

public final class t0_2 extends w0_2 {
}
