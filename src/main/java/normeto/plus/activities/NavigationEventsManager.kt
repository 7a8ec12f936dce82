/*
 * Posts a chosen screen to the event bus wrapper's navigation bus.
 */
package normeto.plus.activities

import normeto.plus.eventBusWrapper.EventBusWrapper

object NavigationEventsManager {
    fun send(screen: Screen) {
        EventBusWrapper.post(screen, EventBusWrapper.Bus.NAVIGATION)
    }
}
