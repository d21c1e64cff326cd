/*
 * Function type that takes one Object and returns an Object.
 */
package functions;

public interface SingleArgFunction {
    Object invoke(Object obj);
}
