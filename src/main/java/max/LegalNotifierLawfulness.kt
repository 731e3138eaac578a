package max

/** Told whether the user confirmed. */
fun interface LegalNotifierLawfulness {
  fun onResult(confirmed: Boolean)
}
