/*
 * Holds one shared list of React packages: initialize fills it with four package instances,
 * release empties it, and getPackages returns a copy. All three methods synchronize on the
 * instance.
 */
package rnapi;

import com.facebook.react.ReactPackage;
import com.galrenex.smart.rnplugin.quecrnaudiorecordmodule.QuecRNAudioRecordModulePackage;
import com.galrenex.smart.rnplugin.quecrngeneralmodule.QuecRNGeneralModulePackage;
import com.galrenex.smart.rnplugin.quecrngroupmodule.QuecRNGroupModulePackage;
import com.galrenex.smart.rnplugin.quecrnmapcomponent.QMapComponentPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's React Native packages: general, audio recording, group and the map component.
 */
public class RnApiServiceImpl implements RnApiService {
    private final List<ReactPackage> packages = new ArrayList<>();

    @Override
    public synchronized void initialize() {
        // Only an empty list is filled, so repeated calls keep the same instances; after release a
        // fresh set is created.
        if (packages.isEmpty()) {
            packages.add(new QuecRNGeneralModulePackage());
            packages.add(new QuecRNAudioRecordModulePackage());
            packages.add(new QuecRNGroupModulePackage());
            packages.add(new QMapComponentPackage());
        }
    }

    @Override
    public synchronized void release() {
        packages.clear();
    }

    @Override
    public synchronized List<ReactPackage> getPackages() {
        // A copy, so callers cannot change the held list; before initialize it is empty.
        return new ArrayList<>(packages);
    }
}
