package max

/** Where a call's audio plays; [code] is how the analytics report it. */
enum class AudioRoute(@JvmField val code: Int) {
  EARPIECE(1),
  SPEAKER(2),
  BLUETOOTH(3),
}
