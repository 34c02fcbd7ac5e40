/*
 * Forwards volume-button event strings from the shared observer to JavaScript as onChange events,
 * adding a forwarding callback whenever observing starts.
 */
package expo.modules.volumebuttons

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class VolumeButtonsModule : Module() {

  override fun definition() = ModuleDefinition {
    Name("VolumeButtons")
    Events("onChange")

    OnStartObserving {
      VolumeButtonsObserver.instance.observersList.add { newEvent ->
        sendEvent("onChange", mapOf("volumeButton" to newEvent))
      }
    }

    OnStopObserving {
      // Removes every registered callback, including any not added by this module.
      VolumeButtonsObserver.instance.observersList.clear()
    }
  }
}
