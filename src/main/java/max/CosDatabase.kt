package max

/** The class-of-service values as each source (a mailbox, the provisioning server, ...) gave them. */
class CosDatabase {
  private val values = LinkedHashMap<String, Map<String, String>>()

  @Synchronized
  fun put(source: String, cos: Map<String, String>) {
    values[source] = cos
  }

  @Synchronized
  fun getValues(): Map<String, Map<String, String>> = LinkedHashMap(values)
}
