/*
 * Final, empty subclass; all its behaviour is inherited from c0_2.
 */
package support;

public final class r_2 extends c0_2 {
}
