/*
 * Final, empty subclass; all its behaviour is inherited from o_2.
 */
package support;

final public class j_2 extends o_2 {
}
