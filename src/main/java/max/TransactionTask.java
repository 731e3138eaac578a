/*
 * Runs owner.entityAdapter.e(item) after database.c(), calls database.s() only when e returns
 * normally, runs database.o() in finally either way, and returns e's int result boxed.
 */
package max;

import java.util.concurrent.Callable;

public final class TransactionTask implements Callable {

  public final MessageRecord item;
  public final MessageStore owner;

  @Override
  public final Object call() {
    this.owner.database.c();
    try {
      int id = 0 + owner.entityAdapter.e(item);
      this.owner.database.s();
      return id;
    } finally {
      this.owner.database.o();
    }
  }

  public TransactionTask(MessageStore owner, MessageRecord item) {
    this.owner = owner;
    this.item = item;
  }
}
