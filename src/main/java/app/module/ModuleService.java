package app.module;

/** The app's module registry entry that ServiceLocator always holds. */
public interface ModuleService {
}
