// Stand-in for the Zeemote SDK's report of a lost connection.
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class DisconnectEvent extends ControllerEvent {

    private final boolean unexpected;

    public DisconnectEvent(Controller controller, boolean unexpected) {
        super(controller);
        this.unexpected = unexpected;
    }

    public boolean isUnexpected() {
        return unexpected;
    }
}
