/* Stand-in for the AMap location and search SDKs (com.amap.api:location, com.amap.api:search), which no registry
 * serves: the members the app calls. Location comes from Android's LocationManager; search and geocoding answer
 * from standin.PlaceBook only. */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

import standin.PlaceBook;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) { this.query = query; }

    public void setInputtipsListener(InputtipsListener listener) { this.listener = listener; }

    public void requestInputtipsAsyn() {
        List<Tip> tips = new ArrayList<>();
        for (PlaceBook.Place p : PlaceBook.search(query.city, query.keyword)) {
            tips.add(new Tip(p.id, p.name, p.address, p.district, new LatLonPoint(p.latitude, p.longitude)));
        }
        if (listener != null) {
            InputtipsListener l = listener;
            new Handler(Looper.getMainLooper()).post(() -> l.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS));
        }
    }
}
