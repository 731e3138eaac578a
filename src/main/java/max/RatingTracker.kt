package max

import android.content.Context

/** Keeps the user's last answer to the rating question (2: never) and when it was given. */
object RatingTracker {
  const val ANSWER = "ratingAnswer"
  const val ANSWERED_AT = "ratingAnsweredAt"

  @JvmStatic
  fun record(context: Context?, answer: Int) {
    context ?: return
    AppSettings.of(context).edit()
      .putInt(ANSWER, answer).putLong(ANSWERED_AT, System.currentTimeMillis()).apply()
  }
}
