package com.beltador.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Wraps one SharedPreferences file. Writes pass through a single shared editor that collects
 * changes until commit or apply.
 */
public class NSDkConfig {
    private static final String TAG = "NSDK.NSDkConfig";

    private static NSDkConfig mInstance;

    /**
     * The instance is created lazily, once, under a lock on this class.
     */
    public static NSDkConfig getIntance() {
        if (mInstance == null) {
            synchronized (NSDkConfig.class) {
                if (mInstance == null) {
                    mInstance = new NSDkConfig();
                }
            }
        }
        return mInstance;
    }

    private String configName = "nsdkconfig";
    private Context mContext;
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private NSDkConfig() {
    }

    /**
     * 初始化方法
     * 根据传递Name初始化nsdkconfig配置
     * @param name 配置名称
     */
    public void init(Context context, String name) {
        mContext = context;
        configName = Util.isNullOrEmpty(name) ? configName : name;
        mPreferences = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
    }

    /**
     * <p>Returns a map containing a list of pairs key/value representing
     * the preferences.
     * <p/>
     * <p class="note">Note that you must not modify the collection returned
     * by this method, or alter any of its contents. The consistency of your
     * storage depends on it.
     *
     * @return a {@link java.util.Map} containing a list of pairs key/value representing
     * the preferences
     */
    Map<String, ?> getAll() {
        return mPreferences.getAll();
    }

    /**
     * Retrieve a String value from the preferences.
     *
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws
     * ClassCastException if there is a preference with this name that is not
     * a String.
     */
    String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    /**
     * Retrieve a set of String values from the preferences.
     * <p/>
     * <p>Note that you <em>must not</em> modify the set instance returned
     * by this call.  The consistency of the stored data is not guaranteed
     * if you do, nor is your ability to modify the instance at all.</p>
     *
     * @param key       The name of the preference to retrieve.
     * @param defValues Values to return if this preference does not exist.
     * @return Returns the preference values if they exist, or defValues.
     * Throws ClassCastException if there is a preference with this name
     * that is not a Set.
     */
    Set<String> getStringSet(String key, Set<String> defValues) {
        return mPreferences.getStringSet(key, defValues);
    }

    /**
     * Retrieve an int value from the preferences.
     *
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws
     * ClassCastException if there is a preference with this name that is not
     * an int.
     */
    int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    /**
     * Retrieve a long value from the preferences.
     *
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws
     * ClassCastException if there is a preference with this name that is not
     * a long.
     */
    long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    /**
     * Retrieve a float value from the preferences.
     *
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws
     * ClassCastException if there is a preference with this name that is not
     * a float.
     */
    float getFloat(String key, float defValue) {
        return mPreferences.getFloat(key, defValue);
    }


    /**
     * Retrieve a boolean value from the preferences.
     *
     * @param key      The name of the preference to retrieve.
     * @param defValue Value to return if this preference does not exist.
     * @return Returns the preference value if it exists, or defValue.  Throws
     * ClassCastException if there is a preference with this name that is not
     * a boolean.
     */
    boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * Checks whether the preferences contains a preference.
     *
     * @param key The name of the preference to check.
     * @return Returns true if the preference exists in the preferences,
     * otherwise false.
     */
    boolean contains(String key) {
        return mPreferences.contains(key);
    }

    /**
     * set values in preferences config
     * @param key
     * @param value
     */
    public NSDkConfig putString(String key, String value) {
        initEditor();
        mEditor.putString(key, value);
        return this;
    }

    /**
     * set values in preferences config
     * @param key
     * @param values
     */
    public NSDkConfig putStringSet(String key, Set<String> values) {
        // Android requires that the set passed here is not modified afterwards.
        initEditor();
        mEditor.putStringSet(key, values);
        return this;
    }

    /**
     * set values in preferences config
     * @param key
     * @param value
     */
    public NSDkConfig putInt(String key, int value) {
        initEditor();
        mEditor.putInt(key, value);
        return this;
    }

    /**
     * put values in preferences config
     * @param key
     * @param value
     */
    public NSDkConfig putLong(String key, long value) {
        initEditor();
        mEditor.putLong(key, value);
        return this;
    }

    /**
     * set values in preferences config
     * @param key
     * @param value
     */
    public NSDkConfig putFloat(String key, float value) {
        initEditor();
        mEditor.putFloat(key, value);
        return this;
    }

    /**
     * put values in preferences config
     * @param key
     * @param value
     */
    public NSDkConfig putBoolean(String key, boolean value) {
        initEditor();
        mEditor.putBoolean(key, value);
        return this;
    }

    /**
     * remove values in preferences config
     * @param key
     */
    public NSDkConfig remove(String key) {
        initEditor();
        mEditor.remove(key);
        return this;
    }

    /**
     * Mark in the editor to remove all values from the
     * preferences.  Once commit/apply is called, the only
     * remaining preferences will be any that you have defined
     * in this editor.
     */
    public NSDkConfig clear() {
        initEditor();
        mEditor.clear();
        return this;
    }

    /**
     * Commit your preferences changes back from this Editor to the
     * SharedPreferences object it is editing.  This atomically
     * performs the requested modifications, replacing whatever is currently
     * in the SharedPreferences.
     * <p/>
     * <p>Note that when two editors are modifying preferences at the same
     * time, the last one to call commit wins.
     * <p/>
     * <p>If you don't care about the return value and you're
     * using this from your application's main thread, consider
     * using {@link #apply} instead.
     *
     * @return Returns true if the new values were successfully written
     * to persistent storage.
     */
    public boolean commit() {
        // Creating the editor here means commit works even with no pending puts, and never hits a
        // null editor.
        initEditor();
        boolean ret = mEditor.commit();
        // Dropping the editor makes the next put start a new one, so each batch of changes stays
        // separate.
        mEditor = null;
        return ret;
    }

    /**
     * Commit your preferences changes back from this Editor to the
     * SharedPreferences object it is editing.  This atomically
     * performs the requested modifications, replacing whatever is currently
     * in the SharedPreferences.
     * <p/>
     * <p>Note that when two editors are modifying preferences at the same
     * time, the last one to call apply wins.
     * <p/>
     * <p>Unlike {@link #commit}, which writes its preferences out
     * to persistent storage synchronously, {@link #apply}
     * commits its changes to the in-memory
     * SharedPreferences immediately but starts an asynchronous commit to disk
     * and you won't be notified of any failures.  If another editor on this
     * SharedPreferences does a regular {@link #commit} while a {@link #apply}
     * is still outstanding, the {@link #commit} will block until all async
     * commits are completed as well as the commit itself.
     */
    public void apply() {
        initEditor();
        mEditor.apply();
        // Same reset as in commit. The disk write continues in the background, and no failure is
        // reported.
        mEditor = null;
    }

    /**
     * 初始化editor
     */
    private void initEditor() {
        // One editor is reused across all put calls until it is committed or applied.
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
    }
}
