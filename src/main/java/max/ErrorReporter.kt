/*
 * Gathers diagnostics about the app and the device into the report directory and packages them as
 * two attachments. collectAndSend drives the whole run. It writes settings, preferences, a device
 * log, a thread dump and a file listing, and calls writeReportInfo for info.txt and two XML
 * metadata files. It then tidies older log backups, zips the names in LOG_FILE_NAMES together with
 * the log directory, and puts the zip and XML URIs into the reporter's attachmentUris. Failures in
 * writeFile and in the zipping are logged or swallowed, so one missing piece does not stop the
 * report. reportUUID and clientUUID must be set first, because both report file names embed them.
 */
package max

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Debug
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.provider.ContactsContract
import android.util.Log
import androidx.core.content.ContextCompat
import com.cysadex.cp.unyc.R
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileFilter
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import net.lingala.zip4j.io.outputstream.ZipOutputStream
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.model.enums.CompressionLevel
import net.lingala.zip4j.model.enums.CompressionMethod
import net.lingala.zip4j.model.enums.EncryptionMethod
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * Collects diagnostic information about the app and the device into error report files.
 */
class ErrorReporter(
                   /** Filled in with the URIs of the report attachments */
                   private val attachmentUris: ArrayList<Uri>,

                   private val mailboxString: String,

                   private val directoryNumber: String) {

    /**
     * Everything one report run needs, passed to collectAndSend as a single value. A null password
     * gives an unencrypted zip, and a non-null callRating is placed ahead of report in the XML
     * user message.
     */
    data class ErrorReportParams(
        val context: Context, val mailboxString: String, val directoryNumber: String, val isCrashReport: Boolean, val report: String, val password: String?, val existingReportUUID: String?,
        val bgName: String?, val callRating: Int?
    )

    /*
     * Report sender
     */
    companion object ReportSender : KoinComponent {

        var reportLabel: String? = null
        /**
         * Must be assigned before reportFileName or writeReportInfo runs, because reading it
         * earlier throws UninitializedPropertyAccessException. It forms part of both report file
         * names and of the reportid XML element.
         */
        lateinit var reportUUID: String
        /**
         * Has the same precondition as reportUUID. It goes into the report file names and into the
         * uuid XML element.
         */
        lateinit var clientUUID: String
        /**
         * A null value appears literally as "null" in reportFileName, giving for example
         * "report-null-c-r.zip".
         */
        var productId: String? = null

        private val logger = Logger(ErrorReporter::class.java)

        val reportDateFormat = SimpleDateFormat("yyMMdd-HHmmss", Locale.ROOT)

        /**
         * Files gathered into the zip, in this order. A name starting with "/" is an absolute
         * path, and any other name is resolved in reportDir. When that file is missing,
         * addFileToZip tries openFileInput with the entry name instead. The entry keeps only the
         * last path segment, so "/data/anr/traces.txt" is stored as "traces.txt". The same list
         * drives the tidy-up of ".1" backups before zipping.
         */
        val LOG_FILE_NAMES = listOf(
            "startup.txt",
            "devicelog.txt",
            "settings.txt", "preferences.txt",
            "info.txt", "info.xml", "cdap-branding.zip",
            "threaddump.txt", LogBackup.fileName("threaddump.txt"), "xmpp.log", LogBackup.fileName("xmpp.log"), "register.txt", LogBackup.fileName("register.txt"), "battery.txt", LogBackup.fileName("battery.txt"), "contacts.log", LogBackup.fileName("contacts.log"), "sip-log.csv", LogBackup.fileName("sip-log.csv"), "logfile.txt",
            "backuplogfile.txt",
            "uncaughtexception.txt",
            MediaStats.MediaKind.Audio.fileName(),
            MediaStats.MediaKind.Audio.backupFileName(),
            MediaStats.MediaKind.Video.fileName(), MediaStats.MediaKind.Video.backupFileName(), "/data/anr/traces.txt", /* Application Not Responding trace files */
            "files.txt", /* List of the app's private files */
        )

        /**
         * Koin's inject delegates resolve lazily, so none of these dependencies is looked up until
         * it is first used.
         */
        val settings: MeetingOptions by inject()
        private val uriProvider: UriProvider by inject()
        private val ppsConfig: PpsDataStore by inject()
        private val cosDatabase: CosDatabase by inject()
        private val cos: Cos by inject()
        private val accounts: AccountManagerWrapper by inject()
        private val orientationSettings: OrientationSettings by inject()
        private val powerManager: PowerManager by inject()

        /**
         * Collects info about the application and the device into the report files, zips them and
         * stores the URIs of the zip and of the XML file on [reporter].
         *
         * @param params Parameters for the report, wrapped in a single object
         */
        fun collectAndSend(reporter: ErrorReporter, params: ErrorReportParams) {

            // Files written here under relative names (devicelog.txt, files.txt and everything
            // from writeFile) are what the zip loop later finds through File(dir, name).
            val dir = reportDir(params.context)
            val context = params.context

            try
            {
                // If this throws, the warning is the only trace and the zip step finds no
                // devicelog.txt here, which addFileToZip tolerates.
                LogHelper.writeDeviceLog(File(dir, "devicelog.txt"))
            } catch (e: IOException) {
                logger.log("Failed to write logs to file", Log.WARN)
            }

            // The startup dates go to the log rather than into a report file.
            val startupInfo = get<StartupInfo>()
            StartupInfo.logger.log("Startup dates: " + startupInfo.startupDates(), Log.INFO)

            val mailboxString = params.mailboxString
            // Null when there is no PPS config, and the template below then prints the word
            // "null". With a config but no data, the value is a tab followed by "None".
            val settingsString = if (settings.hasPpsConfig()) {
                if (ppsConfig.getPpsData() == null) "\tNone" else ppsConfig.getPpsData().toString()
            } else null
            val rawCosDatabase = cosDatabase.getValues()
            val combinedCosValues = cos.combinedValues
            // Empty when there is no latest LogFile, so the "Poll report" section can end with
            // nothing after its heading.
            val poll = LogFile.latest?.let { "$it\n" } ?: ""

            // Each section is a heading line, its value and a blank line. writeFile overwrites any
            // settings.txt left from an earlier report.
            writeFile(
                context, "settings.txt", "PPS Config:\n$settingsString\n\n"
                        + "Raw Cos Database:\n$rawCosDatabase\n\n"
                        + "Combined CoS values:\n$combinedCosValues\n\n" + "Mailbox Database:\n$mailboxString\n\n" + "Poll report\n"
                        + poll)

            val prefs = StringBuilder()
            try {
                val sharedPrefs =
                    File(AppSettings.instance.getContext().applicationInfo.dataDir, "shared_prefs")
                if (sharedPrefs.exists() && sharedPrefs.isDirectory) {
                    // list() returns null on an I/O error. The !! then throws, and the catch below
                    // turns that into a line in preferences.txt instead of aborting the report.
                    // Each file name is passed to appendPreferences, which adds to prefs.
                    for (filename in sharedPrefs.list()!!) {
                        AppSettings.instance.appendPreferences(prefs, filename)
                    }
                }
            } catch (e: Exception) {
                prefs.append("Exception while logging SharedPreferences: ").append(e)
            }

            /*
             * Write the shared preferences to a preferences.txt file.
             */
            writeFile(context, "preferences.txt", prefs.toString())

            var writer: OutputStreamWriter? = null
            try {
                // The dump lives in the internal files directory, not in dir. Renaming the
                // previous dump to its LogBackup name first keeps one earlier dump, so the zip,
                // which lists both names, can carry the current dump and the previous one.
                val threadDumpFile = context.getFileStreamPath("threaddump.txt")
                if (threadDumpFile.exists()) {
                    threadDumpFile
                        .renameTo(context.getFileStreamPath(LogBackup.fileName("threaddump.txt")))
                }

                // MODE_PRIVATE truncates any existing file. Unless dir also holds a
                // threaddump.txt, the zip reaches this file through the openFileInput fallback in
                // addFileToZip.
                val fos = context.openFileOutput("threaddump.txt", Context.MODE_PRIVATE)
                writer = OutputStreamWriter(fos, "UTF-8")
                writer.write("Time: " + Date() + "\n")
                ThreadDump.write(writer)
            } catch (e: Exception) {
                // A failure in the rename, the open or ThreadDump.write is only logged. The
                // finally still runs, and writer is null there if openFileOutput threw.
                ThreadDump.logger.logException("Failed to write thread dump", e)
            } finally {
                writer?.close()
            }

            VxTrace.instance.flush()

            // The same name is used for the XML file that writeReportInfo writes and for the
            // second attachment URI at the end.
            val xmlFilename = reportFileName("xml")

            writeReportInfo(
                params.context, params.isCrashReport, params.directoryNumber, xmlFilename, params.report, params.callRating)

            // If an IOException occurs here, files.txt is left partial or absent and the report
            // continues.
            try {
                val filesFile = File(dir, "files.txt")
                FileOutputStream(filesFile).use { fos ->
                    BufferedWriter(OutputStreamWriter(fos, "UTF-8")).use { w ->
                        w.append("This is a list of files in the app's private directory.\n")
                        context.applicationInfo.dataDir.let {
                            val privateDir = File(it)
                            var size: Long = 0

                            // writeFileList returns the bytes it counted. size starts at zero, so
                            // the total line shows just that count.
                            size += w.writeFileList(privateDir, "")

                            w.append("Total size: $size bytes.\n")
                        }
                    }
                }
            } catch (e: IOException) {
                // The report goes on without the file list
            }

            for (logFileName in LOG_FILE_NAMES) {
                // Tidy up any old ".1" backups of the log files
                val logFile: File
                val backupLogFile: File
                if (logFileName.startsWith("/")) {
                    // This goes to absolute path, so use as is, with its ".1" backup beside it
                    logFile = File("$logFileName.1")
                    backupLogFile = File(logFileName)
                } else {
                    // Internal
                    logFile = context.getFileStreamPath("$logFileName.1")
                    backupLogFile = context.getFileStreamPath(LogBackup.fileName(logFileName))
                }

                // When neither file exists, or only the backup does, nothing changes. This runs
                // before zipping, so the zip sees the tidied names.
                if (backupLogFile.exists() && logFile.exists()) {
                    // Both versions exist, so drop the old one
                    logFile.delete()
                } else if (!backupLogFile.exists() && logFile.exists()) {
                    // Only the old version exists, so rename it
                    logFile.renameTo(backupLogFile)
                }
            }

            /* Finally write out the zip file. If we're encrypting, pass in the password to the
		   ZipOutputStreamWrapper. */

            val password = params.password
            val zipFileName = reportFileName("zip")
            // The zip sits in the report directory beside the XML file, under the same base name
            // with a "zip" suffix.
            val zipFile = File(dir, zipFileName)
            try {
                val fos = BufferedOutputStream(FileOutputStream(zipFile))
                // A non-null password goes to the stream, and addFileToZip marks every entry for
                // ZIP_STANDARD encryption. With null, the entries are plain. The use block closes
                // the stream both on success and on error.
                ZipOutputStream(fos, password?.toCharArray()).use {
                    for (logFileName in LOG_FILE_NAMES) { // external or internal

                        val logFile: File
                        if (logFileName.startsWith("/")) {
                            // This goes to absolute path, so use as is
                            logFile = File(logFileName)
                        } else {
                            // Internal
                            logFile = File(dir, logFileName)
                        }

                        // The entry name is only the file's last segment, so the absolute and
                        // relative entries of the list share one flat level in the zip.
                        addFileToZip(context, logFile, logFile.name, it, password)
                    }

                    // Add the files from the log directory under "zoom/", skipping any that are too big
                    val zoomLogs = logDir(context).listFiles(FileFilter { file -> file.isFile })
                    if (zoomLogs != null) {
                        for (zoomLog in zoomLogs) {

                            val size = zoomLog.length()
                            // The limit is 2 * 1024 * 1024 = 2,097,152 bytes. A 3,000,000-byte log
                            // is logged and skipped, while one of exactly 2,097,152 bytes is
                            // included.
                            if (size <= 2 * 1024 * 1024) {
                                addFileToZip(context, zoomLog, "zoom/" + zoomLog.name, it, password)
                            } else {
                                logger.log("Reject " + zoomLog.absolutePath + " as too big: " + size
                                        + ", max is: " + (2 * 1024 * 1024), Log.WARN)
                            }
                        }
                    }
                    it.flush()

                }
            } catch (e: IOException) {
                // An IOException from any entry ends the loop here, so later files are missing
                // from the zip. The URIs below are still produced either way.
                logger.logException("Exception zipping log files", e)
            }

            // Turn the file into an attachment
            val zipFileUri = uriProvider.getUriForFile(zipFile)
            // This is the file writeReportInfo wrote, since writeFile also targets reportDir.
            val infoFile = File(reportDir(context), xmlFilename)
            val infoFileUri = uriProvider.getUriForFile(infoFile)
            // The order is fixed: the zip first, the XML metadata second.
            val messageUris: List<Uri> = listOf(zipFileUri, infoFileUri)
            for (uri in messageUris) {
                logger.log("Attachment URI: $uri", Log.INFO)
            }
            // Clearing first means the list holds only this report's two URIs, replacing any from
            // an earlier call.
            reporter.attachmentUris.clear()
            reporter.attachmentUris.addAll(messageUris)
        }

        /**
         * With productId "p", clientUUID "c" and reportUUID "r", the suffix "zip" gives
         * "report-p-c-r.zip".
         */
        fun reportFileName(suffix: String): String {
            return "report-$productId-$clientUUID-$reportUUID.$suffix"
        }

        /**
         * Prefers the app's external cache directory and falls back to the internal cache when
         * externalCacheDir is null. All report files and the zip live here, so writers and readers
         * must all call this to agree on the location.
         */
        fun reportDir(context: Context): File {
            var cacheDir = context.externalCacheDir
            if (cacheDir == null) {
                // No external cache dir, so use the internal one instead
                cacheDir = context.cacheDir
                logger.log("Using internal rather than external dir $cacheDir", Log.WARN)
            }
            return cacheDir
        }

        /**
         * Gives three sizes separated by slashes: free bytes (all unused blocks), available bytes
         * (those usable by the app) and total bytes, each passed through formatBytes.
         */
        fun storageSpace(dir: File): String {
            val stat = StatFs(dir.absolutePath)
            return (stat.freeBytes.formatBytes() + "/"
                    + stat.availableBytes.formatBytes() + "/" + stat.totalBytes.formatBytes())
        }

        /**
         * Uses the sibling "logs" of the app's external files directory. For example
         * ".../Android/data/pkg/files" has parent ".../Android/data/pkg", giving
         * ".../Android/data/pkg/logs". When storage is not mounted, or getExternalFilesDir returns
         * null, the fixed /sdcard path with the package name is used.
         */
        fun logDir(context: Context): File {
            val extStorage = Environment.getExternalStorageState()

            val logDir: String
            if (extStorage == Environment.MEDIA_MOUNTED) {
                val extDir = context.getExternalFilesDir(null)
                logDir = if (extDir != null) extDir.parent + "/logs" else "/sdcard/Android/data/" + context.packageName + "/logs"
            } else
                logDir = "/sdcard/Android/data/" + context.packageName + "/logs"
            return File(logDir)
        }

        /**
         * Writes a description of the app and the device to info.txt, and the report metadata to
         * the XML file and to info.xml, the latter with some values hashed.
         * @param context Application context (used for getting package info)
         * @param isCrashReport Whether this report is for an uncaught exception
         * @param directoryNumber The client's directory number
         * @param report The report text, added to the user message
         */
        fun writeReportInfo(context: Context, isCrashReport: Boolean, directoryNumber: String,
                            xmlFilename: String, report: String, callRating: Int?) {

            // If getPackageInfo throws, versionName stays empty. packageName stays "Unknown" only
            // if reading context.packageName itself throws. Both values are reused in the
            // appversion and packagename XML elements.
            var versionName = "";
            var packageName = "Unknown";
            var version: String;
            try {
                packageName = context.packageName;
                val packageInfo = context.packageManager.getPackageInfo(packageName, 0);
                versionName = packageInfo.versionName;

                val versionCode = packageInfo.versionCode;

                version =
                    "Version Code: " + versionCode + "\n" + "Version: " + versionName + "\n" + "Package Name: " + packageName + "\n"
                version += "Build Time: " + SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss 'UTC'", Locale.ROOT
                ).format(Date(1694518632940L)) + "\n"
                // The build number, SHA and branch are literals that appear again in the
                // build-number, git-sha and git-branch XML elements near the end, so changing them
                // means changing both places.
                version += "Build Number: 31051\n"
                version += "Git SHA: 5a4d8c43\n"
                version += "Git Branch: V3.11.50maint\n"
            } catch (e: Exception) {
                logger.log("Exception while retrieving package info $e", Log.ERROR)
                // On any failure, the whole version block in info.txt becomes this single
                // exception line.
                version = "Exception while retrieving version info $e"
            }

            val currentDate = System.currentTimeMillis()

            val providerName = settings.getDisplayName()
            // When this brand string is non-empty, it adds a "Service Provider error log ID" line
            // to info.txt.
            val serviceProviderCode =
                context.getString(R.string.BRAND_SPAM_FILTER_IDENTIFIER)

            // -- CRASH INFO -- //
            val crashInfo: String
            // The safe cast gives null for any state other than Info, and crashInfo then stays
            // empty.
            val settingsStatusHolderInfo = get<SettingsHolder>().state as? SettingsHolder.Info

            if (settingsStatusHolderInfo != null && settingsStatusHolderInfo.hasCrashId) {
                val crashID = settingsStatusHolderInfo.crashId
                crashInfo = "Crash ID: $crashID"
            } else {
                crashInfo = ""
            }

            // Error report ID from the device ID and the current time
            val errorReportId = get<DeviceIds>().deviceId + "." + java.lang.Long.toHexString(currentDate)

            val content = StringBuilder()
            // content opens with the crash flag, the report ID and the notification section. The
            // larger sb body is appended after them near the end.
            content.append("Uncaught exception: ").append(isCrashReport).append("\n")

            // The ID is the device ID, a dot and the current millis in lowercase hex. At 255000
            // ms, for example, the suffix is "3e418".
            content.append("Error Report ID: ").append(errorReportId).append("\n")

            val runtime = Runtime.getRuntime()

            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager = get<ActivityManager>()
            // memoryInfo is filled here and read much later in the memory section.
            activityManager.getMemoryInfo(memoryInfo)

            val errorAssistance = if (serviceProviderCode.isEmpty())"" else "Service Provider error log ID: $serviceProviderCode\n"

            val securityMode = if (settings.isSslEnabled()) "SSL enabled" else "SSL not enabled"
            val connectionInfo = "Host: " + settings.getHost() + "\n" + "Cust: " + settings.getCustomer() + "\n" +
                    securityMode

            // Notification details need API 26 or higher, and the paused flag needs API 29. Each
            // channel is printed through its toString.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = get<NotificationManager>()
                content.append("\nNotifications" + "\n    Enabled: " + notificationManager.areNotificationsEnabled() + "\n" + "    Importance: " + notificationManager.importance + "\n")

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    content.append("    Paused: " + notificationManager.areNotificationsPaused() + "\n")
                }

                for (channel in notificationManager.notificationChannels) {
                    content.append("    $channel\n")
                }
            }

            val loginNumber = PiiHasher.instance.hash(directoryNumber)

            val chatAccount: String
            val chatSettings = get<ChatSettings>()
            if (chatSettings.isChatEnabled() && !chatSettings.isChatAccountHidden()) {
                get<ImAccount>()
                chatAccount = "Chat account: " + AppSettings.instance.getString("im_address", "Not set", true) + "\n"
            } else {
                chatAccount = ""
            }

            val hashedChatAccount = PiiHasher.instance.hash(chatAccount)

            var nameText = "Name: $providerName"

            var tabletSyncSetupInfo = ""
            // A disabled master switch adds one line. Then each account of the app's type is
            // checked twice, once for the app's own authority and once for contacts, and each
            // check that fails adds a line. Two accounts with contact sync off therefore add two
            // lines.
            if (!ContentResolver.getMasterSyncAutomatically()) {
                tabletSyncSetupInfo += "Master synchronisation switch is disabled in settings\n"
            }
            for (account in accounts.getAccountsByType(AppConfig.ACCOUNT_TYPE)) {
                if (!ContentResolver.getSyncAutomatically(account, "com.cysadex.cp.unyc")) {
                    tabletSyncSetupInfo += "Syncing is disabled in account settings\n"
                }
                if (!ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY)) {
                    tabletSyncSetupInfo += "Syncing of contacts is disabled in account settings\n"
                }
            }

            // Battery optimization info
            val ignoringOptimizations = powerManager.isIgnoringBatteryOptimizations(context.packageName)
            // Starts with a newline, so this block is set apart from the sync lines before it.
            var optimizationsInfo = "\n"
            if (!ignoringOptimizations) {
                optimizationsInfo += "Battery Optimization is on\n"
            }

            // Garbage collection histograms
            var debugInfo = Debug.getRuntimeStat("art.gc.gc-count-rate-histogram")
            optimizationsInfo += "GC histogram $debugInfo\n"

            debugInfo = Debug.getRuntimeStat("art.gc.blocking-gc-count-rate-histogram")
            optimizationsInfo += "GC blocking histogram $debugInfo\n"

            // Check if permission is missing
            optimizationsInfo += "\nPermissions\n"
            try {
                // Each requested permission that is not granted is listed by its last dotted
                // segment, so "android.permission.CAMERA" gives "CAMERA". A name with no dot is
                // kept whole, since lastIndexOf returns -1 and the substring starts at 0.
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)

                val permissionArray = packageInfo.requestedPermissions
                for (permission in permissionArray) {
                    val permissionState = ContextCompat.checkSelfPermission(context, permission)
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        optimizationsInfo += "    Denied permission: " + permission.substring(permission.lastIndexOf('.') + 1) + "\n"
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                optimizationsInfo += "    Failed to read permissions"
            }

            val osName = "Android"
            val osReleaseName = Build.VERSION.RELEASE
            val osVersion = Build.VERSION.SDK_INT
            val bootloaderVersion = Build.BOOTLOADER
            val model = Build.MODEL
            val deviceVersion = Build.DEVICE
            val firmwareVersion = Build.DISPLAY
            val buildId = Build.ID
            val buildType = Build.TYPE
            val buildUser = Build.USER
            val buildTags = Build.TAGS
            val fingerprint = Build.FINGERPRINT
            val product = Build.PRODUCT
            val manufacturer = Build.MANUFACTURER
            val brand = Build.BRAND

            val processorCores = runtime.availableProcessors()
            val clientID = PiiHasher.instance.hash(directoryNumber)
            val deviceLocal = Locale.getDefault()

            // Meeting SDK version
            val sbZoom = StringBuffer()

            // The meeting SDK's display version and version name are added only when meetings are
            // enabled.
            if (settings.isMeetingEnabled()) {
                sbZoom.append("Meeting Version: ")
                val applicativeVersion = context.getString(us.zoom.videomeetings.R.string.zm_display_version)
                val versionNameSpace = context.getString(us.zoom.videomeetings.R.string.zm_version_name)
                sbZoom.append(applicativeVersion).append(" (").append(versionNameSpace)
                        .append(" )\n")
            }

            val accessibilitySupport = get<ScreenReader>().isEnabled()
            val a11y = "Screen Reader: " + if (accessibilitySupport) "Enabled" else "Disabled"

            val sbCallInfo = StringBuffer()
            // An empty value means no call has been recorded. Otherwise the stored ID is hashed
            // before it enters the report.
            var sipCallId = AppSettings.instance.getString("SipCallID", "", false)

            val callRegistrar = get<CallRegistrar>()
            // The whole calls section appears only when calling is enabled, and each bucket is
            // added only when it is non-empty.
            if (callRegistrar.isCallingEnabled()) {
                sbCallInfo.append("\nCalls\n\nLast SIP Call ID: ")
                if (sipCallId.isEmpty()) {
                    sbCallInfo.append("No calls yet made")
                } else {
                    // Hash the SIP Call ID.
                    sipCallId = PiiHasher.instance.hash(sipCallId)
                    sbCallInfo.append(sipCallId)
                }
                sbCallInfo.append("\n")

                // MOS scores
                val callMOSBucket = EventBucket.MOS_SCORES
                if (!callMOSBucket.isEmpty()) {
                    sbCallInfo.append("\nSuccessful:\n")
                    sbCallInfo.append(callMOSBucket.contents())
                }

                // Failed calls
                val callFailedNotRejectedBucket = EventBucket.FAILED_CALLS
                if (!callFailedNotRejectedBucket.isEmpty()) {
                    sbCallInfo.append("\nFailed:\n")
                    sbCallInfo.append(callFailedNotRejectedBucket.contents())
                }
            }

            // Chat info
            val failedChatBucket = EventBucket.FAILED_IMS
            val sbChatInfo = StringBuffer()
            val chatSettings2 = get<ChatSettings>()
            // The chat heading appears only when chat is enabled and at least one of the sent or
            // failed buckets has entries.
            if (chatSettings2.isChatEnabled()) {

                // Sent IMs
                val sentIMBucket = EventBucket.SENT_IMS
                if (!sentIMBucket.isEmpty() || !failedChatBucket.isEmpty()) {
                    sbChatInfo.append("\nChat messages\n")
                    if (!sentIMBucket.isEmpty()) {
                        sbChatInfo.append("\nSent:\n")
                        // Each sent line loses its last "/"-separated segment, so "a/b/c" becomes
                        // "a/b". A line without any "/" becomes empty.
                        sbChatInfo.append(sentIMBucket.contents().split("\n").joinToString("\n", transform = { h -> h.split("/".toRegex()).dropLast(1).joinToString("/") }))
                    }

                    // Failed IMs
                    if (!failedChatBucket.isEmpty()) {
                        sbChatInfo.append("\nFailed:\n")
                        sbChatInfo.append(failedChatBucket.contents())
                    }
                }
            }

            val sbNetworkInfo = StringBuffer()
            // Networks
            val networkBucket = EventBucket.NETWORKS
            // Recent networks are listed regardless of the calling and chat settings.
            if (!networkBucket.isEmpty()) {
                sbNetworkInfo.append("\nRecent Networks\n\n")
                sbNetworkInfo.append(networkBucket.contents())
            }

            val orientation = orientationSettings.getOrientation()

            val memoryFree = runtime.freeMemory().formatBytes()
            val memoryTotal = runtime.totalMemory().formatBytes()
            val memoryMax = runtime.maxMemory().formatBytes()

            val lowMemory = if (memoryInfo.lowMemory) "Low Memory!" else ""

            val memoryThreshold = memoryInfo.threshold.formatBytes()
            val memoryAvailable = memoryInfo.availMem.formatBytes()
            val memoryTotalRAM = memoryInfo.totalMem.formatBytes()

            val rootSpace = storageSpace(Environment.getRootDirectory())

            val sdCardDirectory = Environment.getExternalStorageState()

            val sdCardSpace: String

            // Any state other than mounted or mounted read-only is shown as is, for example
            // "Unavailable - removed". getExternalFilesDir can still return null, which gives a
            // plain "Unavailable".
            if (sdCardDirectory == Environment.MEDIA_MOUNTED || sdCardDirectory == Environment.MEDIA_MOUNTED_READ_ONLY) {

                val sdDir = context.getExternalFilesDir(null)
                sdCardSpace = if (sdDir != null) storageSpace(sdDir) else "Unavailable"

            } else {
                sdCardSpace = "Unavailable - $sdCardDirectory"
            }

            // The body order is application, device, calls, chat, networks, memory and then
            // storage, and it all follows the header lines already in content.
            val sb = StringBuilder()
            sb.append("\nApplication\n\n")
            sb.append(version)
            sb.append(errorAssistance)

            sb.append("Not using CDAP")
            sb.append("\n")
            sb.append("$connectionInfo\n")
            sb.append("Login Number: $loginNumber\n")
            sb.append(hashedChatAccount)
            sb.append(nameText)

            sb.append("\n")

            sb.append(crashInfo)

            sb.append(tabletSyncSetupInfo)

            sb.append(optimizationsInfo)

            sb.append("\nDevice\n\n")

            // Android grabs the values from our Build class
            sb.append("OS Name: ").append(osName).append("\n")
            sb.append("OS Version: ").append(osReleaseName).append(" / ").append(osVersion).append(" / ").append(
                bootloaderVersion).append("\n")
            sb.append("Model: ").append(model).append("\n")
            sb.append("Device: ").append(deviceVersion).append("\n")

            sb.append("Build: ").append(firmwareVersion).append(" / ").append(buildId).append(" / ").append(
                buildType).append(" / ").append(buildUser).append(" / ").append(buildTags).append(" / ").append(
                fingerprint).append("\n")
            sb.append("Product: ").append(product).append("\n")
            sb.append("Manufacturer: ").append(manufacturer).append("\n")
            sb.append("Brand: ").append(brand).append("\n")

            sb.append("Processor Cores: $processorCores\n")

            sb.append("Client ID: $clientID\n")
            sb.append("Locale: $deviceLocal\n")
            sb.append("$sbZoom")

            // Add accessibility support
            sb.append(a11y)

            // Add details of previous calls
            sb.append(sbCallInfo.toString())

            // Add recent IMs info
            sb.append(sbChatInfo.toString())

            // Add recent network info
            sb.append(sbNetworkInfo.toString())

            sb.append("Orientation: $orientation\n")

            sb.append("\n")
            sb.append("Memory\n\n")
            sb.append("Free Heap Memory: $memoryFree\n")
            sb.append("Total Heap Memory: $memoryTotal\n")
            sb.append("Max Heap Memory: $memoryMax\n")

            sb.append("\n")
            sb.append("$lowMemory")
            sb.append("Threshold Memory: $memoryThreshold\n")
            sb.append("Available Memory: $memoryAvailable\n")
            sb.append("Total Memory: $memoryTotalRAM\n")

            sb.append("\n")
            sb.append("Storage\n\n")

            sb.append("Root Directory: $rootSpace\n")
            sb.append("External Storage: $sdCardSpace\n")

            content.append(sb)

            // info.txt keeps the hashed login, chat and call values but the raw Build fields.
            writeFile(context, "info.txt", content.toString())

            /* Report metadata as XML */

            val kvPairList = mutableListOf<String>()

            // With a callRating of 4, this gives "CallRating: 4 Stars\n", which is prefixed to
            // report in the usermessage element.
            val rating = if (callRating != null) String.format("CallRating: %1\$d Stars\n", callRating) else null

            // Unix time in whole seconds, because the millis are divided by 1000 and truncated.
            val timestampPairs = xmlElement("timestamp", (currentDate / 1000).toString())
            kvPairList.add(timestampPairs)

            // Customer code
            val customer = "customer"
            val customerPairs = xmlElement(customer, settings.getCustomerId())
            kvPairList.add(customerPairs)

            // Platform info
            val platformInfo = "platform"
            val platformPairs = xmlElement(platformInfo, "Android")
            kvPairList.add(platformPairs)

            // Manufacturer Info
            val manufacturerInfo = "manufacturer"
            val manufacturerPairs = xmlElement(manufacturerInfo, manufacturer)
            kvPairList.add(manufacturerPairs)

            // Device Name
            val deviceInfo = "device"
            val devicePairs = xmlElement(deviceInfo, "$model ($deviceVersion)")
            kvPairList.add(devicePairs)

            // Os Version
            val osInfo = "osversion"
            val osPairs = xmlElement(osInfo, osReleaseName)
            kvPairList.add(osPairs)

            // Language Info
            val languageInfo = "language"
            val languagePairs = xmlElement(languageInfo, context.resources.configuration.locale.language)
            kvPairList.add(languagePairs)

            // Orientation Info
            val orientationInfo = "orientation"
            val orientationPairs = xmlElement(orientationInfo, orientationSettings.getOrientation().toString())
            kvPairList.add(orientationPairs)

            // Application Info
            val applicationInfo = "appversion"
            val applicationPairs = xmlElement(applicationInfo, versionName)
            kvPairList.add(applicationPairs)

            // Crash report
            val crashInfoo = "crashreport"
            val crashPairs = xmlElement(crashInfoo, (if (isCrashReport) "yes" else "no"))
            kvPairList.add(crashPairs)

            // Sent on restart after crash
            val sentOnRestartAfterCrashInfo = "sentonrestartaftercrash"
            val restartingPairs = xmlElement(sentOnRestartAfterCrashInfo, (if (isCrashReport) "yes" else "no"))
            kvPairList.add(restartingPairs)

            // ReportId
            val reportIdInfo = "reportid"
            val reportidPairs = xmlElement(reportIdInfo, reportUUID)
            kvPairList.add(reportidPairs)

            // Client Info
            val clientId = "clientid"
            // Holds the raw directory number. Only the elements named in
            // ReportPrivacy.elementsToHash are hashed, and only in info.xml, so the file named
            // xmlFilename keeps every value as written.
            val clientPairs = xmlElement(clientId, directoryNumber)
            kvPairList.add(clientPairs)

            // Branding Info
            val branding = "branding"
            val brandingPairs = xmlElement(branding, context.getString(R.string.BRAND_BRANDING_NAME))
            kvPairList.add(brandingPairs)

            // Package Name Info
            val packageNamee = "packagename"
            val packagePairs = xmlElement(packageNamee, packageName)
            kvPairList.add(packagePairs)

            // UserName Info: always empty
            val userName = "username"
            val userNamePairs = xmlElement(userName, "")
            kvPairList.add(userNamePairs)

            // Locale Info
            val locale = "locale"
            val localePairs = xmlElement(locale, context.resources.configuration.locale.toString())
            kvPairList.add(localePairs)

            // UUID Info
            val uuidd = "uuid"
            val uuidPairs = xmlElement(uuidd, clientUUID)
            kvPairList.add(uuidPairs)

            // IP Address Info: always empty
            val ipAddress = "ip"
            val ipAddressPairs = xmlElement(ipAddress, "")
            kvPairList.add(ipAddressPairs)

            // Media Capture Info
            val mediaCapture = "mediacapture"
            val mediaCapturePairs = xmlElement(mediaCapture, "no")
            kvPairList.add(mediaCapturePairs)

            // User Message info
            val userMessage = "usermessage"
            val usermessagePairs = xmlElement(userMessage, (rating ?: "") + report)
            kvPairList.add(usermessagePairs)

            // Exception info
            val exception = "exception"
            val exceptionPairs = xmlElement(exception, "")
            kvPairList.add(exceptionPairs)

            val gitSHAf = "git-sha"
            val gitSHAFPairs = xmlElement(gitSHAf, "5a4d8c43")
            kvPairList.add(gitSHAFPairs)

            val gitBranchf = "git-branch"
            val gitBranchFPairs = xmlElement(gitBranchf, "V3.11.50maint")
            kvPairList.add(gitBranchFPairs)

            val buildNumberf = "build-number"
            val buildNumberFPairs = xmlElement(buildNumberf, "31051")
            kvPairList.add(buildNumberFPairs)

            val isPrivateBuildf = "dev-build"
            val isPrivateBuildFPairs = xmlElement(isPrivateBuildf, "no")
            kvPairList.add(isPrivateBuildFPairs)

            val kvPairsXml = StringBuilder()
            val xmlVersion = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
            // Every element sits under one "accession" root, each on its own line, because
            // xmlElement ends each one with a newline.
            kvPairsXml.append(xmlVersion).append("\n").append("<" + "accession" + ">").append("\n")
            for (p in kvPairList) {
                kvPairsXml.append(p)
            }
            kvPairsXml.append("</accession>\n")

            val kvPairsFinal = kvPairsXml.toString()
            // This copy keeps the raw values. info.xml, written below, is the copy with selected
            // values hashed.
            writeFile(context, xmlFilename, kvPairsFinal)

            // info.xml gets the same content, with the values of some elements hashed
            val patternLiteralsToHash = ReportPrivacy.elementsToHash
            var xmlWithHashesFinal = kvPairsFinal

            // Only the first element with each listed name is examined. Because "." stops at line
            // breaks, its value must lie on one line to be matched.
            for (patternParam in patternLiteralsToHash) {
                val xmlElementPattern ="<$patternParam>(.*?)<\\/$patternParam>"
                val toHash = Regex(xmlElementPattern).find(xmlWithHashesFinal)
                if (toHash != null) {
                    val value = toHash.groupValues[1]

                    // Values that already contain "(hash)" are left as they are, and so are empty
                    // ones, whose replace would put the hash between every character.
                    if (value.isNotEmpty() && !value.contains("(hash)")) {

                        // The value hashed is the escaped text, so "a&b" is hashed as "a&amp;b".
                        val hashedValue = PiiHasher.instance.hash(toHash.groupValues[1])
                        // String.replace swaps every occurrence of the value text anywhere in the
                        // document, not just inside the matched element.
                        xmlWithHashesFinal = xmlWithHashesFinal.replace(value, hashedValue)

                    }
                }
            }

            // info.xml lives in reportDir beside the XML attachment. It is not attached itself,
            // but LOG_FILE_NAMES includes it, so it goes into the zip.
            writeFile(context, "info.xml", xmlWithHashesFinal)
        }

        /**
         * Composes a string representing an XML element of the provided key-value pair, escaping
         * '&' and '<' in the value.
         *
         * @return A String composing an XML element out of the provided key-value pair.
         */
        fun xmlElement(key: String, value: String?): String {
            val xmlElement = StringBuilder()
            xmlElement.append("<$key>")
            // A null value gives an empty element such as "<key></key>\n". Only '&' and '<' are
            // replaced, and '>' and quotes pass through unchanged.
            if (value != null) {
                var valueString = value
                val xmlSpecialAmp = "&"
                val specialAmpPattern = Pattern.compile(xmlSpecialAmp)
                // '&' must be escaped before '<'; otherwise the "&lt;" produced below would become
                // "&amp;lt;". For example "a<b&c" becomes "a&lt;b&amp;c".
                valueString = specialAmpPattern.matcher(valueString).replaceAll("&amp;")
                val xmlSpecialLess = "<"
                val specialLessPattern = Pattern.compile(xmlSpecialLess)
                valueString = specialLessPattern.matcher(valueString).replaceAll("&lt;")
                xmlElement.append(valueString)
            }
            xmlElement.append("</$key>\n")
            return xmlElement.toString()
        }

        /**
         * Overwrites the named file in reportDir with UTF-8 text. Any exception is logged and
         * swallowed, so callers always carry on, even if the file is then missing or partial.
         */
        fun writeFile(context: Context, filename: String, contents: String) {
            try {
                val dir = reportDir(context)
                FileOutputStream(File(dir, filename)).use { out ->
                    BufferedWriter(OutputStreamWriter(out, "UTF-8")).use { w ->
                        w.append(contents)
                    }
                }
            } catch (e: Exception) {
                logger.log("Failed to write file $filename $e", Log.ERROR)
            }

        }

        /**
         * Copies one file into the open zip as an entry named fileName. It reads logFile when that
         * file exists, and otherwise the internal file with the same name through openFileInput. A
         * FileNotFoundException drops the file silently. Any other IOException propagates to
         * collectAndSend's catch, which ends the zipping there.
         */
        @Throws(IOException::class)
        fun addFileToZip(context: Context, logFile: File, fileName: String, zipOutput: ZipOutputStream, password: String?) {

            // Create parameters object
            val params = ZipParameters()
            params.fileNameInZip = fileName
            params.compressionMethod = CompressionMethod.DEFLATE
            params.compressionLevel = CompressionLevel.NORMAL
            params.isEncryptFiles = password != null
            params.encryptionMethod = if (password == null) EncryptionMethod.NONE else EncryptionMethod.ZIP_STANDARD

            // Open the file
            var fin: InputStream? = null
            try {
                // The input is opened before putNextEntry, so a missing file throws before any
                // entry exists and leaves no empty entry in the zip.
                fin = if (logFile.exists()) FileInputStream(logFile) else context.openFileInput(fileName)

                zipOutput.putNextEntry(params)

                // Copies in chunks of up to 10000 bytes, writing only the count actually read,
                // until read returns -1 at end of file.
                val data = ByteArray(10000)

                while (true) {
                    val count = fin?.read(data) ?: -1
                    if (count == -1)
                        break
                    zipOutput.write(data, 0, count)
                }
                zipOutput.closeEntry()
            } catch (ex: FileNotFoundException) {
                // Files that don't exist are left out of the zip
            } finally {
                // Closes the input on every path. closeEntry is reached only when the copy
                // completes.
                fin?.close()
            }
        }

        /**
         * Supplies "PREF_UNIQUE_ID" as the key through PreferenceKey's key property.
         */
        class UniqueIdPreference : PreferenceKey() {
            override val key = "PREF_UNIQUE_ID"
        }
    }
}
