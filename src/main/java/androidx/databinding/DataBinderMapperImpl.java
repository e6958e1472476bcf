package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name; the Android build generates it per app. It hands
 * every layout lookup to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.seltelix.earthquake.DataBinderMapperImpl());
  }
}
