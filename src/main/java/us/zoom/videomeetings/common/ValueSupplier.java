/*
 * Supplies a value of type T from get; its single abstract method lets a lambda implement it.
 */
package us.zoom.videomeetings.common;

@FunctionalInterface
public interface ValueSupplier<T> {
  T get();
}
