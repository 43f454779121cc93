package com.galrenex.business.device.list.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.galrenex.sdk.mvvm.QuecBaseViewModel;

/** State the device search screen shares with the device list it hosts (activity scope). */
public class SharedViewModel extends QuecBaseViewModel {
    /** The keyword typed in the search field. */
    public final Event<String> searchKey = new Event<>();
    /** Set when the host hides the list's guide links. */
    public final Event<Boolean> guideHidden = new Event<>();

    /** A value handed from one screen part to another. */
    public static class Event<T> extends MutableLiveData<T> {
        public void post(T value) {
            postValue(value);
        }

        public void set(T value) {
            setValue(value);
        }

        public void observeEvent(LifecycleOwner owner, Observer<T> observer) {
            observe(owner, observer);
        }
    }
}
