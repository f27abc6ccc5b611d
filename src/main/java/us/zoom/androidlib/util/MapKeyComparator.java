package us.zoom.androidlib.util;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Compares maps by the value stored under a sort key
 */
public class MapKeyComparator implements Comparator<HashMap<String, ?>> {
  private String sortKey;

  public MapKeyComparator(String sortKey) {
    this.sortKey = sortKey;
  }

  public void setSortKey(String sortKey) {
    this.sortKey = sortKey;
  }

  @Override
  public int compare(HashMap<String, ?> lhs, HashMap<String, ?> rhs) {
    Object lProp = lhs.get(sortKey);
    Object rProp = rhs.get(sortKey);

    // Non-comparable (e.g. null) properties come after comparable properties
    if (!isComparable(lProp)) {
      return isComparable(rProp) ? 1 : 0;
    }

    if (!isComparable(rProp)) {
      return -1;
    }

    return ((Comparable) lProp).compareTo(rProp);
  }

  private boolean isComparable(Object property) {
    return property instanceof Comparable;
  }
}
