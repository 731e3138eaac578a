/*
 * Callback contract that is given a ListIterator over ListItem entries to process.
 */
package max;

import java.util.ListIterator;

public interface ItemListProcessor {
    void processItems(ListIterator<ListItem> listIterator);
}
