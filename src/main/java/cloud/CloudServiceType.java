package cloud;

/**
 * The cloud region the app talks to; its value is the service type kept in the user session.
 */
public enum CloudServiceType {
    QuecCloudServiceTypeChina(1),
    QuecCloudServiceTypeEurope(2),
    QuecCloudServiceTypeNorthAmerica(3);

    public final int value;

    CloudServiceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
