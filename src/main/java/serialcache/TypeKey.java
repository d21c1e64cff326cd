/*
 * Map key wrapping a TypeRef: two keys are equal exactly when their types are equal, and a null
 * type hashes to 0.
 */
package serialcache;

import java.util.Objects;

import typeinfo.TypeRef;

public final class TypeKey {
    public final TypeRef type;

    public TypeKey(TypeRef type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TypeKey && Objects.equals(this.type, ((TypeKey) obj).type);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.type);
    }
}
