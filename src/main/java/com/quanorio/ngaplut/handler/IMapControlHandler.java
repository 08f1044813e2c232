/*
 * Callbacks from a map mode control: type change, closing, traffic toggle.
 */
package com.quanorio.ngaplut.handler;

public interface IMapControlHandler {
    void mapModeDiChange(int mapType);

    void mapModeDidClose();

    void mapModeDidShowTraffic(boolean showTrafficPressed);
}
