// Stand-in for expo-modules-core's Module, which npm ships only as sources with a native build.
// Only the members that this project calls. JavaScript is stood in for by the listeners that a run
// or a test adds, as JavaScript's addListener would.
package expo.modules.kotlin.modules

abstract class Module {
  abstract fun definition(): ModuleDefinitionData

  private val moduleDefinition by lazy { definition() }
  private val listeners = mutableMapOf<String, MutableList<(Map<String, Any?>?) -> Unit>>()

  /** JavaScript listens to an event: the first listener starts the module's observing. */
  fun addListener(eventName: String, listener: (Map<String, Any?>?) -> Unit) {
    if (listeners.isEmpty()) {
      moduleDefinition.onStartObserving?.invoke()
    }
    listeners.getOrPut(eventName) { mutableListOf() }.add(listener)
  }

  /** JavaScript drops its listeners: the module stops observing. */
  fun removeAllListeners() {
    listeners.clear()
    moduleDefinition.onStopObserving?.invoke()
  }

  /** Hands the event to JavaScript's listeners; only events that the definition declares go out. */
  fun sendEvent(name: String, body: Map<String, Any?>? = null) {
    if (name in moduleDefinition.eventNames) {
      listeners[name]?.toList()?.forEach { it(body) }
    }
  }
}
