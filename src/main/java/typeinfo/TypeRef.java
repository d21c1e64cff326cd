/*
 * Empty interface; TypeKey wraps one to use it as a map key.
 */
package typeinfo;

public interface TypeRef {
}
