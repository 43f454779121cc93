package rnapi;

import com.facebook.react.ReactPackage;

import java.util.List;

/**
 * The service (registered as "quec_rn_api_service") that hands the panel's React instance the
 * app's native module and view packages.
 */
public interface RnApiService {
    void initialize();

    void release();

    List<ReactPackage> getPackages();
}
