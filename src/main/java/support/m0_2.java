/*
 * Final, empty subclass; all its behaviour is inherited from r0_2.
 */
package support;

public final class m0_2 extends r0_2
{
}
