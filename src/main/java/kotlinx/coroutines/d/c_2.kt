/*
 * Declares a generic interface with two type parameters and no members.
 */
package kotlinx.coroutines.d

public interface c_2<P, Q> {
}
