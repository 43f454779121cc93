package component;

/** The platform-specific part that a BasePlatform chooses for the running SDK level. */
public interface PlatformComponent {
}
