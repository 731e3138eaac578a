package max

import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import com.cysadex.global.App
import com.cysadex.settings.frontend.ReportAProblemActivity
import java.io.File
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ErrorReporterTest {
  private val app = RuntimeEnvironment.getApplication()
  private val dir get() = ErrorReporter.reportDir(app)
  private val settings get() = AppSettings.instance

  /** A report collected as [reportId] of client "c1", named as its caller does (ReportAProblemActivity for the app). */
  private fun send(password: String? = null, reportId: String): List<Uri> {
    ErrorReporter.reportUUID = reportId
    ErrorReporter.clientUUID = "c1"
    ErrorReporter.productId = "unyc"
    val params = ErrorReporter.ErrorReportParams(app, "mailbox 1", "+441234", false, "It broke", password, reportId, null, null)
    val uris = ArrayList<Uri>()
    ErrorReporter.collectAndSend(ErrorReporter(uris, params.mailboxString, params.directoryNumber), params)
    return uris
  }

  private fun entries(zip: File, password: String? = null): Map<String, String> {
    val file = ZipFile(zip, password?.toCharArray())
    return file.fileHeaders.associate { it.fileName to file.getInputStream(it).use { s -> s.readBytes().decodeToString() } }
  }

  @Test
  fun collectAndSendZipsTheReportFilesAndHandsBackTheZipAndXmlUris() {
    File(app.filesDir, "xmpp.log.1").writeText("old xmpp")
    File(app.filesDir, "register.txt.1").writeText("older")
    File(app.filesDir, "backupregister.txt").writeText("newer")
    val logs = ErrorReporter.logDir(app).apply { mkdirs() }
    File(logs, "meeting.log").writeText("meeting")
    File(logs, "huge.log").writeBytes(ByteArray(2 * 1024 * 1024 + 1))

    val uris = send(reportId = "r1")
    val base = "report-unyc-c1-r1"
    assertEquals(listOf("content", "content"), uris.map { it.scheme })
    assertEquals(listOf("$base.zip", "$base.xml"), uris.map { it.lastPathSegment })
    val zipFile = File(dir, "$base.zip")
    assertFalse(ZipFile(zipFile).isEncrypted)
    val zip = entries(zipFile)
    assertTrue(zip["settings.txt"]!!.startsWith("PPS Config:\n\tNone\n"))
    assertTrue(zip["settings.txt"]!!.contains("Mailbox Database:\nmailbox 1\n"))
    assertTrue(zip["threaddump.txt"]!!.startsWith("Time: "))
    assertTrue(zip.keys.containsAll(listOf("preferences.txt", "info.txt", "info.xml", "files.txt")))
    // A lone ".1" backup is taken under the backup name; beside a backup it is dropped.
    assertEquals("old xmpp", zip["backupxmpp.log"])
    assertEquals("newer", zip["backupregister.txt"])
    assertFalse(File(app.filesDir, "register.txt.1").exists())
    // The meeting logs go in under zoom/, but not one past 2 MiB.
    assertEquals("meeting", zip["zoom/meeting.log"])
    assertFalse("zoom/huge.log" in zip)
    // logcat can't be run here: the device log is left out and the report goes on.
    assertFalse("devicelog.txt" in zip)

    // With a password the zip is encrypted.
    // (One test: FileProvider keeps the folders of the first app it served.)
    val encrypted = File(dir, send(password = "secret", reportId = "r3")[0].lastPathSegment!!)
    assertTrue(ZipFile(encrypted).isEncrypted)
    assertThrows(ZipException::class.java) { entries(encrypted) }
    assertTrue(entries(encrypted, "secret")["info.txt"]!!.startsWith("Uncaught exception: false\n"))

    // A critical error's report (Report on the error dialog) is collected and handed to an email app.
    val report = Robolectric.buildActivity(ReportAProblemActivity::class.java, Intent().putExtra("extra.is_critical_error", true)).setup().get()
    val email = shadowOf(report).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    assertEquals(Intent.ACTION_SEND_MULTIPLE, email.action)
    val files = email.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
    assertEquals(2, files.size)
    assertTrue(report.isFinishing)
    // Each report the app sends gets its own id, for the same client, whose id is kept.
    report.sendReport(false, "again")
    val again = shadowOf(report).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    val client = "report-unyc-${settings.getString("PREF_UNIQUE_ID", null)}-"
    val next = again.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!![0].lastPathSegment!!
    assertTrue(files[0].lastPathSegment!!.startsWith(client) && next.startsWith(client))
    assertNotEquals(files[0].lastPathSegment, next)
  }

  @Test
  fun writeReportInfoDescribesTheAppAndDeviceAndHashesThePersonalValuesInInfoXml() {
    ErrorReporter.reportUUID = "r2"
    ErrorReporter.clientUUID = "c2"
    settings.putBoolean(ChatSettings.CHAT_ENABLED, true)
    GlobalContext.get().get<ImAccount>().address = "alice@im"
    settings.putString("SipCallID", "call-9")
    GlobalContext.get().get<CallRegistrar>().registration = "sip:1"
    // A message that can't be sent (IM is not logged in) is in the report's chat section.
    GlobalContext.get().get<ServiceManagerHolder>().imProcessor!!.sendMessage(arrayOf("bob@im"), "bob@im", "hi", 1, false, 0) {}

    ErrorReporter.writeReportInfo(app, true, "+441234", "r2.xml", "a<b&c", 4)
    val hash = PiiHasher.instance
    val info = File(dir, "info.txt").readText()
    assertTrue(info.startsWith("Uncaught exception: true\n"))
    assertTrue(info.contains("Login Number: ${hash.hash("+441234")}\n${hash.hash("Chat account: alice@im\n")}Name: "))
    assertTrue(info.contains("Last SIP Call ID: ${hash.hash("call-9")}\n"))
    assertTrue(Regex("\nFailed:\n\\d\\d:\\d\\d:\\d\\d/\\*\\*\\*@im: ERROR_NOT_LOGGED_IN\n").containsMatchIn(info))
    val xml = File(dir, "r2.xml").readText()
    assertTrue(xml.contains("<crashreport>yes</crashreport>"))
    assertTrue(xml.contains("<reportid>r2</reportid>") && xml.contains("<uuid>c2</uuid>"))
    assertTrue(xml.contains("<usermessage>CallRating: 4 Stars\na&lt;b&amp;c</usermessage>"))
    assertTrue(xml.contains("<clientid>+441234</clientid>"))
    // info.xml: the client id hashed; the empty username and ip stay empty.
    assertEquals(xml.replace("+441234", hash.hash("+441234")), File(dir, "info.xml").readText())
  }

  @Test
  fun reportsGoToTheInternalCacheWithoutAnExternalOne() {
    val noExternal = object : ContextWrapper(app) {
      override fun getExternalCacheDir(): File? = null
    }
    assertEquals(app.cacheDir, ErrorReporter.reportDir(noExternal))
  }

  @Test
  fun theAppStartsTheStartupLogThreadWhichDumpsTheStartupLogIntoTheReportFolder() {
    Thread.getAllStackTraces().keys.filter { it.name == "App Startup Log Thread" }.forEach { it.join() }
    val startup = File(dir, "startup.txt")
    assertTrue(startup.readText().contains(" Koin started\n"))
    // A startup.txt that can't be written is logged, not thrown.
    startup.delete()
    startup.mkdir()
    StartupLogThread(app as App).run()
    assertTrue(ShadowLog.getLogsForTag("App").any { it.msg.startsWith("Failed to dump startup logs") })
  }
}
