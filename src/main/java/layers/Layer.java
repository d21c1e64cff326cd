/*
 * describe joins the prefix, the name and a newline; for example, prefix "  " and name "a" give "
 * a\n".
 */
package layers;

public final class Layer {
    public String name;

    public String describe(String prefix) {
        return prefix + this.name + "\n";
    }
}
