/*
 * Action that takes one Object and returns nothing.
 */
package functions;

public interface UnaryAction {
    void invoke(Object obj);
}
