package cloud;

/**
 * The cloud region the app talks to; its value is the service type kept in the user session (the
 * device panel reads 0 China, 1 Europe, 2 North America).
 */
public enum CloudServiceType {
    QuecCloudServiceTypeChina(0),
    QuecCloudServiceTypeEurope(1),
    QuecCloudServiceTypeNorthAmerica(2);

    public final int value;

    CloudServiceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
