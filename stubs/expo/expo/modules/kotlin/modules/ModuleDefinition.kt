// Stand-in for expo-modules-core's module definition DSL: only the components that this project
// uses.
package expo.modules.kotlin.modules

class ModuleDefinitionData(
  val name: String,
  val eventNames: List<String>,
  val onStartObserving: (() -> Unit)?,
  val onStopObserving: (() -> Unit)?
)

class ModuleDefinitionBuilder {
  private var name = ""
  private val eventNames = mutableListOf<String>()
  private var onStartObserving: (() -> Unit)? = null
  private var onStopObserving: (() -> Unit)? = null

  fun Name(name: String) {
    this.name = name
  }

  fun Events(vararg names: String) {
    eventNames.addAll(names)
  }

  fun OnStartObserving(body: () -> Unit) {
    onStartObserving = body
  }

  fun OnStopObserving(body: () -> Unit) {
    onStopObserving = body
  }

  fun build() = ModuleDefinitionData(name, eventNames, onStartObserving, onStopObserving)
}

@Suppress("FunctionName")
fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) = ModuleDefinitionBuilder().apply(block).build()
