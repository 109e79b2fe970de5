/*
 * Common base type for the loaders that run as background tasks, adding nothing to BackgroundTask.
 */
package org.mellavo.marketday.ui.loader;

import org.mellavo.marketday.task.BackgroundTask;

public abstract class BaseLoader extends BackgroundTask {
}
