package max

/** Names a preference by its key. */
abstract class PreferenceKey {
  abstract val key: String
}
