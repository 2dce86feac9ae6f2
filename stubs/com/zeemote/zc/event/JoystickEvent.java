// Stand-in for the Zeemote SDK's joystick event, each axis from -100 to 100.
package com.zeemote.zc.event;

import com.zeemote.zc.Controller;

public class JoystickEvent extends ControllerEvent {

    private final int x;
    private final int y;

    public JoystickEvent(Controller controller, int x, int y) {
        super(controller);
        this.x = x;
        this.y = y;
    }

    /**
     * The Y axis scaled to the range from min to max.
     */
    public int getScaledY(int min, int max) {
        return Math.round(min + (y + 100) * (max - min) / 200f);
    }
}
