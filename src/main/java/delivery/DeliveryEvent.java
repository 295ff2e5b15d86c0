/*
 * Marker interface for the deliveries that EventHandler.onDelivery receives; it declares no
 * methods.
 */
package delivery;

public interface DeliveryEvent {
}
