// Stand-in for Google Play services App Indexing (play-services-appindexing): records the actions the app reports.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/** Started actions stay active until ended with an equal action. */
public final class AppIndexRecorder implements AppIndexApi {
    private final List<Action> active = new ArrayList<>();
    private final List<Action> ended = new ArrayList<>();

    AppIndexRecorder() {
    }

    @Override
    public synchronized PendingResult<Status> start(GoogleApiClient client, Action action) {
        active.add(action);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    @Override
    public synchronized PendingResult<Status> end(GoogleApiClient client, Action action) {
        active.remove(action);
        ended.add(action);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
    }

    public synchronized List<Action> getActiveActions() {
        return new ArrayList<>(active);
    }

    public synchronized List<Action> getEndedActions() {
        return new ArrayList<>(ended);
    }
}
