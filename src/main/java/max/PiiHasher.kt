package max

import java.security.MessageDigest

/**
 * Hides personal data in logs and reports: a value becomes the start of its SHA-256 hash, marked
 * "(hash)", so the same value always gives the same text.
 */
class PiiHasher {
  fun hash(value: String): String {
    val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
    return digest.take(8).joinToString("") { "%02x".format(it) } + "(hash)"
  }

  companion object {
    @JvmField
    val instance = PiiHasher()
  }
}
