/*
 * Names the preference file and the keys kept in it. PREF_NAME is given to PrefUtil.getInstance as
 * the file name; other entries are passed through getKey as keys within that file.
 */
package unnamed;

public enum PreferenceKey {
    PREF_NAME("earthquake_pref"),
    PREF_FCM("fcm_token"),
    PREF_MAG_FILTER("mag_filter"),
    PREF_IS_NOT_FIRST_EXEC("is_not_first_exec"),
    PREF_EU_CONSENT("eu_consent"),
    PREF_SET_ALARM_VOLUME_SIZE("alarm_volume_size"),
    PREF_MY_LOC_LATITUDE("my_loc_latitude"),
    PREF_MY_LOC_LONGITUDE("my_loc_longitude"),
    PREF_MY_LOC_RADIUS("my_loc_radius"),
    PREF_ALARM_OPTION("alarm_option"),
    PREF_SAVE_VOLUME("save_volume");

    private final String key;

    PreferenceKey(final String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
