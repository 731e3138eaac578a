package com.cysadex.global

import org.koin.dsl.module

/** The app's Koin module: one definition for each class that the code looks up. */
val appModule = module {
}
