package max

/** What error reports keep private. */
object ReportPrivacy {
  /** The report XML's elements whose values are personal data, hashed in info.xml. */
  val elementsToHash = listOf("clientid", "username", "ip")
}
