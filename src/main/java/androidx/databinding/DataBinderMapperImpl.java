package androidx.databinding;

/**
 * The app's data-binding mapper, which the Android Gradle plugin would generate: DataBindingUtil
 * loads it by this name and asks each module's mapper in turn.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.aldatix.libraries.ui.DataBinderMapperImpl());
  }
}
