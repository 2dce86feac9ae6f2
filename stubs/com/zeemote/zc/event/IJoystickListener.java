// Stand-in for the Zeemote SDK's joystick listener.
package com.zeemote.zc.event;

public interface IJoystickListener {

    void joystickMoved(JoystickEvent event);
}
