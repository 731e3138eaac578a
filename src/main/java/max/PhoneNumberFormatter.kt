package max

/** Puts phone numbers the user types into one form: digits with an optional leading "+" ("00" becomes "+"), without spaces, dots, dashes or brackets. */
class PhoneNumberFormatter {
  /** The number in that form, or null when [input] is not a phone number. */
  fun normalize(input: String): String? {
    val stripped = input.trim().filterNot { it in " .-()/" }
    val number = if (stripped.startsWith("00")) "+" + stripped.substring(2) else stripped
    return number.takeIf { Regex("\\+?[0-9]+").matches(it) }
  }

  companion object {
    @JvmStatic
    fun normalize(formatter: PhoneNumberFormatter, input: String): String? = formatter.normalize(input)
  }
}
