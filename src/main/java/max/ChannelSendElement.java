/*
 * Represents a pending channel send: it holds the element and the suspended sender's continuation.
 * A receiver first calls tryResumeSend and, on a non-null token, then calls completeResumeSend. If
 * the channel closes instead, resumeSendClosed resumes the sender with the channel's send
 * exception as a failure.
 */
package max;

public class ChannelSendElement<E> extends PendingSend {
    public final E element;
    public final ResumableContinuation<Unit> continuation;

    public ChannelSendElement(E e, ResumableContinuation<? super Unit> cont) {
        this.element = e;
        this.continuation = (ResumableContinuation<Unit>) cont;
    }

    @Override
    public final E getPendingElement() {
        return this.element;
    }

    @Override
    public final void resumeSendClosed(ClosedChannel<?> closed) {
        Continuation continuation = this.continuation;
        Throwable cause = closed.getSendException();
        continuation.resumeWith(new Outcome.Failure(cause));
    }

    @Override
    public final Symbol tryResumeSend(LockFreeNode.PrepareOp otherOp) {
        // A null result from tryResume means the continuation was already resumed or cancelled, so
        // this send cannot be matched. otherOp's descriptor is passed along with the resume.
        boolean success = continuation.tryResume(
            Unit.INSTANCE,
            otherOp != null ? otherOp.descriptor : null
        ) != null;
        if (!success) return null;
        // finishPrepare runs only after the continuation has accepted the resume.
        if (otherOp != null) otherOp.finishPrepare();
        return ChannelSymbols.RESUME_TOKEN;
    }

    @Override
    public final void completeResumeSend() {
        this.continuation.completeResume();
    }

    @Override
    public final String toString() {
        return getClass().getSimpleName() + '@' +
            DebugStrings.hexAddress(this) + '(' + this.element + ')';
    }
}
