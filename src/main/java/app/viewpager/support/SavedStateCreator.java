/*
 * Parcel creator that hands reading to ViewPager.SavedState's own creator, so pager state restores
 * through this class. The one-argument form passes a null class loader, and newArray builds typed
 * SavedState arrays.
 */
package app.viewpager.support;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.viewpager.widget.ViewPager;

public class SavedStateCreator implements Parcelable.ClassLoaderCreator {
  @Override
  public Object createFromParcel(Parcel source, ClassLoader loader) {
    return ((Parcelable.ClassLoaderCreator) ViewPager.SavedState.CREATOR).createFromParcel(source, loader);
  }

  @Override
  public Object createFromParcel(Parcel source) {
    return ((Parcelable.ClassLoaderCreator) ViewPager.SavedState.CREATOR).createFromParcel(source, null);
  }

  @Override
  public Object[] newArray(int size) {
    return new ViewPager.SavedState[size];
  }
}
