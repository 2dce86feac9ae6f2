// Stand-in for the Zeemote controller device: it keeps the listeners that are added and removed,
// and hands them what the device reports.
package com.zeemote.zc;

import com.zeemote.zc.event.ButtonEvent;
import com.zeemote.zc.event.IButtonListener;
import com.zeemote.zc.event.IJoystickListener;
import com.zeemote.zc.event.IStatusListener;
import com.zeemote.zc.event.JoystickEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds no connection to a device: events reach listeners only when the button and joystick
 * methods are called, and status listeners are kept but never called in this stub, unlike the
 * Zeemote SDK, whose controller reports connecting, disconnecting and battery to them.
 */
public class Controller {

    private final List<IButtonListener> buttonListeners = new CopyOnWriteArrayList<IButtonListener>();
    private final List<IJoystickListener> joystickListeners = new CopyOnWriteArrayList<IJoystickListener>();
    private final List<IStatusListener> statusListeners = new CopyOnWriteArrayList<IStatusListener>();
    private final Configuration configuration = new Configuration();

    public Configuration getConfiguration() {
        return configuration;
    }

    public void addButtonListener(IButtonListener listener) {
        buttonListeners.add(listener);
    }

    public void removeButtonListener(IButtonListener listener) {
        buttonListeners.remove(listener);
    }

    public void addJoystickListener(IJoystickListener listener) {
        joystickListeners.add(listener);
    }

    public void removeJoystickListener(IJoystickListener listener) {
        joystickListeners.remove(listener);
    }

    public void addStatusListener(IStatusListener listener) {
        statusListeners.add(listener);
    }

    public void removeStatusListener(IStatusListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * The device reports a button going down or up.
     */
    public void button(int buttonId, int gameAction, boolean pressed) {
        ButtonEvent event = new ButtonEvent(this, buttonId, gameAction);
        for (IButtonListener listener : buttonListeners) {
            if (pressed) listener.buttonPressed(event);
            else listener.buttonReleased(event);
        }
    }

    /**
     * The device reports the joystick's position, each axis from -100 to 100.
     */
    public void joystick(int x, int y) {
        JoystickEvent event = new JoystickEvent(this, x, y);
        for (IJoystickListener listener : joystickListeners) {
            listener.joystickMoved(event);
        }
    }
}
