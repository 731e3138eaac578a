package max

/** Whether to ask the user to rate the app; "preventRatingNotifications" stops the asking. */
class RatingManager(@JvmField val preferences: AppSettings) {
  companion object {
    @JvmField
    val LOG = Logger(RatingManager::class.java)
  }
}
