/*
 * Static helpers shared by the loading fragments. attachRetainer puts a progress placeholder into
 * a content container, and createLoader wraps a success callback in a FragmentLoadCallback tied to
 * that container. The remaining static methods fetch a detail picture and show or hide its
 * container. An instance only carries a LoaderFragment, so onLoadStarted overrides can reach that
 * fragment's state.
 */
package org.mellavo.marketday.ui;

import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import org.mellavo.marketday.task.Refreshable;
import org.mellavo.marketday.task.TaskCallback;
import org.mellavo.marketday.task.TaskRunner;
import org.mellavo.marketday.task.ThrowingCallback;
import org.mellavo.marketday.util.Utils;

public class ContentHelper {
  public static ProgressHandler attachRetainer(
      FragmentActivity activity,
      FragmentManager manager,
      int container) {
    SeasonBackground.setWindowBackground(activity);
    // The RetainerFragment fills the container while loading; the returned ProgressHandler is what
    // LoaderFragment later dismisses.
    RetainerFragment retainer = new RetainerFragment();
    manager.beginTransaction().add(container, retainer).commit();
    return new ProgressHandler(manager, retainer, activity);
  }

  public static TaskCallback createLoader(
      FragmentManager childManager,
      int container,
      ThrowingCallback callback,
      ProgressHandler retainer,
      Refreshable refreshable) {
    return new FragmentLoadCallback(callback, refreshable, retainer, childManager, container);
  }

  public static void executeRequest(
      String pic,
      int container,
      TaskRunner db,
      FragmentManager manager) {
    // With a null picture URL nothing is downloaded and the callback never runs. AppComponents
    // must already be initialized, since getInstance returns null otherwise.
    if (pic != null) {
      ImageDownloadTask imageDownloadTask = new ImageDownloadTask(AppComponents.getInstance().getDownloader());
      db.execute(imageDownloadTask, new DetailPictureCallback(manager, container), pic);
    }
  }

  public static void showContainer(
      String imageUrl,
      int container,
      MainActivity activity) {
    if (imageUrl != null) {
      ViewGroup c = findContainer(container, activity);
      c.setVisibility(View.VISIBLE);
      ViewGroup.LayoutParams layoutParams = c.getLayoutParams();
      Configuration conf = activity.getResources().getConfiguration();
      int size = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
      // Only in portrait on small or normal screens is the height set to the display width, making
      // the area as tall as the screen is wide; for example, a 480 pixel wide display gives a 480
      // pixel tall container. Landscape and larger screens keep the layout's own height.
      if (conf.orientation != Configuration.ORIENTATION_LANDSCAPE &&
          (size == Configuration.SCREENLAYOUT_SIZE_SMALL
              || size == Configuration.SCREENLAYOUT_SIZE_NORMAL)) {
        android.view.Display display = activity.getWindowManager().getDefaultDisplay();
        layoutParams.height = display.getWidth();
      }
    }
  }

  public static void hideContainer(int container, MainActivity activity) {
    Utils.removeById(activity.getSupportFragmentManager(), container);
    findContainer(container, activity).setVisibility(View.GONE);
  }

  private static ViewGroup findContainer(int container, MainActivity activity) {
    return (ViewGroup)activity.findViewById(container);
  }

  /**
   * Read by onLoadStarted implementations to clear the owning fragment's loading flag and deliver
   * any pending result.
   */
  final LoaderFragment fragment;

  protected ContentHelper(LoaderFragment fragment) {
    this.fragment = fragment;
  }
}
