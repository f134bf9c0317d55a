/*
 * Application entry point. It builds the dependency graph from the module list, injects static
 * fields, and runs the viewer upgrade step. It also keeps static references to the app context,
 * itself and the current activity, so other classes can reach them without a Context.
 */
package de.renvilio.emag.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import dagger.ObjectGraph;

import de.renvilio.emag.android.debug.log.DpsLog;
import de.renvilio.emag.android.debug.log.DpsLogCategory;
import de.renvilio.emag.android.persistence.UpgradeHelper;
import de.renvilio.emag.android.utils.Version;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application {
	/**
	 * Version constants read statically by other classes.
	 */
	public static final Version VIEWER_VERSION = new Version(32, 5, 6);
	public static final Version MINIMUM_PARSEABLE_FORMAT_VERSION = new Version(1, 7);

    private ObjectGraph _graph;
    /**
     * All three statics are null until onCreate runs; _currentActivity is only what
     * setCurrentActivity last set.
     */
    private static Context _context;   
    private static Activity _currentActivity;
    private static MainApplication _application;

    @Override
    public void onCreate() {
    	// Assigned before init so that code run while the graph is created and the upgrade runs
    	// can already use getAppContext and getApplication.
    	_context = this.getApplicationContext();
    	_application = this;
    	
    	init();
    	
    	// Called only after the graph exists.
    	super.onCreate();
    }
    
    protected void init() {
    	// getModules is protected, so a subclass can supply a different module list for the graph.
    	_graph = ObjectGraph.create(getModules().toArray());
    	_graph.injectStatics();
    	// Runs on every application start, before any activity is created.
    	getApplicationGraph().get(UpgradeHelper.class).upgradeViewer();
    }
  
    protected List<Object> getModules() {
    	return Arrays.asList(
    		new Object[]{new ApplicationModule(this)}
    	);
    }
    
    public static Context getAppContext() {
    	return _context;
    }
    
    public static Activity getCurrentActivity() {
    	return _currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
    	DpsLog.d(DpsLogCategory.ACTIVITY, "MainApplication.setCurrentActivity(): %s", activity);
    	
    	_currentActivity = activity;
    }
    
    public static MainApplication getApplication() {
    	return _application;
    }
    
    public static String getResourceString(int id) {
    	// Requires onCreate to have set _context.
    	return getAppContext().getResources().getString(id);
	}

    public ObjectGraph getApplicationGraph() {
    	return _graph;
    }
}
