/*
 * Lazily created shared Observable. reload marks it changed and then notifies, because Observable
 * delivers nothing to its observers unless setChanged came first.
 */
package com.quanorio.ngaplut.observer;

import java.util.Observable;

public class UserInfoObservable  extends Observable {
    private static UserInfoObservable instance = null;

    private UserInfoObservable() {
    }

    public static UserInfoObservable getInstance() {
        if (instance == null) {
            instance = new UserInfoObservable();
        }
        return instance;
    }


    public void reload() {
        setChanged();
        notifyObservers();
    }

}
