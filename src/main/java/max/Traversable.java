package max;

import java.util.Iterator;

/**
 * Anything that hands out an Iterator over its T elements.
 */
public interface Traversable<T> {
    Iterator<T> iterator();
}
