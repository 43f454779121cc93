/*
 * Offers static access to a shared request engine, database managers, the Application, a debug
 * flag and a task executor, all held in static fields of the nested State class. getEngine calls
 * DefaultRequestEngine.registerInstance when no engine is set, then returns State.engine as it
 * stands. getApp returns the stored Application or tries reflectively to get a context from a
 * layout rendering class and wrap it, throwing if both fail. State's executor and application
 * setters keep the first non-null value.
 */
package app.ext;

import util.LibraryInit;

import android.app.Application;
import android.content.Context;

import common.TaskExecutor;

import db.DbManagerImpl;

import exception.DbException;

import http.DefaultRequestEngine;

import java.lang.reflect.Method;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public final class ExtFacade {

    public ExtFacade() {
    }

    public static RequestEngine getEngine() {
        if (State.engine == null) {
            // Returns State.engine as read after this call, which is still null if registration
            // did not set it.
            DefaultRequestEngine.registerInstance();
        }
        return State.engine;
    }

    public static DbManager getDb(DbManager.DaoConfig daoConfig) throws DbException {
        return DbManagerImpl.getInstance(daoConfig);
    }

    public static Application getApp() {
        if (State.application != null) {
            return State.application;
        }

        try {
            // Any failure here, such as the class being absent, is swallowed and ends in the
            // RuntimeException below.
            Class<?> cls = Class.forName("com.android.layoutlib.bridge.impl.RenderAction");
            Method method = cls.getDeclaredMethod("getCurrentContext");
            Context context = (Context) method.invoke(null);
            // Cached, so later calls return this same wrapper.
            State.application = new ContextApplication(context);
            return State.application;
        } catch (Throwable ignore) {
        }

        throw new RuntimeException("please invoke x.Ext.init(app) on Application#onCreate() and register your Application in manifest.");
    }

    public static boolean isDebug() {
        return State.debug;
    }

    public static TaskExecutor getExecutor() {
        return State.executor;
    }

    public static class State {

        private static RequestEngine engine;
        private static Application application;
        private static TaskExecutor executor;
        private static boolean debug = false;

        public static void setEngine(RequestEngine engine) {
            State.engine = engine;
        }

        public static void setExecutor(TaskExecutor executor) {
            // First non-null executor wins; later calls are ignored.
            if (State.executor == null) {
                State.executor = executor;
            }
        }

        public static void setApplication(Application app) {
            // Runs on every call, even when an Application is already stored.
            LibraryInit.prepare();
            if (State.application == null) {
                State.application = app;
            }
        }

        public static void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            // Sets the process-wide default for every later HttpsURLConnection.
            HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);
        }
    }

    private static class ContextApplication extends Application {

        public ContextApplication(Context context) {
            // Wraps the given context so it can be returned where an Application is expected.
            this.attachBaseContext(context);
        }
    }
}
