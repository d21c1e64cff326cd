/*
 * Function type that takes no arguments and returns an Object.
 */
package functions;

public interface Producer {
    Object invoke();
}
