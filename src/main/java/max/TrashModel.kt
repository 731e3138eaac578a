package max

/** The deleted items kept in the trash; emptying it (state 2) drops them. */
class TrashModel {
  @JvmField
  val items = mutableListOf<String>()

  private var state = IDLE

  fun getState() = state

  fun setState(state: Int) {
    this.state = state
    if (state == EMPTIED) items.clear()
  }

  companion object {
    const val IDLE = 0
    const val EMPTIED = 2
  }
}
