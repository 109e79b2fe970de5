package org.mellavo.marketday.ui;

import org.mellavo.marketday.ui.base.DatabaseFragment;

/**
 * A fragment who's content can redisplayed after some underlying data has changed.
 */
public abstract class ReloadableFragment extends DatabaseFragment {
  /**
   * Redisplays the content after underlying data has changed.
   */
  public abstract void reload();
}
