package cloud.game.app.core.mvp.model;

import com.valtetor.cloud.game.receiver.NetworkChangeReceiver;

/**
 * Holds the network-change receiver the service registers in onCreate and unregisters in
 * onDestroy.
 */
public class NetworkChangeModel {
    /**
     * Kept so onDestroy unregisters the same instance that onCreate registered.
     */
    public NetworkChangeReceiver receiver;
}
