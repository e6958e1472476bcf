/*
 * Lets Android data binding turn an inflated view into the generated binding object for this
 * module's 23 layouts. A static table gives each R.layout id a local index from 1 to 23.
 * getDataBinder(View) looks up the id, checks that the view's tag reads "layout/<name>_0", and
 * builds the binding class for that layout; it returns null for layouts outside the table.
 * getLayoutId works the other way, from tag to resource id, by reading R.layout through
 * reflection. collectDependencies names the base adapters library mapper as this mapper's only
 * dependency.
 */
package com.seltelix.earthquake;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityAdsBinding;
import unnamed.ActivityDummyBinding;
import unnamed.ActivityLicenseBinding;
import unnamed.ActivityMainBinding;
import unnamed.ActivitySetLocationBinding;
import unnamed.ActivitySettingBinding;
import unnamed.ActivitySplashBinding;
import unnamed.ActivityWebviewBinding;
import unnamed.AdUnifiedBinding;
import unnamed.DialogAboutBinding;
import unnamed.DialogAdsBinding;
import unnamed.DialogAlarmBinding;
import unnamed.DialogGuideBinding;
import unnamed.DialogMagnitudeBinding;
import unnamed.DialogNotificationBinding;
import unnamed.DrawerListItemBinding;
import unnamed.FragmentLatestBinding;
import unnamed.FragmentMapBinding;
import unnamed.GuideItemBinding;
import unnamed.ItemAdsRowBinding;
import unnamed.ItemAdsTitleBinding;
import unnamed.LatestListItemBinding;
import unnamed.LayoutHeaderBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Capacity 23 matches the 23 entries below. SparseIntArray.get returns 0 for a missing key, so
   * indices start at 1 and 0 means "not one of these layouts".
   */
  public static final SparseIntArray layoutIds = new SparseIntArray(23);

  static {
    // Each index here must equal a case label in getDataBinder. Adding a layout needs both a put
    // here and a matching case.
    layoutIds.put(R.layout.activity_ads, 1);
    layoutIds.put(R.layout.activity_dummy, 2);
    layoutIds.put(R.layout.activity_license, 3);
    layoutIds.put(R.layout.activity_main, 4);
    layoutIds.put(R.layout.activity_set_location, 5);
    layoutIds.put(R.layout.activity_setting, 6);
    layoutIds.put(R.layout.activity_splash, 7);
    layoutIds.put(R.layout.activity_webview, 8);
    layoutIds.put(R.layout.ad_unified, 9);
    layoutIds.put(R.layout.dialog_about, 10);
    layoutIds.put(R.layout.dialog_ads, 11);
    layoutIds.put(R.layout.dialog_alarm, 12);
    layoutIds.put(R.layout.dialog_guide, 13);
    layoutIds.put(R.layout.dialog_magnitude, 14);
    layoutIds.put(R.layout.dialog_notification, 15);
    layoutIds.put(R.layout.drawer_list_item, 16);
    layoutIds.put(R.layout.fragment_latest, 17);
    layoutIds.put(R.layout.fragment_map, 18);
    layoutIds.put(R.layout.guide_item, 19);
    layoutIds.put(R.layout.item_ads_row, 20);
    layoutIds.put(R.layout.item_ads_title, 21);
    layoutIds.put(R.layout.latest_list_item, 22);
    layoutIds.put(R.layout.layout_header, 23);
  }

  /**
   * Returns a new one-element list on each call, holding only the base adapters library mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);     result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout with a single root view. The tag check guards against a view
   * inflated from a layout other than the id passed in.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Gives 0 for any layoutId missing from the table, for example a layout from another module.
    int localizedLayoutId = layoutIds.get(layoutId);
    // A zero index skips the tag check and the switch and falls through to the null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A mapped layout whose root has no tag throws at once instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag that ends in "_0". Any other tag, such as
      // "layout/activity_ads_1" under index 1, throws IllegalArgumentException naming the layout
      // and the tag it got.
      switch(localizedLayoutId) {
        case  1: {
          // equals is called on the literal, so a tag that is not a String never matches, and this
          // case throws for it rather than failing with a ClassCastException.
          if ("layout/activity_ads_0".equals(tag)) {
            return new ActivityAdsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ads is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_dummy_0".equals(tag)) {
            return new ActivityDummyBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_dummy is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_license_0".equals(tag)) {
            return new ActivityLicenseBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_license is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/activity_set_location_0".equals(tag)) {
            return new ActivitySetLocationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_set_location is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/activity_splash_0".equals(tag)) {
            return new ActivitySplashBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/activity_webview_0".equals(tag)) {
            return new ActivityWebviewBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_webview is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/ad_unified_0".equals(tag)) {
            return new AdUnifiedBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for ad_unified is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/dialog_about_0".equals(tag)) {
            return new DialogAboutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_about is invalid. Received: " + tag);
        }
        case  11: {
          if ("layout/dialog_ads_0".equals(tag)) {
            return new DialogAdsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_ads is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/dialog_alarm_0".equals(tag)) {
            return new DialogAlarmBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_alarm is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/dialog_guide_0".equals(tag)) {
            return new DialogGuideBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_guide is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/dialog_magnitude_0".equals(tag)) {
            return new DialogMagnitudeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_magnitude is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/dialog_notification_0".equals(tag)) {
            return new DialogNotificationBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_notification is invalid. Received: " + tag);
        }
        case  16: {
          if ("layout/drawer_list_item_0".equals(tag)) {
            return new DrawerListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for drawer_list_item is invalid. Received: " + tag);
        }
        case  17: {
          if ("layout/fragment_latest_0".equals(tag)) {
            return new FragmentLatestBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_latest is invalid. Received: " + tag);
        }
        case  18: {
          if ("layout/fragment_map_0".equals(tag)) {
            return new FragmentMapBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_map is invalid. Received: " + tag);
        }
        case  19: {
          if ("layout/guide_item_0".equals(tag)) {
            return new GuideItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for guide_item is invalid. Received: " + tag);
        }
        case  20: {
          if ("layout/item_ads_row_0".equals(tag)) {
            return new ItemAdsRowBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ads_row is invalid. Received: " + tag);
        }
        case  21: {
          if ("layout/item_ads_title_0".equals(tag)) {
            return new ItemAdsTitleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for item_ads_title is invalid. Received: " + tag);
        }
        case  22: {
          if ("layout/latest_list_item_0".equals(tag)) {
            return new LatestListItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for latest_list_item is invalid. Received: " + tag);
        }
        case  23: {
          if ("layout/layout_header_0".equals(tag)) {
            return new LayoutHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_header is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the layout is not in the table. Every mapped index from 1 to 23 either
    // returns a binding or throws in its case.
    return null;
  }

  /**
   * Variant for layouts whose root is several views, where the tag is read from the first view
   * only.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before the table lookup, so views[0] below is always
    // present.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    // For a mapped layout, a null tag on the first view throws. Any other tag falls through to the
    // null return.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Resolves any name that R.layout holds, including layouts that are not in layoutIds.
   */
  @Override
  public int getLayoutId(String tag) {
    // Tags read "layout/<name>_0"; anything else, or a name R.layout lacks, gives 0.
    if (tag == null || !tag.startsWith("layout/") || !tag.endsWith("_0")) {
      // For example, "fragment_map" fails the startsWith test and "layout/fragment_map_1" fails
      // the endsWith test, so both return 0 without reflection.
      return 0;
    }
    try {
      // Drops the 7-character "layout/" prefix and the 2-character "_0" suffix.
      // "layout/fragment_map_0" has length 21, so substring(7, 19) gives "fragment_map".
      // getInt(null) then reads that static int field. A tag that passes both tests is at least 9
      // characters long, so the indices stay in range.
      return R.layout.class.getField(tag.substring(7, tag.length() - 2)).getInt(null);
    } catch (ReflectiveOperationException e) {
      return 0;
    }
  }

  /**
   * Returns null for every localId, including 0.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The layouts bind no variables, so there are no BR ids beyond _all.
    return null;
  }
}
