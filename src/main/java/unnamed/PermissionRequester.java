/*
 * request first checks every permission and answers at once when all are held. Otherwise it
 * attaches a fresh RequestFragment, asks through it and returns that fragment's subject. The
 * fragment turns the grant results into one boolean, removes itself and completes the stream. The
 * static helper asks straight through the activity, so its answer goes to the activity's own
 * callback.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Asks for runtime permissions and reports the answer as an Observable. The system sends the
 * answer to onRequestPermissionsResult, so each request goes through a headless fragment added to
 * the activity.
 */
public class PermissionRequester {
    public static final String TAG = "PermissionRequester";
    public static final int REQUEST_CODE = 42;
    public Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /**
     * Emits true at once when every permission is already granted. Otherwise it emits after the
     * user answers: true only when all were granted.
     */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= PermissionChecker.checkPermission(activity, permission) == 0;
        }
        if (granted) {
            return Observable.just(true);
        }
        RequestFragment fragment = new RequestFragment();
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, TAG).commit();
        // Runs the add right away so the fragment is attached before requestPermissions is called
        // on it; an unattached fragment cannot make the request.
        manager.executePendingTransactions();
        fragment.requestPermissions(permissions, REQUEST_CODE);
        // A PublishSubject does not replay, so the caller must subscribe before the user answers
        // or the result is lost.
        return fragment.answer;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static class RequestFragment extends Fragment {
        public PublishSubject<Boolean> answer = PublishSubject.create();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // An empty result array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == 0;
            }
            getFragmentManager().beginTransaction().remove(this).commit();
            answer.onNext(granted);
            answer.onComplete();
        }
    }
}
