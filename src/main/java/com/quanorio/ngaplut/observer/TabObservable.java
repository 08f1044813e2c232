/*
 * Lazily created shared Observable. openTab calls setChanged before notifyObservers, since without
 * it Observable would skip the notification to registered observers.
 */
package com.quanorio.ngaplut.observer;

import java.util.Observable;

public class TabObservable extends Observable {
    private static TabObservable instance = null;

    private TabObservable() {
    }

    public static TabObservable getInstance() {
        if (instance == null) {
            instance = new TabObservable();
        }
        return instance;
    }


    public void openTab() {
        setChanged();
        notifyObservers();
    }

}
