// Stand-in for the Zeemote SDK's listener of the controller's state.
package com.zeemote.zc.event;

public interface IStatusListener {

    void batteryUpdate(BatteryEvent event);

    void connected(ControllerEvent event);

    void disconnected(DisconnectEvent event);
}
