package api34;

import component.PlatformComponent;

/** The component for SDK level 34 and higher. */
public class Api34Component implements PlatformComponent {
}
