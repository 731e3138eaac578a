package max

/** The class of service in effect: every source's values together, a later source's value winning. */
class Cos(private val database: CosDatabase) {
  val combinedValues: Map<String, String>
    get() = database.getValues().values.fold(LinkedHashMap()) { all, cos -> all.apply { putAll(cos) } }
}
