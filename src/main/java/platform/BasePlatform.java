package platform;

import component.PlatformComponent;

/** Chooses the component for the running platform; the base choice serves every level. */
public class BasePlatform {

    public PlatformComponent createDefault() {
        return new PlatformComponent() {
        };
    }
}
