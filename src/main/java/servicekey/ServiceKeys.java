package servicekey;

import constants.AppConstants;

/** Service keys looked up through service.ServiceFactory. */
public final class ServiceKeys {
    private ServiceKeys() {
    }

    public static String groupDevice() {
        return AppConstants.GROUP_SERVICE;
    }
}
