package app.module;

/** The ModuleService that ServiceLocator registers when it loads. */
public class ModuleServiceImpl implements ModuleService {
}
