/*
 * Holds a LiveData string set to a fixed message at construction and exposes it read-only through
 * getText; nothing in this class changes it afterwards.
 */
package com.quanorio.ngaplut.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FloodWarningsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public FloodWarningsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is notifications fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
