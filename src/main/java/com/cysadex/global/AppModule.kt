package com.cysadex.global

import max.AccountManagerWrapper
import max.Analytics
import max.AppConfig
import max.AppSettings
import max.AppState
import max.AssetUrls
import max.BrandedAppConfig
import max.BrandingUtils
import max.CallRegistrar
import max.CallServerDetailsProvider
import max.CarrierEulaManager
import max.LegalNotifier
import max.MailboxDbHelper
import max.MailboxLauncher
import max.MailboxProvider
import max.MailboxStore
import max.MeetingJoiner
import max.MeetingOptions
import max.NotificationCanceller
import max.NotificationHandler
import max.Clock
import max.MeetingProcessor
import max.PpsDataStore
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
  single { Analytics() } bind LegalNotifier::class
  single { AppState }
  single<MeetingOptions> { BrandedAppConfig(androidContext(), AppConfig.INSTANCE) }
  single { BrandingUtils(androidContext()) }
  single { AssetUrls(androidContext()) }
  single { AccountManagerWrapper(androidContext()) }
  single { MailboxDbHelper(androidContext()) }
  single { MailboxStore(get(), get()) }
  single { MailboxProvider(get()) }
  single { MailboxLauncher() }
  single { SessionChecker() }
  single { CarrierEulaManager(get(), get()) }
  single { CallServerDetailsProvider(get()) }
  single { CallRegistrar() }
  single { ServiceManagerHolder(androidContext()) }
  single { MeetingJoiner() }
  single { NotificationHandler() }
  single { NotificationCanceller() }
  single { ServiceBinder(androidContext()) }
  single { MeetingProcessor(androidContext(), get(), get(), get(), ZoomSDK.getInstance()) }
  single { Toaster(androidContext()) }
  single { Clock() }
  single { PpsDataStore() }
}
