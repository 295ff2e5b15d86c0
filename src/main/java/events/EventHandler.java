package events;

import delivery.DeliveryEvent;

/** Implemented by the app to receive events and deliveries. */
public interface EventHandler {
    /**
     * Called for each app event; deliveries come through onDelivery instead.
     */
    void onEvent(Event event);

    void onDelivery(DeliveryEvent delivery);
}
