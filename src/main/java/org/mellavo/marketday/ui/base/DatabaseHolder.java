/*
 * Common interface for anything that supplies a TaskRunner through getDatabase.
 */
package org.mellavo.marketday.ui.base;

import org.mellavo.marketday.task.TaskRunner;

public interface DatabaseHolder {
    TaskRunner getDatabase();
}
