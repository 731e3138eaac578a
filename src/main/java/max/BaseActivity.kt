package max

import androidx.appcompat.app.AppCompatActivity
import org.koin.core.component.KoinComponent

/** The base of the app's screens: an AppCompatActivity that looks its collaborators up in Koin. */
abstract class BaseActivity : AppCompatActivity(), KoinComponent
