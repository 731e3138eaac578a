/*
 * Work item that passes a fixed name and numeric value to its base class.
 */
package max;

public final class ByodPrepareWorkItem extends WorkItemBase {
    public ByodPrepareWorkItem(WorkContext workManager) {
        super(workManager, "ByodPrepareWorkItem", 68719476736L);
    }
}
