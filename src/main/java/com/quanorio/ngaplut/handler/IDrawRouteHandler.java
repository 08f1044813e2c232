/*
 * Callbacks around drawing a route: before it starts, afterwards with both endpoints, or on error.
 */
package com.quanorio.ngaplut.handler;

import org.json.JSONObject;

public interface IDrawRouteHandler {
    void beforeDrawing();
    void afterDrawing(JSONObject from, JSONObject to);
    void errorDrawing(String errorMessage);
}
