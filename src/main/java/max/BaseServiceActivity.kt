package max

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.cysadex.engine.AppService

/** The name the scheduled meetings list gives [BaseServiceActivity]. */
typealias ServiceBoundActivity = BaseServiceActivity

/**
 * A screen bound to the app's service from creation to destruction. [onServiceConnected] runs once
 * the service's [ServiceBinder] arrives; [accountInterface] is that binder.
 */
abstract class BaseServiceActivity : BaseActivity() {
  var accountInterface: ServiceBinder? = null
  private var bound = false

  private val connection = object : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
      if (service is ServiceBinder) {
        accountInterface = service
        this@BaseServiceActivity.onServiceConnected(name, service)
      }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
      accountInterface = null
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    bound = bindService(Intent(this, AppService::class.java), connection, Context.BIND_AUTO_CREATE)
  }

  override fun onDestroy() {
    if (bound) unbindService(connection)
    super.onDestroy()
  }

  open fun onServiceConnected(name: ComponentName?, service: IBinder?) {
  }
}
