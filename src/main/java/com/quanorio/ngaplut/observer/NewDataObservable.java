/*
 * Lazily created shared Observable. reload calls setChanged before notifyObservers because
 * Observable notifies nobody unless it is marked changed, so every registered observer is told.
 */
package com.quanorio.ngaplut.observer;

import java.util.Observable;

public class NewDataObservable extends Observable {
    private static NewDataObservable instance = null;

    private NewDataObservable() {
    }

    public static NewDataObservable getInstance() {
        if (instance == null) {
            instance = new NewDataObservable();
        }
        return instance;
    }


    public void reload() {
        setChanged();
        notifyObservers();
    }

}
