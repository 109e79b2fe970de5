/*
 * Base for fragments that load one result in the background and build their content from it.
 * loadContent clears the container, shows a progress retainer, starts the loader on the TaskRunner
 * and then calls onLoadStarted. While loading is true, a result that arrives in onDataReceived
 * waits in pendingResult until onLoadStarted clears the flag and calls deliverPending.
 */
package org.mellavo.marketday.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import org.mellavo.marketday.R;
import org.mellavo.marketday.task.Refreshable;
import org.mellavo.marketday.task.TaskCallback;
import org.mellavo.marketday.task.ThrowingCallback;
import org.mellavo.marketday.ui.loader.BaseLoader;
import org.mellavo.marketday.util.Utils;

public abstract class LoaderFragment extends ReloadableFragment implements Refreshable {
  protected AppComponents app;
  private ProgressHandler retainer;
  /**
   * While this is true, onDataReceived only stores its result; whatever clears it must also
   * deliver any stored result.
   */
  boolean loading = false;
  Object pendingResult;

  @Override
  public void onCreate(Bundle savedState) {
    super.onCreate(savedState);
    this.app = AppComponents.getInstance();
  }

  protected abstract BaseLoader createLoader();

  @Override
  public void onActivityCreated(Bundle savedState) {
    super.onActivityCreated(savedState);
    // A recreated fragment does not start a load here; only reload or refresh load again.
    if (savedState == null) {
      loadContent();
    }
  }

  private void loadContent() {
    FragmentManager manager = getChildFragmentManager();
    // Old content is removed first, so the progress retainer and the new result are not stacked on
    // earlier fragments.
    Utils.removeAllFragments(manager, R.id.market_day_content_container);
    retainer = ContentHelper.attachRetainer(getActivity(), manager, R.id.market_day_content_container);
    loading = true;
    BaseLoader loader = createLoader();
    ThrowingCallback callback = new ThrowingCallback() {
      @Override
      public void onSuccess(Object result) {
        onDataReceived(result);
      }
    };
    TaskCallback taskCallback = ContentHelper.createLoader(manager,
        R.id.market_day_content_container, callback, retainer, this);
    getDatabase().execute(loader, taskCallback);
    onLoadStarted(new ContentHelper(this));
  }

  /**
   * Called after the load has been started; by default ends the loading state
   * and delivers any result that already arrived.
   */
  protected void onLoadStarted(ContentHelper helper) {
    helper.fragment.loading = false;
    if (helper.fragment.pendingResult != null) {
      helper.fragment.deliverPending();
    }
  }

  protected abstract void deliverResult(Object result);

  public void onDataReceived(Object result) {
    pendingResult = result;
    if (!loading) {
      deliverPending();
    }
  }

  final void deliverPending() {
    if (retainer != null) {
      retainer.dismiss();
      retainer = null;
    }
    // The retainer is dismissed only once, and pendingResult is cleared before being handed on, so
    // the same result is never delivered twice.
    Object result = pendingResult;
    pendingResult = null;
    deliverResult(result);
  }

  @Override
  public final void reload() {
    loadContent();
  }

  @Override
  public final void refresh() {
    // Unlike reload, this clears the loading flag first; loadContent sets it back to true before
    // the new loader runs.
    loading = false;
    loadContent();
  }
}
