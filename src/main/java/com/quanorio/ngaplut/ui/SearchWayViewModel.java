/*
 * Exposes one string as read-only LiveData for observers through getText. The constructor sets its
 * value once, and only this class can change it.
 */
package com.quanorio.ngaplut.ui;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SearchWayViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SearchWayViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
