// Stand-in for the Zeemote SDK's events: each names the controller it comes from.
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class ControllerEvent {

    private final Controller controller;

    public ControllerEvent(Controller controller) {
        this.controller = controller;
    }

    public Controller getController() {
        return controller;
    }
}
