/*
 * Keeps one shared list of callbacks and calls each with the new string whenever newestEvent is
 * assigned.
 */
package expo.modules.volumebuttons

import kotlin.properties.Delegates

class VolumeButtonsObserver {
    val observersList = mutableListOf<(String) -> Unit>()
    /**
     * Notifies on every assignment, even when the same value is set again.
     */
    var newestEvent: String by Delegates.observable("") {
        _,
        _,
        newValue ->
        observersList.forEach { it(newValue) }
    }
    companion object {
        val instance = VolumeButtonsObserver()

        @JvmStatic
        fun get(): VolumeButtonsObserver = instance
    }
}
