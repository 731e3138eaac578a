/*
 * Fold step that compares one element of an emission's coroutine context with the element under
 * the same key in the owner's context, carrying an int count. Job elements must trace back to the
 * owner's job, else IllegalStateException is thrown. Every other key must hold the identical
 * element.
 */
package max;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class FlowInvariantCheck extends Lambda implements Function2 {
    public final StateOwner<?> owner;

    public FlowInvariantCheck(StateOwner<?> stateOwner) {
        super(2);
        this.owner = stateOwner;
    }

    @Override
    public final Object invoke(Object previousState, Object element) {
        int count = ((Number) previousState).intValue();
        ExecutionContext.Element earlierElement = (ExecutionContext.Element) element;
        ExecutionContext.Key key = earlierElement.getKey();
        ExecutionContext.Element collectElement = this.owner.context.get(key);
        int i = CoroutineJob.MARKER;
        // For the job key, a null expected job leaves the count unchanged, and a null emission job
        // passes only when the expected job is also null.
        if (key == CoroutineJob.Key.INSTANCE) {
            CoroutineJob expectedChild = (CoroutineJob) collectElement;
            CoroutineJob emissionParent = (CoroutineJob) earlierElement;
            // Walk up through scoped coroutines until the expected job or a non-scoped job is reached.
            while (true) {
                if (emissionParent == null) {
                    emissionParent = null;
                    break;
                }
                if (emissionParent == expectedChild || !(emissionParent instanceof ScopedCoroutine)) {
                    break;
                }
                ParentHandle handle = ((ScopedCoroutine) emissionParent).getParentHandle();
                if (handle != null) {
                    emissionParent = handle.getParent();
                    continue;
                }
                emissionParent = null;
            }
            if (emissionParent != expectedChild) {
                String str = "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emissionParent + ", expected child of " + expectedChild + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'";
                throw new IllegalStateException(str.toString());
            }
            return Integer.valueOf(expectedChild != null ? count + 1 : count);
        }
        // Any other key adds one when both contexts hold the same instance and otherwise resets
        // the count to Integer.MIN_VALUE. Later matches still add one, so three elements with the
        // first mismatched end at MIN_VALUE + 2.
        return Integer.valueOf(collectElement != earlierElement ? Integer.MIN_VALUE : count + 1);
    }
}
