/*
 * Declares the Koin module that App.onCreate loads. Each single is built once, on its first
 * lookup, and then shared, and each get() inside a definition fills a constructor argument from
 * another definition of the matching type. The entries marked createdAtStart are built as soon as
 * Koin starts. The one factory builds a new PermissionHelper on each lookup from the activity and
 * listener passed in as parameters.
 */
package com.cysadex.global

import android.app.Activity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import max.AccountManagerWrapper
import max.Analytics
import max.AppConfig
import max.AppSettings
import max.AppState
import max.AssetUrls
import max.AuthConfig
import max.AzureAuthProvider
import max.Connectivity
import max.DispatcherProvider
import max.BrandedAppConfig
import max.BrandingUtils
import max.CallRegistrar
import max.CallStateMonitor
import max.CallServerDetailsProvider
import max.CarrierEulaManager
import max.ContactsStore
import max.LegalNotifier
import max.MailboxDbHelper
import max.MailboxLauncher
import max.MailboxProvider
import max.MailboxStore
import max.MeetingJoiner
import max.MeetingOptions
import max.NotificationCanceller
import max.NotificationHandler
import max.PermissionHelper
import max.PermissionResultListener
import max.Clock
import max.MeetingProcessor
import max.ServiceBinder
import max.Toaster
import us.zoom.sdk.ZoomSDK
import max.ServiceManagerHolder
import max.SessionChecker
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

/** The app's Koin module: one definition for each class that the code looks up. */
val appModule = module {
  single { AppSettings(androidContext()) }
  // Because of the bind, the one Analytics instance also answers lookups of LegalNotifier.
  single { Analytics() } bind LegalNotifier::class
  // AppState is registered as the object it is, so each lookup returns that same object.
  single { AppState }
  single<MeetingOptions> { BrandedAppConfig(androidContext(), AppConfig.INSTANCE) }
  single { BrandingUtils(androidContext()) }
  single { AssetUrls(androidContext()) }
  single { AccountManagerWrapper(androidContext()) }
  single { MailboxDbHelper(androidContext()) }
  // Both arguments are resolved by type from this module, so a type with no definition here fails
  // at run time on the first lookup, not at build time.
  single { MailboxStore(get(), get()) }
  single { MailboxProvider(get()) }
  single { MailboxLauncher() }
  // AppService looks this up to send a message's delivery report.
  single { com.cysadex.network.MessageServer() }
  single { SessionChecker() }
  single { CarrierEulaManager(get(), get()) }
  single { CallServerDetailsProvider(get()) }
  single { CallRegistrar() }
  single { ServiceManagerHolder(androidContext()) }
  single { MeetingJoiner() }
  single { NotificationHandler() }
  single { NotificationCanceller() }
  // Builds its own Connectivity for the AuthConfig, separate from the shared single declared
  // further down.
  single { AzureAuthProvider(androidContext(), get(), AuthConfig(Connectivity(androidContext())), DispatcherProvider(), get()) }
  // What the error report reads
  single { max.UriProvider(androidContext()) }
  single { max.PpsDataStore() }
  single { max.CosDatabase() }
  single { max.Cos(get()) }
  single { max.OrientationSettings(androidContext()) }
  // System services are registered by their class, so get<PowerManager>() and the like return the
  // context's own instance.
  single { androidContext().getSystemService(android.os.PowerManager::class.java) }
  single { androidContext().getSystemService(android.media.AudioManager::class.java) }
  single { androidContext().getSystemService(android.app.ActivityManager::class.java) }
  single { androidContext().getSystemService(android.app.NotificationManager::class.java) }
  // Built when Koin starts rather than on first lookup, like SessionTracker below; its argument is
  // resolved at that moment too.
  single(createdAtStart = true) { max.StartupInfo(get()) }
  single { max.SettingsHolder() }
  single { max.DeviceIds(androidContext()) }
  single { max.ChatSettings(get()) }
  single { max.ImAccount() }
  single { max.ScreenReader(androidContext()) }
  single { max.VxTrace(java.io.File(androidContext().filesDir, "logfile.txt")) }
  single { LocalBroadcastManager.getInstance(androidContext()) }
  // Each lookup must pass an activity and a listener with parametersOf and gets a new helper.
  factory { (activity: Activity, listener: PermissionResultListener) -> PermissionHelper(activity, listener) }
  single { CallStateMonitor(androidContext(), get()) }
  // AppService.onBind returns this one instance to every client that binds.
  single { ServiceBinder(androidContext()) }
  // The Zoom SDK's own instance is passed in, not one that Koin makes; AppService hands the
  // meeting intents to this processor.
  single { MeetingProcessor(androidContext(), get(), get(), get(), ZoomSDK.getInstance()) }
  single { Toaster(androidContext()) }
  single { Clock() }
  single { ContactsStore(androidContext()) }
  // What the click handlers of the screens look up
  single { Connectivity(androidContext()) }
  single { max.CallLauncher(get()) }
  single { max.PhoneNumberFormatter() }
  // Instant messaging: the IM intents' handler and what its actions look up
  single { max.ImStateHolder() }
  single { max.PingScheduler() }
  single { max.BroadcastSender(get()) }
  // The NotificationHandler is passed as a Lazy, so it is resolved only when the IM service first
  // reads it, not when the service itself is built.
  single { max.IMIntentService(get(), get(), get(), lazy { get<NotificationHandler>() }, get(), get()) }
  // The dialogs' and the orientation screens' collaborators
  single { max.ScreenController(androidContext()) }
  single { max.ScopeHolder() }
  single { max.SettingsStore(get()) }
  single { max.RatingManager(get()) }
  // AppService looks this up and passes it the intents whose action is its ACTION_CHANGED.
  single { max.CallManagerClient(androidContext()) }
  single { max.TrashModel() }
  single { androidContext().getSystemService(android.app.KeyguardManager::class.java) }
  single { max.CallStats() }
  single(createdAtStart = true) { max.SessionTracker() }
  // The provider's sign-in service (a stand-in), which the login screen and the password reset ask
  single { com.cysadex.login.SignInService() }
}
