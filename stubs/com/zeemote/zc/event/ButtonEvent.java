// Stand-in for the Zeemote SDK's button event: the button and the game action it stands for
// (5 fire, 6 to 9 A to D, 1 to 4 the directions).
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class ButtonEvent extends ControllerEvent {

    private final int buttonId;
    private final int gameAction;

    public ButtonEvent(Controller controller, int buttonId, int gameAction) {
        super(controller);
        this.buttonId = buttonId;
        this.gameAction = gameAction;
    }

    public int getButtonID() {
        return buttonId;
    }

    public int getButtonGameAction() {
        return gameAction;
    }
}
