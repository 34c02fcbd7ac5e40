// Stand-in for Expo's ReactActivityDelegateWrapper (the expo package, shipped by npm as sources
// only). It passes every call that ReactActivity makes on to the delegate that it wraps; the
// delegate's protected members are reached by reflection.
package expo.modules

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactNativeHost
import com.facebook.react.modules.core.PermissionListener
import java.lang.reflect.InvocationTargetException

/**
 * isNewArchitectureEnabled is ignored in this stub, and the lifecycle calls only reach the wrapped
 * delegate, unlike Expo's wrapper, which also notifies the lifecycle listeners of Expo packages.
 */
class ReactActivityDelegateWrapper(
  activity: ReactActivity,
  @Suppress("UNUSED_PARAMETER") isNewArchitectureEnabled: Boolean,
  private val delegate: ReactActivityDelegate
) : ReactActivityDelegate(activity, null) {

  private fun invokeDelegate(name: String, types: Array<Class<*>> = emptyArray(), vararg args: Any?): Any? {
    val method = ReactActivityDelegate::class.java.getDeclaredMethod(name, *types)
    method.isAccessible = true
    try {
      return method.invoke(delegate, *args)
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    invokeDelegate("onCreate", arrayOf(Bundle::class.java), savedInstanceState)
  }

  override fun loadApp(appKey: String?) {
    invokeDelegate("loadApp", arrayOf(String::class.java), appKey)
  }

  override fun onPause() {
    invokeDelegate("onPause")
  }

  override fun onResume() {
    invokeDelegate("onResume")
  }

  override fun onDestroy() {
    invokeDelegate("onDestroy")
  }

  override fun getReactNativeHost() = invokeDelegate("getReactNativeHost") as ReactNativeHost

  override fun getReactInstanceManager(): ReactInstanceManager = delegate.reactInstanceManager

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) =
    delegate.onActivityResult(requestCode, resultCode, data)

  override fun onKeyDown(keyCode: Int, event: KeyEvent?) = delegate.onKeyDown(keyCode, event)

  override fun onKeyUp(keyCode: Int, event: KeyEvent?) = delegate.onKeyUp(keyCode, event)

  override fun onKeyLongPress(keyCode: Int, event: KeyEvent?) = delegate.onKeyLongPress(keyCode, event)

  override fun onBackPressed() = delegate.onBackPressed()

  override fun onNewIntent(intent: Intent?) = delegate.onNewIntent(intent)

  override fun onWindowFocusChanged(hasFocus: Boolean) = delegate.onWindowFocusChanged(hasFocus)

  override fun onConfigurationChanged(newConfig: Configuration?) = delegate.onConfigurationChanged(newConfig)

  override fun requestPermissions(permissions: Array<String>?, requestCode: Int, listener: PermissionListener?) =
    delegate.requestPermissions(permissions, requestCode, listener)

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) =
    delegate.onRequestPermissionsResult(requestCode, permissions, grantResults)
}
