/*
 * Mutable holder of one name string, which is null until assigned.
 */
package model;

public final class Marker {
    public String name;
}
