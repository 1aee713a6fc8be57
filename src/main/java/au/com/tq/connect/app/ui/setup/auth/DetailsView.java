/*
 * Callbacks for a screen showing the current user and an update's progress, its success or its
 * integer error codes.
 */
package au.com.tq.connect.app.ui.setup.auth;

import au.com.tq.connect.lib.account.User;

import java.util.List;

public interface DetailsView {

    void onCurrentUser(User user);

    void onUpdateStateChanged(boolean updateInProgress);

    void onUpdateSuccess();

    void onUpdateError(List<Integer> errors);

}
